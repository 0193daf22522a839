/*
 * Indexes a sound file as a list of frames, each a byte offset and length, and copies a run of
 * them into a new file of the same type. create picks readMp3, readWav or readMp4 from the
 * extension. Each reader fills the parallel frame lists plus sampleRate and samplesPerFrame; the
 * wav and m4a readers also fill format. WriteFile then copies frames by offset, adding a RIFF
 * header for wav, or ftyp, mdat and a moov built by moov() for m4a. WriteFile relies entirely on
 * the state that create leaves.
 */
package com.norlefen.feelit.environment.audio.sound.soundfile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * A sound file read as a list of frames, so that a run of frames can be written out as a file of
 * the same type. The extension chooses the reader: m4a/mp4 (AAC in an MP4 container), mp3
 * (MPEG audio layer III) and wav (PCM); the file type is the extension of the written file.
 */
public class CheapSoundFile {

	/**
	 * Only readMp3 calls it, each time 100 more frames are added, passing the byte position over
	 * the end of the audio; the wav and m4a reads never report.
	 */
	public interface ProgressListener {
		/**
		 * @return false cancels the read; the frames read until then are kept.
		 */
		boolean reportProgress(double fractionComplete);
	}

	/**
	 * wav data has no frames of its own, so it is cut into frames of this many sample blocks.
	 */
	private static final int WAV_SAMPLES_PER_FRAME = 1024;
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	/**
	 * Indexed by the header's 4-bit bitrate field, in kbit/s; MPEG2_KBPS serves MPEG 2 and 2.5.
	 * Index 15 lies outside both tables, one reason mp3FrameLength refuses it.
	 */
	private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	/**
	 * Indexed by the 2-bit rate field; mp3FrameLength halves the value for MPEG 2 and quarters it
	 * for MPEG 2.5.
	 */
	private static final int[] MPEG1_RATES = {44100, 48000, 32000};

	private File file;
	private String filetype;
	private int sampleRate;
	private int samplesPerFrame;
	/**
	 * Parallel lists: entry i of each holds frame i's position in file and its length. Only
	 * addFrame appends, so the two always have the same size.
	 */
	private ArrayList<Long> frameOffsets = new ArrayList<Long>();
	private ArrayList<Integer> frameLengths = new ArrayList<Integer>();
	// wav: the fmt chunk's body; m4a: the whole stsd box of the sound track
	private byte[] format;

	/**
	 * @return the file read, or null when its extension names no type read here
	 */
	public static CheapSoundFile create(String path, ProgressListener listener) throws FileNotFoundException, IOException {
		// With no dot, lastIndexOf gives -1, the whole path becomes the extension and the type
		// check returns null. Example: "a/B.MP4" gives "mp4", which is stored as "m4a".
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		CheapSoundFile sound = new CheapSoundFile();
		sound.file = new File(path);
		sound.filetype = ext.equals("mp4") ? "m4a" : ext;
		if (!Arrays.asList("m4a", "mp3", "wav").contains(sound.filetype))
			return null;

		// Opened only after the type check, so an unknown extension returns null without touching
		// the file; a missing file throws FileNotFoundException here.
		RandomAccessFile in = new RandomAccessFile(sound.file, "r");
		try {
			if (sound.filetype.equals("mp3"))
				sound.readMp3(in, listener);
			else if (sound.filetype.equals("wav"))
				sound.readWav(in);
			else
				sound.readMp4(in);
		} finally {
			in.close();
		}
		// Also reached when headers were found but no frames, for example a wav whose data chunk
		// is empty.
		if (sound.frameLengths.isEmpty())
			throw new IOException("No audio frames in " + path);
		return sound;
	}

