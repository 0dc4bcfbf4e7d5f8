/*
 * Draws a progress line with the time text riding on it: a thick main-coloured segment up to the
 * current position, then the text from BaseUtils.getTimeMS plus an optional suffix, then a thin
 * grey segment to the right edge. progress and max share the same unit, and every setter redraws.
 * The height comes from the text size plus padding.
 */
package com.lannonor.app.view.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lannonor.app.R;
import com.lannonor.app.base.utils.BaseUtils;

/**
 * 播放进度条：进度按秒计，已播放段、时间文字(mm:ss加后缀)、未播放段依次画在一行
 */
public class TimeProgressBar extends View {

	private int max = 100;
	private int progress;
	private String suffix = "";
	private Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public TimeProgressBar(Context context) {
		this(context, null);
	}

	public TimeProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
		int color = getResources().getColor(R.color.main);
		reachedPaint.setColor(color);
		reachedPaint.setStrokeWidth(2 * density);
		unreachedPaint.setColor(Color.parseColor("#cccccc"));
		unreachedPaint.setStrokeWidth(1 * density);
		textPaint.setColor(color);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setMax(int max) {
		// Ignores a non-positive max, which keeps the division in onDraw defined.
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		// Clamped to 0..max.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	/**
	 * null表示不要后缀
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix == null ? "" : suffix;
		invalidate();
	}

	private String getText() {
		return BaseUtils.getTimeMS(progress) + suffix;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText();
		float textWidth = textPaint.measureText(text);
		float offset = 3 * density;
		float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
		// The text's width and a gap on each side are removed from the track so the text always
		// fits: a 300 px track, 60 px text and 6 px gaps leave 228 px, so at half progress the
		// text starts 114 px in.
		float barWidth = right - left - textWidth - offset * 2;
		float cy = getHeight() / 2f;
		float textStart = left + barWidth * progress / max;
		// At zero progress no reached segment is drawn, and the text starts at the left padding
		// with no gap.
		if (textStart > left) {
			canvas.drawLine(left, cy, textStart, cy, reachedPaint);
			textStart += offset;
		}
		// Shifting the baseline by half the sum of descent and ascent centres the text vertically
		// on the line.
		canvas.drawText(text, textStart, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + offset;
		if (unreachedStart < right) {
			canvas.drawLine(unreachedStart, cy, right, cy, unreachedPaint);
		}
	}
}
