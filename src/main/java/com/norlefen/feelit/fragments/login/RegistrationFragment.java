/*
 * Builds the registration form where a user enters a nick name, email and password, and checks
 * each field live as it is edited. Each field's text watcher sets that field's OK flag and then
 * calls setButtonListener. That method enables the register button and the action bar's done
 * button only when all three flags are set. Nick names of three or more characters are sent to the
 * authentication service, and the answer updates the name field in handleCheckNickNameRequest.
 * Instances made by newInstance run the Facebook flow: the email is prefilled, and a worker thread
 * fetches the profile picture and username before hiding the supplied overlay. Pressing register
 * hands the field values to AuthManager, and authenticationFinished marks the name as taken if the
 * server rejects it.
 */
package com.norlefen.feelit.fragments.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.facebook.model.GraphUser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.ClientType;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.CheckNickNameRequest;
import com.norlefen.feelit.communication.responses.CheckNickNameResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.authentication.AuthenticationResult;
import com.norlefen.feelit.environment.authentication.ClientSession;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.environment.exceptions.NotIndividualNickNameException;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.fragments.uicomponents.ProfilePhoto;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.PatternHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It handles the view of the application,
 * where the user can fill in his personal credentials for
 * registration. The user can provide nick name, email and password.
 * 
 * This fragment handles both natural and facebook registration.
 *
 */
public class RegistrationFragment extends BaseFeelitContentFragment {
	
	/**
	 * Log tag used when the Facebook avatar or name download fails.
	 */
	private static final String TAG = "RegistrationFragment";
	
	private FeelitButton regbutton;
	private FeelitEditText etuname;
	private FeelitEditText etemail;
	private FeelitEditText etpass;
	private ProfilePhoto profile;
	private FeelitTextView regInfoText;
	/**
	 * Set from inflate with a non-null root, which returns that root, so this holds the container
	 * rather than the registration layout; the findViewById lookups still reach the registration
	 * views inside it.
	 */
	private View myFragmentview;
	/**
	 * One listener is shared by regbutton and the action bar's done button. It is created at the
	 * start of onCreateView, before any watcher can call setButtonListener.
	 */
	private OnClickListener regOnClickListener;
	
	/**
	 * Overlay handed in by the Facebook flow. onCreateView stores it in oc so the download thread
	 * can hide it when both requests are done.
	 */
	private Overlay facebookRegistrationOverlay;
	/**
	 * Only newInstance sets this to true; a fragment built with the plain constructor keeps false
	 * and uses natural registration.
	 */
	private boolean isFacebookRegistration;
	/**
	 * Facebook user whose id drives the avatar and name downloads and whose "email" map entry
	 * prefills the email field; it is also passed on to AuthManager.
	 */
	private GraphUser iAm;
	private List<GraphUser> friendsList;
	
