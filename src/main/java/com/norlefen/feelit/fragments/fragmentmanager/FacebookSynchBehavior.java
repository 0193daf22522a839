/*
 * Declares two constants, FRIENDS and PROFILE, with no fields or methods.
 */
package com.norlefen.feelit.fragments.fragmentmanager;

public enum FacebookSynchBehavior
{
	FRIENDS,
	PROFILE
}
