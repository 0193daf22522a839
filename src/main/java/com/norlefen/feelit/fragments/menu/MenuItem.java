/*
 * Holds one menu entry's title, icon resource id and click listener. The title and icon are fixed
 * at construction, while the listener is set afterwards.
 */
package com.norlefen.feelit.fragments.menu;

import android.view.View;

/**
 * One entry of the sliding menu: its title, icon and click action.
 */
public class MenuItem {

	private String name;
	private int imageID;
	/**
	 * Null until setOnClickListener is called, so readers of getOnClickListener must allow for
	 * null.
	 */
	private View.OnClickListener onClickListener;

	/**
	 * The third argument is an extra text of the entry; the menu passes "" for every entry and
	 * nothing shows it.
	 */
	public MenuItem(String name, int imageID, String info) {
		this.name = name;
		this.imageID = imageID;
	}

	public String getName() {
		return name;
	}

	public int getImageID() {
		return imageID;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
