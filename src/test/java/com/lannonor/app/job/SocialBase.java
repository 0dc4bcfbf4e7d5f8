package com.lannonor.app.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.fragment.FragmentNavi_4;

import org.robolectric.shadows.ShadowDialog;

/** What the chat, share, report and skill tests share: the launcher, started screens, the shared dialog. */
abstract class SocialBase extends JobTestBase {
	protected MainActivity launcher() {
		return start(MainActivity.class);
	}

	/** The launcher's Me tab, once /user/me has shown the signed-in user's name there. */
	protected View meTab(MainActivity main, final String name) {
		((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(3);
		await(() -> FragmentNavi_4.getInstance().getView() != null
				&& name.equals(((TextView) FragmentNavi_4.getInstance().getView().findViewById(R.id.tv_name)).getText().toString()));
		return FragmentNavi_4.getInstance().getView();
	}

	/** The next started intent for this class, skipping others. */
	protected Intent started(Activity from, Class<?> cls) {
		Intent i;
		while ((i = nextStarted(from)) != null)
			if (cls.getName().equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	/** BaseActivity's shared dialog, once it shows. */
	protected Dialog dialog() {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
