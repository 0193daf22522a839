/*
 * Runs the feel-making screen as a small state machine held in state. CAPTURE_PHOTO shows a live
 * CameraPreview, CHANGE_EFFECT a photo in a zoomable square with effect thumbnails and the mic
 * panel, and BROWSE_AUDIO the music editor after a file was picked. The photo, voice and music
 * flags live in a FeelObject whose setters report whether upload may show. The header's play,
 * stop, upload and cancel buttons belong to the activity and are rewired by this screen and its
 * editors. Upload sends the sound, the zoomed picture and the GPS position when known.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.FeelVoiceType;
import com.norlefen.feelit.communication.objects.Feel;
import com.norlefen.feelit.communication.objects.GPSPositionWithDetails;
import com.norlefen.feelit.communication.requests.UploadFeelRequest;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.audio.AudioManager;
import com.norlefen.feelit.environment.audio.MakeFeelAudioPlayer;
import com.norlefen.feelit.environment.audio.sound.SoundFileHelper;
import com.norlefen.feelit.environment.audio.sound.SoundFileMaker;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.fragmentmanager.FeelitActivity;
import com.norlefen.feelit.fragments.profile.ProfileFragment;
import com.norlefen.feelit.fragments.uicomponents.FadeButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitSlidingButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitSlidingButtonListener;
import com.norlefen.feelit.fragments.uicomponents.FeelitSlidingButtonStatus;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.Base64Converter;
import com.norlefen.feelit.utils.BitmapUtils;
import com.norlefen.feelit.utils.UIHelper;
import com.ortiz.touch.TouchImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import pe.phantasia.Amaro;
import pe.phantasia.EarlyBird;
import pe.phantasia.LomoFi;

/**
 * Makes a feel: a photo from the camera or the gallery, an effect on it, then a voice recorded
 * with the microphone or a slice of a music file, and the upload. Afterwards the own profile
 * opens, showing the new feel.
 */
