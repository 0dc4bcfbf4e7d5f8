/*
 * Provides the page view for a banner showing one MFile per page. createView inflates the page and
 * obtains the BitmapHelper instance. UpdateUI then loads the image into the page and makes a tap
 * open the file through the BaseActivity context. Since the image view and loader are fields set
 * in createView, createView must run before UpdateUI.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lannonor.app.R;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.BitmapHelper;
import com.lannonor.app.data.MFile;
import com.lannonor.app.view.convenientbanner.CBPageAdapter;

import java.util.List;

/**
 * 轮播图片适配器
 */
public class AdapterCBPhotoUserInfo2 implements
        CBPageAdapter.Holder<MFile> {

    private ImageView img_img;
    private List<MFile> dataList;
    private View view;

    private BitmapUtils bitmapUtils;

    public AdapterCBPhotoUserInfo2(List<MFile> dataList) {
        this.dataList = dataList;
    }

    @Override
    public View createView(Context ctx) {
        // bitmapUtils is assigned only here, and UpdateUI uses it.
        bitmapUtils = BitmapHelper.getInstance(ctx);
        view = View.inflate(ctx, R.layout.item_user_info_cb_photo, null);
        img_img = (ImageView) view.findViewById(R.id.img_img);
        return view;
    }

    @Override
    public void UpdateUI(final Context ctx, int position, final MFile data) {
        String url = data.getUrl();
        // For video URLs, a screenshot is shown instead. This call passes no frame offset.
        if (url.contains("/video/")) url = BaseUtils.getVideoScreenshot(url);
        bitmapUtils.display(img_img, url);

        // The context passed in must be a BaseActivity for the tap to work.
        img_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //阅览视频
                ((BaseActivity) ctx).doViewVideo(data);
            }
        });
    }
}
