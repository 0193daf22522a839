/*
 * Adds fade-out and fade-in transitions to a label in the Feelit fonts, using the action bar icon
 * fade animations and switching between VISIBLE and GONE around them. Fade-out reports its end
 * through an AnimationEndCallBack so a caller can chain the next header change; fade-in reports
 * nothing.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norlefen.feelit.R;
import com.norlefen.feelit.utils.AnimationEndCallBack;

/**
 * Header label that can fade in or out like FadeButton.
 */
public class FadeTextView extends FeelitTextView{

	public FadeTextView(Context _ctx){
		super(_ctx);
	}
	
	public FadeTextView(Context _ctx, AttributeSet attrs) {
		super(_ctx, attrs);
	}
	
	public FadeTextView(Context _ctx, AttributeSet attrs, int defstyle){
		super(_ctx, attrs, defstyle);
	}
	
	/**
	 * Fades out only when VISIBLE, then sets GONE and calls cb. Otherwise it sets GONE straight
	 * away and cb is never called.
	 */
	public void setFadeout(final AnimationEndCallBack cb){
		if (this.getVisibility() == View.VISIBLE){
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_icon_fadeout);
			this.startAnimation(anim);
			
			// The listener is attached after startAnimation; it still gets its callbacks because
			// the animation only begins when the view next draws.
			anim.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE rather than INVISIBLE, so the label also gives up its space in the
					// header once it has faded.
					FadeTextView.this.setVisibility(View.GONE);
					// cb is used without a null check, so a caller that reaches this branch must
					// pass a callback.
					cb.AnimEnd();
				}
			});
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fades in only from GONE. The view becomes visible as soon as the animation starts.
	 */
	public void setFadein(){
		// A label that is INVISIBLE is left as it is and never fades in; only GONE counts as
		// hidden here.
		if (this.getVisibility() == View.GONE){
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_icon_fadein);
			
			this.startAnimation(anim);
			
			anim.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
					FadeTextView.this.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
		}
	}
}
