/*
 * Shows member search results as list rows with name, nickname, avatar, a marker and a
 * follow/unfollow button. getView reuses row views through a ViewHolder. It rebinds a row only
 * when the position the row shows changes, which is tracked in the holder's ImageViewWithPosition;
 * that object also carries the position for the cached avatar load. Each holder is the delegate of
 * its own follow and unfollow service calls: a click flips the member's follow flag and the button
 * at once, and the response sets the label again. Tapping a row opens that member's profile over
 * the current content.
 */
package com.norlefen.feelit.fragments.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.Member;
import com.norlefen.feelit.communication.objects.MemberInfoDetails;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.FollowMemberRequest;
import com.norlefen.feelit.communication.requests.UnFollowMemberRequest;
import com.norlefen.feelit.communication.responses.FollowMemberResponse;
import com.norlefen.feelit.communication.responses.UnFollowMemberResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationDelegate;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperationResult;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.cache.ImageViewWithPosition;
import com.norlefen.feelit.fragments.profile.ProfileFragment;
import com.norlefen.feelit.fragments.uicomponents.Avatar2;
import com.norlefen.feelit.fragments.uicomponents.FeelitButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.ScreenHelper;

import java.util.List;

public class SearchUserFragmentAdapter extends BaseAdapter{

    /**
     * The list given to the constructor, kept by reference; null is reported as zero rows by
     * getCount, and clearAdapter empties this same list in place.
     */
    List<MemberInfoDetails> items;

