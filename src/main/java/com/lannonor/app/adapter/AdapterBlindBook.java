/*
 * Binds books to list rows showing the name, the author, a completion percentage and the cover,
 * which the shared image loader loads. Recycled rows get every field rewritten from the book at
 * their new position, so text from the row's previous book does not remain.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.data.Book;

import java.util.List;

/**
 * 盲人读书: a book with its cover, author and how much of it has been read in.
 */
public class AdapterBlindBook extends BaseAdapter {

	private Context context;
	private List<Book> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterBlindBook(Context context, List<Book> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Book getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows build their holder once and store it in the tag; recycled rows fetch it back
		// instead of searching the views again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_blind_book, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Book temp = getItem(position);
		holder.tv_name.setText(temp.getName());
		holder.tv_author.setText(temp.getAuthor());
		// The completion number is appended as is, so a completion of 40 ends the label with
		// "40%".
		holder.tv_progress.setText("已完成" + temp.getCompletion() + "%");
		imageLoader.displayImage(temp.getCover(), holder.img_cover, BaseInfo.options);
		return convertView;
	}

	/**
	 * Holds the four views of one row, found once when the row is inflated.
	 */
	private class ViewHolder {
		ImageView img_cover;
		TextView tv_name;
		TextView tv_author;
		TextView tv_progress;

		ViewHolder(View view) {
			img_cover = (ImageView) view.findViewById(R.id.img_cover);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_author = (TextView) view.findViewById(R.id.tv_author);
			tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		}
	}
}
