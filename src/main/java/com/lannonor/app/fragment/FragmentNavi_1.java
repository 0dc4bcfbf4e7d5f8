/*
 * Hosts three list pages in a NoScrollViewPager and keeps them in step with the main activity's
 * radio group. Selecting a page checks the matching radio button, and refreshList moves the pager
 * to the page named by list_type. Each page is a holder-based singleton, so results from launched
 * activities arrive here and are forwarded to the page that owns the request code. Page visits are
 * reported to JPush and Umeng while the fragment is resumed.
 */
package com.lannonor.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.lannonor.app.R;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.view.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

// 主界面 导航
@SuppressLint("InflateParams")
public class FragmentNavi_1 extends Fragment {

	/**
	 * Set in onCreateView from getActivity, so onResume and onPause depend on the view having been
	 * created first.
	 */
	private BaseActivity activity;

	public NoScrollViewPager vp_main;

	/**
	 * Read by refreshList to pick a page; nothing in this class assigns it, so callers set it
	 * before calling refreshList.
	 */
	public LIST_TYPE list_type;

	public static enum LIST_TYPE {
		News, Nearby, Exercise
	}

	/**
	 * The holder class loads only on the first getInstance call, so the shared instance is created
	 * lazily and once.
	 */
	private static class FragmentHolder {
		private final static FragmentNavi_1 instance = new FragmentNavi_1();
	}

	public static FragmentNavi_1 getInstance() {
		return FragmentHolder.instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		View view = View.inflate(activity, R.layout.fragment_navi_1, null);
		initView(view);
		setClick();
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onFragmentResume(activity, activity.getResources().getString(R.string.navightion_1));
		MobclickAgent.onPageStart(activity.getResources().getString(R.string.navightion_1));
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onFragmentPause(activity, activity.getResources().getString(R.string.navightion_1));
		MobclickAgent.onPageEnd(activity.getResources().getString(R.string.navightion_1));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; other result codes are dropped, and request codes not listed
		// below are ignored.
		if (resultCode == -1) {
			// 将结果转给对应的子页面
			switch (requestCode) {
			case 10:
				FragmentNavi_1_2.getInstance().onActivityResult(requestCode, resultCode, data);
				break;
			case 21:
			case 23:
				FragmentNavi_1_1.getInstance().onActivityResult(requestCode, resultCode, data);
				break;
			case 25:
				FragmentNavi_1_3.getInstance().onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	private void initView(View view) {
		vp_main = (NoScrollViewPager) view.findViewById(R.id.vp_main);
		// 设置Adapter
		vp_main.setAdapter(new VpAdapter(getChildFragmentManager()));
	}

	private void setClick() {
		// 监听页面切换
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				BaseUtils.setRadioGroupChecked(MainActivity.instance.rg_type, position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void initData() {
		// Checks the radio button at index 1 when the view is built; the pager's current item is
		// not changed here.
		BaseUtils.setRadioGroupChecked(MainActivity.instance.rg_type, 1);
	}

	/** 切换刷新列表 */
	public void refreshList() {
		try {
			// If list_type is still null, the switch throws, the catch prints the trace and
			// refreshTitleView is skipped.
			switch (list_type) {
			case News:
				vp_main.setCurrentItem(0);
				break;
			case Nearby:
				vp_main.setCurrentItem(1);
				break;
			case Exercise:
				vp_main.setCurrentItem(2);
				break;
			}
			MainActivity.instance.refreshTitleView(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// PagerAdapter
	private class VpAdapter extends FragmentPagerAdapter {

		public VpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = FragmentNavi_1_1.getInstance();
				break;
			case 1:
				fragment = FragmentNavi_1_2.getInstance();
				break;
			case 2:
				fragment = FragmentNavi_1_3.getInstance();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Matches the three cases in getItem; any other position would get null from getItem.
			return 3;
		}

	}

}