	public String getFiletype() {
		return filetype;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	/**
	 * Writes the frames from startFrame on, as many as numFrames, cut at the end of the file.
	 */
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		// Clamps the range to existing frames. With 10 frames: start 8 and count 5 give from 8, to
		// 10; start -3 and count 5 give from 0, to 2; start 12 gives from = to = 10 and an empty
		// body. A start plus count that wraps past Integer.MAX_VALUE also makes to equal from.
		int from = Math.max(0, Math.min(startFrame, frameLengths.size()));
		int to = Math.max(from, Math.min(frameLengths.size(), startFrame + numFrames));
		// Total bytes of the chosen frames, needed before writing for the wav and mdat size
		// fields.
		int dataLength = 0;
		for (int i = from; i < to; i++)
			dataLength += frameLengths.get(i);

		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
		try {
			// Built for every type but written only for m4a. Its 28 bytes (8 header, 4 brand, 4
			// version, 12 brands) plus the 8-byte mdat header put the first frame at byte 36, the
			// offset handed to moov.
			byte[] ftyp = box("ftyp", "M4A ".getBytes(LATIN1), ints(0),
					"M4A mp42isom".getBytes(LATIN1));
			if (filetype.equals("wav")) {
				// 28 fixed bytes (RIFF id and size, "WAVEfmt ", fmt size, then data id and size)
				// surround the copied fmt body, little-endian as RIFF needs. The RIFF size counts
				// everything after its own 8 bytes: with a 16-byte fmt and 4096 data bytes the
				// file is 4140 bytes and the field holds 4132.
				ByteBuffer header = ByteBuffer.allocate(28 + format.length).order(ByteOrder.LITTLE_ENDIAN);
				header.put(ascii("RIFF")).putInt(20 + format.length + dataLength).put(ascii("WAVEfmt "))
						.putInt(format.length).put(format).put(ascii("data")).putInt(dataLength);
				out.write(header.array());
			} else if (filetype.equals("m4a")) {
				// ftyp, then the frames in one mdat, then the moov that indexes them
				out.write(ftyp);
				// The mdat size includes its own 8-byte header.
				out.write(ints(8 + dataLength));
				out.write(ascii("mdat"));
			}
			// mp3 output is only these frames, so ID3 tags and a skipped Xing/Info/VBRI frame are
			// left out.
			for (int i = from; i < to; i++) {
				byte[] frame = new byte[frameLengths.get(i)];
				in.seek(frameOffsets.get(i));
				in.readFully(frame);
				out.write(frame);
			}
			// Written after the data; its single chunk offset is ftyp.length + 8, the first byte
			// after the mdat header.
			if (filetype.equals("m4a"))
				out.write(moov(from, to, ftyp.length + 8));
		} finally {
			// Both files are closed even when a read or write throws; a partly written output file
			// stays on disk.
			in.close();
			out.close();
		}
	}

	private void addFrame(long offset, int length) {
		frameOffsets.add(offset);
		frameLengths.add(length);
	}

