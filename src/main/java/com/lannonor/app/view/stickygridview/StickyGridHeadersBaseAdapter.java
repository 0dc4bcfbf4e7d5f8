/*
 * Contract for a grouped adapter: group counts and per-group sizes fix where items sit, and
 * getHeaderView builds a group's header from its group index.
 */
package com.lannonor.app.view.stickygridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组网格适配器：getNumHeaders个分组，第header组有getCountForHeader(header)项，
 * getView的position是所有项按分组顺序排成的下标。
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
	int getCountForHeader(int header);

	int getNumHeaders();

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
