/*
 * Binds event items to list rows through a view holder. Each row shows the name, the date range,
 * the address, the price with a currency suffix, the like count and a cover image. The cover URL
 * goes through BaseUtils.getPhotoZoomUrl240 before the shared image loader shows it with the
 * app-wide options.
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
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.Exercise;

import java.util.List;

/**
 * 活动: cover, name, dates, place, price and likes of each event.
 */
public class AdapterExercise extends BaseAdapter {

	private Context context;
	private List<Exercise> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterExercise(Context context, List<Exercise> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Exercise getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the holder lookup happen once per row view; recycled rows only rebind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_exercise, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Exercise temp = getItem(position);
		holder.tv_name.setText(temp.getName());
		// The two dates are joined as stored with no formatting; dates a and b appear as "a - b".
		holder.tv_time.setText(temp.getDate_from() + " - " + temp.getDate_to());
		holder.tv_address.setText(temp.getAddress());
		// The price is followed by the yuan character, so 30 shows as "30元".
		holder.tv_price.setText(temp.getPrice() + "元");
		// Concatenating with "" makes a String, so setText takes the text overload and never reads
		// the count as a resource id.
		holder.tv_count_praise.setText("" + temp.getCount_likes());
		imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(temp.getCover()), holder.img_cover, BaseInfo.options);
		return convertView;
	}

	/**
	 * Holds the six views of one row, found once when it is inflated.
	 */
	private class ViewHolder {
		ImageView img_cover;
		TextView tv_name;
		TextView tv_time;
		TextView tv_address;
		TextView tv_price;
		TextView tv_count_praise;

		ViewHolder(View view) {
			img_cover = (ImageView) view.findViewById(R.id.img_cover);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_count_praise = (TextView) view.findViewById(R.id.tv_count_praise);
		}
	}
}
