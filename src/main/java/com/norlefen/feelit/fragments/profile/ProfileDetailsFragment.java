/*
 * Shows a profile screen that either edits the signed-in user's own details or displays another
 * member's details read-only. newInstance decides which mode applies. onCreateView wires the views
 * and starts a GetUserDetails or GetMemberDetailsRequest service call, and the matching handle
 * method fills the text fields and drop-down selectors when the response arrives. In own-profile
 * mode the save button gathers the fields into a ModifyUserRequest, and separate dialogs send
 * email changes, password changes and account deletion. Every request shows the overlay oc, and
 * each success handler or handleException hides it again.
 */
package com.norlefen.feelit.fragments.profile;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.model.GraphUser;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.ClientType;
import com.norlefen.feelit.communication.enums.Gender;
import com.norlefen.feelit.communication.objects.Member;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.communication.requests.ChangeEmailRequest;
import com.norlefen.feelit.communication.requests.ChangePasswordRequest;
import com.norlefen.feelit.communication.requests.CheckNickNameRequest;
import com.norlefen.feelit.communication.requests.DeleteUserRequest;
import com.norlefen.feelit.communication.requests.GetMemberDetailsRequest;
import com.norlefen.feelit.communication.requests.GetUserDetailsRequest;
import com.norlefen.feelit.communication.requests.ModifyUserRequest;
import com.norlefen.feelit.communication.responses.CheckNickNameResponse;
import com.norlefen.feelit.communication.responses.DeleteUserResponse;
import com.norlefen.feelit.communication.responses.GetMemberDetailsResponse;
import com.norlefen.feelit.communication.responses.GetUserDetailsResponse;
import com.norlefen.feelit.communication.responses.ModifyUserResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.environment.exceptions.NotIndividualEmailException;
import com.norlefen.feelit.environment.exceptions.WrongPasswordException;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.login.CreateAvatarFragment2;
import com.norlefen.feelit.fragments.login.StartFragment;
import com.norlefen.feelit.fragments.login.StartPageStates;
import com.norlefen.feelit.fragments.uicomponents.DropDownSelector;
import com.norlefen.feelit.fragments.uicomponents.FeelitButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.fragments.uicomponents.ProfilePhoto;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.DropDownSelectorHelper;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.PatternHelper;
import com.norlefen.feelit.utils.Rot13;
import com.norlefen.feelit.utils.ScreenHelper;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each public handle method is named after the operation string passed to
 * ServiceInvocationOperation with this fragment as target, for example "ModifyUserRequest" with
 * handleModifyUserRequest and "GetUserDetails" with handleGetUserDetails. The fragment also
 * registers itself as the Facebook sync callback in own-profile mode.
 */
public class ProfileDetailsFragment extends BaseFeelitContentFragment implements FacebookSyncCallback {
	
	/**
	 * Birth date selectors. day offers 1 to 31, month the monthMap names and year 2014 down to
	 * 1905, each with a placeholder item until a value is known.
	 */
	private DropDownSelector day;
	private DropDownSelector month;
	private DropDownSelector year;
	private DropDownSelector gender;
	private DropDownSelector country;
	
	private ProfilePhoto avatar;
	
	private FeelitEditText nick;
	private FeelitEditText fname;
	private FeelitEditText lname;
	private FeelitEditText city;
	private FeelitEditText otherprofilebday;
	
	/**
	 * Email and current-password fields of the change-email dialog, looked up again each time that
	 * dialog opens.
	 */
	private FeelitEditText etmail;
	private FeelitEditText etpass;
	
	/**
	 * etactual is shared by the change-password and delete-profile dialogs; etnew and etrenew
	 * exist only in the change-password dialog.
	 */
	private FeelitEditText etactual;
	private FeelitEditText etnew;
	private FeelitEditText etrenew;

	
	private FeelitButton btndone;
	private FeelitButton btndonepass;
	private FeelitButton save;
	private FeelitButton save2;
	private FeelitButton changepass;
	private FeelitButton changemail;
	private FeelitButton logout;
	private FeelitButton synchronizeprofile;
	private FeelitTextView deleteProfile;
	/**
	 * Change-email dialog; handleChangeEmailRequest dismisses it on success.
	 */
	private Dialog dialog;
	/**
	 * Holds whichever of the change-password or delete-profile dialogs opened last, since both
	 * write this field, etactual and btndonepass.
	 */
	private Dialog dialogpass;
	/**
	 * Details as last loaded by handleGetUserDetails. When a name or city field is left empty, the
	 * save handler falls back to the value stored here.
	 */
	private UserDetails userDetailsOld;
	
	/**
	 * Maps month numbers 1 to 12 to display names. It fills the month selector and also turns a
	 * selected name back into a number.
	 */
	private HashMap<Integer, String> monthMap;
	/**
	 * Member passed to newInstance; null means the own profile.
	 */
	private Member member;
	
	/**
	 * inflate with a root returns that root, so this is the base layout's container, and views are
	 * looked up through it.
	 */
	private View myFragmentview;
	
