/*
 * Shows two voice-actor rankings, one by count and one by praise, each in its own pull-to-refresh
 * container with load-more paging. A radio group chooses which container is visible. Both rankings
 * are fetched at startup and kept separately, each with its own data list, adapter and current
 * page number. A refresh requests page 1 and replaces that list on success, while load-more
 * requests the current page plus one and appends. Every network callback dismisses the progress
 * dialog and ends the refresh and load-more states, so the containers do not keep spinning after
 * an error.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterAkira;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Akira;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 声优榜
 */
public class AkiraActivity extends BaseActivity {

    private RadioGroup rg_akira_type;

    private PtrFrameLayout layout_update_akira_count;
    private LoadMoreListViewContainer layout_load_akira_count;
    private PtrFrameLayout layout_update_akira_praise;
    private LoadMoreListViewContainer layout_load_akira_praise;
    private ListView lv_akira_count;
    private ListView lv_akira_praise;

    /**
     * Private to this activity and separate from AdapterAkira.AKIRA_TYPE, which is what the
     * adapters receive.
     */
    private enum AKIRA_TYPE{
        COUNT, PRAISE
    }

    /**
     * Assigned only in the radio group's listener, and read by refreshAkiraView and
     * refreshNullDataView to decide which ranking is shown.
     */
    private AKIRA_TYPE akira_type;

    private List<Akira> dataAkiraCount;
    private List<Akira> dataAkiraPraise;
    /**
     * Holds the page of the last successful load for each list. Load-more asks for this value plus
     * one.
     */
    private int currentPageAkiraCount = 1;
    private int currentPageAkiraPraise = 1;

