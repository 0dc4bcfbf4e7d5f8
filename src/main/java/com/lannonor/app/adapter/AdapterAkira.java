/*
 * Fills item_akira rows from a list of Akira entries, showing each entry's user name, avatar and a
 * caption. The caption depends on the mode: chapters read in COUNT mode, likes received in PRAISE
 * mode. Rows are recycled through a ViewHolder stored in the row view's tag. getView records the
 * row's position in the holder, and setView fills in the views. The first three rows get a
 * numbered corner badge. setAkira_type changes the caption only for rows bound after the call.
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
import com.lannonor.app.data.Akira;
import com.lannonor.app.data.User;

import java.util.List;

public class AdapterAkira extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private List<Akira> data;
    private AKIRA_TYPE akira_type;

    public AdapterAkira(Context context, List<Akira> data, AKIRA_TYPE akira_type) {
        this.context = context;
        this.data = data;
        this.akira_type = akira_type;
    }

    public AdapterAkira(Context context, List<Akira> data)
    {
        // Without an explicit mode the captions show chapters read.
        this(context, data, AKIRA_TYPE.COUNT);
    }

    public AKIRA_TYPE getAkira_type() {
        return akira_type;
    }

    public void setAkira_type(AKIRA_TYPE akira_type) {
        this.akira_type = akira_type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a row in that case.
        return data == null ? 0 : data.size();
    }

    @Override
    public Akira getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_akira, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Marks which position the possibly recycled holder now shows.
        holder.setTag(position);
        setView(position, holder);
        return convertView;
    }

    private void setView(final int position, final ViewHolder holder) {
        Akira temp = getItem(position);
        User user = temp.getUser();
        holder.tv_name.setText(user.getName());
        String content = "";
        // For example, an entry with 12 chapters read shows "已读12节" in COUNT mode, and one with 5
        // likes shows "获赞5次" in PRAISE mode.
        switch (akira_type)
        {
            case COUNT: {
                content = "已读" + temp.getCount_chapters() + "节" ;
                break;
            }
            case PRAISE: {
                content = "获赞" + temp.getCount_likes()+ "次" ;
                break;
            }
        }
        holder.tv_content.setText(content);

        //设置角标
        int resId = 0;
        // Positions 0, 1 and 2 get badges 1, 2 and 3, and every later position keeps resId 0.
        // Passing 0 to setImageResource leaves the ImageView with no image, which clears any badge
        // left on a recycled row.
        switch (position) {
            case 0: {
                resId = R.drawable.icon_corner_top_left_1;
                break;
            }
            case 1: {
                resId = R.drawable.icon_corner_top_left_2;
                break;
            }
            case 2: {
                resId = R.drawable.icon_corner_top_left_3;
                break;
            }

        }

        holder.img_corner.setImageResource(resId);

        //设置头像
        imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(user.getAvatar()), holder.img_avatar, BaseInfo.options);
    }

    /**
     * Caches the row's views so they are looked up once per inflated row. tag holds the position
     * last bound.
     */
    private class ViewHolder {
        private Object tag;

        ImageView img_avatar; //头像
        ImageView img_corner; //角标
        TextView tv_name; //名字
        TextView tv_content;//内容


        ViewHolder(View v) {
            img_avatar = (ImageView) v.findViewById(R.id.img_avatar);
            img_corner = (ImageView) v.findViewById(R.id.img_corner);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    /**
     * Selects which count setView shows in each row's caption.
     */
    public enum AKIRA_TYPE {
        COUNT, PRAISE
    }
}
