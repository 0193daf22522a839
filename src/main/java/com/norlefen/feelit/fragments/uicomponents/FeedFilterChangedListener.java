/*
 * Callback that receives the filter chosen in FeedFilterChanger, with one overload for each kind
 * of filter parameter.
 */
package com.norlefen.feelit.fragments.uicomponents;

import com.norlefen.feelit.communication.objects.ExploreFilterParameter;
import com.norlefen.feelit.communication.objects.FeelsToplistFilterParameter;

public interface FeedFilterChangedListener {
	void feedFilterChanged(ExploreFilterParameter filterParameter);
	void feedFilterChanged(FeelsToplistFilterParameter filterParameter);
}
