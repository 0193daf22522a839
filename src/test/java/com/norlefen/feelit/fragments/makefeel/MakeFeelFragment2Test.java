/*
 * Tests the make-feel screen end to end for a logged-in member. photoWithEffect, pickSong and
 * upload run in that order: photo and effect first, then the audio, then an upload that returns on
 * the own profile once the backend holds the expected count of feels. Robolectric's media shadows
 * are given durations for the song's cache copy and for the recording path. Reflection reaches the
 * player and recorder the app keeps private. The uploaded sound and picture are fetched back from
 * the backend and compared with what went in.
 */
package com.norlefen.feelit.fragments.makefeel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.environment.audio.AudioManager;
import com.norlefen.feelit.environment.audio.MakeFeelAudioPlayer;
import com.norlefen.feelit.environment.audio.sound.SoundFileHelper;
import com.norlefen.feelit.environment.audio.sound.soundfile.CheapSoundFileTest;
import com.norlefen.feelit.fragments.profile.ProfileFragment;
import com.ortiz.touch.TouchImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Making a feel as a member does: a photo from the gallery, an effect, then a music slice or a
 * recorded voice, the upload, and the new feel in the own profile.
 */
public class MakeFeelFragment2Test extends FeelitTestBase {

	/**
	 * Set before each test by the login and used to ask the backend for this member's feels.
	 */
	private String userID;

	@Before
	public void logIn() {
		userID = launchLoggedIn("maker@example.org", "secret", "Maker");
	}

	/**
	 * Reads a field declared on the object's own class; getDeclaredField does not search
	 * superclasses, so an inherited field throws NoSuchFieldException.
	 */
	private static Object field(Object of, String name) throws Exception {
		java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	/** The thumbnail the effect row shows, once its filter has finished. */
	private static Bitmap shown(ListView effects, int row) {
		ImageView image = (ImageView) effects.getChildAt(row).findViewById(R.id.effectimg);
		// Null while the row's image is still marked as not drawing or holds no bitmap, which
		// tells the wait below that the filter has not finished.
		return image.willNotDraw() || !(image.getDrawable() instanceof BitmapDrawable) ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private static int middle(Bitmap picture) {
		return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
	}

	/** Opens the screen, picks a red gallery photo and puts the Amaro effect on it. */
	private Bitmap photoWithEffect() throws Exception {
		waitUntil(() -> screen().getView() != null);
		Bitmap red = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File photo = new File(activity.getCacheDir(), "gallery.png");
		byte[] content = png(red);
		Files.write(photo.toPath(), content);
		view(R.id.takepicture_browse).performClick();
		pick(Uri.fromFile(photo), content);

		final TouchImageView shown = (TouchImageView) view(R.id.makefeel_photo);
		assertEquals(View.VISIBLE, shown.getVisibility());
		final Bitmap original = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		ListView effects = (ListView) view(R.id.makefeel_effects);
		// The adapter has four effects but only three rows are laid out, so only rows 0 to 2 are
		// checked.
		assertEquals(4, effects.getAdapter().getCount());
		// each thumbnail shown shows its own effect, Normal the photo as it is
		waitUntil(() -> effects.getChildCount() == 3 && shown(effects, 0) != null && shown(effects, 1) != null && shown(effects, 2) != null);
		assertEquals(Color.RED, middle(shown(effects, 0)));
		// Three different centre colours prove that each visible thumbnail has its own filter.
		assertEquals(3, new HashSet<Integer>(Arrays.asList(middle(shown(effects, 0)), middle(shown(effects, 1)), middle(shown(effects, 2)))).size());
		// A fresh row for Amaro at position 1 is built from the adapter instead of taking the
		// displayed child.
		View amaro = effects.getAdapter().getView(1, null, effects);
		amaro.findViewById(R.id.effectimg).performClick();
		// The photo's bitmap is replaced rather than drawn on, so a change of identity marks the
		// effect as applied.
		waitUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != original);
		assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(400, 300) != Color.RED);
		return ((BitmapDrawable) shown.getDrawable()).getBitmap();
	}

