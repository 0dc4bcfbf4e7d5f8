/*
 * Records a spoken reading of a chapter as one or more AMR segments, draws a live timeline while
 * recording, merges the segments for playback and uploads the result. Each record press starts a
 * new segment file, and each stop merges every segment so far into a fresh file in saveFile. While
 * recording, a handler tick every 100 ms reads the microphone level, adds one volume bar, extends
 * the time ruler and scrolls both strips. Upload first sends the merged file, then links the
 * returned file id to the chapter, and the screen closes only after both calls succeed.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Chapter;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.interfaces.OnLoadingListener;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.RollHorizontalScrollView;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 为盲童读书
 */
public class ActivityBlindBookRecord extends BaseActivity{

	// 播放语音媒体
	private MediaPlayer player;
	// 录音媒体
	private MediaRecorder mMediaRecorder;
	/**
	 * The segment currently being written by mMediaRecorder, with a new file per record press.
	 */
	private File recAudioFile;
	/**
	 * Merged output of all segments; it is replaced by a newly named file on every stop and is
	 * what playback and upload use.
	 */
	private File saveFile;
	/**
	 * Segments recorded since the screen opened or since the last delete, in recording order, as
	 * passed to the merge.
	 */
	private List<File> recAudioFileList;

	// 章节
	private Chapter chapter;

	// 时间单位像素长度
	private int timeSpaceLength;
	// 一半屏幕能容纳的单位时间数
	private int timeSpaceCountHalfScreen;
	// 音量宽度
	private int volumeWidth;

	// 一共几毫秒
	private long second;
	// 刷新时间间隔
	private static final long TIME_SPACEING = 100;
	// 一共等于单位秒时间间隔
	private int timeSpaceCount;

	// 是否录音
	private boolean isRec;
	// 是否播放
	private boolean isPlay;
	// 是否需要移动红线
	private boolean isNeedMoveLineRed;
	// 首次播放
	private boolean isPlayFirst;
	// 是否编辑过
	private boolean isEdit;

	// 头部是由三个部分组成
	private View headView;
	private View zoomView;
	private View contentView;

	private TextView left_1,right_1;
	private PullToZoomScrollViewEx sv;
	private RollHorizontalScrollView hsv_time;
	private RollHorizontalScrollView hsv_volume;
	private LinearLayout layout_time;
	private LinearLayout layout_volume;
	private View tv_volume_space;
	private View tv_line_red;

	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_action;
	private ImageView img_play;
	private ImageView img_delete;

	private static final int ICON_PAUSE = R.drawable.icon_pause;
	private static final int ICON_PLAY = R.drawable.icon_play;
	private static final int ICON_PLAY_ENABLE = R.drawable.icon_play_enable;
	private static final int HANDLER_VOLUME = 0x01;

