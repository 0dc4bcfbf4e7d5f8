/*
 * Shows a Baidu map that either displays the point carried by a LocationMessage or lets the user
 * send their current position as a new one. onCreate reads an optional message from the intent
 * extra "location", wires the send button and starts a LocationClient. The first callback of
 * myListener centres the map and fills latitude, longitude and address. onClick then packs those
 * into a LocationMessage with a static-map image link. The isFirstloc flag is shared by the
 * listener and onClick, so sending waits for that first callback; onDestroy stops updates and
 * clears mapView.
 */
package com.lannonor.app.im;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;

import io.rong.message.LocationMessage;

public class MapActivity extends Activity implements View.OnClickListener {
	private MapView mapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient locationClient;
   private LocationMessage mMsg;
	protected  String address;
	private double latitude;
	private double longitude;
	private  LatLng  ll;
	private Button btn_send;
	boolean isFirstLoc = true; // 是否首次定位
	boolean isFirstloc = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		 // A null result means the screen was opened to send a location, so the button stays
		 // visible.
		 mMsg = getIntent().getParcelableExtra("location");
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.showZoomControls(false);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		setLocationOption();
		locationClient.start();
	}
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd0911"); // 返回的定位结果是百度经纬度
		option.setAddrType("all");
		// With a 1000 ms span the listener fires repeatedly, but only its first run does any work.
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		option.setOpenGps(true); // 使用gps
		option.setLocationNotify(true); // 设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false); // 设置是否在stop的时候杀死定位SDK的进程
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false); // 设置是否需要过滤GPS仿真结果
		locationClient.setLocOption(option);
	}
	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null) {
				return;
			}
		      // The delivered fix only triggers this code; coordinates, radius and address all
		      // come from the location stored in BaseInfo.
		      BDLocation mLocation = BaseInfo.location;
		    	
				// Cleared before the work so that later periodic callbacks skip this block and
				// onClick is unblocked.
				if (isFirstloc) {
					isFirstloc = false;
					// View mode: the received point is shown and sending is disabled by hiding the
					// button.
					if(mMsg!=null){
                        // 消息中的经纬度是按(经度, 纬度)顺序存放的
                        latitude = mMsg.getLat();
                        longitude = mMsg.getLng();
                        btn_send.setVisibility(View.GONE);
                        ll = new LatLng(longitude, latitude);
					}else {
						// Send mode: these fields and address are what onClick later puts into the
						// outgoing message.
						latitude = mLocation.getLatitude();
						longitude = mLocation.getLongitude();
						 ll = new LatLng(latitude, longitude);
						 address = mLocation.getAddrStr();
						
					}
					// The my-location marker always uses the BaseInfo position, even when viewing
					// a received point; the direction is fixed at 100.
					MyLocationData data = new MyLocationData.Builder()
							.accuracy(mLocation.getRadius()).direction(100)
							.latitude(mLocation.getLatitude())
							.longitude(mLocation.getLongitude()).build();
					mBaiduMap.setMyLocationData(data);
					// Zoom 18 on ll, so the map jumps close to whichever point the branch above
					// chose.
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngZoom(ll, 18.0f);
					mBaiduMap.animateMapStatus(u);
				}
			}
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 退出时销毁定位
		locationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// Nulling after destroy makes any late location callback return at the null check in
		// myListener.
		mapView = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must receive the activity's resume and pause calls to manage its rendering.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onClick(View v) {
		// Only reachable in send mode, because the button is hidden when a message was passed in.
		// Before the first fix, latitude and longitude are 0.0 and address is null, so taps are ignored.
		// IMHelper.locationCallBack must already be set by the kit's location request.
		if (isFirstloc) {
			return;
		}
		// The URL puts longitude first, e.g. longitude 116.4 and latitude 39.9 give
		// center=116.4,39.9 and markers=116.4,39.9.
		Uri imageUri = Uri.parse("http://api.map.baidu.com/staticimage?center="+String.valueOf(longitude)+","+String.valueOf(latitude)+"&width=400&height=300&zoom=14&markers="+String.valueOf(longitude)+","+String.valueOf(latitude)+"&markerStyles=m,A");
		LocationMessage locationMessage = LocationMessage.obtain(longitude, latitude, address, imageUri);
		IMHelper.locationCallBack.onSuccess(locationMessage);
		// The screen closes once the message is handed to the callback, so each tap that gets past
		// the check sends once.
		finish();
   }
}
