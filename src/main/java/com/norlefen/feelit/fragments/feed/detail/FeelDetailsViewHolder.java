/*
 * Binds one feel detail row and drives its two actions: toggling whether the user felt the feel,
 * and playing its audio. userFeltAction sends a feel or unfeel request with this object as
 * delegate, and the two serviceInvocation callbacks update the icon, the stored count and the
 * label. userSoundAction creates a CacheAudioPlayer with this object as listener, and the
 * onCacheAudio callbacks switch the play/stop icon and the progress bars. The public view fields,
 * feeldetail and pbplayer must be assigned before either action runs. isPlaying is shared between
 * the play toggle and the audio callbacks.
 */
package com.norlefen.feelit.fragments.feed.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.objects.SongData;
import com.norlefen.feelit.communication.requests.FeelItRequest;
import com.norlefen.feelit.communication.requests.UnFeelItRequest;
import com.norlefen.feelit.communication.responses.FeelItResponse;
import com.norlefen.feelit.communication.responses.UnFeelItResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationDelegate;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperationResult;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.cache.CacheAudioCallbackListener;
import com.norlefen.feelit.environment.cache.CacheAudioPlayer;
import com.norlefen.feelit.environment.cache.ImageViewWithPosition;
import com.norlefen.feelit.environment.exceptions.UserNotLoggedinException;
import com.norlefen.feelit.fragments.login.LoginFragment;
import com.norlefen.feelit.fragments.uicomponents.Avatar;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.StringFormatter;

public class FeelDetailsViewHolder implements ServiceInvocationDelegate, CacheAudioCallbackListener{

	public ImageViewWithPosition imageViewWithPosition;

	/**
	 * Logcat TAG
	 */
	public static final String TAG = "ToplistFeedViewHolder";

    public Avatar avatar;
    
	public ImageViewWithPosition avatarWithPosition ;
	public FeelDetails feeldetail ;
	public int position;


	


  	
	public FrameLayout flUserProfileTapArea ;
	 
 
 	
		
	public FeelitTextView feelit;
	public FeelitTextView nick;
	
 
	public ProgressBar progressplay;	
	public ProgressBar progressfelt;
	
	public boolean isPlaying;
	public ImageView image;
	public ImageView play;

	
	
	public ImageView felt;
	
	public FrameLayout flfelt;
	public FrameLayout flplay;
	public FrameLayout feeltaparea;
	
	public LinearLayout llFeel;
	
	public ImageView feedplaceholder;
	

	/**
	 * Disables the felt tap area and shows its spinner, then sends the request that inverts the
	 * current felt state. The icon, flag and count stay unchanged until a success callback
	 * arrives. Both callbacks re-enable the tap area, so only one request can be started from the
	 * UI at a time.
	 */
	public void userFeltAction() {
		showFeltInProgressProgressbar();
		if(feeldetail.isUserFeltIt()){
			// alredy feltit, so un feel
			UnFeelItRequest unfeelrequest = new UnFeelItRequest();
			unfeelrequest.setFeelId(feeldetail.getFeelId());
			ServiceInvocationOperation operation = new ServiceInvocationOperation(
					"",
					"",
					"", 
					this, 
					unfeelrequest,
					false);
			operation.execute();
		}
		else{
			// never felt yet
			FeelItRequest feelrequest = new FeelItRequest();
			feelrequest.setFeelId(feeldetail.getFeelId());
			ServiceInvocationOperation operation = new ServiceInvocationOperation(
					"",
					"",
					"", 
					this, 
					feelrequest,
					false);
			operation.execute();
		}
	}

	public FeelDetailsAdapter adapter;


	private CacheAudioPlayer cacheAudioPlayer;



