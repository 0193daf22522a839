/*
 * A plain SurfaceView subclass that adds nothing beyond its context constructor, and CameraPreview
 * extends it.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface a camera preview is drawn on.
 */
public class CustomSurfaceView extends SurfaceView {

	public CustomSurfaceView(Context context) {
		super(context);
	}
}
