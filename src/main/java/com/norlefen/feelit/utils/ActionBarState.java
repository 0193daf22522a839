/*
 * Closed set of header layouts, so a screen can ask for only one of these nine.
 */
package com.norlefen.feelit.utils;

/**
 * The header layouts BaseActivity.setActionBar can show. NO_HEADER hides the action bar.
 */
public enum ActionBarState {
	NO_HEADER,
	CANCEL,
	AVATAR,
	CANCEL_DONE,
	MAKE_FEEL,
	MENU_CAMERA,
	BACK_QUIT,
	BACK_CAMERA,
	CAMERA_OPTIONS_QUIT
}
