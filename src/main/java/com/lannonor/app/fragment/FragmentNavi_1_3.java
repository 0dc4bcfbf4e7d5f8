/*
 * Shows a pull-to-refresh, load-more list of exercises fetched page by page through NetHelper, and
 * opens a detail screen for a tapped exercise. onCreateView binds the views, wires the listeners,
 * then creates the list and adapter and requests page 1. Pull-to-refresh also requests page 1,
 * while load-more requests the page after currentPageExercise. One callback clears the list on
 * page 1, appends the results, updates the empty-data state and ends both the refresh and
 * load-more indicators. An edited exercise returned from the detail screen replaces its entry in
 * place.
 */
package com.lannonor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityExerciseDetail;
import com.lannonor.app.adapter.AdapterExercise;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Exercise;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习
 */
public class FragmentNavi_1_3 extends Fragment {
	
	private LoadMoreListViewContainer layout_load;
	private PtrFrameLayout layout_update;
	private ListView lv_exercise;
	
	private BaseActivity activity;
	
//	练习	    
	private List<Exercise> dataExercise;
	private AdapterExercise adapterExercise;
	/**
	 * Last page loaded successfully. It is set only in onSuccess, so a failed load-more asks for
	 * the same next page again.
	 */
	private int currentPageExercise = 1;
	/**
	 * Public flag set after each successful load; it is true when the list is empty after the page
	 * is merged.
	 */
	public boolean isNullData;
	
	/**
	 * Returns the single instance held by FragmentHolder, which the JVM creates the first time
	 * that class is accessed.
	 */
	public static FragmentNavi_1_3 getInstance() {		
		return FragmentHolder.instance;
	}
	
	private static class FragmentHolder {
		private static final FragmentNavi_1_3 instance = new FragmentNavi_1_3();
	}

	public FragmentNavi_1_3() {		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		View view = View.inflate(activity, R.layout.fragment_navi_1_3, null);
		initView(view);
		setClick();
		initData();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The push and analytics SDKs get the same page name here, and onPause reports the
		// matching end for both.
		JPushInterface.onFragmentResume(activity, activity.getResources().getString(R.string.navightion_1_3));
		MobclickAgent.onPageStart(activity.getResources().getString(R.string.navightion_1_3));
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onFragmentPause(activity, activity.getResources().getString(R.string.navightion_1_3));
		MobclickAgent.onPageEnd(activity.getResources().getString(R.string.navightion_1_3));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getBundleExtra("bundle");
			switch (requestCode) {
			// 25 is the request code the item click uses to open the detail screen.
			case 25:
				Exercise exercise = (Exercise) bundle.getSerializable("exercise");
				// Replaces the old entry in place by relying on Exercise equality: for [A,B,C]
				// with B' equal to B, indexOf gives 1 and the insert yields [A,B',B,C];
				// lastIndexOf then gives 2, and removing it leaves [A,B',C].
				dataExercise.add(dataExercise.indexOf(exercise), exercise);
				dataExercise.remove(dataExercise.lastIndexOf(exercise));
				adapterExercise.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	private void initView(View view) {
		layout_update = (PtrFrameLayout) view.findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) view.findViewById(R.id.layout_load);
		
		lv_exercise = (ListView) view.findViewById(R.id.lv_exercise);
	}
	
	private void setClick() {
		lv_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Exercise temp = (Exercise) parent.getAdapter().getItem(position);
				Intent intent = new Intent(activity, ActivityExerciseDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("exercise", temp);
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, 25);
			}
		});
		
//		Exercise
		layout_update.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefreshExercise();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull to refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_exercise, header);
			}
		});
		layout_load.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Requests the page after the last successful one; no progress dialog is shown for
				// load-more.
				getDataExercise(currentPageExercise + 1);
			}
		});
		
	}

	private void initData() {
//		Exercise
		dataExercise = new ArrayList<Exercise>();
		// The adapter and the request callbacks share this one list, so it must exist before the
		// first request.
		adapterExercise = new AdapterExercise(activity, dataExercise);
		lv_exercise.setAdapter(adapterExercise);
		downRefreshExercise();
	}
	
//	Exercise
	private void downRefreshExercise() {
		// The dialog is dismissed in every callback branch.
		activity.showProgressDialog();		
		getDataExercise(1);
	}
	
	private void getDataExercise(final int pageIndex) {		
		NetHelper.getInstance().getExerciseList(pageIndex, new NetRequestCallBack() {			
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// Page 1 means a fresh load, so the old rows are dropped before the new ones are
				// appended.
				if (pageIndex == 1) {
					dataExercise.clear();
				}
				activity.dismissProgressDialog();
				currentPageExercise = pageIndex;
				List<Exercise> dataExerciseTemp = responseInfo.getExerciseList(); 
				dataExercise.addAll(dataExerciseTemp);
				adapterExercise.notifyDataSetChanged();
				
				if (dataExercise == null || dataExercise.size() == 0) {
					isNullData = true;
					activity.showNullData();
				} else {
					isNullData = false;
					activity.dismissNullData();
				}
				layout_update.refreshComplete();
				// The first argument reports an empty list. The second allows more pages only when
				// this page held at least BaseInfo.pageAmount items: if that is 10, a full page of
				// 10 keeps load-more active, while 7 ends it.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataExercise), !BaseUtils.isEmptyList(dataExerciseTemp) && dataExerciseTemp.size() >= BaseInfo.pageAmount);
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(responseInfo.getMessage());
				layout_update.refreshComplete();
				// Errors pass true for the second argument, which keeps load-more available so the
				// user can try again.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataExercise), true);
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(BaseInfo.net_error_tips);
				layout_update.refreshComplete();
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataExercise), true);
			}
		});
	}
	
}
