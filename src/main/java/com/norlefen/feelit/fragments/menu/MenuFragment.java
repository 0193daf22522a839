/*
 * Builds the side menu: a profile header with follower and following counters, and a list of
 * entries that each swap the activity's main content for another fragment through
 * Enviroment.getActivity().switchContent. onCreateView looks up the views and then calls setMenu,
 * which fills the counters from the selected AuthManager session and returns the menu items.
 * setMenu therefore needs followers and following to be assigned before it runs. update repeats
 * setMenu and installs a new adapter, so it needs onCreateView to have run first.
 */
package com.norlefen.feelit.fragments.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.fragments.about.AboutFragment;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedBehavior;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedFragment;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;
import com.norlefen.feelit.fragments.follow.FollowDetailFragment;
import com.norlefen.feelit.fragments.notification.NotificationFragment;
import com.norlefen.feelit.fragments.profile.ProfileFragment;
import com.norlefen.feelit.fragments.uicomponents.Avatar;
import com.norlefen.feelit.fragments.uicomponents.FeelitFollow;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;

import java.util.ArrayList;

public class MenuFragment extends Fragment {

	private View myFragmentview;
	private LinearLayout profile;
	private ListView lv;
	private MenuAdapter adapter;

	/**
	 * Public so that other code can reach these views; this class assigns all four in onCreateView
	 * but sets no content on avatar or menunick itself.
	 */
	public FeelitFollow followers;
	public FeelitFollow following;
	public FeelitTextView menunick;
	public Avatar avatar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myFragmentview = inflater.inflate(R.layout.layout_menu, null);
		profile = (LinearLayout) myFragmentview.findViewById(R.id.profile);
		avatar = (Avatar) myFragmentview.findViewById(R.id.profileavatar);
		menunick = (FeelitTextView) myFragmentview.findViewById(R.id.menunickname);
		lv = (ListView) myFragmentview.findViewById(R.id.list);
		// The counters must be assigned here, before setMenu runs below, because setMenu sets
		// their text and click listeners.
		followers = (FeelitFollow) myFragmentview.findViewById(R.id.ffFollower);
		followers.myHideImage(2);
		following = (FeelitFollow) myFragmentview.findViewById(R.id.ffFollowing);
		following.myHideImage(1);
		
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		list = setMenu();
		//sets the menuitems to content and views
		adapter = new MenuAdapter(Enviroment.getActivity(), R.layout.uielement_menuitem, list);
		lv.setAdapter(adapter);
		
		// Tapping the header opens a new ProfileFragment.
		profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.getActivity().switchContent(new ProfileFragment());
			}
		});

		return myFragmentview;
	}

	/**
	 * Besides returning the entries, this refreshes the counter text and re-binds the counter
	 * listeners on each call. It returns six entries, and the list shows them in the order they
	 * are added: Home, Favourites, Explore, Top rated, Notifications, About.
	 */
	private ArrayList<MenuItem> setMenu() {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		MenuItem MI;
		
		// With no selected session the counters are left untouched and keep whatever text they
		// already show.
		if (AuthManager.getInstance().getSelectedSession() != null) {
			followers.mySetText(AuthManager.getInstance().getSelectedSession().getLoginInfo().getFollowers());
			following.mySetText(AuthManager.getInstance().getSelectedSession().getLoginInfo().getFollowed());
		}
		
		followers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The followers counter passes true and the following counter passes false to the
				// same FollowDetailFragment factory.
				Enviroment.getActivity().switchContent(FollowDetailFragment.newInstance(true));
			}
		});
		
		following.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.getActivity().switchContent(FollowDetailFragment.newInstance(false));
			}
		});

		// The title string is looked up again through getResources when the listener fires, so the
		// fragment must still be attached to its activity at click time.
		MI = new MenuItem(getResources().getString(R.string.menu_home), R.drawable.menu_homeicon, "");
		MI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.getActivity().switchContent(
						FeelDetailsFeedFragment.newInstance(getResources().getString(R.string.menu_home)));
			}
		});
		list.add(MI);

		MI  = new MenuItem(getResources().getString(R.string.menu_favourites), R.drawable.menu_favouritesicon, "");
		MI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three collection entries share CollectionFeedFragment and differ only in
				// title and CollectionFeedBehavior; each passes the same trailing false.
				Enviroment.getActivity().switchContent(CollectionFeedFragment.newInstance(getResources().getString(R.string.menu_favourites), CollectionFeedBehavior.FAVORITES, false));
			}
		});
		list.add(MI);
		
		MI  = new MenuItem(getResources().getString(R.string.menu_explore), R.drawable.menu_exploreicon, "");
		MI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.getActivity().switchContent(CollectionFeedFragment.newInstance(getResources().getString(R.string.menu_explore), CollectionFeedBehavior.EXPLORE, false));
			}
		});
		list.add(MI);
		
		MI  = new MenuItem(getResources().getString(R.string.menu_toprated), R.drawable.menu_topratedicon, "");
		MI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.getActivity().switchContent(CollectionFeedFragment.newInstance(getResources().getString(R.string.menu_toprated), CollectionFeedBehavior.TOP_RATED, false));
			}
		});
		list.add(MI);

		MI  = new MenuItem(getResources().getString(R.string.menu_notifications), R.drawable.menu_notificationicon, "");
		MI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses newInstance rather than the constructor because only that factory makes the
				// opened fragment hide the notification badge.
				Enviroment.getActivity().switchContent(NotificationFragment.newInstance());
			}
		});
		list.add(MI);

		MI  = new MenuItem(getResources().getString(R.string.menu_about), R.drawable.menu_abouticon, "");
		MI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.getActivity().switchContent(new AboutFragment());
			}
		});
		list.add(MI);
		return list;
	}
	
	/**
	 * Replaces the adapter instead of changing the old one, so the rows and the counters reflect
	 * the session that is current at the time of the call.
	 */
	public void update() {
		ArrayList<MenuItem> list = setMenu();
		adapter = new MenuAdapter(Enviroment.getActivity(), R.layout.uielement_menuitem, list);
		lv.setAdapter(adapter);
	}
}
