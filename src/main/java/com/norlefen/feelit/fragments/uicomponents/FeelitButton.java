/*
 * A button whose font and pressed look come from layout attributes. Only the two-argument
 * constructor, the one layout inflation uses, reads the font attribute and wraps the background in
 * a pressed-state list. The other constructors keep the platform defaults.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.utils.FontStyle;

public class FeelitButton extends Button
{

	private Typeface tf;
	
	public FeelitButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FeelitButton(Context context)
	{
		super(context);
	}

	public FeelitButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Reuses the FeelitTextView styleable, so index 0 is the same font attribute that
		// FeelitEditText and FeelitFilterChangeButton read.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FeelitTextView,
				0,
				0);
		try {
			// font attribute: 1 selects the medium typeface, anything else the regular one
			if (typedArray.getInteger(0, 0) == 1) {
				this.setTypeface(Enviroment.tf_medium);
				this.tf = Enviroment.tf_medium;
			} else {
				this.setTypeface(Enviroment.tf_regular);
				this.tf = Enviroment.tf_regular;
			}
        } finally {
            typedArray.recycle();
        }
		// When pressed, the button draws its original background with a flat btnselector layer on
		// top; the flat layer comes from giving both gradient stops the same color. Every other
		// state shows the original background alone. The empty state set must be added last:
		// StateListDrawable uses the first entry that matches, and an empty set matches every
		// state.
		Drawable def = this.getBackground();
		int color = this.getResources().getColor(R.color.btnselector);
		GradientDrawable grd= new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {color,color});
		Drawable[] layers = new Drawable[]{def, grd};
		LayerDrawable res = new LayerDrawable(layers);
		StateListDrawable stat = new StateListDrawable();
		stat.addState(new int[] { android.R.attr.state_pressed }, res);
		stat.addState(new int[] { }, def);
		this.setBackgroundDrawable(stat);
	}
	
	/**
	 * Only the on-screen typeface changes, and tf keeps the constructor's choice. FontStyle values
	 * other than MEDIUM and REGULAR leave the font unchanged.
	 */
	public void setFontStyle(FontStyle fs) {
		switch (fs) {
		case MEDIUM:
			this.setTypeface(Enviroment.tf_medium);
			break;
		case REGULAR:
			this.setTypeface(Enviroment.tf_regular);
			break;
		}
	}

}