	/**
	 * Drives the recording timeline: each tick reschedules itself only while mMediaRecorder is
	 * non-null, so stopRecorder ends the loop by nulling the recorder.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_VOLUME:
				if(mMediaRecorder != null) {
					// getMaxAmplitude returns the peak since the previous call, so each reading
					// covers one 100 ms interval.
					int vol = (mMediaRecorder.getMaxAmplitude() / 1);
					int db = 0;
					if (vol > 1){
						// Peaks of 1 or less give 0 dB and avoid log10 of zero; a peak of 1000
						// gives 20 * 3 = 60, which addVolume then uses directly as a bar height in
						// pixels.
						db = (int) (20 * Math.log10(vol));
					}
					Log.e("Volume", "音量" + vol + "分贝" + db);
					// second is never reset by stopping, so a later segment's timeline continues
					// from where the previous one ended; only deleteRec resets it.
					second += TIME_SPACEING;
					// Rounds elapsed time up to whole seconds, e.g. 1100 ms gives 2, while exactly
					// 2000 ms also gives 2.
					timeSpaceCount = second % 1000 == 0 ? (int) (second / 1000) : (int) (second / 1000 + 1);
					refreshViewData();
					addTime();
					addVolume(db);
					handler.sendEmptyMessageDelayed(HANDLER_VOLUME, TIME_SPACEING);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blind_book_record);

		setTitleText("为盲童读书");
		setLeft1Visibility(true);
		setRight1Visibility(true);

		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle!=null){
			chapter = (Chapter) bundle.getSerializable("chapter");
		}

		initView();
		setClick();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopRecorder also merges any recorded segments before the recorder is released.
		stopRecorder();
		stopRec();
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
		}
		if (player != null) {
			player.release();
		}
	}

	@Override
	public void onBackPressed() {
		doFinish();
	}

	// initView
	private void initView() {
		// The three parts are inflated detached and handed to the zoom scroll view, so their child
		// views must be looked up on these roots, not with findViewById on the activity.
		headView = View.inflate(this,R.layout.layout_activity_blind_book_media_head, null);
		zoomView = View.inflate(this,R.layout.layout_activity_blind_book_media_zoom, null);
		contentView = View.inflate(this,R.layout.layout_activity_blind_book_media_content, null);

		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_content = (TextView) contentView.findViewById(R.id.tv_content);

		left_1 = (TextView) getLeft1();
		right_1 = (TextView) getRight1();
		sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
		hsv_time = (RollHorizontalScrollView) findViewById(R.id.hsv_time);
		hsv_volume = (RollHorizontalScrollView) findViewById(R.id.hsv_volume);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_volume = (LinearLayout) findViewById(R.id.layout_volume);
		tv_volume_space = findViewById(R.id.tv_volume_space);
		tv_line_red = findViewById(R.id.tv_line_red);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_action = (TextView) findViewById(R.id.tv_action);
		img_play = (ImageView) findViewById(R.id.img_play);
		img_delete = (ImageView) findViewById(R.id.img_delete);

		ViewGroup.LayoutParams params = tv_volume_space.getLayoutParams();
		// The half-screen spacer lets the newest volume bar sit at the screen center when the
		// volume strip is scrolled to its end.
		params.width = getScreenWidth() / 2;
		tv_volume_space.setLayoutParams(params);

		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);

		// Measuring with unspecified specs gives the header's natural height, which is then fixed
		// as the header layout height.
		headView.measure(0,0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getScreenWidth(),headView.getMeasuredHeight());
		sv.setHeaderLayoutParams(layoutParams);
		sv.setParallax(false);

		player = new MediaPlayer();
	}

	// setClick
	private void setClick() {
		left_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinish();
			}
		});

		right_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUploadFile();
			}
		});

		tv_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRec) {
					stopRecorder();
				} else {
					startRecorder();
				}
			}
		});

		img_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback needs a merged file and is blocked while recording; after each new
				// merge isPlayFirst is true, so the player is reloaded from saveFile instead of
				// resuming the old source.
				if (saveFile != null) {
					if(!isRec){
						if (isPlay) {
							pauseRec();
						} else {
							if (isPlayFirst) {
								playRec(saveFile);
							} else {
								playRec();
							}
						}
					}
				}
			}
		});

		img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRec){
					showToastShort("录音时不能删除喔~");
				}else if(isPlay){
					showToastShort("播放时不能删除喔~");
				}else{
					// The empty check uses the segment list, so a screen with no recorded segment
					// since the last delete shows the nothing-to-delete message.
					if(recAudioFileList.size() == 0){
						showToastShort("没有可以删除的东西喔~");
					}else{
						showDialogTwoButton(ActivityBlindBookRecord.this, "确认删除当前录音", "取消", "确定", true, true,new OnDialogButtonClickListener() {
							@Override
							public void OnRightButtonClick(View v) {
								dismissDialog();
								deleteRec();
							}

							@Override
							public void OnLeftButtonClick(View v) {
								dismissDialog();
							}

							@Override
							public void OnCenterButtonClick(View v) {}
						});
					}
				}
			}
		});

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("MediaPlayer onCompletion","onCompletion");
				// Only the icon and flag change here; isPlayFirst stays false, so the next press
				// calls start again on the player already loaded with that file.
				setIsPlay(false);
			}
		});
	}

	// initData
	private void initData() {
		isPlayFirst = true;
		setIsRec(false);
		setIsPlay(false);
		refreshViewData();
		right_1.setText("提交");

		tv_title.setText(chapter.getName());
		tv_content.setText(chapter.getContent());

		recAudioFileList = new ArrayList<>();
		timeSpaceLength = SizeUtils.dpToPx(50);
		// Ceiling of half the screen width over one second's width: with a 1080 px screen and 150
		// px per second, 540 / 150 is 3 remainder 90, giving 4.
		timeSpaceCountHalfScreen = (getScreenWidth() / 2) % timeSpaceLength == 0 ? (getScreenWidth() / 2) / timeSpaceLength : (getScreenWidth() / 2) / timeSpaceLength + 1;
		volumeWidth = SizeUtils.dpToPx(5);
		creatTimeView();
	}

	private void creatTimeView(){
		// Builds labels for twice the half-screen count, so labels 0 through 7 in the example,
		// which fills the ruler before any scrolling.
		for (int i = 0; i < timeSpaceCountHalfScreen * 2; i++) {
			View view_time_space = View.inflate(this, R.layout.item_time_space, null);
			TextView tv_time = (TextView) view_time_space.findViewById(R.id.tv_time);
			tv_time.setText(BaseUtils.getTimeMS(i));
			layout_time.addView(view_time_space);
		}
		// A rebuilt ruler means the timeline starts over, so the red line must again walk from the
		// left edge toward the center.
		isNeedMoveLineRed = true;
	}

	private void refreshViewData(){
		tv_time.setText(BaseUtils.getTimeMSMs(second));
	}

	// addTime
	private void addTime() {
		int countParent = layout_time.getChildCount();
		// Keeps at least half a screen of labels ahead of the current time: with 8 labels and a
		// half count of 4, reaching second 5 appends label 8. One label per tick is enough because
		// a tick adds only 100 ms.
		if (timeSpaceCount > countParent - timeSpaceCountHalfScreen) {
			View view_time_space = View.inflate(this, R.layout.item_time_space, null);
			TextView tv_time = (TextView) view_time_space.findViewById(R.id.tv_time);
			tv_time.setText(BaseUtils.getTimeMS(layout_time.getChildCount()));
			layout_time.addView(view_time_space);
		}
	}

	// addVolume
	private void addVolume(int vol) {
		View view_volume = View.inflate(this, R.layout.item_volume_line, null);
		TextView tv_volume_1 = (TextView) view_volume.findViewById(R.id.tv_volume_1);
		TextView tv_volume_2 = (TextView) view_volume.findViewById(R.id.tv_volume_2);
		// Each bar is a 5 dp wide, 80 dp tall cell; the outer part is db pixels high and the inner
		// part half of that.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(volumeWidth, SizeUtils.dpToPx(80));
		view_volume.setLayoutParams(params);
		params = tv_volume_1.getLayoutParams();
		params.height = vol;
		tv_volume_1.setLayoutParams(params);
		params = tv_volume_2.getLayoutParams();
		params.height = vol / 2;
		tv_volume_2.setLayoutParams(params);
		// Inserting before the last child keeps the half-screen spacer at the end of the volume
		// strip, which deleteRec also relies on by keeping one child.
		layout_volume.addView(view_volume, layout_volume.getChildCount() - 1);
		if(isNeedMoveLineRed){
			FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) tv_line_red.getLayoutParams();
			lineParams.setMargins(lineParams.leftMargin + volumeWidth, 0, 0, 0);
			tv_line_red.setLayoutParams(lineParams);
			// Once the line reaches the screen center it stops moving and the ruler scrolls
			// instead, keeping the current time under the line.
			if(lineParams.leftMargin >= getScreenWidth() / 2){
				isNeedMoveLineRed = false;
			}
		}else{
			double s = second / 1000.0;
			// Scrolls so the current time's position sits at the center: at 3.0 s the time point
			// is dpToPx(150) px in, minus half the screen width.
			hsv_time.smoothScrollTo(SizeUtils.dpToPx((int)(50.0 * s)) - getScreenWidth() / 2, 0);
		}
		// Targets a point past the strip's measured width, which scrolls the strip as far right as
		// it can go so the newest bar stays in view.
		hsv_volume.smoothScrollTo(layout_volume.getMeasuredWidth() + volumeWidth + tv_volume_space.getMeasuredWidth(), 0);
	}

	// setIsRec
	private void setIsRec(boolean isRec) {
		this.isRec = isRec;
		if(isRec){
			tv_action.setText("暂停");
		}else{
			tv_action.setText("录制");
		}
		// While recording, the play button shows the disabled icon, matching the click handler
		// that ignores presses during recording.
		img_play.setImageResource(isRec ? ICON_PLAY_ENABLE : ICON_PLAY);
	}

	// setIsPlay
	private void setIsPlay(boolean isPlay) {
		this.isPlay = isPlay;
		if (this.isPlay) {
			isPlayFirst = false;
		}
		img_play.setImageResource(isPlay ? ICON_PAUSE : ICON_PLAY);
	}

	/**
	 * 开始录音
	 */
	private void startRecorder() {
		Log.e("startRecorder","startRecorder");
		try {
			mMediaRecorder = new MediaRecorder();
			// Segment names come from the current time in milliseconds, and the file joins the
			// list before prepare so a failure below can remove it again.
			recAudioFile = new File(BaseInfo.savePath,System.currentTimeMillis() + ".amr");
			recAudioFileList.add(recAudioFile);
			mMediaRecorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			setIsRec(true);
			// Clearing pending ticks first keeps a single timeline loop when recording restarts
			// quickly.
			handler.removeMessages(HANDLER_VOLUME);
			handler.sendEmptyMessageDelayed(HANDLER_VOLUME, TIME_SPACEING);
		} catch (Exception e) {
			e.printStackTrace();
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			recAudioFileList.remove(recAudioFile);
			showToastShort("请检查录音权限是否已经开启!");
		}
	}

