/*
 * Lists ReportSteal records in item_fruit_steal_report rows, each with a description and a revenge
 * button. The LIST_TYPE fixed at construction chooses the text color and button visibility. Win
 * and Lose use gray text, Steal uses white, and only Lose shows the button. The button reads "已报复"
 * and is disabled once a record has been reprised. Clicks are reported by position to an optional
 * OnSelectListener, but only while the recycled holder still shows that position.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.ReportSteal;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.List;

public class AdapterFruitStealReport extends BaseAdapter {
    private Context context;
    private List<ReportSteal> data;
    private OnSelectListener selectListener;
    private LIST_TYPE list_type;

    private int colorResWhite;
    private int colorResGray;

    public AdapterFruitStealReport(Context context, List<ReportSteal> data, LIST_TYPE list_type) {
        this.context = context;
        this.data = data;
        this.list_type = list_type;
        // Both colors are resolved once here instead of on every row bind.
        colorResWhite = context.getResources().getColor(R.color.white);
        colorResGray = context.getResources().getColor(R.color.words_gray_2);
    }

    public OnSelectListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public ReportSteal getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_fruit_steal_report, null);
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
        ReportSteal temp = getItem(position);
        String btnstr = "";
        int txtColorRes = 0;
        boolean isNeedShowBtn = false;

        if (temp.isIs_reprised()) {
            btnstr = "已报复";
        } else {
            btnstr = "报 复";
        }

        // Each of the three types sets the color, and only Lose turns the button on.
        switch (list_type) {
            case Win: {
                txtColorRes = colorResGray;
                break;
            }
            case Lose: {
                txtColorRes = colorResGray;
                isNeedShowBtn = true;
                break;
            }
            case Steal: {
                txtColorRes = colorResWhite;
                break;
            }
        }

        holder.tv_content.setText(temp.getDescription());
        holder.tv_content.setTextColor(txtColorRes);
        holder.btn_steal.setText(btnstr);
        holder.btn_steal.setEnabled(!temp.isIs_reprised());
        // INVISIBLE keeps the button's space, so the row layout is the same in every list type.
        holder.btn_steal.setVisibility(isNeedShowBtn ? View.VISIBLE : View.INVISIBLE);
        holder.btn_steal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) holder.getTag();
                // Skips clicks from a row whose holder has since been rebound to another position.
                if (tag == position) {
                    if (selectListener != null) selectListener.onSelected(position);
                }
            }
        });
    }

    /**
     * Caches the row's views. tag holds the position last bound.
     */
    private class ViewHolder {
        private Object tag;
        TextView tv_content;
        Button btn_steal;

        ViewHolder(View v) {
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            btn_steal = (Button) v.findViewById(R.id.btn_steal);
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    /**
     * Chooses the text color and whether the revenge button is shown.
     */
    public enum LIST_TYPE {
        Win, Lose, Steal
    }
}
