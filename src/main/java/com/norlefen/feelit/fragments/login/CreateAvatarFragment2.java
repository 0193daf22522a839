/*
 * Builds a square photo editor for picking a new avatar, fed either by a live camera preview or by
 * an image chosen through a system picker. The shared done button in the activity's action bar is
 * rebound at each stage: before a photo exists or after a retake it saves a null avatar, and once
 * `setPhoto` runs it saves the zoomed crop of the shown image. Choosing to browse removes the
 * preview from its holder, and `onActivityResult` either shows the chosen image or puts the same
 * preview back. Every path to done sets the shared `Enviroment` flags and pops back on the stack.
 */
package com.norlefen.feelit.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.fragmentmanager.FeelitActivity;
import com.norlefen.feelit.fragments.makefeel.CameraPreview;
import com.norlefen.feelit.fragments.makefeel.TakeButton;
import com.norlefen.feelit.fragments.uicomponents.FadeButton;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.BitmapUtils;
import com.norlefen.feelit.utils.UIHelper;
import com.ortiz.touch.TouchImageView;

public class CreateAvatarFragment2 extends BaseFeelitContentFragment {

	private RelativeLayout photoHolder;
	private RelativeLayout previewHolder;
	private CameraPreview preview;
	private TakeButton takepic;
	private FadeButton done;
	private TouchImageView photo;
	private ImageView flashlight;
	private View myFragmentView;
	private LayoutInflater inflater;
	private LinearLayout statuslayout;
	private float width;
	private float actionbarheight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		oc = new Overlay(getActivity());
		done = Enviroment.getActivity().done;
		done.setAlpha(1f);
		Enviroment.getActivity().setActionBar(ActionBarState.AVATAR);
		Enviroment.getActivity().makefeelcancel
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Enviroment.getActivity().removeContent();
					}
				});

		AppTracker.getInstance().trackPage("Feelit/Social/Create Avatar");

		this.myFragmentView = inflater.inflate(R.layout.layout_createavatar,
				container, false);

		photo = (TouchImageView) myFragmentView
				.findViewById(R.id.makefeel_photo);
		photoHolder = (RelativeLayout) myFragmentView
				.findViewById(R.id.makefeel_photoholder);
		statuslayout = (LinearLayout) myFragmentView
				.findViewById(R.id.statuslayout);

		// Usable height is the configured height minus the navigation bar plus the status bar; the
		// photo area is a square of the screen width, so the status area takes what remains below
		// the action bar, e.g. 1800 - 1080 - 144 = 576.
		float height = Float
				.parseFloat(Enviroment.settings.get("height"))
				- UIHelper.getNavigationBarHeight(this.getActivity())
				+ UIHelper.getStatusBarHeight(this.getActivity());
		width = Float.parseFloat(Enviroment.settings.get("width"));
		actionbarheight = getResources().getDimension(R.dimen.actiobar_heigth);
		int margin = (int) ((height - width - actionbarheight) * 0.27f);
		statuslayout.getLayoutParams().height = (int) (height - width - actionbarheight);

		// Holder and image are both forced to `width` tall so the photo area is square.
		photoHolder.getLayoutParams().height = (int) (width);
		photo.getLayoutParams().height = (int) (width);

		ImageView browsephoto = (ImageView) myFragmentView
				.findViewById(R.id.takepicture_browse);
		browsephoto.setImageBitmap(UIHelper.getFirstThumbnail(getActivity()));
		browsephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The preview is taken out while the picker is open; `onActivityResult` re-adds
				// this same `preview` object if nothing is chosen.
				previewHolder.removeAllViews();
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// give the intent the image MIME type
				i.setType("image/*");

				// let the user pick the app to browse with
				Intent chooser = Intent.createChooser(i, "Browse photo");
				// keep the chooser out of the history stack
				chooser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(chooser, FeelitActivity.PHOTO_TAKED);
			}
		});
		previewHolder = (RelativeLayout) myFragmentView
				.findViewById(R.id.makefeel_surface);
		preview = new CameraPreview(getActivity());
		previewHolder.addView(preview);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) preview
				.getLayoutParams();
		// The camera surface is taller than the square, so it is shifted up by half the excess and
		// down by the action bar, e.g. surface 1280, width 720, action bar 144 gives -280 + 144 =
		// -136.
		layoutParams.topMargin = (int) (-((preview.getSurfaceHeight() - width) / 2f) + actionbarheight);
		takepic = (TakeButton) myFragmentView.findViewById(R.id.takepicture_take);
		takepic.setType("photo");
		takepic.setTakeOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The button leaves take mode before capture starts; the JPEG bytes arrive later
				// in the callback, are decoded to a bitmap and shown through `setPhoto`.
				takepic.setTake(false);
				Camera.PictureCallback jpegHook = new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						setPhoto(BitmapUtils.getBitmapfromByteArray(data));
					}
				};

				preview.getCamera().takePicture(null, null, jpegHook);
			}

		});

		takepic.setRetakeOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the preview of the taken photo gives up its camera to the new one
				previewHolder.removeAllViews();
				preview = new CameraPreview(getActivity());
				previewHolder.addView(preview);
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) preview
						.getLayoutParams();
				layoutParams.topMargin = (int) (-((preview.getSurfaceHeight() - width) / 2f) + actionbarheight);

				// Going back to take mode hides the still image and disables its touch, then the
				// done button is reset so it no longer saves the previous crop.
				takepic.setTake(true);
				photo.setTouchDisabled(true);
				photo.setVisibility(View.GONE);
				preview.changeCamera();
				done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Enviroment.avatarChanged = true;
						Enviroment.avatar = null;
						Enviroment.needReloadOnNavigateBack=true;
						Enviroment.getActivity().backOnStack();
					}
				});
			}

		});

		takepic.setTake(true);

		ImageView switchcam = (ImageView) myFragmentView
				.findViewById(R.id.takepicture_switchcam);
		flashlight = (ImageView) myFragmentView
				.findViewById(R.id.takepicture_flash);

		switchcam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances to the next camera index and wraps to 0 after the last, e.g. with 2
				// cameras 0 becomes 1 and 1 becomes 0; an index past the last falls to 1. A device
				// with one camera is left unchanged.
				int selectedCameraId = Enviroment.selectedCameraId;
				int cameras = Camera.getNumberOfCameras();

				if (cameras != 1) {
					int needSelectedCameraId = (selectedCameraId < cameras - 1) ? selectedCameraId + 1
							: (selectedCameraId == cameras - 1) ? 0 : 1;
					Enviroment.selectedCameraId = needSelectedCameraId;
					preview.changeCamera();
				}
			}
		});

		flashlight.setImageResource(R.drawable.flashlighticon_aut);
		flashlight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Cycles auto, on, off, back to auto, storing the mode in
				// `Enviroment.flashlightStatus` before the preview applies it; any other stored
				// value leaves everything unchanged.
				if(Enviroment.flashlightStatus.equals("auto")){
					flashlight.setImageResource(R.drawable.flashlighticon_on);
					Enviroment.flashlightStatus = "on";
					preview.setFlashLight();
				}else if(Enviroment.flashlightStatus.equals("on")){
					flashlight.setImageResource(R.drawable.flashlighticon_off);
					Enviroment.flashlightStatus = "off";
					preview.setFlashLight();
					
				}else if(Enviroment.flashlightStatus.equals("off")){
					flashlight.setImageResource(R.drawable.flashlighticon_aut);
					Enviroment.flashlightStatus = "auto";
					preview.setFlashLight();
				}
			}
		});

		// Initial binding: with no photo yet, done records a changed avatar with a null bitmap.
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.avatarChanged = true;
				Enviroment.avatar = null;
				Enviroment.needReloadOnNavigateBack=true;
				Enviroment.getActivity().backOnStack();
			}
		});

		return myFragmentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FeelitActivity.PHOTO_TAKED) {
			if (resultCode == Activity.RESULT_OK) {
				// `data` is dereferenced only on RESULT_OK, where the picked image's URI is
				// decoded into the editor.
				setPhoto(BitmapUtils.getBitmapfromUri(getActivity(),
						data.getData()));
			} else {
				// no photo chosen: the camera preview removed for the picker is shown again
				previewHolder.addView(preview);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the bitmap centered at default zoom, leaves take mode and enables pan and zoom, then
	 * rebinds done so it saves the currently zoomed part of the image instead of null.
	 */
	private void setPhoto(final Bitmap bitmap) {
		photo.setVisibility(View.VISIBLE);
		photo.setScrollPosition(0.5f, 0.5f);
		photo.setBackgroundResource(R.color.makefeel_layoutbg);
		photo.setImageBitmap(bitmap);
		photo.resetZoom();
		takepic.setTake(false);
		photo.setTouchDisabled(false);
		
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.avatarChanged = true;
				Enviroment.avatar = photo.getZoomedBitmap();
				Enviroment.needReloadOnNavigateBack=true;
				Enviroment.getActivity().backOnStack();
			}
		});

	}

	@Override
	public void reload() {
	}

	@Override
	public void setAbTitleOnNavigatedBack() {
		
	}
}
