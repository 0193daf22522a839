/*
 * Response that bundles client configuration: a version check flag, two lists of filter parameters
 * (one for toplists, one for explore), a terms URL string and a feel settings object. Each getter
 * returns exactly what its setter stored.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.ExploreFilterParameter;
import com.norlefen.feelit.communication.objects.FeelSettings;
import com.norlefen.feelit.communication.objects.FeelsToplistFilterParameter;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetConfigurationResponse extends ServiceResponse {
	/**
	 * This is a primitive, so it reads as false when the JSON leaves it out, which looks the same
	 * as a version the server rejected.
	 */
	private boolean versionOk;
	/**
	 * The setters store the given list reference without copying it, so later changes by the
	 * caller show through the getters. A list is null when absent.
	 */
	private List<FeelsToplistFilterParameter> toplistParameters;
	private List<ExploreFilterParameter> exploreParameters;
	/**
	 * Kept as a plain string; nothing here parses or checks it as a URL.
	 */
	private String termsUrl;
	private FeelSettings feelSettings;

	public boolean isVersionOk() {
		return versionOk;
	}

	public void setVersionOk(boolean versionOk) {
		this.versionOk = versionOk;
	}

	public List<FeelsToplistFilterParameter> getToplistParameters() {
		return toplistParameters;
	}

	public void setToplistParameters(List<FeelsToplistFilterParameter> toplistParameters) {
		this.toplistParameters = toplistParameters;
	}

	public List<ExploreFilterParameter> getExploreParameters() {
		return exploreParameters;
	}

	public void setExploreParameters(List<ExploreFilterParameter> exploreParameters) {
		this.exploreParameters = exploreParameters;
	}

	public String getTermsUrl() {
		return termsUrl;
	}

	public void setTermsUrl(String termsUrl) {
		this.termsUrl = termsUrl;
	}

	public FeelSettings getFeelSettings() {
		return feelSettings;
	}

	public void setFeelSettings(FeelSettings feelSettings) {
		this.feelSettings = feelSettings;
	}

}