	/**
	 * User PLAY action
	 */
	public void userSoundAction() {
		
		// Playback starts only when not already playing. Any other row's playback is stopped
		// first, so at most one row plays through the activity.
		if(!isPlaying){
			
			// First stop play in the old viewholder 
			Enviroment.getActivity().stopPlayInActualViewholder();
			
			// get current audio data
			SongData songData = feeldetail.getSongData();
			// A non-empty song URL makes the player stream from that URL. The download spinner for
			// this path is started here on the UI thread. Otherwise the player is built from the
			// voice ID.
			if(songData != null && songData.getSongUrl() != null && !"".equals(songData.getSongUrl())){
				Enviroment.getActivity().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								onCacheAudioStartDownload();
							}
						});
				cacheAudioPlayer = new CacheAudioPlayer(Enviroment.getContext(), progressplay, this, songData.getSongUrl());
			}
			else{
				// download it 
				cacheAudioPlayer = new CacheAudioPlayer(Enviroment.getContext(), progressplay, feeldetail.getVoiceID(), this);	
			}
			
			
			
			
			cacheAudioPlayer.Play();
			// The flag is set as soon as Play is called, before onCacheAudioPlayed confirms. A tap
			// during download is blocked because onCacheAudioStartDownload disables flplay.
			isPlaying = true;
		}
		else{
			// The stop branch uses the player created by the earlier play branch. isPlaying is
			// also cleared by setPlayButton when the stopped callback arrives.
			cacheAudioPlayer.Stop();
			isPlaying = false;
		}
	}
	
	/**
	 * A FeelItResponse sets the felt icon and flag and adds one to the count, for example 5 felts
	 * become 6. An UnFeelItResponse does the reverse, so 6 becomes 5.
	 */
	@Override
	public void
	serviceInvocationFinishedWithResult(ServiceInvocationOperationResult _result) {
		
		// Types
		if(_result.getResponse() instanceof FeelItResponse){
			felt.setImageDrawable(felt.getContext().getResources().getDrawable(R.drawable.feltit));
			feeldetail.setUserFeltIt(true);
			feeldetail.setFelts(feeldetail.getFelts()+1);
			hideFeltInProgressProgressbar();
		}		
		else if(_result.getResponse() instanceof UnFeelItResponse){	
			felt.setImageDrawable(felt.getContext().getResources().getDrawable(R.drawable.notfeltit)); 
			feeldetail.setUserFeltIt(false);
			feeldetail.setFelts(feeldetail.getFelts()-1);
			hideFeltInProgressProgressbar();
		}
		
		// Runs for any response type, so the label always reflects the stored count after a reply.
		feelit.setText(StringFormatter.formatFeltsStringWithNumber(feeldetail.getFelts()));
	}

	
	@Override
	public void serviceInvocationFinishedWithError(ServiceInvocationOperationResult _result) {
		// An expired session closes the auth session, replaces the content with the login screen,
		// and shows a dialog. The dialog's title is the exception's simple class name and its
		// message is the exception's user message. Other errors only restore the felt controls.
		if (_result.getException() instanceof UserNotLoggedinException) {
			// session expired, force user to re authenticate
			AuthManager.getInstance().closeSession();
			
			// Move to Login Fragment
			Enviroment.getActivity().switchContent(new LoginFragment());
			
            AlertDialog.Builder builder = new AlertDialog.Builder(Enviroment.getActivity());
            builder.setMessage(_result.getException().getUserMessage());
            builder.setTitle(_result.getException().getClass().getSimpleName());
            builder.setPositiveButton(Enviroment.getContext().getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int whichButton) { } 
           }); 
            builder.show();
		}
		// Runs on every error path, so the felt tap area is re-enabled even when the user is sent
		// to login.
		hideFeltInProgressProgressbar();
	}

	
	@Override
	public void onCacheAudioError() {
		// Restores the play icon, re-enables the button and clears isPlaying, so a failed download
		// can be retried with another tap.
		setPlayButton();
		hidePlayInProgressProgressbar();
	}

	private void hidePlayPositionProgressbar() {
		pbplayer.setVisibility(View.GONE);
	}

	@Override
	public void onCacheAudioPlayed() {
		// Switches to the stop icon and replaces the download spinner with the position bar, which
		// starts at 0. onSetAudioProgressBarProgress then advances it.
		setStopButton();
		hidePlayInProgressProgressbar();
		shopPlayPositionProgressbar();
	}

	private void shopPlayPositionProgressbar() {
		pbplayer.setProgress(0);
		pbplayer.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		pbplayer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCacheAudioStopped() {
		setPlayButton();
	}

	private void setPlayButton() {
		Log.e(TAG, "setPlayButton");
		play.setImageDrawable(Enviroment.getContext().getResources().getDrawable(R.drawable.feelitplay));	
		flplay.setEnabled(true);
		// Keeps isPlaying in step with the button whenever playback stops or fails. The position
		// bar is hidden as well.
		isPlaying = false;
		hidePlayPositionProgressbar();
	}

	private void setStopButton() {
		Log.e(TAG, "setStopButton");
		play.setImageDrawable(Enviroment.getContext().getResources().getDrawable(R.drawable.feelitstop));
		flplay.setEnabled(true);
		isPlaying = true;
	}

	/**
	 * Clears isPlaying even when no player exists. The icon changes only if the player reports
	 * onCacheAudioStopped.
	 */
	public void forceAudioStop() {
		if(cacheAudioPlayer != null){
			cacheAudioPlayer.Stop();
		}
		isPlaying = false;
		
	}

	@Override
	public void onCacheAudioStartDownload() {
		
		// Disables the play tap area while the audio downloads. setPlayButton or setStopButton
		// re-enables it.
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
		// Disabling the area here is what blocks a second feel request while one is pending.
		flfelt.setEnabled(false);
		progressfelt.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		progressfelt.setVisibility(View.VISIBLE);
	}
	
	private void hideFeltInProgressProgressbar() {
		flfelt.setEnabled(true);
		progressfelt.setVisibility(View.GONE);
	}

	public ProgressBar pbplayer;

	@Override
	public void onSetAudioProgressBarProgress(int actualProgressStatus, int totalMilliseconds) {
		// Both values are in milliseconds. For example, 1500 of 6000 fills a quarter of the bar.
		pbplayer.setMax(totalMilliseconds);
		pbplayer.setProgress(actualProgressStatus);
		
	}

	private View.OnClickListener feltOnClickListener;
	private View.OnClickListener soundOnClickListener;

	
}
