/*
 * ListView that keeps the current section's header row drawn over the top of the list. The
 * constructor installs an internal scroll listener that forwards events to any listener set
 * through setOnScrollListener, then calls updatePinned. updatePinned finds the header at or above
 * the first visible row, binds and lays out a private copy of it, and works out how far the next
 * header pushes it up. dispatchDraw paints that copy over the children. Only adapters implementing
 * PinnedSectionListAdapter get pinning.
 */
package com.lannonor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：适配器标明哪些viewType是分组行，当前分组行滚出顶部后固定画在顶部，
 * 下一个分组行到来时把它顶上去。
 */
public class PinnedSectionListView extends ListView {

	private OnScrollListener userScrollListener;
	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedOffset;

	public PinnedSectionListView(Context context) {
		this(context, null);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				updatePinned(firstVisibleItem, visibleItemCount);
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener instead of replacing the internal one, so pinning keeps
		// running.
		userScrollListener = l;
	}

	/**
	 * The cast holds because updatePinned checks for PinnedSectionListAdapter before calling this.
	 */
	private boolean isPinned(ListAdapter adapter, int position) {
		return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	private void updatePinned(int first, int visibleCount) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter) || visibleCount == 0 || first >= adapter.getCount()) {
			pinnedPosition = -1;
			return;
		}
		// Walks back from the first visible row to the header of the section it belongs to.
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) section--;
		// 分组行本身完整显示在顶部时不用固定
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			pinnedPosition = -1;
			invalidate();
			return;
		}
		// 每次重新绑定，数据变化后固定行也跟着变
		pinnedView = adapter.getView(section, pinnedView, this);
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
		pinnedPosition = section;
		pinnedOffset = 0;
		for (int i = 1; i < visibleCount && first + i < adapter.getCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				// When the next header's top is within the pinned view's height, the pinned view
				// is pushed up by the overlap: height 40 and next header at 25 give an offset of
				// −15.
				if (top < pinnedView.getHeight()) pinnedOffset = top - pinnedView.getHeight();
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedPosition >= 0 && pinnedView != null) {
			int save = canvas.save();
			// Drawn after the children, at the list's padding, shifted by the push-up offset.
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			pinnedView.draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}
}
