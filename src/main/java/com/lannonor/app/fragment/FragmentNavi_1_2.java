/*
 * Shows other users either as a paged pull-to-refresh list or as avatar markers on a Baidu map,
 * and a toggle button switches between the two views. The list comes from NetHelper.getUserList,
 * filtered by the gender, city, skill category and school picked in ActivityFilter. The map
 * markers come from NetHelper.getUserMarker for the visible region each time the map stops moving.
 * A LocationClient reports the device position, and the first fix centres the map. dataUser backs
 * the list adapter, and userMarkerMap links each drawn marker back to its User for click handling;
 * onCreateView must run initView before setClick and initData, because both use the views and the
 * map it looks up.
 */
package com.lannonor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityFilter;
import com.lannonor.app.activity.ActivitySkillEdit;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.activity.UserListActivity;
import com.lannonor.app.adapter.AdapterUser;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Address;
import com.lannonor.app.data.School;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.User;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance is handed out by getInstance; it is created the first time getInstance loads
 * FragmentHolder.
 */
public class FragmentNavi_1_2 extends Fragment {
	private BaseActivity activity;

	private PtrFrameLayout layout_update;
	private LoadMoreListViewContainer layout_load;
	private ListView lv_user;
	/**
	 * Public flag, recomputed after each successful list load: true when the list ended up empty.
	 */
	public boolean isNullData;

	private MapView layout_map;
	private BaiduMap map;
	private UiSettings uiSettings;

	private AdapterUser adapterUser;
	private List<User> dataUser;
	private String gender = "";
	private SkillCate skillCate;
	private Address city;
	private School school;

	private View layout_switch;
	private ImageView img_switch;
	private View layout_add;
	private View layout_location;
	private ImageView img_tips;

	private LocationClient locClient;
	private MyLocationListenner locListener = new MyLocationListenner();
	private double location_lat, location_lng;
	private boolean isFirstLoc = true;
	/**
	 * Scales a latitude difference in degrees into the radius sent with the marker request; 0.01
	 * degrees gives 1110.
	 */
	private final int DISTANCE = 111000;
	private double center_lat, center_lng;
	/**
	 * Both are recomputed in onMapStatusChangeFinish and read by resetMapMarker.
	 */
	private int radii, scale;
	private List<User> dataUserMarker;
	/**
	 * Rebuilt on each marker refresh together with map.clear(), so it only holds markers that are
	 * currently drawn.
	 */
	private Map<Marker, User> userMarkerMap;
	public DATA_VIEW_TYPE data_view_type;
	/**
	 * Last page that loaded successfully; load-more asks for the page after it.
	 */
	private int currentPageUser = 1;
	/**
	 * Read from preferences (default true) and cleared for good by doSkillAdd, so the publish tip
	 * appears only until the user first opens the skill editor.
	 */
	private boolean isFirstPublisSkill;

	public static enum DATA_VIEW_TYPE {
		LIST, MAP;
	}

	/**
	 * Holder idiom: the JVM initialises FragmentHolder once, on first use, so getInstance always
	 * returns the same object.
	 */
	private static class FragmentHolder {
		private final static FragmentNavi_1_2 instance = new FragmentNavi_1_2();
	}

	public static FragmentNavi_1_2 getInstance() {
		return FragmentHolder.instance;
	}

