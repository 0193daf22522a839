/*
 * Filters the picker offers; NONE shows the photo unfiltered.
 */
package com.norlefen.feelit.fragments.makefeel;

public enum Effects {
	NONE,
	AMARO,
	EARLYBIRD,
	LOMOFI;
}
