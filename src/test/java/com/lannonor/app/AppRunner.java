/*
 * Drives the app in Robolectric the way a device would. It starts the launcher activity and keeps
 * a stack of screens, moving each through the lifecycle as activities start and finish. The run
 * loop advances the paused main looper in 10 ms steps and calls step after each. It stops after 3
 * seconds with no change, after 60 seconds in all, or once every screen has finished. It then
 * prints the top screen's visible texts and saves its window as target/screen.png.
 */
package com.lannonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part: starts the launcher, follows each screen the shown one starts, prints its texts, draws the last one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
	private static class Screen { // a shown screen, who started it and with which request
		ActivityController<? extends Activity> controller;
		Screen starter;
		IntentForResult request;
	}

	private final List<Screen> stack = new ArrayList<Screen>();

	@Test
	public void run() throws Exception {
		// A server address already passed to the JVM is kept; a default is set only when none is
		// given.
		System.setProperty("lannonor.server", System.getProperty("lannonor.server", "http://127.0.0.1:8080/@api/"));
		// Frames arrive every 16 ms of looper time instead of back to back.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		show(new IntentForResult(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()), -1));
		long quiet = System.currentTimeMillis(), end = quiet + 60000;
		while (!stack.isEmpty() && System.currentTimeMillis() - quiet < 3000 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			if (step()) quiet = System.currentTimeMillis();
		}
		if (stack.isEmpty()) return;
		print(top().controller.get());
		View decor = top().controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}

	/** Shows what the screens started and closes what they finished; true when something changed. */
	private boolean step() throws Exception {
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		for (IntentForResult next; (next = shadowOf(top().controller.get()).getNextStartedActivityForResult()) != null; )
			started.add(0, next); // the newest comes first
		for (IntentForResult next : started)
			show(next);
		boolean changed = !started.isEmpty();
		Screen shown = stack.isEmpty() ? null : top();
		// Scanning from the top lets removal by index leave lower indexes valid. Only the shown
		// screen was resumed, so only it is paused and stopped before being destroyed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			Activity a = s.controller.get();
			if (!a.isFinishing()) continue;
			if (s == shown) s.controller.pause().stop();
			s.controller.destroy();
			stack.remove(i);
			// A result goes back only for a request code of 0 or more, and only while the starter
			// is still on the stack; it carries the finished screen's result code and intent.
			if (s.request.requestCode >= 0 && stack.contains(s.starter))
				shadowOf(s.starter.controller.get()).receiveResult(s.request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			changed = true;
		}
		// A newly exposed top screen was stopped when it was covered, so it is restarted and
		// resumed.
		if (!stack.isEmpty() && top() != shown) top().controller.restart().resume();
		return changed;
	}

	private void show(IntentForResult request) throws Exception {
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request.intent, 0);
		if (target == null) {
			System.out.println("== outside the app: " + request.intent);
			return;
		}
		// The current top becomes the starter; its texts are printed before it is covered.
		Screen s = new Screen(), below = stack.isEmpty() ? null : top();
		s.request = request;
		s.starter = below;
		if (below != null) {
			print(below.controller.get());
			below.controller.pause();
		}
		// setup brings the new screen to resumed and visible. The screen below is stopped only
		// afterwards, as when one activity covers another.
		s.controller = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), request.intent).setup();
		if (below != null) below.controller.stop();
		stack.add(s);
	}

	private Screen top() { return stack.get(stack.size() - 1); }

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Hidden and gone views are skipped along with their whole subtree, and empty texts are
		// not printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
