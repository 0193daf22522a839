/*
 * An image button with two states: take, and retake once something has been taken. setTake swaps
 * the click listener and, for type "audio" or "photo", the image; any other type keeps its image.
 * Nothing happens unless the state actually flips.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlefen.feelit.R;

public class TakeButton extends ImageView {
	private String type;
	/**
	 * Starts false, so setTake(false) on a fresh button changes nothing and sets no listener or
	 * image.
	 */
	private boolean take = false;
	private OnClickListener retakeOnClick;
	private OnClickListener takeOnClick;

	public TakeButton(Context context) {
		super(context);
	}

	public TakeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TakeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isTake() {
		return take;
	}

	public void setTake(boolean take) {

		if (this.take != take) {

			this.take = take;

			if (take) {
				// The listener fields are read at the moment of the flip, so they must be set
				// beforehand; setting them later does not rebind.
				setOnClickListener(takeOnClick);

				// type must be set before the state flips, since a null type throws
				// NullPointerException here.
				if (type.equals("audio"))
					setImageResource(R.drawable.recordbuttonv2);
				if (type.equals("photo"))
					setImageResource(R.drawable.captureiconv2);

			} else {
				setOnClickListener(retakeOnClick);

				if (type.equals("audio"))
					setImageResource(R.drawable.endrecord);
				if (type.equals("photo"))
					setImageResource(R.drawable.retakeiconv2);
			}
		}
	}

	public OnClickListener getTakeOnClick() {
		return takeOnClick;
	}

	public void setTakeOnClick(OnClickListener takeOnClick) {
		this.takeOnClick = takeOnClick;
	}

	public OnClickListener getRetakeOnClick() {
		return retakeOnClick;
	}

	public void setRetakeOnClick(OnClickListener retakeOnClick) {
		this.retakeOnClick = retakeOnClick;
	}
}
