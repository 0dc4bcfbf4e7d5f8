/*
 * Pages through a list of MFile photos and videos. instantiateItem inflates a fresh page for every
 * position, and destroyItem removes it. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page. Each page's delete button and play icon therefore
 * follow the file's current isShowDel flag. For a video, recognized by "/video/" in its URL, the
 * page loads a screenshot frame. Delete taps go to the context when it implements
 * OnDeleteListener, and image taps ask the BaseActivity context to view the file.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.MFile;
import com.lannonor.app.interfaces.OnDeleteListener;

import java.util.List;

public class AdapterCBPhotoUserInfo extends PagerAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private List<MFile> data;
    private OnDeleteListener delListener;

    public AdapterCBPhotoUserInfo(Context context, List<MFile> data)
    {
        this.context = context;
        this.data = data;

        // If the context does not implement OnDeleteListener, delListener stays null and delete
        // taps are ignored.
        if (context instanceof  OnDeleteListener)
        {
            delListener = (OnDeleteListener) context;
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the root view that instantiateItem returns.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every existing page as gone, so the pager re-instantiates all of them after a
        // data change.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MFile file = data.get(position);
        View view_root = View.inflate(context, R.layout.item_user_info_cb_photo, null);
        ImageView img_img = (ImageView) view_root.findViewById(R.id.img_img);
        ImageView img_play = (ImageView) view_root.findViewById(R.id.img_play);
        View layout_del = view_root.findViewById(R.id.layout_del);
        layout_del.setVisibility(file.isShowDel() ? View.VISIBLE : View.GONE);

        String url = file.getUrl();
        //视频
        float duration = file.getDuration();
        int offset = 0;
        // Chooses the screenshot time. Durations over 7 use 7; shorter ones use half, truncated.
        // For example, 5 gives 2 and 0.9 gives 0.
        if (duration > 7) {
            offset = 7;

        } else {
            offset = (int) (duration / 2);

        }

        if (url.contains("/video/")) {
            url = BaseUtils.getVideoScreenshot(url, offset);
            // In delete mode the play icon is hidden even for videos.
            img_play.setVisibility(file.isShowDel() ? View.GONE : View.VISIBLE);
        } else {
            img_play.setVisibility(View.GONE);
        }
        imageLoader.displayImage(url, img_img, BaseInfo.options);

        layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delListener != null)delListener.onDeltet(file);
            }
        });

        // Every page, photo or video, routes a tap to doViewVideo, so the context must be a
        // BaseActivity.
        img_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //阅览视频
                ((BaseActivity)context).doViewVideo(file);
            }
        });


        container.addView(view_root);
        return view_root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
