/*
 * Binds each FeelDetails to a list row, keeping the row's child views in a FeelDetailsViewHolder
 * stored in the row's tag so that recycled rows skip the lookups. Each bind rewires the tap
 * targets: the user area opens the member's profile, the image area opens the feel detail, and the
 * felt and play frames call the holder's actions. Avatar and picture loads through CacheImageView
 * start only when a row is shown at a new position, which the holder's ImageViewWithPosition
 * objects track. The first time a position is drawn at a given list size, it is reported to the
 * FeedAdapterCallback, which the feed fragment uses to fetch the next page.
 */
package com.norlefen.feelit.fragments.feed.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.cache.ImageViewWithPosition;
import com.norlefen.feelit.fragments.detail.FeelDetailFragment;
import com.norlefen.feelit.fragments.feed.FeedAdapterCallback;
import com.norlefen.feelit.fragments.profile.ProfileFragment;
import com.norlefen.feelit.fragments.uicomponents.Avatar;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.ScreenHelper;
import com.norlefen.feelit.utils.StringFormatter;

import java.util.ArrayList;
import java.util.List;

public class FeelDetailsAdapter extends ArrayAdapter<FeelDetails>
{
    private static final String TAG = "FeelDetailsAdapter";
    /**
     * Used to inflate rows and passed to every CacheImageView load.
     */
    private Context context;
    private List<Integer> visibledItems;
    private FeedAdapterCallback callback;
    private ScreenHelper screenHelper;
    /**
     * Keys of the form count:position, e.g. "20:18", one per callback already sent; the count is
     * part of the key so that after the list grows the same position is reported again under the
     * new size.
     */
    private ArrayList<String> callbackedShowedItems;
    private View.OnClickListener feltOnClickListener;
    private View.OnClickListener soundOnClickListener;
    private int lastPosition;
    
    /**
     * _items becomes the ArrayAdapter's backing list, so later addAll calls from the feed grow it;
     * callback may be null, and then no positions are reported.
     */
    public FeelDetailsAdapter(Context context, int resource,List<FeelDetails> _items, FeedAdapterCallback callback)
    {
        super(context, resource,_items);
        this.context = context;
        this.callback = callback;
        visibledItems = new ArrayList<Integer>();
        screenHelper=ScreenHelper.getInstance(context);
        callbackedShowedItems=new ArrayList<String>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        final FeelDetailsViewHolder viewHolder;
        // A new row is inflated and its child views looked up once; recycled rows take them back
        // from the tag.
        if (rowView == null)
        {
            viewHolder = new FeelDetailsViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.uielement_listfeeditem, parent, false);
            
            viewHolder.avatar = (Avatar) rowView.findViewById(R.id.feelitavatar);
            viewHolder.nick = (FeelitTextView) rowView.findViewById(R.id.feltitusers);
            viewHolder.feelit = (FeelitTextView) rowView.findViewById(R.id.feelitfelt);
            viewHolder.image = (ImageView) rowView.findViewById(R.id.feelimage);
            viewHolder.feedplaceholder = (ImageView) rowView.findViewById(R.id.feedplaceholder);
            viewHolder.felt = (ImageView) rowView.findViewById(R.id.felt);
            viewHolder.play = (ImageView) rowView.findViewById(R.id.play);
            viewHolder.position = position;
            viewHolder.progressplay = (ProgressBar) rowView.findViewById(R.id.pbplay);
            viewHolder.progressfelt = (ProgressBar) rowView.findViewById(R.id.pbfelt);
            viewHolder.flfelt = (FrameLayout) rowView.findViewById(R.id.flfelt);
            viewHolder.flplay = (FrameLayout) rowView.findViewById(R.id.flplay);
            viewHolder.pbplayer=(ProgressBar) rowView.findViewById(R.id.pbplayer);
            // The player bar spans the width setting minus two feel buttons and the left margin,
            // e.g. 720 - 2*60 - 20 = 580 px; Integer.parseInt throws if the width setting is
            // missing or not a number.
            viewHolder.pbplayer.getLayoutParams().width=(int) ((int) (Integer.parseInt(Enviroment.settings.get("width"))-2*Enviroment.getActivity().getResources().getDimension(R.dimen.feelbtn))-Enviroment.getActivity().getResources().getDimension(R.dimen.feellistpbleftmargin));
            viewHolder.flUserProfileTapArea=(FrameLayout) rowView.findViewById(R.id.flUserProfileTapArea);
            viewHolder.feeltaparea = (FrameLayout) rowView.findViewById(R.id.feeltaparea);
            // The tap area is as tall as the width setting plus the footer, e.g. 720 + 100 = 820
            // px.
            viewHolder.feeltaparea.getLayoutParams().height=(int) (Integer.parseInt(Enviroment.settings.get("width"))+Enviroment.getActivity().getResources().getDimension(R.dimen.feelfooter));
            viewHolder.llFeel = (LinearLayout) rowView.findViewById(R.id.llFeel);
            
            viewHolder.imageViewWithPosition=new ImageViewWithPosition();
            // Position -1 matches no real row, so the first bind always takes the load branch
            // below and sets imageView before the recycle branch can use it.
            viewHolder.imageViewWithPosition.position=-1;
            
            viewHolder.avatarWithPosition=new ImageViewWithPosition();
            viewHolder.avatarWithPosition.position=-1;
            
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (FeelDetailsViewHolder) rowView.getTag();
            // A row recycled to another position drops its old bitmaps, so the previous item's
            // pictures don't stay visible until the new ones load.
            if (viewHolder.imageViewWithPosition.position !=position)
            {
                viewHolder.avatarWithPosition.imageView.setImageBitmap(null);
                viewHolder.imageViewWithPosition.imageView.setImageBitmap(null);
            }
        }
        
