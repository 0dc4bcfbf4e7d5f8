/*
 * Lists chapters up for top-vote review in item_audit rows. Each row shows the chapter name and
 * duration, the uploader's avatar, and a play marker with a yellow title when the chapter is
 * flagged as playing. A like checkbox shows the count. A toggle first checks login through
 * BaseInfo.checkLogin on the hosting BaseActivity. When logged in, it changes the Chapter's like
 * count and flag locally and sends a like or unlike request through NetHelper. When not logged in,
 * the box snaps back to the stored state. Row taps are reported by position to an optional
 * OnSelectListener.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.lannonor.app.data.Chapter;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnSelectListener;
import com.lannonor.app.utils.SizeUtils;

import java.util.List;

/**
 * 投顶审核
 */
public class AdapterAudit extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private List<Chapter> data;

    /**
     * Optional. While it is null, row taps do nothing.
     */
    private OnSelectListener onSelectListener;

    /**
     * The context must be a BaseActivity, because the like handler casts it to one for the login
     * check.
     */
    public AdapterAudit(Context context, List<Chapter> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Chapter getItem(int position) {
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
            convertView = View.inflate(context, R.layout.item_audit, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setTag(position);
        setView(position, holder);
        return convertView;
    }

    private void setView(final int position, final ViewHolder holder) {
        final Chapter temp = getItem(position);
        User user = temp.getUser();
        holder.tv_name.setText(temp.getName());

        holder.tv_length.setText(temp.getDuration());

        // Only the chapter flagged as playing shows the play marker and a yellow title. Every
        // other row resets both, so recycled rows do not keep a stale highlight.
        if (temp.isPlay()) {
            holder.img_paly.setVisibility(View.VISIBLE);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.main_yellow));
        } else {
            holder.img_paly.setVisibility(View.GONE);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.words_gray_2));
        }

        holder.cb_praise.setText("" + temp.getCount_likes());
        // The holder's tag is already set to the new position, but the listener from the row's
        // previous binding is still attached, so this setChecked can fire it. Its
        // tag-versus-position check then fails, which keeps it from changing the old chapter or
        // sending a request.
        holder.cb_praise.setChecked(temp.isIs_liked());
        //点赞事件
        holder.cb_praise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag was stored as a boxed Integer by getView, so this cast unboxes it.
                int tag = (int) holder.getTag();

                if (BaseInfo.checkLogin((BaseActivity)context)) {
                    if (tag == position) {
                        //点赞
                        if (isChecked) {
                            temp.setCount_likes(temp.getCount_likes() + 1);
                            doPraise(temp);
                        }
                        //取消赞
                        else {
                            // The count is floored at zero: unliking with 0 likes leaves 0 rather
                            // than -1.
                            temp.setCount_likes(temp.getCount_likes() - 1 >= 0 ? temp.getCount_likes() - 1 : 0);
                            doUnPraise(temp);
                        }
                        // The local flag and count change before any reply arrives. The request
                        // callbacks are empty, so nothing is rolled back if the server call fails.
                        temp.setIs_liked(isChecked);
                        holder.cb_praise.setText("" + temp.getCount_likes());
                    }
                } else if (tag == position) {
                    // The listener is detached while the box is reset, so the programmatic
                    // setChecked does not re-enter this handler. It is then reattached.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(temp.isIs_liked());
                    buttonView.setOnCheckedChangeListener(this);
                }
            }
        });

        //设置头像
        imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(user.getAvatar()), holder.img_avatar, BaseInfo.options);

        holder.layout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) holder.getTag();
                // Like the checkbox handler, this ignores taps from a listener whose row now shows
                // a different position.
                if (tag == position) {
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(position);
                    }
                }
            }
        });
    }

    /**
     * Sends the like request without waiting for it; the result in any of the three callbacks is
     * discarded.
     */
    private void doPraise(Chapter chapter) {
        NetHelper.getInstance().doPraiseBookChapter(chapter.getId(), new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }
        });
    }

    /**
     * Sends the unlike request without waiting for it; the callbacks ignore the response.
     */
    private void doUnPraise(Chapter chapter) {
        NetHelper.getInstance().doUnPraiseBookChapter(chapter.getId(), new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }
        });
    }

    /**
     * Caches the row's views. tag holds the position last bound, for the listeners' staleness
     * checks.
     */
    private class ViewHolder {
        private Object tag;

        View layout_root;
        ImageView img_avatar;
        ImageView img_paly;
        TextView tv_name;
        TextView tv_length;
        CheckBox cb_praise;

        ViewHolder(View v) {
            layout_root = v.findViewById(R.id.layout_root);
            img_avatar = (ImageView) v.findViewById(R.id.img_avatar);
            img_paly = (ImageView) v.findViewById(R.id.img_paly);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_length = (TextView) v.findViewById(R.id.tv_length);

            cb_praise = (CheckBox) v.findViewById(R.id.cb_praise);

            // setCompoundDrawables uses the drawable's own bounds, so they are set to 20dp square
            // before the selector goes on top of the checkbox.
            Drawable topDrawable = context.getResources().getDrawable(R.drawable.selector_cb_praise);
            topDrawable.setBounds(0, 0, SizeUtils.dpToPx(20), SizeUtils.dpToPx(20));
            cb_praise.setCompoundDrawables(null, topDrawable, null, null);
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }
}
