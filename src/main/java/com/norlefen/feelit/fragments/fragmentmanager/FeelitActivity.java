/*
 * Hosts the app's screens as a stack of content fragments in one frame, with a menu fragment
 * beside it, and routes back navigation through that stack. A push that arrives through the launch
 * intent or onNewIntent becomes the pending notification in Enviroment, and it opens at once when
 * a user is logged in. Each resume and each root switch starts the session keep-alive and fetches
 * the unread count while a user is selected. Facebook sign-in results go to callbacks stored in
 * Enviroment.
 */
package com.norlefen.feelit.fragments.fragmentmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.facebook.FacebookSignIn;
import com.facebook.model.GraphUser;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.NotificationType;
import com.norlefen.feelit.communication.objects.Member;
import com.norlefen.feelit.communication.objects.Notification;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.GetNumberOfUnreadNotificationsRequest;
import com.norlefen.feelit.communication.responses.GetNumberOfUnreadNotificationsResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationDelegate;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperationResult;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.KeepAliveAsyncTask;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.notification.NotificationManager;
import com.norlefen.feelit.fragments.login.StartFragment;
import com.norlefen.feelit.fragments.login.StartPageStates;
import com.norlefen.feelit.fragments.menu.MenuFragment;
import com.norlefen.feelit.fragments.notification.NotificationFragment;
import com.norlefen.feelit.fragments.search.SearchUserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. It keeps the screens as a stack in content_frame: the screens below the top one
 * keep their views and state, and get setAbTitleOnNavigatedBack (and reload, when asked for) when
 * they come back. The menu fragment lives in the sliding menu's behind view.
 */
public class FeelitActivity extends BaseActivity {

	/**
	 * Request code of the image picker; support fragments accept only 16-bit codes.
	 */
	public static final int PHOTO_TAKED = 1;

	/**
	 * Screens from bottom to top, with the last element the visible one. The fragment manager
	 * holds the same fragments, so the list and the transactions must always change together.
	 */
	private ArrayList<BaseFeelitContentFragment> stack = new ArrayList<BaseFeelitContentFragment>();
	private MenuFragment menuFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stored before anything else runs, so the start page and the callbacks created below can
		// reach this activity through Enviroment.getActivity.
		Enviroment.setActivity(this);
		// The screens keep their arguments in fields, so screens restored by the system could not
		// run: every start begins on the start page.
		super.onCreate(null);

		menuFragment = new MenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

