/*
 * Notified on the UI thread once MakeFeelAudioPlayer's requested length elapses.
 */
package com.norlefen.feelit.environment.audio;

public interface MakeFeelAudioPlayerCallback {
    void onMakeFellAudioPlayingStopped();
}
