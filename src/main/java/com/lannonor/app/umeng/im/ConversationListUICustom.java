/*
 * Replaces the conversation list's default title bar with an inflated layout whose left text view
 * shows a 16dp back icon and closes the hosting activity when tapped, and whose title shows a
 * fixed string. getCustomConversationListTitle stores the fragment's activity first, because
 * findView and the click listener both read it. It then binds the views, attaches the listener and
 * sets the title, and each step uses fields filled by the step before.
 */
package com.lannonor.app.umeng.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.lannonor.app.R;
import com.lannonor.app.utils.SizeUtils;

/**
 * 注意： ConversationListUICustom 需要使用 IMConversationListUI.class 类
 * @see com.alibaba.mobileim.aop.custom.IMConversationListUI
 */
public class ConversationListUICustom extends IMConversationListUI {
	/**
	 * Overwritten on every title creation, so the back listener finishes whichever activity the
	 * latest call stored.
	 */
	private Activity activity;
	private TextView left_1,tv_title;
	private String title;
	
	/**
	 * 插拔类构造函数，必须有一个参数
	 * @param pointcut  
	 */
	public ConversationListUICustom(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * 自定义会话列表界面标题栏
	 */
	@Override
	public View getCustomConversationListTitle(Fragment fragment,Context context, LayoutInflater inflater) {
		activity = fragment.getActivity();
		View titleView = View.inflate(context,R.layout.layout_title, null);
		findView(titleView);
		setClick();
		initData();
		return titleView;
	}

	private void findView(View v){
		left_1 = (TextView)v.findViewById(R.id.left_1);
		tv_title = (TextView)v.findViewById(R.id.tv_title);
		
		Drawable img_back = activity.getResources().getDrawable(R.drawable.icon_back);
		// The bounds are required because setCompoundDrawables draws nothing for a drawable that
		// has no bounds, which makes the icon a 16dp by 16dp square.
		img_back.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
		left_1.setCompoundDrawables(img_back, null, null, null);
		left_1.setVisibility(View.VISIBLE);
	}
	
	private void setClick(){
		left_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole host activity, not only the conversation fragment.
				activity.finish();
			}
		});
	}
	
	private void initData(){
		title = "最近联系人";
		tv_title.setText(title);
	}
	
	
}
