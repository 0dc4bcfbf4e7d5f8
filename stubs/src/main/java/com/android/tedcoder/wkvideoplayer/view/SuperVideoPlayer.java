// Stand-in for wkvideoplayer's SuperVideoPlayer: does not decode video, so it has no position to
// seek to. It shows the selected video's selected format, a close button (onCloseVideo) and a
// full-screen button (onSwitchPageType);
// a load with no format to play ends at once (onPlayFinish).
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.model.Video;

import java.util.ArrayList;

public class SuperVideoPlayer extends FrameLayout {
	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}

	private final TextView tvTitle, btnClose, btnSwitch;
	private VideoPlayCallbackImpl callback;
	private ArrayList<Video> videos = new ArrayList<Video>();
	private boolean playing;

	public SuperVideoPlayer(Context context) {
		this(context, null);
	}

	public SuperVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		tvTitle = addText("", Gravity.CENTER);
		btnClose = addText("关闭", Gravity.TOP | Gravity.LEFT);
		btnSwitch = addText("全屏", Gravity.BOTTOM | Gravity.RIGHT);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onCloseVideo();
			}
		});
		btnSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onSwitchPageType();
			}
		});
	}

	private TextView addText(String text, int gravity) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(24, 24, 24, 24);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return tv;
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
		this.callback = callback;
	}

	public void loadMultipleVideo(ArrayList<Video> videos, int videoIndex, int urlIndex, int seekTime) {
		this.videos = videos;
		playing = videoIndex < videos.size() && urlIndex < videos.get(videoIndex).getVideoUrl().size();
		if (playing) {
			tvTitle.setText(videos.get(videoIndex).getVideoUrl().get(urlIndex).getFormatName() + "\n"
					+ videos.get(videoIndex).getVideoUrl().get(urlIndex).getFormatUrl());
		} else {
			tvTitle.setText("");
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null)
						callback.onPlayFinish();
				}
			});
		}
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	public void setPageType(MediaController.PageType pageType) {
		btnSwitch.setText(pageType == MediaController.PageType.EXPAND ? "退出全屏" : "全屏");
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Only clears the flag that isPlaying reads, whereas the library's player also stops its video
	 * view here.
	 */
	public void stopPlay() {
		playing = false;
	}
}
