/*
 * Callback whose onEnd runs when AudioManager's playback completes.
 */
package com.norlefen.feelit.environment.audio;

public abstract class AudioPlayEndCallBack {
  public abstract void onEnd();
}
