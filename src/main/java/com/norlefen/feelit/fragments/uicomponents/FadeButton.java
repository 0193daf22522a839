/*
 * Button that, when built from XML, swaps its background for a state list that lays a solid
 * btnselector colour over the original background while it is pressed. setFadeout plays a fade-out
 * animation, then sets the button GONE and calls the callback. setFadein plays a fade-in animation
 * on a GONE button and makes it visible as the animation starts.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.norlefen.feelit.R;
import com.norlefen.feelit.utils.AnimationEndCallBack;

public class FadeButton extends Button{

	public FadeButton(Context _ctx){
		super(_ctx);
	}
	
	public FadeButton(Context _ctx, AttributeSet attrs) {
		super(_ctx, attrs);
		// Only the XML constructor builds this pressed overlay. The other constructors keep the
		// plain background.
		Drawable d = getBackground();
		int clr = this.getResources().getColor(R.color.btnselector);
		
		// Both gradient stops use the same colour, so the layer is a flat tint drawn over d.
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {clr, clr});
		
		LayerDrawable ld = new LayerDrawable(new Drawable[] {d, grad});
		
		StateListDrawable states = new StateListDrawable();
	    // A StateListDrawable uses the first state that matches, so the pressed state must be
	    // added before the empty set, which matches every state.
	    states.addState(new int[] {android.R.attr.state_pressed},
	        ld);
	    states.addState(new int[] { },
	        d);

		this.setBackgroundDrawable(states);
	}
	
	public FadeButton(Context _ctx, AttributeSet attrs, int defstyle){
		super(_ctx, attrs, defstyle);
	}
	
	/**
	 * cb is called only after the animation. If the button is not visible, it is set GONE at once
	 * and cb is never called.
	 */
	public void setFadeout(final AnimationEndCallBack cb){
		if (this.getVisibility() == View.VISIBLE){
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_icon_fadeout);
			this.startAnimation(anim);	
			
			Animation.AnimationListener al = new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					FadeButton.this.setVisibility(View.GONE);
					cb.AnimEnd();
				}
			};
			
			anim.setAnimationListener(al);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	public void setFadein(){
		// Runs only from GONE. A button that is already VISIBLE or INVISIBLE is left unchanged.
		if (this.getVisibility() == View.GONE){
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_icon_fadein);
			
			this.startAnimation(anim);
			
			anim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {
					FadeButton.this.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
				
			});
		}
	}
	
	
}
