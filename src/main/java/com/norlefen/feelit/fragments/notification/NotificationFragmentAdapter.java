/*
 * Shows Notification objects as rows with an avatar, nickname, date, type text and a background
 * colour that tells read rows from unread ones. Rows are reused through a ViewHolder, whose
 * ImageViewWithPosition records which position the row last showed. A row asked for that same
 * position again skips rebinding and the CacheImageView avatar load. Tapping a row hands its
 * notification to NotificationManager for navigation and then marks it viewed in the list.
 */
package com.norlefen.feelit.fragments.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.NotificationType;
import com.norlefen.feelit.communication.objects.Notification;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.cache.ImageViewWithPosition;
import com.norlefen.feelit.environment.notification.NotificationManager;
import com.norlefen.feelit.fragments.uicomponents.Avatar2;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.ScreenHelper;
import com.norlefen.feelit.utils.StringFormatter;

import java.util.List;

public class NotificationFragmentAdapter extends BaseAdapter{
	/**
	 * May be null; getCount and getItem then treat the adapter as empty.
	 */
	List<Notification> items;
	public NotificationFragmentAdapter (List<Notification> notifications) {
		items = notifications;
	}
	
	//overrides
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Notification getItem(int position) {
			// A position at or past the end yields null instead of throwing.
			return items != null && position < items.size() ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, so it follows the row's place rather than the
			// notification.
			return position;
		}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int layoutResource = R.layout.uielement_notificationitem;
        final Notification notification = getItem(position);
        final ScreenHelper screenHelper = ScreenHelper.getInstance(Enviroment.getContext());

        View view = convertView;
        final ViewHolder viewHolder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(Enviroment.getContext());
            view = inflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvDescription = (FeelitTextView) view.findViewById(R.id.tvDescription);
            viewHolder.tvDate = (FeelitTextView) view.findViewById(R.id.tvDate);
            viewHolder.tvnick = (FeelitTextView) view.findViewById(R.id.tvnick);
            viewHolder.avatar = (Avatar2) view.findViewById(R.id.avatar);
            viewHolder.flClick = view.findViewById(R.id.flClick);
            viewHolder.itembg = (RelativeLayout) view.findViewById(R.id.itembg);
            viewHolder.imageWithPos = new ImageViewWithPosition();
            // The value -1 matches no real position, so a new holder always goes through the first
            // binding below.
            viewHolder.imageWithPos.position = -1;

            view.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        	// A recycled row that now serves another position has its old avatar bitmap cleared,
        	// so the previous notification's picture does not show while the new one loads.
        	if (viewHolder.imageWithPos.position != position) {
        		viewHolder.avatar.getAvatar().setImageBitmap(null);
        	}
        }

        // The whole binding runs only when the row changes position. Example: a view bound to row
        // 3 and asked for row 3 again keeps its avatar and listener; if the same view is asked for
        // row 7, it rebinds everything.
        if (viewHolder.imageWithPos.position != position) {
        	// A viewed row gets the actionbartext background through setNotificationIsVisibled; an
        	// unviewed row gets feelitemfooter.
        	if (notification.isViewed()) {
        		setNotificationIsVisibled(viewHolder, notification);
        	} else {
        		viewHolder.itembg.setBackgroundColor(Enviroment.getActivity().getResources().getColor(R.color.feelitemfooter));
        	}
        	viewHolder.imageWithPos.position = position;
        	viewHolder.imageWithPos.imageView = viewHolder.avatar.getAvatar();
        	viewHolder.tvDate.setText(StringFormatter.formatDate(notification.getTimestamp()));
        	viewHolder.tvnick.setText(notification.getMember().getNickName());

        	// The holder's position and image view are set just above, before the avatar load
        	// starts. The same position and imageWithPos are passed to CacheImageView, with a size
        	// from ScreenHelper for a small avatar.
        	new CacheImageView(true, Enviroment.getContext(), notification.getMember().getAvatarID(), true, screenHelper.getScreenWidthForImageDownload(), screenHelper
        			.getPercentsForImageDownload(FeelitImageSize.SMALL_AVATAR), true, position, viewHolder.imageWithPos);

    		viewHolder.tvDescription.setText(NotificationType.toString(notification.getNotificationType()));
    		//marks the notification as viewed and navigates to its target
    		viewHolder.flClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigates first: the manager marks only a notification not yet viewed as read.
					NotificationManager.getInstance().decideNotificationsNavigate(notification);
					// Recolours the row at once and sets the flag on the Notification object held
					// in the list, so a later rebind of this item takes the viewed branch.
					setNotificationIsVisibled(viewHolder, notification);
				}
			});
        }
		return view;
	}

	/**
	 * Changes the Notification object from the list passed to the constructor, not a copy made
	 * here, and sets the row background to the read colour.
	 */
	private void setNotificationIsVisibled(ViewHolder _holder, Notification _notification) {
		_holder.itembg.setBackgroundColor(Enviroment.getActivity().getResources().getColor(R.color.actionbartext));
		_notification.setViewed(true);
	}

    /**
     * Stored as each row's tag and filled once when the row is inflated.
     */
    private class ViewHolder {
    	Avatar2 avatar;
    	FeelitTextView tvnick;
    	FeelitTextView tvDate;
    	FeelitTextView tvDescription;
    	View flClick;
    	ImageViewWithPosition imageWithPos;
    	RelativeLayout itembg;
    }
}
