/*
 * Lays adapter items out as horizontal pages of colCount × rowCount equal cells and turns
 * horizontal drags into page changes. setAdapter registers an observer that rebuilds every child
 * through dataSetChanged, offering the old children as convertViews. onMeasure gives each child
 * one cell, and onLayout shifts page p right by p view widths, so paging is just scrollTo on this
 * view. Touches go through onInterceptTouchEvent to onTouchEvent, which drags scrollX and, on
 * release, picks a page for setCurrentItem. setCurrentItem animates with the Scroller stepped by
 * computeScroll, and scroll state and page changes are reported to the OnPageChangeListener.
 */
package com.lannonor.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格：适配器的项按colCount列×rowCount行排成一页一页，格子四周留8dp间距，
 * 左右滑动翻页；设了OnItemClickListener时点击格子回调它(parent为null)。
 */
public class DraggableGridViewPager extends ViewGroup {

	/**
	 * These values are passed to onPageScrollStateChanged, and setScrollState reports only real
	 * changes.
	 */
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;

	private int colCount = 2;
	private int rowCount = 2;
	private int gap;
	private ListAdapter adapter;
	/**
	 * Any change or invalidation of the adapter's data rebuilds all child views.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}

		@Override
		public void onInvalidated() {
			dataSetChanged();
		}
	};
	/**
	 * Holds a page index, not an item index, and setCurrentItem keeps it within
	 * 0..getPageCount()-1.
	 */
	private int currentItem;
	private int scrollState = SCROLL_STATE_IDLE;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * downX is where the gesture started and is used for the touch-slop test; lastX is the
	 * previous event's x and gives the per-move scroll delta.
	 */
	private float downX, lastX;
	private boolean dragging;
	private int touchSlop;
	private int minFlingVelocity;
	private OnPageChangeListener onPageChangeListener;
	private AdapterView.OnItemClickListener onItemClickListener;

	public DraggableGridViewPager(Context context) {
		this(context, null);
	}

	public DraggableGridViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableGridViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gap = (int) (8 * getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		// A fling must reach four times the platform minimum before it overrides the nearest-page
		// choice in onTouchEvent.
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter first, so its later changes no longer rebuild this
		// view.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		dataSetChanged();
	}

	public void setColCount(int colCount) {
		// Keeps at least one column, so the divisions in getPageCount and itemWidth never divide
		// by zero; setRowCount does the same for rows.
		this.colCount = Math.max(1, colCount);
		pageCountChanged();
	}

	public void setRowCount(int rowCount) {
		this.rowCount = Math.max(1, rowCount);
		pageCountChanged();
	}

	public int getPageCount() {
		int count = adapter == null ? 0 : adapter.getCount();
		int perPage = colCount * rowCount;
		// Rounds up: 9 items at 2×2 = 4 per page gives (9 + 3) / 4 = 3 pages; no adapter or no
		// items gives 0.
		return (count + perPage - 1) / perPage;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		// Clamps the index to a real page; with 0 pages the min gives -1 and the max lifts it back
		// to 0.
		item = Math.max(0, Math.min(item, getPageCount() - 1));
		boolean changed = item != currentItem;
		currentItem = item;
		int dest = item * getWidth();
		// Animates only when the view has a width and there is distance to cover; otherwise it
		// jumps and goes idle at once.
		if (smoothScroll && getWidth() > 0 && dest != getScrollX()) {
			scroller.startScroll(getScrollX(), 0, dest - getScrollX(), 0, 300);
			setScrollState(SCROLL_STATE_SETTLING);
			invalidate();
		} else {
			scroller.abortAnimation();
			scrollTo(dest, 0);
			setScrollState(SCROLL_STATE_IDLE);
		}
		// onPageSelected fires only when the page index actually changed, after the scroll has
		// been started or done.
		if (changed && onPageChangeListener != null) onPageChangeListener.onPageSelected(item);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
		// Binds the listener to existing children; children built later get it in dataSetChanged.
		for (int i = 0; i < getChildCount(); i++) setItemClick(getChildAt(i), i);
	}

