/*
 * Feeds an expandable list with titled groups. Titles and child adapters sit in two parallel lists
 * that share the group position as index, and a null adapter stands for a group that is still
 * loading. A single observer is registered on every child adapter, so a change in any group
 * refreshes the whole list. setGroupLayout must be called before the first group row is drawn,
 * because the layout and title ids are otherwise 0.
 */
package com.jalnovik.studio.studio.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalnovik.studio.view.impl.StretchyLoadingIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled groups whose children come from one ListAdapter each. A group without an adapter shows a
 * single loading row. Changes of the child adapters are passed on.
 */
public class GroupListAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	/**
	 * Always the same length as mChildren; entry i of both lists describes group i.
	 */
	private final List<String> mTitles = new ArrayList<>();
	/**
	 * A null entry marks a group without data yet, shown as one loading row.
	 */
	private final List<ListAdapter> mChildren = new ArrayList<>();
	private int mGroupLayoutResId;
	private int mTitleTextViewId;

	/**
	 * Shared by all child adapters: any child change triggers a full refresh of this adapter.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public GroupListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Groups with the given titles, each holding one loading row.
	 */
	public static GroupListAdapter newLoadingGroupListAdapter(Context context, String[] titles) {
		GroupListAdapter adapter = new GroupListAdapter(context);
		for (String title : titles) {
			// A null adapter makes each new group show one loading row.
			adapter.addGroup(title, null);
		}
		return adapter;
	}

	/**
	 * The group rows are inflated from layoutResId, and the title goes into its TextView
	 * titleTextViewId.
	 */
	public void setGroupLayout(int layoutResId, int titleTextViewId) {
		mGroupLayoutResId = layoutResId;
		mTitleTextViewId = titleTextViewId;
	}

	public void addGroup(String title, ListAdapter children) {
		mTitles.add(title);
		mChildren.add(children);
		// Only a real adapter is observed; a loading group has nothing to register on.
		if (children != null) {
			children.registerDataSetObserver(mObserver);
		}
		// Notifying lets a list that already shows this adapter pick up the added group.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ListAdapter children = mChildren.get(groupPosition);
		// A loading group counts as one child, the indicator row; for example three titles with no
		// data give three groups of one child each.
		return children == null ? 1 : children.getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ListAdapter children = mChildren.get(groupPosition);
		// The loading row has no item behind it.
		return children == null ? null : children.getItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled group row is reused as is; only its title is refreshed.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mGroupLayoutResId, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(mTitleTextViewId);
		title.setText(mTitles.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ListAdapter children = mChildren.get(groupPosition);
		if (children == null) {
			// A fresh indicator each time, ignoring convertView, which may be a row of another
			// group's adapter.
			return new StretchyLoadingIndicator(mContext);
		}
		// Real rows come from the group's own adapter, which is handed the recycled view.
		return children.getView(childPosition, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		ListAdapter children = mChildren.get(groupPosition);
		// The loading row can never be selected.
		return children != null && children.isEnabled(childPosition);
	}
}
