/*
 * Lets the user look up members by nickname: typing in the search box sends a search request to
 * the service, and the members returned fill the list through a new SearchUserFragmentAdapter. The
 * text watcher throttles requests to at most one per 500 ms, and when typing stops it searches the
 * latest text. The search box slides in when the view is created. The action bar state current at
 * that moment is kept so it can be restored on navigating back.
 */
package com.norlefen.feelit.fragments.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.SearchMemberRequest;
import com.norlefen.feelit.communication.responses.SearchMemberResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.utils.ActionBarState;

public class SearchUserFragment extends BaseFeelitContentFragment{

	private View myFragmentview;
	private FeelitEditText etSearch;
	private ListView lvUsers;
	private SearchUserFragmentAdapter adapter;
	private FeelitTextView searchinfo;
	/**
	 * Starts false, so the first toggeSearchBox call shows the box.
	 */
	private boolean isSearchBlockVisible;
	/**
	 * Action bar state captured each time the box is shown; setAbTitleOnNavigatedBack puts it
	 * back.
	 */
	private ActionBarState currentABState;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppTracker.getInstance().trackPage("Feelit/Social/Search");
		myFragmentview = inflater.inflate(R.layout.layout_searchuserfragment, null);
		etSearch = (FeelitEditText) myFragmentview.findViewById(R.id.etSearch);
		lvUsers = (ListView) myFragmentview.findViewById(R.id.lvUsers);
		searchinfo = (FeelitTextView) myFragmentview.findViewById(R.id.searchinfo);
		// Hidden first so the toggeSearchBox call at the end of onCreateView can slide it in with
		// its animation.
		etSearch.setVisibility(View.GONE);
		etSearch.getEt().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView theview, int actionID, KeyEvent keyEvent) {
			    if (actionID == EditorInfo.IME_ACTION_DONE || actionID == EditorInfo.IME_ACTION_NEXT) {
			        hideKeyboard();
			    }
			    // Returning false lets the default editor action still run after the keyboard is
			    // hidden.
			    return false;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			// Time of the last text that was actually searched; 0 means the next change is
			// searched at once.
			long lastPress=0;
			// searches the text the user ended with once the 500 ms have passed
			final Runnable searchLastText = new Runnable() {
				@Override
				public void run() {
					// Clearing the timestamp makes the 500 ms check in afterTextChanged pass, so
					// the final text is searched rather than postponed again.
					lastPress=0;
					afterTextChanged(etSearch.getEt().getText());
				}
			};
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// a change within 500 ms of the last handled one waits for the rest of them
				etSearch.removeCallbacks(searchLastText);
				// For example, with the last search at 1000 ms and a change at 1200 ms, the else
				// branch posts the runnable for 300 ms, so the text present at 1500 ms is
				// searched.
				if((System.currentTimeMillis()-lastPress) > 500){
					lastPress=System.currentTimeMillis();
					final String st = s.toString();
					if(st.length()>0){
					    SearchMemberRequest searchMemberRequest = new SearchMemberRequest();
					    // Paging starts at offset 0 with a count of 100; no later page is
					    // requested in this class.
					    searchMemberRequest.setCount(100);
					    searchMemberRequest.setNickNamePart(st);
					    searchMemberRequest.setStart(0);
					    RequestHeader header = new RequestHeader();
					    searchMemberRequest.setHeader(header);
					    searchinfo.setVisibility(View.GONE);
					    lvUsers.setVisibility(View.VISIBLE);
					    // The fragment itself is handed in as the receiver of the outcome.
					    new ServiceInvocationOperation("SearchMemberRequest","","", SearchUserFragment.this, searchMemberRequest, false).execute();
					}else if(st.length()<2){
						if(adapter!=null){
							searchinfo.setVisibility(View.VISIBLE);
					    	lvUsers.setVisibility(View.GONE);
						}
					}
				}else{
					etSearch.postDelayed(searchLastText, 500-(System.currentTimeMillis()-lastPress));
				}
			}
		});
		toggeSearchBox();
		return myFragmentview;
	}
	
	
	
	/**
	 * Each response builds a new adapter over its member list, replacing what the previous search
	 * showed; it also makes adapter non-null, which the empty-text branch checks.
	 */
	public void handleSearchMemberRequest(ServiceResponse serviceResponse){
		SearchMemberResponse response = (SearchMemberResponse) serviceResponse;
		adapter = new SearchUserFragmentAdapter(response.getMembers());
		lvUsers.setAdapter(adapter);
	}
	
	
	@Override
	public void reload() {}

	/**
	 * Flips between hiding (slide up, keyboard closed) and showing (slide down, keyboard opened);
	 * showing also saves the action bar state for setAbTitleOnNavigatedBack.
	 */
	public void toggeSearchBox(){
		if(isSearchBlockVisible){
			etSearch.setAnimation(AnimationUtils.loadAnimation(Enviroment.getActivity(), R.anim.push_up_out));
			etSearch.setVisibility(View.GONE);
			isSearchBlockVisible=false;
			hideKeyboard();
		}else{
			currentABState = Enviroment.selectedActionBarState;
			etSearch.setVisibility(View.VISIBLE);
			etSearch.setAnimation(AnimationUtils.loadAnimation(Enviroment.getActivity(), R.anim.push_down_in));
			isSearchBlockVisible=true;
			etSearch.showKeyBoard();
		}
	}
	
	
	
	@Override
	public void setAbTitleOnNavigatedBack() {
		Enviroment.getActivity().setActionBar(currentABState);
	}
	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)Enviroment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The search box's window token tells the input method which window's keyboard to close.
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}
	
	@Override
	public void handleException(MobileServiceException exception) {
		super.handleException(exception);
	}


}
