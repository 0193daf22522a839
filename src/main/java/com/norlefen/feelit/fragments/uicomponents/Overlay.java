/*
 * Keeps one lazily built dialog and its message view across calls, so show and hide can be called
 * again and again on the same instance.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norlefen.feelit.R;
import com.norlefen.feelit.utils.FontStyle;

/**
 * Full-screen "please wait" layer: a spinner and a message over the dimmed screen, shown as a
 * dialog. It is built on the first show, so a context that cannot show windows is fine as long as
 * only hide is called. hide may be called at any time and from any thread.
 */
public class Overlay {

	private Context ctx;
	private Dialog dialog;
	private FeelitTextView message;

	public Overlay(Context _ctx) {
		ctx = _ctx;
	}

	public void show() {
		show(null);
	}

	/**
	 * A second show while showing only changes the message.
	 */
	public void show(String text) {
		// dialog and message are built together, so message is non-null from here on.
		if (dialog == null) {
			LinearLayout layout = new LinearLayout(ctx);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setBackgroundColor(ctx.getResources().getColor(R.color.overlay));
			layout.addView(new ProgressBar(ctx));
			message = new FeelitTextView(ctx);
			message.setFontStyle(FontStyle.REGULAR);
			message.setTextColor(ctx.getResources().getColor(android.R.color.white));
			message.setGravity(Gravity.CENTER);
			layout.addView(message);

			// The translucent theme with no title lets the overlay colour of the layout cover the
			// whole screen while the screen below shows through.
			dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			// The back key cannot close it; only hide does.
			dialog.setCancelable(false);
			dialog.setContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		message.setText(text);
		// Null text hides the message so only the spinner is centered. For example, show() after
		// show("Saving") hides the old text.
		message.setVisibility(text == null ? View.GONE : View.VISIBLE);
		// The isShowing check keeps a repeated show from calling dialog.show again.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Dialog.dismiss hands itself over to the UI thread when called from another thread.
	 */
	public void hide() {
		// Before the first show there is no dialog, so hide does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
