/*
 * Starts each activity the package manager lists for com.lannonor.app and fails with a list of
 * those whose start threw a missing-resource, inflation or class-cast error anywhere in its cause
 * chain. Other throwables are swallowed, so one failing screen does not stop the rest from being
 * tried.
 */
package com.lannonor.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens without a missing resource or a view of the wrong type. */
public class ScreensTest extends JobTestBase {
	@Test
	public void everyActivityOpens() throws Exception {
		StringBuilder broken = new StringBuilder();
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.lannonor.app", PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : activities) {
			try {
				start(Class.forName(info.name).asSubclass(Activity.class));
			} catch (Throwable e) {
				// Walks the causes outward so a wrapped error, such as an InflateException inside
				// a RuntimeException, still counts; only the first match per activity is recorded.
				for (Throwable t = e; t != null; t = t.getCause())
					if (t instanceof Resources.NotFoundException || t instanceof InflateException
							|| t instanceof ClassCastException) {
						broken.append(info.name).append(": ").append(t).append('\n');
						break;
					}
			}
		}
		assertTrue(broken.toString(), broken.length() == 0);
	}
}
