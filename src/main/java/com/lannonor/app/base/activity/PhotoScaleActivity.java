/*
 * Shows a full-screen, swipeable pager of images from the URLs passed in the intent, starting at a
 * given page. The title follows the current page through a page-change listener. Each page is a
 * fresh ImageView that the pager adds and removes through PhotoAdapter.
 */
package com.lannonor.app.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;

/**
 * Photo viewer: the "imgUrls" extra (String[]) as swipeable pages, opened at "position"
 * (BaseActivity.doViewPhoto). The title shows the page number; a tap on the photo closes.
 */
public class PhotoScaleActivity extends BaseActivity {

	private ViewPager vp_photo_scale;
	private String[] imgUrls;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_scale);
		setLeft1Visibility(true);
		imgUrls = getIntent().getStringArrayExtra("imgUrls");
		// A missing extra becomes an empty array, giving zero pages and an empty title instead of
		// a crash.
		if (imgUrls == null) {
			imgUrls = new String[0];
		}
		// doViewPhoto passes -1 when the url is not in the list; that opens the first photo.
		int position = getIntent().getIntExtra("position", 0);
		// Any out-of-range start page, including one on an empty array, falls back to 0.
		if (position < 0 || position >= imgUrls.length) {
			position = 0;
		}
		vp_photo_scale = (ViewPager) findViewById(R.id.vp_photo_scale);
		vp_photo_scale.setAdapter(new PhotoAdapter());
		vp_photo_scale.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshTitle(position);
			}
		});
		// When the start page is already current, as page 0 is, onPageSelected does not fire. The
		// title is therefore set directly as well.
		vp_photo_scale.setCurrentItem(position);
		refreshTitle(position);
	}

	private void refreshTitle(int position) {
		// The title is one-based: position 2 of 5 photos shows "3/5".
		setTitleText(imgUrls.length == 0 ? "" : (position + 1) + "/" + imgUrls.length);
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object instantiateItem returns is the page view itself, so a page is matched by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are created on demand and not reused; destroyItem removes them when the pager
			// drops them.
			ImageView img = new ImageView(PhotoScaleActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setBackgroundColor(Color.BLACK);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageLoader.displayImage(imgUrls[position], img, BaseInfo.options);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
