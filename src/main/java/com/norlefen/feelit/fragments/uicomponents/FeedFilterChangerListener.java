/*
 * Lets a filter button report that it was chosen to its owning row.
 */
package com.norlefen.feelit.fragments.uicomponents;

public interface FeedFilterChangerListener {
	void onFilterChanged(FeelitFilterChangeButton filterChangeButton);
}