	/**
	 * Slides to the music file and picks a 10 s song: silent MP3 frames, each numbered in its last
	 * byte. Its preview is a 1 s clip.
	 */
	private byte[] pickSong() throws Exception {
		// 10 * 48000 / 1152 truncates to 416 frames of 24 ms each, the 10 s the metadata below
		// declares.
		byte[] song = CheapSoundFileTest.silentMp3(10 * 48000 / 1152);
		File file = new File(activity.getCacheDir(), "song.mp3");
		Files.write(file.toPath(), song);
		String copy = new File(activity.getCacheDir(), "Music.mp3").getPath();
		// The durations go on the cache path Music.mp3, not on song.mp3; the preview's 1 s is what
		// the play test later runs past.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(copy), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy), new ShadowMediaPlayer.MediaInfo(1000, 0));
		view(R.id.makeaudio_sliding).performClick();
		// The pick is answered only once the screen has started its request for a result.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		pick(Uri.fromFile(file), song);
		assertEquals(View.VISIBLE, view(R.id.makeaudio_musiclayout).getVisibility());
		waitUntil(() -> header(R.id.upload).getVisibility() == View.VISIBLE);
		return song;
	}

	/** Uploads the feel and waits for the own profile that opens then, with this many feels. */
	private void upload(int feels) {
		waitUntil(() -> header(R.id.upload).getVisibility() == View.VISIBLE);
		header(R.id.upload).performClick();
		waitUntil(() -> screen() instanceof ProfileFragment && screen().getView() != null && feelsOf(userID).size() == feels);
		ListView grid = view(R.id.ptr_listview);
		// Waits until the pictures have loaded; the right one counts only once a second feel
		// exists.
		waitUntil(() -> grid.getChildCount() == 1 && middle(grid, R.id.feelimageleft) != 0
				&& (feels == 1 || middle(grid, R.id.feelimageright) != 0));
		assertEquals(View.VISIBLE, view(R.id.rlFeelsPlaceholder).getVisibility());
	}

	/** The colour in the middle of the grid's picture, 0 while there is none. */
	private static int middle(ListView grid, int image) {
		Drawable shown = ((ImageView) grid.getChildAt(0).findViewById(image)).getDrawable();
		return shown instanceof BitmapDrawable ? middle(((BitmapDrawable) shown).getBitmap()) : 0;
	}