		// Read before the start page is created, so a push that launched the app is already
		// pending while the login runs.
		readNotification(getIntent());
		switchContent(StartFragment.newInstance(StartPageStates.LOADING));
	}

	/**
	 * A push tapped while the activity runs. Logged in, it opens its target at once; otherwise it
	 * waits for the first page after login.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this push instead of the launch intent.
		setIntent(intent);
		readNotification(intent);
		if (Enviroment.getNotification() != null && AuthManager.getInstance().getSelectedUser() != null) {
			NotificationManager.getInstance().decideNotificationsNavigate(Enviroment.getNotification());
			// Cleared after navigating, so the same push is not handled a second time.
			Enviroment.setNotification(null);
		}
	}

	/**
	 * Turns the extras GCMIntentService puts on its intent into the pending notification. It is
	 * marked viewed, since the push carries no notification id to mark read.
	 */
	private void readNotification(Intent intent) {
		// An intent without the type extra, such as a plain launch, leaves any pending
		// notification untouched.
		if (intent == null || !intent.hasExtra(NotificationManager.EXTRA_KEY_NOTIFICATIONTYPE)) {
			return;
		}
		Notification notification = new Notification();
		// Missing extras fall back to 0 for the type value and the feel id, and to null for the
		// user id.
		notification.setNotificationType(NotificationType.typeFromValue(intent.getIntExtra(NotificationManager.EXTRA_KEY_NOTIFICATIONTYPE, 0)));
		notification.setFeelID(intent.getLongExtra(NotificationManager.EXTRA_KEY_FEELID, 0));
		Member member = new Member();
		member.setUserID(intent.getStringExtra(NotificationManager.EXTRA_KEY_USERID));
		notification.setMember(member);
		notification.setViewed(true);
		Enviroment.setNotification(notification);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startSessionTasks();
	}

	/**
	 * While logged in: a keep-alive for the session, unless one is running, and the unread
	 * notification count for the badge.
	 */
	private void startSessionTasks() {
		// Nothing runs before login. onResume and switchContent both call here, so the unread
		// count is fetched again on each of them.
		if (AuthManager.getInstance().getSelectedUser() == null) {
			return;
		}
		// Skipped while Enviroment.isKeepALiveInProgress is set, so a resume does not start a
		// second keep-alive beside a running one.
		if (!Enviroment.isKeepALiveInProgress) {
			new KeepAliveAsyncTask().execute();
		}
		GetNumberOfUnreadNotificationsRequest request = new GetNumberOfUnreadNotificationsRequest();
		request.setHeader(new RequestHeader());
		new ServiceInvocationOperation("GetNumberOfUnreadNotificationsRequest", "", "", new ServiceInvocationDelegate() {
			@Override
			public void serviceInvocationFinishedWithResult(ServiceInvocationOperationResult result) {
				// The response is cast to the unread-count response, and only its count is passed
				// on to OnNotificationsAvailable.
				OnNotificationsAvailable(((GetNumberOfUnreadNotificationsResponse) result.getResponse()).getNumberOfUnreadNotifications());
			}

			// A failed count request is ignored, and the badge stays as it was.
			@Override
			public void serviceInvocationFinishedWithError(ServiceInvocationOperationResult result) {
			}
		}, request, false).execute();
	}

	/**
	 * The screen on top, or null.
	 */
	public BaseFeelitContentFragment getContent() {
		// Empty only before the first switchContent in onCreate, since the stack is otherwise
		// cleared only when a screen is added right after it, and backOnStack removes a screen
		// only when more than one is left.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public MenuFragment getMenuFragment() {
		return menuFragment;
	}

	/**
	 * Puts the screen over the current one, which is hidden but keeps its view.
	 */
	public void addContentOver(BaseFeelitContentFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The first screen has nothing under it to hide.
		if (!stack.isEmpty()) {
			ft.hide(getContent());
		}
		ft.add(R.id.content_frame, fragment);
		// may run from an AsyncTask's onPostExecute after the state was saved
		ft.commitAllowingStateLoss();
		// Added to the list last. Had it been added first, getContent above would have hidden the
		// new screen instead of the old one.
		stack.add(fragment);
	}

	/**
	 * Makes the screen the only one on the stack and closes the menu.
	 */
	public void switchContent(BaseFeelitContentFragment fragment) {
		// Any playing feel stops, since every screen on the stack is about to go.
		stopPlayInActualViewholder();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (BaseFeelitContentFragment f : stack) {
			// A removed search screen whose bar is open gets its keyboard and search state closed
			// here, because no back step will ever reach it.
			closeSearch(f);
			ft.remove(f);
		}
		ft.add(R.id.content_frame, fragment);
		ft.commitAllowingStateLoss();
		// The list is rebuilt to hold only the new screen, to match the transaction that removed
		// all the others.
		stack.clear();
		stack.add(fragment);
		showContent();
		// A login that ends in switchContent starts the session tasks here, since no onResume
		// follows a switch inside the running activity.
		startSessionTasks();
	}

	/**
	 * Removes the top screen and brings back the one below. The last screen is left for the start
	 * page when nobody is logged in, otherwise the app closes.
	 */
	public void backOnStack() {
		// With one screen left there is nothing to reveal. For example, when logged out on a
		// single screen that is not the start page, back switches to the start page in MENU, so no
		// automatic login is tried. On the start page itself, or when logged in, the activity
		// finishes.
		if (stack.size() <= 1) {
			if (AuthManager.getInstance().getSelectedUser() == null && !(getContent() instanceof StartFragment)) {
				switchContent(StartFragment.newInstance(StartPageStates.MENU));
			} else {
				finish();
			}
			return;
		}
		stopPlayInActualViewholder();
		// The top is removed from the list before getContent is read, so below is the screen that
		// becomes visible.
		BaseFeelitContentFragment top = stack.remove(stack.size() - 1);
		BaseFeelitContentFragment below = getContent();
		closeSearch(top);
		// Leaving the notification list hides the badge only when Enviroment.notficationClicked is
		// set.
		if (top instanceof NotificationFragment && Enviroment.notficationClicked) {
			hideNotification();
		}
		// The removal and the show go in one transaction, committed with state loss allowed, as in
		// addContentOver.
		getSupportFragmentManager().beginTransaction().remove(top).show(below).commitAllowingStateLoss();

		below.setAbTitleOnNavigatedBack();
		// Only the first back navigation after the flag was set consumes it. It is cleared before
		// reload runs, so a reload that sets it again asks for a reload on the next back.
		if (Enviroment.needReloadOnNavigateBack) {
			Enviroment.needReloadOnNavigateBack = false;
			below.reload();
		}
		// Restores the sliding-menu touch mode that the revealed screen recorded, since the
		// removed screen may have changed it.
		setSlidingMenuTouchModeAbove(below.slidingMenuTouchModeAbove);
	}

	/**
	 * The header's back button goes back from the screen, so a search open over it closes too.
	 */
	public void backOnStackByActionBarBack() {
		// For example, with a search open over a profile, this makes two backOnStack calls and
		// removes both the search and the profile; on any other screen only one call runs.
		if (getContent() instanceof SearchUserFragment) {
			backOnStack();
		}
		backOnStack();
	}

	/**
	 * Cancel of the avatar screen: drops it, as back does.
	 */
	public void removeContent() {
		backOnStack();
	}

	private void closeSearch(BaseFeelitContentFragment fragment) {
		// Acts only while the bar is marked open, so closing twice does not hide the keyboard or
		// rotate the triangle again.
		if (fragment instanceof SearchUserFragment && Enviroment.searchbarisopen) {
			((SearchUserFragment) fragment).hideKeyboard();
			Enviroment.searchbarisopen = false;
			Enviroment.triangle.setRotate0();
		}
	}

	@Override
	public void onBackPressed() {
		// With the menu open, back only closes the menu and the stack stays as it is.
		if (getSlidingMenu().isMenuShowing()) {
			showContent();
		} else {
			backOnStack();
		}
	}

	/**
	 * Hides the badge. The last count stays, so the badge shows again only for a different count.
	 */
	public void hideNotification() {
		Enviroment.notificationBackground.setVisibility(View.GONE);
		// Both flags are reset, so backOnStack no longer hides the badge when the notification
		// list is left.
		Enviroment.notificationVisibled = false;
		Enviroment.notficationClicked = false;
	}

	/**
	 * Stops the feel that is playing, so that only one plays at a time.
	 */
	public void stopPlayInActualViewholder() {
		// Null until a player is stored. The stored reference is kept after Stop.
		if (Enviroment.currentAudioPlayer != null) {
			Enviroment.currentAudioPlayer.Stop();
		}
	}

	/**
	 * Facebook data for the profile screen, which waits on Enviroment.facebookSynchCallback.
	 */
	public void synchronizeFacebookProfile() {
		synchronizeFacebook(FacebookSynchBehavior.PROFILE);
	}

	/**
	 * Facebook friends for the collection screen, which waits on
	 * Enviroment.facebookFriendsSynchCallback.
	 */
	public void synchronizeFacebookFriends() {
		synchronizeFacebook(FacebookSynchBehavior.FRIENDS);
	}

	/**
	 * Both entry points share this one sign-in, and behavior only decides where the result goes.
	 */
	private void synchronizeFacebook(final FacebookSynchBehavior behavior) {
		FacebookSignIn.signIn(this, new FacebookSignIn.Callback() {
			@Override
			public void onSignedIn(GraphUser me, List<GraphUser> friends, Bitmap picture) {
				if (behavior == FacebookSynchBehavior.PROFILE) {
					Enviroment.facebookSynchCallback.onFacebookSyncOnProgress(me, friends, picture);
				} else {
					// Friends on success go to AuthManager, not to a callback. A failure, by
					// contrast, goes to Enviroment.facebookFriendsSynchCallback.
					AuthManager.getInstance().snychronizeFacebookFriends(me, friends);
				}
			}

			@Override
			public void onFailed() {
				if (behavior == FacebookSynchBehavior.PROFILE) {
					Enviroment.facebookSynchCallback.onFacebookSynchFailed();
				} else {
					Enviroment.facebookFriendsSynchCallback.onFacebookFriendsSyncFailed();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		stopPlayInActualViewholder();
		// The shared reference is cleared only if it still points here, so a newer activity
		// already stored by its own onCreate is kept.
		if (Enviroment.getActivity() == this) {
			Enviroment.setActivity(null);
		}
		super.onDestroy();
	}
}
