/*
 * Builds a row of segmented filter buttons inside a horizontal scroll view, choosing explore or
 * top-list parameters according to the behavior it is given. Callers set the parameter lists and
 * the listener with its behavior, then call populateButtons. populateButtons creates the buttons,
 * reports the first parameter right away, and makes each click report its own parameter. Each
 * button calls back onFilterChanged, which keeps exactly one button checked and disabled.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.ExploreFilterParameter;
import com.norlefen.feelit.communication.objects.FeelsToplistFilterParameter;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedBehavior;
import com.norlefen.feelit.utils.FontStyle;

import java.util.List;

public class FeedFilterChanger extends LinearLayout implements
		FeedFilterChangerListener {

	private Context context;
	private LinearLayout layout;
	private HorizontalScrollView hsvButtonsScrollviewer;
	private LinearLayout btnsPlaceholder;
	private FeelitFilterChangeButton filterButtonArray[];
	private List<ExploreFilterParameter> exploreFilterParameterList;
	private List<FeelsToplistFilterParameter> filterTopListParameterList;
	private CollectionFeedBehavior behavior;

	private FeedFilterChangedListener feedFilterChangedListener;

	public FeedFilterChanger(Context context) {
		super(context);
		initView(context);
	}

	public FeedFilterChanger(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FeedFilterChanger(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor goes through this method, so layout and btnsPlaceholder exist before any
	 * buttons are added.
	 */
	private void initView(Context context) {
		this.context = context;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) layoutInflater.inflate(
				R.layout.uielement_feed_changer, null);

		hsvButtonsScrollviewer = (HorizontalScrollView) layout
				.findViewById(R.id.hsvButtonsScrollviewer);
		btnsPlaceholder = (LinearLayout) hsvButtonsScrollviewer
				.findViewById(R.id.btnsPlaceholder);

		addView(layout);
	}
	
public void setFeedTopListFilters(List<FeelsToplistFilterParameter> filterTopListParameters) {
		
		filterTopListParameterList = filterTopListParameters;
	}

	public void setExploreFilters(
			List<ExploreFilterParameter> filterExploreParameters) {
		exploreFilterParameterList = filterExploreParameters;
	}

	/**
	 * Must be called before populateButtons. A null behavior makes the switch throw
	 * NullPointerException, and populateButtons calls the listener without checking it for null.
	 */
	public void setFeedFilterChangedListener(
			FeedFilterChangedListener _feedFilterChangedListener,
			CollectionFeedBehavior _behavior) {
		feedFilterChangedListener = _feedFilterChangedListener;
		behavior = _behavior;
	}

	/**
	 * A null or empty list for the current behavior adds nothing and reports nothing. Any behavior
	 * other than EXPLORE and TOP_RATED is ignored.
	 */
	public void populateButtons() {

		FeelitFilterChangeButton btn;
		switch (behavior) {		
		case EXPLORE:
			if (exploreFilterParameterList != null
					&& exploreFilterParameterList.size() > 0) {
				filterButtonArray = new FeelitFilterChangeButton[exploreFilterParameterList
						.size()];
				// A single parameter gets no button, because there is nothing to switch between.
				// It is still reported at the end, and its slot in filterButtonArray stays null.
				if (exploreFilterParameterList.size() > 1) {
					int buttonPosition = 1;
					for (final ExploreFilterParameter param : exploreFilterParameterList) {
						btn = new FeelitFilterChangeButton(context);
						// The first button starts checked and disabled, which matches the first
						// parameter reported after the loop.
						if (buttonPosition == 1) {
							btn.setChecked(true);
							btn.setEnabled(false);
						}
						btn.setOnFeedChangeListener(this);
						setButtonStyle(btn, buttonPosition,
								exploreFilterParameterList.size());
						btn.setFontStyle(FontStyle.REGULAR);
						btn.setText(param.getTitle());
						btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (feedFilterChangedListener != null) {
									feedFilterChangedListener
											.feedFilterChanged(param);
								}
							}
						});
						filterButtonArray[buttonPosition - 1] = btn;
						btnsPlaceholder.addView(btn);
						buttonPosition++;
					}
				}
				// The first parameter is reported at once, so the feed loads with the default
				// filter before the user clicks anything.
				feedFilterChangedListener
						.feedFilterChanged(exploreFilterParameterList.get(0));
			}
			break;
		case TOP_RATED:
			if (filterTopListParameterList != null
					&& filterTopListParameterList.size() > 0) {
				filterButtonArray = new FeelitFilterChangeButton[filterTopListParameterList
						.size()];
				if (filterTopListParameterList.size() > 1) {
					int buttonPosition = 1;
					for (final FeelsToplistFilterParameter param : filterTopListParameterList) {
						btn = new FeelitFilterChangeButton(context);
						if (buttonPosition == 1) {
							btn.setChecked(true);
							btn.setEnabled(false);
						}
						btn.setOnFeedChangeListener(this);
						setButtonStyle(btn, buttonPosition,
								filterTopListParameterList.size());
						btn.setFontStyle(FontStyle.REGULAR);
						btn.setText(param.getTitle());
						btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (feedFilterChangedListener != null) {
									feedFilterChangedListener
											.feedFilterChanged(param);
								}
							}
						});
						filterButtonArray[buttonPosition - 1] = btn;
						btnsPlaceholder.addView(btn);
						buttonPosition++;
					}
				}
				feedFilterChangedListener
						.feedFilterChanged(filterTopListParameterList.get(0));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the segment shape from the button's 1-based position. For three buttons this gives
	 * FIRST, MIDDLE and LAST, and a size of 1 gives ALONE.
	 */
	private void setButtonStyle(FeelitFilterChangeButton btn,
			int buttonPosition, int arraySize) {

		if (arraySize == 1) {
			btn.setPositionBehavior(FeelitFilterChangeButtonPosition.ALONE);
		} else if (buttonPosition == 1) {
			btn.setPositionBehavior(FeelitFilterChangeButtonPosition.FIRST);
		} else if (buttonPosition == arraySize) {
			btn.setPositionBehavior(FeelitFilterChangeButtonPosition.LAST);
		} else {
			btn.setPositionBehavior(FeelitFilterChangeButtonPosition.MIDDLE);
		}
	}

	/**
	 * Disables the reporting button so that it cannot be chosen twice, and unchecks and re-enables
	 * all the others. This relies on filterButtonArray being filled by populateButtons.
	 */
	@Override
	public void onFilterChanged(FeelitFilterChangeButton filterChangeButton) {
		filterChangeButton.setEnabled(false);
		for (FeelitFilterChangeButton button : filterButtonArray) {
			if (!button.equals(filterChangeButton)) {
				button.setChecked(false);
				button.setEnabled(true);
			}
		}
	}

}
