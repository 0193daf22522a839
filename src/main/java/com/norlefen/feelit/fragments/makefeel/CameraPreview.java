/*
 * Ties a Camera's lifetime to its surface's callbacks. surfaceCreated opens the selected camera,
 * turns it to portrait, applies the flash mode and starts the preview; surfaceDestroyed stops and
 * releases it. The camera field is null whenever no camera is held, and changeCamera and
 * setFlashLight act only when one is held.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.norlefen.feelit.environment.Enviroment;

import java.io.IOException;
import java.util.List;

/**
 * The preview of the camera Enviroment.selectedCameraId in portrait, as wide as the screen. It
 * holds the camera while its surface exists: the camera opens when the preview is shown and is
 * released when the preview is removed.
 */
public class CameraPreview extends CustomSurfaceView implements SurfaceHolder.Callback {

	private Camera camera;

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
		// The size is fixed once, from the width setting. For example, a width of 1080 gives a
		// surface of 1080 by 1440 px.
		setLayoutParams(new RelativeLayout.LayoutParams((int) getSurfaceWidth(), (int) getSurfaceHeight()));
	}

	private float getSurfaceWidth() {
		// Throws if the width setting is missing or not a number.
		return Float.parseFloat(Enviroment.settings.get("width"));
	}

	/**
	 * Height of the 4:3 preview turned upright at the width of the screen, in px.
	 */
	public float getSurfaceHeight() {
		return getSurfaceWidth() * 4 / 3;
	}

	/**
	 * The open camera, or null while the preview is not shown.
	 */
	public Camera getCamera() {
		return camera;
	}

	/**
	 * Shows the camera Enviroment.selectedCameraId instead of the one shown now.
	 */
	public void changeCamera() {
		// Swaps only while a camera is held. Without a surface, the next surfaceCreated opens the
		// newly selected id anyway.
		if (camera != null) {
			release();
			open();
		}
	}

	/**
	 * Applies Enviroment.flashlightStatus ("auto", "on" or "off") when the camera has that mode.
	 */
	public void setFlashLight() {
		if (camera == null)
			return;
		String mode = Enviroment.flashlightStatus.equals("on") ? Camera.Parameters.FLASH_MODE_ON
				: Enviroment.flashlightStatus.equals("off") ? Camera.Parameters.FLASH_MODE_OFF
				: Camera.Parameters.FLASH_MODE_AUTO;
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		// A device without flash gives null modes, and then the parameters are left unchanged
		// instead of being set.
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	private void open() {
		camera = Camera.open(Enviroment.selectedCameraId);
		// 90 degrees turns the sensor image upright for the portrait layout.
		camera.setDisplayOrientation(90);
		setFlashLight();
		try {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			// If the preview cannot attach to the surface, the camera is released and the field
			// ends up null.
			release();
		}
	}

	private void release() {
		// The preview stops before the release, and the field is nulled so that later calls see no
		// camera.
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		open();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Null when open already failed and released the camera.
		if (camera != null)
			release();
	}
}
