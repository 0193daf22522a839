// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): own small replacement.
package uk.co.senab.actionbarpulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Wraps pullable views (e.g. a list). A downward drag that starts while the pulled view is at its
 * top shows the header; released far enough (a third of this layout's height), it starts a refresh,
 * which lasts until setRefreshComplete().
 */
public class PullToRefreshLayout extends FrameLayout {

	private final DefaultHeaderTransformer headerTransformer;
	private final List<View> pullables = new ArrayList<View>();
	private OnRefreshListener listener;
	private boolean refreshing;
	private final int touchSlop;
	private View pulled;
	private boolean pulling;
	private float downX;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerTransformer = new DefaultHeaderTransformer(context);
	}

	void setup(OnRefreshListener listener, boolean allChildrenArePullable) {
		this.listener = listener;
		View header = headerTransformer.getHeaderView();
		pullables.clear();
		if (allChildrenArePullable) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != header) {
					pullables.add(getChildAt(i));
				}
			}
		}
		if (header.getParent() == null) {
			// In this stub the header is added as a child of this layout, and because it is added
			// last it is drawn over the pulled views; ActionBar-PullToRefresh instead shows its
			// header at the action bar, in the activity's window.
			addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public DefaultHeaderTransformer getHeaderTransformer() {
		return headerTransformer;
	}

	/** Shows or hides the refreshing header; does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			headerTransformer.onRefreshStarted();
		} else {
			headerTransformer.onReset();
		}
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	/** The pullable view under the point, if it cannot scroll further up. */
	private View pullableAtTop(float x, float y) {
		for (View view : pullables) {
			if (view.getVisibility() == View.VISIBLE && x >= view.getLeft() && x < view.getRight()
					&& y >= view.getTop() && y < view.getBottom() && !view.canScrollVertically(-1)) {
				return view;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			pulled = pullableAtTop(downX, downY);
			pulling = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (pulled != null && dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !pulled.canScrollVertically(-1)) {
				pulling = true;
			}
			return pulling;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || pulled == null) {
			return false;
		}
		float fraction = (ev.getY() - downY) / (getHeight() / 3f);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling || ev.getY() - downY > touchSlop) {
				pulling = true;
				headerTransformer.onPulled(fraction);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// In this stub a refresh starts only when the finger is lifted; by default the library
			// starts it during the pull, as soon as the pull is long enough.
			boolean start = pulling && fraction >= 1f;
			View view = pulled;
			pulling = false;
			pulled = null;
			if (start) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefreshStarted(view);
				}
			} else {
				headerTransformer.onReset();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			pulled = null;
			headerTransformer.onReset();
			return true;
		default:
			return true;
		}
	}
}