        final FeelDetails currentItem = getItem(position);
        viewHolder.feeldetail=currentItem;
        
        // Rows for the selected user's own feels hide llFeel; a recycled row shows it again.
        boolean isMyFeel=currentItem.getMember().getUserID().equals(AuthManager.getInstance().getSelectedUser().getUserID());
        if (isMyFeel)
        {
            viewHolder.llFeel.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.llFeel.setVisibility(View.VISIBLE);
        }
        
        // Listeners are set anew on every bind because they capture currentItem; a recycled row
        // would otherwise open the profile or detail of the item it showed before.
        viewHolder.flUserProfileTapArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Enviroment.getActivity().addContentOver(ProfileFragment.newInstance(currentItem.getMember()));
            }
        });
        
        final FeelDetailsViewHolder holder=viewHolder;
        feltOnClickListener=new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                holder.userFeltAction();
            }
        };
        
        viewHolder.flfelt.setOnClickListener(feltOnClickListener);
        soundOnClickListener=new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.userSoundAction();
            }
        };
        
        viewHolder.flplay.setOnClickListener(soundOnClickListener);
        
        viewHolder.feeltaparea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Enviroment.getActivity().addContentOver(FeelDetailFragment.newInstance(currentItem));
            }
        });
        
        // Example: with 20 items, drawing position 18 sends (20, 18) once; the feed fragment
        // answers by loading the next page, and the key stops a redraw of the same row from asking
        // again.
        if (callback != null)
        {
            if (!callbackedShowedItems.contains(getCount()+":"+position))
            {
                callback.onItemShowedInPosition(getCount(),position);
                callbackedShowedItems.add(getCount()+":"+position);
            }
        }
        
        // Images and nick are refreshed only when the row moves to a new position. Felt count and
        // felt icon always show what the feel holds.
        if (viewHolder.imageViewWithPosition.position != position)
        {
            viewHolder.imageViewWithPosition.imageView=viewHolder.image;
            viewHolder.imageViewWithPosition.position=position;
            
            viewHolder.avatarWithPosition.imageView=viewHolder.avatar.getAvatar();
            viewHolder.avatarWithPosition.position=position;
            
            // The avatar is requested at SMALL_AVATAR size and the picture below at LARGE_FEEL,
            // both scaled from the download width; each load gets the row position and the holder
            // object whose position was just set.
            new CacheImageView(true,context, currentItem.getMember().getAvatarID(), true, screenHelper.getScreenWidthForImageDownload(), screenHelper.getPercentsForImageDownload(FeelitImageSize.SMALL_AVATAR),true,position,viewHolder.avatarWithPosition);
    
            new CacheImageView(false,context, currentItem.getPictureID(), true, screenHelper.getScreenWidthForImageDownload(), screenHelper.getPercentsForImageDownload(FeelitImageSize.LARGE_FEEL),position,viewHolder.imageViewWithPosition);
            
            viewHolder.nick.setText(currentItem.getMember().getNickName());
        }
        viewHolder.feelit.setText(StringFormatter.formatFeltsStringWithNumber(currentItem.getFelts()));
        
        // The felt icon follows isUserFeltIt on every bind, so a recycled row never keeps another
        // item's state.
        if (currentItem.isUserFeltIt())
        {
            viewHolder.felt.setImageResource(R.drawable.feltit);
        }
        else
        {
            viewHolder.felt.setImageResource(R.drawable.notfeltit);
        }
        lastPosition = position;
        return rowView;
    }
}
