/*
 * An auto-complete text field that registers itself in the shared
 * Enviroment.googleplacesautocomplete field from every constructor. When the user picks a
 * suggestion, it copies the picked entry into a new GooglePlacesApiObject and stores it in
 * Enviroment.selectedgoogleapiobject.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.utils.googleplaces.GooglePlacesApiObject;

import java.util.HashMap;

public class FeelitAutocompleteTextView extends AutoCompleteTextView
{
	public FeelitAutocompleteTextView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		Enviroment.googleplacesautocomplete = this;
	}

	public FeelitAutocompleteTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Enviroment.googleplacesautocomplete = this;
	}

	public FeelitAutocompleteTextView(Context context)
	{
		super(context);
		Enviroment.googleplacesautocomplete = this;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem)
	{

		// Each suggestion item must be a map keyed by "description" and "reference"; any other
		// item type fails this cast with a ClassCastException, and a missing key leaves the
		// matching field null.
		HashMap<String, String> hm = ((HashMap<String, String>) selectedItem);
		GooglePlacesApiObject obj = new GooglePlacesApiObject();
		obj.description = hm.get("description");
		obj.reference = hm.get("reference");
		Enviroment.selectedgoogleapiobject = obj;
		// The description becomes the text written into the field after the pick.
		return hm.get("description");
	}

}
