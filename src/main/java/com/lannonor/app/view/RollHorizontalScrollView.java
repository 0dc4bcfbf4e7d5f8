/*
 * Reports the horizontal scroll position to a listener, both during touch and during the fling
 * that follows. Every touch event reports the current scrollX. On finger-up, a Handler polls every
 * 5 ms and re-posts itself while scrollX keeps changing. lastScrollX is shared by the touch path
 * and the poller.
 */
package com.lannonor.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 滚动ScrollView
 * 
 *
 */
public class RollHorizontalScrollView extends HorizontalScrollView {
	
	private OnScrollListener onScrollListener;
	private int lastScrollX;//上次滑动的位置
	
	public RollHorizontalScrollView(Context context) {
		this(context, null);
	}

	public RollHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RollHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	// 手指放开时给handler发送一个延迟消息，开始跟踪惯性滚动
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// lastScrollX is refreshed only when a listener is set, which gives the poller its
			// baseline.
			lastScrollX = getScrollX();
			onScrollListener.onScroll(lastScrollX);
		}
				
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
			// Polling begins 5 ms after release to follow fling movement that continues with no
			// touch events.
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;
		}
		// The superclass still performs the actual scrolling and decides whether the event is
		// consumed.
		return super.onTouchEvent(ev);
	}


	/**
	 * 将当前scrollX与上次保存的lastScrollX比较，不相等说明仍在滚动，继续延迟检查；
	 * 每次都把当前位置回调给监听者。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollX = getScrollX();
			
			// The poller stops after two equal reads. Example: from a baseline of 300, the reads
			// 320 and then 320 report 320 twice and post nothing more.
			if(lastScrollX != scrollX){
				lastScrollX = scrollX;
				handler.sendMessageDelayed(handler.obtainMessage(),  5);
			}
			
			if(onScrollListener != null){
				onScrollListener.onScroll(scrollX);
			}
			
		};
	};
	
	/**
	 *滚动的回调接口 
	 */
	public interface OnScrollListener{
		/**
		 * 回调方法，返回滑动的X方向距离
		 * @param position
		 */
		public void onScroll(int position);
	}
	
}
