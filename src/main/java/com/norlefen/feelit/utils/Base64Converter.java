/*
 * Encodes a bitmap entirely in memory, with no file in between.
 */
package com.norlefen.feelit.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The avatar form the service takes: PNG bytes as one line of base64.
 */
public class Base64Converter {

	public static String encodeTobase64(Bitmap _image) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		_image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
	}
}
