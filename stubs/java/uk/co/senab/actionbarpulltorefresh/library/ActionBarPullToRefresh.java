// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): own small replacement.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Entry point: from(activity), then the options, then setup(layout).
 */
public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		// The activity is not used; the library uses it to place the refresh header over the
		// activity's action bar.
		return new SetupWizard();
	}

	public static class SetupWizard {
		private boolean allChildrenArePullable;
		private OnRefreshListener listener;

		/** Every child the layout holds at setup can be pulled. */
		public SetupWizard allChildrenArePullable() {
			allChildrenArePullable = true;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setup(listener, allChildrenArePullable);
		}
	}
}
