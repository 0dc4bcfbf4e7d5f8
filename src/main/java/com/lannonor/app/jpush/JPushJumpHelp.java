/*
 * Turns a push payload into a screen launch: the JSON "go" field picks the target activity, and
 * each branch builds an Intent with that screen's extras and starts it at once. Values of "go"
 * that match no case start nothing.
 */
package com.lannonor.app.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannonor.app.activity.ActivityOrderList;
import com.lannonor.app.activity.ActivityReplyList;
import com.lannonor.app.activity.ActivityReportDetail;
import com.lannonor.app.data.User;

import org.json.JSONObject;

/**
 * 极光跳转处理
 * 
 *
 */
public class JPushJumpHelp {
	
	/**
	 * 执行跳转
	 * @param context
	 * @param object
	 */
	public static void doJump(Context context, JSONObject object) {
		// optString yields a non-null default when "go" is absent, so the switch does not throw
		// and simply matches no case.
		String go = object.optString("go");
		Intent intent;
		Bundle bundle;
		switch (go) {
		case "orders":
			intent = new Intent(context, ActivityOrderList.class);
			intent.putExtra("type", 0);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
			// Activity, such as a receiver handling the push.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case "orders.finished":
			// Only the id is filled in on this User, taken from "user_id"; the list opens with
			// type 1 and the rating extra set to true.
			User user = new User();
			user.setId(object.optString("user_id"));
			
			intent = new Intent(context, ActivityOrderList.class);
			intent.putExtra("type", 1);
			intent.putExtra("shoudJumpRating", true);
			intent.putExtra("user", user);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case "events":
			// 留言回复列表界面
			intent = new Intent(context, ActivityReplyList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		// "rob" and "points" fall through to the same screen, with "report_type" set to "fruit"
		// inside a nested Bundle stored under the key "bundle".
		case "rob":
		case "points":
			intent = new Intent(context, ActivityReportDetail.class);
			bundle = new Bundle();
			bundle.putString("report_type", "fruit");
			intent.putExtra("bundle", bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		}
	}

}
