/*
 * Lets the user pick a skill category from two linked panes, a list of parent categories on the
 * left and a sticky-header grid of their sub-items on the right, and hands the pick back to the
 * caller as the activity result. One getSkill request fills three lists that the two adapters
 * share: the parents, the same parents reused as grid headers, and every child flattened in
 * category order. Scrolling the grid highlights the parent whose block holds the first visible
 * cell. Picking a parent through onSelected jumps the grid to that parent's block, and tapping a
 * cell or the "all" entry ends the screen.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterSkillChild;
import com.lannonor.app.adapter.AdapterSkillParent;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.interfaces.OnSelectListener;
import com.lannonor.app.view.stickygridview.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySkillList extends BaseActivity implements OnSelectListener {

	private ListView lv_parent;
	private StickyGridHeadersGridView gv_child;

	/**
	 * From the "isFilter" intent extra, default false; it only decides whether the "all" entry is
	 * shown.
	 */
	private boolean isFilter;

	private TextView tv_all;

	/* 分类列表 */
	private List<SkillCate> dataParent;
	private AdapterSkillParent adapterParent;

	/* 技能列表 */
	private List<SkillCate> dataChildHeader;
	private List<SkillCate> dataChildContent;
	private AdapterSkillChild adapterChild;

	/**
	 * Static, so it outlives this screen. True while the user is scrolling the grid; then
	 * onSelected moves only the left list.
	 */
	public static boolean isScroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_list);
		isFilter = getIntent().getBooleanExtra("isFilter", false);
		isScroll = false;
		setTitleText("技能");
		setLeft1Visibility(true);
		initView();
		setClick();
		initData();
		getData();
	}

	/**
	 * Must run before setClick, which attaches listeners to the views found here.
	 */
	private void initView() {
		tv_all = (TextView) findViewById(R.id.tv_all);
		lv_parent = (ListView) findViewById(R.id.lv_parent);
		gv_child = (StickyGridHeadersGridView) findViewById(R.id.gv_child);

		tv_all.setVisibility(isFilter ? View.VISIBLE : View.GONE);
	}

	private void setClick() {
		// Returns a category built on the spot, not one from the lists, named by the filter_all
		// string.
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SkillCate skillCate = new SkillCate();
				skillCate.setId("");
				skillCate.setName(getResources().getString(R.string.filter_all));
				doChoose(skillCate);
			}
		});
		gv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions index dataChildContent directly, so the flattened child order
				// must match the header order the adapter is given.
				SkillCate skillCate = dataChildContent.get(position);
				doChoose(skillCate);
			}
		});
		gv_child.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Starts at 0, so an initial callback with first item 0 changes nothing; later work
			// runs only when the first visible cell actually moves.
			private int firstVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i("onScrollStateChanged", scrollState + "");
				// Both touch scrolling and flinging count as scrolling; only the idle state clears
				// the flag.
				isScroll = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (this.firstVisibleItem != firstVisibleItem) {
					Log.i("onScroll", firstVisibleItem + "");
					this.firstVisibleItem = firstVisibleItem;
					int numColumns = gv_child.getNumColumns();
					int index = 0;
					// each category takes a header row plus its items padded to full rows
					for (int i = 0; i < dataParent.size(); i++) {
						SkillCate skill = dataParent.get(i);
						int row = skill.getSub().size();
						if (row % numColumns != 0) {
							row += numColumns - row % numColumns;
						}
						index += row + numColumns;
						// Example with 3 columns and categories of 4 and 2 items: the first gives
						// 4 rounded up to 6, index 9, test 6; the second gives 3, index 15, test
						// 12. A first visible cell of 5 selects category 0, and 7 selects category
						// 1.
						if (index - numColumns >= firstVisibleItem) {
							setParentOn(skill);
							lv_parent.setSelection(i);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * The adapters keep these list references, so getData must fill the same lists in place rather
	 * than replace them.
	 */
	private void initData() {
		dataParent = new ArrayList<SkillCate>();
		adapterParent = new AdapterSkillParent(this, dataParent);
		lv_parent.setAdapter(adapterParent);
		dataChildHeader = new ArrayList<SkillCate>();
		dataChildContent = new ArrayList<SkillCate>();
		adapterChild = new AdapterSkillChild(this, dataChildHeader, dataChildContent);
		gv_child.setAdapter(adapterChild);
	}

	// 获取数据
	private void getData() {
		showProgressDialog();
		NetHelper.getInstance().getSkill(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				List<SkillCate> tempList = responseInfo.getSkillList();
				// Parents and headers hold the same objects, so setOn on one list is seen through
				// the other.
				dataParent.addAll(tempList);
				dataChildHeader.addAll(tempList);
				for (SkillCate temp : tempList) {
					dataChildContent.addAll(temp.getSub());
				}
				// Highlights the first category once data arrives; an empty response leaves
				// nothing highlighted.
				if (!dataParent.isEmpty()) {
					dataParent.get(0).setOn(true);
				}
				adapterParent.notifyDataSetChanged();
				adapterChild.notifyDataSetChanged();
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
	 * Sends the category as a Serializable under "skillCate", wrapped in a "bundle" extra, with
	 * RESULT_OK, then closes.
	 */
	private void doChoose(SkillCate skillCate) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("skillCate", skillCate);
		intent.putExtra("bundle", bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onSelected(int position) {
		Log.i("onSelected", position + "");
		SkillCate skill = (SkillCate) adapterParent.getItem(position);
		setParentOn(skill);
		int numColumns = gv_child.getNumColumns();
		int selection = 0;
		for (int i = 0; i < position; i++) {
			int row = dataParent.get(i).getSub().size();
			if (row % numColumns != 0) {
				row += numColumns - row % numColumns;
			}
			selection += row + numColumns;
		}
		Log.i("selection", selection + "");
		lv_parent.setSelection(position);
		// Skipped while the grid is moving, so a selection caused by scrolling does not yank the
		// grid back.
		if (!isScroll) {
			gv_child.setSelection(selection);
		}
	}

	private void setParentOn(SkillCate skill) {
		// Compares by identity, so only the passed object stays on even if other entries are equal
		// by value.
		for (SkillCate temp : dataParent) {
			if (temp != skill) {
				temp.setOn(false);
			}
		}
		skill.setOn(true);
		adapterParent.notifyDataSetChanged();
	}

}
