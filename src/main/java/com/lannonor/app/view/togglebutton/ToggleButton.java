/*
 * Draws a pill-shaped switch: a rounded track in the app's main color when on, or light gray when
 * off, with a white knob at the right or left end. A click flips the state, redraws and notifies
 * the listener, while setToggleOn and setToggleOff only change the state and redraw.
 */
package com.lannonor.app.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lannonor.app.R;

/**
 * 开关按钮：点击切换开/关并回调OnToggleChanged；setToggleOn/Off只改状态不回调
 */
public class ToggleButton extends View {

	private boolean toggleOn;
	private OnToggleChanged listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private int onColor;
	private int offColor = Color.parseColor("#dadbda");

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onColor = getResources().getColor(R.color.main);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	public boolean performClick() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) listener.onToggle(toggleOn);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 by 30 dp; resolveSize lets an exact or smaller limit from the
		// parent win.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? onColor : offColor);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The track radius is half the height, so its ends are semicircles. The knob is inset by a
		// fifteenth of the height: a height of 60 gives radius 30 and a knob radius of 26.
		float inset = h / 15;
		canvas.drawCircle(toggleOn ? w - r : r, r, r - inset, paint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
