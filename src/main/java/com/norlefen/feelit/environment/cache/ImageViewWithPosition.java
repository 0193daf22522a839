/*
 * Pairs a list position with the ImageView showing its image.
 */
package com.norlefen.feelit.environment.cache;

import android.widget.ImageView;

public class ImageViewWithPosition{
	public int position;
	public ImageView imageView;
}
