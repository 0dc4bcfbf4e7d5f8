/*
 * ScrollView whose single child stacks a header frame, with zoomView behind and headerView at its
 * bottom, above a content frame. Pulling down while at the top grows the header frame's layout
 * height by half the finger distance instead of scrolling, and releasing animates it back to
 * headerHeight over 200 ms. Zooming needs both a zoomView and a positive height from
 * setHeaderLayoutParams; otherwise touches go straight to ScrollView. With parallax on, scrolling
 * offsets the zoomView by half the scroll.
 */
package com.lannonor.app.view.pulltozoomscrollview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大ScrollView：顶部是头部区(底层zoomView，上层headerView)，下面是内容区。
 * 在顶部继续下拉时头部区变高、zoomView随之放大，松手弹回；setParallax(true)时上滑头部以半速移动。
 */
public class PullToZoomScrollViewEx extends ScrollView {

	private LinearLayout rootContainer;
	private FrameLayout headerContainer;
	private FrameLayout contentContainer;
	private View headerView;
	private View zoomView;
	private boolean parallax = true;
	private int headerHeight;
	/**
	 * The last touch y, used for move deltas; -1 means no gesture is in progress, so the first
	 * move sets it instead of jumping.
	 */
	private float lastY = -1;
	private ValueAnimator backAnimator;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootContainer = new LinearLayout(context);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rootContainer.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(rootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Disables the overscroll edge effect; pulling past the top grows the header instead.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setHeaderView(View headerView) {
		if (this.headerView != null) headerContainer.removeView(this.headerView);
		this.headerView = headerView;
		if (headerView != null) {
			headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	public void setZoomView(View zoomView) {
		if (this.zoomView != null) headerContainer.removeView(this.zoomView);
		this.zoomView = zoomView;
		if (zoomView != null) {
			// Index 0 puts the zoom view beneath the header view in the frame's drawing order.
			headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setScrollContentView(View contentView) {
		contentContainer.removeAllViews();
		if (contentView != null) {
			contentContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 固定头部区的尺寸，下拉放大以这个高度为起点
	 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// This height is the resting size that zoom starts from and returns to; a non-positive
		// value such as WRAP_CONTENT disables zoom in onTouchEvent.
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	public void setParallax(boolean parallax) {
		this.parallax = parallax;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (parallax && zoomView != null) {
			// Moving the zoom view at half speed as the page scrolls up gives the parallax; a
			// negative scroll counts as 0.
			zoomView.setTranslationY(Math.max(0, t) / 2f);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (zoomView == null || headerHeight <= 0) return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY < 0) lastY = ev.getY();
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				int current = headerContainer.getLayoutParams().height;
				// 在顶部下拉，或头部已放大时上推：改变头部高度(阻尼一半)而不滚动
				if (getScrollY() == 0 && (dy > 0 || current > headerHeight)) {
					// Applies half the finger movement and never goes below headerHeight: a 60 px
					// pull adds 30 px. Pushing up shrinks the header first, and once it is back at
					// headerHeight further upward moves scroll normally.
					setHeaderHeight(Math.max(headerHeight, current + (int) (dy / 2)));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// Any release with the header still enlarged springs it back and consumes the
				// event.
				if (headerContainer.getLayoutParams().height > headerHeight) {
					smoothBack();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}

	private void smoothBack() {
		// Cancels a running spring-back so two animators never set the height at once.
		if (backAnimator != null) backAnimator.cancel();
		backAnimator = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight).setDuration(200);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		backAnimator.start();
	}
}
