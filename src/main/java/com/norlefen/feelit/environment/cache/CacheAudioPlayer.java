/*
 * Plays one audio clip, either from bytes fetched by key through CacheManager or streamed from a
 * URL, as chosen by the constructor. Play() creates a fresh MediaPlayer and starts the fetch.
 * Cached bytes are written to a temp file and prepared synchronously, while a URL is prepared
 * asynchronously and started in onPrepared. Once playback starts, a background thread polls the
 * position every 50 ms and reports progress. Download-start and play-start events reach the
 * listener on the UI thread; stop, error and progress events are called on whichever thread raises
 * them.
 */
package com.norlefen.feelit.environment.cache;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ProgressBar;

import com.norlefen.feelit.environment.Enviroment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CacheAudioPlayer implements Runnable, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener {

	private static final String TAG = "CacheAudioPlayer";

	private MediaPlayer mediaplayer;
	private String key, url;
	private CacheAudioCallbackListener listener;
	private CacheAudioPlayerBehavior behavior;

	public CacheAudioPlayer(Context _context, ProgressBar prgrsbr, String _key,
			CacheAudioCallbackListener _listener) {
		key = _key;
		listener = _listener;
		// Each new player replaces the previous one in Enviroment.currentAudioPlayer.
		Enviroment.currentAudioPlayer = this;
		behavior = CacheAudioPlayerBehavior.FROM_CACHE;
	}

	public CacheAudioPlayer(Context _context, ProgressBar prgrsbr,
			CacheAudioCallbackListener _listener, String url) {
		this.url = url;
		listener = _listener;
		Enviroment.currentAudioPlayer = this;
		behavior = CacheAudioPlayerBehavior.FROM_URL;
	}

	/**
	 * All listeners are attached before any data source is set, so failures during preparation
	 * still reach onError.
	 */
	public void Play() {
		mediaplayer = new MediaPlayer();
		mediaplayer.setOnCompletionListener(this);
		mediaplayer.setOnInfoListener(this);
		mediaplayer.setOnErrorListener(this);
		mediaplayer.setOnBufferingUpdateListener(this);
		mediaplayer.setOnPreparedListener(this);

		CacheCallBack playcb = new CacheCallBack() {

			@Override
			public void onSuscces(byte[] _content) {
				// Null bytes are handled like a failed fetch.
				if (_content != null) {
					try {
						// the cached bytes are written to a temp file so the player can read them by descriptor
						final File wav = File.createTempFile("feel", "wav",
								Enviroment.getContext().getCacheDir());

						// The temp file is removed only when the process exits, not after
						// playback.
						wav.deleteOnExit();

						final FileOutputStream fos = new FileOutputStream(wav);
						fos.write(_content);
						fos.close();

						final FileInputStream fis = new FileInputStream(wav);

						// the player keeps its own copy of the descriptor
						try {
							mediaplayer.setDataSource(fis.getFD());
						} finally {
							fis.close();
						}
						// prepare() blocks on the thread that delivered the bytes until the player
						// is ready to start.
						mediaplayer.prepare();
						mediaplayer.start();

						playStarted();
					} catch (Exception e) {
						errorWithPlay();
					}
				} else {
					Log.e(TAG, "getAudioByteArrayAsync : NULL");
					errorWithPlay();
				}

			}

			@Override
			public void onFailed() {
				errorWithPlay();
			}

			@Override
			public void onStarted() {
				startLoading();

			}
		};

		switch (behavior) {
		case FROM_CACHE:
			// Playback continues in playcb once CacheManager delivers the bytes or reports
			// failure.
			CacheManager.getInstance(SQLAdapter.getInstance()).getAudioByteArrayAsync(key,playcb);
			break;
		case FROM_URL:
			playFromUrl();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	private void playFromUrl() {
		try {
			mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaplayer.setDataSource(url);
			// Returns at once; onPrepared starts playback and onError handles a stream that cannot
			// be prepared.
			mediaplayer.prepareAsync();
		} catch (Exception e) {
			errorWithPlay();

		}

	}

	private void startLoading() {
		Enviroment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onCacheAudioStartDownload();
			}
		});

	}

	/**
	 * Errors from stop or release are ignored, for example when onCompletion or onError already
	 * released the player, and the listener is told playback stopped in every case.
	 */
	public void Stop() {
		try {
			mediaplayer.stop();
			mediaplayer.release();
		} catch (Exception e) {

		}
		playCompletted();
	}

	/**
	 * The listener gets onCacheAudioError followed by onCacheAudioStopped.
	 */
	private void errorWithPlay() {
		if (listener != null)
			listener.onCacheAudioError();
		Log.e(TAG, "errorWithPlay");
		playCompletted();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaplayer.start();
		playStarted();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.release();
		errorWithPlay();
		// Returning false tells MediaPlayer the error was not handled, so it then calls
		// onCompletion as well.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		playCompletted();

	}

	private void playStarted() {
		(new Thread(this)).start();

		Enviroment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onCacheAudioPlayed();
			}
		});

	}

	private void playCompletted() {
		if (listener != null)
			listener.onCacheAudioStopped();
	}

	@Override
	public void run() {

		// Duration is read once; if the player cannot report it, the thread ends without any
		// progress callbacks.
		int currentPosition = 0;
		int total;
		try {
			total = mediaplayer.getDuration();
		} catch (Exception e) {
			return;
		}

		// Polls every 50 ms until the position reaches the duration, so a 3000 ms clip gives about
		// 60 progress callbacks; an exception from a released player ends the loop early.
		while ((mediaplayer != null) && (currentPosition < total)) {
			try {
				Thread.sleep(50);
				currentPosition = mediaplayer.getCurrentPosition();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				return;
			}

			if (listener != null)
				listener.onSetAudioProgressBarProgress(currentPosition, total);

		}
	}
}
