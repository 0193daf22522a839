/*
 * ImageView with four animation helpers, each of which acts only in one visibility state. The
 * fade-out sets the view GONE at the end of the animation and then calls the callback. The fade-in
 * sets it VISIBLE at the end. The two rotations play an animation without changing visibility.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.utils.AnimationEndCallBack;

public class FadeRotateImageView extends ImageView{

	public FadeRotateImageView(Context _ctx){
		super(_ctx);
	}
	
	public FadeRotateImageView(Context _ctx, AttributeSet attrs) {
		super(_ctx, attrs);
	}
	
	public FadeRotateImageView(Context _ctx, AttributeSet attrs, int defstyle){
		super(_ctx, attrs, defstyle);
	}
	
	/**
	 * Unless the view is VISIBLE, this method does nothing, so cb is not called in that case.
	 */
	public void setFadeout(final AnimationEndCallBack cb){
		if (this.getVisibility() == View.VISIBLE){
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_icon_fadeout);
			this.startAnimation(anim);	
			
			anim.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					
					FadeRotateImageView.this.setVisibility(View.GONE);
					cb.AnimEnd();
				}
			});
		} 
	}
	
	public void setFadein(){
		// Runs only from GONE. The view becomes VISIBLE only when the animation ends, not when it
		// starts.
		if (this.getVisibility() == View.GONE){
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_icon_fadein);
			
			this.startAnimation(anim);
			
			anim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					FadeRotateImageView.this.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	public void setRotate180(){
		// A view that is not VISIBLE is not rotated.
		if (this.getVisibility() == View.VISIBLE){
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_arrow_rotate180);
			this.startAnimation(anim);
		}
	}
	
	public void setRotate0(){
		if (this.getVisibility() == View.VISIBLE){
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_arrow_rotate0);
			this.startAnimation(anim);
		}
	}
}
