/*
 * Lays a grouped adapter out in a GridView by wrapping it in an adapter that gives each group a
 * full header row of cols cells, followed by its items padded to whole rows with filler cells.
 * setAdapter installs the wrapper only for a StickyGridHeadersBaseAdapter and detaches the
 * previous wrapper's observer. onMeasure pushes the measured column count into the wrapper and
 * refreshes it, because every grid position depends on that count. Item clicks are translated from
 * grid positions back to item indexes, and clicks on headers or fillers are dropped.
 */
package com.lannonor.app.view.stickygridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 分组网格：每组先占一整行显示分组头，再显示该组的项，末行不满时用空格补齐。
 * 网格位置按此排列(setSelection用网格位置)；点击回调的position是适配器里项的下标。
 */
public class StickyGridHeadersGridView extends GridView {

	private HeadersAdapter wrapper;

	public StickyGridHeadersGridView(Context context) {
		this(context, null);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 分组头画满整行，越出自身格子
		setClipChildren(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters the previous wrapper from its inner adapter, so a replaced adapter stops
		// forwarding changes to this view.
		if (wrapper != null) wrapper.release();
		wrapper = adapter instanceof StickyGridHeadersBaseAdapter
				? new HeadersAdapter((StickyGridHeadersBaseAdapter) adapter) : null;
		super.setAdapter(wrapper != null ? wrapper : adapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (wrapper == null) {
					listener.onItemClick(parent, view, position, id);
					return;
				}
				// Headers and filler cells map to -1, so only real items reach the caller's
				// listener.
				int item = wrapper.itemIndex(position);
				if (item >= 0) listener.onItemClick(parent, view, item, id);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int cols = getNumColumns();
		// The column count is known only after measuring. A change regenerates every position,
		// since each group's cell count is cols times its row count.
		if (wrapper != null && cols > 0 && cols != wrapper.cols) {
			wrapper.cols = cols;
			wrapper.notifyDataSetChanged();
		}
	}

	private class HeadersAdapter extends BaseAdapter {

		private final StickyGridHeadersBaseAdapter inner;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};
		/**
		 * Columns per row, 1 until the first measure; getCount and locate both depend on it.
		 */
		int cols = 1;

		HeadersAdapter(StickyGridHeadersBaseAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer);
		}

		void release() {
			inner.unregisterDataSetObserver(observer);
		}

		private int rows(int count) {
			// Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and 0 items give 0
			// rows.
			return (count + cols - 1) / cols;
		}

		@Override
		public int getCount() {
			int count = 0;
			for (int h = 0; h < inner.getNumHeaders(); h++) {
				// A group takes a header row plus its item rows. For example, 7 items in 3 columns
				// give 3 × (1 + 3) = 12 cells, and an empty group still takes one header row of 3.
				count += cols * (1 + rows(inner.getCountForHeader(h)));
			}
			return count;
		}

		/**
		 * 网格位置 -> {分组, 组内下标(-1为分组头行), 项在适配器中的下标(-1为头行或补位)}
		 */
		private int[] locate(int position) {
			int itemBase = 0;
			for (int h = 0; h < inner.getNumHeaders(); h++) {
				int n = inner.getCountForHeader(h);
				int cells = cols * (1 + rows(n));
				if (position < cells) {
					if (position < cols) return new int[] { h, -1, -1, position };
					int inGroup = position - cols;
					// With cols 3, a group of 7 items and itemBase 5, group-relative position 4
					// gives inGroup 1 and item 6, while position 10 gives inGroup 7, past n, so it
					// is a filler. The fourth value, position % cols, is the grid column because
					// each group starts on a row boundary.
					return new int[] { h, inGroup, inGroup < n ? itemBase + inGroup : -1, position % cols };
				}
				position -= cells;
				itemBase += n;
			}
			// Positions past the last group resolve to no group and no item.
			return new int[] { -1, -1, -1, 0 };
		}

		int itemIndex(int position) {
			return locate(position)[2];
		}

		@Override
		public Object getItem(int position) {
			int item = itemIndex(position);
			return item >= 0 ? inner.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = itemIndex(position);
			return item >= 0 ? inner.getItemId(item) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = itemIndex(position);
			return item >= 0 && inner.isEnabled(item);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Headers and fillers are never enabled, so not every position is.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			// Two extra types follow the inner ones. The first is for header cells; the second is
			// for the rest of the header row and for padding cells.
			return inner.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int[] at = locate(position);
			if (at[2] >= 0) return inner.getItemViewType(at[2]);
			// Only column 0 of a header row holds the header view; the other cells of that row
			// share the filler type with padding cells.
			return at[1] < 0 && at[3] == 0 ? inner.getViewTypeCount() : inner.getViewTypeCount() + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] at = locate(position);
			if (at[2] >= 0) return inner.getView(at[2], convertView, parent);
			if (at[1] < 0 && at[3] == 0) {
				HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
				// The cell's current child is offered to the inner adapter for reuse. The cell's
				// children are replaced only when a different view comes back.
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View header = inner.getHeaderView(at[0], old, cell);
				if (header != old) {
					cell.removeAllViews();
					cell.addView(header);
				}
				return cell;
			}
			FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView : new FillerCell(getContext());
			// Stores the column so the filler can copy the height of the first cell in its row.
			filler.column = at[3];
			return filler;
		}
	}

	/**
	 * 分组头格：占第一格，子View按整个网格宽度排版
	 */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
			setClipChildren(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measures the header child at the grid's full inner width rather than one cell's
			// width, while the cell keeps its own width. With clipping off, the child draws across
			// the whole row.
			int fullWidth = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
					- StickyGridHeadersGridView.this.getPaddingRight();
			fullWidth = Math.max(fullWidth, MeasureSpec.getSize(widthMeasureSpec));
			int height = 0;
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				child.measure(MeasureSpec.makeMeasureSpec(fullWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = child.getMeasuredHeight();
			}
			// The cell's height is the child's measured height, or 0 when it has no child.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	/**
	 * 空格：高度与同一行第一格相同，使整行对齐
	 */
	private class FillerCell extends View {
		int column;

		FillerCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = 0;
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				// The row's first cell is column children earlier in the grid. A filler in column
				// 2 at child index 8 takes child 6's last measured height.
				int index = parent.indexOfChild(this) - column;
				if (index >= 0 && index < parent.getChildCount()) height = parent.getChildAt(index).getMeasuredHeight();
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
