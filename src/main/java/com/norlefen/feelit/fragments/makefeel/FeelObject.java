/*
 * Collects a feel's parts: a picture plus music and audio flags. Each setter stores its value and
 * returns whether the feel is now complete. For example, after setPicture(bmp), setAudio(true)
 * returns true, and setAudio(false) then returns false if music is off.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.graphics.Bitmap;

public class FeelObject {
	boolean music;
	boolean audio;
	
	Bitmap picture;
	
	public FeelObject()  {
		 music = false;
		 audio = false;
	}
	
	public boolean isMusic() {
		return music;
	}
	
	public boolean setMusic(boolean music) {
		this.music = music;
		return (music || audio) && picture != null;
	}
	
	public boolean isAudio() {
		return audio;
	}
	
	public boolean setAudio(boolean audio) {
		this.audio = audio;
		return (music || audio) && picture != null;
	}
	
	public Bitmap getPicture() {
		return picture;
	}
	
	public boolean setPicture(Bitmap picture) {
		
		this.picture = picture;
		return (music || audio) && picture != null;
	}
	
	
}