	/**
	 * 设置了OnItemClickListener时，点击格子回调它
	 */
	private void setItemClick(View child, final int position) {
		if (onItemClickListener == null) return;
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again at click time because setOnItemClickListener(null) leaves earlier
				// click handlers in place, and this check turns them into no-ops.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
				}
			}
		});
	}

	private void dataSetChanged() {
		// 旧的子View作为convertView交给适配器复用
		List<View> old = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) old.add(getChildAt(i));
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Child i is offered old child i as its convertView, so when the count is unchanged
			// each position can reuse its own view.
			View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
			setItemClick(child, i);
			addView(child);
		}
		pageCountChanged();
	}

	private void pageCountChanged() {
		// If the current page no longer exists, jumps without animation to the last page, or to
		// page 0 when nothing is left.
		if (currentItem > 0 && currentItem >= getPageCount()) {
			setCurrentItem(getPageCount() - 1, false);
		}
		requestLayout();
	}

	private void setScrollState(int state) {
		if (scrollState == state) return;
		scrollState = state;
		if (onPageChangeListener != null) onPageChangeListener.onPageScrollStateChanged(state);
	}

	private int itemWidth() {
		// Width left after padding and colCount + 1 gaps, one before each column and one after the
		// last, split evenly: 1080 px, no padding, 2 columns, 24 px gap gives (1080 − 72) / 2 =
		// 504.
		return Math.max(0, (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - gap * (colCount + 1)) / colCount);
	}

	private int itemHeight() {
		return Math.max(0, (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - gap * (rowCount + 1)) / rowCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The pager takes the size its parent offers, then forces every child to exactly one cell.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int w = MeasureSpec.makeMeasureSpec(itemWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(itemHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageWidth = r - l;
		int perPage = colCount * rowCount;
		int itemW = itemWidth(), itemH = itemHeight();
		for (int i = 0; i < getChildCount(); i++) {
			int page = i / perPage, index = i % perPage;
			// Each page is offset by a whole view width, so page p fills the view when scrollX = p
			// × width.
			int left = page * pageWidth + getPaddingLeft() + gap + (index % colCount) * (itemW + gap);
			int top = getPaddingTop() + gap + (index / colCount) * (itemH + gap);
			getChildAt(i).layout(left, top, left + itemW, top + itemH);
		}
		// Re-snaps to the current page after a layout, for example after a width change, unless a
		// drag or settle animation is moving scrollX.
		if (scroller.isFinished() && !dragging) scrollTo(currentItem * pageWidth, 0);
	}

	@Override
	public void computeScroll() {
		// Steps the settle animation started in setCurrentItem; once the Scroller finishes,
		// SETTLING falls back to IDLE.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		} else if (scrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int width = getWidth();
		if (onPageChangeListener != null && width > 0) {
			// position is the page at the left edge, and the offset is how much of the next page
			// shows: scrollX 1500 at width 1000 gives page 1, 0.5, 500 px.
			int position = l / width, offsetPixels = l % width;
			onPageChangeListener.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
		}
	}

	private void startDrag() {
		dragging = true;
		// Stops ancestors from taking the gesture once a horizontal drag has begun.
		if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragging = false;
				// A touch during a settle animation stops it and continues as a drag from where
				// the animation stopped.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
					startDrag();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
					lastX = ev.getX();
					startDrag();
				}
				break;
			default:
				break;
		}
		// Takes events from the children only once dragging, so taps still reach the cells.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is created on demand and recycled when the gesture ends.
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(x - downX) > touchSlop) startDrag();
				if (dragging) {
					// Moves by the finger delta, kept between the first and last page; moving the
					// finger left raises scrollX.
					int max = Math.max(0, (getPageCount() - 1) * getWidth());
					scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - x)), 0);
				}
				lastX = x;
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					float velocity = velocityTracker.getXVelocity();
					// The default target is the nearest page; a fast enough fling replaces it with
					// currentItem's neighbour in the fling direction, and setCurrentItem clamps
					// the result.
					int page = Math.round(getScrollX() / (float) Math.max(1, getWidth()));
					if (velocity < -minFlingVelocity) page = currentItem + 1;
					else if (velocity > minFlingVelocity) page = currentItem - 1;
					dragging = false;
					setCurrentItem(page, true);
				}
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// A cancelled drag settles back on the page that was current.
					setCurrentItem(currentItem, true);
				}
				recycleVelocityTracker();
				break;
			default:
				break;
		}
		// Consumes every event so the rest of the gesture keeps coming here.
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
