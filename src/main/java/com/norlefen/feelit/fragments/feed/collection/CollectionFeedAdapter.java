/*
 * Binds a two-column grid of feels to a list, where each list row is a CollectionFeedItem with a
 * left and an optional right FeelDetails. getView reuses row views through ViewHolder and records
 * on each side the position it was last bound to, so a rebind to the same position skips
 * reloading. Each picture ID goes to CacheImageView, and each (count, position) pair is reported
 * once to FeedAdapterCallback. A tap opens the feel's detail. When own-feel deletion is enabled, a
 * long press on the selected user's feel asks for confirmation and sends a DeleteFeelRequest with
 * this adapter as the delegate, whose result methods notify the callback.
 */
package com.norlefen.feelit.fragments.feed.collection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.requests.DeleteFeelRequest;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationDelegate;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperationResult;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.cache.ImageViewWithPosition;
import com.norlefen.feelit.fragments.detail.FeelDetailFragment;
import com.norlefen.feelit.fragments.feed.FeedAdapterCallback;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionFeedAdapter extends ArrayAdapter<CollectionFeedItem>implements ServiceInvocationDelegate {
	private static final String TAG = "CollectionAdapter";
	private Context context;	
	private int lastPosition;
	private List<Integer> visibledItems;
	/**
	 * Keys of the form "count:position" already reported to the callback. The count is part of the
	 * key, so a row is reported again after the list grows: with 10 rows, showing row 9 stores
	 * "10:9", and after growth to 20 rows, showing row 9 again reports and stores "20:9".
	 */
	private ArrayList<String> callbackedShowedItems; 
	private FeedAdapterCallback callback;
	
	private ScreenHelper screenHelper;
	
	/**
	 * Hidden by both service result methods once a delete request finishes.
	 */
	private Overlay oc;
	
	/**
	 * When true, the selected user's own feels get a long-press delete.
	 */
	private boolean needFeleteOwnFeels;
	
	/**
	 * The callback may be null; each use checks it first.
	 */
	public CollectionFeedAdapter(Context context, int textViewResourceId, List<CollectionFeedItem> _items,
			FeedAdapterCallback callback, boolean needFeleteOwnFeels) {
		super(context, textViewResourceId, _items);
		this.context = context;
		this.callback = callback;
		this.visibledItems = new ArrayList<Integer>();
		this.callbackedShowedItems = new ArrayList<String>();
		this.screenHelper = ScreenHelper.getInstance(context);
		this.oc = new Overlay(Enviroment.getContext());
		this.needFeleteOwnFeels = needFeleteOwnFeels;
	}

	/** view holder pattern */
	public class ViewHolder {		
		ImageView imageleft;
		ImageView feedplaceholderleft;
		ImageViewWithPosition leftImagePosition;
		ImageView imageright;
		ImageView feedplaceholderright;
		ImageViewWithPosition rightImagePosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder viewHolder;
		if (rowView == null) {			
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.uielement_collectionfeeditem,
					parent, false);
			
			// The row height is half the "width" setting parsed as a decimal integer; for example,
			// 1080 gives 540-pixel rows. parseInt throws NumberFormatException for a non-numeric
			// value.
			rowView.getLayoutParams().height = Integer.parseInt(Enviroment.settings.get("width"))/2;					
			
			viewHolder.imageleft = (ImageView) rowView.findViewById(R.id.feelimageleft);
			viewHolder.imageright = (ImageView) rowView.findViewById(R.id.feelimageright);			
			
			viewHolder.feedplaceholderleft = (ImageView) rowView.findViewById(R.id.feedplaceholderleft);
			viewHolder.feedplaceholderright = (ImageView) rowView.findViewById(R.id.feedplaceholderright);
						
			viewHolder.leftImagePosition = new ImageViewWithPosition();
			// -1 matches no adapter position, so the first bind of a new row always loads its
			// images.
			viewHolder.leftImagePosition.position = -1;
			viewHolder.rightImagePosition = new ImageViewWithPosition();
			viewHolder.rightImagePosition.position = -1;
			
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
			
			// A row reused for another position drops both old bitmaps, so the previous feels'
			// pictures are not shown in it.
			if (viewHolder.leftImagePosition.position!= position)
			{
				viewHolder.imageleft.setImageBitmap(null);
				viewHolder.imageright.setImageBitmap(null);
			}
		}

		// The left feel is dereferenced below without a check; the right one may be null.
		final FeelDetails currentItemLeft = getItem(position).LeftFeelDetail;
		final FeelDetails currentItemRight = getItem(position).RightFeelDetail;
		
		if (callback != null && !callbackedShowedItems.contains(getCount()+":"+position))
		{
			callback.onItemShowedInPosition(getCount(), position);
			callbackedShowedItems.add(getCount()+":"+position);
		}
		
		
		
		// Only the left side's recorded position is compared; the right side is rebound within the
		// same block.
		if (viewHolder.leftImagePosition.position!= position)
		{
			viewHolder.leftImagePosition.imageView = viewHolder.imageleft;
			viewHolder.leftImagePosition.position = position;
			// Requests the small-feel size, using ScreenHelper's download width and the percentage
			// for SMALL_FEEL, and passes the position and holder target for this side.
			new CacheImageView(false, context, currentItemLeft.getPictureID(), true, 
					screenHelper.getScreenWidthForImageDownload(),
		    		screenHelper.getPercentsForImageDownload(FeelitImageSize.SMALL_FEEL), 
					position, viewHolder.leftImagePosition);
			
			if (currentItemRight != null)
			{
				viewHolder.rightImagePosition.imageView = viewHolder.imageright;
				viewHolder.rightImagePosition.position = position;
				new CacheImageView(false, context, currentItemRight.getPictureID(), true, 
						screenHelper.getScreenWidthForImageDownload(),
			    		screenHelper.getPercentsForImageDownload(FeelitImageSize.SMALL_FEEL), 
						position, viewHolder.rightImagePosition);
			}
			
			// The FeelDetails is stored in the view tag so that the one shared click listener
			// opens whichever feel was clicked.
			viewHolder.imageleft.setTag(currentItemLeft);		
			if (currentItemRight != null)
			{
				viewHolder.imageright.setTag(currentItemRight);	
				// a recycled row may have hidden the right side before
				viewHolder.imageright.setVisibility(View.VISIBLE);
				viewHolder.feedplaceholderright.setVisibility(View.VISIBLE);
			} else {
				// With no right feel, both the right image and its placeholder are removed from
				// the layout.
				viewHolder.imageright.setVisibility(View.GONE);
				viewHolder.feedplaceholderright.setVisibility(View.GONE);
			}
			
				
			// Reads the tag at click time rather than capturing a feel, so the same listener
			// serves both sides and survives reuse.
			View.OnClickListener openFeelDetailClickListener = new View.OnClickListener() {                
			    public void onClick(View v) {
			    	Enviroment.getActivity().addContentOver(FeelDetailFragment.newInstance((FeelDetails)v.getTag()));
			    }
			};
			
			viewHolder.imageleft.setOnClickListener(openFeelDetailClickListener);
			viewHolder.imageright.setOnClickListener(openFeelDetailClickListener);
						
			// Ownership is decided by comparing the feel member's user ID with the selected user's
			// ID using equals. When the feel is not the user's, the long-click listener is set to
			// null, because a recycled row may still carry one from a feel the user owned.
			if (this.needFeleteOwnFeels)
			{
				if (currentItemLeft.getMember().getUserID().equals(AuthManager.getInstance().getSelectedUser().getUserID()))
				{
					final ViewHolder holder = viewHolder;
					viewHolder.imageleft.setOnLongClickListener(new View.OnLongClickListener() {
						
				        @Override
				        public boolean onLongClick(View arg0) {
				        	// The confirmation dialog is built on the current activity. Both
				        	// buttons clear the darkening filter that is applied after show.
				        	AlertDialog.Builder builder = new AlertDialog.Builder(Enviroment.getActivity());
			                builder.setCustomTitle(null);
			                builder.setMessage("Are you sure you want to delete?");
			                builder.setPositiveButton(Enviroment.getActivity().getResources().getString(R.string.general_yes), 
			                		new DialogInterface.OnClickListener(){
					                        public void onClick(DialogInterface dialog, int whichButton) {
					                        	// getDrawable returns null while no image is set, so
					                        	// failures from clearing the filter are ignored.
					                        	try {
					                        		holder.imageleft.getDrawable().clearColorFilter();
					        					} catch (Exception e) {}
					                            DeleteFeelRequest deleteFeelRequest = new DeleteFeelRequest();
					                            deleteFeelRequest.setFeelID(currentItemLeft.getFeelId());
					                            // Runs asynchronously through
					                            // ServiceInvocationOperation. The item is not
					                            // removed here; the outcome arrives in the
					                            // serviceInvocationFinished methods.
					                            new ServiceInvocationOperation("", "", "", CollectionFeedAdapter.this, deleteFeelRequest, false).execute();
					                        }
					                    }
					                );
			                builder.setNegativeButton(Enviroment.getActivity().getResources().getString(R.string.general_no), 
			                		new DialogInterface.OnClickListener() {
			                			public void onClick(DialogInterface dialog, int which) {
			                				try {
			                					holder.imageleft.getDrawable().clearColorFilter();
			            					} catch (Exception e) {}
			                			}
			                });
			                builder.show();	
			                try {
								// Darkens the pressed image while the dialog is open.
								holder.imageleft.getDrawable().setColorFilter(0xD9000000, PorterDuff.Mode.OVERLAY);
							} catch (Exception e) {
							}	                
		                // Consumed, so lifting the finger does not also open the feel.
		                return true;
				        }
				    });
				}
				else
					viewHolder.imageleft.setOnLongClickListener(null);
				
				// The right side is checked only when present. When it is absent its listener is
				// left unchanged, but the view is already GONE.
				if(currentItemRight != null)
				if (currentItemRight.getMember().getUserID().equals(AuthManager.getInstance().getSelectedUser().getUserID()))
				{
					final ViewHolder holder = viewHolder;
					viewHolder.imageright.setOnLongClickListener(new View.OnLongClickListener() {
						
				        @Override
				        public boolean onLongClick(View arg0) {
				        	AlertDialog.Builder builder = new AlertDialog.Builder(Enviroment.getActivity());
			                builder.setCustomTitle(null);
			                builder.setMessage("Are you sure you want to delete?");
			                builder.setPositiveButton(Enviroment.getActivity().getResources().getString(R.string.general_yes), 
			                		new DialogInterface.OnClickListener(){
					                        public void onClick(DialogInterface dialog, int whichButton) {
					                        	try {
					                        		holder.imageright.getDrawable().clearColorFilter();
					        					} catch (Exception e) {}
					                            DeleteFeelRequest deleteFeelRequest = new DeleteFeelRequest();
					                            deleteFeelRequest.setFeelID(currentItemRight.getFeelId());
					                            // Uses the same delegate path as the left side, so
					                            // success for either side ends in onFeelDeleted.
					                            new ServiceInvocationOperation("", "", "", CollectionFeedAdapter.this, deleteFeelRequest, false).execute();
					                        }
					                    }
					                );
			                builder.setNegativeButton(Enviroment.getActivity().getResources().getString(R.string.general_no), 
			                		new DialogInterface.OnClickListener() {
			                			public void onClick(DialogInterface dialog, int which) {
			                				try {
			                					holder.imageright.getDrawable().clearColorFilter();
			            					} catch (Exception e) {}
			                			}
			                });
			                builder.show();	
			                try {
			                	holder.imageright.getDrawable().setColorFilter(0xD9000000, PorterDuff.Mode.OVERLAY);
			                	} catch(Exception e) {} 
		                return true;
				        }
				    });
				}
				else
					viewHolder.imageright.setOnLongClickListener(null);
			}
		}
		
	    
		// Records the position of the most recent getView call.
		lastPosition = position;
		return rowView;
	}
	

	/**
	 * On a successful delete, hides the overlay and lets the callback react through onFeelDeleted.
	 */
	public void serviceInvocationFinishedWithResult(
			ServiceInvocationOperationResult _result) {
		oc.hide();
		
		if (callback!=null)
			callback.onFeelDeleted();	
	}


	/**
	 * On failure, only the overlay is hidden; the callback is not told and no message is shown.
	 */
	public void serviceInvocationFinishedWithError(
			ServiceInvocationOperationResult _result) {
		oc.hide();
	}
}
