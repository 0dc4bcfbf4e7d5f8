/*
 * Shows the user's paged topic messages with pull-to-refresh and load-more, and lets the user
 * delete one message or clear them all. Opening the screen clears the red-dot preference.
 * onCreate, through initData, and onNewIntent both reload page 1 via downRefreshReply and
 * getDataReply, which fill the dataReply list behind the adapter. Tapping a row opens its topic
 * through doTopicDetail, long-pressing opens a one-item menu, and the title's right button asks
 * before clearing everything. Both delete paths end in doDelReply, which edits the local list
 * first and then sends the request.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterReplyList;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Reply;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityReplyList extends BaseActivity {

    private ListView lv_reply;
    /**
     * Right title button, labelled 清空 in initData and used to clear all messages.
     */
    private TextView right_1;
    private PtrFrameLayout layout_update;
    private LoadMoreListViewContainer layout_load;

    private List<Reply> dataReply;

    private AdapterReplyList adapterReply;

    /**
     * Last page that loaded; set only in the success callback of getDataReply.
     */
    private int currentPageReply = 1;

    /**
     * Long-press menu entries; an entry's position is what the switch in showDialogMenu matches,
     * so order matters.
     */
    private String[] menus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_list);
        setTitleText("消息");
        setLeft1Visibility(true);
        setRight1Visibility(true);

        initView();
        setClick();
        initData();

        // 清除红点以及状态
        PreferencesHelper.setBooleanAttr(this, "is_point_topic_visible", false);
        BaseInfo.setPointFragment4Visible(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent delivered to this existing instance reloads page 1 so the newest messages
        // appear.
        downRefreshReply();
    }

    private void initView() {
        right_1 = (TextView) getRight1();
        layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
        layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
        lv_reply = (ListView) findViewById(R.id.lv_reply);
    }

    private void setClick() {
        right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 selects the clear-all wording of the confirm dialog and the clear-all branch
                // of doDelReply.
                showDelReplyDialog(-1);
            }
        });

        layout_update.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                downRefreshReply();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is allowed only when the message list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_reply, header);
            }
        });

        layout_load.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next page is requested; the page counter only advances once it loads.
                getDataReply(currentPageReply + 1);
            }
        });

        lv_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Reply reply = (Reply) parent.getAdapter().getItem(position);
                doTopicDetail(reply.getFeed());
            }
        });

        lv_reply.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so a normal item click is not also
                // delivered.
                showDialogMenu(position);
                return true;
            }
        });
    }

    private void initData() {
        right_1.setText("清空");
        dataReply = new ArrayList<>();
        adapterReply = new AdapterReplyList(this, dataReply);
        lv_reply.setAdapter(adapterReply);

        menus = new String[]{"删除"};

        // Called only after the adapter is set, since getDataReply fills dataReply and notifies
        // adapterReply.
        downRefreshReply();
    }

    /**
     * 消息数据
     */

    private void downRefreshReply() {
        showProgressDialog();
        getDataReply(1);
    }

    private void getDataReply(final int pageIndex) {
        NetHelper.getInstance().getTopicMsgList(pageIndex, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex == 1)
                    dataReply.clear();
                dismissProgressDialog();
                currentPageReply = pageIndex;
                List<Reply> dataReplyTemp = responseInfo.getReplyList();
                dataReply.addAll(dataReplyTemp);
                adapterReply.notifyDataSetChanged();
                if (dataReply == null || dataReply.size() == 0)
                    showNullData();
                else
                    dismissNullData();
                layout_update.refreshComplete();
                // Load-more stays on only when this page returned at least pageAmount rows; if
                // pageAmount were 10, 10 rows would allow another request and 9 would end paging.
                layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataReply), !BaseUtils.isEmptyList(dataReplyTemp) && dataReplyTemp.size() >= BaseInfo.pageAmount);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                layout_update.refreshComplete();
                // Errors leave the rows and currentPageReply unchanged and keep load-more
                // available so the page can be requested again.
                layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataReply), true);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                layout_update.refreshComplete();
                layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataReply), true);
            }
        });
    }

    /**
     * 删除消息
     */
    private void doDelReply(int position) {
        // Stays null in the clear-all case, so doDelTopicMsg receives a null id there.
        String reply_id = null;
        // A position of 0 or more deletes that row: with three rows, position 1 removes the middle
        // one and sends its reply id.
        if (position >= 0) {
            reply_id = dataReply.get(position).getReply_id();
            dataReply.remove(position);
        } else {
            dataReply.clear();
            // The empty state appears at once because the list is cleared before the server
            // answers.
            showNullData();
        }

        adapterReply.notifyDataSetChanged();

        // The local list has already changed; these callbacks only dismiss the progress dialog or
        // show a message and do not put removed rows back.
        NetHelper.getInstance().doDelTopicMsg(reply_id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
            }
        });
    }

    /**
     * 菜单
     */

    private void showDialogMenu(final int index) {
        showDialogListView(ActivityReplyList.this, menus, true, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the single 删除 entry; the long-pressed row captured as index is
                // deleted straight away, without the confirm dialog.
                switch (position) {
                    case 0:// 删除
                        doDelReply(index);
                        break;
                }
                // The dialog closes whichever entry was chosen.
                dismissDialog();
            }
        });
    }

    /**
     * 确认删除消息
     */

    private void showDelReplyDialog(final int position) {
        // A negative position means clear all, matching the branch in doDelReply.
        boolean isDelAll = position < 0;
        String content = "确认" + (isDelAll ? "清空全部消息" : "删除该条消息") + "？";
        showDialogTwoButton(this, content, "取消", "确定", true, true, new OnDialogButtonClickListener() {
            @Override
            public void OnLeftButtonClick(View v) {
                dismissDialog();
            }

            @Override
            public void OnRightButtonClick(View v) {
                dismissDialog();
                // Deletion runs only after the right-hand 确定 button; 取消 just closes the dialog.
                doDelReply(position);
            }

            @Override
            public void OnCenterButtonClick(View v) {

            }
        });
    }

}
