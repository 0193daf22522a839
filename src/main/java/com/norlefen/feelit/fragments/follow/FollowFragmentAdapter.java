/*
 * Turns a list of member details into follow-list rows showing avatar, nickname and feel count.
 * Rows are recycled through a ViewHolder kept in the view's tag. The holder's
 * ImageViewWithPosition records which position the row last showed, so a row reused for the same
 * position is not bound again. Each bound row starts a CacheImageView avatar load for that
 * position. Tapping a row opens that member's profile over the current content.
 */
package com.norlefen.feelit.fragments.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.Member;
import com.norlefen.feelit.communication.objects.MemberInfoDetails;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.cache.ImageViewWithPosition;
import com.norlefen.feelit.fragments.profile.ProfileFragment;
import com.norlefen.feelit.fragments.uicomponents.Avatar;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.ScreenHelper;
import com.norlefen.feelit.utils.StringFormatter;

import java.util.List;

public class FollowFragmentAdapter extends BaseAdapter {

    List<MemberInfoDetails> items;
    boolean followers;

    public FollowFragmentAdapter(List<MemberInfoDetails> members,boolean followers) {
    	items = members;
    	this.followers = followers;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public MemberInfoDetails getItem(int position) {
        // Returns null for a null list or a position at or past the end.
        return items == null || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	int layoutResource = R.layout.uielement_followitem;
        ScreenHelper screenHelper = ScreenHelper.getInstance(Enviroment.getContext());
        
    	final MemberInfoDetails user = getItem(position);
        final View view;
        
        final ViewHolder holder;

        if (convertView == null) {
            view = LayoutInflater.from(Enviroment.getContext()).inflate(layoutResource, parent, false);
            holder = new ViewHolder();
            
            holder.tvfeels = (FeelitTextView) view.findViewById(R.id.tvDate);
            holder.tvnick = (FeelitTextView) view.findViewById(R.id.tvnick);
            
            holder.avatar = (Avatar)view.findViewById(R.id.avatar);
            
            holder.followed = (ImageView)view.findViewById(R.id.followed);
            holder.follower = (ImageView)view.findViewById(R.id.follower);            
            holder.flClick = view.findViewById(R.id.flClick);
            
            holder.imageWithPos = new ImageViewWithPosition();
            // Starting at -1 makes the first bind always run, since real positions start at 0.
            holder.imageWithPos.position = -1;

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
            // A recycled row moving to another position loses its old bitmap. This keeps the
            // previous member's avatar from showing while the new one loads.
            if (holder.imageWithPos.position != position) {
            	holder.imageWithPos.imageView.setImageBitmap(null);     
            }
        }
        
        // Binding runs only when the position changed. A row last bound to 3 and reused for 3
        // keeps its texts and listener, while reuse for 7 rebinds everything.
        if (holder.imageWithPos.position != position) {
        	holder.imageWithPos.position = position;

            // The avatar image view is attached before CacheImageView receives the holder and
            // position.
            holder.imageWithPos.imageView = holder.avatar.getAvatar();
            
            holder.tvfeels.setText(StringFormatter.formatFeelNumber(user.getNumberOfFeels()));
            holder.tvnick.setText(user.getNickName());          
            
            new CacheImageView(true, 
    		        Enviroment.getContext(), 
    		        user.getAvatarID(), 
    		        true,
    		        screenHelper.getScreenWidthForImageDownload(),
    		        screenHelper.getPercentsForImageDownload(FeelitImageSize.SMALL_AVATAR),
    		        true,
    		        position,
    		        holder.imageWithPos);
            
            /* userfollow */
            if (!followers && user.isViewerFollowed()) {
                // The marker shows only in the followed list, and only for members whose
                // isViewerFollowed is true. It is always hidden in the followers list.
                holder.follower.setVisibility(View.VISIBLE);
            } else {
                holder.follower.setVisibility(View.GONE);
            }
            
            /* onclick profile view */
            holder.flClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the ID, avatar and nickname are copied into the Member handed to the
                    // profile screen.
                    Member m = new Member();
                    m.setUserID(user.getUserID());
                    m.setAvatarID(user.getAvatarID());
                    m.setNickName(user.getNickName());
                    Enviroment.getActivity().addContentOver(ProfileFragment.newInstance(m));
                }
            });
        }
        
        return view;
    }

        /**
         * Holds the row's looked-up views so recycled rows skip findViewById, plus the position
         * tracker used to skip rebinding.
         */
        private class ViewHolder {
        	ImageViewWithPosition imageWithPos;
          
			Avatar avatar;
          
            FeelitTextView tvfeels ;
            FeelitTextView tvnick ;

            ImageView followed;
            ImageView follower;
            
            View flClick;
        }
}
