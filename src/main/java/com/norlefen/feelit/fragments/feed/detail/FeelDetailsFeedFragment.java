/*
 * Shows the news feed in a pull-to-refresh list and pages it in from the service with
 * GetNewsFeedRequest. onRefreshStarted, reached from onCreateView, a pull, reload and
 * onFeelDeleted, asks for the first page and marks a refresh; onItemShowedInPosition, called by
 * the adapter as rows are drawn, asks for the next page near the end. getFeels sends the request
 * and sets the flags that handleGetNewsFeedRequest then reads to build, install or extend the
 * FeelDetailsAdapter, show the empty-feed placeholder and stop the spinners. handleException
 * resets the same state on failure. The header shows the menu title, except on the home menu.
 */
package com.norlefen.feelit.fragments.feed.detail;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.requests.GetNewsFeedRequest;
import com.norlefen.feelit.communication.responses.GetNewsFeedResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.fragments.feed.FeedAdapterCallback;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedBehavior;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedFragment;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.FontStyle;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class FeelDetailsFeedFragment extends BaseFeelitContentFragment implements OnRefreshListener, FeedAdapterCallback
{
    public static final String TAG = "FeelDetailsFeedFragment";
    private View myFragmentview;
    private FeelDetailsAdapter adapter;
    private ListView pullToRefreshListview;
    private PullToRefreshLayout mPullToRefreshLayout;
    private FeelitTextView tvheaderdetail;
    private ProgressBar pbLoadMoreFeels;
    private RelativeLayout rltoplistheader;
    private RelativeLayout rlNoFollowingpPlaceholder;
    private FeelitButton explorefeels;
    
    /**
     * Item count and one-based drawn position from the latest onItemShowedInPosition call.
     */
    private int lastItemPosition;
    private int currentDrawabledItemPosition;
    /**
     * Page size read from a resource; a page with fewer feels than this marks the end of the feed.
     */
    private int refreshThreshold;
    
    private String selectedMenuTitle="";
    /**
     * True for the first load and for reload, so only those show the full-screen overlay; the
     * first answer or failure clears it, so a later pull shows only the pull-to-refresh header
     * progress.
     */
    private boolean needShowLoader=true;
    private boolean noMoreFeelsAvailable=false;
    /**
     * Set by each getFeels call and read by the reply: true appends the page to the adapter, false
     * installs the adapter on the list.
     */
    private boolean attachToAdapter =false;
    /**
     * Set when a refresh starts; the next reply builds a new adapter from its feels and ends the
     * pull-to-refresh animation.
     */
    private boolean needRefreshAdapter=false;
    
    public static FeelDetailsFeedFragment newInstance(String selectedMenuTitle)
    {
        FeelDetailsFeedFragment frag=new FeelDetailsFeedFragment();
        frag.selectedMenuTitle=selectedMenuTitle;
        return frag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        refreshThreshold=getResources().getInteger(R.integer.deetails_list_refresh_treshold);
        AppTracker.getInstance().trackPage("Feelit/Social/Feel Feed");
        oc = new Overlay(getActivity());
        myFragmentview = inflater.inflate(R.layout.layout_feelfeedfragment, null);
        Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
        
        pullToRefreshListview=(ListView) myFragmentview.findViewById(R.id.ptr_listview);
        mPullToRefreshLayout=(PullToRefreshLayout) myFragmentview.findViewById(R.id.ptr_layout);
        // Every child is pullable and this fragment is the listener, so a pull lands in
        // onRefreshStarted.
        ActionBarPullToRefresh.from(Enviroment.getActivity())
        .allChildrenArePullable()
        .listener(this)
        .setup(mPullToRefreshLayout);
        DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) mPullToRefreshLayout.getHeaderTransformer();
        TextView headerTv = (TextView) transformer.getHeaderView().findViewById(R.id.ptr_text);
        headerTv.setBackgroundColor(getResources().getColor(R.color.actionbarbggreen));
        headerTv.setTextColor(getResources().getColor(R.color.actionbartext));
        transformer.setProgressBarColor(getResources().getColor(R.color.actionbarbottomseparator));
        
        tvheaderdetail=(FeelitTextView) myFragmentview.findViewById(R.id.tvheaderdetail);
        tvheaderdetail.setFontStyle(FontStyle.MEDIUM);
        rltoplistheader=(RelativeLayout) myFragmentview.findViewById(R.id.rltoplistheader);
        
        pbLoadMoreFeels=(ProgressBar) myFragmentview.findViewById(R.id.pbloadmorefeels);
        pbLoadMoreFeels.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.actionbarbggreen), PorterDuff.Mode.MULTIPLY);
        
        rlNoFollowingpPlaceholder=(RelativeLayout) myFragmentview.findViewById(R.id.rlNoFollowingpPlaceholder);
        explorefeels=(FeelitButton) myFragmentview.findViewById(R.id.explorefeels);
        explorefeels.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Enviroment.getActivity().switchContent(CollectionFeedFragment.newInstance(getString(R.string.menu_explore), CollectionFeedBehavior.EXPLORE,false));
            }
        });
        
        // The first load goes through the refresh path, and needShowLoader is still true, so the
        // overlay shows while page one is fetched.
        onRefreshStarted(null);
        return myFragmentview;
    }
    
    private void getFeels(int from,int count,boolean attachToAdapter)
    {
        this.attachToAdapter=attachToAdapter;
        // After the last page, nothing more is requested; a refresh starts again from the first
        // page.
        if (noMoreFeelsAvailable)
        {
            if (needRefreshAdapter)
            {
                mPullToRefreshLayout.setRefreshComplete();
                noMoreFeelsAvailable=false;
            }
            pbLoadMoreFeels.setVisibility(View.GONE);
        }
        else
        {
            // Start is the index of the first feel wanted and count the page size, e.g. start 20
            // and count 10 for the third page of ten.
            GetNewsFeedRequest request=new GetNewsFeedRequest();
            request.setCount(count);
            request.setStart(from);
            if (needShowLoader)
            {
                oc.show(getResources().getString(R.string.general_loading));
            }
            // This fragment is passed as the receiver of the outcome, which
            // handleGetNewsFeedRequest and handleException take.
            ServiceInvocationOperation operation = new ServiceInvocationOperation("GetNewsFeedRequest", "", "", this, request, false);
            operation.execute();
        }
    }
    
    public void handleGetNewsFeedRequest(ServiceResponse _response)
    {
        GetNewsFeedResponse response=(GetNewsFeedResponse) _response;
        
        if (rltoplistheader.getVisibility()==View.GONE)
        {
            rltoplistheader.setVisibility(View.VISIBLE);
        }
        //Hide the header on the home menu, otherwise show the menu title
        if (selectedMenuTitle.equals(getResources().getString(R.string.menu_home)))
        {
            rltoplistheader.setVisibility(View.GONE);
        }
        else
        {
            tvheaderdetail.setText(selectedMenuTitle.toUpperCase());
        }
        if (response.getFeels()!=null)
        {
            // A total of zero means there is nothing to show at all: the list is swapped for the
            // placeholder, whose button opens the explore collection.
            if (response.getTotalCount()==0)
            {
                rlNoFollowingpPlaceholder.setVisibility(View.VISIBLE);
                mPullToRefreshLayout.setVisibility(View.GONE);
            }
            else
            {
                rlNoFollowingpPlaceholder.setVisibility(View.GONE);
                mPullToRefreshLayout.setVisibility(View.VISIBLE);
                
                // On a refresh the adapter is rebuilt around the fresh page; on load-more the
                // existing adapter is kept so that the page can be appended.
                if (adapter==null || needRefreshAdapter)
                {
                    adapter = new FeelDetailsAdapter(getActivity(),R.layout.uielement_listfeeditem, response.getFeels(), this);
                }
                
                // Example: with a page size of 10, a reply of 7 feels is the last page, and later
                // load-more calls stop in getFeels; a reply of exactly 10 allows one more request.
                if (response.getFeels().size()<refreshThreshold)
                {
                    noMoreFeelsAvailable=true;
                }
                
                if (response.getFeels().size()>0)
                {
                    // Load-more calls pass true and append; refreshes pass false, and since the
                    // new adapter already holds the page, setting it on the list is enough.
                    if (attachToAdapter)
                    {
                        adapter.addAll(response.getFeels());
                    }
                    else
                    {
                        pullToRefreshListview.setAdapter(adapter);
                    }
                }
                else
                {
                    noFeelsAvailable();
                }
            }
        }
        else
        {
            noFeelsAvailable();
        }
        // The refresh flag clears with any answer, an empty one too.
        if (needRefreshAdapter)
        {
            needRefreshAdapter=false;
            mPullToRefreshLayout.setRefreshComplete();
        }
        
        if (needShowLoader)
        {
            oc.hide();
            needShowLoader=false;
        }
        pbLoadMoreFeels.setVisibility(View.GONE);
    }
    
    private void noFeelsAvailable()
    {
        Log.e(TAG, "No more feels :(");
        pbLoadMoreFeels.setVisibility(View.GONE);
    }
    
    @Override
    public void onItemShowedInPosition(int itemsCount,int _currentDrawabledItemPosition)
    {
        // The position is made one-based, so the next page is requested when the second-to-last
        // row is drawn: with 20 items, position 18 gives 19, and 20 - 19 = 1, so loading starts at
        // index 20.
        currentDrawabledItemPosition=_currentDrawabledItemPosition+1;
        lastItemPosition=itemsCount;
        if ((lastItemPosition - currentDrawabledItemPosition) == 1)
        {
            loadMoreFeels(lastItemPosition);
        }
    }
    
    private void loadMoreFeels(int fromPosition)
    {
        pbLoadMoreFeels.setVisibility(View.VISIBLE);
        getFeels(fromPosition,refreshThreshold,true);
    }
    
    @Override
    public void reload()
    {
        // Unlike a pull, a reload shows the overlay again.
        needShowLoader=true;
        onRefreshStarted(null);
    }
    
    @Override
    public void handleException(MobileServiceException _exp)
    {
        // A failed load ends the load-more spinner and the refresh; the overlay is hidden only
        // when it was in use.
        pbLoadMoreFeels.setVisibility(View.GONE);
        needRefreshAdapter=false;
        mPullToRefreshLayout.setRefreshComplete();
        if (needShowLoader)
        {
            oc.hide();
            needShowLoader=false;
        }
        super.handleException(_exp);
    }
    
    @Override
    public void setAbTitleOnNavigatedBack()
    {
        Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
        // the rows show what changed on the feels meanwhile, e.g. a felt in the detail
        if (adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onRefreshStarted(View view)
    {
        needRefreshAdapter=true;
        // Clearing the end flag first means getFeels always sends the request for page one.
        noMoreFeelsAvailable=false;
        getFeels(0, refreshThreshold,false);
    }

    @Override
    public void onFeelDeleted()
    {
        // A deleted feel must leave the list, so the whole feed is fetched again from the first
        // page, with the overlay.
        reload();
    }
}