	private void readMp3(RandomAccessFile in, ProgressListener listener) throws IOException {
		// The whole file is loaded into memory and scanned as an array.
		byte[] b = new byte[(int) in.length()];
		in.readFully(b);
		int pos = 0;
		int end = b.length;
		// an ID3v2 tag at the start, an ID3v1 tag in the last 128 bytes
		if (end > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3')
			pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
		if (end >= 128 && b[end - 128] == 'T' && b[end - 127] == 'A' && b[end - 126] == 'G')
			end -= 128;

		// The ID3v2 size is four 7-bit bytes plus the 10-byte header: size bytes 00 00 02 01 give
		// 2*128+1 = 257, so the scan starts at 267.
		while (pos + 4 <= end) {
			int length = mp3FrameLength(b, pos);
			// A byte that starts no valid header, or a frame that runs past end, moves the scan on
			// by one byte. Junk between frames is therefore skipped until the next sync word.
			if (length <= 4 || pos + length > end) {
				pos++;
				continue;
			}
			// a Xing/Info/VBRI frame first holds the whole file's frame count, not sound
			String head = new String(b, pos, Math.min(length, 48), LATIN1);
			// Only the first accepted frame is tested, through its first 48 bytes; every later
			// frame is added.
			if (!frameLengths.isEmpty() || !(head.contains("Xing") || head.contains("Info") || head.contains("VBRI"))) {
				addFrame(pos, length);
				// Progress is reported each time the count reaches a multiple of 100; a false
				// answer stops the scan and keeps the frames found so far.
				if (frameLengths.size() % 100 == 0 && listener != null && !listener.reportProgress((double) pos / end))
					break;
			}
			pos += length;
		}
	}

	/**
	 * @return the length of the layer III frame whose header starts at p, or 0 when none does
	 */
	private int mp3FrameLength(byte[] b, int p) {
		// 11 sync bits, layer bits 01 (layer III)
		if ((b[p] & 0xff) != 0xff || (b[p + 1] & 0xe6) != 0xe2)
			return 0;
		// Mask 0xe6 keeps the sync and layer bits and drops the version and protection bits;
		// version is tested next and protection is ignored.
		int version = (b[p + 1] >> 3) & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
		int bitrate = (b[p + 2] >> 4) & 15;
		int rate = (b[p + 2] >> 2) & 3;
		int padding = (b[p + 2] >> 1) & 1;
		// Version 1 and rate 3 are reserved, and bitrates 0 and 15 give no fixed length here; all
		// return 0 so that the caller resyncs.
		if (version == 1 || bitrate == 0 || bitrate == 15 || rate == 3)
			return 0;
		// Set as a side effect by every header that gets this far, so the stored values come from
		// the last such header, including one that readMp3 then refuses for running past end.
		// Example: MPEG 2 with rate 0 gives 44100 >> 1 = 22050.
		sampleRate = MPEG1_RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
		samplesPerFrame = version == 3 ? 1152 : 576;
		int kbps = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[bitrate];
		// Bytes per frame are samples/8 * bitrate / rate, truncated, plus the padding byte.
		// Example: MPEG 1, 128 kbit/s, 44100 Hz gives 144*128*1000/44100 = 417, or 418 with
		// padding.
		return samplesPerFrame / 8 * kbps * 1000 / sampleRate + padding;
	}

	private void readWav(RandomAccessFile in) throws IOException {
		byte[] chunk = new byte[12];
		in.readFully(chunk);
		// Each Latin-1 byte is one char, so the pattern checks the RIFF and WAVE ids and skips the
		// 4 size bytes.
		if (!new String(chunk, LATIN1).matches("RIFF....WAVE"))
			throw new IOException("Not a WAVE file");
		long dataStart = -1;
		long dataLength = 0;
		int blockAlign = 0;
		chunk = new byte[8];
		while (in.getFilePointer() + 8 <= in.length()) {
			in.readFully(chunk);
			String id = new String(chunk, 0, 4, LATIN1);
			// The chunk size is little-endian and unsigned; the mask keeps sizes above 2^31
			// positive.
			long size = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).getInt(4) & 0xffffffffL;
			// An odd-sized chunk is followed by a pad byte, so a 7-byte body advances 8.
			long next = in.getFilePointer() + size + (size & 1);
			if (id.equals("fmt ")) {
				format = new byte[(int) size];
				in.readFully(format);
				ByteBuffer fmt = ByteBuffer.wrap(format).order(ByteOrder.LITTLE_ENDIAN);
				sampleRate = fmt.getInt(4);
				// Bytes per sample block across all channels, for example 4 for 16-bit stereo.
				blockAlign = fmt.getShort(12);
			} else if (id.equals("data")) {
				dataStart = in.getFilePointer();
				// Clipped to the bytes actually present when the data chunk's size runs past the
				// file end; a later chunk with the same id replaces an earlier one.
				dataLength = Math.min(size, in.length() - dataStart);
			}
			// Seeks past the body whether or not it was read, so unknown chunks are skipped.
			in.seek(next);
		}
		// blockAlign must be positive, or the frame size below would be zero or negative.
		if (format == null || dataStart < 0 || blockAlign <= 0)
			throw new IOException("No WAVE format or data");
		samplesPerFrame = WAV_SAMPLES_PER_FRAME;
		int frameBytes = samplesPerFrame * blockAlign;
		// Frames have a fixed size and the last one holds the rest. With blockAlign 4 and 10000
		// data bytes the frames are 4096, 4096 and 1808 bytes.
		for (long o = 0; o < dataLength; o += frameBytes)
			addFrame(dataStart + o, (int) Math.min(frameBytes, dataLength - o));
	}

