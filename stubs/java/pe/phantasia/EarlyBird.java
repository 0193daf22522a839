// Stand-in for the pe.phantasia "EarlyBird" photo filter: own pixel transform.
package pe.phantasia;

/**
 * Vintage: mostly sepia, with the corners darkened.
 */
public class EarlyBird extends PixelFilter {

	@Override
	void filter(float[] rgb, float edge) {
		float r = rgb[0], g = rgb[1], b = rgb[2];
		float light = 1f - 0.5f * edge;
		rgb[0] = (0.4f * r + 0.6f * (0.39f * r + 0.77f * g + 0.19f * b)) * light;
		rgb[1] = (0.4f * g + 0.6f * (0.35f * r + 0.69f * g + 0.17f * b)) * light;
		rgb[2] = (0.4f * b + 0.6f * (0.27f * r + 0.53f * g + 0.13f * b)) * light;
	}
}