	/**
	 * 停止录音
	 */
	private void stopRecorder() {
		Log.e("stopRecorder","stopRecorder");
		if(mMediaRecorder != null){
			setIsRec(false);
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
				// e.g. when stopped right after start; that segment is then left out of the merge.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				recAudioFileList.remove(recAudioFile);
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			// Forces the next play press to load the newly merged file rather than resume the
			// previous one.
			isPlayFirst = true;
			saveFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".amr");
			BaseUtils.uniteAMRFile(this, recAudioFileList, saveFile.getAbsolutePath(),new OnLoadingListener() {
				@Override
				public void onStart(Object result) {
					Log.e("onStart",result.toString());
					ActivityBlindBookRecord.this.showProgressDialog(false,false);
				}

				@Override
				public void onSuccess(Object result) {
					Log.e("onSuccess",result.toString());
					// The merge result replaces saveFile, so playback and upload use the file the
					// merge reports.
					saveFile = (File) result;
					dismissProgressDialog();
				}

				@Override
				public void onFail(Object result) {
					Log.e("onFail",result.toString());
					dismissProgressDialog();
				}

				@Override
				public void onLoading(Object result) {
					Log.e("onLoading",result.toString());
				}
			});
		}
	}

	/*
	* 播放录音
	*/
	private void playRec(File recFile) {
		if(recFile != null && recFile.exists()){
			Log.e("playRec",recFile.getAbsolutePath());
			try {
				// reset lets the same player take a new data source after earlier playback;
				// prepare runs synchronously before start. Any exception only logs and leaves the
				// play state unchanged.
				player.reset();
				player.setDataSource(recFile.getAbsolutePath());
				player.prepare();
				playRec();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	* 播放录音
	*/
	private void playRec() {
		Log.e("playRec","playRec");
		player.start();
		setIsPlay(true);
	}

	/*
	 * 暂停播放
	 */
	private void pauseRec() {
		Log.e("pauseRec","pauseRec");
		if(player != null){
			setIsPlay(false);
			player.pause();
		}
	}

	/*
	* 停止播放
	*/
	private void stopRec() {
		Log.e("stopRec","stopRec");
		if(player != null){
			setIsPlay(false);
			// Marks playback stopped before stopping the player, so the icon resets even when no
			// file was loaded.
			player.stop();
		}
	}

	private void deleteRec(){
		// Clears the segment list and the merged file; the whole timeline (time, ruler, bars and
		// red line) is then reset to its initial state.
		recAudioFileList.clear();
		isPlayFirst = true;
		if(saveFile != null && saveFile.exists()){
			saveFile.delete();
		}
		second = 0;
		timeSpaceCount = 0;
		// Removes bars from just before the last child until only the trailing spacer remains.
		while(layout_volume.getChildCount() > 1){
			layout_volume.removeViewAt(layout_volume.getChildCount() - 2);
		}
		layout_time.removeAllViews();
		creatTimeView();
		FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) tv_line_red.getLayoutParams();
		lineParams.setMargins(0, 0, 0, 0);
		tv_line_red.setLayoutParams(lineParams);
		refreshViewData();
		showToastShort("删除成功~");
	}

	// 提交
	private void doUploadFile(){
		// Upload is a two-step chain: the merged file is sent first, and its returned id is passed
		// to doUpdateRec to attach it to the chapter.
		if(isRec){
			showToastShort("录音中无法提交喔~");
		}else{
			if(saveFile != null && saveFile.exists()){
				showProgressDialog("正在准备上传文件...",false,false);
				NetHelper.getInstance().doUploadFile(saveFile,new NetRequestCallBack() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onLoading(long count, long current, float ratio, boolean isUploading) {
						super.onLoading(count, current, ratio, isUploading);
						// ratio is a fraction, so 0.456 shows 45%; at 100% the upload is done and
						// the dialog switches to the server-transcoding message until doUpdateRec
						// answers.
						int prog = (int) (ratio * 100);
						if(prog >= 0){
							String tips = "上传中\n" + prog + "%";
							if(prog >= 100){
								tips = "服务器转码中~";
							}
							showProgressDialog(tips,false,false);
						}
					}

					@Override
					public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
						// The progress dialog stays open here because doUpdateRec dismisses it
						// when the second request ends.
						String file_id = responseInfo.getDataObj().optString("id");
						doUpdateRec(file_id);
					}

					@Override
					public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
						dismissProgressDialog();
						showToastShort(responseInfo.getMessage());
					}

					@Override
					public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
						dismissProgressDialog();
						showToastShort(BaseInfo.net_error_tips);
					}
				});
			}else{
				showToastShort("还没有录音喔~");
			}
		}
	}

	// doUpdateRec
	private void doUpdateRec(String file_id){
		// Links the uploaded file id to this chapter's id; on success the progress dialog closes
		// and the screen finishes, while on error or failure the user stays on the screen with a
		// message.
		NetHelper.getInstance().doUpdateBookRec(chapter.getId(),file_id,new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
			}
		});
	}
	
	/**
	 * Leaving is refused while recording; otherwise isEdit reports whether any segment exists, and
	 * the dialog's right button starts the upload while the left one closes without saving.
	 */
	private void doFinish() {
		if (isRec) {
			showToastShort("请先暂停录音");
		} else {
			isEdit = recAudioFileList.size() != 0;
			finishSave(isEdit, new OnDialogButtonClickListener() {
				@Override
				public void OnRightButtonClick(View v) {
					// 保存
					doUploadFile();
				}

				@Override
				public void OnLeftButtonClick(View v) {
					// 不保存
					finish();
				}

				@Override
				public void OnCenterButtonClick(View v) {
				}
			});
		}
	}

}
