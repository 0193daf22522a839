/*
 * Request that carries a whole Feel object plus a voice type enum, both nested in the JSON beside
 * the inherited header.
 */
package com.norlefen.feelit.communication.requests;

import com.norlefen.feelit.communication.enums.FeelVoiceType;
import com.norlefen.feelit.communication.objects.Feel;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class UploadFeelRequest extends ServiceRequest {
	
	protected Feel feel;
	
	/**
	 * Jackson's default enum handling writes this as the constant's name. Either field is null
	 * when the JSON leaves it out.
	 */
	protected FeelVoiceType voiceType;

	public Feel getFeel() {
		return feel;
	}

	public void setFeel(Feel feel) {
		this.feel = feel;
	}

	public FeelVoiceType getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(FeelVoiceType voiceType) {
		this.voiceType = voiceType;
	}



}
