/*
 * Shows the audio chapters of one set of a book in a paged list and plays them one at a time with
 * a single MediaPlayer. Pull-to-refresh reloads page 1 and load-more asks for the page after
 * currentPageAudit. A list tap, previous or next sets chapterPlay and calls doPlay, which resets
 * the player and prepares it asynchronously. The prepared listener starts playback through
 * doReplay, which begins a once-a-second handler loop that moves the progress bar until pause,
 * completion or an error removes the message. refreshPlayState keeps each chapter's play flag in
 * line with chapterPlay.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterAudit;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Book;
import com.lannonor.app.data.Chapter;
import com.lannonor.app.interfaces.OnSelectListener;
import com.lannonor.app.view.numberprogressbar.TimeProgressBar;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音书音频集列表页面
 */
public class ActivityBlindBookAuditSetDetailList extends BaseActivity {

	private PtrFrameLayout layout_update_audit;
	private LoadMoreListViewContainer layout_load_audit;
	private ListView lv_audit;
	private View layout_previous;
	private View layout_action;
	private View layout_next;
	private TimeProgressBar bar_play;
	
	private AdapterAudit adapterAudit;

	/**
	 * Page of the last successful load; a failed load-more leaves it unchanged, so the next
	 * attempt asks for the same page again.
	 */
	private int currentPageAudit = 1;
	private List<Chapter> dataAudit;
	
	/**
	 * Background resources swapped on the action button: the play icon while stopped or paused,
	 * the pause icon while playing.
	 */
	private static final int ICON_ACTION_PLAY = R.drawable.icon_play_book;
	private static final int ICON_ACTION_PAUSE = R.drawable.icon_pause_book;
	
	private MediaPlayer player;
	
