/*
 * Receives AudioManager's recording flag and percent progress from its polling thread.
 */
package com.norlefen.feelit.environment.audio;

public abstract class AudioRecPollingCallBack {
  public abstract void polling(boolean progressing, int progress);
}
