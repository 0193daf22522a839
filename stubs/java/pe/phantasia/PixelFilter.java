// Stand-in for the pe.phantasia photo filters: shared pixel loop of Amaro, EarlyBird and LomoFi.
package pe.phantasia;

import android.graphics.Bitmap;

/**
 * Runs a colour function over every pixel of a bitmap, row by row, into a new bitmap.
 */
abstract class PixelFilter {

	/**
	 * Changes one pixel's r, g, b (0-255) in place; alpha is kept.
	 * @param edge squared distance of the pixel from the centre, 0 in the middle, 1 in the corners
	 */
	abstract void filter(float[] rgb, float edge);

	public Bitmap transform(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] row = new int[width];
		float[] rgb = new float[3];
		float cx = width / 2f;
		float cy = height / 2f;
		for (int y = 0; y < height; y++) {
			source.getPixels(row, 0, width, 0, y, width, 1);
			float dy = (y + 0.5f - cy) / cy;
			for (int x = 0; x < width; x++) {
				int c = row[x];
				float dx = (x + 0.5f - cx) / cx;
				rgb[0] = (c >> 16) & 0xff;
				rgb[1] = (c >> 8) & 0xff;
				rgb[2] = c & 0xff;
				filter(rgb, (dx * dx + dy * dy) / 2f);
				row[x] = (c & 0xff000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
			}
			result.setPixels(row, 0, width, 0, y, width, 1);
		}
		return result;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
	}
}