	/**
	 * Null before any selection and again after a chapter finishes, which makes previous and next
	 * both start from the first item.
	 */
	private Chapter chapterPlay;//当前正在播放的对象
	private Book book;
	private String set_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blind_book_audit_set_detail_list);
		setLeft1Visibility(true);
		
		// Expects the "bundle" extra to carry the Book under "book" and the set id under "set_id";
		// the book's name becomes the title.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle != null){
			book = (Book) bundle.getSerializable("book");
			set_id = bundle.getString("set_id");
		}
		setTitleText(book.getName());
		
		initView();
		setClick();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// doPause removes the pending progress messages before the player is released, so the
		// handler loop does not read a released player.
		doPause();
		if(player != null){
			player.release();
		}
	}
	
	private void initView(){
		layout_update_audit = (PtrFrameLayout) findViewById(R.id.layout_update_audit);
		layout_load_audit = (LoadMoreListViewContainer) findViewById(R.id.layout_load_audit);
		lv_audit = (ListView) findViewById(R.id.lv_audit);
		bar_play = (TimeProgressBar) findViewById(R.id.bar_play);
		
		layout_previous = findViewById(R.id.layout_previous);
		layout_action = findViewById(R.id.layout_action);
		layout_next = findViewById(R.id.layout_next);
		
		player = new MediaPlayer();
	}

	private void setClick() {
		layout_update_audit.setPtrHandler(new PtrDefaultHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefreshAudit();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh is allowed only when the list cannot scroll further up, that is
				// when its top is showing.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_audit, header);
			}
		});
		
		layout_load_audit.setLoadMoreHandler(new LoadMoreHandler() {
			
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The next page is requested. On success the page number is set to the page that
				// was requested.
				getDataAuditList(currentPageAudit + 1);
			}
		});
		
		layout_previous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dataAudit.size() > 0){
					doPrevious();
				}else{
					showToastShort("没有录音喔~");
				}
			}
		});
		
		layout_action.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When nothing is playing, doReplay calls start(), which resumes a paused chapter
				// from its current position.
				if(player.isPlaying()){
					doPause();
				}else{
					doReplay();
				}
			}
		});
		
		layout_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dataAudit.size() > 0){
					doNext();
				}else{
					showToastShort("没有录音喔~");
				}
			}
		});
		
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				doReplay();
			}
		});
		
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				doPlayError();
				// Returning true marks the error as handled, so the player does not also call the
				// completion listener.
				return true;
			}
		});
		
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion stops the progress loop, rewinds the bar and clears chapterPlay, so
				// refreshPlayState(false) removes every play mark from the list.
				handler.removeMessages(HANDLER_PROGRESS);
				bar_play.setProgress(0);
				layout_action.setBackgroundResource(ICON_ACTION_PLAY);
				chapterPlay = null;
				refreshPlayState(false);
			}
		});
	}
	
	private void initData(){
		dataAudit = new ArrayList<Chapter>();
		adapterAudit = new AdapterAudit(this, dataAudit);
		lv_audit.setAdapter(adapterAudit);
		adapterAudit.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelected(int position) {
				chapterPlay = adapterAudit.getItem(position);
				doPlay();
			}
		});
		bar_play.setSuffix(null);
		
		downRefreshAudit();
	}
	
	/**
	 * 下拉刷新音频
	 */
	private void downRefreshAudit(){
		showProgressDialog();
		getDataAuditList(1);
	}
	
	/**
	 * 获取专辑音频列表
	 * @param pageIndex
	 */
	private void getDataAuditList(final int pageIndex){
		NetHelper.getInstance().getBookAuditList(set_id, pageIndex, new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// Page 1 clears the list only once data arrives, so a failed refresh keeps the
				// items already shown.
				if(pageIndex == 1){
					dataAudit.clear();
				}
				dismissProgressDialog();

				currentPageAudit = pageIndex;
				List<Chapter> dataAuditTemp = responseInfo.getChapterList();
				dataAudit.addAll(dataAuditTemp);
				// Reapplies the play mark to chapterPlay after the list has been replaced or
				// extended.
				refreshPlayState(true);
				if(BaseUtils.isEmptyList(dataAudit)){
					showNullData();
				}else{
					dismissNullData();
				}
				layout_update_audit.refreshComplete();
				// The first argument reports an empty result and the second whether more pages may
				// exist: a page of BaseInfo.pageAmount items or more allows another load-more,
				// while a shorter or empty page ends it.
				layout_load_audit.loadMoreFinish(BaseUtils.isEmptyList(dataAudit)
						, !BaseUtils.isEmptyList(dataAuditTemp) && dataAuditTemp.size() >= BaseInfo.pageAmount);
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
				layout_update_audit.refreshComplete();
				// More is reported as available so the failed page can be requested again.
				layout_load_audit.loadMoreFinish(BaseUtils.isEmptyList(dataAudit), true);
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
				layout_update_audit.refreshComplete();
				layout_load_audit.loadMoreFinish(BaseUtils.isEmptyList(dataAudit), true);
			}
		});
	}
	
	/**
	 * 点击播放上一条音源
	 */
	private void doPrevious(){
		// indexOf gives -1 when chapterPlay is null or not in the list, so the clamp then selects
		// the first item; at index 0, previous replays the first item.
		int index = dataAudit.indexOf(chapterPlay);
		index--;
		if(index < 0){
			index = 0;
		}
		chapterPlay = dataAudit.get(index);
		doPlay();
	}
	
	/**
	 * 点击播放下一条音源
	 */
	private void doNext(){
		// Example with 5 items: from index 4 the step gives 5, clamped to 4, so the last item
		// replays; with no chapterPlay, -1 becomes 0 and the first item plays.
		int index = dataAudit.indexOf(chapterPlay);
		index++;
		if(index > dataAudit.size() - 1){
			index = dataAudit.size() - 1;
		}
		chapterPlay = dataAudit.get(index);
		doPlay();
	}
	
	/**
	 * 按照状态改变当前显示的按钮状态显示
	 * @param isPlay
	 */
	private void refreshPlayState(boolean isPlay){
		//刷新列表中图标
		for(Chapter obj : dataAudit){
			obj.setPlay(false);
		}
		if(chapterPlay != null){
			// The lookup relies on Chapter.equals; a chapterPlay that is not present in
			// dataAudit is skipped.
			int index = dataAudit.indexOf(chapterPlay);
			if(index >= 0){
				dataAudit.get(index).setPlay(isPlay);
			}
		}
		adapterAudit.notifyDataSetChanged();
	}
	
	/**
	 * 播放音频
	 */
	private void doPlay(){
		// The player is reset before setDataSource because a data source can only be set in the
		// idle state. prepareAsync() returns at once and playback starts in the prepared listener.
		// On an exception the user is told and the playing mark is removed from the list.
		try {
			// The chapter is marked as playing before preparing starts; the bar's maximum is set
			// in seconds to match the handler's updates.
			refreshPlayState(true);
			//设置时长
			bar_play.setMax(chapterPlay.getDuration_seconds());
			//设置音源路径
			handler.removeMessages(HANDLER_PROGRESS);
			player.reset();
			player.setDataSource(chapterPlay.getAudio());
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			doPlayError();
		} catch (SecurityException e) {
			e.printStackTrace();
			doPlayError();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			doPlayError();
		} catch (IOException e) {
			e.printStackTrace();
			doPlayError();
		}
	}
	
	/**
	 * Used both by the prepare exceptions and by the player's error listener: it stops the
	 * progress loop, shows the play icon and clears every play mark, but keeps chapterPlay, so
	 * next and previous continue from the failed chapter.
	 */
	private void doPlayError(){
		handler.removeMessages(HANDLER_PROGRESS);
		layout_action.setBackgroundResource(ICON_ACTION_PLAY);
		refreshPlayState(false);
		showToastShort("音频加载失败");
	}
	
	/**
	 * 播放
	 */
	private void doReplay(){
		if(player != null){
			try {
				layout_action.setBackgroundResource(ICON_ACTION_PAUSE);
				player.start();
				handler.sendEmptyMessageDelayed(HANDLER_PROGRESS, 1000);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// If start() throws, the play icon is restored and no progress message has been
				// sent, because sending comes after start().
				layout_action.setBackgroundResource(ICON_ACTION_PLAY);
			}
		}
	}
	
	/**
	 * 暂停
	 */
	private void doPause(){
		try {
			handler.removeMessages(HANDLER_PROGRESS);
			layout_action.setBackgroundResource(ICON_ACTION_PLAY);
			player.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			layout_action.setBackgroundResource(ICON_ACTION_PAUSE);
		}
	}
	
	/**
	 * Message code for the self-repeating progress update; removing it stops the loop.
	 */
	private static final int HANDLER_PROGRESS = 1;//播放进度
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_PROGRESS:
				// Position in milliseconds becomes whole seconds, e.g. 65400 ms sets progress 65;
				// the message then re-posts itself every second until removeMessages clears it.
				bar_play.setProgress(player.getCurrentPosition() / 1000);
				handler.sendEmptyMessageDelayed(HANDLER_PROGRESS, 1000);
				break;
			default:
				break;
			}
		};
	};
}
