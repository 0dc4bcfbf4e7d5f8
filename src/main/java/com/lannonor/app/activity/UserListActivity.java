/*
 * Shows a list of users that the caller passes in as a JSON string, under "data" in the intent's
 * "bundle" extra. onCreate reads that string, then initView finds the views, setListener wires
 * them, and initData parses the string into User objects behind an AdapterUser. Pull-to-refresh
 * and load-more are both switched off in initData, so the list holds only what the caller
 * supplied. Tapping a row opens that user by id through doViewUser.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterUser;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.data.User;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员列表
 */
public class UserListActivity extends BaseActivity {

    private PtrFrameLayout layout_update;
    private LoadMoreListViewContainer layout_load;
    private ListView lv_user;


    private List<User> dataUser;
    private AdapterUser adapterUser;

    private String data;//人员列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        setTitleText(getString(R.string.title_activity_user_list));
        setLeft1Visibility(true);

        // When the "bundle" extra is absent, data stays null and the list comes up empty.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            data = bundle.getString("data");
        }

        // The order matters: setListener dereferences the views that initView looks up, and
        // initData installs the adapter on lv_user.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
        layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
        lv_user = (ListView) findViewById(R.id.lv_user);
    }

    private void setListener() {
        lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast to User relies on AdapterUser returning the User objects it was built
                // with.
                User temp = (User) parent.getAdapter().getItem(position);
                doViewUser(temp.getId());
            }
        });

        layout_update.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_user, header);
            }
        });


        layout_load.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
            }
        });
    }

    private void initData() {
        // Both containers are disabled, so the empty refresh and load-more handlers are never
        // reached from user gestures.
        layout_update.setEnabled(false);
        layout_load.setEnabled(false);
        dataUser = new ArrayList<>();
        // A null or empty string skips parsing and leaves an empty list. Otherwise the string must
        // be a JSON array of User objects, or fastjson's parseArray fails.
        if (!TextUtils.isEmpty(data)) {
            dataUser.addAll(JSON.parseArray(data, User.class));
        }
        adapterUser = new AdapterUser(this, dataUser);
        lv_user.setAdapter(adapterUser);
    }


}
