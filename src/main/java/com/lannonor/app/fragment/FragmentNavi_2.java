/*
 * Shows either a header-topped list of popular schools or, once a school is chosen, a paged list
 * of users filtered by school, skill category, gender and city. The school field decides the mode.
 * refreshView swaps which SwipeRefreshLayout is visible, and getTitle, isChooseSchool and
 * returnCreatState read or reset that field for the hosting BaseActivity. A school comes from a
 * tap on the hot list or from the school picker result, and the filters come from the filter
 * screen result. Each of these reloads page 1 of users. getData and getSchoolHot merge their
 * responses into adapter-backed lists and pass the page to the activity's loadingComplete.
 */
package com.lannonor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityFilter;
import com.lannonor.app.activity.ActivitySchoolList;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.adapter.AdapterSchoolHot;
import com.lannonor.app.adapter.AdapterUser;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Address;
import com.lannonor.app.data.School;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.User;
import com.lannonor.app.view.swiperefreshlayout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 技能
 */
public class FragmentNavi_2 extends Fragment {
	
	private SwipeRefreshLayout srl, srl_school;
	private ListView lv_user, lv_school;
	private ImageView img_bg;
	private TextView tv_title, tv_content;
	private View layout_head;
	
	private ImageLoader imageLoader;
	private BaseActivity activity;
	
//	个人    
	private List<User> data;
	private AdapterUser adapter;
	/**
	 * Last user page loaded successfully; load-more asks for the page after it.
	 */
	private int currentPage = 1;
	
//	标签    
	public boolean isNullData;
	private SkillCate skillCate;
	/**
	 * Empty means no gender filter; the value is sent as-is to getUserList.
	 */
	private String gender = "";
	private Address city;
	
//	学校    
	private School school;    
	
//	热门    
	private List<School> dataSchool;
	private AdapterSchoolHot adapterSchool;
	/**
	 * Page counter for the hot list. Load-more advances it before the request is sent, and
	 * onSuccess sets it to the requested page.
	 */
	private int currentPageHot = 1;
	
	/**
	 * Returns the single instance held by FragmentHolder, which the JVM creates the first time
	 * that class is accessed.
	 */
	public static FragmentNavi_2 getInstance() {		
		return FragmentHolder.instance;
	}
	
	private static class FragmentHolder {
		private static final FragmentNavi_2 instance = new FragmentNavi_2();
	}

