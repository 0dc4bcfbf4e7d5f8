/*
 * Vertical layout of a content TextView over a toggle label; when the content runs past 4 lines it
 * is cut to 4 with an ellipsis and the label appears. A click on either view switches between
 * collapsed and full. setText marks the view for a line recount that onMeasure performs on the
 * next measure. The list variant reads and writes each row's collapsed state in a
 * SparseBooleanArray owned by the caller.
 */
package com.lannonor.app.view.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonor.app.R;

/**
 * 可展开文字：超过MAX_COLLAPSED_LINES行时收起，点击文字或"展开/收起"切换。
 * 列表中用setText(text, status, position)记住每行的展开状态。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_COLLAPSED_LINES = 4;

	private TextView tv_content;
	private TextView tv_expand;
	private boolean collapsed = true;
	/**
	 * Set by setText and onClick so the next onMeasure recounts lines; other measures skip that
	 * work.
	 */
	private boolean relayout;
	private SparseBooleanArray collapsedStatus;
	private int position;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tv_content = new TextView(context);
		tv_content.setEllipsize(TextUtils.TruncateAt.END);
		tv_content.setOnClickListener(this);
		addView(tv_content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv_expand = new TextView(context);
		tv_expand.setTextColor(getResources().getColor(R.color.main));
		tv_expand.setGravity(Gravity.END);
		tv_expand.setOnClickListener(this);
		addView(tv_expand, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv_expand.setVisibility(GONE);
	}

	public void setText(CharSequence text) {
		relayout = true;
		tv_content.setText(text);
		tv_expand.setText(collapsed ? "展开" : "收起");
		// Empty or null text hides the whole view.
		setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		requestLayout();
	}

	public void setText(String text, SparseBooleanArray collapsedStatus, int position) {
		this.collapsedStatus = collapsedStatus;
		this.position = position;
		// Rows with no stored state start collapsed.
		collapsed = collapsedStatus.get(position, true);
		setText(text);
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing while the text fits in 4 lines.
		if (tv_expand.getVisibility() != VISIBLE) return;
		collapsed = !collapsed;
		if (collapsedStatus != null) collapsedStatus.put(position, collapsed);
		tv_expand.setText(collapsed ? "展开" : "收起");
		relayout = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!relayout || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		relayout = false;
		// 先按全文量出行数，超出才显示开关
		tv_expand.setVisibility(GONE);
		tv_content.setMaxLines(Integer.MAX_VALUE);
		// The first pass measures the full text to get its true line count; only when that exceeds
		// 4 is the text clamped, if collapsed, and measured again with the toggle showing.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (tv_content.getLineCount() <= MAX_COLLAPSED_LINES) return;
		if (collapsed) tv_content.setMaxLines(MAX_COLLAPSED_LINES);
		tv_expand.setVisibility(VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
