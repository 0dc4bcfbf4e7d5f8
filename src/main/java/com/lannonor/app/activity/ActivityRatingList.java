/*
 * Shows a paged list of ratings for the User passed in the "user" intent extra, with
 * pull-to-refresh and load-more. initView builds the adapter over the dataRating list, and
 * onCreate then calls downRefresh to load page 1 under a progress dialog. Every page request goes
 * through getData, whose success callback replaces the list for page 1 and appends to it
 * otherwise, records the page as currentPage, and tells both the refresh and load-more containers
 * that the request is over.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterRating;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Rating;
import com.lannonor.app.data.User;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityRatingList extends BaseActivity {

    private PtrFrameLayout layout_update;
    private LoadMoreListViewContainer layout_load;
    private ListView lv_rating;

    /**
     * List backing adapterRating; it is changed in place and followed by notifyDataSetChanged
     * rather than reassigned.
     */
    private List<Rating> dataRating;
    private AdapterRating adapterRating;

    private User user;

    /**
     * Last page that loaded; starts at 1 to match the first request.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_list);
        setTitleText("更多评论");
        setLeft1Visibility(true);

        user = (User) getIntent().getSerializableExtra("user");

        initView();
        setClick();
        initData();
        downRefresh();
    }

    private void initView() {
        layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
        layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
        lv_rating = (ListView) findViewById(R.id.lv_rating);

        dataRating = new ArrayList<>();
        adapterRating = new AdapterRating(this, dataRating);
        lv_rating.setAdapter(adapterRating);
    }

    private void setClick() {
        layout_update.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_rating, header);
            }
        });

        layout_load.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // currentPage advances only once the next page has loaded.
                getData(currentPage + 1);
            }
        });
    }

    private void initData() {

    }

    private void downRefresh() {
        showProgressDialog();
        getData(1);
    }

    private void getData(final int pageIndex) {
        NetHelper.getInstance().getRatingList(user.getId(), pageIndex, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                currentPage = pageIndex;
                // Page 1 means a refresh, so old rows are dropped before the new ones are added;
                // later pages append.
                if (pageIndex == 1)
                    dataRating.clear();
                List<Rating> dataRatingTemp = responseInfo.getRatingList();
                dataRating.addAll(dataRatingTemp);
                adapterRating.notifyDataSetChanged();
                if (dataRating == null || dataRating.size() == 0)
                    showNullData();
                else
                    dismissNullData();
                layout_update.refreshComplete();
                // The first argument reports whether the whole list is empty; the second keeps
                // load-more on only when this page was full. If pageAmount were 10, a page of 10
                // rows would allow another request while 7 rows would end paging.
                layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataRating), !BaseUtils.isEmptyList(dataRatingTemp) && dataRatingTemp.size() >= BaseInfo.pageAmount);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                layout_update.refreshComplete();
                // On error or failure the rows and currentPage stay as they were, and load-more
                // stays available so the same page can be requested again.
                layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataRating), true);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                layout_update.refreshComplete();
                layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataRating), true);
            }
        });
    }
}
