/*
 * Builds the About screen: when its view is created it sets the action bar to the menu-camera
 * state, records a page view, inflates the layout and attaches click handlers to its text views.
 * Report and suggest share one prebuilt email intent whose body carries the device model, OS
 * release and app version. Rate opens the store app or falls back to the web store, and facebook
 * and homepage open external links. Reload does nothing, and navigating back restores the same
 * action bar state.
 */
package com.norlefen.feelit.fragments.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.ActionBarState;

public class AboutFragment extends BaseFeelitContentFragment {

	private View myFragmentview;
	private FeelitTextView version;
	private FeelitTextView tvfacebook, tvhomepage;	

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
		AppTracker.getInstance().trackPage("Feelit/General/About");
		
		// With a null root, the layout_ attributes on the layout's top view are not applied
		// against any parent.
		myFragmentview = inflater.inflate(R.layout.layout_aboutfragment, null);

		version = (FeelitTextView) myFragmentview.findViewById(R.id.version);
		tvfacebook = (FeelitTextView) myFragmentview.findViewById(R.id.tvfacebook);
		tvhomepage = (FeelitTextView) myFragmentview.findViewById(R.id.tvhomepage);
		
		//email
		String s= "";
		// The body begins with two blank lines, followed by the footer pieces and device details
		// in a fixed order.
		s = s+"\n\n"+getString(R.string.about_email_footer_start);
		s = s+getString(R.string.about_email_footer_title);
		s = s+getString(R.string.about_email_footer_model);
		s = s+Build.MODEL;
		s = s+getString(R.string.about_email_footer_osver);
		s = s+Build.VERSION.RELEASE;
		s = s+getString(R.string.about_email_footer_appver);
		// If the package lookup fails, the version is simply left out, but the end string is still
		// appended.
		try {
	        PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
	        s = s+pi.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
		s = s+getString(R.string.about_email_footer_end);		

		// The intent is built once and is final so both the report and suggest listeners can
		// capture and reuse it.
		final Intent intentEmail = new Intent(Intent.ACTION_SEND);  
		intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{ getString(R.string.about_email_address)});  
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_email_subject));
		intentEmail.putExtra(Intent.EXTRA_TEXT, s);   
		// The message/rfc822 type limits the chooser to apps that handle email.
		intentEmail.setType("message/rfc822");

		FeelitTextView tvreport = (FeelitTextView) myFragmentview.findViewById(R.id.about_report);
		tvreport.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				startActivity(Intent.createChooser(intentEmail, "Choose an email provider :"));				
			}
		});
		FeelitTextView tvsuggest = (FeelitTextView) myFragmentview.findViewById(R.id.about_suggest);
		tvsuggest.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {

				startActivity(Intent.createChooser(intentEmail, "Choose an email provider :"));				
			}
		});
		
		FeelitTextView tvrate = (FeelitTextView) myFragmentview.findViewById(R.id.about_rate);
		tvrate.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {

				final String appPackageName = getActivity().getPackageName();
                try {
                    // If no app handles the market scheme, ActivityNotFoundException sends the
                    // same package id to the web store page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
			}
		});
		
		// The version is looked up again here through Enviroment's context, and info stays null if
		// the lookup fails.
		PackageManager manager = Enviroment.getContext().getPackageManager();  
		PackageInfo info = null;  
		try {  
			info = manager.getPackageInfo(Enviroment.getContext().getPackageName(), 0);  
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  
		
		if(info==null){ 
			version.setText("");  
		}else{  
			// For example, versionName "1.2" shows as "1.2 v (BETA)".
			version.setText(info.versionName+" v"+" (BETA)");  
		}

		tvfacebook.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				Intent intent = null;
				try {
					intent = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://profile/1000000000000000"));
					// Throws if the Facebook app is not installed, falling back to the web page
					Enviroment.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
				} catch (Exception e) {
					intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/pages/ExamplePage/1000000000000000"));
				}
				// The activity is started from Enviroment's context rather than the fragment, and
				// that context may not be an Activity, which makes the new-task flag necessary.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Enviroment.getContext().startActivity(intent);
			}
		});

		tvhomepage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.homepage.example"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Enviroment.getContext().startActivity(intent);				
			}
		});

		return myFragmentview;
	}

	@Override
	public void reload() {
	}

	@Override
	public void setAbTitleOnNavigatedBack() {
		// Back navigation restores the same action bar state that onCreateView sets.
		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
	}

}
