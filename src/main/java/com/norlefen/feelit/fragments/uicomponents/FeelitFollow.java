/*
 * A small follow badge that inflates its children into itself and shows a count beside either the
 * following icon or the follower icon. Every constructor runs init, so all three child references
 * are set before mySetText or myHideImage can be called.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlefen.feelit.R;

public class FeelitFollow extends LinearLayout
{

	private ImageView ivFollowing;
	private ImageView ivFollower;
	private TextView tvCount;

	public FeelitFollow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public FeelitFollow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public FeelitFollow(Context context)
	{
		super(context);
		init(context);
	}

	public void init(Context ctx)
	{
		// Inflation attaches the children directly to this view, which is why the following
		// findViewById calls on this find them.
		inflate(ctx, R.layout.uielement_feelitfollow, this);

		ivFollower = (ImageView) findViewById(R.id.ivFollower);
		ivFollowing = (ImageView) findViewById(R.id.ivFollowing);
		tvCount = (TextView) findViewById(R.id.tvCount);
	}
	
	public void mySetText(long count)
	{
		// The count is shown as plain decimal digits with no grouping, e.g. 1200 becomes "1200".
		tvCount.setText(Long.toString(count));
	}
	
	// 1: show the following icon, 2: show the follower icon
	public void myHideImage(int to)
	{
		// Any value other than 1 or 2 leaves both icons as they are.
		switch (to) {
		case 1:
			ivFollower.setVisibility(View.GONE);
			ivFollowing.setVisibility(View.VISIBLE);
			break;
		case 2:
			ivFollower.setVisibility(View.VISIBLE);
			ivFollowing.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
