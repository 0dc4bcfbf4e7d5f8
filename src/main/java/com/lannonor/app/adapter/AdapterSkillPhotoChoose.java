/*
 * Shows a list of MFile photos as grid cells: each cell displays the image, opens a photo viewer
 * on tap and removes its entry on the delete control. An entry flagged for upload starts its
 * upload when its cell is bound. The upload callbacks change a cell's progress overlay only while
 * that cell's holder still points at the same MFile, because convert views are recycled across
 * positions. A successful upload stores the server id on the MFile. An error or failure sets the
 * flag again, so a later bind retries the upload.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BitmapHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.MFile;

import java.util.ArrayList;
import java.util.List;

public class AdapterSkillPhotoChoose extends BaseAdapter {

    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Held by reference, so removals made by the delete control also change the caller's list.
     */
    private List<MFile> data;

    public AdapterSkillPhotoChoose(Context context, List<MFile> data) {
        this.context = context;
        this.data = data;
        bitmapUtils = BitmapHelper.getInstance(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = View.inflate(context, R.layout.item_user_info_gv_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setView(position, holder);
        return convertView;
    }

    private void setView(final int position, final ViewHolder holder) {
        MFile temp = (MFile) getItem(position);
        // Records which entry this cell shows now. The upload callbacks compare against it, so a
        // recycled cell never shows another entry's progress.
        holder.file = temp;
        // Only entries still flagged start an upload. doUploadFile clears the flag while the upload
        // runs, so rebinding the same entry does not upload it again.
        if (temp.isNeedUpload()) {
            holder.layout_prog.setVisibility(View.VISIBLE);
            doUploadFile(temp, holder);
        } else {
            holder.layout_prog.setVisibility(View.GONE);
        }
        // The click handler gathers every entry's URL in list order and passes the tapped
        // position, so the viewer opens at this photo and can page through the rest.
        bitmapUtils.display(holder.img_img, temp.getUrl());
        holder.img_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> strs = new ArrayList<>();
                for (MFile temp : data) {
                    strs.add(temp.getUrl());
                }
                ((BaseActivity) context).doViewPhoto(strs, position);
            }
        });
        holder.layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time. notifyDataSetChanged rebinds the visible
                // cells, so each listener is rebuilt with its shifted position after the removal.
                data.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    private void doUploadFile(final MFile file, final ViewHolder holder) {
        file.setNeedUpload(false);
        NetHelper.getInstance().doUploadFile(file.getFile(), new NetRequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                if (holder.file == file) {
                    holder.layout_prog.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onLoading(long total, long current, float progress, boolean isUploading) {
                super.onLoading(total, current, progress, isUploading);
                // Turns the fraction into a whole percent, e.g. 0.437 becomes 43. Negative values
                // leave the label unchanged.
                int prog = (int) (progress * 100);
                if (prog >= 0 && holder.file == file) {
                    holder.layout_prog.setVisibility(View.VISIBLE);
                    holder.tv_prog.setText(prog + "%");
                }
            }

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                ((BaseActivity) context).dismissProgressDialog();
                // The "id" field of the response's data object becomes the entry's file_id,
                // whether or not the cell still shows this entry.
                String file_id = responseInfo.getDataObj().optString("id");
                file.setFile_id(file_id);
                if (holder.file == file) {
                    holder.layout_prog.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                ((BaseActivity) context).dismissProgressDialog();
                ((BaseActivity) context).showToastShort(responseInfo.getMessage());
                // Setting the flag again makes the next bind of this entry start a fresh upload.
                file.setNeedUpload(true);
                if (holder.file == file) {
                    holder.layout_prog.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                ((BaseActivity) context).dismissProgressDialog();
                ((BaseActivity) context).showToastShort(BaseInfo.net_error_tips);
                file.setNeedUpload(true);
                if (holder.file == file) {
                    holder.layout_prog.setVisibility(View.GONE);
                }
            }
        });
    }

    private class ViewHolder {
        ImageView img_img;
        LinearLayout layout_del;
        View layout_prog;
        TextView tv_prog;
        /**
         * The entry last bound to this cell, set in setView before any upload starts.
         */
        MFile file;

        ViewHolder(View view) {
            img_img = (ImageView) view.findViewById(R.id.img_img);
            layout_del = (LinearLayout) view.findViewById(R.id.layout_del);
            layout_prog = view.findViewById(R.id.layout_prog);
            tv_prog = (TextView) view.findViewById(R.id.tv_prog);
        }
    }
}
