/*
 * Implemented by MakeFeelFragment2, which registers itself while its view exists and reopens its
 * preview on a call.
 */
package com.norlefen.feelit.fragments.makefeel;

/**
 * Told by the header's camera switch (through Enviroment.cameraCahngeCallbackListener) that the
 * camera Enviroment.selectedCameraId is to be shown now.
 */
public interface CameraChangeListener {
	public void changeCamera(int cameraId);
}
