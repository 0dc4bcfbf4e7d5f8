/*
 * Shows points of interest found near the device's current position, using the Baidu location SDK
 * and Baidu cloud nearby search, in a list that supports pull-to-refresh and load-more. onCreate
 * starts a location request. The first fix stores latitude and longitude, stops the client and
 * loads page 1. Both gestures go through getDataLocation, whose result callback merges the
 * returned page into dataLocation and closes whichever loading indicators are open. Nothing is
 * searched until a fix has arrived, so refreshing earlier only ends the indicators.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.util.LogUtils;
import com.lannonor.app.R;
import com.lannonor.app.adapter.LocationAdapter;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {
    private LoadMoreListViewContainer layout_load;
    private ListView lv_location;
    private PtrFrameLayout layout_update;

    /**
     * Backing list shared with adapterLocation; it is changed in place and the adapter is then
     * notified, so the reference must never be replaced.
     */
    private List<CloudPoiInfo> dataLocation;
    private LocationAdapter adapterLocation;
    /**
     * Last page actually loaded; starts at 1 and is only updated inside a successful search
     * callback.
     */
    private int currentPageLocation = 1;

    private LocationClient locClient;//定位

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping right after the first fix, together with the zero scan span set in
            // initData, keeps this to a single location request per screen.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locClient.stop();
            downRefreshLocation();
            LogUtils.i(latitude + " --- " + longitude + " --- " + keyword);
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance that initData registered.
     */
    private MyLocationListenner locListener = new MyLocationListenner();

    private PoiSearch poiSearch;
    private CloudManager cloudManager;
    private NearbySearchInfo nearbySearchInfo;
    private String keyword;
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        setTitleText("位置");
        setLeft1Visibility(true);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before stopping so no late fix can start a search on a closing screen.
        locClient.unRegisterLocationListener(locListener);
        locClient.stop();
        cloudManager.destroy();
        super.onDestroy();
    }

    /**
     * Closes the progress dialog, the refresh header and the load-more footer in one call, passing
     * whether the list is empty and that more pages may follow.
     */
    private void finishFailedLoad() {
        dismissProgressDialog();
        layout_update.refreshComplete();
        layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataLocation), true);
    }

    private void initView() {
        layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
        layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
        lv_location = (ListView) findViewById(R.id.lv_location);
    }

    private void setListener() {
        layout_update.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefreshLocation();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_location, header);
            }
        });
        layout_load.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next page is requested. The result callback then writes back the page it
                // actually received.
                getDataLocation(currentPageLocation + 1);
            }
        });
    }

    /**
     * Must run after initView, because the adapter is attached to lv_location, and it ends by
     * starting the location client whose listener triggers the first load.
     */
    private void initData() {
        dataLocation = new ArrayList<>();
        adapterLocation = new LocationAdapter(this, dataLocation);
        lv_location.setAdapter(adapterLocation);
        // The keyword is only checked for being non-empty before a search and written to the log;
        // it is not sent in the request.
        keyword = "附近";
        poiSearch = PoiSearch.newInstance();
        cloudManager = CloudManager.getInstance();
        locClient = new LocationClient(this);
        locClient.registerLocationListener(locListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);
        locClient.setLocOption(option);
        locClient.start();
    }

    /**
     * 下拉刷新
     */
    private void downRefreshLocation() {
        showProgressDialog();
        getDataLocation(1);
    }

    private void getDataLocation(final int pageIndex) {
        // Both coordinates stay 0 until the first fix, so this is how "no location yet" is
        // detected.
        if (latitude != 0 || longitude != 0) {
            if (!TextUtils.isEmpty(keyword)) {
                nearbySearchInfo = new NearbySearchInfo();
                nearbySearchInfo.ak = getString(R.string.baidu_appkey);
                // The order is longitude first, then latitude: latitude 30.5 and longitude 114.3
                // give "114.3,30.5".
                nearbySearchInfo.location = longitude + "," + latitude;
                nearbySearchInfo.filter = "北京";
                // Twice the app's page size; a pageAmount of 10 would request 20 items per page.
                nearbySearchInfo.pageSize = BaseInfo.pageAmount * 2;
                nearbySearchInfo.pageIndex = pageIndex;
                // Registers a new listener before every request, so each callback holds the
                // pageIndex of its own request.
                cloudManager.init(new CloudListener() {
                    @Override
                    public void onGetSearchResult(CloudSearchResult result, int status) {
                        if (result == null || result.poiList == null) {
                            LogUtils.e("onGetSearchResult status " + status);
                            finishFailedLoad();
                            return;
                        }
                        LogUtils.e("onGetSearchResult" + result.poiList.size());
                        for (CloudPoiInfo info : result.poiList) {
                            LogUtils.e(info.title + " " + info.address);
                        }
                        dismissProgressDialog();
                        currentPageLocation = pageIndex;
                        // Page 1 replaces the current items, and any later page is appended after
                        // them.
                        if (pageIndex == 1) {
                            dataLocation.clear();
                        }
                        dataLocation.addAll(result.poiList);
                        adapterLocation.notifyDataSetChanged();
                        layout_update.refreshComplete();
                        layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataLocation), true);
                    }

                    @Override
                    public void onGetDetailSearchResult(DetailSearchResult result, int status) {
                        LogUtils.e("onGetSearchResult" + result.poiInfo.title + " " + result.poiInfo.address);
                        dismissProgressDialog();
                    }
                });
                cloudManager.nearbySearch(nearbySearchInfo);
            }
        } else {
            finishFailedLoad();
        }
    }
}
