// Stand-in for zhy AutoLayout's AutoUtils: scales a view tree's pixel sizes, given for a
// 720 px wide design, to the screen width.
package com.zhy.autolayout.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {
	public static final int DESIGN_WIDTH = 720;

	/** Sizes, margins, padding and text sizes of the view and its children; call once per view. */
	public static void autoSize(View view) {
		float scale = view.getResources().getDisplayMetrics().widthPixels / (float) DESIGN_WIDTH;
		scale(view, scale);
	}

	private static void scale(View view, float s) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			if (lp.width > 0)
				lp.width = Math.round(lp.width * s);
			if (lp.height > 0)
				lp.height = Math.round(lp.height * s);
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
				mp.setMargins(Math.round(mp.leftMargin * s), Math.round(mp.topMargin * s),
						Math.round(mp.rightMargin * s), Math.round(mp.bottomMargin * s));
			}
			view.setLayoutParams(lp);
		}
		view.setPadding(Math.round(view.getPaddingLeft() * s), Math.round(view.getPaddingTop() * s),
				Math.round(view.getPaddingRight() * s), Math.round(view.getPaddingBottom() * s));
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * s);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				scale(group.getChildAt(i), s);
		}
	}
}
