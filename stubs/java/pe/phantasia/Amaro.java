// Stand-in for the pe.phantasia "Amaro" photo filter: own pixel transform.
package pe.phantasia;

/**
 * Warm and faded: lifted blacks, a little brighter, blue held back.
 */
public class Amaro extends PixelFilter {

	@Override
	void filter(float[] rgb, float edge) {
		rgb[0] = 30 + rgb[0] * 0.95f;
		rgb[1] = 22 + rgb[1] * 0.9f;
		rgb[2] = 18 + rgb[2] * 0.75f;
	}
}