	@Test
	public void aFeelOfAGalleryPhotoWithAnEffectAndAMusicSliceShowsInTheOwnProfile() throws Exception {
		// The make-feel button is clicked only once it has a listener, which it gets after the
		// profile has loaded.
		activity.getMenuFragment().getView().findViewById(R.id.profile).performClick();
		waitUntil(() -> activity.getContent() instanceof ProfileFragment && activity.getContent().getView() != null
				&& activity.getContent().getView().findViewById(R.id.btnMakefeels).hasOnClickListeners());
		activity.getContent().getView().findViewById(R.id.btnMakefeels).performClick();
		waitUntil(() -> activity.getContent() instanceof MakeFeelFragment2);
		Bitmap effect = photoWithEffect();

		// a song, dropped and picked again
		pickSong();
		view(R.id.cancel_musiclayout).performClick();
		waitUntil(() -> header(R.id.upload).getVisibility() != View.VISIBLE);
		byte[] song = pickSong();

		// a slice from the song's end holds no sound: it is not uploaded
		SeekBar start = view(R.id.sbSongLenght);
		// With the slice start at the end no frames remain to read, so the upload fails with a
		// toast and the backend stays empty.
		start.setProgress(start.getMax());
		header(R.id.upload).performClick();
		waitForRequests();
		assertEquals("The sound could not be read", ShadowToast.getTextOfLatestToast());
		assertTrue(feelsOf(userID).isEmpty());
		start.setProgress(0);

		// the preview plays again after it has ended on its own
		waitUntil(() -> header(R.id.play).getVisibility() == View.VISIBLE);
		header(R.id.play).performClick();
		// Two seconds of main-looper time run past the 1 s preview, so it ends by itself.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		header(R.id.stop).performClick();
		waitUntil(() -> header(R.id.play).getVisibility() == View.VISIBLE);
		header(R.id.play).performClick();
		// The private player mp is read to prove that the second play really started.
		assertTrue(((android.media.MediaPlayer) field(MakeFeelAudioPlayer.getInstance(), "mp")).isPlaying());
		header(R.id.stop).performClick();

		upload(1);
		assertEquals("One feel", text(R.id.profileuserfeelfels));
		List<FeelDetails> feels = feelsOf(userID);
		// the default slice: the first 6 s, 250 frames
		assertArrayEquals(Arrays.copyOfRange(song, 0, 250 * CheapSoundFileTest.MP3_FRAME), download("voiceservice.aspx", feels.get(0).getVoiceID()));
		byte[] picture = download("imageservice.aspx", feels.get(0).getPictureID());
		Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length);
		assertEquals(uploaded.getWidth(), uploaded.getHeight());
		// The uploaded picture is square, and its centre matches the effect bitmap at 400, 300,
		// the centre of the 800 by 600 photo.
		assertEquals(effect.getPixel(400, 300), uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2));
		assertEquals(middle(uploaded), middle((ListView) view(R.id.ptr_listview), R.id.feelimageleft));

		// a second feel from the header's camera shows beside the first
		header(R.id.camera).performClick();
		waitUntil(() -> activity.getContent() instanceof MakeFeelFragment2);
		photoWithEffect();
		pickSong();
		upload(2);
		assertEquals("2 feels", text(R.id.profileuserfeelfels));
	}

	@Test
	public void aVoiceIsRecordedInsteadOfMusicPlayedBackAndUploaded() throws Exception {
		header(R.id.camera).performClick();
		waitUntil(() -> activity.getContent() instanceof MakeFeelFragment2);
		photoWithEffect();

		// music first, then back to the microphone
		pickSong();
		view(R.id.cancel_musiclayout).performClick();
		assertEquals(View.VISIBLE, view(R.id.makeaudio_miclayout).getVisibility());

		final ProgressBar progress = (ProgressBar) view(R.id.makeaudio_progress);
		view(R.id.makeaudio_take).performClick();
		// The AudioManager holds a recorder object that itself holds the MediaRecorder, hence the
		// two reflective reads.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(field(AudioManager.getInstance(), "recorder"), "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		String path = SoundFileHelper.getAudioFilename(false);
		// A progress of at least 3 shows that the recording timer is running.
		waitUntil(() -> progress.getProgress() >= 3);
		// no upload before the voice is there
		assertTrue(header(R.id.upload).getVisibility() != View.VISIBLE);

		// what the microphone took
		byte[] voice = getClass().getResourceAsStream("/com/norlefen/feelit/environment/audio/sound/soundfile/tone.m4a").readAllBytes();
		// The bytes are in place before the second take stops the recording and the screen reads
		// the file.
		Files.write(new File(path).toPath(), voice);
		view(R.id.makeaudio_take).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		// The shadow player is given a 2 s duration for the recording path before playback is
		// tried.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
		waitUntil(() -> header(R.id.play).getVisibility() == View.VISIBLE);
		header(R.id.play).performClick();
		waitUntil(() -> header(R.id.stop).getVisibility() == View.VISIBLE);
		header(R.id.stop).performClick();
		waitUntil(() -> header(R.id.play).getVisibility() == View.VISIBLE);

		upload(1);
		// The uploaded voice must be the recorded file unchanged, with no slicing.
		assertArrayEquals(voice, download("voiceservice.aspx", feelsOf(userID).get(0).getVoiceID()));
	}
}
