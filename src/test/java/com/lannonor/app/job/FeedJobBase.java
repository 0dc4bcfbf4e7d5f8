package com.lannonor.app.job;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.JobTestBase;

/** What the feed and topic job tests share: posts and replies on the server, list rows. */
abstract class FeedJobBase extends JobTestBase {
	int seq;

	/** A post kept by the server, as /feeds/publish keeps one. */
	JSONObject post(String uid, String body, boolean anonymous, String... topics) {
		JSONObject f = new JSONObject(true);
		f.put("id", "post" + (++seq));
		f.put("uid", uid);
		f.put("body", body);
		f.put("photos", new JSONArray());
		f.put("topic_ids", new JSONArray(java.util.Arrays.<Object>asList(topics)));
		f.put("anonymous", anonymous);
		f.put("datetime", "2020-01-01 10:" + (10 + seq));
		f.put("visits", 0);
		f.put("likers", new JSONArray());
		f.put("awarders", new JSONArray());
		f.put("replies", new JSONArray());
		server.store().feeds.add(0, f);
		return f;
	}

	/** The row on screen for a list position (the list is laid out first). */
	static View row(AbsListView lv, int position) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 720, 4000);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	JSONObject reply(JSONObject post, String uid, String to, String body) {
		JSONObject r = new JSONObject(true);
		r.put("reply_id", "reply" + (++seq));
		r.put("uid", uid);
		r.put("to_uid", to);
		r.put("body", body);
		r.put("datetime", "2020-01-02 10:" + (10 + seq));
		post.getJSONArray("replies").add(r);
		return r;
	}

	static int countRows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
