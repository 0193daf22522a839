/*
 * A toggle button used as one segment of a filter selector. Its background follows its position in
 * the row, the text color follows the checked state, and becoming checked notifies a registered
 * FeedFilterChangerListener. Every constructor applies the same side padding and match-parent by
 * 29dp LinearLayout params. Only the XML constructor also reads the font attribute.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.utils.FontStyle;

public class FeelitFilterChangeButton extends ToggleButton
{
	private Typeface tf;
	private String myText;
	private FeedFilterChangerListener feedChangeListener;

	public FeelitFilterChangeButton(Context context)
	{
		super(context);
		init(context);
	}

	public FeelitFilterChangeButton(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public FeelitFilterChangeButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.FeelitTextView, 0, 0);
		try {
			if (typedArray.getInteger(0, 0) == 1) {
				this.setTypeface(Enviroment.tf_medium, Typeface.NORMAL);
				this.tf = Enviroment.tf_medium;
			} else {
				this.setTypeface(Enviroment.tf_regular, Typeface.NORMAL);
				this.tf = Enviroment.tf_regular;
			}
		} finally {
			typedArray.recycle();
		}
	}

	/**
	 * Layout params set here hold for buttons created in code. For XML-inflated buttons, the
	 * parent's params replace them when the view is added.
	 */
	private void init(Context context)
	{
		this.setPadding(Enviroment.convertDpToPixel(12), 0,
				Enviroment.convertDpToPixel(12), 0);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Enviroment.convertDpToPixel(29)));
	}

	/**
	 * Picks the state-list background for the segment's place: FIRST uses the left drawable, LAST
	 * the right, MIDDLE the middle and ALONE the center one. getLayoutParams must return
	 * LinearLayout params, as init sets them, or the cast throws. Setting the same params back for
	 * FIRST and MIDDLE requests a new layout pass.
	 */
	public void setPositionBehavior(FeelitFilterChangeButtonPosition position)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		switch (position) {
		case FIRST:
			this.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.feed_filter_btn_left_states));
			setLayoutParams(params);
			break;
		case LAST:
			this.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.feed_filter_btn_right_states));

			break;
		case MIDDLE:
			this.setBackgroundColor(Enviroment.getActivity().getResources()
					.getColor(R.color.feelfilterchangerseparator));
			this.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.feed_filter_btn_middle_states));
			setLayoutParams(params);
			break;
		case ALONE:
			this.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.feed_filter_btn_center_states));
			break;
		}
		setMyText();
	}

	private void setMyText()
	{
		if (myText == "") {
			myText = this.getText().toString();
		}
		this.setTextOn(myText);
		this.setTextOff(myText);
	}

	/**
	 * The bold variants pass Typeface.BOLD, so the platform applies or synthesizes bold on the
	 * shared face. Unlike the constructor, this does not update tf.
	 */
	public void setFontStyle(FontStyle fontStyle)
	{
		switch (fontStyle) {
		case MEDIUM:
			this.setTypeface(Enviroment.tf_medium);
			break;
		case REGULAR:
			this.setTypeface(Enviroment.tf_regular);
			break;
		case MEDIUM_BOLD:
			this.setTypeface(Enviroment.tf_medium, Typeface.BOLD);
			break;
		case REGULAR_BOLD:
			this.setTypeface(Enviroment.tf_regular, Typeface.BOLD);
			break;
		}
	}

	/**
	 * The listener fires each time true is passed, even when the button is already checked, and
	 * never on unchecking. A tap toggles through this method, so one tap both recolors and
	 * notifies. The CompoundButton constructor can call this before any listener is set, which the
	 * null check allows.
	 */
	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
		if (checked) {
			setTextColor(getResources().getColor(
					R.color.buttonfeedfilterchangerselectedtext));
			if (feedChangeListener != null) {
				feedChangeListener.onFilterChanged(this);
			}
		} else {
			setTextColor(getResources().getColor(
					R.color.buttonfeedfilterchangerunselectedtext));
		}
	}

	/**
	 * Holds a single listener: a later call replaces the earlier one, and null stops
	 * notifications.
	 */
	public void setOnFeedChangeListener(FeedFilterChangerListener fcl)
	{
		feedChangeListener = fcl;
	}
}
