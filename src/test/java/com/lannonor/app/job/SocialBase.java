package com.lannonor.app.job;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.fragment.FragmentNavi_4;

/** What the share and skill tests share: the way into the Me tab. */
abstract class SocialBase extends JobTestBase {
	/** The launcher's Me tab, once /user/me has shown the signed-in user's name there. */
	protected View meTab(MainActivity main, final String name) {
		((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(3);
		await(() -> FragmentNavi_4.getInstance().getView() != null
				&& name.equals(((TextView) FragmentNavi_4.getInstance().getView().findViewById(R.id.tv_name)).getText().toString()));
		return FragmentNavi_4.getInstance().getView();
	}
}
