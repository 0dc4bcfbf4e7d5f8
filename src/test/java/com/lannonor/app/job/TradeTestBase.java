package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannonor.app.JobTestBase;

import org.robolectric.shadows.ShadowDialog;

/** Pressing views, the shared dialog and screens opened for a result, for the order and wallet jobs. */
abstract class TradeTestBase extends JobTestBase {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogTexts() {
		return dialog().isShowing() ? texts(dialog().getWindow().getDecorView()) : "";
	}

	/** Presses a button of the latest dialog (the shared layout_dialog: btn_left, btn_right). */
	static void press(int id) {
		dialog().findViewById(id).performClick();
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
		Intent intent = nextStarted(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Hands a closed screen's result back to the screen that started it, as the host does. */
	static void returnTo(Activity opener, Activity done) {
		assertEquals(true, done.isFinishing());
		shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle();
	}
}
