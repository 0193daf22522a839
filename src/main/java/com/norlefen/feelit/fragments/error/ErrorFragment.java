/*
 * Shows a fixed "something went wrong" title and a description taken from a
 * MobileServiceException. The description falls back to the unknown_error string when no exception
 * is set. newInstance stores the exception in a plain field that onCreateView reads. When the user
 * navigates back to this screen, the action bar is switched to the MENU_CAMERA state.
 */
package com.norlefen.feelit.fragments.error;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.ActionBarState;

public class ErrorFragment extends BaseFeelitContentFragment {
	View myFragmentview;
	FeelitTextView errortitle;
	FeelitTextView errordesc;

	MobileServiceException exception;
	
	public static ErrorFragment newInstance(MobileServiceException exception) {
		ErrorFragment frag = new ErrorFragment();
		frag.exception = exception;		
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myFragmentview = inflater.inflate(R.layout.layout_errorfragment, null);
		errortitle = (FeelitTextView)myFragmentview.findViewById(R.id.errortitle);
		errordesc = (FeelitTextView)myFragmentview.findViewById(R.id.errordesc);
		
		errortitle.setText(R.string.something_went_wrong);
		// The exception is null when newInstance was given null or the field was never set; either
		// way the generic string is shown.
		if (exception != null) {
			errordesc.setText(exception.getUserMessage());
		} else {
			errordesc.setText(R.string.unknown_error);
		}
		return myFragmentview;
	}

	
	
	@Override
	public void reload() {		
	}	

	@Override
	public void setAbTitleOnNavigatedBack() {
		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
	}
}
