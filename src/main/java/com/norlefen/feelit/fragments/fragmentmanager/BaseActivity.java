/*
 * Hosts a sliding menu behind the main content and a custom action bar whose buttons are all
 * inflated once in onCreate; onCreate must run before any other method here, since it assigns
 * every view field and slidingMenu. setActionBar then switches which buttons show for each
 * ActionBarState by fading out the unwanted views and fading the wanted ones in from an
 * AnimationEndCallBack. The triangle, the notification badge views and the badge counters are
 * shared through static fields of Enviroment, which OnNotificationsAvailable updates on the UI
 * thread. Touches on the logo area go through a GestureDetector wrapping a SimpleGestureFilter
 * with this activity as listener, and the swipe and tap callbacks at the end open or close the
 * search-user fragment.
 */
package com.norlefen.feelit.fragments.fragmentmanager;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Window;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.exceptions.CommunicationException;
import com.norlefen.feelit.fragments.makefeel.MakeFeelFragment2;
import com.norlefen.feelit.fragments.notification.NotificationFragment;
import com.norlefen.feelit.fragments.uicomponents.FadeButton;
import com.norlefen.feelit.fragments.uicomponents.FadeRotateImageView;
import com.norlefen.feelit.fragments.uicomponents.FadeTextView;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.AnimationEndCallBack;
import com.norlefen.feelit.utils.NotificationDownloaderCallback;
import com.norlefen.feelit.utils.SimpleGestureFilter;
import com.norlefen.feelit.utils.SimpleGestureFilterListener;
import com.norlefen.feelit.utils.UIHelper;

/**
 * Main Base activity. it contains contents, action bar, and sliding menu as well.
 */
public class BaseActivity extends SlidingFragmentActivity implements NotificationDownloaderCallback,SimpleGestureFilterListener {
	/**
	 * Assigned in onCreate; setSlidingMenuTouchModeAbove dereferences it, so calling that earlier
	 * throws a NullPointerException.
	 */
	private SlidingMenu slidingMenu;
	private ActionBar actionBar;
	protected FadeButton cancel;
	/**
	 * The public and protected buttons can be reached from other classes or subclasses; every
	 * button field is bound from the inflated action bar view in onCreate.
	 */
	public FadeButton back;
	private FadeButton cameraswitch;
	private FadeButton flashlight;
	private FadeButton quit;
	private FadeButton menu;
	private FadeTextView text;
	private FadeRotateImageView feelit;
	protected FadeRotateImageView triangle;
	public FadeButton done;
	public FadeButton play;
	public FadeButton upload;
	public FadeButton stop;
	protected FadeButton camera;
	public FadeButton makefeelcancel;
	/**
	 * The badge container, also published as Enviroment.notificationBackground so the click
	 * handler and OnNotificationsAvailable reach it through the static.
	 */
	private FrameLayout notificationCircle;
	private FeelitTextView notificationCount;
	private View absbottomseparator;
	private LinearLayout llFeelitLogo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ActionBarSherlock requires window features to be requested before content is set, which
		// is why setContentView comes only at the end of onCreate.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	     
	
