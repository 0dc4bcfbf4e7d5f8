/*
 * Extends the support library's pull-to-refresh layout with pull-up loading. dispatchTouchEvent
 * records the finger's Y on down; on up, after an upward move beyond the touch slop, it checks
 * canLoad, shows the footer and calls the OnLoadListener. The loading flag blocks further loads
 * until setLoading(false) clears it. Mode decides the directions: refresh is enabled only for
 * PULL_FROM_START and BOTH, loading only for PULL_FROM_END and BOTH.
 */
package com.lannonor.app.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新(支持库SwipeRefreshLayout)加上拉加载更多：列表滑到底后继续上拉松手时回调OnLoadListener，
 * ListView底部显示"正在加载..."直到setLoading(false)。OnRefreshListener沿用支持库的接口。
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	private Mode mode = Mode.PULL_FROM_START;
	private OnLoadListener onLoadListener;
	private boolean loadNoFull;
	private boolean loading;
	private float downY;
	private int touchSlop;
	private TextView footer;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The minimum finger travel, in pixels, that counts as a drag rather than a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		// Disabling the base layout turns off only pull-to-refresh; canLoad gates pull-up loading
		// on its own.
		setEnabled(mode == Mode.BOTH || mode == Mode.PULL_FROM_START);
	}

	/**
	 * true：列表不满一屏时也可上拉加载
	 */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		View target = getTarget();
		// The footer exists only for a ListView target; for any other content only the flag
		// changes.
		if (!(target instanceof ListView)) return;
		ListView lv = (ListView) target;
		if (loading) {
			if (footer == null) {
				footer = new TextView(getContext());
				int pad = (int) (12 * getResources().getDisplayMetrics().density);
				footer.setPadding(pad, pad, pad, pad);
				footer.setGravity(Gravity.CENTER);
				footer.setText("正在加载...");
			}
			// Removing first keeps repeated setLoading(true) calls from stacking footers. The
			// footer is added as not selectable.
			lv.removeFooterView(footer);
			lv.addFooterView(footer, null, false);
		} else if (footer != null) {
			lv.removeFooterView(footer);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// downY minus the up Y is positive when the finger moved up; for example, 800 to
				// 700 gives 100 px.
				if (downY - ev.getY() > touchSlop && canLoad()) {
					setLoading(true);
					onLoadListener.onLoad();
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canLoad() {
		if (onLoadListener == null || loading || isRefreshing()
				|| !(mode == Mode.BOTH || mode == Mode.PULL_FROM_END)) {
			return false;
		}
		View target = getTarget();
		// canScrollVertically(1) stays true while content remains below, so loading waits for the
		// bottom.
		if (target == null || target.canScrollVertically(1)) return false;
		if (target instanceof AbsListView && ((AbsListView) target).getCount() == 0) return false;
		// 不满一屏(没有可上滚的内容)时，只有loadNoFull才加载
		return loadNoFull || target.canScrollVertically(-1);
	}

	/**
	 * 内容View：除支持库的刷新圆圈外的第一个子View
	 */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof ImageView)) return child;
		}
		return null;
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
