/*
 * Numeric password EditText limited to 6 characters that draws itself instead of its text: a
 * rounded outline split into 6 cells by lines, plus a filled dot in each cell already typed.
 * onDraw never calls super, so neither the text nor a cursor is painted.
 */
package com.lannonor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位支付密码输入框：画6个格子，已输入的位画圆点，不显示明文
 */
public class PasswordInputView extends EditText {

	private static final int LENGTH = 6;

	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public PasswordInputView(Context context) {
		this(context, null);
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.LTGRAY);
		dotPaint.setColor(Color.BLACK);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke width keeps the whole outline inside the view, and each
		// cell is the remaining width divided by 6.
		float half = borderPaint.getStrokeWidth() / 2;
		float cell = (getWidth() - half * 2) / LENGTH;
		float height = getHeight();
		rect.set(half, half, getWidth() - half, height - half);
		canvas.drawRoundRect(rect, half * 6, half * 6, borderPaint);
		for (int i = 1; i < LENGTH; i++) {
			canvas.drawLine(half + cell * i, 0, half + cell * i, height, borderPaint);
		}
		int count = getText() == null ? 0 : getText().length();
		// Dot radius is one eighth of the smaller of cell width and view height, and dot i is
		// centred in cell i.
		float radius = Math.min(cell, height) / 8;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(half + cell * i + cell / 2, height / 2, radius, dotPaint);
		}
	}
}
