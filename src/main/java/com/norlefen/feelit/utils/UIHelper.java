/*
 * Static helpers that each use the Activity for its resources, main looper or content resolver;
 * none of them keeps state between calls.
 */
package com.norlefen.feelit.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

/**
 * Small view and screen helpers.
 */
public class UIHelper {

	/**
	 * Disables the view and enables it again on the UI thread after the given time.
	 */
	public static void disableViewForXMillisec(Activity activity, final View view, int millisec) {
		view.setEnabled(false);
		// The handler runs on the main looper, so the view is enabled again on the UI thread
		// whichever thread calls this. The view stays referenced until then.
		new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, millisec);
	}

	/**
	 * Height of the system navigation bar in pixels, 0 when the system has none.
	 */
	public static int getNavigationBarHeight(Activity activity) {
		return getSystemDimension(activity, "navigation_bar_height");
	}

	/**
	 * Height of the status bar in pixels, 0 when the system has none.
	 */
	public static int getStatusBarHeight(Activity activity) {
		return getSystemDimension(activity, "status_bar_height");
	}

	private static int getSystemDimension(Activity activity, String name) {
		// getIdentifier looks up the platform's own dimension by name and returns 0 when no such
		// resource exists, hence the > 0 test.
		int resourceId = activity.getResources().getIdentifier(name, "dimen", "android");
		// The height comes from the resource value, not from what is on screen at the moment.
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * Thumbnail of the newest picture in the gallery, or null when there is none or it may not be
	 * read.
	 */
	public static Bitmap getFirstThumbnail(Activity activity) {
		Cursor cursor;
		try {
			// Only the id column is fetched, newest first by DATE_ADDED, so the first row is the
			// newest picture.
			cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (SecurityException e) {
			return null;
		}
		// query can return null instead of a cursor, so this needs its own check.
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// MINI_KIND asks for the small thumbnail. It may be generated on demand, so this call
			// can be slow.
			return MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), cursor.getLong(0),
					MediaStore.Images.Thumbnails.MINI_KIND, null);
		} finally {
			// The finally closes the cursor on every path, including the early return for an empty
			// gallery.
			cursor.close();
		}
	}
}
