/*
 * Shows popular schools as banners: a cover image sized to the screen width, the school name, a
 * visit count highlighted in yellow inside its caption, and a rank badge on the first three rows.
 * Rows are reused through a holder kept in each view's tag, and covers load through the shared
 * universal image loader.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.data.School;

import java.util.List;

/**
 * 热门学校Adapter
 */

public class AdapterSchoolHot extends BaseAdapter {

	private Context context;
	private List<School> data;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterSchoolHot(Context context, List<School> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_school_hot, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setView(position, holder);

		return convertView;
	}

	private void setView(int position, ViewHolder holder) {
		School temp = (School) getItem(position);
		holder.tv_title.setText(temp.getName());

		// The number's text is searched for inside the caption to place the span: with 128 visits
		// the caption is 共128人看过, indexOf gives 1, and the span covers positions 1 to 4.
		String stringNumber = temp.getCount_visits() + "";
		holder.tv_content.setText("共" + temp.getCount_visits() + "人看过");
		int star = holder.tv_content.getText().toString()
				.indexOf(stringNumber);

		SpannableStringBuilder builder = new SpannableStringBuilder(
				holder.tv_content.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.main_yellow));
		builder.setSpan(redSpan, star, stringNumber.length() + star,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_content.setText(builder);

		int imgId = 0;
		// Positions 0 to 2 get their rank badge; later rows keep imgId 0, so setImageResource
		// leaves no badge, which also clears one left on a reused view.
		switch (position) {
		case 0:
			imgId = R.drawable.icon_corner_top_left_1;
			break;
		case 1:
			imgId = R.drawable.icon_corner_top_left_2;
			break;
		case 2:
			imgId = R.drawable.icon_corner_top_left_3;
			break;

		default:
			break;
		}
		holder.img_corner.setImageResource(imgId);

		// Cover is loaded by URL into the banner image with the shared display options.
		imageLoader.displayImage(temp.getCover(), holder.img_bg,
				BaseInfo.options);
	}

	private class ViewHolder {

		ImageView img_bg, img_corner;
		TextView tv_title, tv_content;

		public ViewHolder(View view) {
			this.img_bg = (ImageView) view.findViewById(R.id.img_bg);
			this.img_corner = (ImageView) view.findViewById(R.id.img_corner);
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
			this.tv_content = (TextView) view.findViewById(R.id.tv_content);

			// The banner keeps a 640 by 186 ratio at screen width: a 720 pixel screen gives
			// 720*186/640 = 209 pixels high after integer division. The context must be a
			// BaseActivity for these casts.
			ViewGroup.LayoutParams params = img_bg.getLayoutParams();
			params.width = ((BaseActivity) context).getScreenWidth();
			params.height = ((BaseActivity) context).getScreenWidth() * 186
					/ 640;
			img_bg.setLayoutParams(params);
		}
	}

}
