package com.lannonor.app.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lannonor.app.JobTestBase;

/** Pressing views, list rows and screens opened for a result, for the order and wallet jobs. */
abstract class TradeTestBase extends JobTestBase {
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** The row view at a position of a list on screen, once laid out. */
	View row(final ListView lv, final int position) {
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position);
		if (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition())
			lv.setSelection(position);
		await(() -> position >= lv.getFirstVisiblePosition() && position - lv.getFirstVisiblePosition() < lv.getChildCount());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Starts the screen the activity asked for, checking it is the expected one. */
	<T extends Activity> T follow(final Activity from, Class<T> cls) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(cls, started(from, cls));
	}
}
