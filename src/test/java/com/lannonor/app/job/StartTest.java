/*
 * Checks one cold start: the launcher's pager and bottom bar must each hold four entries, then the
 * splash it requested is run by hand, and the test follows the splash's location fix and the phone
 * number stored from the version call.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityBoot;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.utils.PreferencesHelper;

import org.junit.Test;

/** J01: the launcher shows its tabs, the splash takes one location fix and closes, /app/version stores the service phone. */
public class StartTest extends JobTestBase {
	@Test
	public void launcherStartsSplashWhichTakesAFixAndCloses() {
		MainActivity main = start(MainActivity.class);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
		assertEquals(4, ((RadioGroup) main.findViewById(R.id.rg_navigation)).getChildCount());
		// The intent the launcher recorded is the one used to start the splash, so the splash runs
		// with whatever extras the launcher gave it.
		Intent boot = started(main, ActivityBoot.class);
		final ActivityBoot splash = start(ActivityBoot.class, boot);
		await(() -> splash.isFinishing());
		assertEquals(39.9087, BaseInfo.location_lat, 1e-6);
		await(() -> PreferencesHelper.getStringAttr(main, "phone_service", null) != null);
		// The stored phone is compared with the server's own settings value, not a literal, so the
		// check follows whatever that seed holds.
		assertEquals(server.store().settings.getString("service_tel"),
				PreferencesHelper.getStringAttr(main, "phone_service", null));
	}
}
