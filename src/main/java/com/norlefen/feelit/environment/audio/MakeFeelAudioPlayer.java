package com.norlefen.feelit.environment.audio;

import android.media.MediaPlayer;

import com.norlefen.feelit.environment.Enviroment;

import java.util.Timer;
import java.util.TimerTask;

public class MakeFeelAudioPlayer {
    private static MediaPlayer mp;
    private static MakeFeelAudioPlayer INSTANCE;
    private static Timer stopTimer;
    private static MakeFeelAudioPlayerCallback callback;

    public static MakeFeelAudioPlayer getInstance(){
        if(INSTANCE==null){
            INSTANCE = new MakeFeelAudioPlayer();
        }
        return INSTANCE;
    }

    /**
     * @param selectedMediaPath the music to play
     * @param fromMillisec start playing from this position
     * @param lengthInMillisec length of the player
     * @param makeFeelAudioPlayerCallback notified on the UI thread when the length has elapsed
     */
    public void start(String selectedMediaPath, int fromMillisec, final int lengthInMillisec
            , MakeFeelAudioPlayerCallback makeFeelAudioPlayerCallback) {
        // The callback is static and read only when the timer fires, so the most recent start
        // decides who gets notified.
        callback=makeFeelAudioPlayerCallback;
        // stop() releases the earlier player, also one whose clip has ended, and cancels its timer.
        stop();
        if (mp == null) {
            mp = new MediaPlayer();
        }
        try {
            mp.setDataSource(selectedMediaPath);
            mp.prepare();
            // Seeks before start so playback begins at fromMillisec instead of zero.
            mp.seekTo(fromMillisec);
            stopTimer=new Timer();
            // The timer only reports that the length elapsed; it does not stop the player itself.
            stopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the callback is posted to the UI
                    // thread.
                    Enviroment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMakeFellAudioPlayingStopped();
                        }
                    });
                }
            },lengthInMillisec);
        } catch (Exception e) {
            // Any failure releases the player and nulls it, so start is skipped below.
            mp.release();
            mp = null;
        }
        if (mp != null) {
            mp.start();
        }
    }

    /**
     * Stop the sound if the player is still alive.
     */
    public void stop() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
            if(stopTimer!=null){
                // Purges, then cancels, the pending stop notification together with the player.
                stopTimer.purge();
                stopTimer.cancel();
                stopTimer=null;
            }
        }
    }
}
