// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): own small replacement.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Told when a pull on a PullToRefreshLayout starts a refresh.
 */
public interface OnRefreshListener {

	/** @param view the pulled view */
	void onRefreshStarted(View view);
}
