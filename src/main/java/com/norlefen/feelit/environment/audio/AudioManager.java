package com.norlefen.feelit.environment.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ProgressBar;

import com.norlefen.feelit.utils.MyMediaRecorder;

public class AudioManager {

	private static AudioManager INSTANCE = null;

	private static final String TAG = "AudioManager";
	private volatile boolean progressing = false;
	private Thread rec;
	private Thread play;
	private Handler handler = new Handler();
	private int time;
	private float progress;
	private MyMediaRecorder recorder;
	private MediaPlayer player;
	private int progressSpeed = 50; //ms

	public static AudioManager getInstance(){
		if(INSTANCE == null)
			INSTANCE = new AudioManager();
		return INSTANCE;
	}

	/**
	 * Starts recording and a thread that reports the progress in percent and ends the recording
	 * after sec seconds; cbend is told on the UI thread when the recording has ended.
	 * @param _pBar
	 * @param sec
	 * @param cbend
	 * @param cbpoll
	 */
    public void recAudio(ProgressBar _pBar, int sec, final AudioRecordEndCallBack cbend
    ,final AudioRecPollingCallBack cbpoll){
    	// Per-recording state is reset here, and polling can only run while progressing is true.
    	time = sec;
    	recorder = new MyMediaRecorder();
    	progressing = true;
		progress=0;
        // If starting the recorder fails, the method returns before the polling thread is created.
        try {
			recorder.start();
		} catch(IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (Exception e){
			e.printStackTrace();
			return;
		}

        rec = new Thread(new Runnable() {

			@Override
			public void run() {

				while(progressing){
					// Step per poll: progressSpeed 50 ms and time 10 s give 50/(10*10) = 0.5.
					float dt = (float) progressSpeed/(time*10);
					progress += dt;
					if (progress >= 100)
						stopRecAudio();
					cbpoll.polling(progressing, (int) progress);
	            	try {
						// Polls about every progressSpeed milliseconds (50 ms by default).
						Thread.sleep(progressSpeed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						cbend.onEnd();
					}
				});
			}
        });
        rec.start();
    }
    
    /**
     * Ends the recording; the polling thread then stops.
     */
    public synchronized void stopRecAudio(){
    	if (progressing) {
    		progressing = false;
    		recorder.stop();
    	}
    }
    
    /**
     * Plays the sound file id, showing the played part on _pBar; cb is told when it has ended.
     */
    public void playAudio(final ProgressBar _pBar, String id, final AudioPlayEndCallBack cb){
    	stopAudio();
    	player = new MediaPlayer();
    	try {
    		player.setDataSource(id);
    		player.prepare();
    	} catch (Exception e) {
    		e.printStackTrace();
    		player.release();
    		player = null;
    		return;
    	}
    	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    		@Override
    		public void onCompletion(MediaPlayer mp) {
    			_pBar.setProgress(100);
    			stopAudio();
    			cb.onEnd();
    		}
    	});
    	player.start();
    	handler.post(new Runnable() {
    		@Override
    		public void run() {
    			if (player != null && player.getDuration() > 0) {
    				_pBar.setProgress(player.getCurrentPosition() * 100 / player.getDuration());
    				handler.postDelayed(this, progressSpeed);
    			}
    		}
    	});
    }
    
    public void stopAudio(){
    	if (player != null) {
    		player.release();
    		player = null;
    	}
    }
}
