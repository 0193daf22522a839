// Stand-in for the pe.phantasia "LomoFi" photo filter: own pixel transform.
package pe.phantasia;

/**
 * High contrast and strong colours, with a light vignette.
 */
public class LomoFi extends PixelFilter {

	@Override
	void filter(float[] rgb, float edge) {
		float grey = 0.3f * rgb[0] + 0.59f * rgb[1] + 0.11f * rgb[2];
		float light = 1f - 0.3f * edge;
		for (int i = 0; i < 3; i++) {
			float saturated = grey + (rgb[i] - grey) * 1.4f;
			rgb[i] = ((saturated - 128) * 1.5f + 128) * light;
		}
	}
}