	public FragmentNavi_2() {
		// Looks up the image loader once, at construction; it is used for the header cover image.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		View view = View.inflate(getActivity(), R.layout.fragment_navi_2, null);
		// The header is inflated before initView runs, because initView looks up the header's
		// title, content and image views.
		layout_head = View.inflate(activity, R.layout.item_school_hot_head, null);		
		initView(view);
		setClick();
		initData();
		// Loads the hot-school list right away, since that is the view shown while no school is
		// chosen.
		getSchoolHot(currentPageHot);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onFragmentResume(activity, activity.getResources().getString(R.string.navightion_2));
		MobclickAgent.onPageStart(activity.getResources().getString(R.string.navightion_2));
		// Reapplies the view mode for the current school each time the fragment resumes.
		refreshView();
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onFragmentPause(activity, activity.getResources().getString(R.string.navightion_2));
		MobclickAgent.onPageEnd(activity.getResources().getString(R.string.navightion_2));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 7:
				// 7 is the school picker result; it switches the fragment to the user list for
				// that school.
				school = (School) data.getSerializableExtra("school");
				activity.setTitleText(getTitle());
				activity.setLeft1Visibility(true);
				refreshView();
				break;
			case 11:
				Bundle bundle = data.getBundleExtra("bundle");
				// 11 is the filter screen result. The three values replace the current filters,
				// and a missing key leaves that field null.
				skillCate = (SkillCate) bundle.getSerializable("skillCate");
				gender = bundle.getString("gender");
				city = (Address) bundle.getSerializable("city");
				Log.i("gender", TextUtils.isEmpty(gender) ? "null" : gender);
				Log.i("skillCate", skillCate == null ? "null" : skillCate.getName());
				Log.i("city", city == null ? "null" : city.getName());
				break;

			default:
				break;
			}
			// Any accepted result, from either request code, reloads page 1 of users with the
			// updated state.
			downRefresh();
		}
	}

	private void initView(View view) {		
		srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
		srl_school = (SwipeRefreshLayout) view.findViewById(R.id.srl_school);
		lv_user = (ListView) view.findViewById(R.id.lv_user);
		lv_school = (ListView) view.findViewById(R.id.lv_school);
		
		tv_title = (TextView) layout_head.findViewById(R.id.tv_title);
		tv_content = (TextView) layout_head.findViewById(R.id.tv_content);
		img_bg = (ImageView) layout_head.findViewById(R.id.img_bg);
		ViewGroup.LayoutParams params = img_bg.getLayoutParams();
		// Sizes the cover to the full screen width at a 2:1 ratio; for example, 1080 wide gives
		// 540 high.
		params.width = activity.getScreenWidth();
		params.height = activity.getScreenWidth() * 1 / 2;
		img_bg.setLayoutParams(params);
		
		// Added in initView, before initData sets the adapter, so the header sits above the school
		// rows.
		lv_school.addHeaderView(layout_head);
	}
	
	private void setClick() {
		layout_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChooseSchool();
			}
		});
		lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parent.getAdapter() returns the header-wrapping adapter, so this position, which
				// counts the header, maps to the right school.
				school = (School) parent.getAdapter().getItem(position);
				activity.setTitleText(getTitle());
				activity.setLeft1Visibility(true);
				refreshView();
				// Switches to the user list, then loads its page 1 for the tapped school.
				downRefresh();
			}
		});
		lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User temp = (User) parent.getAdapter().getItem(position);
				Intent intent = new Intent(activity, ActivityUserInfo.class);
				// Opens the profile by user id; no result is expected back.
				intent.putExtra("user_id", temp.getId());
				startActivity(intent);
			}
		});
		
		srl_school.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// getSchoolHot sends no page number, so each call fetches the whole hot list and
				// replaces the current one.
				getSchoolHot(1);
			}
		});
		
		srl_school.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Pre-increments the counter, but the response still replaces the list rather than
				// adding to it.
				getSchoolHot(++currentPageHot);
			}
		});
		
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				downRefresh();
			}
		});

		srl.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {			
			@Override
			public void onLoad() {
				// Asks for the page after the last successful one.
				getData(currentPage + 1);
			}
		});
	}

	private void initData() {
		tv_title.setText("全部学校");
		srl.setMode(SwipeRefreshLayout.Mode.BOTH);
		srl.setLoadNoFull(false);
		srl_school.setMode(SwipeRefreshLayout.Mode.BOTH);
		srl_school.setLoadNoFull(false);
		
		data = new ArrayList<User>();
		adapter = new AdapterUser(activity, data);
		lv_user.setAdapter(adapter);
		
		dataSchool = new ArrayList<School>();
		adapterSchool = new AdapterSchoolHot(activity, dataSchool);
		lv_school.setAdapter(adapterSchool);
	}
	
	public boolean isChooseSchool() {
		// True while the user list for a chosen school is shown.
		return school != null;
	}
	
	public String getTitle() {
		// Falls back to the tab name when no school is chosen.
		return school == null ? activity.getResources().getString(R.string.navightion_2) : school.getName();
	}
	
	/**
	 * Leaves school mode: clears the school, hides the left button, restores the tab title and
	 * shows the hot list again; the loaded user rows stay in their list.
	 */
	public void returnCreatState() {
		school = null;
		activity.setLeft1Visibility(false);
		activity.setTitleText(getTitle());
		refreshView();
	}
	
	private void refreshView() {
		// Hot-list mode never shows the empty-data view, so it is dismissed here. School mode
		// shows the right button.
		if (school == null) {
			activity.dismissNullData();
			srl_school.setVisibility(View.VISIBLE);
			srl.setVisibility(View.GONE);
		} else {
			srl_school.setVisibility(View.GONE);
			srl.setVisibility(View.VISIBLE);
			activity.setRight1Visibility(true);
		}
	}
	
	private void downRefresh() {
		getData(1);
	}
	
	private void getData(final int pageIndex) {
		// Filters that are not set are sent as empty strings.
		String category_id = "";
		String city_id = "";
		String school_id = "";
		if (skillCate != null) {
			category_id = skillCate.getId();
		}
		if (city != null) {
			city_id = city.getId();
		}
		if (school != null) {
			school_id = school.getId();
		}
		NetHelper.getInstance().getUserList(gender, city_id, category_id, school_id, pageIndex, new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				if (pageIndex == 1) {
					data.clear();
				}
				activity.dismissProgressDialog();
				currentPage = pageIndex;
				data.addAll(responseInfo.getUserList());
				adapter.notifyDataSetChanged();
				
				// The empty view is shown only while the hot list is hidden, which means only in
				// school mode.
				if ((data == null || data.size() == 0) && srl_school.getVisibility() == View.GONE) {
					isNullData = true;
					activity.showNullData();
				} else {
					isNullData = false;
					activity.dismissNullData();
				}
				
				activity.loadingComplete(srl, pageIndex);
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(responseInfo.getMessage());
				activity.loadingComplete(srl, pageIndex);
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(BaseInfo.net_error_tips);
				activity.loadingComplete(srl, pageIndex);
			}
		});
	}
	
//	热门
	private void getSchoolHot(final int pageIndex) {
		activity.showProgressDialog();
		NetHelper.getInstance().getSchoolHot(new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				currentPageHot = pageIndex;
				
				JSONObject obj = responseInfo.getDataObj();
				JSONObject headObj = obj.optJSONObject("stat");
				String count = headObj.optString("count");
				tv_content.setText("我们已支持共计超过" + count + "所高校");
				// Finds where count landed in the text so that only those characters are colored.
				// For count "120" the text is 我们已支持共计超过120所高校; indexOf gives 9 and the span covers
				// 9 to 12.
				int star = tv_content.getText().toString().indexOf(count);
				SpannableStringBuilder builder = new SpannableStringBuilder(tv_content.getText().toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_yellow));
				builder.setSpan(redSpan, star, star + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_content.setText(builder);				
				imageLoader.displayImage(headObj.optString("cover"), img_bg, BaseInfo.options);				
				// The list is cleared on every success, whatever pageIndex is.
				dataSchool.clear();
				// fastjson parses the schools array into School objects.
				dataSchool.addAll(JSON.parseArray(obj.optJSONArray("schools").toString(), School.class));
				adapterSchool.notifyDataSetChanged();
				
				activity.loadingComplete(srl_school, pageIndex);
			}
			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(responseInfo.getMessage());
				activity.loadingComplete(srl_school, pageIndex);
			}
			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(BaseInfo.net_error_tips);
				activity.loadingComplete(srl_school, pageIndex);
			}
		});
	}
	
	private void doChooseSchool() {
		Intent intent = new Intent(activity, ActivitySchoolList.class);		
		startActivityForResult(intent, 7);
	}
	
	/**
	 * Packs the current filters and the school for the filter screen. The result comes back under
	 * code 11, where only category, gender and city are read.
	 */
	public void doFilter() {
		Intent intent = new Intent(activity, ActivityFilter.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("skillCate", skillCate);
		bundle.putString("gender", gender);
		bundle.putSerializable("city", city);
		bundle.putSerializable("school", school);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 11);
	}
	
}
