/*
 * Abstract base for the app's content fragments. It receives the results of service calls and
 * authentication and turns them into navigation, menu updates and error screens. Each successful
 * service result goes by reflection to a public method named "handle" plus the task name on the
 * runtime subclass. Each service error goes to handleException. Both handleException and
 * authenticationFinished call oc.hide(), so a subclass must set oc to an Overlay before either one
 * can run.
 */
package com.norlefen.feelit.fragments.fragmentmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationDelegate;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperationResult;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.authentication.AuthManagerDelegate;
import com.norlefen.feelit.environment.authentication.AuthenticationResult;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.exceptions.ConnectionException;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.environment.exceptions.UserNotLoggedinException;
import com.norlefen.feelit.environment.location.GpsLocationManager;
import com.norlefen.feelit.environment.notification.NotificationManager;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.environment.push.RegisterForPushToken;
import com.norlefen.feelit.fragments.error.ErrorFragment;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedBehavior;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedFragment;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;
import com.norlefen.feelit.fragments.login.LoginFragment;
import com.norlefen.feelit.fragments.login.StartFragment;
import com.norlefen.feelit.fragments.login.StartPageStates;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.ScreenHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseFeelitContentFragment extends Fragment implements ServiceInvocationDelegate, AuthManagerDelegate
{
	protected Overlay oc;
	/**
	 * Touch mode for the activity's sliding menu while this fragment is the content. It defaults
	 * to 1, and onResume applies it.
	 */
	protected int slidingMenuTouchModeAbove = 1;
	
	/**
	 * Only stores the mode. It takes effect on the next onResume in which this fragment is the
	 * activity's current content.
	 */
	public void setSlidingMenuTouchModeAbove( int _slidingMenuTouchModeAbove )
	{
		slidingMenuTouchModeAbove = _slidingMenuTouchModeAbove;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Only the current content fragment pushes its mode. A fragment that resumes while another
		// is the activity's content leaves that one's mode in place.
		if( Enviroment.getActivity().getContent() == this )
			Enviroment.getActivity().setSlidingMenuTouchModeAbove( slidingMenuTouchModeAbove );
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void serviceInvocationFinishedWithResult( ServiceInvocationOperationResult _result )
	{
		try
		{
			// A task name T maps to a public method handleT(ServiceResponse). getMethod also finds
			// inherited public methods, but it never finds non-public ones.
			Method method = getClass().getMethod( "handle" + _result.getTaskName(), new Class[] { ServiceResponse.class } );
			method.invoke( this, new Object[] {_result.getResponse() } );
		}
		catch ( NoSuchMethodException e )
		{
			// With no matching handler the response is dropped after the stack trace. An exception
			// thrown inside the handler arrives wrapped as InvocationTargetException and is also
			// only printed.
			e.printStackTrace();
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		catch ( IllegalAccessException e )
		{
			e.printStackTrace();
		}
		catch ( InvocationTargetException e )
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void serviceInvocationFinishedWithError( ServiceInvocationOperationResult _result )
	{
		try
		{
			// handleException is public here, so the lookup always succeeds, and invoke runs a
			// subclass override through normal virtual dispatch.
			Method method = getClass().getMethod( "handleException", new Class[] { MobileServiceException.class } );
			// If the result's exception is not a MobileServiceException, invoke throws
			// IllegalArgumentException, which the catch below only prints.
			method.invoke( this, new Object[] { _result.getException() } );
		}
		catch ( NoSuchMethodException e )
		{
			e.printStackTrace();
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		catch ( IllegalAccessException e )
		{
			e.printStackTrace();
		}
		catch ( InvocationTargetException e )
		{
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void handleException( MobileServiceException _exp )
	{		
		// Hiding the overlay first keeps a loading overlay from staying on top of the login screen
		// or the error screen.
		oc.hide();
		
		if( _exp instanceof UserNotLoggedinException )
		{
			// The session is closed before the switch, so the login screen starts with no session.
			AuthManager.getInstance().closeSession();
			Enviroment.getActivity().switchContent( new LoginFragment() );		
			oc.hide();
			
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setMessage( _exp.getUserMessage() );
			builder.setTitle( getString( R.string.something_went_wrong ) );
			
			builder.setPositiveButton( getResources().getString( R.string.general_ok ), new DialogInterface.OnClickListener()
	        {
				public void onClick( DialogInterface dialog, int whichButton )
	            {
	                
	            }
	        });
			
			builder.show();
		}
		else
		{		
			// On the start page, a connection error changes that page to its ERROR state in place.
			// Any other error adds an ErrorFragment over the current content.
			BaseFeelitContentFragment content = Enviroment.getActivity().getContent();
			
			//plays only to start menu
			if( content instanceof StartFragment && _exp instanceof ConnectionException )
				((StartFragment) content).setState( StartPageStates.ERROR );
			else
				Enviroment.getActivity().addContentOver( ErrorFragment.newInstance( _exp ) );
		}
	}
	
	@SuppressWarnings("deprecation")
	public void authenticationFinished( AuthenticationResult _result )
	{
		if( _result.isResultIsSucces() )
		{
			// Authentication can succeed while no selected user is found; that case goes to the
			// else branch.
			if( AuthManager.getInstance().getSelectedUser() != null )
			{
				ScreenHelper screenHelper = ScreenHelper.getInstance( getActivity() );
				Enviroment.getActivity().getMenuFragment().menunick.setText( AuthManager.getInstance().getSelectedUser().getNickName() );
				
				// Loads the user's avatar into the menu's avatar view, sized from the screen width
				// and the large-avatar percentage.
				new CacheImageView( true, Enviroment.getActivity(), Enviroment.getActivity().getMenuFragment().avatar.getAvatar(), AuthManager.getInstance().getSelectedUser().getAvatarID(), false, screenHelper.getScreenWidthForImageDownload(), screenHelper.getPercentsForImageDownload( FeelitImageSize.LARGE_AVATAR ), true );

				// Navigation comes before the menu update and GPS start. Push registration below
				// runs in both branches.
				navigateToFirstPage();
				
				Enviroment.getActivity().getMenuFragment().update();
				
				// init GPS for base location
				GpsLocationManager.getInstance().initializeGPS( 3000L, 10.0f );
			}
			else//if can't find the selected user then then forget that this user was logged in
			{
				Enviroment.getActivity().switchContent( StartFragment.newInstance( StartPageStates.MENU ) );
				AuthManager.deleteKeyValuePairsFromSharedPreferenceOnUserDeleted( getActivity() );
			}
				
			//register for push notifications
			RegisterForPushToken.registerForPushToken( Enviroment.ctx );
			
			oc.hide();
		}
		else
		{	
			// On failure, the start page returns to its MENU state before the dialog or error
			// screen appears.
			BaseFeelitContentFragment content = Enviroment.getActivity().getContent();
			if( content instanceof StartFragment )
				((StartFragment) content).setState( StartPageStates.MENU );
			
			oc.hide();
			
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			
			// A dialog appears only when an exception is attached, and the cast requires it to be
			// a MobileServiceException. With no exception, an ErrorFragment replaces the content
			// instead.
			if( _result.getException() != null )
			{
				builder.setMessage( ((MobileServiceException)_result.getException()).getUserMessage() );
				
				MobileServiceException e = (MobileServiceException)_result.getException();
				// Connection errors get the timeout title, and every other error gets the generic
				// title.
				if( e instanceof ConnectionException )
					builder.setTitle( getString( R.string.general_connection_timeout_title ) );
				else
					builder.setTitle( getString( R.string.something_went_wrong ) );
				
				builder.setPositiveButton( getResources().getString( R.string.general_ok ), new DialogInterface.OnClickListener()
		        {
					public void onClick( DialogInterface dialog, int whichButton )
		            {
		                
		            }
		        });
				
				builder.show();
			}
			else
				Enviroment.getActivity().switchContent( new ErrorFragment() );
		}
	}
	
	/**
	 * Chooses the first screen after login, then consumes any pending notification. When
	 * loginFromRegisterFragment is set, the selected user must be non-null, because its nickname
	 * is read.
	 */
	public static void navigateToFirstPage()
	{
		SharedPreferenceManager sharedPrefManager = SharedPreferenceManager.getInstance( Enviroment.getActivity() );
		String tempUserName = "";
		
		// If the key is absent, tempUserName stays empty, and the check below then counts it as a
		// match.
		if( sharedPrefManager.contains( "first_logged_in_username" ) )
		{
			tempUserName = sharedPrefManager.getValue( "first_logged_in_username" );
		}
		
		//if user registered just now, display feeds
		if( Enviroment.loginFromRegisterFragment && ( tempUserName.equals("") || tempUserName.equals( AuthManager.getInstance().getSelectedUser().getNickName() ) ) )
		{
			//save user name, so user will be navigated again to feeds when registers first time (and so this is still the current user login)
			sharedPrefManager.setValue( "first_logged_in_username", AuthManager.getInstance().getSelectedUser().getNickName() );
			
			// Example: the flag is set and the stored name is "A". User "A" lands on the top-rated
			// feed. User "B" fails the check and gets the home feed. The stored name is not
			// overwritten in that case.
			BaseFeelitContentFragment frag = CollectionFeedFragment.newInstance( Enviroment.getActivity().getString( R.string.menu_toprated ), CollectionFeedBehavior.TOP_RATED, false );
			Enviroment.getActivity().switchContent( frag	 );
		}
		//login but not first time
		else
		{
			BaseFeelitContentFragment frag = FeelDetailsFeedFragment.newInstance( Enviroment.getActivity().getResources().getString( R.string.menu_home ) );
			Enviroment.getActivity().switchContent( frag );
		}
		
		// The notification is handled after the first page switch, so its navigation lands on top.
		// Setting it to null makes it run only once.
		if( Enviroment.getNotification() != null )
		{
			Log.e( "PUSH", "PUSH navigateToFirstPage Enviroment.getNotification() != null" );
			NotificationManager.getInstance().decideNotificationsNavigate( Enviroment.getNotification() );
			Enviroment.setNotification( null );
		}
		else
			Log.e( "PUSH", "PUSH navigateToFirstPage Enviroment.getNotification() == null" );
	}
	
	//methods that decides what to do when this fragment is before in stack, and comes to foreground
	public abstract void setAbTitleOnNavigatedBack();
	public abstract void reload();
}