	/**
	 * Creates a fragment in Facebook mode, holding the user, the friends list and the overlay that
	 * is already showing, so that onCreateView can prefill the form.
	 */
	public static RegistrationFragment newInstance(GraphUser _iAm,List<GraphUser> _friendsList,Overlay _reqWaiter)
	{
		RegistrationFragment frag = new RegistrationFragment();
		frag.iAm = _iAm;
		frag.friendsList = _friendsList;
		frag.isFacebookRegistration = true;
		frag.facebookRegistrationOverlay = _reqWaiter;
		return frag;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Chooses the overlay kept in oc: Facebook mode reuses the one passed in, and natural mode
		// creates a new one that is not shown here.
		if (isFacebookRegistration){
			/*Facebook registration*/
			//Report the page view to analytics
			AppTracker.getInstance().trackPage("Feelit/Authentication/Facebook Registration");
			oc = facebookRegistrationOverlay;
		} else {
			//Report the page view to analytics
			AppTracker.getInstance().trackPage("Feelit/Authentication/Registration");
			oc  = new Overlay(getActivity());
		}
		regOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startRegister();
				
			}
		};
		
		// The registration layout is inflated into the base layout's container, and the base
		// layout's root is the view returned to the framework.
		View sv =  inflater.inflate(R.layout.layout_basefragment, null);
		LinearLayout llaHolder = ((LinearLayout) sv.findViewById(R.id.container));
		myFragmentview = inflater.inflate(
				R.layout.layout_registrationfragment, llaHolder);
		
		profile = (ProfilePhoto)myFragmentview.findViewById(R.id.regavatar);
		
		etpass = (FeelitEditText)myFragmentview.findViewById(R.id.regetpass);
		etemail = (FeelitEditText)myFragmentview.findViewById(R.id.regetemail);
		etuname = (FeelitEditText)myFragmentview.findViewById(R.id.regetuname);
		regbutton = (FeelitButton)myFragmentview.findViewById(R.id.regbtn);
		// Starts dimmed to 0.3, the same alpha that setButtonListener uses for the disabled state.
		regbutton.setAlpha(0.3F);
		regInfoText = (FeelitTextView)myFragmentview.findViewById(R.id.reginfotv);
		
		profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens CreateAvatarFragment2 over this content; reload later
				// calls profile.addImage() to refresh the photo.
				Enviroment.getActivity().addContentOver(new CreateAvatarFragment2());
				
			}
		});
		
		regInfoText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Terms dialog: the agree button has an empty handler, so it only closes the
				// dialog, while the other button opens the full terms in a web view.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(getString(R.string.register_terms_detail));
					builder.setTitle(getString(R.string.register_terms_title));
					builder.setPositiveButton(getString(R.string.register_terms_agree), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.setNegativeButton(getString(R.string.register_terms_show_details), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showTermsWebView();
							
						}
					});
					builder.show();
				
			}
		});
		
		etuname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString();
				// Empty clears the hint and its icon; one or two characters show "too short".
				// Three or more characters start a server check and leave the OK flag unchanged
				// until the answer arrives. For example, editing "abcd" down to "abc" keeps the
				// previous flag until handleCheckNickNameRequest runs.
				if(s.toString().equals("")){
					etuname.setDescriptionText(R.color.edittextdesctextgood, "", 0);
					etuname.setOK(false);
				}else if(name.length() >= 3){
						startCheckNickNameRequest(name);
					
				}else{
					etuname.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_tooshort), R.drawable.red_x);
					etuname.setOK(false);
				}
				// Runs after every edit. For names of three or more characters it still sees the
				// flag from before this edit.
				setButtonListener();
				
			}
		});
		
		etpass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String password = s.toString();
				if(s.toString().equals("")){
					etpass.setDescriptionText(R.color.edittextdesctextgood, "", 0);
					etpass.setOK(false);
				}else if(PatternHelper.PASSWORD_PATTERN_EASY.matcher(password).matches()){
					etpass.setDescriptionText(R.color.edittextdesctextgood, "", R.drawable.green_pipe);
					etpass.setOK(true);
				}else{
					etpass.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_tooshort), R.drawable.red_x);
					etpass.setOK(false);
				}
				setButtonListener();
				
			}
		});
		
		etemail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String email = s.toString();
				if(s.toString().equals("")){
					etemail.setDescriptionText(R.color.edittextdesctextgood, "", 0);
					etemail.setOK(false);
				}else if(PatternHelper.EMAIL_ADDRESS_PATTERN.matcher(email).matches()){
					etemail.setDescriptionText(R.color.edittextdesctextgood, "", R.drawable.green_pipe);
					etemail.setOK(true);
				}else{
					etemail.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_wrongformat), R.drawable.red_x);
					etemail.setOK(false);
				}
				setButtonListener();
				
			}
		});
		
		// Shows cancel and done in the action bar; done mirrors regbutton through
		// setButtonListener.
		Enviroment.getActivity().setActionBar(ActionBarState.CANCEL_DONE);
		// Stays unclickable until setButtonListener finds all three fields valid.
		regbutton.setClickable(false);
		// Turns off sliding menu touch above this content while the form is shown.
		setSlidingMenuTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		/******
		 * FACEBOOK
		 ******/
		
		//In case of Facebook registration, set the
		//email address, the users avatar and the nick name
		if (isFacebookRegistration && iAm != null){
			
			//To assure that the user set a pass word for himself
			etpass.setText("");
			
			//Insert the email address into the edit text field, so for 
			//convenience the user does not necessarily need to insert it
			if (iAm.asMap().size() > 0){
				// Checks for null before calling toString, so a user with no email entry leaves
				// the field empty.
				if(iAm.asMap().get("email") != null){
					etemail.setText(iAm.asMap().get("email").toString());
				}
				
			}
			
			// The downloads run on a worker thread so the blocking HTTP calls stay off the UI
			// thread; views are only changed through runOnUiThread.
			if (iAm.getId() != null){
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						/*SET AVATAR*/
						String url = Enviroment.settings.get("facebookgraphurl") + iAm.getId() + "/picture?width=640&height=640";
					    // The avatar URL is the configured "facebookgraphurl" setting, then the
					    // user id, then a picture path asking for a 640 by 640 image.
					    DefaultHttpClient client = new DefaultHttpClient();
					    HttpGet getRequest = new HttpGet(url);

					    try {
					        HttpResponse response = client.execute(getRequest);
					        final int statusCode = response.getStatusLine().getStatusCode();

					        // Only a 200 response is decoded. Any other status skips the avatar
					        // without logging and moves on to the name request.
					        if (statusCode == HttpStatus.SC_OK) {
					        
						        HttpEntity entity = response.getEntity();
						        if(entity != null) {
						            
						            InputStream inputStream = null;
						            try {
						                // getting contents from the stream
						                inputStream = entity.getContent();
	
						               // decoding stream data back into image Bitmap that android understands
						                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						    		    
						                // decodeStream returns null when the bytes cannot be
						                // decoded, and in that case the current avatar is left as
						                // it is.
						                if (null != bitmap){
						                	getActivity().runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													profile.addImage(bitmap);
												}
											});
						                }
						            } finally {
						                if (inputStream != null) {
						                    inputStream.close();  
						                }
						                // Consuming the entity releases the connection even if
						                // decoding threw an exception.
						                entity.consumeContent();
						            }
						        }
					        }
					    } catch (Exception e) {
					        // Any failure aborts the request and is logged. The username request
					        // below still runs.
					        getRequest.abort();
					        Log.e(TAG, "Something went wrong while retrieving bitmap from " + url + e.toString());
					    }
					    // Each DefaultHttpClient serves exactly one request and is shut down
					    // afterwards.
					    client.getConnectionManager().shutdown();
					    
					    /*GET USER NAME*/
					    client = new DefaultHttpClient();
					    // Requests the user's graph object from the same base URL plus the id; the
					    // body is read in full as text.
					    getRequest = new HttpGet(Enviroment.settings.get("facebookgraphurl") + iAm.getId());
					    try {

					        // execute the request
					        HttpResponse response = client.execute(getRequest);
					        //get status response from server
					        final int statusCode = response.getStatusLine().getStatusCode();

					        if (statusCode == HttpStatus.SC_OK) {
					        
						        HttpEntity entity = response.getEntity();
						        if(entity != null) {
						            
						            InputStream inputStream = null;
						            try {
						                // getting contents from the stream
						                inputStream = entity.getContent();
						                final BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
						                final StringBuilder total = new StringBuilder();
						                String line;
						                // readLine drops line breaks, so lines are joined with
						                // nothing between them, which leaves the JSON still
						                // parseable.
						                while ((line = r.readLine()) != null) {
						                    total.append(line);
						                }
						                
						                getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													// If the "username" key is missing, a JSONException
													// is printed and the name field is left unchanged.
													final String userName = new JSONObject(total.toString()).getString("username");
													etuname.setText(userName);
													// startCheckNickNameRequest has no length check of
													// its own, so this call sends the request whatever
													// the name's length.
													startCheckNickNameRequest(etuname.getText().toString());
												} catch (JSONException e) {
													e.printStackTrace();
												}
												
											}
										});
						                

						            } finally {
						                if (inputStream != null) {
						                    inputStream.close();  
						                }
						                entity.consumeContent();
						            }
						        }
					        }
					    } catch (Exception e) {
					        getRequest.abort();
					        Log.e(TAG, "Something went wrong while retrieving bitmap from " + url + e.toString());
					    }
					    client.getConnectionManager().shutdown();
					    // Hides oc after both requests, whether they succeeded or failed.
					    oc.hide();
						
					}
				});
				
				t.start();
		    }
			
		}
		// Sets the first button state after any prefilling. The password is cleared above, so the
		// buttons start disabled.
		setButtonListener();
		return sv;
	}
	
	/**
	 * Builds a CheckNickNameRequest with an ANDROID header and runs it as the
	 * "CheckNickNameRequest" operation of the "authentication" service, passing this fragment as
	 * its handler.
	 */
	private void startCheckNickNameRequest(String _nickName){
		RequestHeader header = new RequestHeader();
		header.setClientType(ClientType.ANDROID);
		CheckNickNameRequest request = new CheckNickNameRequest();
		request.setNickName(_nickName);
		request.setHeader(header);
		ServiceInvocationOperation serviceOperation = new ServiceInvocationOperation("CheckNickNameRequest",
				"authentication", "", this, request,
				false);
		serviceOperation.execute();
	}
	
	private void showTermsWebView(){
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		WebView wv = new WebView(getActivity());
		// Loads the terms page from the URL that ClientSession provides.
		wv.loadUrl(ClientSession.getInstatnce().getTermsUrl());
        wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true after loading the link in the same view keeps link clicks
                        // inside the dialog instead of handing them to another app.
                        view.loadUrl(url);

                        return true;
                }
        });

        alert.setView(wv);
        // The close button's label is a literal string, not a string resource.
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
        });
        alert.show();
	}
	
	/**
	 * Enables or disables the register buttons depending on
	 * whether all fields are valid.
	 *
	 */
	private void setButtonListener(){
		
		// All three OK flags must be set. The disabled branch turns off clickability but leaves
		// the listener attached.
		if(etemail.isOK() && etpass.isOK() && etuname.isOK()){
			regbutton.setAlpha(1.0F);
			regbutton.setClickable(true);
			regbutton.setOnClickListener(regOnClickListener);
			Enviroment.getActivity().done.setAlpha(1.0F);
			Enviroment.getActivity().done.setClickable(true);
			Enviroment.getActivity().done.setOnClickListener(regOnClickListener);
		}else{
			regbutton.setAlpha(0.3F);
			regbutton.setClickable(false);
			Enviroment.getActivity().done.setAlpha(0.3F);
			Enviroment.getActivity().done.setClickable(false);
		}
		
		
	}
	
	/**
	 * After pushing reg button
	 *
	 */
	private void startRegister(){
		// Every press creates and shows a new overlay and replaces whatever oc held before.
		oc = new Overlay(getActivity());
		oc.show(getResources().getString(R.string.register_loader_txt));
		// The flag is set on Enviroment before authentication starts.
		Enviroment.loginFromRegisterFragment = true;
		if (isFacebookRegistration){
			// The Facebook path also passes the graph user and friends list. In both paths this
			// fragment is the callback target.
			AuthManager.getInstance().authenticateUserRegistrationWithFacebook(etuname.getText(),
					etemail.getText(), etpass.getText(),this.iAm,this.friendsList,this,getActivity());
		} else {
			AuthManager.getInstance().authenticateUserRegistration(etuname.getText(),
				etemail.getText(), etpass.getText(),this,getActivity());
		}
		
	}
	
	/**
	 * Handles the result of the nick name check.
	 * 
	 */
	public void handleCheckNickNameRequest(ServiceResponse _response){
		// Casts without a check, so the response must be a CheckNickNameResponse.
		CheckNickNameResponse response = (CheckNickNameResponse)_response;
		// a name shortened or cleared meanwhile keeps the state its edit gave it
		if(etuname.getText().length() < 3)
			return;
		// An allowed name gets the green mark and sets the OK flag; a refused name shows
		// register_alreadyexist.
		if(response.isNickNameAllowed()){
			etuname.setDescriptionText(R.color.edittextdesctextgood, "", R.drawable.green_pipe);
			etuname.setOK(true);
		}else{
			etuname.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_alreadyexist), R.drawable.red_x);
			etuname.setOK(false);
		}
		setButtonListener();
	}

	@Override
	public void handleException(MobileServiceException exp) {
		// A failed check marks the name as valid with a green mark. setButtonListener is not
		// called here, so the buttons change on the next edit.
		etuname.setDescriptionText(R.color.edittextdesctextgood, "", R.drawable.green_pipe);
		etuname.setOK(true);
		
	}
	
	@Override
	public void reload() {
		// When this fragment is shown again, it refreshes the avatar, restores the action bar and
		// recomputes the button state.
		profile.addImage();
		Enviroment.getActivity().setActionBar(ActionBarState.CANCEL_DONE);
		setButtonListener();
		
	}
	
	@Override
	public void setAbTitleOnNavigatedBack() {
		// Restores the cancel and done bar and the button state after navigating back.
		Enviroment.getActivity().setActionBar(ActionBarState.CANCEL_DONE);
		setButtonListener();
		
	}
	
	@Override
	public void authenticationFinished(AuthenticationResult _result) {
		//If nick name already exists
		if (_result.getException() instanceof NotIndividualNickNameException){
			etuname.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_alreadyexist), R.drawable.red_x);
			etuname.setOK(false);
		}
		super.authenticationFinished(_result);
	}
}
