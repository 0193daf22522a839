/*
 * One entry of the effect picker: a display name, the bitmap the filter is applied to, and the
 * effect id, which is the only field that can change later.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.graphics.Bitmap;

public class EffectItem {
	private String effectname;
	private Bitmap effectbg;
	private Effects effektId;

	public EffectItem(String effectName, Effects effektId , Bitmap scaledImage) {
		this.effectname = effectName;
		this.effectbg = scaledImage;
		this.effektId = effektId;
	}

	public Bitmap getEffectbg() {
		return effectbg;
	}

	public String getEffectname() {
		return effectname;
	}
	
	public Effects getEffektId() {
		return effektId;
	}

	public void setEffektId(Effects effektId) {
		this.effektId = effektId;
	}
}