	private void readMp4(RandomAccessFile in) throws IOException {
		ByteBuffer moov = null;
		// Walks the top-level boxes until moov. A 32-bit size of 1 means a 64-bit size follows,
		// and 0 means the box runs to the end of the file.
		for (long pos = 0; moov == null && pos + 8 <= in.length(); ) {
			in.seek(pos);
			long size = in.readInt() & 0xffffffffL;
			int type = in.readInt();
			if (size == 1)
				size = in.readLong();
			else if (size == 0)
				size = in.length() - pos;
			// A size under 8 would not move the walk forward, so the walk stops.
			if (size < 8)
				break;
			if (type == ByteBuffer.wrap(ascii("moov")).getInt()) {
				// The buffer starts at moov's own header, so all offsets below are relative to
				// moov and its children begin at 8. ByteBuffer reads big-endian by default, as MP4
				// needs.
				moov = ByteBuffer.allocate((int) size);
				in.seek(pos);
				in.readFully(moov.array());
			}
			pos += size;
		}
		if (moov == null)
			throw new IOException("No moov box");

		// the first track whose handler is "soun"
		for (int trak = 8; trak + 8 <= moov.capacity() && moov.getInt(trak) >= 8; trak += moov.getInt(trak)) {
			// A child that is not trak gives -1, which child passes on, so hdlr is -1 and the loop
			// moves on. The handler type sits 16 bytes into hdlr, after size, type, version/flags
			// and one more int.
			int mdia = fourcc(moov, trak + 4).equals("trak") ? child(moov, trak, "mdia") : -1;
			int hdlr = child(moov, mdia, "hdlr");
			if (hdlr >= 0 && fourcc(moov, hdlr + 16).equals("soun")) {
				readMp4Track(moov, mdia);
				return;
			}
		}
		throw new IOException("No sound track");
	}

	private void readMp4Track(ByteBuffer m, int mdia) {
		int mdhd = child(m, mdia, "mdhd");
		// mdhd's timescale is used as the sample rate; it sits 20 bytes in for version 0 and 28
		// for version 1, whose times are 64-bit.
		sampleRate = m.getInt(mdhd + (m.get(mdhd + 8) == 1 ? 28 : 20));
		int stbl = child(m, child(m, mdia, "minf"), "stbl");
		int stsd = child(m, stbl, "stsd");
		// Copied whole, header included, so moov can write it back unchanged inside stbl.
		format = Arrays.copyOfRange(m.array(), stsd, stsd + m.getInt(stsd));
		// Delta of the first stts entry only; if sample durations vary, only the first is kept.
		samplesPerFrame = m.getInt(child(m, stbl, "stts") + 20);

		int stsz = child(m, stbl, "stsz");
		// A nonzero stsz sample size means all samples share it; otherwise each size is read from
		// the table that starts at +20.
		int fixedSize = m.getInt(stsz + 12);
		int count = m.getInt(stsz + 16);
		int stsc = child(m, stbl, "stsc");
		int runs = m.getInt(stsc + 12);
		int stco = child(m, stbl, "stco");
		// co64 takes the place of stco when offsets are 64-bit; its entries start at the same
		// place but are 8 bytes wide.
		boolean co64 = stco < 0;
		if (co64)
			stco = child(m, stbl, "co64");
		int chunks = m.getInt(stco + 12);

		int sample = 0;
		for (int c = 0; c < chunks && sample < count; c++) {
			// samples in chunk c+1: those of the last run that starts at or before it
			int perChunk = 0;
			// stsc entries are 12 bytes each: first chunk (1-based), samples per chunk,
			// description index. Example: runs (1,10) and (5,7) give 10 samples to chunks 1-4 and
			// 7 to each chunk from 5 on.
			for (int r = 0; r < runs && m.getInt(stsc + 16 + r * 12) <= c + 1; r++)
				perChunk = m.getInt(stsc + 20 + r * 12);
			long offset = co64 ? m.getLong(stco + 16 + c * 8) : m.getInt(stco + 16 + c * 4) & 0xffffffffL;
			for (int s = 0; s < perChunk && sample < count; s++, sample++) {
				// Samples inside a chunk lie back to back, so each starts where the previous one
				// ends.
				int size = fixedSize != 0 ? fixedSize : m.getInt(stsz + 20 + sample * 4);
				addFrame(offset, size);
				offset += size;
			}
		}
	}

