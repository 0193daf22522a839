/*
 * Builds small MP3 and WAV files and takes an M4A resource, writes them to a temporary folder, and
 * opens them with CheapSoundFile.create. The first test checks WriteFile's slices: MP3 slices must
 * be the raw frames, WAV slices the samples behind a rewritten header, and M4A slices are checked
 * through box fields. The second test covers a cancelling progress listener, a slice that runs
 * past the end and an unsupported extension.
 */
package com.norlefen.feelit.environment.audio.sound.soundfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The music slice of a feel: CheapSoundFile cuts a run of frames out of each type it reads. */
public class CheapSoundFileTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	public static final int MP3_FRAME = 96; // MPEG 1 layer III, 32 kbit/s, 48 kHz, mono, no padding: 1152 samples

	/** Silent MP3 frames, each numbered in its last byte. */
	public static byte[] silentMp3(int frames) {
		// Frame i starts at i * 96 (frame 10 at 960), and its number in the last byte makes a
		// wrongly placed slice show up as different bytes.
		byte[] b = new byte[frames * MP3_FRAME];
		for (int i = 0; i < frames; i++) {
			System.arraycopy(new byte[] {(byte) 0xff, (byte) 0xfb, 0x14, (byte) 0xc0}, 0, b, i * MP3_FRAME, 4);
			b[i * MP3_FRAME + MP3_FRAME - 1] = (byte) i;
		}
		return b;
	}

	private File mp3(int frames) throws Exception {
		return write("song.mp3", silentMp3(frames));
	}

	/** 16 bit mono PCM at 8 kHz whose samples count up. */
	private File wav(int samples) throws Exception {
		// 44 header bytes plus 2 bytes per sample, little-endian as WAV requires.
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the file length minus 8, that is 36 plus the data. The fmt fields are
		// PCM format 1, one channel, 8000 Hz, 16000 bytes/s (8000 x 2), block align 2 and 16 bits.
		b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(samples * 2);
		for (int i = 0; i < samples; i++)
			b.putShort((short) i);
		return write("song.wav", b.array());
	}

	private File write(String name, byte[] content) throws Exception {
		File f = new File(dir.getRoot(), name);
		Files.write(f.toPath(), content);
		return f;
	}

	private static int indexOf(byte[] in, byte[] part) {
		// Scans by copying a window at each offset. It returns the first match, or -1 when part is
		// absent or longer than in.
		for (int i = 0; i + part.length <= in.length; i++)
			if (Arrays.equals(Arrays.copyOfRange(in, i, i + part.length), part))
				return i;
		return -1;
	}

	private static int intAfter(byte[] b, String type, int skip) {
		// Reads a big-endian int, as MP4 box fields are, 4 + skip bytes past the first occurrence
		// of the four-letter type. A skip of -8 reaches the box's size field in front of its type.
		return ByteBuffer.wrap(b).getInt(indexOf(b, type.getBytes()) + 4 + skip);
	}

	private File cut(File source, int start, int frames, String type, int rate, int samplesPerFrame) throws Exception {
		// With a null listener, the type, rate and frame size are checked before cutting, and the
		// slice is reopened to show it reads as the same type.
		CheapSoundFile sound = CheapSoundFile.create(source.getPath(), null);
		assertEquals(type, sound.getFiletype());
		assertEquals(rate, sound.getSampleRate());
		assertEquals(samplesPerFrame, sound.getSamplesPerFrame());
		File out = new File(dir.getRoot(), "slice." + sound.getFiletype());
		// start and frames count in the type's own frames, not in samples or bytes.
		sound.WriteFile(out, start, frames);
		assertEquals(type, CheapSoundFile.create(out.getPath(), null).getFiletype());
		return out;
	}

	@Test
	public void cutsASliceOfEachType() throws Exception {
		byte[] mp3 = Files.readAllBytes(mp3(50).toPath());
		byte[] slice = Files.readAllBytes(cut(mp3(50), 10, 5, "mp3", 48000, 1152).toPath());
		// Frames 10 to 14 are source bytes 960 to 1439, copied unchanged.
		assertArrayEquals(Arrays.copyOfRange(mp3, 10 * MP3_FRAME, 15 * MP3_FRAME), slice);

		byte[] wav = Files.readAllBytes(wav(10000).toPath());
		slice = Files.readAllBytes(cut(wav(10000), 2, 3, "wav", 8000, 1024).toPath());
		// A WAV frame is 1024 samples of 2 bytes, 2048 bytes in all. Three frames from frame 2 are
		// source bytes 44 + 4096 to 44 + 10240, behind a new 44-byte header.
		assertEquals(44 + 3 * 2048, slice.length);
		assertEquals(3 * 2048, ByteBuffer.wrap(slice).order(ByteOrder.LITTLE_ENDIAN).getInt(40));
		assertEquals(36 + 3 * 2048, ByteBuffer.wrap(slice).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
		// Bytes 8 to 35, the WAVE tag and the fmt chunk, must match the source, while the sizes at
		// offsets 4 and 40 are rewritten.
		assertArrayEquals(Arrays.copyOfRange(wav, 8, 36), Arrays.copyOfRange(slice, 8, 36));
		assertArrayEquals(Arrays.copyOfRange(wav, 44 + 2 * 2048, 44 + 5 * 2048), Arrays.copyOfRange(slice, 44, slice.length));

		// AAC at 8 kHz in MP4 (17 frames): the slice's one chunk holds 6 of the source's frames, in order
		byte[] m4a = getClass().getResourceAsStream("tone.m4a").readAllBytes();
		slice = Files.readAllBytes(cut(write("song.m4a", m4a), 4, 6, "m4a", 8000, 1024).toPath());
		// Skip 8 lands on stsz's sample count, past its version, flags and sample-size fields, and
		// that count must be 6.
		assertEquals(6, intAfter(slice, "stsz", 8));
		int mdat = indexOf(slice, "mdat".getBytes());
		// The mdat payload runs from just after its tag to the box end at mdat - 4 + size. Finding
		// it in the source shows the six frames were copied in order as one run, and it must lie
		// past offset 0.
		assertTrue(indexOf(m4a, Arrays.copyOfRange(slice, mdat + 4, mdat - 4 + intAfter(slice, "mdat", -8))) > 0);
		// mdhd's duration sits 20 bytes past the tag, in the 8 kHz timescale: 6 x 1024 = 6144
		// samples.
		assertEquals(6 * 1024, intAfter(slice, "mdhd", 16));
	}

	@Test
	public void readRulesAndLimits() throws Exception {
		// a listener that answers false stops the read after its first report (100 frames)
		CheapSoundFile cancelled = CheapSoundFile.create(mp3(300).getPath(), new CheapSoundFile.ProgressListener() {
			public boolean reportProgress(double fractionComplete) {
				return false;
			}
		});
		File out = new File(dir.getRoot(), "cancelled.mp3");
		// Asking for all 300 frames shows how many the read kept: 100 x 96 = 9600 bytes.
		cancelled.WriteFile(out, 0, 300);
		assertEquals(100 * MP3_FRAME, out.length());

		// a slice past the end stops at the last frame; an unknown type is not read
		cut(mp3(50), 45, 10, "mp3", 48000, 1152);
		assertEquals(5 * MP3_FRAME, new File(dir.getRoot(), "slice.mp3").length());
		// A file with an .ogg name yields null rather than an exception.
		assertNull(CheapSoundFile.create(write("song.ogg", new byte[100]).getPath(), null));
	}
}
