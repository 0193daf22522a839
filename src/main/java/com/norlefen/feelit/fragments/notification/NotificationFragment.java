/*
 * Shows the user's notifications. onCreateView sets the action bar, shows a loading Overlay,
 * inflates the list and starts a ViewNotificationsRequest through ServiceInvocationOperation,
 * passing this fragment along with the request. The reply is handled in
 * handleViewNotificationsRequest, which installs a list adapter. A failure goes to handleException
 * instead. Both paths hide the overlay.
 */
package com.norlefen.feelit.fragments.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.ViewNotificationsRequest;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.responses.ViewNotificationsResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;

public class NotificationFragment extends BaseFeelitContentFragment {
	private View myFragmentview;
	private ListView lvNotifications;
	
	/**
	 * removeNotificationBadge is true if the fragment was created through newInstance()
	 */
	private boolean removeNotificationBadge;

	/**
	 * Only this factory sets the flag. A fragment made with the plain constructor, such as one the
	 * system re-creates, leaves it false and keeps the badge.
	 */
	public static BaseFeelitContentFragment newInstance() {
		NotificationFragment frag = new NotificationFragment();
		frag.removeNotificationBadge = true;
		return frag;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
		AppTracker.getInstance().trackPage("Feelit/Social/Notification list");
		//start loading screen
		oc = new Overlay(getActivity());
		oc.show(getResources().getString(R.string.general_loading));

		myFragmentview = inflater.inflate(R.layout.layout_notificationfragment, null);
		// lvNotifications is assigned before the request starts because the response handler sets
		// its adapter.
		lvNotifications = (ListView) myFragmentview.findViewById(R.id.lvNotifications);

		//start request
		ViewNotificationsRequest request = new ViewNotificationsRequest();
		RequestHeader header = new RequestHeader();
		request.setHeader(header);
		// Asks for one page of up to 100 notifications starting at offset 0; no further pages are
		// requested.
		request.setCount(100);
		request.setStart(0);
		new ServiceInvocationOperation("ViewNotificationsRequest", "", "", this, request, false).execute();

		//hide notification badge when opened through newInstance()
		if (removeNotificationBadge) {
			Enviroment.getActivity().hideNotification();
		}

		return myFragmentview;
	}

	/**
	 * come back from ViewNotificationsRequest service
	 * @param _response
	 */
	public void handleViewNotificationsRequest(ServiceResponse _response){
		//success, set received notifications
		ViewNotificationsResponse resp = (ViewNotificationsResponse) _response;
		// A new adapter is built for each response. Calling notifyDataSetChanged after setAdapter
		// asks the list to redraw with the received items.
		NotificationFragmentAdapter adapter = new NotificationFragmentAdapter(resp.getNotifications());
		lvNotifications.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		//done, hide loading screen
		oc.hide();

	}

	@Override
    public void handleException(MobileServiceException _exp) {
        // Hides the overlay before the base class handles the error, so the loading screen does
        // not stay up after a failure.
        oc.hide();
        super.handleException(_exp);
    }

	@Override
	public void setAbTitleOnNavigatedBack() {
		// Restores the same action bar state that onCreateView sets, for when the user navigates
		// back to this screen.
		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
	}

	/**
	 * Does nothing, so a reload leaves the shown list unchanged.
	 */
	@Override
	public void reload() {
	}
}
