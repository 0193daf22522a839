/*
 * Both decoders work in two passes. A bounds-only decode reads the picture's size,
 * CreateAvatarFragment.calculateInSampleSize turns that size and the 640 px target into a
 * reduction factor, and a second decode loads the reduced bitmap. The camera path then rotates the
 * result; the URI path opens the stream once for each pass.
 */
package com.norlefen.feelit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.fragments.login.CreateAvatarFragment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the photos of the camera and the gallery at a size of about 640 px.
 */
public class BitmapUtils {

	private static final int SIZE = 640;

	/**
	 * A JPEG of the camera, turned upright the way the preview shows it: +90° for the back camera
	 * (id 0), -90° for the others. Null when the data is no picture.
	 */
	public static Bitmap getBitmapfromByteArray(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// inSampleSize divides each side. For example, a factor of 4 makes a 2560x1920 photo
		// decode at 640x480.
		options.inSampleSize = CreateAvatarFragment.calculateInSampleSize(options, SIZE, SIZE);
		// Must be reset, or the second decode would also return only the bounds.
		options.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (image == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(Enviroment.selectedCameraId == 0 ? 90 : -90);
		// Filtering smooths the rotated pixels. A quarter turn swaps the sides, so 640x480 becomes
		// 480x640.
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
	}

	/**
	 * The picture a picker returned, or null when it cannot be read.
	 */
	public static Bitmap getBitmapfromUri(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A new stream is opened for each pass because the first pass has already read through
			// the stream.
			decode(context, uri, options);
			options.inSampleSize = CreateAvatarFragment.calculateInSampleSize(options, SIZE, SIZE);
			options.inJustDecodeBounds = false;
			// decodeStream returns null for data that is not a picture, so null covers that case
			// too.
			return decode(context, uri, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		// openInputStream throws FileNotFoundException, an IOException, when the uri cannot be
		// opened; getBitmapfromUri turns that into null.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The finally closes the stream even when decoding throws.
			in.close();
		}
	}
}
