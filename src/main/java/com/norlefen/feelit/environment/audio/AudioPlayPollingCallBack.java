/*
 * Callback receiving a progressing flag and an integer progress value.
 */
package com.norlefen.feelit.environment.audio;

public abstract class AudioPlayPollingCallBack {
  public abstract void polling(boolean progressing, int progress);
}
