/*
 * Shows a paged list of fruit report records with pull-down refresh and pull-up load-more.
 * onCreate finds the views, attaches the listeners, builds the adapter over the shared data list
 * and then fetches page 1 through downRefresh. The load listener requests currentPage + 1. On
 * success, getData clears the list for page 1 or appends for later pages, records the page and
 * notifies the adapter. Each of the three callbacks dismisses the progress dialog and calls
 * loadingComplete with the requested page.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterFruitReport;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.FruitReport;
import com.lannonor.app.view.swiperefreshlayout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 水果记录详情
 */
public class ActivityFruitDetail extends BaseActivity {

    private SwipeRefreshLayout srl;
    private ListView lv;

    /**
     * Holds the last page received successfully. It starts at 1 and is set only in onSuccess.
     */
    private int currentPage = 1;
    /**
     * The adapter is given this list and it is changed in place, so notifyDataSetChanged is enough
     * to show new rows.
     */
    private List<FruitReport> data;
    private AdapterFruitReport adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit_detail);
        setTitleText("水果记录");
        setLeft1Visibility(true);
        initView();
        setClick();
        initData();
        // Runs after initData because the request callbacks write into data and adapter, which
        // must already exist.
        downRefresh();
    }

    private void initView() {
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        lv = (ListView) findViewById(R.id.lv);
    }

    private void setClick() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downRefresh();
            }
        });
        srl.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // currentPage moves forward only once the next page has been received.
                getData(currentPage + 1);
            }
        });
    }

    private void initData() {
        srl.setMode(SwipeRefreshLayout.Mode.BOTH);
        srl.setLoadNoFull(false);
        data = new ArrayList<>();
        adapter = new AdapterFruitReport(this, data);
        lv.setAdapter(adapter);
    }

    /**
     * 下拉刷新
     */
    private void downRefresh() {
        showProgressDialog();
        // Resets the page so that a refresh replaces the list rather than appending to it.
        currentPage = 1;
        getData(1);
    }

    private void getData(final int pageIndex) {
        NetHelper.getInstance().getFruitReportList(pageIndex, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                // Page 1 replaces the list. For example, after pages 1 to 3 have loaded, a
                // pull-down clears all three pages' rows before adding the new first page; any
                // other page is appended.
                if (pageIndex == 1) {
                    data.clear();
                }
                currentPage = pageIndex;
                data.addAll(responseInfo.getFruitReportList());
                adapter.notifyDataSetChanged();
                // Called with the same pageIndex in all three callbacks, so the swipe layout is
                // told the request ended whatever the outcome.
                loadingComplete(srl, pageIndex);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                // On error or failure, data and currentPage are left unchanged, so the next
                // pull-up asks for the same page again.
                loadingComplete(srl, pageIndex);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort("网络请求失败");
                loadingComplete(srl, pageIndex);
            }
        });
    }
}
