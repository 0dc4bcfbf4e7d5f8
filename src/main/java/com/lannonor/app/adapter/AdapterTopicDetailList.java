/*
 * Renders topics as feed rows: author info, a body with a coloured "#" span, counters, and either
 * one sized image or a three-column grid of photos. Each row also has award, like, delete, reply
 * and select actions. The constructor computes the photo sizes once from the screen width. getView
 * stores the current position in the holder's own tag, and the award, like, reply and select
 * handlers compare it with the position captured at bind, so clicks reaching a recycled row
 * through an old listener are ignored. Award, like and delete change the local Topic and views at
 * once and send a request whose callbacks do nothing. Listeners come from the context when it
 * implements the interfaces, or from the setters.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.MFile;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.interfaces.OnSelectListener;
import com.lannonor.app.utils.SizeUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AdapterTopicDetailList extends BaseAdapter {

    private Context context;
    private List<Topic> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int width;// 单个photo的大小
    private int widthSingle;// 单个photo的宽
    private int heightSingle;// 单个photo的高
    private int widthSingleLong;// 竖向长的单个photo的宽
    private int heightSingleLong;// 竖向长的单个photo的高
    private int widthSingleWide;// 横向宽的单个photo的宽
    private int heightSingleWide;// 横向宽的单个photo的高

    private int genderManBgRes, genderWomanBgRes;
    private int genderManImgRes, genderWomanImgRes;
    private int avatarAnonymousRes;
    private String anonymousName;
    private OnSelectListener selectListener;
    private OnRatingClickListener onRatingClickListener;
    private boolean isCanDel;
    private onDeleteClickListener onDeleteClickListener;

    // 允许的长宽比例，即长宽相差20%以上才算长图或宽图，否则为正方形
    private static final double LEVEL = 1.2;
    /**
     * Together these give the 668:502 aspect ratio used for non-square single photos. The short
     * side stays at widthSingle and the long side becomes short × 668 / 502.
     */
    private static final int WIDTH = 502;
    private static final int HEIGHT = 668;


    public AdapterTopicDetailList(Context context, List<Topic> data) {
        this.context = context;
        this.data = data;
        genderManImgRes = R.drawable.icon_gender_man_white;
        genderWomanImgRes = R.drawable.icon_gender_woman_white;
        genderManBgRes = R.drawable.shape_label_blue_normal;
        genderWomanBgRes = R.drawable.shape_label_pink_normal;
        avatarAnonymousRes = R.drawable.icon_avatar_anonymous;
        anonymousName = context.getResources().getString(R.string.anonymous);
        // One grid cell is a third of the screen width, after taking away 33dp on each side, 10dp
        // and two 8dp gaps. If dpToPx gives 3px per dp on a 1080px screen: (1080 − 198 − 30 − 48)
        // / 3 = 268. Then widthSingle = (268·2 + 24)·0.9 = 504. A long photo gets 504×670
        // (504·668/502) and a wide one gets 670×504.
        width = (((BaseActivity) context).getScreenWidth() - SizeUtils.dpToPx(33 * 2)
                - SizeUtils.dpToPx(10) - SizeUtils.dpToPx(8) * 2) / 3;
        widthSingle = (int) ((width * 2 + SizeUtils.dpToPx(8)) * 0.9);
        heightSingle = widthSingle;
        widthSingleLong = widthSingle;
        heightSingleLong = widthSingleLong * HEIGHT / WIDTH;
        heightSingleWide = heightSingle;
        widthSingleWide = heightSingleWide * HEIGHT / WIDTH;
        // A context that implements the listener interfaces is wired up without a setter call. A
        // later setter call replaces it.
        if (context instanceof OnSelectListener) {
            selectListener = (OnSelectListener) context;
        }
        if (context instanceof OnRatingClickListener) {
            onRatingClickListener = (OnRatingClickListener) context;
        }
        // Deletion is on by default. btn_delete still appears only for the user's own topics.
        setCanDel(true);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnRatingClickListener(OnRatingClickListener onRatingClickListener) {
        this.onRatingClickListener = onRatingClickListener;
    }

    public void setOnDeleteClickListener(AdapterTopicDetailList.onDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public boolean isCanDel() {
        return isCanDel;
    }

    public void setCanDel(boolean canDel) {
        isCanDel = canDel;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Topic getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_topic_detail_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder's tag is updated on every bind, while the click listeners below keep the
        // position of their own bind. A mismatch marks a stale click.
        holder.setTag(position);
        setView(position, holder);
        return convertView;
    }

    private void setView(final int position, final ViewHolder holder) {
        final Topic temp = getItem(position);
        final User user = temp.getUser();
        List<MFile> photos = temp.getPhotos();
        holder.tv_name.setText(temp.isIs_anonymous() ? anonymousName : user.getName());
        holder.tv_age.setText(user.getAge() + "岁");
        int gender = 0, genderBg = 0;
        // Gender 1 and 2 pick the blue and pink resources. Any other value leaves both resource
        // ids at 0.
        switch (user.getGender()) {
            case 1:
                gender = genderManImgRes;
                genderBg = genderManBgRes;
                break;
            case 2:
                gender = genderWomanImgRes;
                genderBg = genderWomanBgRes;
                break;
            default:
                break;
        }
        holder.img_gender.setImageResource(gender);
        holder.layout_gender.setBackgroundResource(genderBg);
        final String content = temp.getBody();
        holder.tv_content.setText(content);
        {
            holder.tv_content.setText(content);
            // Colours from the first "#" through the last one. For "a #tag# b", s=2 and e=7, so
            // "#tag#" is coloured. With no "#", s becomes 0 and e is −1+1 = 0, so the span is
            // empty. With a single "#", only that character is coloured.
            final int s = content.indexOf("#");
            final int e = content.lastIndexOf("#") + 1;
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_content.getText().toString());
            //设置颜色
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_yellow));
            //给第一个#到最后一个#之间的文字着色
            builder.setSpan(redSpan, s == -1 ? 0 : s, e == -1 ? 0 : e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_content.setText(builder);

        }

        holder.tv_count_visit.setText(temp.getCount_visits() + "人看过");
        holder.tv_count_rating.setText(temp.getCount_replies() + "");
        holder.tv_time.setText(temp.getDatetime());
        //是否已身份认证
        if (user.isIs_identified()) {
            holder.layout_iden_true.setVisibility(View.VISIBLE);
        } else {
            holder.layout_iden_true.setVisibility(View.GONE);
        }
        //是否单身
        if (user.isIs_single()) {
            holder.layout_single.setVisibility(View.VISIBLE);
        } else {
            holder.layout_single.setVisibility(View.GONE);
        }
        imageLoader.displayImage(
                temp.isIs_anonymous() ?
                        "drawable://" + avatarAnonymousRes :
                        BaseUtils.getPhotoZoomUrl240(user.getAvatar()),
                holder.img_avatar, BaseInfo.options);
        if (photos != null && photos.size() > 0) {
            holder.layout_photo.setVisibility(View.VISIBLE);
            int size = photos.size();
            // Two or more photos go into the grid with square cells of the precomputed width. The
            // single-image listener is cleared so a recycled row cannot open an old URL.
            if (size > 1) {
                holder.img_content.setVisibility(View.GONE);
                holder.img_content.setOnClickListener(null);
                holder.gv_photo.setVisibility(View.VISIBLE);
                AdapterPhotoView adapter = new AdapterPhotoView(context, photos, width, width, 3);
                holder.gv_photo.setAdapter(adapter);
            } else {
                holder.img_content.setVisibility(View.VISIBLE);
                holder.gv_photo.setVisibility(View.GONE);
                MFile photo = photos.get(0);
                final String url = photo.getUrl();
                int photoWidth = photo.getWidth();
                int photoHeight = photo.getHeight();
                ViewGroup.LayoutParams params = holder.img_content.getLayoutParams();
                final int sizeWidth;
                final int sizeHeight;
                // A photo counts as long or wide only when one side exceeds the other by more than
                // 20%. 1000×1300: 1200 < 1300, so long. 1300×1000: wide. 1000×1100: neither, so
                // square. Reported sizes of 0×0 also fall through to square.
                if (photoWidth * LEVEL < photoHeight) {//长图
                    sizeWidth = widthSingleLong;
                    sizeHeight = heightSingleLong;
                    params.width = widthSingleLong;
                    params.height = heightSingleLong;
                } else if (photoHeight * LEVEL < photoWidth) {//宽图
                    sizeWidth = widthSingleWide;
                    sizeHeight = heightSingleWide;
                    params.width = widthSingleWide;
                    params.height = heightSingleWide;
                } else {//正常图
                    sizeWidth = widthSingle;
                    sizeHeight = heightSingle;
                    params.width = widthSingle;
                    params.height = heightSingle;
                }
                holder.img_content.setLayoutParams(params);
                // The URL is fetched at the size of the chosen box, which the layout params above
                // also apply.
                String orgPath = BaseUtils.getPhotoZoomUrl(sizeWidth, sizeHeight, url);
                imageLoader.displayImage(orgPath, holder.img_content, BaseInfo.options);
                holder.img_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) context).doViewPhoto(url);
                    }
                });
            }
        } else {
            holder.layout_photo.setVisibility(View.GONE);
        }

        holder.img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!temp.isIs_anonymous()) {
                    ((BaseActivity) context).doViewUser(user.getId());
                } else {
                    ((BaseActivity) context).showToastShort("匿名用户无法查看个人信息");
                }
            }
        });
        holder.rb_fruit.setText(temp.getCount_points() + "");
        holder.rb_fruit.setChecked(temp.isIs_award());
        holder.rb_fruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag check and the award logic below run only when the row still shows this
                // position.
                int tag = (int) holder.getTag();
                if (tag == position) {
                    // The confirm dialog opens only when the button ended up checked, the topic is
                    // not already awarded and checkLogin passes. In every other case the checked
                    // state is reset to the model, because a click on a RadioButton can check it
                    // but never uncheck it.
                    if (holder.rb_fruit.isChecked() && !temp.isIs_award() && BaseInfo.checkLogin((BaseActivity) context)) {//送水果
                        ((BaseActivity) context).showDialogTwoButton(context, "真的要给TA送 1 个水果吗？",
                                "取消", "确定", true, false, new OnDialogButtonClickListener() {
                                    @Override
                                    public void OnLeftButtonClick(View v) {
                                        ((BaseActivity) context).dismissDialog();
                                        // Cancelling undoes the check the click made and keeps the
                                        // model unawarded.
                                        holder.rb_fruit.setChecked(false);
                                        temp.setIs_award(false);
                                    }

                                    @Override
                                    public void OnCenterButtonClick(View v) {

                                    }

                                    @Override
                                    public void OnRightButtonClick(View v) {
                                        ((BaseActivity) context).dismissDialog();
                                        // The count is raised locally right after the request is
                                        // sent. doFruitAward ignores its result, so the +1 stays
                                        // even if the server rejects it.
                                        doFruitAward(temp);
                                        temp.setCount_points(temp.getCount_points() + 1);
                                        holder.rb_fruit.setText(temp.getCount_points() + "");
                                        temp.setIs_award(true);
                                    }
                                });
                    } else {
                        holder.rb_fruit.setChecked(temp.isIs_award());
                    }
                }
            }
        });
        holder.cb_praise.setText(temp.getCount_likes() + "");
        holder.cb_praise.setChecked(temp.isIs_liked());
        holder.cb_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) holder.getTag();
                // A stale click or a failed login check unchecks the box and leaves the count and
                // model untouched.
                if (!BaseInfo.checkLogin((BaseActivity) context) || tag != position) {
                    holder.cb_praise.setChecked(false);
                    return;
                }
                if (holder.cb_praise.isChecked()) {
                    temp.setCount_likes(temp.getCount_likes() + 1);
                    doPraise(temp);
                } else {
                    // The count is lowered but never below 0: with 0 likes, unliking keeps 0.
                    temp.setCount_likes(temp.getCount_likes() - 1 < 0 ? 0 : temp.getCount_likes() - 1);
                    doUnPraise(temp);
                }
                temp.setIs_liked(holder.cb_praise.isChecked());
                holder.cb_praise.setText(temp.getCount_likes() + "");
            }
        });
        // Shown only when the topic is the user's own and deletion is enabled for this adapter.
        holder.btn_delete.setVisibility(temp.is_mine() && isCanDel ? View.VISIBLE : View.GONE);
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).showDialogTwoButton(context, "确认删除？", "取消", "确定",
                        true, true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnLeftButtonClick(View v) {
                                ((BaseActivity) context).dismissDialog();
                            }

                            @Override
                            public void OnCenterButtonClick(View v) {
                            }

                            @Override
                            public void OnRightButtonClick(View v) {
                                ((BaseActivity) context).dismissDialog();
                                doDelTopic(temp);
                                // The row goes away right after the request is sent, whatever the
                                // server answers. The listener receives the index that was
                                // removed, captured at bind time.
                                data.remove(position);
                                notifyDataSetChanged();
                                if (onDeleteClickListener != null) {
                                    onDeleteClickListener.onDeleteClick(position);
                                }
                            }
                        });
            }
        });

        holder.layout_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stale clicks are dropped. Otherwise the row position goes to the reply listener,
                // if one is set.
                int tag = (int) holder.getTag();
                if (tag == position) {
                    if (onRatingClickListener != null) {
                        onRatingClickListener.onRatingClick(position);
                    }
                }
            }
        });

        holder.layout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a row reports its position only when the row is current and a listener
                // is set.
                int tag = (int) holder.getTag();
                if (tag == position) {
                    if (selectListener != null) {
                        selectListener.onSelected(position);
                    }
                }
            }
        });

    }

    /**
     * The like request's callbacks are empty, so the local count and checked state set in the
     * click handler are never reverted.
     */
    private void doPraise(Topic topic) {
        NetHelper.getInstance().doPraiseTopic(topic.getId(), new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }
        });
    }

    /**
     * The unlike request works the same way: its callbacks are empty and the count already lowered
     * locally stays as it is.
     */
    private void doUnPraise(Topic topic) {
        NetHelper.getInstance().doUnPraiseTopic(topic.getId(), new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }
        });
    }

    /**
     * Sends an award of 1 for the topic. No result is read back.
     */
    private void doFruitAward(Topic topic) {
        NetHelper.getInstance().doTopicAward(topic.getId(), 1, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }
        });
    }

    /**
     * Sends the delete request. The caller has already removed the row from the list.
     */
    private void doDelTopic(Topic topic) {
        NetHelper.getInstance().doDelTopic(topic.getId(), new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }
        });
    }

    private class ViewHolder {
        /**
         * This is kept apart from the View tag, because the View tag holds the holder itself.
         */
        private Object tag;
        ImageView img_avatar, img_gender, img_content;
        GridView gv_photo;
        TextView tv_name, tv_age, tv_content, tv_count_visit, tv_count_rating, tv_time;
        View layout_root, layout_gender, layout_photo, layout_iden_true, layout_single, layout_rating;
        RadioButton rb_fruit;
        CheckBox cb_praise;
        Button btn_delete;

        ViewHolder(View view) {
            img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
            img_gender = (ImageView) view.findViewById(R.id.img_gender);
            img_content = (ImageView) view.findViewById(R.id.img_content);
            gv_photo = (GridView) view.findViewById(R.id.gv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_count_visit = (TextView) view.findViewById(R.id.tv_count_visit);
            tv_count_rating = (TextView) view.findViewById(R.id.tv_count_rating);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            layout_root = view.findViewById(R.id.layout_root);
            layout_gender = view.findViewById(R.id.layout_gender);
            layout_photo = view.findViewById(R.id.layout_photo);
            layout_iden_true = view.findViewById(R.id.layout_iden_true);
            layout_single = view.findViewById(R.id.layout_single);
            layout_rating = view.findViewById(R.id.layout_rating);
            rb_fruit = (RadioButton) view.findViewById(R.id.rb_fruit);
            cb_praise = (CheckBox) view.findViewById(R.id.cb_praise);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);

            // setCompoundDrawables uses the bounds set here instead of the drawable's own size, so
            // both icons draw at 14dp × 14dp.
            Drawable leftDrawable = context.getResources().getDrawable(R.drawable.selector_rb_fruit);
            leftDrawable.setBounds(0, 0, SizeUtils.dpToPx(14), SizeUtils.dpToPx(14));
            rb_fruit.setCompoundDrawables(leftDrawable, null, null, null);

            leftDrawable = context.getResources().getDrawable(R.drawable.selector_cb_praise);
            leftDrawable.setBounds(0, 0, SizeUtils.dpToPx(14), SizeUtils.dpToPx(14));
            cb_praise.setCompoundDrawables(leftDrawable, null, null, null);
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    /**
     * Receives the position of the row whose reply area was tapped.
     */
    public interface OnRatingClickListener {
        void onRatingClick(int position);
    }

    /**
     * Receives the position that was removed, after the list has already been notified.
     */
    public interface onDeleteClickListener {
        void onDeleteClick(int position);
    }
}