	/**
	 * Fixed for the fragment's lifetime. true gives the editable own profile; false gives the
	 * read-only view with all account actions hidden.
	 */
	private Boolean isMyProfile=true;
	
	
	/**
	 * Whenever new instance is needed, this static method should be called to get a new instance of the ProfileDetailsFragment.
	 * @param _member the member whose profile is shown, or null for the own profile
	 * @return
	 */
	public static ProfileDetailsFragment newInstance(Member _member)
	{
		ProfileDetailsFragment frag=new ProfileDetailsFragment();
		frag.member=_member;
		
		// Other-profile mode applies only when a member is given and its user ID differs from the
		// string form of the selected user's ID. A member that equals oneself still opens the
		// editable own profile.
		if (_member!=null) {
			if (!AuthManager.getInstance().getSelectedUser().getUserID().toString().equals(_member.getUserID()))
				frag.isMyProfile=false;
			else
				frag.isMyProfile=true;
		}
		else
			frag.isMyProfile=true;
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * If you want to inflate your own layout, first inflate the base layout and in place it the layout you want.
		 * That way all the base functionality will be included in the base layout.
		 * If you just use the onCreateView(inflater.inflate(R.layout_x,null)) then the base layout functional parts will be lost.
		 */				
		
		Enviroment.getActivity().setActionBar(ActionBarState.BACK_CAMERA);
		// The overlay is created before any request below can call oc.show.
		oc=new Overlay(Enviroment.getActivity());
		// sv, the base view, is what the fragment returns; the profile layout is placed into its
		// container.
		View sv=inflater.inflate(R.layout.layout_basefragment,null);
		LinearLayout llaHolder=(LinearLayout)sv.findViewById(R.id.container);		
		myFragmentview=inflater.inflate(R.layout.layout_profiledetailsfragment, llaHolder);		
		
		avatar=(ProfilePhoto)myFragmentview.findViewById(R.id.profileavatar);
		// The own avatar opens the avatar editor when tapped. Another member's avatar is only
		// displayed.
		if (isMyProfile) {
			
			AppTracker.getInstance().trackPage("Feelit/Authentication/Edit Profile");
			avatar.addImage(AuthManager.getInstance().getSelectedUser().getAvatarID());
			avatar.setOnClickListener(new OnClickListener(){				

				public void onClick(View view) {
					Enviroment.getActivity().addContentOver(new CreateAvatarFragment2());
				}});
			
		}
		else
		{
			AppTracker.getInstance().trackPage("Feelit/Social/User feed/User info");
			avatar.addImage(member.getAvatarID());
			avatar.setOtherProfile();
		}
		
		nick=(FeelitEditText)myFragmentview.findViewById(R.id.profileuname);
		fname=(FeelitEditText)myFragmentview.findViewById(R.id.profilefname);
		lname=(FeelitEditText)myFragmentview.findViewById(R.id.profilelname);
		city=(FeelitEditText)myFragmentview.findViewById(R.id.profilecity);
		gender=(DropDownSelector)myFragmentview.findViewById(R.id.profilegender);
		country=(DropDownSelector)myFragmentview.findViewById(R.id.profilecountry);
		

		day=(DropDownSelector)myFragmentview.findViewById(R.id.profileday);
		month=(DropDownSelector)myFragmentview.findViewById(R.id.profilemonth);
		year=(DropDownSelector)myFragmentview.findViewById(R.id.profileyear);
		
		
		save=(FeelitButton)myFragmentview.findViewById(R.id.profilebtnsave);
		save2=(FeelitButton)myFragmentview.findViewById(R.id.profilebuttonsave2);
		
		logout=(FeelitButton)myFragmentview.findViewById(R.id.profilebtnlogout);
		changepass=(FeelitButton)myFragmentview.findViewById(R.id.profilebtnpass);
		changemail=(FeelitButton)myFragmentview.findViewById(R.id.profilebtnemail);
		deleteProfile = (FeelitTextView) myFragmentview.findViewById(R.id.profiledeletelink);
		otherprofilebday=(FeelitEditText)myFragmentview.findViewById(R.id.otherprofilebday);
		synchronizeprofile=(FeelitButton)myFragmentview.findViewById(R.id.synchronizeprofile);
		// Loaded before any handler runs, because setMonth and the birth-date lookups read it.
		monthMap=DropDownSelectorHelper.getMonthMap();
		
		
		
		if (isMyProfile) 
		{
			// Registers for the Facebook sync callbacks at the end of the class; other-profile
			// mode clears this registration.
			Enviroment.facebookSynchCallback = this;
			
			synchronizeprofile.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					synchronizeProfile();
				}
			});
			
			deleteProfile.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteMyProfile();
				}
			});
			
			changepass.setOnClickListener(new OnClickListener()	{
				public void onClick(View v) {
					showChangePasswordDialog();
					
				}});
		
			changemail.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
					showChangeEmailDialog();					
				}});
	
			// The response reaches handleGetUserDetails, which also fills userDetailsOld for the
			// save fallbacks.
			getMyDetails();
		
			logout.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
		    
					// Only the positive button logs out, showing the overlay while AuthManager
					// runs. The negative button just closes the alert.
					Builder builder = new AlertDialog.Builder(ProfileDetailsFragment.this.getActivity());
					builder.setCustomTitle(null);
					builder.setMessage(getResources().getString(R.string.profile_logout_alert_txt));		
					builder.setPositiveButton(getResources().getString(R.string.profile_logout), new DialogInterface.OnClickListener() {
				    	
						public void onClick(DialogInterface dialog, int whichButton) {				    		
				    		oc.show(getResources().getString(R.string.login_logging_out));
				    		AuthManager.getInstance().authenticateLogout(ProfileDetailsFragment.this);
				    	}
				    });
				    	
				    builder.setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() 
				    {
				    	public void onClick(DialogInterface dialog, int which) {				    		
				    		
				    	}
				    });
				    builder.show();

					}
				});
								
			
			save.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
					
					ModifyUserRequest request=new ModifyUserRequest();
					RequestHeader header=new RequestHeader();
					request.setHeader(header);
					
					
					// A changed avatar is sent as Base64 text of a PNG, and NO_WRAP keeps it on
					// one line. A null bitmap with the flag set sends null but still marks the
					// avatar as changed. The flag is reset at once so a second save does not send
					// the avatar again.
					if (Enviroment.avatarChanged)
					{
						if (Enviroment.avatar!=null)
						{
							ByteArrayOutputStream byteArrayOutputStream  = new ByteArrayOutputStream();  
							// PNG is lossless, so the quality argument 100 has no effect here.
							Enviroment.avatar.compress(CompressFormat.PNG, 100, byteArrayOutputStream);
							String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
							request.setAvatar(encoded);
						}
						else
							request.setAvatar(null);
						
						request.setAvatarChanged(true);
						
						Enviroment.avatarChanged = false;					
					}
					else
						request.setAvatarChanged(false);
				
					
					// An empty nickname field falls back to the nickname in the session's login
					// info, so the request always carries one.
					if (!nick.getText().equals(""))
						request.setNickName(nick.getText());
					else
						request.setNickName(AuthManager.getInstance().getSelectedSession().getLoginInfo().getNickName());

					
					// details
					UserDetails userDetails = new UserDetails();
					
					// Empty name and city fields fall back to userDetailsOld, so clearing a field
					// keeps the stored value instead of erasing it.
					if (!lname.getText().equals(""))
						userDetails.setLastName(lname.getText());
					else
						userDetails.setLastName(userDetailsOld.getLastName());

					
					if (!fname.getText().equals(""))
						userDetails.setFirstName(fname.getText());
					else
						userDetails.setFirstName(userDetailsOld.getFirstName());

					
					if (!city.getText().equals(""))
						userDetails.setCity(city.getText());
					else
						userDetails.setCity(userDetailsOld.getCity());

					
					// Gender is set only when something other than the placeholder is chosen. An
					// item equal to Gender.MALE's name gives MALE; any other item gives FEMALE.
					if (!gender.getSelectedItem().equals(getActivity().getResources().getString(R.string.profile_selectgender)))
						userDetails.setGender(Gender.MALE.getName().equals(gender.getSelectedItem()) ? Gender.MALE : Gender.FEMALE);
					
					// Reverse lookup of the country id: scans Enviroment.countries for the first
					// id whose name equals the chosen item. Any exception here is swallowed and
					// leaves the id unset.
					try
					{
					if (!country.getSelectedItem().equals(getActivity().getResources().getString(R.string.profile_selectcountry)))				
					{		
						for (Integer id : Enviroment.countries.keySet())
						{							
							if (Enviroment.countries.get(id).equals(country.getSelectedItem()))
							{
								userDetails.setCountryId(id);												
								break;
							}
						}
					}	
					}catch (Exception ex) {}
					
					
					// The birth date is sent only when none of the three selectors still shows its
					// placeholder.
					boolean dateOK=false;
					if (!day.getSelectedItem().equals(getActivity().getResources().getString(R.string.profile_day)) 
						&& !month.getSelectedItem().equals(getActivity().getResources().getString(R.string.profile_month)) 
						&& !year.getSelectedItem().equals(getActivity().getResources().getString(R.string.profile_year)))
						dateOK=true;
					
				
					if (dateOK)
					{
						int actualmonth=0;
						// Turns the month name back into its number. If no name matches,
						// actualmonth stays 0.
						for (Integer id : monthMap.keySet())
						{		
							if (monthMap.get(id).equals(month.getSelectedItem()))
							{
								actualmonth=id;
								break;
							}
						}
						
			    		// Builds the date string without zero padding. For example, year 1990, the
			    		// name stored under key 3 and day 7 give "1990-3-7", which
			    		// SimpleDateFormat's default lenient parsing reads as 7 March 1990. Parse
			    		// failures are only printed, and the date is then left out of the request.
			    		SimpleDateFormat	fmt=new SimpleDateFormat("yyyy-MM-dd");
			    		
			    		
			    		try {
							userDetails.setBirthDate(fmt.parse((Integer.parseInt(year.getSelectedItem())+"-"+actualmonth+"-"+Integer.parseInt(day.getSelectedItem()))));
						} catch (NumberFormatException e) {							
							e.printStackTrace();
						} catch (ParseException e) {							
							e.printStackTrace();
						}
			    		
					}
					
					
					request.setUserDetails(userDetails);
					
					
					// Sent with this fragment as target, so the result arrives at
					// handleModifyUserRequest or handleException.
					ServiceInvocationOperation service = new ServiceInvocationOperation("ModifyUserRequest","","", ProfileDetailsFragment.this, request,false);
					service.execute();
					oc.show(getResources().getString(R.string.general_sending));
												
				}});
			
			// The second save button replays the first; reload makes it visible after an avatar
			// change.
			save2.setOnClickListener(new OnClickListener()
			{

				public void onClick(View view) {
					
					save.performClick();
				}});
		
			// Every change to the nickname field is checked again. Fewer than three characters
			// shows "too short" at once; three or more asks the server through
			// startCheckNickNameRequest, one request per keystroke.
			nick.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
					String name = s.toString();
								
					if (s.toString().equals(""))
	            	{
	            		nick.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_tooshort), R.drawable.red_x);
	            		nick.setOK(false);
	            		
	            	}
	            	else if (name.length()>=3)
	            	{
	            			startCheckNickNameRequest(name);
	            	}
	            	else
	            	{	
	            		nick.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_tooshort), R.drawable.red_x);
	            		nick.setOK(false);
	            	}
					
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {

				}
			});
			
		}
		else
		{
			// Other profile: drop the Facebook callback, request the member's details, then hide
			// every editing action and lock the text fields.
			Enviroment.facebookSynchCallback = null;
			oc.show(getResources().getString(R.string.general_loading));
			GetMemberDetailsRequest request = new GetMemberDetailsRequest();
			RequestHeader header = new RequestHeader();
			request.setHeader(header);
			request.setUserID(member.getUserID());
			new ServiceInvocationOperation("GetMemberDetailsRequest", "", "", this, request, false).execute();
	
			save.setVisibility(View.GONE);
			save2.setVisibility(View.GONE);
			logout.setVisibility(View.GONE);
			changepass.setVisibility(View.GONE);
			changemail.setVisibility(View.GONE);
			deleteProfile.setVisibility(View.GONE);
			synchronizeprofile.setVisibility(View.GONE);

			
			nick.setEnabled(false);
			fname.setEnabled(false);
			lname.setEnabled(false);
			city.setEnabled(false);
			
			nick.setHint("");
			fname.setHint("");
			lname.setHint("");
			city.setHint("");
			
		}			
		return sv;
	}
	
	/**
	 * Shows the loading overlay and requests the signed-in user's details; handleGetUserDetails
	 * hides the overlay again. Also called after a Facebook sync to refresh the form.
	 */
	private void getMyDetails() {
		oc.show(getResources().getString(R.string.general_loading));
		GetUserDetailsRequest request = new GetUserDetailsRequest();				
		RequestHeader header = new RequestHeader();
		request.setHeader(header);
		
		new ServiceInvocationOperation("GetUserDetails", "", "", this, request, false).execute();
	}
	
	
	/**
	 * The overlay stays up until onFacebookSyncCompleted or onFacebookSynchFailed hides it.
	 */
	private void synchronizeProfile()
	{
		oc.show("synching");
		Enviroment.getActivity().synchronizeFacebookProfile(); 
	}
			
	/**
	 * Unlike the other requests, this one sets the ANDROID client type on its header and passes
	 * "authentication" as the second argument. The result goes to handleCheckNickNameRequest.
	 */
	private void startCheckNickNameRequest(String name) {
		RequestHeader header=new RequestHeader();
		header.setClientType(ClientType.ANDROID);
		
		CheckNickNameRequest authRequest=new CheckNickNameRequest();
		authRequest.setNickName(name);	
		authRequest.setHeader(header);
		
		new ServiceInvocationOperation("CheckNickNameRequest","authentication","",this,authRequest,false).execute();
	}
	
	/**
	 * Fills the form from a member's details. Fields that are null get a hint instead of text.
	 */
	public void handleGetMemberDetailsRequest(ServiceResponse _resoponse)
	{
		GetMemberDetailsResponse response = (GetMemberDetailsResponse)_resoponse;
		
		nick.setText(response.getMemberDetails().getNickName());
		
		if (response.getMemberDetails().getLastName()!=null)
			lname.setText(response.getMemberDetails().getLastName());
		else
			lname.setHint(getActivity().getResources().getString(R.string.profile_enterlname));

		if (response.getMemberDetails().getFirstName()!=null)
			fname.setText(response.getMemberDetails().getFirstName());
		else
			fname.setHint(getActivity().getResources().getString(R.string.profile_enterfname));
		
		if (response.getMemberDetails().getCity()!=null)
			city.setText(response.getMemberDetails().getCity());
		else
			city.setHint(getActivity().getResources().getString(R.string.profile_entercity));
		
		
		// Calendar months count from 0, so 1 is added before looking up monthMap. In other-profile
		// mode the date is shown as plain text such as "1990-3-7" and the three selectors are
		// hidden.
		if (response.getMemberDetails().getBirthDate()!=null)
		{
			Date date = response.getMemberDetails().getBirthDate();
			Calendar c = Calendar.getInstance(); 
			c.setTime(date); 
			
			if (isMyProfile)
			{				
				day.initList(setDay(),String.valueOf(c.get(Calendar.DAY_OF_MONTH)), false);
				month.initList(setMonth(), monthMap.get((c.get(Calendar.MONTH)+1)), false);
				year.initList(setYear(),String.valueOf(c.get(Calendar.YEAR)),false);
			}
			else
			{
				otherprofilebday.setVisibility(View.VISIBLE);
				otherprofilebday.setText(String.valueOf(c.get(Calendar.YEAR))+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH));
				otherprofilebday.setEnabled(false);
				
				month.setVisibility(View.GONE);				
				day.setVisibility(View.GONE);
				year.setVisibility(View.GONE);
				
			}
		}
		
		// Gender NOTSET and country id -1 mean no value. The other profile then shows an empty
		// selection; the own profile shows the placeholder, flagged true in initList.
		if (response.getMemberDetails().getGender()!=Gender.NOTSET)
			gender.initList(setGender(), response.getMemberDetails().getGender().getName(), false);
		else
		{
			if (!isMyProfile)
				gender.initList(setGender(), "", false);
			else
				gender.initList(setGender(), getActivity().getResources().getString(R.string.profile_selectgender), true);
		}
		if (response.getMemberDetails().getCountryId()!=-1)
			country.initList(setCountry(), Enviroment.countries.get(response.getMemberDetails().getCountryId()), false);
		else
		{
			if (!isMyProfile)
				country.initList(setCountry(), "", false);
			else
				country.initList(setCountry(), getActivity().getResources().getString(R.string.profile_selectcountry), true);
		}
		
		// Locks the selectors and clears the hints, including any hints just set above for null
		// fields.
		if (!isMyProfile)
		{
			gender.setEnabled(false);
			country.setEnabled(false);
			day.setEnabled(false);
			month.setEnabled(false);
			year.setEnabled(false);
		
			nick.setHint("");
			fname.setHint("");
			lname.setHint("");
			city.setHint("");
		}
		
		oc.hide();
	}
	
	/**
	 * Fills the own form. The nickname comes from the session login info, not the response.
	 * Setting it fires the nickname watcher, which may start a check request.
	 */
	public void handleGetUserDetails(ServiceResponse _response)
	{
		
		
		GetUserDetailsResponse response=(GetUserDetailsResponse)_response;
			
		nick.setText(AuthManager.getInstance().getSelectedSession().getLoginInfo().getNickName());
		
		userDetailsOld=response.getUserDetails();
		
		if (response.getUserDetails().getLastName()!=null)
		lname.setText(response.getUserDetails().getLastName());
		else
			lname.setHint(getActivity().getResources().getString(R.string.profile_enterlname));
			

		if (response.getUserDetails().getFirstName()!=null)
		fname.setText(response.getUserDetails().getFirstName());
		else
			fname.setHint(getActivity().getResources().getString(R.string.profile_enterfname));
		
		if (response.getUserDetails().getCity()!=null)
		city.setText(response.getUserDetails().getCity());
		else
			city.setHint(getActivity().getResources().getString(R.string.profile_entercity));
		
	
		// With a stored birth date, the selectors start on its day, month name and year; without
		// one, they show the day, month and year placeholders.
		if (response.getUserDetails().getBirthDate()!=null)
		{
			Date date = response.getUserDetails().getBirthDate();
			Calendar c = Calendar.getInstance(); 
			c.setTime(date); 
					
			day.initList(setDay(),String.valueOf(c.get(Calendar.DAY_OF_MONTH)), false);
			
			month.initList(setMonth(), monthMap.get((c.get(Calendar.MONTH)+1)), false);
			
			year.initList(setYear(),String.valueOf(c.get(Calendar.YEAR)),false);
			year.setVisibility(View.VISIBLE);
		}
		else
		{
			day.initList(setDay(),getResources().getString(R.string.profile_day), true);
			month.initList(setMonth(), getResources().getString(R.string.profile_month), true);
			year.initList(setYear(),getResources().getString(R.string.profile_year),true);
			year.setVisibility(View.VISIBLE);
		}
		
		
		// Same rule as for members: NOTSET and country id -1 show placeholders, which the save
		// handler recognises and skips.
		if (response.getUserDetails().getGender()!=Gender.NOTSET)
		gender.initList(setGender(), response.getUserDetails().getGender().getName(), false);
		else
			gender.initList(setGender(), getActivity().getResources().getString(R.string.profile_selectgender), true);
		
		if (response.getUserDetails().getCountryId()!=-1)
		country.initList(setCountry(), Enviroment.countries.get(response.getUserDetails().getCountryId()), false);
		else
			country.initList(setCountry(), getActivity().getResources().getString(R.string.profile_selectcountry), true);
		
			oc.hide();
		
		
	}
	
	/**
	 * Refreshes the own avatar image and reveals the second save button once
	 * Enviroment.avatarChanged is set.
	 */
	@Override
	public void reload()
	{
		if (isMyProfile)
			avatar.addImage();
		if (Enviroment.avatarChanged)
			save2.setVisibility(View.VISIBLE);
		
	}
	
	
	/**
	 * Days 1 to 31 for every month; the list is not limited by the chosen month.
	 */
	private ArrayList<String> setDay()
	{		
		ArrayList<String> list=new ArrayList<String>();
		
		for (int i=1;i<32;i++)
		{
			list.add(String.valueOf(i));					
		}
		
		return list;
	}
	
	/**
	 * Names for keys 1 through 12. String.valueOf turns a missing key into the text "null".
	 */
	private ArrayList<String> setMonth()
	{
		ArrayList<String> list=new ArrayList<String>();
		
		for (int i=1;i<13;i++)
		{
			list.add(String.valueOf(monthMap.get(i)));					
		}
		
		return list;
	}
	
	/**
	 * Years from 2014 down to 1905, newest first: 110 entries.
	 */
	private ArrayList<String> setYear()
	{
		ArrayList<String> list=new ArrayList<String>();
		
		for (int i=2014;i>1904;i--)
		{
			list.add(String.valueOf(i));			
		}
		
		return list;
	}
	
	/**
	 * Display names come from resources, while the save handler compares the chosen item with
	 * Gender.MALE's name.
	 */
	private ArrayList<String> setGender()
	{
		ArrayList<String> list=new ArrayList<String>();	
		
		list.add(getActivity().getResources().getString(R.string.profile_male));
		list.add(getActivity().getResources().getString(R.string.profile_female));
		
		return list;
	}
	
	/**
	 * Country names sorted in natural String order; the save handler recovers ids by reverse
	 * lookup.
	 */
	private ArrayList<String> setCountry()
	{
		ArrayList<String> list=new ArrayList<String>(Enviroment.countries.values());
		Collections.sort(list);

		return list;
	}
		
	/**
	 * Counts nickname check responses received so far; only the first is ignored.
	 */
	int checknicknamecount=0;
	
	/**
	 * The very first response is ignored whatever it says; handleGetUserDetails sets the nickname
	 * field, which fires the watcher and can start a check. After that, an allowed name is marked
	 * good. A refused name that equals the selected user's own nickname is also accepted, with a
	 * note. Any other refused name is marked as already taken.
	 */
	public void handleCheckNickNameRequest(ServiceResponse _response)
	{		
		if (checknicknamecount!=0)
		{				
			CheckNickNameResponse response=(CheckNickNameResponse)_response;
			
			if (response.isNickNameAllowed())
			{
				nick.setDescriptionText(R.color.edittextdesctextgood, "",R.drawable.green_pipe);					
				nick.setOK(true);			
			}
			else
			{
				if (nick.getText().equals(AuthManager.getInstance().getSelectedUser().getNickName()))
				{
					nick.setDescriptionText(R.color.edittextdesctextgood, getResources().getString(R.string.profile_actual_nickname),R.drawable.green_pipe);					
					nick.setOK(true);
				}
					
				else
				{
					nick.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_alreadyexist), R.drawable.red_x);
					nick.setOK(false);
				}
			}
				
		}
		checknicknamecount++;				
	}						
	
	/**
	 * Builds a full-screen, undimmed dialog. The email watcher marks the field good only when it
	 * matches EMAIL_ADDRESS_PATTERN, then re-evaluates the done button. The password field is not
	 * checked locally and is sent as typed.
	 */
	private void showChangeEmailDialog()
	{	
		
		AppTracker.getInstance().trackPage("Feelit/Authentication/Edit profile/Change Email");
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.overlay);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.layout_changemail);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
		
		
		etmail = (FeelitEditText)dialog.findViewById(R.id.changeetmail);
		etpass = (FeelitEditText)dialog.findViewById(R.id.changeetpass);
		
		btndone = (FeelitButton)dialog.findViewById(R.id.btndone);
		
		
		etmail.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String email = s.toString();
														
				if (s.toString().equals(""))
            	{
            		etmail.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_tooshort), R.drawable.red_x);
            		etmail.setOK(false);
            		
            	}
            	else if (PatternHelper.EMAIL_ADDRESS_PATTERN.matcher(email).matches())
            	{
            		etmail.setDescriptionText(R.color.edittextdesctextgood, "", R.drawable.green_pipe);
            		etmail.setOK(true);
            	}
            	else
            	{
            		etmail.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_wrongformat), R.drawable.red_x);
            		etmail.setOK(false);
            	}
				
				setButtonListenerDone();
						
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
			
		final FeelitButton cancel = (FeelitButton)dialog.findViewById(R.id.btncancel);
		cancel.setOnClickListener(new OnClickListener(){			
			public void onClick(View v) {			
				dialog.dismiss();
			}});
		
		// Sets the done button's starting state from etmail.isOK() before anything is typed.
		setButtonListenerDone();	
		
		dialog.show();
	}
	
	/**
	 * The "yes" answer sits on the negative button and leads to the password dialog; the positive
	 * button keeps the account.
	 */
	private void deleteMyProfile()
	{
		Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.general_delete_user_question_detail));
		builder.setTitle(getResources().getString(R.string.general_are_u_sure));
		builder.setNegativeButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {				    	
	    	public void onClick(DialogInterface dialog, int whichButton) {	    		    			    		
	    		dialog.dismiss();
	    		showDeleteProfilePasswordDialog();
	    	}
	    });
	    	
	    builder.setPositiveButton(getResources().getString(R.string.general_delete_user_answer_stay), new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int which) {				    		
	    		dialog.dismiss();
	    	}
	    });
	    builder.show();
	}
	
	/**
	 * On success, clears the stored preferences, closes the session and shows the start menu. The
	 * response content is not read.
	 */
	public void handleDeleteUserRequest(ServiceResponse _response)
	{
		DeleteUserResponse response = (DeleteUserResponse)_response;
		AuthManager.deleteKeyValuePairsFromSharedPreferenceOnUserDeleted(getActivity());
		AuthManager.getInstance().closeSession();
		oc.hide();
		
		Enviroment.getActivity().switchContent(StartFragment.newInstance(StartPageStates.MENU));
		
	}
	
	/**
	 * The new password is marked good only if it has at least six characters and matches
	 * PASSWORD_PATTERN. Both watchers re-evaluate the done button after every change.
	 */
	private void showChangePasswordDialog()
	{
		AppTracker.getInstance().trackPage("Feelit/Authentication/Edit profile/Change Password");
		dialogpass = new Dialog(getActivity());
		dialogpass.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogpass.getWindow().setBackgroundDrawableResource(R.color.overlay);
		dialogpass.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		
		dialogpass.setCancelable(true);
		dialogpass.setContentView(R.layout.layout_changepass);
		dialogpass.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
		
		etactual = (FeelitEditText)dialogpass.findViewById(R.id.changeetactual);
		etnew = (FeelitEditText)dialogpass.findViewById(R.id.changeetnew);
		
		etnew.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				String password = s.toString();
														
				if (s.toString().equals(""))
            	{
            		etnew.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_tooshort), R.drawable.red_x);
            		etnew.setOK(false);
            		
            	}
            	else if (password.length()>=6)
            	{
            		if (PatternHelper.PASSWORD_PATTERN.matcher(password).matches())
            		{
            			etnew.setDescriptionText(R.color.edittextdesctextgood, "", R.drawable.green_pipe);
            			etnew.setOK(true);
            		}
            	 	else
            	 	{
            	 		etnew.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_notvalid), R.drawable.red_x);
            	 		etnew.setOK(false);
            	 	}
            		
            	}
            	else
            	{	
            		etnew.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.register_tooshort), R.drawable.red_x);
            		etnew.setOK(false);
            		
            	}    
				
				setButtonListenerDonePass();
			
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
			}});
		
		
		etrenew = (FeelitEditText)dialogpass.findViewById(R.id.changeetrenew);				
		etrenew.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {				
														
				
            		// The retyped password is checked only when this field changes, against the
            		// new password at that moment. Editing the new password later leaves this
            		// state as it was, so the done click compares the two again.
            		if (s.toString().equals(etnew.getText().toString()))
            		{
            			etrenew.setDescriptionText(R.color.edittextdesctextgood, "", R.drawable.green_pipe);
            			etrenew.setOK(true);
            		}
            	 	else
            	 	{
            	 		etrenew.setDescriptionText(R.color.edittextdesctextbad, getResources().getString(R.string.change_pw_not_same), R.drawable.red_x);
            	 		etrenew.setOK(false);
            	 	}
			
            		setButtonListenerDonePass();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
			}});
		
		
		
		btndonepass = (FeelitButton)dialogpass.findViewById(R.id.btndone);
		
		
		setButtonListenerDonePass();
			
		final FeelitButton cancel = (FeelitButton)dialogpass.findViewById(R.id.btncancel);
		cancel.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {			
				dialogpass.dismiss();
			}});
		
		dialogpass.show();
	}
	
	
	/**
	 * Deletion is allowed only after the typed password, encoded with Rot13, equals the value
	 * stored under "password". The done button starts faded and unclickable.
	 */
	private void showDeleteProfilePasswordDialog() {
		dialogpass = new Dialog(getActivity());
		dialogpass.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogpass.getWindow().setBackgroundDrawableResource(R.color.overlay);
		dialogpass.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		
		dialogpass.setCancelable(true);
		dialogpass.setContentView(R.layout.layout_deleteprofile);
		dialogpass.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
		
		etactual = (FeelitEditText)dialogpass.findViewById(R.id.deleteetactual);
		btndonepass = (FeelitButton)dialogpass.findViewById(R.id.btndone);
		btndonepass.setAlpha(0.3f);
		btndonepass.setClickable(false);
		
		etactual.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pass = s.toString();
						
				if (s.toString().equals(""))
					etactual.setOK(false);
				
				// the stored password is kept rot13-encoded
				String passvalue = SharedPreferenceManager.getInstance().getValue("password");
            	// The comparison runs on every keystroke. A match enables the button and attaches
            	// the deletion listener; a later mismatch fades and disables it again.
            	if (passvalue.equals(Rot13.rot13Encode(pass)))
            	{
            		btndonepass.setAlpha(1f);
    				btndonepass.setClickable(true);
    				btndonepass.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							DeleteUserRequest request = new DeleteUserRequest();
							RequestHeader header = new RequestHeader();
							request.setHeader(header);
							// The dialog closes and the overlay shows before the request is sent;
							// handleDeleteUserRequest or handleException hides the overlay.
							dialogpass.dismiss();
							oc.show();
	    					new ServiceInvocationOperation("DeleteUserRequest","","",ProfileDetailsFragment.this,request,false).execute();
						}
					});
            	}
            	else
            	{
            		btndonepass.setAlpha(0.3f);
    				btndonepass.setClickable(false);
            	}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				
			}});
		
		
		btndonepass = (FeelitButton)dialogpass.findViewById(R.id.btndone);
		
			
		final FeelitButton cancel = (FeelitButton)dialogpass.findViewById(R.id.btncancel);
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {			
				dialogpass.dismiss();
			}});
		
		dialogpass.show();

	}
	
	
	/**
	 * Enables the password done button only when both the new and retyped fields are OK; otherwise
	 * fades it to 0.3 alpha and makes it unclickable. A new listener is attached on every enabling
	 * call.
	 */
	private void setButtonListenerDonePass()
	{
		if (etnew.isOK() && etrenew.isOK())
		{
			btndonepass.setAlpha(1f);
			btndonepass.setClickable(true);
			btndonepass.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					// Rechecks that the two passwords are equal at click time. The current
					// password from etactual is sent without local checks.
					if (etnew.getText().toString().equals(etrenew.getText().toString()))
					{			
						oc.show(getResources().getString(R.string.general_sending));						
						ChangePasswordRequest request = new ChangePasswordRequest();
						RequestHeader header = new RequestHeader();
						request.setHeader(header);
						request.setNewPassword(etnew.getText().toString());
						request.setOldPassword(etactual.getText().toString());
						
						new ServiceInvocationOperation("ChangePasswordRequest","","",ProfileDetailsFragment.this,request,false).execute();
					}
				}
			});
		}
		else
		{
			btndonepass.setAlpha(0.3f);
			btndonepass.setClickable(false);
		}
	}
		
	
	
	/**
	 * Same enable or disable rule for the email dialog, driven by etmail.isOK() alone.
	 */
	private void setButtonListenerDone()
	{
		if (etmail.isOK())
		{
			btndone.setAlpha(1f);
			btndone.setClickable(true);
			btndone.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {								
					oc.show(getResources().getString(R.string.general_sending));						
					ChangeEmailRequest request = new ChangeEmailRequest();
					RequestHeader header = new RequestHeader();
					request.setHeader(header);
					request.setEmail(etmail.getText().toString());
					request.setPassword(etpass.getText().toString());
					
					new ServiceInvocationOperation("ChangeEmailRequest","","",ProfileDetailsFragment.this,request,false).execute();							
				}
			});
		}
		else
		{
			btndone.setAlpha(0.3f);
			btndone.setClickable(false);
		}
	}
	
	/**
	 * Keeps the new address under the facebook_user_email preference, closes the email dialog and
	 * shows a confirmation whose OK button only closes it.
	 */
	public void handleChangeEmailRequest(ServiceResponse _response)
	{		
		oc.hide();
		SharedPreferenceManager.getInstance(getActivity()).setValue("facebook_user_email", etmail.getText());
		
		Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.change_email_changed));
		builder.setTitle(getResources().getString(R.string.general_successful));
		
		builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
		    	
			public void onClick(DialogInterface dialog, int whichButton) {				    		
			}
		});
		dialog.dismiss();
		builder.show();		
	}
	
	
	/**
	 * Stores the new password Rot13-encoded under "password", the same key and encoding the
	 * delete-profile dialog compares against, then closes the password dialog.
	 */
	public void handleChangePasswordRequest(ServiceResponse _response)
	{		
		oc.hide();
		SharedPreferenceManager.getInstance(getActivity()).setValue("password", Rot13.rot13Encode(etnew.getText()));
		
		Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.change_pw_changed));
		builder.setTitle(getResources().getString(R.string.general_successful));
		
		builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
		    	
			public void onClick(DialogInterface dialog, int whichButton) {				    		
			}
		});
		dialogpass.dismiss();
		builder.show();		
	}
	
	/**
	 * Puts the login info returned by the server into the session, updates the menu's nickname and
	 * reloads the menu avatar at LARGE_AVATAR size. It then confirms, clears the avatar flag and
	 * hides the second save button.
	 */
	public void handleModifyUserRequest(ServiceResponse _response)
	{
		ModifyUserResponse resp=(ModifyUserResponse)_response;
		AuthManager.getInstance().getSelectedSession().setLoginInfo(resp.getLoginInfo());
		Enviroment.getActivity().getMenuFragment().menunick.setText(resp.getLoginInfo().getNickName());
		ScreenHelper screenHelper = ScreenHelper.getInstance(getActivity());
		new CacheImageView(true, Enviroment.getActivity(), Enviroment.getActivity().getMenuFragment().avatar.getAvatar(), AuthManager.getInstance().getSelectedUser().getAvatarID(), false, screenHelper.getScreenWidthForImageDownload(), screenHelper.getPercentsForImageDownload(FeelitImageSize.LARGE_AVATAR),true);						
		oc.hide();
		
		Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.profile_info_changed));
		builder.setTitle(getResources().getString(R.string.general_successful));
		
		builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
		    	
			public void onClick(DialogInterface dialog, int whichButton) {				    		
				
			}
		});
		builder.show();
		Enviroment.avatarChanged=false;
		save2.setVisibility(View.GONE);
		
	}	
	
	/**
	 * Email-in-use and wrong-password errors get their own alerts; everything else goes to the
	 * base handler. The overlay is hidden in every case, and any open dialog stays up so the input
	 * can be corrected.
	 */
	@Override
	public void handleException(MobileServiceException _exp)
	{		
		if (_exp instanceof NotIndividualEmailException || _exp instanceof WrongPasswordException)
		{			
			if (_exp instanceof NotIndividualEmailException)
				
			{
				Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getResources().getString(R.string.change_email_wrong_new_email));
				builder.setTitle(getResources().getString(R.string.change_email_already_in_use));
				
				builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
				    	
					public void onClick(DialogInterface dialog, int whichButton) {				    		
					}
				});
				builder.show();
			}
			else if (_exp instanceof WrongPasswordException)
			{
				Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getResources().getString(R.string.change_pw_wrong_pw));
				builder.setTitle(getResources().getString(R.string.change_pw_wrong_old_pw));
				
				builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
				    	
					public void onClick(DialogInterface dialog, int whichButton) {				    		
					}
				});
				builder.show();
			}
		}
		else
		{
			super.handleException(_exp);
		}
		oc.hide();
	}

	/**
	 * Restores the back-and-camera action bar when this fragment is shown again after navigating
	 * back.
	 */
	@Override
	public void setAbTitleOnNavigatedBack() {
		Enviroment.getActivity().setActionBar(ActionBarState.BACK_CAMERA);
	}

	/**
	 * Passes the Facebook user, friends and avatar to AuthManager together with the current
	 * session nickname.
	 */
	@Override
	public void onFacebookSyncOnProgress(GraphUser user, List<GraphUser> friendList, Bitmap userAvatar) {
		AuthManager.getInstance().snychronizeWithFacebookProfile(AuthManager.getInstance().getSelectedSession().getLoginInfo().getNickName(),user,friendList,userAvatar);
	}

	@Override
	public void onFacebookSynchFailed() {
		oc.hide();
	}
	
	/**
	 * Posted to the UI thread because it touches views. Reloads the details so the synced data
	 * appears in the form.
	 */
	@Override
	public void onFacebookSyncCompleted() {
		Enviroment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				oc.hide();
				getMyDetails();
			}
		});
	}
	
	/**
	 * Builds an alert whose OK button only closes it, and shows it through runOnUiThread so the
	 * method can be called from another thread.
	 */
	private void showDialog(String title, String message)
	{
		Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		
		builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
		    	
			public void onClick(DialogInterface dialog, int whichButton) {				
				
			}
		});
		
		Enviroment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				builder.show();
			}
		});
	}
	
}