public class MakeFeelFragment2 extends BaseFeelitContentFragment implements CameraChangeListener,
		EffectColorFilterCallback, FeelitSlidingButtonListener {

	/**
	 * The next request code after the photo picker's, so onActivityResult can tell the two pickers
	 * apart.
	 */
	private static final int MUSIC_PICKED = FeelitActivity.PHOTO_TAKED + 1;
	private static final String LABEL = "Make a feel";

	private View myFragmentView;
	private RelativeLayout previewHolder;
	private CameraPreview preview;
	private TouchImageView photo;
	private TakeButton takepic;
	private ListView effects;
	private FeelitSlidingButton sliding;
	private FeelObject feel;
	private AudioEditor audioEditor;
	private MusicEditor musicEditor;
	/**
	 * Read by setAbTitleOnNavigatedBack to restore the header that matches the current step.
	 */
	private MakeFeelState state;
	// the photo without effect
	private Bitmap original;
	/**
	 * Screen width in px, used as the side of the photo square and to place the preview.
	 */
	private float width;
	private float actionbarheight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FeelitActivity act = Enviroment.getActivity();
		oc = new Overlay(getActivity());
		AppTracker.getInstance().trackPage("Feelit/Social/Make feel/Take Photo");
		// Registers as the camera switch listener. onDestroyView clears it only if it is still
		// this screen.
		Enviroment.cameraCahngeCallbackListener = this;
		feel = new FeelObject();
		state = MakeFeelState.CAPTURE_PHOTO;
		act.setActionBar(ActionBarState.CAMERA_OPTIONS_QUIT, LABEL);

		myFragmentView = inflater.inflate(R.layout.layout_makefeelfragment, container, false);
		photo = (TouchImageView) myFragmentView.findViewById(R.id.makefeel_photo);
		effects = (ListView) myFragmentView.findViewById(R.id.makefeel_effects);

		// the photo is a square as wide as the screen under the header, the panels fill the rest
		float height = Float.parseFloat(Enviroment.settings.get("height"))
				- UIHelper.getNavigationBarHeight(act) + UIHelper.getStatusBarHeight(act);
		width = Float.parseFloat(Enviroment.settings.get("width"));
		actionbarheight = getResources().getDimension(R.dimen.actiobar_heigth);
		// For example, an adjusted height of 1920, a width of 1080 and a header of 168 leave 1920
		// - 1080 - 168 = 672 px for the panels.
		myFragmentView.findViewById(R.id.statuslayout).getLayoutParams().height = (int) (height - width - actionbarheight);
		myFragmentView.findViewById(R.id.makefeel_photoholder).getLayoutParams().height = (int) width;
		photo.getLayoutParams().height = (int) width;

		previewHolder = (RelativeLayout) myFragmentView.findViewById(R.id.makefeel_surface);
		addPreview();

		ImageView browse = (ImageView) myFragmentView.findViewById(R.id.takepicture_browse);
		browse.setImageBitmap(UIHelper.getFirstThumbnail(act));
		browse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick("image/*", "Browse photo", FeelitActivity.PHOTO_TAKED);
			}
		});

		takepic = (TakeButton) myFragmentView.findViewById(R.id.takepicture_take);
		takepic.setType("photo");
		takepic.setTakeOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takepic.setTake(false);
				// takePicture delivers the JPEG bytes to its third callback. setPhoto shows the
				// decoded bitmap and ignores a null result.
				preview.getCamera().takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						setPhoto(BitmapUtils.getBitmapfromByteArray(data));
					}
				});
			}
		});
		takepic.setRetakeOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retake();
			}
		});
		takepic.setTake(true);

		// The flashlight button sits in the activity's custom action bar view, not in this layout.
		final FadeButton flashlight = (FadeButton) act.getSupportActionBar().getCustomView().findViewById(R.id.flashlight);
		showFlashlight(flashlight);
		flashlight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// auto, on, off, then auto again
				Enviroment.flashlightStatus = Enviroment.flashlightStatus.equals("auto") ? "on"
						: Enviroment.flashlightStatus.equals("on") ? "off" : "auto";
				showFlashlight(flashlight);
				// The new mode applies at once to an open camera. With no camera open, it is
				// applied when the next one opens, since open calls setFlashLight.
				preview.setFlashLight();
			}
		});

		// Shares the activity's header buttons and the same FeelObject, so the recording and
		// upload state stay consistent between the panels.
		audioEditor = new AudioEditor(myFragmentView, act.play, act.stop, act.upload, feel);
		sliding = (FeelitSlidingButton) myFragmentView.findViewById(R.id.makeaudio_sliding);
		sliding.setOnSlidingButtonListener(this);
		sliding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap toggles the sliding button, and a change to FOLDER opens the music picker
				// through onFeelSlidinButtonStatusChanged.
				sliding.ChangeState();
			}
		});

		act.upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		act.makefeelcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel in the header goes back to the camera, keeping the chosen sound.
				retake();
			}
		});

		return myFragmentView;
	}

	/**
	 * The header's flashlight button shows Enviroment.flashlightStatus as an icon beside its label.
	 */
	private void showFlashlight(FadeButton flashlight) {
		Drawable icon = getResources().getDrawable(Enviroment.flashlightStatus.equals("on") ? R.drawable.flashlighticon_on
				: Enviroment.flashlightStatus.equals("off") ? R.drawable.flashlighticon_off : R.drawable.flashlighticon_aut);
		// For example, a text size of 24 px gives a 48 px square icon.
		int size = (int) (flashlight.getTextSize() * 2);
		icon.setBounds(0, 0, size, size);
		flashlight.setCompoundDrawables(icon, null, null, null);
	}

	/**
	 * A new camera preview, placed so that its middle shows through the photo square.
	 */
	private void addPreview() {
		// Removing the old preview destroys its surface, which releases its camera before the new
		// preview's surface opens one.
		previewHolder.removeAllViews();
		preview = new CameraPreview(getActivity());
		previewHolder.addView(preview);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
		// Centres the 4:3 preview on the square. For example, a width of 1080 gives a 1440 px
		// preview, so topMargin is -(1440 - 1080) / 2 = -180 plus the header height.
		layoutParams.topMargin = (int) (-((preview.getSurfaceHeight() - width) / 2f) + actionbarheight);
	}

	private void pick(String type, String title, int requestCode) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType(type);
		// The chooser's result comes back to onActivityResult under requestCode.
		startActivityForResult(Intent.createChooser(i, title), requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FeelitActivity.PHOTO_TAKED && resultCode == Activity.RESULT_OK) {
			setPhoto(BitmapUtils.getBitmapfromUri(getActivity(), data.getData()));
		}
		// For music, the sliding button returns to the mic on any result, cancel included, and
		// only a successful pick opens the file.
		if (requestCode == MUSIC_PICKED) {
			sliding.showMic();
			if (resultCode == Activity.RESULT_OK) {
				openMusic(data.getData());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The photo is taken: it shows in the square, where it can be zoomed and moved, and the
	 * effects and the sound panels take the place of the camera buttons.
	 */
	private void setPhoto(Bitmap bitmap) {
		// A failed decode leaves the screen unchanged.
		if (bitmap == null) {
			return;
		}
		// Removing the preview releases the camera while the photo is edited, and retake adds a
		// new preview.
		previewHolder.removeAllViews();
		original = bitmap;
		photo.setVisibility(View.VISIBLE);
		photo.setImageBitmap(bitmap);
		// Each new photo starts centred and unzoomed.
		photo.setScrollPosition(0.5f, 0.5f);
		photo.resetZoom();
		photo.setTouchDisabled(false);
		takepic.setTake(false);

		// Thumbnails are 128 px wide and keep the aspect ratio. For example, 4000 by 3000 gives
		// 128 * 3000 / 4000 = 96 px high.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 128, 128 * bitmap.getHeight() / bitmap.getWidth(), true);
		EffectAdapter adapter = new EffectAdapter(getActivity(), R.layout.uielement_effectitem, Arrays.asList(
				new EffectItem("Normal", Effects.NONE, thumb), new EffectItem("Amaro", Effects.AMARO, thumb),
				new EffectItem("EarlyBird", Effects.EARLYBIRD, thumb), new EffectItem("LomoFi", Effects.LOMOFI, thumb)), null);
		adapter.setEffectColotFilterCallbackListener(this);
		effects.setAdapter(adapter);
		myFragmentView.findViewById(R.id.makefeel_capturelayout).setVisibility(View.GONE);
		myFragmentView.findViewById(R.id.makefeel_editlayout).setVisibility(View.VISIBLE);

		state = MakeFeelState.CHANGE_EFFECT;
		AppTracker.getInstance().trackPage("Feelit/Social/Make feel/Record Audio");
		Enviroment.getActivity().setActionBar(ActionBarState.MAKE_FEEL);
		// Upload fades in only when setting the picture makes the feel ready.
		if (feel.setPicture(bitmap)) {
			Enviroment.getActivity().upload.setFadein();
		}
	}

	/**
	 * Back to the camera; a voice or music already chosen stays.
	 */
	private void retake() {
		// Clearing original makes effect threads that are still running discard their results.
		original = null;
		feel.setPicture(null);
		photo.setVisibility(View.GONE);
		photo.setTouchDisabled(true);
		myFragmentView.findViewById(R.id.makefeel_editlayout).setVisibility(View.GONE);
		myFragmentView.findViewById(R.id.makefeel_capturelayout).setVisibility(View.VISIBLE);
		addPreview();
		takepic.setTake(true);
		state = MakeFeelState.CAPTURE_PHOTO;
		Enviroment.getActivity().setActionBar(ActionBarState.CAMERA_OPTIONS_QUIT, LABEL);
	}

	@Override
	public void onAddColorFilter(final Effects id) {
		// Captured before the thread starts, so the check below compares against the bitmap the
		// filter worked on.
		final Bitmap source = original;
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Ids other than AMARO and EARLYBIRD run LomoFi.
				final Bitmap filtered = id == Effects.AMARO ? new Amaro().transform(source)
						: id == Effects.EARLYBIRD ? new EarlyBird().transform(source) : new LomoFi().transform(source);
				// The filtered bitmap is applied on the UI thread, since views may change only
				// there.
				Enviroment.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// unless the photo was taken again meanwhile
						if (source == original) {
							photo.setImageBitmap(filtered);
							feel.setPicture(filtered);
						}
					}
				});
			}
		};
		// A daemon thread does not keep the process alive if it is still filtering when the app
		// goes.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void onRemoveColorFilter() {
		// Restores the unfiltered photo both in the view and in what gets uploaded.
		photo.setImageBitmap(original);
		feel.setPicture(original);
	}

	@Override
	public void onFeelSlidinButtonStatusChanged(FeelitSlidingButton button, FeelitSlidingButtonStatus status) {
		if (status == FeelitSlidingButtonStatus.FOLDER) {
			pick("audio/*", "Choose music", MUSIC_PICKED);
		}
	}

	/**
	 * Copies the picked music into the cache under its own extension (the cutter and the
	 * metadata reader need a file), then opens the music panel on it.
	 */
	private void openMusic(Uri uri) {
		// The last path segment is the fallback name when the provider gives no display name.
		String name = uri.getLastPathSegment();
		Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		// Keeps only the extension: "song.mp3" becomes "Music.mp3". A name without a dot gives
		// lastIndexOf -1, which max turns into 0, so "track" becomes "Musictrack".
		File music = new File(getActivity().getCacheDir(), "Music" + name.substring(Math.max(0, name.lastIndexOf('.'))));
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(music);
			copy(in, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy leaves the previous music editor and state unchanged.
			return;
		}

		// Any playback stops before the music editor is given the header buttons.
		AudioManager.getInstance().stopAudio();
		FeelitActivity act = Enviroment.getActivity();
		musicEditor = new MusicEditor(getActivity(), name, music.getPath(), myFragmentView, act.play, act.stop,
				act.upload, feel, audioEditor);
		state = MakeFeelState.BROWSE_AUDIO;
		if (feel.setMusic(true)) {
			act.upload.setFadein();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			// Reads until read returns no bytes. Only the input is closed here, so callers close
			// or keep using the output.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Sends the visible part of the picture with the music slice, or else the recording.
	 */
	private void upload() {
		// Playback from both players stops before the upload.
		MakeFeelAudioPlayer.getInstance().stop();
		AudioManager.getInstance().stopAudio();
		oc.show("Uploading");

		// The defaults describe a recorded voice, whose file is sent as M4A.
		String path = SoundFileHelper.getAudioFilename(false);
		FeelVoiceType voiceType = FeelVoiceType.M4A;
		Feel newFeel = new Feel();
		try {
			if (feel.isMusic()) {
				// With music, the slice is written first, and its file type picks both the path
				// and the voice type. A type that matches no FeelVoiceType name leaves M4A.
				if (!musicEditor.saveFile()) {
					throw new IOException("The music slice was not saved");
				}
				String filetype = SoundFileMaker.getInstance().getCurrentFileType();
				path = SoundFileHelper.getMediaFilename(false, filetype);
				for (FeelVoiceType type : FeelVoiceType.values()) {
					if (type.getName().equals(filetype)) {
						voiceType = type;
					}
				}
			}
			ByteArrayOutputStream voice = new ByteArrayOutputStream();
			// The whole sound file is read into memory and sent as one base64 string without line
			// breaks.
			copy(new FileInputStream(path), voice);
			newFeel.setVoice(Base64.encodeToString(voice.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			e.printStackTrace();
			oc.hide();
			Toast.makeText(getActivity(), "The sound could not be read", Toast.LENGTH_LONG).show();
			return;
		}
		// Only the zoomed, visible part of the photo is sent, not original.
		newFeel.setPicture(Base64Converter.encodeTobase64(photo.getZoomedBitmap()));
		// The position is optional, and without GPS the feel carries none.
		if (Enviroment.isGpsPositionAvailabled()) {
			GPSPositionWithDetails position = new GPSPositionWithDetails();
			position.setLat(Enviroment.getGpsPosition().getLat());
			position.setLon(Enviroment.getGpsPosition().getLon());
			position.setAlt(Enviroment.getGpsPosition().getAlt());
			newFeel.setPosition(position);
		}

		UploadFeelRequest request = new UploadFeelRequest();
		request.setFeel(newFeel);
		request.setVoiceType(voiceType);
		new ServiceInvocationOperation("UploadFeelRequest", "", "", this, request, false).execute();
	}

	public void handleUploadFeelRequest(ServiceResponse _response) {
		oc.hide();
		// the own profile opens with its counts and the new feel
		Enviroment.getActivity().switchContent(new ProfileFragment());
	}

	@Override
	public void changeCamera(int cameraId) {
		// The id argument is not used, and the preview reopens on Enviroment.selectedCameraId.
		preview.changeCamera();
	}

	@Override
	public void onDestroyView() {
		// Both players and any recording stop, so none keeps running after this screen's views are
		// gone.
		MakeFeelAudioPlayer.getInstance().stop();
		AudioManager.getInstance().stopAudio();
		AudioManager.getInstance().stopRecAudio();
		// Cleared only if no newer make-feel screen has registered itself meanwhile.
		if (Enviroment.cameraCahngeCallbackListener == this) {
			Enviroment.cameraCahngeCallbackListener = null;
		}
		super.onDestroyView();
	}

	@Override
	public void reload() {
	}

	@Override
	public void setAbTitleOnNavigatedBack() {
		if (state == MakeFeelState.CAPTURE_PHOTO) {
			Enviroment.getActivity().setActionBar(ActionBarState.CAMERA_OPTIONS_QUIT, LABEL);
		} else {
			Enviroment.getActivity().setActionBar(ActionBarState.MAKE_FEEL);
			// Setting the same picture again re-checks readiness, so upload shows again after the
			// header was rebuilt.
			if (feel.setPicture(feel.getPicture())) {
				Enviroment.getActivity().upload.setFadein();
			}
		}
	}
}
