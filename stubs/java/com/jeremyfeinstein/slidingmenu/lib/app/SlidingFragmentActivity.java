// Stand-in for the SlidingMenu library's activity base (com.jeremyfeinstein.slidingmenu.lib.app),
// built on ActionBarSherlock: own small replacement with the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An activity whose window shows a SlidingMenu: setContentView fills the part above,
 * setBehindContentView the menu behind it.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	/**
	 * Nothing checks that a behind view is ever set; the library's activity throws
	 * IllegalStateException in onPostCreate when none was set.
	 */
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showContent() {
		slidingMenu.showContent();
	}
}
