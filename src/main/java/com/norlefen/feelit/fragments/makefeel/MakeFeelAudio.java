/*
 * The two sound kinds, recorded audio and music.
 */
package com.norlefen.feelit.fragments.makefeel;

public enum MakeFeelAudio {
	AUDIO,
	MUSIC;
}
