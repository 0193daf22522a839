/*
 * Supplies image download sizing through one lazily created shared instance: a fixed width of 640
 * and a percentage chosen from the requested image size.
 */
package com.norlefen.feelit.utils;

import android.content.Context;

public class ScreenHelper {
	
	private static final String TAG = ScreenHelper.class.getSimpleName();
	private Context context;
	private static ScreenHelper INSTANCE = null;
	private int width = -1;
	private int percent = -1;
	
	/**
	 * Stores the result in the shared percent field; a size outside the four cases keeps the
	 * previous value, or -1 if none was set yet.
	 */
	private void calculatePercent(FeelitImageSize size) {
		getScreenWidthForImageDownload();
		
		switch (size) {
		case SMALL_AVATAR:
			this.percent = 22;
			break;
		case LARGE_AVATAR:
			this.percent = 35;
			break;
		case SMALL_FEEL:
			this.percent = 50;
			break;
		case LARGE_FEEL:
			this.percent = 100;
			break;
		default:
			break;
		}
	}
	private ScreenHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the context from the first call is kept; later arguments are ignored.
	 */
	public static ScreenHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ScreenHelper(context);
		}
		return INSTANCE;
	}
	
	public int getScreenWidthForImageDownload() {
		if (width == -1) {
			calulateWidth();
		} 
		return width;
	}
	
	private void calulateWidth() {
		width = 640;
	}
	
	public int getPercentsForImageDownload(FeelitImageSize size) {
		calculatePercent(size);
		return percent;
	}
	

}
