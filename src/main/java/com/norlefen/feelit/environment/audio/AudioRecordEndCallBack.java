/*
 * Told on the UI thread when recording ends; setOutput ignores input.
 */
package com.norlefen.feelit.environment.audio;

public abstract class AudioRecordEndCallBack {
  public abstract void onEnd();
  public void setOutput(String _output){}
  
  protected String output;
}
