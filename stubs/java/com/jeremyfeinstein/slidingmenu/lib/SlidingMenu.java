// Stand-in for the SlidingMenu library's view (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu):
// own small replacement with the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the content above and the menu behind it. Showing the menu slides the content to the
 * right until only the behind offset of it is left on screen.
 */
public class SlidingMenu extends FrameLayout {

	/** A drag to the right that starts at the left edge of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 1;
	/** The menu does not open by touch. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int EDGE_DP = 48;

	private View content;
	private View menu;
	private boolean menuShowing;
	private int behindOffset;
	private Drawable shadow;
	private int shadowWidth;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	// 1 = a drag that may open the menu, 2 = a touch on the content that closes it
	private int gesture;
	private float downX;
	private float downY;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** Puts the view above; it fills this layout. */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		placeContent();
	}

	/** Puts the view behind; it leaves the behind offset free on the right. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		addView(view, 0, params);
		view.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
	}

	public void setBehindOffsetRes(int resID) {
		behindOffset = getResources().getDimensionPixelSize(resID);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
		placeContent();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** The menu shows without fading; the app turns fading off. */
	public void setFadeEnabled(boolean enabled) {
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (menuShowing) {
			return;
		}
		menuShowing = true;
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
		}
		// The content jumps to its new place at once; the library's SlidingMenu scrolls it there
		// with an animation.
		placeContent();
	}

	public void showContent() {
		if (!menuShowing) {
			return;
		}
		menuShowing = false;
		if (menu != null) {
			menu.setVisibility(View.INVISIBLE);
		}
		placeContent();
	}

	private void placeContent() {
		if (content != null) {
			content.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeContent();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && content != null && menuShowing) {
			int edge = (int) (content.getLeft() + content.getTranslationX());
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			gesture = 0;
			if (menuShowing && content != null && downX >= content.getLeft() + content.getTranslationX()) {
				gesture = 2;
				return true;
			}
			float edge = EDGE_DP * getResources().getDisplayMetrics().density;
			if (!menuShowing && touchModeAbove == TOUCHMODE_MARGIN && downX <= edge) {
				gesture = 1;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			return gesture == 1 && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gesture == 0) {
			return false;
		}
		// The content stays still during a drag and moves only on release, whereas the library's
		// menu follows the finger.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (gesture == 2) {
				showContent();
			} else if (ev.getX() - downX > touchSlop) {
				showMenu();
			}
			gesture = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			gesture = 0;
		}
		return true;
	}
}
