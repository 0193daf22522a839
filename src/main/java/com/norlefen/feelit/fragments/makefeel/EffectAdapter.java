/*
 * Builds the rows of the effect picker, where each row shows an effect's name and the photo with
 * that effect applied. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * and runs each filter on a new worker thread that hands its result back to the UI thread through
 * Enviroment's activity. The ImageView's tag holds the item the row shows now, so a result for an
 * item the row no longer shows is dropped. A tap calls the callback given to
 * setEffectColotFilterCallbackListener, or clicks the back view when one was passed in.
 */
package com.norlefen.feelit.fragments.makefeel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;

import java.util.List;

import pe.phantasia.Amaro;
import pe.phantasia.EarlyBird;
import pe.phantasia.LomoFi;

public class EffectAdapter extends ArrayAdapter<EffectItem> {
	
	/**
	 * Views of one row, found once at inflation. isError marks a row whose filter failed; such a
	 * row gets no click handlers.
	 */
	static class ViewHolder {
        public FeelitTextView text;
        public FeelitTextView effectError;
        public ImageView image;
        public boolean isError;
    }
	
	private Context context;
	private List<EffectItem> items;
	private EffectColorFilterCallback listener;
	/**
	 * When not null, a tap on any row only clicks this view and never reaches the listener.
	 */
	private View back;

	public EffectAdapter(Context context, int resource, List<EffectItem> _items, View back) {
		super(context, resource, _items);
		this.context = context;
		items = _items;
		this.back = back;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the row's root layout parameters from the XML are not
			// applied.
			rowView = inflater.inflate(R.layout.uielement_effectitem, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (FeelitTextView) rowView.findViewById(R.id.effectname);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.effectimg);
			viewHolder.effectError = (FeelitTextView) rowView.findViewById(R.id.effectError);
			rowView.setTag(viewHolder);
		}

		final ViewHolder holder = (ViewHolder) rowView.getTag();
		
		final EffectItem currentItem = items.get(position);
		holder.text.setText(currentItem.getEffectname());
		// the effect the row shows now; a filter that finishes for another one leaves the row
		holder.image.setTag(currentItem);
		// Reset because a recycled row may still carry the error state and visible error text of
		// the item it showed before.
		holder.isError = false;
		holder.effectError.setVisibility(View.GONE);
		
		try {
			// A null effect id makes this switch throw NullPointerException, which the catch below
			// turns into an error row.
			switch (currentItem.getEffektId()) {
			case NONE:
				holder.image.setImageBitmap(currentItem.getEffectbg());
				holder.image.setWillNotDraw(false);
				break;
			case AMARO:
				final Amaro amaro = new Amaro();
				// The view draws nothing until the filtered bitmap arrives, so a recycled row does
				// not show the previous item's image meanwhile.
				holder.image.setWillNotDraw(true);
				Thread amaroThread = new Thread() {
					@Override
					public void run() {
						Bitmap transformed = null;
						try {
							// Runs off the UI thread. Catching Error as well lets an
							// OutOfMemoryError on a large bitmap end in the error row.
							transformed = amaro.transform (currentItem.getEffectbg());
						} catch (Exception | Error e) {
							// no image: the row shows its error, below
						}
						final Bitmap newImage = transformed;
						// Views may only be touched on the UI thread, so the result is handed
						// there.
						Enviroment.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// By the time the filter ends, the list may have recycled this row
								// for another item. Comparing identity against the tag drops the
								// stale result.
								if (holder.image.getTag() != currentItem) {
									return;
								}
								if (newImage == null) {
									showError(holder, currentItem);
									return;
								}
								holder.image.setImageBitmap(newImage);
								holder.image.setWillNotDraw(false);
								holder.image.postInvalidate();
							}
						});
					}
				};
				// A new thread for each bind is marked daemon, so it does not keep the VM alive.
				amaroThread.setDaemon(true);
				amaroThread.start();
				break;
			// Same flow as AMARO, with the EarlyBird filter.
			case EARLYBIRD:
				final EarlyBird earlyBid = new EarlyBird();
				holder.image.setWillNotDraw(true);
				Thread earlyBirdThread = new Thread() {
					@Override
					public void run() {
						Bitmap transformed = null;
						try {
							transformed = earlyBid.transform (currentItem.getEffectbg());
						} catch (Exception | Error e) {
							// no image: the row shows its error, below
						}
						final Bitmap newImage = transformed;
						Enviroment.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (holder.image.getTag() != currentItem) {
									return;
								}
								if (newImage == null) {
									showError(holder, currentItem);
									return;
								}
								holder.image.setImageBitmap(newImage);
								holder.image.setWillNotDraw(false);
								holder.image.postInvalidate();
							}
						});
					}
				};
				earlyBirdThread.setDaemon(true);
				earlyBirdThread.start();
				break;
			// Same flow as AMARO, with the LomoFi filter.
			case LOMOFI:
				final LomoFi lomofi = new LomoFi();
				holder.image.setWillNotDraw(true);
				Thread lomoFiThread = new Thread() {
					@Override
					public void run() {
						Bitmap transformed = null;
						try {
							transformed = lomofi.transform (currentItem.getEffectbg());
						} catch (Exception | Error e) {
							// no image: the row shows its error, below
						}
						final Bitmap newImage = transformed;
						Enviroment.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (holder.image.getTag() != currentItem) {
									return;
								}
								if (newImage == null) {
									showError(holder, currentItem);
									return;
								}
								holder.image.setImageBitmap(newImage);
								holder.image.setWillNotDraw(false);
								holder.image.postInvalidate();
							}
						});
					}
				};
				lomoFiThread.setDaemon(true);
				lomoFiThread.start();
				break;
			default:
				break;
			}
		} catch (Exception | Error e) {
			// Only failures raised on this thread land here. A worker thread's transform that fails
			// ends in showError.
			holder.isError = true;
			holder.image.setImageBitmap(currentItem.getEffectbg());
			holder.effectError.setVisibility(View.VISIBLE);
		}
		
		// Handlers are set again on each bind, replacing those bound for the row's previous item.
		if (!holder.isError) {
			View.OnClickListener addColorFilterOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (back != null) {
						back.performClick();
					} else {
						// NONE removes any filter, and every other effect is passed on by its id.
						if (currentItem.getEffektId() != Effects.NONE) {
							if (listener != null) {
								listener.onAddColorFilter(currentItem.getEffektId());
							}
						} else {
							if (listener != null) {
								listener.onRemoveColorFilter();
							}
						}
					}
				}
			};
			holder.image.setOnClickListener(addColorFilterOnClickListener);
			holder.text.setOnClickListener(addColorFilterOnClickListener);
		}
		
		return rowView;
	}
	
	/**
	 * A filter that failed on its worker thread: the row shows the photo as it is with the error
	 * text, and gets no click handlers, as a row that failed in getView.
	 */
	private void showError(ViewHolder holder, EffectItem item) {
		holder.isError = true;
		holder.image.setImageBitmap(item.getEffectbg());
		// Undoes setWillNotDraw(true) from getView; without it the unfiltered photo would not be
		// drawn.
		holder.image.setWillNotDraw(false);
		holder.effectError.setVisibility(View.VISIBLE);
		holder.image.setOnClickListener(null);
		holder.text.setOnClickListener(null);
	}
	
	/**
	 * With no listener set, a tap does nothing unless back is set.
	 */
	public void setEffectColotFilterCallbackListener(EffectColorFilterCallback listener) {
		this.listener = listener;
	}
}
