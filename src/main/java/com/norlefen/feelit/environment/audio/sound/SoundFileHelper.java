/*
 * Builds fixed file paths in the activity's cache directory for recorded and trimmed audio,
 * optionally deleting a file already there. It also converts a time in seconds into a frame index.
 */
package com.norlefen.feelit.environment.audio.sound;

import com.norlefen.feelit.environment.Enviroment;

import java.io.File;

public class SoundFileHelper {

    public static final String AUDIO_RECORDER_FILE_WITH_EXT = "AudioRecorder.m4a";
    public static final String MEDIA_RECORDER_FILE_WITHOUT_EXT= "MediaRecorder.";

    public static String getAudioFilename(boolean deleteIfExist) {
        File file = new File(Enviroment.getActivity().getCacheDir().getPath() + "/" + AUDIO_RECORDER_FILE_WITH_EXT);
        if(deleteIfExist) {
            if (file.exists()) {
                file.delete();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * @param deleteIfExist
     * @param extension without dot, m4a for example
     * @return
     */
    public static String getMediaFilename(boolean deleteIfExist, String extension) {
        // The extension follows the dot of the prefix, so "m4a" gives "MediaRecorder.m4a".
        File file = new File(Enviroment.getActivity().getCacheDir().getPath() + "/" + MEDIA_RECORDER_FILE_WITHOUT_EXT+extension);
        if(deleteIfExist) {
            if (file.exists()) {
                file.delete();
            }
        }
        return file.getAbsolutePath();
    }

    public static int secondsToFrames(double seconds, int mSampleRate, int mSamplesPerFrame) {
        // Adding 0.5 before the int cast rounds positive values to the nearest frame: 1.5 s at
        // 44100 Hz with 1024 samples per frame gives 64.6 + 0.5, which becomes 65.
        return (int)(1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }
}
