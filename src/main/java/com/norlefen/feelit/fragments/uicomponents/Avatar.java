/*
 * Inflates the uielement_avatar layout and adds it as this view's single child, keeping the
 * ImageView with id avatar so callers can set the picture through getAvatar.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlefen.feelit.R;

public class Avatar extends LinearLayout {

	private ImageView avatar;
	private LinearLayout layout;

	public Avatar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the root element's layout_ attributes from the XML
		// are not applied to the inflated layout.
		layout = (LinearLayout) layoutInflater.inflate(
				R.layout.uielement_avatar, null);
		avatar = (ImageView) layout.findViewById(R.id.avatar);

		addView(layout);
	}

	public ImageView getAvatar() {
		return avatar;
	}

}
