package com.jalnovik.studio.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header and footer rows that scroll with the items, as ListView has. They are
 * added before setAdapter and take whole rows only in a one-column grid.
 */
public class HeaderFooterGridView extends GridView {

	private final List<View> mHeaders = new ArrayList<>();
	private final List<View> mFooters = new ArrayList<>();

	public HeaderFooterGridView(Context context) {
		super(context);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
	}

	public void addFooterView(View view) {
		mFooters.add(view);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new HeaderFooterAdapter(adapter));
	}

	/**
	 * Puts the headers before and the footers after the adapter's items; changes of the adapter
	 * reach the grid directly.
	 */
	private class HeaderFooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		HeaderFooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		/**
		 * The header or footer at this position, or null for an item of the adapter.
		 */
		private View fixedView(int position) {
			if (position < mHeaders.size()) {
				return mHeaders.get(position);
			}
			int footer = position - mHeaders.size() - mAdapter.getCount();
			return footer >= 0 ? mFooters.get(footer) : null;
		}

		@Override
		public int getCount() {
			return mHeaders.size() + mAdapter.getCount() + mFooters.size();
		}

		@Override
		public Object getItem(int position) {
			return fixedView(position) != null ? null : mAdapter.getItem(position - mHeaders.size());
		}

		@Override
		public long getItemId(int position) {
			return fixedView(position) != null ? -1 : mAdapter.getItemId(position - mHeaders.size());
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return fixedView(position) != null ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(position - mHeaders.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View fixed = fixedView(position);
			return fixed != null ? fixed : mAdapter.getView(position - mHeaders.size(), convertView, parent);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return fixedView(position) == null && mAdapter.isEnabled(position - mHeaders.size());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
