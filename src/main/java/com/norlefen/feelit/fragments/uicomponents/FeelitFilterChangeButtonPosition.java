/*
 * Place of a filter toggle in its row; it selects the background that
 * FeelitFilterChangeButton.setPositionBehavior applies.
 */
package com.norlefen.feelit.fragments.uicomponents;

public enum FeelitFilterChangeButtonPosition
{
	FIRST, MIDDLE, LAST, ALONE
}
