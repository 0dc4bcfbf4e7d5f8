/*
 * Lists books in two tabs, online and over, each with its own pull-to-refresh container, load-more
 * container, list, adapter and page counter. The radio group sets list_type, and refreshListView
 * shows only that tab plus the empty-data view when its list is empty. Pages come from
 * NetHelper.getBookList with type 0 for online and 1 for over; page 1 clears the list on success
 * and later pages append. onResume reloads both tabs from page 1. Tapping an online book opens the
 * detail screen, tapping an over book opens the audit set list, and the right title view opens
 * AkiraActivity.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterBlindBook;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Book;
import com.lannonor.app.utils.SizeUtils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityBlindBookList extends BaseActivity {

    /**
     * The base activity's right title view, cast to TextView so an icon can be attached to it.
     */
    private TextView right_1;

    private RadioGroup rg_type;

    private PtrFrameLayout layout_update_online, layout_update_over;

    private LoadMoreListViewContainer layout_load_online, layout_load_over;

    private ListView lv_online, lv_over;

    private List<Book> dataOnline, dataOver;

    private AdapterBlindBook adapterOnline, adapterOver;

    /**
     * Holds the page last loaded successfully. Page 1 means a full reload.
     */
    private int currentPageOnline = 1;

    /**
     * Same meaning as currentPageOnline, for the over tab.
     */
    private int currentPageOver = 1;

    /**
     * Set only by the radio group listener; the success callbacks compare it with their own tab
     * before showing the empty-data view.
     */
    private LIST_TYPE list_type;

    private enum LIST_TYPE {
        ONLINE, OVER
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_book_list);
        setTitleText("为盲童读书");
        setLeft1Visibility(true);
        setRight1Visibility(true);

        initView();
        setClick();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both tabs reload on every resume, each showing the progress dialog, so returning from a
        // child screen picks up any change.
        downRefreshOnline();
        downRefreshOver();
    }

    private void initView() {
        right_1 = (TextView) getRight1();
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to a 16dp
        // square first.
        Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_back);
        rightDrawable.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
        right_1.setCompoundDrawables(null, null, rightDrawable, null);

        rg_type = (RadioGroup) findViewById(R.id.rg_type);

        layout_update_online = (PtrFrameLayout) findViewById(R.id.layout_update_online);
        layout_update_over = (PtrFrameLayout) findViewById(R.id.layout_update_over);

        layout_load_online = (LoadMoreListViewContainer) findViewById(R.id.layout_load_online);
        layout_load_over = (LoadMoreListViewContainer) findViewById(R.id.layout_load_over);

        lv_online = (ListView) findViewById(R.id.lv_online);
        lv_over = (ListView) findViewById(R.id.lv_over);
    }

    private void setClick() {
        right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAkira();
            }
        });

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves list_type as it was but still refreshes the visible tab.
                switch (checkedId) {
                    case R.id.rb_1:
                        list_type = LIST_TYPE.ONLINE;
                        break;
                    case R.id.rb_2:
                        list_type = LIST_TYPE.OVER;
                        break;
                }

                refreshListView();
            }
        });

        layout_update_online.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefreshOnline();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Whether a pull may start is judged from lv_online itself, not from the content
                // view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_online, header);
            }
        });

        layout_load_online.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next page is requested. A successful reply then sets the counter to the page
                // actually loaded.
                getDataOnline(currentPageOnline + 1);
            }
        });

        layout_update_over.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefreshOver();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_over, header);
            }
        });

        layout_load_over.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // As for the online tab: request the page after the last one loaded.
                getDataOver(currentPageOver + 1);
            }
        });

        lv_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list's adapter at the clicked position and opens
                // the detail screen.
                Book book = (Book) parent.getAdapter().getItem(position);
                doBookDetail(book);
            }
        });

        lv_over.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Over books go to the audit set list instead of the detail screen.
                Book book = (Book) parent.getAdapter().getItem(position);
                doBookAuditSetList(book);
            }
        });
    }

    private void initData() {
        dataOnline = new ArrayList<Book>();
        adapterOnline = new AdapterBlindBook(this, dataOnline);
        lv_online.setAdapter(adapterOnline);

        dataOver = new ArrayList<Book>();
        adapterOver = new AdapterBlindBook(this, dataOver);
        lv_over.setAdapter(adapterOver);

        // Checks the first radio button (index 0), which selects the online tab at start.
        BaseUtils.setRadioGroupChecked(rg_type, 0);
    }

    /**
     * Hides both tabs, then shows only the selected one; the empty-data view appears only when the
     * selected tab's list has no rows.
     */
    private void refreshListView() {
        layout_update_online.setVisibility(View.GONE);
        layout_update_over.setVisibility(View.GONE);

        dismissNullData();

        boolean isNeedShowNullData = false;

        switch (list_type) {
            case ONLINE:
                if (dataOnline.size() == 0) {
                    isNeedShowNullData = true;
                } else {
                    isNeedShowNullData = false;
                }

                layout_update_online.setVisibility(View.VISIBLE);
                break;
            case OVER:
                if (dataOver.size() == 0) {
                    isNeedShowNullData = true;
                } else {
                    isNeedShowNullData = false;
                }

                layout_update_over.setVisibility(View.VISIBLE);
                break;
        }

        if (isNeedShowNullData) {
            showNullData();
        }
    }

    /**
     * Pull-to-refresh and onResume come here and show the dialog; load-more calls getDataOnline
     * directly without it, but onSuccess dismisses the dialog either way.
     */
    private void downRefreshOnline() {
        showProgressDialog();
        getDataOnline(1);
    }

    private void downRefreshOver() {
        showProgressDialog();
        getDataOver(1);
    }

    private void getDataOnline(final int pageIndex) {
        NetHelper.getInstance().getBookList(0, pageIndex, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // The list is cleared only on a successful page-1 reply, so a failed refresh keeps
                // the old rows on screen.
                if (pageIndex == 1) {
                    dataOnline.clear();
                }

                dismissProgressDialog();

                // Updated only on success: if currentPageOnline is 2 and loading page 3 fails, it
                // stays 2 and the next load-more asks for page 3 again.
                currentPageOnline = pageIndex;

                List<Book> dataOnlineTemp = responseInfo.getBookList();

                dataOnline.addAll(dataOnlineTemp);

                adapterOnline.notifyDataSetChanged();

                // The empty-data view is shown only when this tab is both empty and selected.
                if (BaseUtils.isEmptyList(dataOnline) && list_type == LIST_TYPE.ONLINE) {
                    showNullData();
                } else {
                    dismissNullData();
                }

                layout_update_online.refreshComplete();

                // The first argument is whether the whole list is empty; the second is true only
                // when this reply held at least pageAmount books. For example, with pageAmount 10,
                // a reply of 10 books gives true and a reply of 7 gives false.
                layout_load_online.loadMoreFinish(BaseUtils.isEmptyList(dataOnline),
                        !BaseUtils.isEmptyList(dataOnlineTemp) && dataOnlineTemp.size() >= BaseInfo.pageAmount);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());

                layout_update_online.refreshComplete();

                // Unlike onSuccess, the second argument is always true here, regardless of how
                // many rows are loaded.
                layout_load_online.loadMoreFinish(BaseUtils.isEmptyList(dataOnline), true);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);

                layout_update_online.refreshComplete();

                layout_load_online.loadMoreFinish(BaseUtils.isEmptyList(dataOnline), true);
            }
        });
    }

    private void getDataOver(final int pageIndex) {
        // Same flow as getDataOnline with list type 1, the over list and its own counter and
        // containers.
        NetHelper.getInstance().getBookList(1, pageIndex, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                if (pageIndex == 1) {
                    dataOver.clear();
                }

                dismissProgressDialog();

                // As with the online counter, a failed load-more leaves this unchanged so the same
                // page is requested again.
                currentPageOver = pageIndex;

                List<Book> dataOverTemp = responseInfo.getBookList();

                dataOver.addAll(dataOverTemp);

                adapterOver.notifyDataSetChanged();

                if (BaseUtils.isEmptyList(dataOver) && list_type == LIST_TYPE.OVER) {
                    showNullData();
                } else {
                    dismissNullData();
                }

                layout_update_over.refreshComplete();

                // Same arguments as the online tab: whether the list is empty, and whether this
                // page held at least pageAmount books.
                layout_load_over.loadMoreFinish(BaseUtils.isEmptyList(dataOver),
                        !BaseUtils.isEmptyList(dataOverTemp) && dataOverTemp.size() >= BaseInfo.pageAmount);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());

                layout_update_over.refreshComplete();

                layout_load_over.loadMoreFinish(BaseUtils.isEmptyList(dataOver), true);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);

                layout_update_over.refreshComplete();

                layout_load_over.loadMoreFinish(BaseUtils.isEmptyList(dataOver), true);
            }
        });
    }

    private void doBookDetail(Book book) {
        Intent intent = new Intent(this, ActivityBlindBookDetail.class);
        Bundle bundle = new Bundle();
        // The receiving detail screen reads the book from "book" inside the "bundle" extra.
        bundle.putSerializable("book", book);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void doBookAuditSetList(Book book) {
        Intent intent = new Intent(this, BlindBookAuditSetListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void doAkira() {
        // Opened with no extras.
        Intent intent = new Intent(this, AkiraActivity.class);
        startActivity(intent);
    }
}
