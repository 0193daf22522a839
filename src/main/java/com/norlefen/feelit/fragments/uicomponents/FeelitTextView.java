/*
 * Sets one of the shared Enviroment typefaces from the XML attribute when inflated, and lets code
 * switch the typeface later with setFontStyle.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.utils.FontStyle;

/**
 * TextView in the Feelit fonts. The fontType attribute selects the typeface: 1 medium, anything
 * else regular.
 */
public class FeelitTextView extends TextView
{

	public FeelitTextView(Context context, AttributeSet attrs, int defStyle)
	{
		// This constructor and the one-argument one do not read fontType, so the view keeps the
		// default typeface until setFontStyle is called, as Overlay does.
		super(context, attrs, defStyle);
	}

	public FeelitTextView(Context context)
	{
		super(context);
	}

	public FeelitTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.FeelitTextView,
				0,
				0);
		try {
			// Index 0 is the first attribute of the FeelitTextView styleable. A missing attribute
			// gives the default 0, which falls through to regular.
			if (typedArray.getInteger(0, 0) == 1) {
				this.setTypeface(Enviroment.tf_medium);
			} else {
				this.setTypeface(Enviroment.tf_regular);
			}
		} finally {
			// recycle hands the TypedArray back for reuse; the finally makes it happen even if
			// setTypeface throws.
			typedArray.recycle();
		}
	}

	public void setFontStyle(FontStyle fs) {
		switch (fs) {
		case MEDIUM:
			this.setTypeface(Enviroment.tf_medium);
			break;
		case REGULAR:
			this.setTypeface(Enviroment.tf_regular);
			break;
		case MEDIUM_BOLD:
			// The two-argument setTypeface asks for bold and fakes it when the font has no bold
			// style.
			this.setTypeface(Enviroment.tf_medium, Typeface.BOLD);
			break;
		case REGULAR_BOLD:
			this.setTypeface(Enviroment.tf_regular, Typeface.BOLD);
			break;
		}
	}

}
