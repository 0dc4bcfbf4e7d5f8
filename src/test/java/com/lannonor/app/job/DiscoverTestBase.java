package com.lannonor.app.job;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.MainActivity;

import org.robolectric.annotation.Config;

import java.time.Duration;

/** What the Discover tab's job tests share: a phone-sized screen, the way in from the tab, timers. */
@Config(qualifiers = "w360dp-h720dp")
public abstract class DiscoverTestBase extends JobTestBase {

	/** Opens the launcher's Discover tab, taps a tile and answers the intent it started. */
	Intent fromDiscover(int tile) {
		MainActivity main = start(MainActivity.class);
		nextStarted(main); // the splash
		showDiscover(main);
		main.findViewById(tile).performClick();
		return nextStarted(main);
	}

	/** Moves the main looper's clock on in small steps, so timers that post their next tick keep ticking. */
	static void advance(long ms) {
		for (long t = 0; t < ms; t += 50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static void showDiscover(MainActivity main) {
		((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
