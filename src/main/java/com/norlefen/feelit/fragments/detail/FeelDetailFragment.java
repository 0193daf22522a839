/*
 * Shows one feel (its square picture, owner avatar, nickname, upload time and felt count) and lets
 * the user felt or unfelt it, follow or unfollow its owner, play its audio, open the owner's
 * profile, or delete their own feel with a long press. newInstance must supply the FeelDetails
 * before onCreateView builds and wires the views from it. Each user action starts a
 * ServiceInvocationOperation with this fragment as receiver, and the handle...Request method
 * sharing that operation's name updates feelDetails and the views. On failure, handleException and
 * serviceInvocationFinishedWithError restore the controls. Audio runs through a CacheAudioPlayer
 * whose callbacks toggle the play button, the spinners and the shared isPlaying flag.
 */
package com.norlefen.feelit.fragments.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.objects.SongData;
import com.norlefen.feelit.communication.requests.DeleteFeelRequest;
import com.norlefen.feelit.communication.requests.FeelItRequest;
import com.norlefen.feelit.communication.requests.FollowMemberRequest;
import com.norlefen.feelit.communication.requests.GetFeltitUsersRequest;
import com.norlefen.feelit.communication.requests.UnFeelItRequest;
import com.norlefen.feelit.communication.requests.UnFollowMemberRequest;
import com.norlefen.feelit.communication.responses.FollowMemberResponse;
import com.norlefen.feelit.communication.responses.GetFeltitUsersResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.responses.UnFollowMemberResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperationResult;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.cache.CacheAudioCallbackListener;
import com.norlefen.feelit.environment.cache.CacheAudioPlayer;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.environment.exceptions.UnknownFeelException;
import com.norlefen.feelit.environment.exceptions.UnknownMemberException;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsAdapter;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.profile.ProfileFragment;
import com.norlefen.feelit.fragments.uicomponents.Avatar;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.ScreenHelper;
import com.norlefen.feelit.utils.SimpleGestureFilter;
import com.norlefen.feelit.utils.SimpleGestureFilterListener;
import com.norlefen.feelit.utils.StringFormatter;

