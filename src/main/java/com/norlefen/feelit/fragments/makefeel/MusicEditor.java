/*
 * Drives the music-slice editor. It shows the song's artist, title and times, and lets the user
 * pick a start on one seek bar, in milliseconds up to the song's duration, and a slice length on
 * another, in seconds. calculateEndTime turns the two bars into fromMillisec and durationMillisec,
 * the state that play() and saveFile() both read. Play and stop swap with fades and set the
 * playing flag, and that flag makes slider changes restart playback. Cancel hides the editor,
 * clears the music flag on the FeelObject and resets the AudioEditor.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.audio.MakeFeelAudioPlayer;
import com.norlefen.feelit.environment.audio.MakeFeelAudioPlayerCallback;
import com.norlefen.feelit.environment.audio.sound.SoundFileMaker;
import com.norlefen.feelit.fragments.uicomponents.FadeButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.AnimationEndCallBack;
import com.norlefen.feelit.utils.MillisecToTimeConverter;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MusicEditor implements MakeFeelAudioPlayerCallback {

	private FeelObject feel;
	private AudioEditor audioEditor;
	private FadeButton play;
	private FadeButton stop;
	private FadeButton upload;
	/**
	 * True from a play tap until the next stop click, including the one made when the player
	 * reports it stopped.
	 */
	private boolean playing = false;
	String selectedMediaPath;

	private FeelitTextView artist;
	private FeelitTextView title;

	private FeelitTextView endTime;
	private FeelitTextView startTime;
	private FeelitTextView lenght;

	private SeekBar sbSongLenght;
	private SeekBar sbFeelSongLength;

	/**
	 * Slice length in ms from calculateEndTime: the chosen length, or less when the song ends
	 * first.
	 */
	private int durationMillisec;
	private int count;

	/**
	 * Slice start in ms, the song bar's progress at the last calculateEndTime.
	 */
	private int fromMillisec;
	private int progressSpeed;

	private View progressBar;

	public MusicEditor(final Context context, String fileName,
			String filePath, final View editorLayout,
			FadeButton _play, FadeButton _stop,
			FadeButton _upload, FeelObject _feel, AudioEditor _audioEditor) {

		selectedMediaPath = filePath;

		play = _play;
		upload = _upload;
		feel = _feel;
		stop = _stop;
		audioEditor = _audioEditor;

		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationEndCallBack cb = new AnimationEndCallBack() {
					
					@Override
					public void AnimEnd() {
						stop.setFadein();
					}
				};
				// Stop fades in only after play has faded out.
				play.setFadeout(cb);

				playing = true;
				play();
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationEndCallBack cb = new AnimationEndCallBack() {
					
					@Override
					public void AnimEnd() {
						play.setFadein();
					}
				};
				stop.setFadeout(cb);
				
				playing = false;
				MakeFeelAudioPlayer.getInstance().stop();
			}
		});

		play.setVisibility(View.VISIBLE);

		editorLayout.findViewById(R.id.makeaudio_musiclayout)
				.setVisibility(View.VISIBLE);
		// The music layout slides up, and the mic layout is hidden only once the slide ends, so it
		// stays visible behind it meanwhile.
		Animation preanim = AnimationUtils.loadAnimation(context,
				R.anim.push_up_in);
		preanim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				editorLayout.findViewById(R.id.makeaudio_miclayout)
						.setVisibility(View.GONE);
			}
		});
		editorLayout.findViewById(R.id.makeaudio_musiclayout).startAnimation(
				preanim);

		editorLayout.findViewById(R.id.cancel_musiclayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppTracker.getInstance().trackPage("Feelit/Social/Make feel/Record Audio");
						editorLayout.findViewById(R.id.makeaudio_miclayout)
								.setVisibility(View.VISIBLE);

						// Clears music. The returned flag says whether the feel is still complete
						// through recorded audio and a picture, and that decides whether upload
						// stays.
						boolean up = feel.setMusic(false);

						// Stops playback and clears playing, through the stop handler.
						stop.performClick();

						play.setVisibility(View.GONE);
						stop.setVisibility(View.GONE);

						if (up) {
							upload.setFadein();
						} else {
							upload.setVisibility(View.GONE);
						}

						audioEditor.reset();

						Animation preanim = AnimationUtils.loadAnimation(
								context, R.anim.push_down_out);
						preanim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								editorLayout.findViewById(
										R.id.makeaudio_musiclayout)
										.setVisibility(View.GONE);
							}
						});
						// Mirror of the opening slide: the music layout slides down and is hidden
						// when the animation ends.
						editorLayout.findViewById(R.id.makeaudio_musiclayout)
								.startAnimation(preanim);
					}
				});

		artist = (FeelitTextView) editorLayout.findViewById(R.id.artist);
		title = (FeelitTextView) editorLayout.findViewById(R.id.title);

		endTime = (FeelitTextView) editorLayout.findViewById(R.id.endTime);
		startTime = (FeelitTextView) editorLayout.findViewById(R.id.startTime);
		lenght = (FeelitTextView) editorLayout.findViewById(R.id.lenght);

		ImageView secPlus = (ImageView) editorLayout
				.findViewById(R.id.secPlus);
		ImageView secMinus = (ImageView) editorLayout
				.findViewById(R.id.secMinus);

		// Progress is the slice start in milliseconds; prepareMusicEdit sets its max to the song
		// duration.
		sbSongLenght = (SeekBar) editorLayout.findViewById(R.id.sbSongLenght);
		sbSongLenght
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A drag restarts playback only once it is released, not on every progress
						// step.
						if (playing) {
							play();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						calculateEndTime();

						startTime.setText(MillisecToTimeConverter
								.convert(progress));
						endTime.setText(MillisecToTimeConverter
								.convert(durationMillisec + progress));

						// fromUser is false for changes made by code, such as secPlus and secMinus
						// taps. Those fire no stop-tracking event, so playback restarts here.
						if (!fromUser && playing) {
							play();
						}
					}
				});

		// Progress is the slice length in whole seconds, which calculateEndTime multiplies by
		// 1000.
		sbFeelSongLength = (SeekBar) editorLayout
				.findViewById(R.id.sbFeelSongLength);
		sbFeelSongLength
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (playing) {
							play();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						calculateEndTime();

						endTime.setText(MillisecToTimeConverter
								.convert(sbSongLenght.getProgress()
										+ durationMillisec));
						// Integer division shows whole seconds, for example 3500 ms as 3 sec.
						lenght.setText(durationMillisec / 1000 + " sec");

						if (!fromUser && playing) {
							play();
						}
					}
				});

		secPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps by one second, and SeekBar clamps to its max. For example, progress 199500
				// of max 200000 moves to 200000, not 200500.
				if (sbSongLenght.getProgress() != sbSongLenght.getMax()) {
					sbSongLenght.setProgress(sbSongLenght.getProgress() + 1000);
				}
			}
		});
		secMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Likewise clamped at 0, so 400 ms goes to 0.
				if (sbSongLenght.getProgress() != 0) {
					sbSongLenght.setProgress(sbSongLenght.getProgress() - 1000);
				}
			}
		});

		// Called last because it fills the views and seek bars looked up above.
		prepareMusicEdit(fileName, filePath);
	}

	private void prepareMusicEdit(String fileName, String filePath) {
		MakeFeelAudioPlayer.getInstance().stop();

		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(filePath);

		artist.setText(mmr
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
		title.setText(mmr
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));

		// Without an artist tag, the file name takes its place and the title is blanked.
		if (artist.getText().equals("")) {
			artist.setText(fileName);
			title.setText("");
		}

		// The file must report a duration. A missing value makes parseInt throw
		// NumberFormatException out of the constructor.
		int duration = Integer.parseInt(mmr
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		try {
			mmr.release();
		} catch (IOException e) {
			e.printStackTrace();
		}

		sbSongLenght.setMax(duration);
		sbSongLenght.setProgress(0);
		// The default slice is 6 s, cut short at the end of a shorter song.
		sbFeelSongLength.setProgress(6);

		// Computed and shown here directly, since setProgress raises no change event when the bar
		// already holds 6.
		calculateEndTime();

		endTime.setText(MillisecToTimeConverter.convert(durationMillisec));
		lenght.setText(durationMillisec / 1000 + " sec");
	}

	/**
	 * Worked example: with max 200000, start 197000 and a length bar of 6, 3000 ms remain, which
	 * is under 6000. So durationMillisec is 3000, count 3 and progressSpeed 30. With start 0 the
	 * values are 6000, 6 and 60.
	 */
	private void calculateEndTime() {

		fromMillisec = sbSongLenght.getProgress();
		int feelsongmaxlength = sbFeelSongLength.getProgress() * 1000;

		int differenceOnSongStartAndEnd = sbSongLenght.getMax() - fromMillisec;

		// The slice is cut short when less than the chosen length remains before the song ends.
		if (differenceOnSongStartAndEnd < feelsongmaxlength) {

			durationMillisec = differenceOnSongStartAndEnd;

			count = durationMillisec / 1000;
			progressSpeed = durationMillisec / 100;

		} else {

			durationMillisec = feelsongmaxlength;

			count = sbFeelSongLength.getProgress();
			progressSpeed = sbFeelSongLength.getProgress() * 10;

		}

	}

	private void play() {
		calculateEndTime();

		// This editor is the callback, so the player's stopped notice comes back to
		// onMakeFellAudioPlayingStopped.
		MakeFeelAudioPlayer.getInstance().start(selectedMediaPath,
				fromMillisec, durationMillisec, this);
	}

	@Override
	public void onMakeFellAudioPlayingStopped() {
		// Routes the end of playback through the stop button, so the buttons swap back and playing
		// clears.
		stop.performClick();
	}

	/**
	 * Saves the slice as last computed. Before any slider change this is 0 to 6000 ms, or to the
	 * end of a shorter song. Returns false on an I/O failure.
	 */
	public boolean saveFile() {

		boolean isSaved = false;
		try {

			SoundFileMaker.getInstance().saveFile(selectedMediaPath,
					fromMillisec, durationMillisec);

			isSaved = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isSaved;
	}
}
