package com.lannonor.app.im;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;

/**
 * A chat image message full size: the "photo" extra (local or remote Uri) in one ImageView built
 * here. A tap closes.
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setBackgroundColor(Color.BLACK);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(img);
		setTitleText("图片");
		setLeft1Visibility(true);

		Uri photo = getIntent().getParcelableExtra("photo");
		if (photo != null) {
			ImageLoader.getInstance().displayImage(photo.toString(), img, BaseInfo.options);
		}
	}
}
