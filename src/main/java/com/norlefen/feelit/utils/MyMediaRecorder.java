/*
 * Uses a new MediaRecorder for each recording: start builds and starts one, and stop ends it and
 * releases it. Calls must therefore alternate start and stop.
 */
package com.norlefen.feelit.utils;

import android.media.MediaRecorder;

import com.norlefen.feelit.environment.audio.sound.SoundFileHelper;

import java.io.IOException;

/**
 * Records the microphone as AAC in an MPEG-4 file, the feel's voice file
 * (SoundFileHelper.getAudioFilename).
 */
public class MyMediaRecorder {

	private MediaRecorder recorder;

	public void start() throws IllegalStateException, IOException {
		// MediaRecorder requires this setup order: source, format, encoder, output file, prepare.
		// Calling them out of order throws IllegalStateException.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(SoundFileHelper.getAudioFilename(true));
		recorder.prepare();
		recorder.start();
	}

	/**
	 * Ends the recording and frees the recorder. A recording stopped before any sound was taken
	 * leaves no usable file.
	 */
	public void stop() {
		try {
			// stop throws a RuntimeException when nothing was recorded; it is caught so that
			// release still runs.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// A released recorder cannot be used again, which is why start always creates a new
			// one.
			recorder.release();
		}
	}
}
