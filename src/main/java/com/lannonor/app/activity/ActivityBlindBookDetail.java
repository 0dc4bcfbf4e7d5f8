/*
 * Shows one book's details: the Book comes from the launching intent's "bundle" extra and fills a
 * pull-to-zoom scroll view built from three inflated layouts. Every onResume disables the submit
 * button and refetches the book by id. On success setData rebuilds the chapter grid and selects
 * the first chapter, and the button is enabled only when a chapter ended up selected. Tapping a
 * grid item makes it the single selected chapter and shows its content. The detail-list row passes
 * the current book onward, and the submit button passes the selected chapter, each inside a
 * "bundle" extra.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterChapterRB;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Book;
import com.lannonor.app.data.Chapter;
import com.lannonor.app.interfaces.OnSelectListener;
import com.lannonor.app.view.expandabletextview.ExpandableTextView;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;

public class ActivityBlindBookDetail extends BaseActivity {

    /**
     * Holds the header, zoom and content views inflated in initView; the header and content views
     * are where most widgets below are looked up.
     */
    private PullToZoomScrollViewEx sv;

    private View headView;
    private View zoomView;
    private View contentView;
    private View layout_detail_list;
    private View layout_progress;

    private ImageView img_cover;

    private TextView tv_name;
    private TextView tv_author;
    private TextView tv_progress;

    private ExpandableTextView tv_summary;
    private GridView gv_chapter;
    private TextView tv_content;

    private Button btn_submit;

    /**
     * Starts as the intent's copy and is replaced by the server's copy on each successful fetch;
     * it must be non-null before initData and getBookDetail, which read it.
     */
    private Book book;
    /**
     * The chapter currently shown and sent to the record screen; null when the latest book has no
     * chapters.
     */
    private Chapter chapter;
    /**
     * The same list instance is given to the adapter once and then cleared and refilled, so the
     * adapter never needs a new list.
     */
    private List<Chapter> dataChapter;
    private AdapterChapterRB adapterChapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_book_detail);
        setTitleText("书籍详情");
        setLeft1Visibility(true);

        // Callers wrap the Book as "book" inside a Bundle stored under the "bundle" extra, as
        // ActivityBlindBookList.doBookDetail does.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            book = (Book) bundle.getSerializable("book");
        }

        // Order matters: setClick and initData use the views that initView looks up.
        initView();
        setClick();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Kept disabled until getBookDetail succeeds and a chapter is selected; onError and
        // onFailure never enable it.
        setEnable(false);
        getBookDetail();
    }

    private void initView() {
        headView = View.inflate(this, R.layout.layout_activity_blind_book_detail_head, null);
        zoomView = View.inflate(this, R.layout.layout_activity_blind_book_detail_zoom, null);
        contentView = View.inflate(this, R.layout.layout_activity_blind_book_detail_content, null);

        img_cover = (ImageView) headView.findViewById(R.id.img_cover);

        layout_detail_list = headView.findViewById(R.id.layout_detail_list);
        layout_progress = headView.findViewById(R.id.layout_progress);

        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_author = (TextView) headView.findViewById(R.id.tv_author);
        tv_progress = (TextView) headView.findViewById(R.id.tv_progress);

        tv_summary = (ExpandableTextView) contentView.findViewById(R.id.tv_summary);
        gv_chapter = (GridView) contentView.findViewById(R.id.gv_chapter);
        tv_content = (TextView) contentView.findViewById(R.id.tv_content);

        // The button and scroll view come from the activity's own layout, not from the three
        // inflated layouts.
        btn_submit = (Button) findViewById(R.id.btn_submit);

        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);

        sv.setHeaderView(headView);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);

        // Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the header reports its natural
        // height; that height and the screen width then fix the header's size.
        headView.measure(0, 0);
        LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(getScreenWidth(), headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(headLayoutParams);
        sv.setParallax(false);
    }

    private void setClick() {
        layout_detail_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDetailList();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRecord();
            }
        });
    }

    private void setEnable(boolean isEnable) {
        btn_submit.setEnabled(isEnable);
    }

    /**
     * The grid first shows the book passed in the intent, before the network reply replaces it.
     */
    private void initData() {
        dataChapter = new ArrayList<Chapter>();
        adapterChapter = new AdapterChapterRB(this, dataChapter);
        gv_chapter.setAdapter(adapterChapter);

        adapterChapter.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelected(int position) {
                setChapterInfo(position);
            }
        });

        setData();
    }

    /**
     * Repopulates every widget from the current book; it runs again after each fetch and resets
     * the selection to the first chapter.
     */
    private void setData() {
        dataChapter.clear();

        List<Chapter> chapters = book.getChapters();

        // With a null or empty chapter list the grid stays empty, chapter is cleared and
        // tv_content keeps its earlier value. Otherwise the first chapter is selected.
        if (chapters != null && chapters.size() > 0) {
            dataChapter.addAll(chapters);

            setChapterInfo(0);
        } else {
            chapter = null;
        }

        tv_name.setText(book.getName());
        tv_author.setText(book.getAuthor());
        tv_summary.setText(book.getSummary());
        tv_progress.setText(book.getCompletion() + "%");

        // The bar width is progress_width scaled by completion percent. Multiplying before
        // dividing keeps integer precision: 300px at 45% gives 13500 / 100 = 135px, whereas 45 /
        // 100 would first truncate to 0.
        ViewGroup.LayoutParams params = layout_progress.getLayoutParams();
        params.width = getResources().getDimensionPixelOffset(R.dimen.progress_width) * book.getCompletion() / 100;
        layout_progress.setLayoutParams(params);

        imageLoader.displayImage(book.getCover(), img_cover, BaseInfo.options);
    }

    /**
     * position must be a valid index into dataChapter. It sets exactly one chapter on; for
     * example, with 3 chapters and position 1, chapter 1 is on and chapters 0 and 2 are off. The
     * adapter is then notified so the grid redraws the selection.
     */
    private void setChapterInfo(int position) {
        chapter = dataChapter.get(position);
        chapter.setOn(true);

        for (int i = 0; i < dataChapter.size(); i++) {
            if (i != position) {
                dataChapter.get(i).setOn(false);
            }
        }

        adapterChapter.notifyDataSetChanged();

        tv_content.setText(chapter.getContent());
    }

    private void getBookDetail() {
        // The progress dialog opened here is dismissed in each of the three callbacks.
        showProgressDialog();
        NetHelper.getInstance().getBookDetail(book.getId(), new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();

                book = responseInfo.getBook();

                setData();

                // Enabled only if setData left a chapter selected, that is, the fetched book has
                // at least one chapter.
                setEnable(chapter != null);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // On error or failure the book and widgets stay as they were and the button stays
                // disabled; only the toast text differs: the server message or the generic network
                // tip.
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

    private void doDetailList() {
        Intent intent = new Intent(this, ActivityBlindBookAuditSetDetailList.class);
        Bundle bundle = new Bundle();
        // Sends the latest book, which is the server copy once a fetch has succeeded.
        bundle.putSerializable("book", book);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void doRecord() {
        Intent intent = new Intent(this, ActivityBlindBookRecord.class);
        Bundle bundle = new Bundle();
        // Only reachable while the button is enabled, which happens only after chapter was set to
        // a non-null value.
        bundle.putSerializable("chapter", chapter);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