	public FragmentNavi_1_2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a BaseActivity; its dialogs, toasts, tips image and doViewUser
		// are used throughout.
		activity = (BaseActivity) getActivity();
		View view = View.inflate(activity, R.layout.fragment_navi_1_2, null);
		initView(view);
		setClick();
		initData();
		return view;
	}

	public void onResume() {
		// MapView needs the fragment lifecycle forwarded to it.
		layout_map.onResume();
		super.onResume();
		JPushInterface.onFragmentResume(activity,
				activity.getResources().getString(R.string.navightion_1_2));
		MobclickAgent.onPageStart(activity.getResources().getString(
				R.string.navightion_1_2));
	}

	public void onPause() {
		layout_map.onPause();
		super.onPause();
		JPushInterface.onFragmentPause(activity,
				activity.getResources().getString(R.string.navightion_1_2));
		MobclickAgent.onPageEnd(activity.getResources().getString(
				R.string.navightion_1_2));
	}

	public void onDestroy() {
		// The location client is stopped first, and layout_map is then set to null; the listener
		// drops any fix that still arrives once layout_map is null.
		locClient.stop();
		map.setMyLocationEnabled(false);
		layout_map.onDestroy();
		layout_map = null;
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 (from doFilter) is handled; any other code, such as 6 from
		// doSkillAdd, falls through the switch with no effect.
		if (resultCode == BaseActivity.RESULT_OK) {
			Bundle bundle = data.getBundleExtra("bundle");
			switch (requestCode) {
			case 10:
				skillCate = (SkillCate) bundle.getSerializable("skillCate");
				gender = bundle.getString("gender");
				city = (Address) bundle.getSerializable("city");
				school = (School) bundle.getSerializable("school");
				Log.i("gender", TextUtils.isEmpty(gender) ? "null" : gender);
				Log.i("skillCate", skillCate == null ? "null" : skillCate
						.getName());
				Log.i("city", city == null ? "null" : city.getName());
				// New filters replace the list, so loading restarts from page 1.
				downRefreshUser();
				break;
			}
		}
	}

	private void initView(View view) {
		layout_update = (PtrFrameLayout) view.findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) view
				.findViewById(R.id.layout_load);
		lv_user = (ListView) view.findViewById(R.id.lv_user);

		layout_map = (MapView) view.findViewById(R.id.layout_map);
		layout_switch = view.findViewById(R.id.layout_switch);
		layout_add = view.findViewById(R.id.layout_add);
		img_switch = (ImageView) view.findViewById(R.id.img_switch);
		layout_location = view.findViewById(R.id.layout_location);

		// The tips image belongs to the activity layout, not this fragment's view.
		img_tips = activity.getImg_tips();
		imageLoader.displayImage("drawable://" + R.drawable.tips_publish_skill, img_tips,
				BaseInfo.options);

		map = layout_map.getMap();
		uiSettings = map.getUiSettings();
		layout_map.showZoomControls(false);
		layout_map.showScaleControl(false);
		uiSettings.setRotateGesturesEnabled(false);// 禁止地图旋转
		// Must be enabled for the later setMyLocationData calls to draw the position dot.
		map.setMyLocationEnabled(true);
		locClient = new LocationClient(activity);
		locClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		// bd09ll coordinates match the Baidu map, so fixes can be drawn without conversion.
		option.setCoorType("bd09ll");
		// A 1000 ms scan span makes the listener fire about once a second; only the first fix
		// moves the camera.
		option.setScanSpan(1000);
		locClient.setLocOption(option);
		locClient.start();
		map.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory
						.fromView(View.inflate(activity, R.layout.layout_location_marker, null))));

	}

	private void setClick() {
		lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User temp = (User) parent.getAdapter().getItem(position);
				activity.doViewUser(temp.getId());
			}
		});
		layout_update.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefreshUser();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pull-to-refresh only starts when the list is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						lv_user, header);
			}
		});
		layout_load.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The next page is requested. onSuccess then sets the page number to the page that
				// actually arrived.
				getDataUser(currentPageUser + 1);
			}
		});

		map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// The finished camera state decides the area whose markers are fetched.
				center_lat = mapStatus.target.latitude;
				center_lng = mapStatus.target.longitude;

				// Radius is the latitude gap from centre to the north-east corner, in DISTANCE
				// units; for a centre of 30.000 and a corner of 30.005, 0.005 * 111000 gives 555.
				radii = (int) ((mapStatus.bound.northeast.latitude - center_lat) * DISTANCE);
				radii = radii > 0 ? radii : -radii;

				scale = (int) mapStatus.zoom;
				// The zoom is truncated to an index into MAP_SCALES, so zoom 15.7 reads entry 15.
				scale = BaseInfo.MAP_SCALES[scale];

				LogUtils.e(center_lat + " --- " + center_lng + " --- " + radii
						+ " --- " + scale);

				// Fires after every pan or zoom, including the animations started by the location
				// button and by the first fix.
				resetMapMarker();
			}
		});
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				doUserView(marker);
				// Returning true consumes the click, so the map applies no default marker
				// handling.
				return true;
			}
		});

		layout_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSwitchDataView();
			}
		});

		layout_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first tap the tip image is shown instead; tapping that tip hides it and
				// opens the editor.
				if (isFirstPublisSkill) {
					activity.setImg_tipsVisibility(true);
				} else {
					doSkillAdd();
				}
			}
		});

		img_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setImg_tipsVisibility(false);
				doSkillAdd();
			}
		});
		
		layout_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the last fix from the listener; before any fix arrives, both fields are
				// still 0.0.
				LatLng ll = new LatLng(location_lat,
						location_lng);
				MapStatus mMapStatus = new MapStatus.Builder().target(ll)
						.zoom(18).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				map.animateMapStatus(mMapStatusUpdate);
			}
		});

	}

	private void initData() {
		isFirstPublisSkill = PreferencesHelper.getBooleanAttr(activity, "is_first_publish_skill_map", true);
		
		dataUser = new ArrayList<User>();
		adapterUser = new AdapterUser(activity, dataUser);
		lv_user.setAdapter(adapterUser);
		// The first page is requested as soon as the view is built.
		downRefreshUser();

		dataUserMarker = new ArrayList<User>();
		userMarkerMap = new HashMap<Marker, User>();

		// The fragment always starts in list mode.
		data_view_type = DATA_VIEW_TYPE.LIST;
		resetDataView();
	}

	private void downRefreshUser() {
		// The dialog is dismissed in each of the three callbacks of getDataUser.
		activity.showProgressDialog();
		getDataUser(1);
	}

	private void getDataUser(final int pageIndex) {

		// An unset filter is sent as an empty string.
		String category_id = "";
		String city_id = "";
		String school_id = "";
		if (skillCate != null)
			category_id = skillCate.getId();
		if (city != null)
			city_id = city.getId();
		if (school != null)
			school_id = school.getId();

		NetHelper.getInstance().getUserList(gender, city_id, category_id,
				school_id, pageIndex, new NetRequestCallBack() {
					@Override
					public void onSuccess(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						// Page 1 replaces the list (refresh or new filters); any later page is
						// appended.
						if (pageIndex == 1)
							dataUser.clear();
						
						activity.dismissProgressDialog();
						// The page number only advances on success, so a failed load-more asks for
						// the same page again.
						currentPageUser = pageIndex;
						List<User> dataUserTemp = responseInfo.getUserList();
						dataUser.addAll(dataUserTemp);
						adapterUser.notifyDataSetChanged();
						
						if (dataUser == null || dataUser.size() == 0) {
							isNullData = true;
							activity.showNullData();
						} else {
							isNullData = false;
							activity.dismissNullData();
						}
						
						layout_update.refreshComplete();
						// More pages are assumed while a response holds at least pageAmount users;
						// a shorter or empty page ends paging.
						layout_load.loadMoreFinish(
								BaseUtils.isEmptyList(dataUser), !BaseUtils
										.isEmptyList(dataUserTemp)
										&& dataUserTemp.size() >= BaseInfo.pageAmount);
					}

					@Override
					public void onError(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						activity.dismissProgressDialog();
						activity.showToastShort(responseInfo.getMessage());
						layout_update.refreshComplete();
						// On error hasMore stays true, so the user can trigger load-more again.
						layout_load
								.loadMoreFinish(BaseUtils.isEmptyList(dataUser),
										true);
					}

					@Override
					public void onFailure(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						activity.dismissProgressDialog();
						activity.showToastShort(BaseInfo.net_error_tips);
						layout_update.refreshComplete();
						layout_load
								.loadMoreFinish(BaseUtils.isEmptyList(dataUser),
										true);
					}
				});
	}

	/**
	 * Opens the filter screen preloaded with the current filters; the choices come back through
	 * onActivityResult with code 10.
	 */
	public void doFilter() {
		Intent intent = new Intent(activity, ActivityFilter.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("skillCate", skillCate);
		bundle.putString("gender", gender);
		bundle.putSerializable("city", city);
		bundle.putSerializable("school", school);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 10);
	}

	/**
	 * Flips between the two modes and redraws the controls for the new one.
	 */
	private void doSwitchDataView() {
		switch (data_view_type) {
		case LIST:
			data_view_type = DATA_VIEW_TYPE.MAP;
			break;
		case MAP:
			data_view_type = DATA_VIEW_TYPE.LIST;
			break;
		}
		resetDataView();
	}

	/**
	 * Both views are hidden first, then only the one for the current mode is shown. Paging of the
	 * outer view pager is turned off in map mode so that horizontal drags pan the map. The switch
	 * icon shows the mode the button will switch to.
	 */
	private void resetDataView() {
		layout_update.setVisibility(View.INVISIBLE);
		layout_map.setVisibility(View.INVISIBLE);
		int iconRes = 0;
		boolean scrollAble = false, isMap = false;
		switch (data_view_type) {
		case LIST:
			layout_update.setVisibility(View.VISIBLE);
			iconRes = R.drawable.icon_map;
			scrollAble = true;
			break;
		case MAP:
			layout_map.setVisibility(View.VISIBLE);
			iconRes = R.drawable.icon_list;
			isMap = true;
			break;
		}
		// The locate-me button only appears on the map.
		int i = isMap ? View.VISIBLE : View.GONE;
		FragmentNavi_1.getInstance().vp_main.setScrollable(scrollAble);
		layout_location.setVisibility(i);
		imageLoader.displayImage("drawable://" + iconRes, img_switch,
				BaseInfo.options);
		MainActivity.instance.refreshTitleView(View.VISIBLE);
	}

	private void resetMapMarker() {
		// Uses the centre, radius and scale from the last onMapStatusChangeFinish.
		NetHelper.getInstance().getUserMarker(center_lat, center_lng, radii,
				scale, new NetRequestCallBack() {
					@Override
					public void onSuccess(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						activity.dismissProgressDialog();
						List<User> dataUserTemp = responseInfo.getUserList();
						dataUserMarker.clear();
						dataUserMarker.addAll(dataUserTemp);
						// map.clear() removes every overlay, so userMarkerMap is cleared at the
						// same point, and markers and map are rebuilt together on the UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								map.clear();
								userMarkerMap.clear();
								for (User user : dataUserMarker) {
									addMapMarker(user);
								}
							}
						});
					}

					@Override
					public void onError(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						activity.dismissProgressDialog();
						activity.showToastShort(responseInfo.getMessage());
					}

					@Override
					public void onFailure(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						activity.dismissProgressDialog();
						activity.showToastShort(BaseInfo.net_error_tips);
					}
				});
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Inflates a marker layout, colours the avatar background by gender (1 gives blue, any other
	 * value red) and sets a count badge. The view is turned into a bitmap icon for the marker.
	 */
	private void addMapMarker(User user) {
		View markerView = View.inflate(activity,
				R.layout.layout_map_marker, null);
		ImageView img_avatar = (ImageView) markerView
				.findViewById(R.id.img_avatar);
		TextView tv_count = (TextView) markerView.findViewById(R.id.tv_count);

		img_avatar
				.setBackgroundResource(user.getGender() == 1 ? R.drawable.shape_round_bg_blue
						: R.drawable.shape_round_bg_red);
		imageLoader.displayImage(user.getAvatar(), img_avatar,
				BaseInfo.options);

		List<User> userList = user.getData();
		int count = BaseUtils.isEmptyList(userList) ? 0 : userList.size();
		// The badge shows the size of the user's grouped list; 12 users show as "···", and a null
		// or empty list shows 0.
		tv_count.setText(count > 9 ? "···" : ("" + count));

		LatLng llCustom = new LatLng(user.getLat(), user.getLng());
		BitmapDescriptor bdUser = BitmapDescriptorFactory.fromView(markerView);
		MarkerOptions ooUser = new MarkerOptions().position(llCustom)
				.icon(bdUser).zIndex(0);
		Marker markerUser = (Marker) (map.addOverlay(ooUser));
		// Lets doUserView find the User behind a clicked marker.
		userMarkerMap.put(markerUser, user);
	}

	/**
	 * Receives each fix from locClient, stores it for the locate button and updates the map's
	 * position dot.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || layout_map == null)
				return;

			location_lat = location.getLatitude();
			location_lng = location.getLongitude();

			// Accuracy 0 and direction 0 draw the dot with no accuracy circle and no heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			map.setMyLocationData(locData);
			// Only the first fix animates the camera, to zoom 18; later fixes only move the dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location_lat,
						location_lng);
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				map.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void doSkillAdd() {
		// Stored before the editor opens, so the tip does not come back even after a restart.
		PreferencesHelper.setBooleanAttr(activity, "is_first_publish_skill_map", false);
		isFirstPublisSkill = false;
		Intent intent = new Intent(activity, ActivitySkillEdit.class);
		// Request code 6 is not handled in onActivityResult.
		startActivityForResult(intent, 6);
	}

	/**
	 * A marker that stands for one user opens that profile; otherwise the group list is serialised
	 * to JSON with fastjson and shown in UserListActivity.
	 */
	private void doUserView(Marker marker) {
		User user = userMarkerMap.get(marker);
		List<User> userList = user.getData();
		if (userList.size() == 1) {
			activity.doViewUser(user.getId());
		} else {
			Intent intent = new Intent(activity, UserListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("data", JSON.toJSONString(userList));
			intent.putExtra("bundle", bundle);
			activity.startActivity(intent);
		}
	}
}
