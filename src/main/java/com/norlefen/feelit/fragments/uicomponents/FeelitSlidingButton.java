/*
 * A two-state toggle that shows either a mic icon or a folder icon from an inflated layout and
 * reports each switch to a FeelitSlidingButtonListener. ChangeState runs a zero-length translate
 * animation on the visible icon; when it ends, the visibility is swapped and the new status is
 * sent. A code-created instance starts with only the mic visible. The XML one keeps the visibility
 * from the layout, and the three-argument constructor inflates nothing.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlefen.feelit.R;

public class FeelitSlidingButton extends RelativeLayout
{
	private String customTag;
	private FeelitSlidingButtonListener listener;
	private RelativeLayout layout;
	private ImageView mic;
	private ImageView folder;

	public FeelitSlidingButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FeelitSlidingButton(Context context)
	{
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) layoutInflater.inflate(
				R.layout.uielement_slidingbutton, null);

		mic = (ImageView) layout.findViewById(R.id.sliding_mic);
		folder = (ImageView) layout.findViewById(R.id.sliding_folder);
		folder.setVisibility(View.GONE);
		this.addView(layout);
	}

	public FeelitSlidingButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) layoutInflater.inflate(
				R.layout.uielement_slidingbutton, null);

		mic = (ImageView) layout.findViewById(R.id.sliding_mic);
		folder = (ImageView) layout.findViewById(R.id.sliding_folder);

		this.addView(layout);
	}
	
	public void showMic(){
		folder.setVisibility(View.GONE);
		mic.setVisibility(View.VISIBLE);
	}
	
	public void showFolder(){
		folder.setVisibility(View.VISIBLE);
		mic.setVisibility(View.GONE);
	}
	
	/**
	 * isShown also requires this view and all its ancestors to be visible and attached. While the
	 * button is hidden, or when neither icon is shown, nothing happens.
	 */
	public void ChangeState(){
		
		if(mic.isShown()){
			// The X delta runs from 0 to the gap between the two icons. Both Y values equal the
			// mic's getY(), so Y stays fixed. With duration 0 the move is not seen; the end
			// callback does the real state change.
			TranslateAnimation anim = new TranslateAnimation(0, folder.getX()-mic.getX(), mic.getY(), mic.getY());
			anim.setDuration(0);
			mic.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener()
			{
				
				@Override
				public void onAnimationStart(Animation animation)
				{					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{					
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					mic.setVisibility(View.GONE);
					folder.setVisibility(View.VISIBLE);
					if(listener!=null){
						listener.onFeelSlidinButtonStatusChanged(FeelitSlidingButton.this, FeelitSlidingButtonStatus.FOLDER);
					}
				}
			});
		}else if(folder.isShown()){
			// Mirror of the mic branch: the folder moves toward the mic's x, and on end the mic
			// becomes visible and MIC is reported.
			TranslateAnimation anim = new TranslateAnimation(0, mic.getX()-folder.getX(), folder.getY(), folder.getY());
			anim.setDuration(0);
			anim.setAnimationListener(new Animation.AnimationListener()
			{
				
				@Override
				public void onAnimationStart(Animation animation)
				{					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{					
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					folder.setVisibility(View.GONE);
					mic.setVisibility(View.VISIBLE);
					if(listener!=null){
						listener.onFeelSlidinButtonStatusChanged(FeelitSlidingButton.this, FeelitSlidingButtonStatus.MIC);
					}
				}
			});
			folder.startAnimation(anim);
		}
	}
	
	/**
	 * Holds a single listener: each call replaces it, and null stops notifications.
	 */
	public void setOnSlidingButtonListener(FeelitSlidingButtonListener fsbl){
		listener = fsbl;
	}
	
	/**
	 * A free-form string that callers use to tell buttons apart, kept apart from View's own tag.
	 */
	public void setCustomTag(String s){
		this.customTag = s;
	}
	
	public String getCustomTag(){
		return customTag;
	}
}
