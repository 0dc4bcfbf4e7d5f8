package com.lannonor.app.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lannonor.app.view.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及上下各两项，上下拖动、快速滑动或点击某行改变当前项。
 */
public class WheelView extends LinearLayout {

	private static final int HALF_VISIBLE = 2;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private GestureDetector gesture;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 每1000px/s多滚一项
				scrollItems((int) (-velocityY / 1000));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						scrollItems(i - HALF_VISIBLE);
						break;
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// 当前项保持原下标，新数据较少时可能越界（调用方据此提示重新选择）
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 越界的index被忽略。
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void scrollItems(int steps) {
		if (steps == 0 || getCount() == 0) return;
		setCurrentItem(Math.max(0, Math.min(getCount() - 1, currentItem + steps)));
	}

	private void rebuild() {
		removeAllViews();
		int count = getCount();
		if (count == 0) return;
		for (int i = currentItem - HALF_VISIBLE; i <= currentItem + HALF_VISIBLE; i++) {
			boolean inRange = i >= 0 && i < count;
			// 两端用不可见的行占位，当前项始终在中间
			View view = viewAdapter.getItem(inRange ? i : 0, null, this);
			if (!inRange) view.setVisibility(View.INVISIBLE);
			view.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(view);
		}
	}

	private int rowHeight() {
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			return getChildAt(0).getHeight();
		}
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return super.onTouchEvent(event);
		gesture.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// 手指上移一行高度，当前项加一
				int h = rowHeight();
				int steps = (int) ((lastY - event.getY()) / h);
				if (steps != 0) {
					lastY -= steps * h;
					scrollItems(steps);
				}
				break;
			default:
				break;
		}
		return true;
	}
}