    public SearchUserFragmentAdapter(List<MemberInfoDetails> members) {
        items = members;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MemberInfoDetails getItem(int position) {
        return items!=null && position<=items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = R.layout.uielement_searchuseritem;
        
        // Looked up before the holder check because both a new row and a rebind need the member.
        final MemberInfoDetails user = getItem(position);
        final ScreenHelper screenHelper = ScreenHelper.getInstance(Enviroment.getContext());
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(Enviroment.getContext()).inflate(layout, parent, false);
            // The button goes to the holder's constructor, which attaches its click listener once
            // per row view rather than on every bind.
            holder = new ViewHolder((FeelitButton) convertView.findViewById(R.id.followUnfollow));
            holder.tvName = (FeelitTextView) convertView.findViewById(R.id.tvDate);
            holder.tvnick = (FeelitTextView) convertView.findViewById(R.id.tvnick);
            holder.avatar = (Avatar2) convertView.findViewById(R.id.avatar);
            holder.flClick = convertView.findViewById(R.id.flClick);
            holder.ivFollowingMe = (ImageView) convertView.findViewById(R.id.ivFollowingMe);
            holder.tempMemberInfoDetails = user;
            holder.imageWithPos = new ImageViewWithPosition();
            // -1 matches no real position, so a newly inflated row always goes through the full
            // bind below.
            holder.imageWithPos.position = -1;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // A recycled row that moves to another position drops its old avatar, so the previous
            // member's picture is not left showing.
            if(holder.imageWithPos.position != position)
                holder.avatar.getAvatar().setImageBitmap(null);
        }
        
        // When the holder already shows this position, the labels, avatar and listeners are left
        // as they are.
        if(holder.imageWithPos.position != position){
            // a recycled row must act on the member it now shows
            holder.tempMemberInfoDetails = user;

            // First name "Ana" and last name "Lee" give "Ana Lee"; with no first name the result
            // is " Lee" with a leading space, and with neither name it is an empty string.
            String fullName = "";
            if(user.getFirstName() != null && !user.getFirstName().equals("")){
                fullName = user.getFirstName();
            }
            if(user.getLastName() != null && !user.getLastName().equals("")){
                fullName = fullName +" "+user.getLastName();
            }
            holder.tvName.setText(fullName);
            holder.tvnick.setText(user.getNickName());

            // The position is recorded before the avatar load starts; the load is given the same
            // position and this holder's target.
            holder.imageWithPos.position = position;
            holder.imageWithPos.imageView = holder.avatar.getAvatar();
            new CacheImageView(true, Enviroment.getContext(), user.getAvatarID(), true, screenHelper.getScreenWidthForImageDownload(), screenHelper.getPercentsForImageDownload(FeelitImageSize.SMALL_AVATAR), true, position, holder.imageWithPos);

            // isViewerFollowed drives this marker, while the button reflects isUserFollowed.
            if(user.isViewerFollowed()){
            	holder.ivFollowingMe.setVisibility(View.VISIBLE);
            }else{
            	holder.ivFollowingMe.setVisibility(View.GONE);
            }
            
            // The signed-in user's own row shows no follow button.
            if(user.getUserID().equals(AuthManager.getInstance().getSelectedUser().getUserID())){
                holder.followUnfollow.setVisibility(View.GONE);
            }else{
                holder.followUnfollow.setVisibility(View.VISIBLE);
                if(user.isUserFollowed()){
                    holder.followUnfollow.setText("Followed");
                     holder.followUnfollow.setBackground(Enviroment.getActivity().getResources().getDrawable(R.drawable.buttongreen));
                }else{
                    holder.followUnfollow.setText("Follow");
                    holder.followUnfollow.setBackground(Enviroment.getActivity().getResources().getDrawable(R.drawable.buttonregistration));
                }
            }
            // A new listener is set on each rebind so it captures the member now at this position;
            // the profile screen gets that member's id, avatar and nickname.
            holder.flClick.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Member m = new Member();
					m.setUserID(user.getUserID());
					m.setAvatarID(user.getAvatarID());
					m.setNickName(user.getNickName());
					Enviroment.getActivity().addContentOver(ProfileFragment.newInstance(m));
				}
			});
        }
        return convertView;
    }
    
    public void clearAdapter(){
    	items.clear();
    }

    /**
     * Holds one row's views and the member that row currently shows; as a
     * ServiceInvocationDelegate it also receives the results of the follow calls started from its
     * button.
     */
    private class ViewHolder implements ServiceInvocationDelegate{
        FeelitTextView tvName;
        FeelitTextView tvnick;
        FeelitButton followUnfollow;
        ImageView ivFollowingMe;
        Avatar2 avatar;
        ImageViewWithPosition imageWithPos;
        View flClick; 
    	/**
    	 * Read by the button listener at click time, which is why a rebind must update it.
    	 */
    	MemberInfoDetails tempMemberInfoDetails;
        
        
        public ViewHolder(FeelitButton button) {
            followUnfollow = button;
            followUnfollow.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The local follow flag and label switch right away, before any response, so
                    // repeated taps alternate between unfollow and follow requests.
                    if(tempMemberInfoDetails.isUserFollowed()){
                        UnFollowMemberRequest request = new UnFollowMemberRequest();
                        request.setFollowedID(tempMemberInfoDetails.getUserID());
                        RequestHeader header = new RequestHeader();
                        request.setHeader(header);
                        new ServiceInvocationOperation("UnFollowMemberRequest","","", ViewHolder.this, request, false).execute();
                        tempMemberInfoDetails.setUserFollowed(false);
                        followUnfollow.setText("Follow");
                        followUnfollow.setBackground(Enviroment.getActivity().getResources().getDrawable(R.drawable.buttonregistration));
                    }else{
                        FollowMemberRequest request = new FollowMemberRequest();
                        request.setFollowedID(tempMemberInfoDetails.getUserID());
                        RequestHeader header = new RequestHeader();
                        request.setHeader(header);
                        new ServiceInvocationOperation("FollowMemberRequest","","", ViewHolder.this, request, false).execute();
                        tempMemberInfoDetails.setUserFollowed(true);
                        followUnfollow.setText("Followed");
                        followUnfollow.setBackground(Enviroment.getActivity().getResources().getDrawable(R.drawable.buttongreen));
                    }
                }
            });
        }

        @Override
        public void serviceInvocationFinishedWithResult(
                ServiceInvocationOperationResult aResult) {
            // The label is chosen by response type, "Followed" after a follow and "Follow" after
            // an unfollow, matching what the click already set; other response types change
            // nothing.
            if(aResult.getResponse() instanceof FollowMemberResponse){
                followUnfollow.setText("Followed");
                followUnfollow.setBackground(Enviroment.getActivity().getResources().getDrawable(R.drawable.buttongreen));
            }else if(aResult.getResponse() instanceof UnFollowMemberResponse){
                followUnfollow.setText("Follow");
                followUnfollow.setBackground(Enviroment.getActivity().getResources().getDrawable(R.drawable.buttonregistration));
            }
        }

        @Override
        public void serviceInvocationFinishedWithError(
                ServiceInvocationOperationResult aResult) {
            
        }
        
    }

}
