package com.norlefen.feelit.environment.audio;

import android.os.Handler;
import android.widget.ProgressBar;

import com.norlefen.feelit.utils.MyMediaRecorder;

public class AudioManager {

	private static AudioManager INSTANCE = null;

	private static final String TAG = "AudioManager";
	private boolean progressing = false;
	private Thread rec;
	private Thread play;
	private Handler handler = new Handler();
	private int time;
	private int progress;
	private MyMediaRecorder recorder;
	private int progressSpeed = 50; //ms

	public static AudioManager getInstance(){
		if(INSTANCE == null)
			INSTANCE = new AudioManager();
		return INSTANCE;
	}

	/**
	 * Starts recording and prepares a thread that reports the progress.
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
					progress += progress + dt; 
					cbpoll.polling(progressing, progress);
	            	try {
						// Polls about every progressSpeed milliseconds (50 ms by default).
						Thread.sleep(progressSpeed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
        });
    }
    
    public void stopRecAudio(){
    	recorder.stop();
    	rec.stop();
    }
    
    public void playAudio(ProgressBar _pBar, String id, AudioPlayEndCallBack cb){
    }
    
    public void stopAudio(){
    	
    }
}
