/*
 * Turns a tapped notification into navigation. An unviewed notification is first marked read on
 * the service by a request with no delegate, so its outcome is never handled. A follower
 * notification opens the profile at once. Feel-related types request the feel details with this
 * singleton as delegate, and the detail screen opens only when serviceInvocationFinishedWithResult
 * receives the response.
 */
package com.norlefen.feelit.environment.notification;

import com.norlefen.feelit.communication.objects.Notification;
import com.norlefen.feelit.communication.requests.GetFeelDetailsRequest;
import com.norlefen.feelit.communication.requests.ReadNotificationsRequest;
import com.norlefen.feelit.communication.responses.GetFeelDetailsResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationDelegate;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperationResult;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.fragments.detail.FeelDetailFragment;
import com.norlefen.feelit.fragments.profile.ProfileFragment;

/**
 * Singleton instance for handling notifications
 *
 */
public class NotificationManager implements ServiceInvocationDelegate {

	/// <summary>
	/// "com.[...].EXTRA_KEY_USERID"
	/// </summary>
	public final static String EXTRA_KEY_USERID = "com.norlefen.feelit.environment.notification.NotificationManager.EXTRA_KEY_USERID";

    /// <summary>
    /// "com.[...].EXTRA_KEY_FEELID"
    /// </summary>
    public final static String EXTRA_KEY_FEELID = "com.norlefen.feelit.environment.notification.NotificationManager.EXTRA_KEY_FEELID";

    /// <summary>
    /// "com.[...].EXTRA_KEY_NOTIFICATIONTYPE"
    /// </summary>
    public final static String EXTRA_KEY_NOTIFICATIONTYPE = "com.norlefen.feelit.environment.notification.NotificationManager.EXTRA_KEY_NOTIFICATIONTYPE";
	
	
	/**
	 * Singleton instance
	 */
	private static NotificationManager INSTANCE;
	
	/**
	 * Get singleton instance
	 * @return Singleton instance
	 */
	public static NotificationManager getInstance()
	{
		// Created lazily on the first call, with no locking.
		if (INSTANCE == null)
		{
			INSTANCE = new NotificationManager();
		}
		return INSTANCE;
	}
	
	public void decideNotificationsNavigate(Notification actualNotification){
		// Only unviewed notifications send the read request; viewed ones go straight to
		// navigation.
		if(!actualNotification.isViewed()){
			ReadNotificationsRequest notrequest = new ReadNotificationsRequest();
			notrequest.setNotificationId(actualNotification.getNotificationID());
			new ServiceInvocationOperation("", "", "", null, notrequest, false).execute();
		}
		
			// Navigation does not wait for the read request to finish. Four types share the
			// feel-details path, and any other type does nothing.
			switch (actualNotification.getNotificationType()) {
			case NEWFOLLOWER:
				Enviroment.getActivity().addContentOver(
						ProfileFragment.newInstance(actualNotification
								.getMember()));
				break;
			case NEWFELT:
				goToFeelDeetails(actualNotification.getFeelID());
				break;
			case NEWCOMMENT:
				goToFeelDeetails(actualNotification.getFeelID());
				break;
			case NEWTAG:
				goToFeelDeetails(actualNotification.getFeelID());
				break;
			case COMMENTEDFEELCOMMENTED:
				goToFeelDeetails(actualNotification.getFeelID());
				break;
			default:
				break;
			}
	}
	
	/**
	 * Only starts the request; the screen change happens later, in the result callback.
	 */
	private void goToFeelDeetails(long _feelID){
		GetFeelDetailsRequest feelDetailsReq = new GetFeelDetailsRequest();
		feelDetailsReq.setFeelID(_feelID);
		new ServiceInvocationOperation("", "", "", this, feelDetailsReq, false).execute();
	}
	
	@Override
	public void serviceInvocationFinishedWithResult(ServiceInvocationOperationResult _result) {

		// The instanceof check makes sure only a details response opens the detail screen.
		if(_result.getResponse() instanceof GetFeelDetailsResponse){
			GetFeelDetailsResponse resp = (GetFeelDetailsResponse)_result.getResponse();
			Enviroment.getActivity().addContentOver(FeelDetailFragment.newInstance(resp.getFeelDetails()));
		}
	}

	/**
	 * A failed details request leaves the current screen as it is.
	 */
	@Override
	public void serviceInvocationFinishedWithError(
			ServiceInvocationOperationResult _result) {

	}

}
