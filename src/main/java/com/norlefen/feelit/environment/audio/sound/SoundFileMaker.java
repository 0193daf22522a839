package com.norlefen.feelit.environment.audio.sound;

import com.norlefen.feelit.environment.audio.sound.soundfile.CheapSoundFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SoundFileMaker implements CheapSoundFile.ProgressListener {

	private static SoundFileMaker INSTACE = null; 
	private CheapSoundFile mSoundFile;
	private String currentFileType;
	
	public static SoundFileMaker getInstance() {
		if(INSTACE == null)
			INSTACE = new SoundFileMaker();
		return INSTACE;
	}
	
	/**
	 * Writes the given section of the source file into the media cache file.
	 * @param sourceMusicAbsolutePath
	 * @param startMillisec
	 * @param durationMillisec
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void saveFile(final String sourceMusicAbsolutePath, final int startMillisec, final int durationMillisec) throws FileNotFoundException, IOException {
		// Failures are logged and rethrown without their message; finally records the file type,
		// or null when opening failed.
		try {
			mSoundFile = CheapSoundFile.create(sourceMusicAbsolutePath, this);
		} catch (final FileNotFoundException e1) {
			e1.printStackTrace();
			showDialog(":( SoundFileMaker", e1.getMessage());
			mSoundFile = null;
			throw new FileNotFoundException();
		} catch (final IOException e1) {
			e1.printStackTrace();
			showDialog(":( SoundFileMaker", e1.getMessage());
			mSoundFile = null;
			throw new IOException();
		} finally {
			if (mSoundFile != null) {
				setCurrentFileType(mSoundFile.getFiletype());
			} else {
				setCurrentFileType(null);
			}
		}
		// The output extension follows the source file type.
		final String outPath = SoundFileHelper.getMediaFilename(false, mSoundFile.getFiletype());
		
		final int sampleRate = mSoundFile.getSampleRate();
	    final int samplePerFrame = mSoundFile.getSamplesPerFrame();
		// Example: start 1000 ms and duration 2000 ms give 1.0 s to 3.0 s, then frame indices.
		final double fromSec = startMillisec/1000.0;
		final double toSec = (startMillisec+durationMillisec)/1000.0;
		final int startFrame = SoundFileHelper.secondsToFrames(fromSec, sampleRate, samplePerFrame);
		final int endFrame =  SoundFileHelper.secondsToFrames(toSec, sampleRate, samplePerFrame);
		
		final File outFile = new File(outPath);
		try {
			// The frame count is endFrame - startFrame; write errors go to showDialog and are
			// rethrown.
			mSoundFile.WriteFile(outFile, startFrame, endFrame-startFrame);
			final CheapSoundFile.ProgressListener listener =
			new CheapSoundFile.ProgressListener() {
				@Override
				public boolean reportProgress(double frac) {
					return true;
				}
			};
			// Reopens the written file with a listener that always returns true; the result is
			// discarded, a file it cannot read fails the save.
			CheapSoundFile.create(outPath, listener);
		} catch (Exception e2) {
			showDialog(":( SoundFileMaker", e2.getMessage());
			throw new IOException(e2);
		}
	}

	@Override
	public boolean reportProgress(final double fractionComplete) {
		return true;
	}


	public String getCurrentFileType() {
		return currentFileType;
	}

	private void setCurrentFileType(String currentFileType) {
		this.currentFileType = currentFileType;
	}

	private void showDialog(String title, String message) {
	}

}
