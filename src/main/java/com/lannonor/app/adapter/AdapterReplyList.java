package com.lannonor.app.adapter;

import android.content.Context;

import com.lannonor.app.R;
import com.lannonor.app.data.Reply;

import java.util.List;

/**
 * 回复我的, in AdapterReply's rows with item_reply_list: the replier, the reply, when, and the post
 * it answers.
 */
public class AdapterReplyList extends AdapterReply {

	public AdapterReplyList(Context context, List<Reply> data) {
		super(context, data, R.layout.item_reply_list);
	}
}
