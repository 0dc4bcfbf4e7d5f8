/*
 * Lists the audio episode sets of one book and opens a detail list for the set the user taps.
 * onCreate reads the Book from the "book" entry of the "bundle" extra, then uses its name as the
 * title and its id in every request. Paging works as in the ranking screens. A refresh loads page
 * 1 and replaces the list on success, load-more requests the current page plus one and appends,
 * and each callback ends the refresh and load-more states.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AuditSetAdapter;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.AuditSet;
import com.lannonor.app.data.Book;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 盲听分集列表
 */
public class BlindBookAuditSetListActivity extends BaseActivity {

    private PtrFrameLayout layout_update;
    private LoadMoreListViewContainer layout_load;
    private ListView lv_audit_set;

    private List<AuditSet> dataAuditSet;
    /**
     * Holds the page of the last successful load. It starts at 1 and only onSuccess changes it.
     */
    private int currentPageAuditSet = 1;

    private AuditSetAdapter adapterAuditSet;

    /**
     * Read once in onCreate and reused for the title, every request, and the extras passed to the
     * detail screen.
     */
    private Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_book_audit_set_list);
        setLeft1Visibility(true);

        // Callers must put the Book under "book" inside a "bundle" extra. Otherwise book stays
        // null and the getName() call below throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle != null){
            book = (Book) bundle.getSerializable("book");
        }
        setTitleText(book.getName());

        initView();
        setListener();
        initData();
    }

    private void initView(){
        layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
        layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
        lv_audit_set = (ListView) findViewById(R.id.lv_audit_set);
    }

    private void setListener(){
        layout_update.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefreshAuditSet();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_audit_set, header);
            }
        });
        layout_load.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The counter is not advanced before the request. onSuccess sets it to the
                // pageIndex that actually loaded.
                getDataAuditSetList(currentPageAuditSet + 1);
            }
        });
        lv_audit_set.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter at the clicked position, which matches the
                // same index in dataAuditSet.
                AuditSet auditSet = (AuditSet) parent.getAdapter().getItem(position);
                doBookAuditSetDetailList(auditSet);
            }
        });
    }

    private void initData(){
        dataAuditSet = new ArrayList<>();
        adapterAuditSet = new AuditSetAdapter(this, dataAuditSet);
        lv_audit_set.setAdapter(adapterAuditSet);

        downRefreshAuditSet();
    }

    private void downRefreshAuditSet(){
        showProgressDialog();
        getDataAuditSetList(1);
    }

    private void getDataAuditSetList(final int pageIndex){
        NetHelper.getInstance().getBookAuditSetList(book.getId(), pageIndex, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // Clearing happens only after page 1 succeeds, so a failed refresh leaves the
                // current rows in place.
                if(pageIndex == 1){
                    dataAuditSet.clear();
                }

                dismissProgressDialog();
                // The counter advances only after a success, so a failed load-more asks for the
                // same page again next time.
                currentPageAuditSet = pageIndex;
                List<AuditSet> dataAuditSetTemp = responseInfo.getAuditSetList();
                dataAuditSet.addAll(dataAuditSetTemp);
                adapterAuditSet.notifyDataSetChanged();
                // The empty view depends on the whole accumulated list, not on this page alone, so
                // an empty later page keeps the rows visible.
                if(BaseUtils.isEmptyList(dataAuditSet)) {
                    showNullData();
                }else{
                    dismissNullData();
                }
                layout_update.refreshComplete();
                // Load-more stays enabled only when this page returned at least pageAmount items.
                // A shorter or empty page marks the end.
                layout_load.loadMoreFinish(
                        BaseUtils.isEmptyList(dataAuditSet),
                        !BaseUtils.isEmptyList(dataAuditSetTemp) && dataAuditSetTemp.size() >= BaseInfo.pageAmount
                );
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                layout_update.refreshComplete();
                // Reports that more pages remain so load-more can be used to retry after the
                // error.
                layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataAuditSet), true);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                layout_update.refreshComplete();
                layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataAuditSet), true);
            }
        });
    }

    /**
     * Passes the same book plus the tapped set's id under "book" and "set_id" in a "bundle" extra,
     * the layout this activity itself reads on start.
     */
    private void doBookAuditSetDetailList(AuditSet auditSet){
        Intent intent = new Intent(this, ActivityBlindBookAuditSetDetailList.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);
        bundle.putSerializable("set_id", auditSet.getSet_id());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
