package com.norlefen.feelit.fragments.makefeel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norlefen.feelit.R;

/**
 * @Class: MakeFeelButton
 * @Description: this button has only 2 states: pressed and not pressed.
 */
public class MakeFeelButton extends ImageView{
	private boolean mPressed = false;

	public MakeFeelButton(Context context) {
		super(context);
		init();
	}
	
	public MakeFeelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MakeFeelButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public boolean ismPressed() {
		return mPressed;
	}
	
	public void setmPressed(boolean mPressed) {
		// Only a real change recolors, so repeated calls do not restart the animation.
		if (this.mPressed != mPressed) {
			this.mPressed = mPressed;
			changeColor();
		}
	}
	
	private void init() {
		mPressed = false;
		// A view with no drawable yet has no tint to clear.
		changeColor();
	}
	
	private void changeColor() {
		Drawable myIcon = getDrawable();
		
		if (mPressed) {
			// Pressed: tints the icon green with MULTIPLY, plays the "on" animation, then stays at
			// 80% scale.
			if (myIcon != null) myIcon.setColorFilter(getResources().getColor(R.color.actionbarbggreen), PorterDuff.Mode.MULTIPLY);
			setImageDrawable(myIcon);
			
			Animation anim = AnimationUtils.loadAnimation( getContext(), R.anim.makefeelbutton_on );
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) { }
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// View animations do not keep their transform, so the shrunken scale is set
					// explicitly once the animation ends, unless released meanwhile.
					if (mPressed) {
						setScaleX(0.8f);
						setScaleY(0.8f);
					}
				}
			});
			startAnimation(anim);
		} else {
			if (myIcon != null) myIcon.clearColorFilter();
			setImageDrawable(myIcon);
			// Released: clears the tint and restores full scale.
			setScaleX(1f);
			setScaleY(1f);
		}
	}
}
