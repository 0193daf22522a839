/*
 * Upload reply that returns the identifiers for a feel: picture and voice IDs as strings, a
 * numeric feel ID, a title and a public key. Each field is bound to the JSON property of the same
 * name.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class UploadFeelResponse extends ServiceResponse {
    /**
     * The String fields stay null when absent, while feelID, a long, defaults to 0.
     */
    protected String pictureID;
    protected String voiceID;
    protected long feelID;
    protected String title;
    /**
     * Protected like the other fields, so subclasses and classes in this package can reach it
     * directly.
     */
    protected String publicKey;

    public String getPictureID() {
        return pictureID;
    }

    public void setPictureID(String pictureID) {
        this.pictureID = pictureID;
    }

    public String getVoiceID() {
        return voiceID;
    }

    public void setVoiceID(String voiceID) {
        this.voiceID = voiceID;
    }

    public long getFeelID() {
        return feelID;
    }

    public void setFeelID(long feelID) {
        this.feelID = feelID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
