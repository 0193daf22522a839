// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): own small replacement.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header a PullToRefreshLayout shows at its top: a text line (id "ptr_text", an id resource the
 * app declares) over a bar that fills as the list is pulled and runs while refreshing.
 */
public class DefaultHeaderTransformer {

	private final LinearLayout headerView;
	private final TextView text;
	private final ProgressBar progress;

	DefaultHeaderTransformer(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// The header is built in code as a plain vertical layout; the library inflates its own
		// header layout and shows it over the action bar.
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		text.setPadding(pad, pad, pad, pad);
		int id = context.getResources().getIdentifier("ptr_text", "id", context.getPackageName());
		if (id != 0) {
			text.setId(id);
		}
		headerView.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		headerView.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (4 * density)));
		headerView.setVisibility(View.GONE);
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setProgressBarColor(int color) {
		tint(progress.getProgressDrawable(), color);
		tint(progress.getIndeterminateDrawable(), color);
	}

	private static void tint(Drawable drawable, int color) {
		if (drawable != null) {
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/** A pull is going on; fraction is how far towards a refresh (1 = far enough). */
	void onPulled(float fraction) {
		headerView.setVisibility(View.VISIBLE);
		// These are fixed English strings; the library takes them from its string resources, so
		// there they follow the device locale.
		text.setText(fraction >= 1f ? "Release to refresh" : "Pull to refresh");
		progress.setIndeterminate(false);
		progress.setProgress((int) (Math.min(1f, fraction) * 100));
	}

	void onRefreshStarted() {
		headerView.setVisibility(View.VISIBLE);
		text.setText("Loading\u2026");
		progress.setIndeterminate(true);
	}

	void onReset() {
		headerView.setVisibility(View.GONE);
		progress.setIndeterminate(false);
		progress.setProgress(0);
	}
}