		slidingMenu = getSlidingMenu();
		// The offset, shadow drawable and shadow width are read from dimension and drawable
		// resources rather than fixed pixel values.
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		
		actionBar = getSupportActionBar();
	
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		actionBar.show();
		
		
		// The environment is initialised once per process; a CommunicationException is only
		// printed and onCreate carries on, so later Enviroment calls run without a completed init.
		if (Enviroment.ctx == null) {
			try {
				Enviroment.init(getApplicationContext());
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
		}

		
		// Inflated with a null parent, so layout params on the root of abs_view are not applied;
		// the view only gets attached by setCustomView below.
		View v = getLayoutInflater().inflate(R.layout.abs_view,null);

		
		stop = (FadeButton) v.findViewById(R.id.stop);
		
		makefeelcancel = (FadeButton) v.findViewById(R.id.makefeelcancel);
		
		play = (FadeButton) v.findViewById(R.id.play);
		
		upload = (FadeButton) v.findViewById(R.id.upload);
		
		cancel = (FadeButton) v.findViewById(R.id.cancel);

		back = (FadeButton) v.findViewById(R.id.back);

		menu = (FadeButton) v.findViewById(R.id.menu);

		cameraswitch = (FadeButton) v.findViewById(R.id.cameraswitch);

		flashlight = (FadeButton) v.findViewById(R.id.flashlight);

		feelit = (FadeRotateImageView) v.findViewById(R.id.feelit);

		text = (FadeTextView) v.findViewById(R.id.text);

		triangle = (FadeRotateImageView) v.findViewById(R.id.triangle);

		quit = (FadeButton) v.findViewById(R.id.quit);

		done = (FadeButton) v.findViewById(R.id.done);

		camera = (FadeButton) v.findViewById(R.id.camera);
		
		actionBar.setCustomView(v);

		notificationCircle = (FrameLayout) v.findViewById(R.id.notificationCircle);

		notificationCount = (FeelitTextView) v.findViewById(R.id.notificationCount);
		
		llFeelitLogo = (LinearLayout) v.findViewById(R.id.llFeelitLogo);
		absbottomseparator =  v.findViewById(R.id.absbottomseparator);
		// Publishes the shared views and resets the badge state, so each created activity starts
		// with a hidden badge, a last count of 0 and no recorded click.
		Enviroment.triangle = triangle;
		Enviroment.notificationBackground = notificationCircle;
		Enviroment.notificationCounter = notificationCount;
		Enviroment.notficationLastCount = 0;
		Enviroment.notficationClicked = false;
		Enviroment.notificationVisibled = false;
		
		// Stays hidden until OnNotificationsAvailable reports a new count while the badge is
		// hidden.
		notificationCircle.setVisibility(View.GONE);

		// One listener serves both the circle and its count text, so a tap on either sets the
		// clicked flag, switches the badge to the green drawable and stacks a NotificationFragment
		// over the current content; notificationVisibled is left true.
		OnClickListener notifcationClickListener=new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Open notification fragment
				Enviroment.notficationClicked = true;
				Enviroment.notificationBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_notification_green));
				
				Enviroment.getActivity().addContentOver(new NotificationFragment());
			}
		};

		notificationCircle.setOnClickListener(notifcationClickListener);
		notificationCount.setOnClickListener(notifcationClickListener);
		
		// Quit and cancel both pop the stack through Enviroment.getActivity(), the activity stored
		// in the environment rather than necessarily this instance.
		quit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Enviroment.getActivity().backOnStack();

			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Enviroment.getActivity().backOnStack();

			}
		});

		
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Enviroment.getActivity().addContentOver(new MakeFeelFragment2());

			}
		});
		
		// Cycles to the next camera index and wraps to 0 after the last one. With 2 cameras, 0
		// becomes 1 and 1 becomes 0; with 3 cameras, 2 becomes 0. If the stored index is neither
		// below nor at the last index, the default 1 is used. With exactly one camera nothing
		// happens.
		cameraswitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				int selectedCameraId=Enviroment.selectedCameraId;
				int numberOfCameras=Camera.getNumberOfCameras();
				if (numberOfCameras!=1) {
					int needSelectedCameraId=1;
					if (selectedCameraId<numberOfCameras-1) {
						needSelectedCameraId=selectedCameraId+1;
					} else if (selectedCameraId==numberOfCameras-1) {
						needSelectedCameraId=0;
					}
					
					// The new index is stored only when a change listener exists, so
					// Enviroment.selectedCameraId and the camera in use change together.
					if (Enviroment.cameraCahngeCallbackListener!=null) {
						Enviroment.selectedCameraId=needSelectedCameraId;
						Enviroment.cameraCahngeCallbackListener.changeCamera(needSelectedCameraId);
					}
				}
				
			}
		});

		
		// Hides the soft keyboard before toggle() opens or closes the sliding menu.
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(menu.getWindowToken(),0);
				toggle();
				
			}
		});
		
		
		final GestureDetector gesture = new GestureDetector(this, new SimpleGestureFilter(this));
		
		// Returns the detector's result, so whether the touch is consumed depends on the
		// GestureDetector.
		llFeelitLogo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});


		
		 // SlidingFragmentActivity needs the behind view set during onCreate, so these two calls
		 // must stay here.
		 setContentView(R.layout.content_frame);
		 setBehindContentView(R.layout.menu_frame);

	}

	/**
	 * Passes a SlidingMenu touch-mode constant straight through to the menu built in onCreate.
	 */
	public void setSlidingMenuTouchModeAbove (int slidingMenuTouchModaAbove){
		slidingMenu.setTouchModeAbove(slidingMenuTouchModaAbove);
	}

	/**
	 * Set action bar content
	 * 
	 * @param state
	 * @param labelText
	 */
	public void setActionBar(ActionBarState state, String labelText) {

		// The label is made visible before the state switch, but every state except BACK_QUIT and
		// CAMERA_OPTIONS_QUIT fades text out again, so the label only stays for those two.
		text.setVisibility(View.VISIBLE);
		text.setText(labelText);
		setActionBar(state);
	}

	/**
	 * Set action bar content
	 * 
	 * @param state
	 */
	public void setActionBar(final ActionBarState state) {

		// Records the state globally and clears the logo click listener; only MENU_CAMERA and
		// BACK_CAMERA put the search listener back, so every other state leaves logo clicks inert.
		Enviroment.selectedActionBarState = state;
		llFeelitLogo.setOnClickListener(null);
		// Each case except NO_HEADER shows the bar, passes one shared callback to the fade-out of
		// each view it drops, and fades in its chosen views from that callback. NO_HEADER only
		// hides the bar and leaves button visibility as it was.
		switch (state) {
		case NO_HEADER:
			actionBar.hide();

			break;

		case CANCEL:
			absbottomseparator.setVisibility(View.VISIBLE);
			AnimationEndCallBack cb1 = new AnimationEndCallBack() {

				@Override
				public void AnimEnd() {
					feelit.setFadein();
					// The badge is re-shown only when notificationVisibled is set, so a badge
					// never raised stays hidden.
					if (Enviroment.notificationVisibled) Enviroment.notificationBackground.setVisibility(View.VISIBLE);
					
					cancel.setFadein();

				}
			};

			actionBar.show();

			back.setFadeout(cb1);
			quit.setFadeout(cb1);
			cameraswitch.setFadeout(cb1);
			flashlight.setFadeout(cb1);
			menu.setFadeout(cb1);
			text.setFadeout(cb1);
			triangle.setFadeout(cb1);
			camera.setFadeout(cb1);
			done.setFadeout(cb1);
			play.setFadeout(cb1);
			upload.setFadeout(cb1);
			makefeelcancel.setFadeout(cb1);
			stop.setFadeout(cb1);
			break;

		// Hides the separator and the badge; done and makefeelcancel come back from the callback
		// even though makefeelcancel is also in the fade-out list.
		case AVATAR:
			 absbottomseparator.setVisibility(View.GONE);
			AnimationEndCallBack cb2 = new AnimationEndCallBack() {

				@Override
				public void AnimEnd() {

					feelit.setFadein();
					if (Enviroment.notificationVisibled) Enviroment.notificationBackground.setVisibility(View.GONE);
					done.setFadein();
					makefeelcancel.setFadein();
				}
			};
			
			cameraswitch.setFadeout(cb2);
			flashlight.setFadeout(cb2);
			actionBar.show();

			cancel.setFadeout(cb2);
			back.setFadeout(cb2);
			quit.setFadeout(cb2);
			menu.setFadeout(cb2);
			text.setFadeout(cb2);
			triangle.setFadeout(cb2);
			camera.setFadeout(cb2);
			play.setFadeout(cb2);
			upload.setFadeout(cb2);
			makefeelcancel.setFadeout(cb2);
			stop.setFadeout(cb2);
			break;
			
		case CANCEL_DONE:
			absbottomseparator.setVisibility(View.VISIBLE);
			AnimationEndCallBack cb3 = new AnimationEndCallBack() {

				@Override
				public void AnimEnd() {

					cancel.setFadein();
					feelit.setFadein();
					if (Enviroment.notificationVisibled) Enviroment.notificationBackground.setVisibility(View.VISIBLE);
					done.setFadein();

				}
			};

			actionBar.show();

			back.setFadeout(cb3);
			cameraswitch.setFadeout(cb3);
			flashlight.setFadeout(cb3);
			menu.setFadeout(cb3);
			text.setFadeout(cb3);
			triangle.setFadeout(cb3);
			camera.setFadeout(cb3);
			quit.setFadeout(cb3);
			play.setFadeout(cb3);
			upload.setFadeout(cb3);
			makefeelcancel.setFadeout(cb3);
			stop.setFadeout(cb3);
			break;

		// Leaves the separator at whatever visibility the previous state set.
		case MAKE_FEEL:
			AnimationEndCallBack cb4 = new AnimationEndCallBack() {

				@Override
				public void AnimEnd() {

					makefeelcancel.setFadein();
					feelit.setFadein();
					if (Enviroment.notificationVisibled) Enviroment.notificationBackground.setVisibility(View.VISIBLE);
				}
			};

			actionBar.show();

			triangle.setFadeout(cb4);
			menu.setFadeout(cb4);
			play.setFadeout(cb4);
			upload.setFadeout(cb4);
			cancel.setFadeout(cb4);
			back.setFadeout(cb4);
			cameraswitch.setFadeout(cb4);
			flashlight.setFadeout(cb4);
			text.setFadeout(cb4);
			quit.setFadeout(cb4);
			done.setFadeout(cb4);
			stop.setFadeout(cb4);
			camera.setFadeout(cb4);
			break;


		// Logo clicks here go to Enviroment.searchbarClickListener; camera, feelit, triangle and
		// menu are faded in.
		case MENU_CAMERA:
			llFeelitLogo.setOnClickListener(Enviroment.searchbarClickListener);
			 absbottomseparator.setVisibility(View.VISIBLE);
			AnimationEndCallBack cb5 = new AnimationEndCallBack() {

				@Override
				public void AnimEnd() {

					camera.setFadein();
					
					feelit.setFadein();
					if (Enviroment.notificationVisibled) Enviroment.notificationBackground.setVisibility(View.VISIBLE);
					triangle.setFadein();
					menu.setFadein();
				}
			};

			actionBar.show();

			cancel.setFadeout(cb5);
			back.setFadeout(cb5);
			cameraswitch.setFadeout(cb5);
			flashlight.setFadeout(cb5);
			text.setFadeout(cb5);
			quit.setFadeout(cb5);
			done.setFadeout(cb5);
			play.setFadeout(cb5);
			upload.setFadeout(cb5);
			stop.setFadeout(cb5);
			makefeelcancel.setFadeout(cb5);
			break;

		// The badge is hidden at once here rather than in the callback, and feelit is faded out;
		// quit, text and back come back.
		case BACK_QUIT:
			 absbottomseparator.setVisibility(View.GONE);
			AnimationEndCallBack cb6 = new AnimationEndCallBack() {

				@Override
				public void AnimEnd() {

					quit.setFadein();
					text.setFadein();
					back.setFadein();

				}
			};

			actionBar.show();

			cancel.setFadeout(cb6);
			cameraswitch.setFadeout(cb6);
			flashlight.setFadeout(cb6);
			menu.setFadeout(cb6);
			triangle.setFadeout(cb6);
			feelit.setFadeout(cb6);
			if (Enviroment.notificationVisibled) Enviroment.notificationBackground.setVisibility(View.GONE);
			camera.setFadeout(cb6);
			done.setFadeout(cb6);
			play.setFadeout(cb6);
			upload.setFadeout(cb6);
			makefeelcancel.setFadeout(cb6);
			stop.setFadeout(cb6);
			break;

		case BACK_CAMERA:
			llFeelitLogo.setOnClickListener(Enviroment.searchbarClickListener);
			absbottomseparator.setVisibility(View.VISIBLE);
			// A new back listener is installed on each entry to this state and stays after leaving
			// it, since no other case replaces it. Each press pops through
			// backOnStackByActionBarBack and then passes back with 1000 ms to
			// UIHelper.disableViewForXMillisec.
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Enviroment.getActivity().backOnStackByActionBarBack();

					UIHelper.disableViewForXMillisec(BaseActivity.this, back, 1000);

				}
			});

			AnimationEndCallBack cb7 = new AnimationEndCallBack() {

				@Override
				public void AnimEnd() {

					camera.setFadein();
					feelit.setFadein();
					if (Enviroment.notificationVisibled) Enviroment.notificationBackground.setVisibility(View.VISIBLE);
					triangle.setFadein();

					back.setFadein();
				}
			};

			actionBar.show();

			cancel.setFadeout(cb7);
			cameraswitch.setFadeout(cb7);
			flashlight.setFadeout(cb7);
			menu.setFadeout(cb7);
			text.setFadeout(cb7);
			quit.setFadeout(cb7);
			done.setFadeout(cb7);
			play.setFadeout(cb7);
			upload.setFadeout(cb7);
			makefeelcancel.setFadeout(cb7);
			stop.setFadeout(cb7);

			break;

		// Shows the camera controls (cameraswitch, flashlight), the label and quit, and hides the
		// badge immediately.
		case CAMERA_OPTIONS_QUIT:
			 absbottomseparator.setVisibility(View.GONE);
			AnimationEndCallBack cb8 = new AnimationEndCallBack() {

				@Override
				public void AnimEnd() {

					cameraswitch.setFadein();
					text.setFadein();
					flashlight.setFadein();
					quit.setFadein();

				}
			};

			actionBar.show();

			cancel.setFadeout(cb8);
			camera.setFadeout(cb8);
			triangle.setFadeout(cb8);
			feelit.setFadeout(cb8);
			if (Enviroment.notificationVisibled) Enviroment.notificationBackground.setVisibility(View.GONE);
			menu.setFadeout(cb8);
			back.setFadeout(cb8);
			done.setFadeout(cb8);
			play.setFadeout(cb8);
			upload.setFadeout(cb8);
			makefeelcancel.setFadeout(cb8);
			stop.setFadeout(cb8);
			break;

		}

	}

	@Override
	public void OnNotificationsAvailable(final int notificationCount) {

		// Zero or negative counts are ignored and leave the badge and the last count untouched.
		if (notificationCount > 0) {

			// The view updates are posted through runOnUiThread of Enviroment.getActivity().
			Enviroment.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					// The badge shows only when the count differs from the last one and the badge
					// is hidden. With last 3 and new 5 while hidden, it shows red with "5". While
					// it is visible only its text follows the count.
					Enviroment.notificationCounter.setText(String.valueOf(notificationCount));
					if (Enviroment.notficationLastCount!=notificationCount && !Enviroment.notificationVisibled){
						Enviroment.notificationBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_notification_red));
						Enviroment.notificationBackground.setVisibility(View.VISIBLE);
						Enviroment.notificationVisibled=true;
					}
					// Stored on every positive call, so repeating the same count later never
					// re-shows a badge that was hidden in between.
					Enviroment.notficationLastCount=notificationCount;
				}

				
			});
			
		}

	}
	
	@Override
	public void onSwipeUp() {
		
		// Swipe up only closes an open search bar and swipe down only opens a closed one, so
		// repeated swipes in one direction do nothing more.
		if (Enviroment.searchbarisopen) {
			Enviroment.openOrCloseSearchUserFragment();
		}
		
	}

	@Override
	public void onSwipeDown() {

		if (!Enviroment.searchbarisopen) {
			Enviroment.openOrCloseSearchUserFragment();
		}
		
	}

	/**
	 * Horizontal swipes are accepted and ignored.
	 */
	@Override
	public void onSwipeLeft() {
		
		
	}

	@Override
	public void onSwipeRight() {
		
		
	}

	@Override
	public void onTapUp() {
		
		
		// A tap toggles the search fragment whatever its current state.
		Enviroment.openOrCloseSearchUserFragment();
		
	}
	
}