public class FeelDetailFragment
		extends BaseFeelitContentFragment
		implements
			CacheAudioCallbackListener,
			SimpleGestureFilterListener {

    /**
     * Log tag for the audio button and swipe traces below.
     */
    private static final String TAG = "FeelDetailFragment";
    private FeelDetails			feelDetails;
	/**
	 * Decided once in newInstance; it hides the follow and felt rows, narrows the player bar,
	 * enables delete and blocks profile navigation.
	 */
	private boolean				isMyFeel				= false;
	/**
	 * Mirror of feelDetails.isUserFollowsOwner(), kept in step by setUserFollowed and
	 * setUserUnfollowed; the follow click reads it to pick follow or unfollow.
	 */
	private boolean				isUserFollowed			= false;

	public FeelDetailsAdapter	adapter;
	FragmentManager				fm;

	private View				myFragmentview;
	public FrameLayout			flplay;
	public ImageView			play;
	public FrameLayout			flfelt;
	public ImageView			felt;
	public ProgressBar			progressplay;
	public ProgressBar			progressfelt;
	public FeelitTextView		feelit;
	public ImageView			image;

	public ImageView			feedplaceholder;
	public int					position;
	private CacheAudioPlayer	cacheAudioPlayer;
	/**
	 * True while audio is playing or being fetched; set both by userSoundAction and by the audio
	 * callbacks.
	 */
	public boolean				isPlaying;
	public ProgressBar			pbplayer;
	private Avatar				avatar;
	private LinearLayout		llFeel;
	private ScrollView			sv;

	private RelativeLayout		rlFollowing;
	private FeelitTextView		username;
	private FeelitTextView		following;
	private ProgressBar			pbfollow;
	private FeelitTextView		tvTimeAgo;

	private ScreenHelper		screenHelper;

	private View.OnClickListener	userNameOnClickListener;
	private View.OnClickListener	soundOnClickListener;
	private View.OnClickListener	feltOnClickListener;
	private View.OnClickListener	followOnClickListener;

	public View					view;

	/**
	 * Compares the feel owner's user ID with the logged-in user's via equals, so the owner's ID
	 * must be non-null or a NullPointerException is thrown.
	 */
	public static FeelDetailFragment newInstance(FeelDetails feelDetails) {
		FeelDetailFragment frag = new FeelDetailFragment();
		frag.feelDetails = feelDetails;
		if (feelDetails.getMember().getUserID().equals(AuthManager.getInstance().getSelectedUser().getUserID())) {
			frag.isMyFeel = true;
		}
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		Enviroment.getActivity().setActionBar(ActionBarState.BACK_CAMERA);
		fm = Enviroment.getActivity().getFragmentManager();
		oc = new Overlay(Enviroment.getActivity());
		screenHelper = ScreenHelper.getInstance(Enviroment.getContext());

		if (isMyFeel) {
			AppTracker.getInstance().trackPage("Feelit/Social/Own feed/Feel");
		} else {
			AppTracker.getInstance().trackPage("Feelit/Social/User feed/Feel");
		}
		// The ScrollView is inflated without a parent and is the view returned at the end of this
		// method.
		sv = (ScrollView) inflater.inflate(R.layout.layout_basefragment, null);
		LinearLayout llaHolder = (LinearLayout) sv.findViewById(R.id.container);
		// Passing a non-null root attaches the feed item and returns that root, so myFragmentview
		// is the container LinearLayout and the lookups below search its children.
		myFragmentview = inflater.inflate(R.layout.uielement_feeditem, llaHolder);

		// set items height so that the 1:1 ratio remain even on all screen
		// sizes.
		FrameLayout flayout = (FrameLayout) myFragmentview.findViewById(R.id.feed);
		// Height is the screen width plus the footer, keeping the picture square; with width "720"
		// and a 60px footer the frame is 780px. The "width" setting must be a numeric string or
		// parseInt throws NumberFormatException.
		flayout.getLayoutParams().height = (int) (Integer.parseInt(Enviroment.settings.get("width")) + Enviroment
				.getActivity().getResources().getDimension(R.dimen.feelfooter));

		// The listener only detaches itself on the first layout pass; the API check picks the
		// method name available on the running version.
		myFragmentview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					myFragmentview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					myFragmentview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

		feelit = (FeelitTextView) myFragmentview.findViewById(R.id.feelitfelt);
		image = (ImageView) myFragmentview.findViewById(R.id.feelimage);
		feedplaceholder = (ImageView) myFragmentview.findViewById(R.id.feedplaceholder);
		felt = (ImageView) myFragmentview.findViewById(R.id.felt);
		play = (ImageView) myFragmentview.findViewById(R.id.play);
		progressplay = (ProgressBar) myFragmentview.findViewById(R.id.pbplay);
		avatar = (Avatar) myFragmentview.findViewById(R.id.profileavatar);
		progressfelt = (ProgressBar) myFragmentview.findViewById(R.id.pbfelt);
		flfelt = (FrameLayout) myFragmentview.findViewById(R.id.flfelt);
		flplay = (FrameLayout) myFragmentview.findViewById(R.id.flplay);
		pbplayer = (ProgressBar) myFragmentview.findViewById(R.id.pbplayer);
		// The position bar spans the width minus two button widths; with width 720 and feelbtn 100
		// it is 520px.
		pbplayer.getLayoutParams().width = (int) (Integer.parseInt(Enviroment.settings.get("width")) - (2 * Enviroment
				.getActivity().getResources().getDimension(R.dimen.feelbtn)));

		following = (FeelitTextView) myFragmentview.findViewById(R.id.following);
		username = (FeelitTextView) myFragmentview.findViewById(R.id.username);
		rlFollowing = (RelativeLayout) myFragmentview.findViewById(R.id.rlFollowing);
		pbfollow = (ProgressBar) myFragmentview.findViewById(R.id.pbfollow);
		llFeel = (LinearLayout) myFragmentview.findViewById(R.id.llFeel);
		tvTimeAgo = (FeelitTextView) myFragmentview.findViewById(R.id.timeago);

		tvTimeAgo.setText(StringFormatter.formatDate(feelDetails.getUpload()));

		// Loads the owner's avatar into the Avatar's image, sized from the screen width and the
		// LARGE_AVATAR percentage.
		new CacheImageView(true,
				Enviroment.getActivity(),
				avatar.getAvatar(),
				feelDetails.getMember().getAvatarID(),
				false,
				screenHelper.getScreenWidthForImageDownload(),
				screenHelper.getPercentsForImageDownload(FeelitImageSize.LARGE_AVATAR),
				true);

		// if it is your feel, then it shouldn't be followable
		if (isMyFeel) {
			// With the follow and felt rows gone, only one button width is subtracted, so the
			// example above gives 620px instead of 520px.
			pbplayer.getLayoutParams().width = (int) (Integer.parseInt(Enviroment.settings.get("width")) - Enviroment
					.getActivity().getResources().getDimension(R.dimen.feelbtn));

			rlFollowing.setVisibility(View.GONE);
			llFeel.setVisibility(View.GONE);

			// Long-pressing your own picture asks for confirmation before deleting; returning
			// false leaves the long press unconsumed.
			image.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setCustomTitle(null);
					builder.setMessage("Are you sure you want to delete?");

					builder.setPositiveButton(getResources().getString(R.string.general_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The overlay stays up until handleDeleteFeelRequest or an error hides it.
									oc.show("Deleting");

									DeleteFeelRequest deleteFeelRequest = new DeleteFeelRequest();
									deleteFeelRequest.setFeelID(feelDetails.getFeelId());
									// The result goes to handleDeleteFeelRequest, or on error to
									// serviceInvocationFinishedWithError, which also hides the
									// overlay.
									new ServiceInvocationOperation("DeleteFeelRequest",
											"",
											"",
											FeelDetailFragment.this,
											deleteFeelRequest,
											false).execute();
								}
							});

					builder.setNegativeButton(getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});

					builder.show();
					return false;
				}
			});
		}

		followOnClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				// Tints the follow spinner green and shows it until a follow handler or
				// handleException hides it.
				pbfollow.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
				pbfollow.setVisibility(View.VISIBLE);

				if (isUserFollowed) {
					UnFollowMemberRequest unfollowRequest = new UnFollowMemberRequest();
					unfollowRequest.setFollowedID(feelDetails.getMember().getUserID());

					// When already followed, the followed background stays during the unfollow
					// call, and the button is disabled so a second tap cannot send another request
					// before the reply.
					following.setBackgroundResource(R.drawable.followedbutton);
					new ServiceInvocationOperation("UnFollowMemberRequest",
							"",
							"",
							FeelDetailFragment.this,
							unfollowRequest,
							false).execute();
					following.setEnabled(false);
				} else {
					// When not followed, the follow background stays while the follow request is
					// sent.
					following.setBackgroundResource(R.drawable.followbutton);

					FollowMemberRequest followRequest = new FollowMemberRequest();
					followRequest.setFollowedID(feelDetails.getMember().getUserID());

					new ServiceInvocationOperation("FollowMemberRequest",
							"",
							"",
							FeelDetailFragment.this,
							followRequest,
							false).execute();
					following.setEnabled(false);
				}
			}
		};

		// Disabled and blank until setUserFollowed or setUserUnfollowed below sets the label and
		// enables it.
		following.setEnabled(false);
		following.setText("");
		following.setOnClickListener(followOnClickListener);

		userNameOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Your own feel opens no profile from the nickname.
				if (!isMyFeel) {
					try{
						// An IllegalStateException thrown here is ignored so the profile still
						// opens.
						removeMapsFromFragment();
					}catch (IllegalStateException ex){

					}
					Enviroment.getActivity().addContentOver(ProfileFragment.newInstance(feelDetails.getMember()));
				}
			}
		};
		username.setOnClickListener(userNameOnClickListener);

		feltOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				userFeltAction();
			}
		};
		flfelt.setOnClickListener(feltOnClickListener);

		soundOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				userSoundAction();
			}
		};
		flplay.setOnClickListener(soundOnClickListener);

		// Initial felt and follow states come from the loaded feel details.
		if (feelDetails.isUserFeltIt()) {
			setFeltImage();
		} else {
			setUnFeltImage();
		}

		if (feelDetails.isUserFollowsOwner()) {
			setUserFollowed();
		} else {
			setUserUnfollowed();
		}
		// Loads the feel picture at the LARGE_FEEL size into the square frame.
		new CacheImageView(false,
				Enviroment.getContext(),
				image,
				feelDetails.getPictureID(),
				true,
				screenHelper.getScreenWidthForImageDownload(),
				screenHelper.getPercentsForImageDownload(FeelitImageSize.LARGE_FEEL));

		username.setText(feelDetails.getMember().getNickName());

		// Shows the felt count at once and asks the server for the users who felt it.
		getFeltitUsers();

		GestureDetector gesture = new GestureDetector(getActivity(), new SimpleGestureFilter(this));

		// Touches on the scroll view pass through SimpleGestureFilter, which reports swipes to the
		// onSwipe methods; when the detector returns true, the ScrollView's own touch handling is
		// skipped for that event.
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});

		return sv;
	}

    public void removeMapsFromFragment() {

    }

	public void insertMapsFromFragment() {
	}

	private void getFeltitUsers() {
		// The label comes from the locally held count, so it already reflects the +1 or -1 applied
		// by the felt handlers.
		feelit.setText(StringFormatter.formatFeltsStringWithNumber(feelDetails.getFelts()));

		GetFeltitUsersRequest feltitRequest = new GetFeltitUsersRequest();
		feltitRequest.setFeelID(feelDetails.getFeelId());
		// Asks for as many users as there are felts; the long-to-int cast drops any high bits.
		feltitRequest.setCount((int) feelDetails.getFelts());

		new ServiceInvocationOperation("GetFeltitUsersRequest", "", "", this, feltitRequest, false).execute();
	}

	/**
	 * Disables the felt button and shows its spinner; the felt state decides whether to unfelt or
	 * felt, and the handlers or an error re-enable the button.
	 */
	public void userFeltAction() {
		showFeltInProgressProgressbar();

		if (feelDetails.isUserFeltIt()) {
			UnFeelItRequest unfeelrequest = new UnFeelItRequest();
			unfeelrequest.setFeelId(feelDetails.getFeelId());
			new ServiceInvocationOperation("UnFeelItRequest", "", "", FeelDetailFragment.this, unfeelrequest, false).execute();

		} else {
			FeelItRequest feelrequest = new FeelItRequest();
			feelrequest.setFeelId(feelDetails.getFeelId());
			new ServiceInvocationOperation("FeelItRequest", "", "", FeelDetailFragment.this, feelrequest, false).execute();
		}
	}

	public void userSoundAction() {
		if (!isPlaying) {
			// Stops any audio playing elsewhere in the activity before this feel starts.
			Enviroment.getActivity().stopPlayInActualViewholder();
			SongData songData = feelDetails.getSongData();
            // if the feel has song associated with it
            if (songData != null && songData.getSongUrl() != null && !"".equals(songData.getSongUrl())) {
                // Posting to the UI thread disables the play button and shows its spinner while
                // the song is fetched.
                Enviroment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCacheAudioStartDownload();
                    }
                });
                // A song URL that is non-null and non-empty wins; otherwise the feel's voice
                // recording, found by voice ID, is played.
                cacheAudioPlayer = new CacheAudioPlayer(Enviroment.getContext(), progressplay, FeelDetailFragment.this, songData.getSongUrl());
            } else {
                cacheAudioPlayer = new CacheAudioPlayer(Enviroment.getContext(), progressplay, feelDetails.getVoiceID(), FeelDetailFragment.this);
            }
			cacheAudioPlayer.Play();

			// Set before playback starts, so a second tap during download goes to the Stop branch.
			isPlaying = true;
		} else {
			// cacheAudioPlayer is non-null here because isPlaying only becomes true after a player
			// is created in the branch above.
			cacheAudioPlayer.Stop();

			isPlaying = false;
		}
	}

	// service response handler.
	public void handleFeelItRequest(ServiceResponse _response) {
		// The UI and feelDetails are updated only after the server confirms; with 4 felts the
		// count becomes 5 and the label and user list are refreshed.
		setFeltImage();

		feelDetails.setUserFeltIt(true);
		hideFeltInProgressProgressbar();

		feelDetails.setFelts(feelDetails.getFelts() + 1);
		getFeltitUsers();
	}

	private void setFeltImage() {
		felt.setImageDrawable(felt.getContext().getResources().getDrawable(R.drawable.feltit));
	}

	public void handleUnFeelItRequest(ServiceResponse _response) {
		setUnFeltImage();
		feelDetails.setUserFeltIt(false);

		hideFeltInProgressProgressbar();

		// Reverse of handleFeelItRequest: 5 felts become 4.
		feelDetails.setFelts(feelDetails.getFelts() - 1);
		getFeltitUsers();
	}

	private void setUnFeltImage() {
		felt.setImageDrawable(felt.getContext().getResources().getDrawable(R.drawable.notfeltit));
	}

	public void handleDeleteFeelRequest(ServiceResponse _response) {
		oc.hide();

		// Leaves the deleted feel by replacing the content with a new ProfileFragment created
		// without a member.
		Enviroment.getActivity().switchContent(new ProfileFragment());

	}

	public void handleUnFollowMemberRequest(ServiceResponse _response) {
		// The cast requires the operation named "UnFollowMemberRequest" to deliver an
		// UnFollowMemberResponse, otherwise a ClassCastException is thrown.
		UnFollowMemberResponse response = (UnFollowMemberResponse) _response;
		// The logged-in session's followed count is taken from the server's reply rather than
		// decremented locally, and the menu is refreshed to show it.
		AuthManager.getInstance().getSelectedSession().getLoginInfo().setFollowed(response.getOwnFollowedNumber());
		Enviroment.getActivity().getMenuFragment().update();

		setUserUnfollowed();
		pbfollow.setVisibility(View.GONE);
	}

	public void handleFollowMemberRequest(ServiceResponse _response) {
		// The cast requires a FollowMemberResponse; the server's own-followed count replaces the
		// session value as in the unfollow handler.
		FollowMemberResponse response = (FollowMemberResponse) _response;
		AuthManager.getInstance().getSelectedSession().getLoginInfo().setFollowed(response.getOwnFollowedNumber());
		Enviroment.getActivity().getMenuFragment().update();
		setUserFollowed();
		pbfollow.setVisibility(View.GONE);
	}

	/**
	 * Keeps feelDetails, isUserFollowed, the label, both backgrounds and the enabled state in
	 * step, and re-enables the button disabled by a follow click.
	 */
	private void setUserUnfollowed() {
		feelDetails.setUserFollowsOwner(false);
		following.setText(getString(R.string.feed_follow));
		following.setBackgroundResource(R.drawable.followbutton);
		rlFollowing.setBackgroundColor(getResources().getColor(R.color.feelitemfooter));
		isUserFollowed = false;
		following.setEnabled(true);
	}

	/**
	 * Counterpart of setUserUnfollowed, showing the followed label, button and footer color.
	 */
	private void setUserFollowed() {
		following.setBackgroundResource(R.drawable.followedbutton);
		feelDetails.setUserFollowsOwner(true);
		following.setText(getString(R.string.feed_followed));
		rlFollowing.setBackgroundColor(getResources().getColor(R.color.feeditemfollowesbg));
		isUserFollowed = true;
		following.setEnabled(true);
	}

	public void handleGetFeltitUsersRequest(ServiceResponse _response) {
		GetFeltitUsersResponse response = (GetFeltitUsersResponse) _response;
	}

	@Override
	public void handleException(MobileServiceException _exp) {
		hideFeltInProgressProgressbar();
		following.setEnabled(true);
		pbfollow.setVisibility(View.GONE);
	}

	/**
	 * The felt progress bar and the Deleting overlay are always hidden, whether or not the error
	 * reaches super.
	 */
	@Override
	public void serviceInvocationFinishedWithError(ServiceInvocationOperationResult _result) {
		// unknown feel and unknown member errors are not passed on to super
		if (!(_result.getException() instanceof UnknownFeelException) && !(_result.getException() instanceof UnknownMemberException)) {
			// Any other error goes to the base handling.
			super.serviceInvocationFinishedWithError(_result);
		}
		hideFeltInProgressProgressbar();
		oc.hide();
	}

	@Override
	public void onCacheAudioError() {
		// A failed fetch or playback resets the button to Play, clears isPlaying and hides both
		// audio progress bars.
		setPlayButton();
		hidePlayInProgressProgressbar();

	}

	private void hidePlayPositionProgressbar() {
		pbplayer.setVisibility(View.GONE);
	}

	@Override
	public void onCacheAudioPlayed() {
		// Playback has begun: show Stop, hide the download spinner and reset the position bar to
		// zero.
		setStopButton();
		hidePlayInProgressProgressbar();
		shopPlayPositionProgressbar();
	}

	private void shopPlayPositionProgressbar() {
		pbplayer.setProgress(0);
		// Green tint matches the other progress bars in this screen.
		pbplayer.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		pbplayer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCacheAudioStopped() {
		// Playback ended or was stopped: show Play, clear isPlaying and hide the position bar.
		setPlayButton();
	}

	private void setPlayButton() {
        Log.e(TAG, "setPlayButton");
		play.setImageDrawable(Enviroment.getContext().getResources().getDrawable(R.drawable.feelitplay));
		// Re-enables the button disabled in onCacheAudioStartDownload.
		flplay.setEnabled(true);
		isPlaying = false;
		hidePlayPositionProgressbar();
	}

	private void setStopButton() {
        Log.e(TAG, "setStopButton");
		play.setImageDrawable(Enviroment.getContext().getResources().getDrawable(R.drawable.feelitstop));
		flplay.setEnabled(true);
		isPlaying = true;
	}

	public void forceAudioStop() {
		// The player is created only on the first play, so it may be null here; isPlaying is
		// cleared at once instead of waiting for the stop callback.
		if (cacheAudioPlayer != null) {
			cacheAudioPlayer.Stop();
		}
		isPlaying = false;
	}

	@Override
	public void onCacheAudioStartDownload() {
		// Blocks taps on play while the audio is downloading; setPlayButton or setStopButton
		// enables it again.
		flplay.setEnabled(false);
		showPlayInProgressProgressbar();
	}

	private void showPlayInProgressProgressbar() {
		progressplay.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		progressplay.setVisibility(View.VISIBLE);
	}

	private void hidePlayInProgressProgressbar() {
		progressplay.setVisibility(View.GONE);
	}

	private void showFeltInProgressProgressbar() {
		// Blocks repeated felt taps until a felt handler, handleException or
		// serviceInvocationFinishedWithError calls hideFeltInProgressProgressbar.
		flfelt.setEnabled(false);
		progressfelt.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		progressfelt.setVisibility(View.VISIBLE);
	}

	private void hideFeltInProgressProgressbar() {
		flfelt.setEnabled(true);
		progressfelt.setVisibility(View.GONE);
	}

	@Override
	public void onSetAudioProgressBarProgress(int progress, int total) {
		// The maximum is set before the progress so the new position is not clamped to the old
		// maximum; with max 100, progress 3000 of 6000 would otherwise show as 100.
		pbplayer.setMax(total);
		pbplayer.setProgress(progress);
	}

	@Override
	public void reload() {
		insertMapsFromFragment();
	}

	@Override
	public void setAbTitleOnNavigatedBack() {
		// Restores the back-and-camera action bar that onCreateView set when the user navigates
		// back to this fragment.
		Enviroment.getActivity().setActionBar(ActionBarState.BACK_CAMERA);
	}


	@Override
	public void onSwipeUp() {
	}

	@Override
	public void onSwipeDown() {
	}

	@Override
	public void onSwipeLeft() {
        // Horizontal swipes are only logged; vertical swipes and taps do nothing.
        Log.e(TAG, "onSwipeLeft");
	}

	@Override
	public void onSwipeRight() {
        Log.e(TAG, "onSwipeRight");
	}

	@Override
	public void onTapUp() {
	}

}
