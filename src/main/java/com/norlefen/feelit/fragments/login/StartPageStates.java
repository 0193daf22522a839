/*
 * The three views of the start page, only one of which StartFragment.setState shows at a time.
 */
package com.norlefen.feelit.fragments.login;

/**
 * What the start page shows: LOADING while the configuration loads and the stored login runs,
 * MENU the choices (Log in, Register, Register with Facebook), ERROR a connection failure with a
 * retry button.
 */
public enum StartPageStates {
	LOADING,
	MENU,
	ERROR
}
