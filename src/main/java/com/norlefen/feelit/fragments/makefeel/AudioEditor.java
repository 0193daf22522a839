/*
 * Wires the mic panel's take button and the shared header buttons to AudioManager. Take starts a
 * recording: its polling drives the progress bar, and its end brings back play and, when the feel
 * becomes ready, upload. A retake click ends a running recording early. reset installs the play
 * and stop listeners on the header buttons, which other panels may reassign. The boolean returned
 * by the feel's setAudio decides whether upload shows.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.view.View;
import android.widget.ProgressBar;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.audio.AudioManager;
import com.norlefen.feelit.environment.audio.AudioPlayEndCallBack;
import com.norlefen.feelit.environment.audio.AudioRecPollingCallBack;
import com.norlefen.feelit.environment.audio.AudioRecordEndCallBack;
import com.norlefen.feelit.environment.audio.sound.SoundFileHelper;
import com.norlefen.feelit.fragments.uicomponents.FadeButton;
import com.norlefen.feelit.utils.AnimationEndCallBack;

/**
 * The voice of a feel: the take button of the mic panel records the microphone for at most
 * RECORD_SECONDS, the progress bar shows how far, and the header's play and stop play the
 * recording back. The music panel (MusicEditor) hands the mic panel back through reset().
 */
public class AudioEditor {

	/**
	 * Passed to recAudio as the length limit of a recording; the retake click calls stopRecAudio
	 * to end it sooner.
	 */
	private static final int RECORD_SECONDS = 10;

	private FeelObject feel;
	private FadeButton play;
	private FadeButton stop;
	private FadeButton upload;
	private TakeButton take;
	private ProgressBar progress;

	public AudioEditor(View editorLayout, FadeButton _play, FadeButton _stop, FadeButton _upload, FeelObject _feel) {
		play = _play;
		stop = _stop;
		upload = _upload;
		feel = _feel;
		progress = (ProgressBar) editorLayout.findViewById(R.id.makeaudio_progress);
		take = (TakeButton) editorLayout.findViewById(R.id.makeaudio_take);
		take.setType("audio");

		take.setTakeOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new recording replaces the last one, so the feel has no voice until it ends.
				AudioManager.getInstance().stopAudio();
				play.setVisibility(View.GONE);
				stop.setVisibility(View.GONE);
				// setAudio's boolean decides upload's visibility, here and again in onEnd.
				if (!feel.setAudio(false)) {
					upload.setVisibility(View.GONE);
				}
				// The button leaves its take state while recording, and onEnd puts it back.
				take.setTake(false);
				progress.setProgress(0);
				AudioManager.getInstance().recAudio(progress, RECORD_SECONDS, new AudioRecordEndCallBack() {
					@Override
					public void onEnd() {
						take.setTake(true);
						play.setFadein();
						if (feel.setAudio(true)) {
							upload.setFadein();
						}
					}
				}, new AudioRecPollingCallBack() {
					@Override
					public void polling(boolean progressing, int percent) {
						progress.setProgress(percent);
					}
				});
			}
		});

		take.setRetakeOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioManager.getInstance().stopRecAudio();
			}
		});

		// Starts ready to record.
		take.setTake(true);
		reset();
	}

	/**
	 * Gives play and stop back to the recording, with play shown when there is one.
	 */
	public void reset() {
		// The listeners are replaced, not added, so calling reset after another panel has taken
		// the buttons hands them back entirely.
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play.setFadeout(new AnimationEndCallBack() {
					@Override
					public void AnimEnd() {
						stop.setFadein();
					}
				});
				// Always plays the file named by SoundFileHelper.getAudioFilename(false), the same
				// file the upload reads for a recorded voice.
				AudioManager.getInstance().playAudio(progress, SoundFileHelper.getAudioFilename(false),
						new AudioPlayEndCallBack() {
							@Override
							public void onEnd() {
								// Playback that ends by itself goes through the stop button's
								// click, so the same fade back to play runs as for a manual stop.
								stop.performClick();
							}
						});
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stop.setFadeout(new AnimationEndCallBack() {
					@Override
					public void AnimEnd() {
						play.setFadein();
					}
				});
				AudioManager.getInstance().stopAudio();
			}
		});

		// Play fades in only when the feel has a voice, and stop is left as the caller set it.
		if (feel.isAudio()) {
			play.setFadein();
		}
	}
}
