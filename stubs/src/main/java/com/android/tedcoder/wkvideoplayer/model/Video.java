// Stand-in for wkvideoplayer's Video: one video with its formats.
package com.android.tedcoder.wkvideoplayer.model;

import java.util.ArrayList;

public class Video {
	private ArrayList<VideoUrl> videoUrl = new ArrayList<VideoUrl>();

	public ArrayList<VideoUrl> getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(ArrayList<VideoUrl> videoUrl) {
		this.videoUrl = videoUrl;
	}
}
