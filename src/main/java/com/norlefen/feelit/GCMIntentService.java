/*
 * Handles Google Cloud Messaging callbacks. It supplies the sender ID for registration and stores
 * the registration token, sending it to the server when a user is logged in. It turns each
 * incoming push into either a system notification or a badge-count update on the running activity.
 * Pushes go from onMessage into the public showNotification, which picks one of three paths from
 * the intent extras and from whether Enviroment holds an activity.
 */
package com.norlefen.feelit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.norlefen.feelit.communication.requests.UpdatePushTokenRequest;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.ClientSession;
import com.norlefen.feelit.fragments.fragmentmanager.FeelitActivity;
import com.norlefen.feelit.utils.NotificationDownloaderCallback;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	float lastPushTime;
	
	@Override
	protected String[] getSenderIds(Context context) {
		// GCM registers against exactly one sender, taken from Enviroment.pushSenderId.
		String[] senderId = new String[1];
		senderId[0] = Enviroment.pushSenderId;
		
		return senderId;
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "onError " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		showNotification(context, intent);
	}

	// Processing received message
	public void showNotification(Context context, Intent intent) {
		
		// A push with a message but no nid is shown as a plain notice; every other push goes to
		// the feel-specific paths below.
		if (intent.getStringExtra("message") != null && intent.getStringExtra("nid") == null){
			String message = intent.getStringExtra("message");
			showNotification(context, message);
		} else if (Enviroment.getActivity() == null) {
			Log.e("PUSH", "PUSH Enviroment.getActivity() == null");
			// With no activity available, a tappable notification is posted that carries alert,
			// type, memberID and feelID. A missing alert gives empty text and a missing feelID
			// gives 0, while a missing or non-numeric type makes Integer.valueOf throw
			// NumberFormatException.
			showNotification(context, intent.getExtras().getString("alert", ""), Integer.valueOf(intent.getStringExtra("type")), intent.getStringExtra("memberID"), Long.parseLong(intent.getExtras().getString("feelID", "0")));
		} else {
			Log.e("PUSH", "PUSH Enviroment.getActivity() != null");
			NotificationDownloaderCallback callback = Enviroment.getActivity();
			// With an activity present, no notification is posted; the badge count (1 when absent)
			// is added to the last known count, e.g. badge "3" on a last count of 5 reports 8.
			int count = Integer.parseInt(intent.getExtras().getString("badge", "1"));
			callback.OnNotificationsAvailable(Enviroment.notficationLastCount+count);
		}
	}

	private void showNotification(Context context, String message) {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
		// Default sound, then all defaults
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(context, FeelitActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT with request code 0 drops any earlier pending intent for
		// FeelitActivity, so a tap opens the activity with this intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context.getApplicationContext(),context.getText(R.string.app_name), message,contentIntent);
		// The feel notification below also uses ID 0, so a newer push of either kind replaces the
		// one already shown.
		nm.notify(0, notification);
	}

	private void showNotification(Context context, String message, int notificationType, String userID, long feelID) {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
		// Default sound, then all defaults
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(context, FeelitActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FeelitActivity reads these extras back.
		notificationIntent.putExtra(com.norlefen.feelit.environment.notification.NotificationManager.EXTRA_KEY_FEELID, feelID);
		notificationIntent.putExtra(com.norlefen.feelit.environment.notification.NotificationManager.EXTRA_KEY_USERID, userID);
		notificationIntent.putExtra(com.norlefen.feelit.environment.notification.NotificationManager.EXTRA_KEY_NOTIFICATIONTYPE, notificationType);
		// Cancelling the current pending intent makes the extras just attached take effect instead
		// of those from an earlier notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context.getApplicationContext(), context.getText(R.string.app_name), message,contentIntent);
		nm.notify(0, notification);
	}
	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e(TAG, "onRegistered");
		
		// The token is stored before the login check, so it is kept in Enviroment even when the
		// server update below is skipped.
		Enviroment.pushToken = registrationId;
		
		if (ClientSession.getInstatnce().getLoginInfo() != null){
			UpdatePushTokenRequest pushTokenRequest = new UpdatePushTokenRequest();
			pushTokenRequest.setPushToken(Enviroment.pushToken);
			// Runs only when a login exists; the operation is executed and its result is not read
			// here.
			ServiceInvocationOperation operation = new ServiceInvocationOperation("UpdatePushTokenRequest", "", "", null, pushTokenRequest, false);
			operation.execute();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e(TAG, "onUnregistered " + registrationId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.e(TAG, "onRecoverableError " + errorId);
		// Returns the base class's answer, so recoverable-error handling is unchanged apart from
		// the log line.
		return super.onRecoverableError(context, errorId);
	}
	
}
