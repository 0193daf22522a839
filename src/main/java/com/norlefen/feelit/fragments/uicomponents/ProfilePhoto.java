/*
 * Frame holding one center-cropped ImageView that shows an avatar from one of three sources: the
 * shared Enviroment.avatar bitmap, a bitmap just chosen on the form, or an image downloaded by id.
 * The bitmap paths write through Enviroment.avatar, so what is shown is also what the form sends.
 * The id path fills only the view and leaves Enviroment.avatar untouched.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.ScreenHelper;

/**
 * The round avatar picture of the registration and profile forms. On the own forms it stands for
 * Enviroment.avatar, the picture that is sent with the form; a tap on it opens the avatar screen.
 */
public class ProfilePhoto extends FrameLayout {

	private ImageView photo;

	public ProfilePhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
		// a plain grey field marks the picture's place while there is none
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.loginedittextstroke));
		}
		// The image view fills the whole frame; CENTER_CROP fills it without distortion and trims
		// the longer side.
		photo = new ImageView(context);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows Enviroment.avatar, or nothing when it is null.
	 */
	public void addImage() {
		photo.setImageBitmap(Enviroment.getCroppedBitmap(Enviroment.avatar));
	}

	/**
	 * Takes the bitmap as the form's avatar and shows it.
	 */
	public void addImage(Bitmap bitmap) {
		// The shared field is set first, so a later addImage() on any ProfilePhoto shows this same
		// bitmap.
		Enviroment.avatar = bitmap;
		addImage();
	}

	/**
	 * Loads a member's avatar from the image service.
	 */
	public void addImage(String avatarID) {
		ScreenHelper screenHelper = ScreenHelper.getInstance(getContext());
		// The download size is worked out from the screen width and the LARGE_AVATAR share. The
		// CacheImageView is created only for its effect on photo and is not kept.
		new CacheImageView(true, getContext(), photo, avatarID, false, screenHelper.getScreenWidthForImageDownload(), screenHelper.getPercentsForImageDownload(FeelitImageSize.LARGE_AVATAR), true);
	}

	/**
	 * Someone else's picture: it only shows, a tap does nothing.
	 */
	public void setOtherProfile() {
		setClickable(false);
	}
}
