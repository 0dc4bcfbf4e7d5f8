/*
 * Plays one video full screen. onCreate reads an MFile and a start position from the launching
 * intent, looks up the SuperVideoPlayer, installs its callbacks and then builds a single Video
 * whose quality entries come from the file's URLs. The switch callback flips the requested
 * orientation, and onConfigurationChanged reacts to the rotation by setting or clearing the
 * fullscreen window flag and sizing the player to the screen. The order in onCreate matters:
 * initView must assign video_player before setClick and initData use it. initData needs mFile,
 * which stays null when no bundle was passed.
 */
package com.lannonor.app.base.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.lannonor.app.R;
import com.lannonor.app.data.MFile;

import java.util.ArrayList;

public class VideoActivity extends BaseActivity {

    private MFile mFile;
    /**
     * Defaults to 0 when the bundle has no seekTime key, and is passed unchanged as the last
     * argument of loadMultipleVideo.
     */
    private int seekTime;//播放点

    private SuperVideoPlayer video_player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setTitleBarVisibility(false);

        // Both extras come from a nested Bundle stored under the key "bundle", not from the
        // intent's own extras.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mFile = (MFile) bundle.getSerializable("mFile");
            seekTime = bundle.getInt("seekTime", 0);
        }

        initView();//初始化控件
        setClick();//视频播放的点击事件
        initData();//视频数据
    }


    @Override
    protected void onDestroy() {
        //销毁播放器
        video_player.stopPlay();
        super.onDestroy();
    }

    /**
     * 屏幕切换时，设置全屏或非全屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the activity's current resources rather than from
        // newConfig. Both branches set the player to the screen's current width and height in
        // pixels, so it fills the screen after rotating either way.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//切换为横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float f = DensityUtil.getWidthInPx(this);
            float h = DensityUtil.getHeightInPx(this);

            video_player.getLayoutParams().height = (int) h;
            video_player.getLayoutParams().width = (int) f;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//切换为竖屏
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Masks FLAG_FULLSCREEN out of the window attributes so the status bar comes back in
            // portrait.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            float f = DensityUtil.getWidthInPx(this);
            float h = DensityUtil.getHeightInPx(this);
            video_player.getLayoutParams().height = (int) h;
            video_player.getLayoutParams().width = (int) f;
        }
    }

    //初始化控件
    private void initView() {
        video_player = (SuperVideoPlayer) findViewById(R.id.video_player);
    }



    //视频播放的点击事件，关闭/切换全屏和非全屏
    private void setClick() {
        video_player.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallbackImpl() {
            @Override
            public void onCloseVideo() {
                video_player.stopPlay();
                finish();
            }

            @Override
            public void onSwitchPageType() {
                // Compares against the orientation this activity last requested, not the physical
                // one. Any value other than landscape, such as unspecified, leads to landscape
                // with EXPAND; after that, presses alternate with portrait and SHRINK.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    video_player.setPageType(MediaController.PageType.SHRINK);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    video_player.setPageType(MediaController.PageType.EXPAND);
                }
            }

            @Override
            public void onPlayFinish() {

            }
        });
    }

    //视频数据
    private void initData() {
        Video video_1 = new Video();
        ArrayList<VideoUrl> list_1 = new ArrayList<>();
        // Quality entries are added in the order 标清, 超清, 原画, and only for non-empty URLs. A file
        // with only getUrl set gives a one-entry list, and if all three are empty the list is
        // empty.
        String url = mFile.getUrl_320();
        if (!TextUtils.isEmpty(url)) {
            VideoUrl videoUrl = new VideoUrl();
            videoUrl.setFormatName("标清");
            videoUrl.setFormatUrl(url);
            list_1.add(videoUrl);
        }
        url = mFile.getUrl_640();
        if (!TextUtils.isEmpty(url)) {
            VideoUrl videoUrl = new VideoUrl();
            videoUrl.setFormatName("超清");
            videoUrl.setFormatUrl(url);
            list_1.add(videoUrl);
        }
        url = mFile.getUrl();
        if (!TextUtils.isEmpty(url)) {
            VideoUrl videoUrl = new VideoUrl();
            videoUrl.setFormatName("原画");
            videoUrl.setFormatUrl(url);
            list_1.add(videoUrl);
        }
        video_1.setVideoUrl(list_1);
        ArrayList<Video> videoArrayList = new ArrayList<>();
        videoArrayList.add(video_1);
        video_player.loadMultipleVideo(videoArrayList, 0, 0, seekTime);
    }

}