    private AdapterAkira adapterAkiraCount;
    private AdapterAkira adapterAkiraPraise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akira);
        setTitleText("声优榜");
        setLeft1Visibility(true);

        initView();
        setListener();
        initData();
    }

    private void initView(){
        rg_akira_type = (RadioGroup) findViewById(R.id.rg_type);
        layout_update_akira_count = (PtrFrameLayout) findViewById(R.id.layout_update_akira_count);
        layout_load_akira_count = (LoadMoreListViewContainer) findViewById(R.id.layout_load_akira_count);
        layout_update_akira_praise = (PtrFrameLayout) findViewById(R.id.layout_update_akira_praise);
        layout_load_akira_praise = (LoadMoreListViewContainer) findViewById(R.id.layout_load_akira_praise);
        lv_akira_count = (ListView) findViewById(R.id.lv_akira_count);
        lv_akira_praise = (ListView) findViewById(R.id.lv_akira_praise);
    }

    private void setListener(){
        rg_akira_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id other than rb_1 or rb_2 leaves akira_type unchanged, and the view
                // is still refreshed.
                switch (checkedId){
                    case R.id.rb_1:
                        akira_type = AKIRA_TYPE.COUNT;
                        break;
                    case R.id.rb_2:
                        akira_type = AKIRA_TYPE.PRAISE;
                        break;
                }
                refreshAkiraView();
            }
        });
        layout_update_akira_count.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefreshAkiraCount();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull-down test uses the list itself rather than the content argument, so a
                // refresh starts only when lv_akira_count is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_akira_count, header);
            }
        });
        layout_load_akira_count.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next page is requested without advancing the counter. onSuccess writes the
                // loaded pageIndex back.
                getDataAkiraCountList(currentPageAkiraCount + 1);
            }
        });
        layout_update_akira_praise.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefreshAkiraPraise();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_akira_praise, header);
            }
        });
        layout_load_akira_praise.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests the next page without advancing the counter first, the same way as the
                // count list.
                getDataAkiraPraiseList(currentPageAkiraPraise + 1);
            }
        });
    }

    private void initData(){
        dataAkiraCount = new ArrayList<>();
        adapterAkiraCount = new AdapterAkira(this, dataAkiraCount, AdapterAkira.AKIRA_TYPE.COUNT);
        lv_akira_count.setAdapter(adapterAkiraCount);
        dataAkiraPraise = new ArrayList<>();
        adapterAkiraPraise = new AdapterAkira(this, dataAkiraPraise, AdapterAkira.AKIRA_TYPE.PRAISE);
        lv_akira_praise.setAdapter(adapterAkiraPraise);

        // Selects the first button before both lists start loading. Both requests run in parallel
        // and each opens the progress dialog.
        BaseUtils.setRadioGroupChecked(rg_akira_type, 0);
        downRefreshAkiraCount();
        downRefreshAkiraPraise();
    }

    private void refreshAkiraView(){
        // Both containers are hidden first, so exactly one is visible after the switch for either
        // type.
        layout_update_akira_count.setVisibility(View.GONE);
        layout_update_akira_praise.setVisibility(View.GONE);
        switch (akira_type){
            case COUNT:
                layout_update_akira_count.setVisibility(View.VISIBLE);
                break;
            case PRAISE:
                layout_update_akira_praise.setVisibility(View.VISIBLE);
                break;
        }
        refreshNullDataView();
    }

    private void refreshNullDataView(){
        // Only the visible ranking decides whether the empty view appears. For example, if the
        // count list is empty but PRAISE is selected and has rows, the empty view is dismissed.
        if(BaseUtils.isEmptyList(dataAkiraCount) && akira_type == AKIRA_TYPE.COUNT) {
            showNullData();
        }else if(BaseUtils.isEmptyList(dataAkiraPraise) && akira_type == AKIRA_TYPE.PRAISE) {
            showNullData();
        } else {
            dismissNullData();
        }
    }

    /**
     * A pull-to-refresh also goes through here, so the progress dialog shows on top of the pull
     * header.
     */
    private void downRefreshAkiraCount(){
        showProgressDialog();
        getDataAkiraCountList(1);
    }

    private void downRefreshAkiraPraise(){
        showProgressDialog();
        getDataAkiraPraiseList(1);
    }

    private void getDataAkiraCountList(final int pageIndex){
        NetHelper.getInstance().getBookAkiraCountList(null, pageIndex, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // The old rows are cleared only when page 1 succeeds, so a failed refresh keeps
                // the previous rows on screen.
                if(pageIndex == 1){
                    dataAkiraCount.clear();
                }

                dismissProgressDialog();
                // This is the only place the counter advances, so a failed load-more retries the
                // same page next time.
                currentPageAkiraCount = pageIndex;
                List<Akira> dataAkiraCountTemp = responseInfo.getAkiraList();
                dataAkiraCount.addAll(dataAkiraCountTemp);
                adapterAkiraCount.notifyDataSetChanged();
                refreshNullDataView();
                layout_update_akira_count.refreshComplete();
                // The first argument marks an empty result and the second says whether more pages
                // remain. A page counts as full when it returns at least pageAmount items. If
                // pageAmount were 10, a reply of 10 items keeps load-more enabled, while 7 items
                // or an empty reply ends it.
                layout_load_akira_count.loadMoreFinish(
                        BaseUtils.isEmptyList(dataAkiraCount),
                        !BaseUtils.isEmptyList(dataAkiraCountTemp) && dataAkiraCountTemp.size() >= BaseInfo.pageAmount
                );
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                layout_update_akira_count.refreshComplete();
                // A server error or network failure reports that more pages remain, so the user
                // can trigger load-more again to retry.
                layout_load_akira_count.loadMoreFinish(BaseUtils.isEmptyList(dataAkiraCount), true);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                layout_update_akira_count.refreshComplete();
                layout_load_akira_count.loadMoreFinish(BaseUtils.isEmptyList(dataAkiraCount), true);
            }
        });
    }

    /**
     * Mirrors getDataAkiraCountList, but works on the praise ranking's list, page counter, adapter
     * and containers.
     */
    private void getDataAkiraPraiseList(final int pageIndex){
        NetHelper.getInstance().getBookAkiraPraiseList(null, pageIndex, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                if(pageIndex == 1){
                    dataAkiraPraise.clear();
                }

                dismissProgressDialog();
                currentPageAkiraPraise = pageIndex;
                List<Akira> dataAkiraPraiseTemp = responseInfo.getAkiraList();
                dataAkiraPraise.addAll(dataAkiraPraiseTemp);
                adapterAkiraPraise.notifyDataSetChanged();
                refreshNullDataView();
                layout_update_akira_praise.refreshComplete();
                layout_load_akira_praise.loadMoreFinish(
                        BaseUtils.isEmptyList(dataAkiraPraise),
                        !BaseUtils.isEmptyList(dataAkiraPraiseTemp) && dataAkiraPraiseTemp.size() >= BaseInfo.pageAmount
                );
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                layout_update_akira_praise.refreshComplete();
                layout_load_akira_praise.loadMoreFinish(BaseUtils.isEmptyList(dataAkiraPraise), true);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                layout_update_akira_praise.refreshComplete();
                layout_load_akira_praise.loadMoreFinish(BaseUtils.isEmptyList(dataAkiraPraise), true);
            }
        });
    }
}