	/**
	 * The moov box of a file holding frames from..to of this one in one chunk at dataOffset.
	 */
	private byte[] moov(int from, int to, int dataOffset) {
		int n = to - from;
		// Duration in units of the timescale, which is sampleRate: 100 frames of 1024 samples at
		// 44100 give 102400, about 2.3 s.
		int duration = n * samplesPerFrame;
		// stsz body: version/flags 0, sample size 0 so that the per-frame table is used, then the
		// count n and the n sizes.
		ByteBuffer sizes = ByteBuffer.allocate(12 + n * 4);
		sizes.putInt(0).putInt(0).putInt(n);
		for (int i = from; i < to; i++)
			sizes.putInt(frameLengths.get(i));
		byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
		// One track with one chunk: stts gives n samples of samplesPerFrame each, stsc puts all n
		// in chunk 1, stco points that chunk at dataOffset, and format is the stsd box copied from
		// the source.
		return box("moov",
				box("mvhd", ints(0, 0, 0, sampleRate, duration, 0x10000, 0x1000000, 0, 0), matrix, new byte[24], ints(2)),
				box("trak",
						box("tkhd", ints(7, 0, 0, 1, 0, duration, 0, 0, 0, 0x1000000), matrix, ints(0, 0)),
						box("mdia",
								box("mdhd", ints(0, 0, 0, sampleRate, duration, 0x55c40000)),
								box("hdlr", ints(0, 0), ascii("soun"), new byte[12], ascii("SoundHandler\0")),
								box("minf",
										box("smhd", ints(0, 0)),
										box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
										box("stbl", format,
												box("stts", ints(0, 1, n, samplesPerFrame)),
												box("stsc", ints(0, 1, 1, n, 1)),
												box("stsz", sizes.array()),
												box("stco", ints(0, 1, dataOffset)))))));
	}

	private static int child(ByteBuffer b, int parent, String type) {
		// Returning -1 lets nested calls chain: a missing parent yields -1 for every descendant.
		if (parent < 0)
			return -1;
		// Children start 8 bytes in, which fits boxes without version/flags such as moov, trak,
		// mdia, minf and stbl. A child size under 8 ends the scan, so a zero size cannot loop
		// forever.
		for (int p = parent + 8; p + 8 <= parent + b.getInt(parent) && b.getInt(p) >= 8; p += b.getInt(p)) {
			if (fourcc(b, p + 4).equals(type))
				return p;
		}
		return -1;
	}

	private static String fourcc(ByteBuffer b, int p) {
		return new String(b.array(), p, 4, LATIN1);
	}

	private static byte[] ascii(String s) {
		return s.getBytes(LATIN1);
	}

	private static byte[] ints(int... values) {
		// ByteBuffer writes big-endian by default, as MP4 boxes need.
		ByteBuffer b = ByteBuffer.allocate(values.length * 4);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

	private static byte[] box(String type, byte[]... parts) {
		ByteArrayOutputStream box = new ByteArrayOutputStream();
		// The size counts the 8-byte header plus all parts: box("url ", ints(1)) is 12 bytes.
		int size = 8;
		for (byte[] part : parts)
			size += part.length;
		box.write(ints(size), 0, 4);
		box.write(ascii(type), 0, 4);
		for (byte[] part : parts)
			box.write(part, 0, part.length);
		return box.toByteArray();
	}
}
