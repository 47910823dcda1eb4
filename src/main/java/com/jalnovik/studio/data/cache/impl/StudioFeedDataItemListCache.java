/*
 * Keeps one shared feed list that rejects duplicates and is ordered newest first by project
 * creation date. Items enter through addItem or addItems, which append each item and then bubble
 * it toward the front past every item with an earlier date. getLatestDate and getEarliestDate then
 * read the first and last entries. Notes are added to or deleted from every feed item whose
 * project id matches.
 */
package com.jalnovik.studio.data.cache.impl;

import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.helpers.MWSLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StudioFeedDataItemListCache
{

	private SortedFeedSet			mList;

	private static final String	TAG				= "StudioFeedDataItemListCache";

	public static StudioFeedDataItemListCache	sInstance	= null;

	/**
	 * ArrayList that skips items already present, as judged by contains, and keeps its order with
	 * the supplied comparator when filled through insertSorted.
	 */
	class SortedFeedSet extends ArrayList<StudioFeedDataItem>
	{
		private static final long				serialVersionUID	= 3726923204697163663L;

		private Comparator<StudioFeedDataItem>	mComparator;

		public SortedFeedSet(Comparator<StudioFeedDataItem> c)
		{
			setComparator(c);
		}

		public Comparator<StudioFeedDataItem> getComparator()
		{
			return mComparator;
		}

		public void setComparator(Comparator<StudioFeedDataItem> mComparator)
		{
			this.mComparator = mComparator;
		}

		@Override
		public void add(int index, StudioFeedDataItem object)
		{
			if (!contains(object))
			{
				super.add(index, object);
			}
		}

		@Override
		public boolean add(StudioFeedDataItem object)
		{
			boolean r = false;
			if (!contains(object))
			{
				r = super.add(object);
			}
			else
			{
				MWSLog.d(TAG, "Not adding duplicate: " + object.getProjectId());
			}
			return r;
		}

		/**
		 * Appends the item, then swaps it backward while it compares below its predecessor, so the
		 * order holds only if the list was already sorted. Example with newest-first order: [300,
		 * 100] plus 200 becomes [300, 100, 200], swaps once to [300, 200, 100], and stops because
		 * 200 does not precede 300. A duplicate is not appended and nothing moves.
		 */
		public void insertSorted(StudioFeedDataItem item)
		{
			boolean wasInserted = add(item);

			if (wasInserted)
			{
				Comparator<StudioFeedDataItem> cmp = getComparator();

				int i = size() - 1;
				while (i > 0 && cmp.compare(item, get(i - 1)) < 0)
				{
					Collections.swap(this, i, i - 1);
					i--;
				}
			}
		}

		public void insertAllSorted(List<StudioFeedDataItem> items)
		{
			for (StudioFeedDataItem item : items)
			{
				insertSorted(item);
			}
		}
	}

	public static StudioFeedDataItemListCache getInstance()
	{
		if (sInstance == null)
			sInstance = new StudioFeedDataItemListCache();
		return sInstance;
	}

	public StudioFeedDataItemListCache()
	{

		mList = new SortedFeedSet(new Comparator<StudioFeedDataItem>()
		{
			@Override
			public int compare(StudioFeedDataItem lhs, StudioFeedDataItem rhs)
			{
				Date rhsD = rhs.getProject().getCreatedAt();
				Date lhsD = lhs.getProject().getCreatedAt();

				return rhsD.compareTo(lhsD);
			}
		});
	}

	/**
	 * Reads the last entry, which under newest-first order holds the oldest creation date; returns
	 * null when the list is empty.
	 */
	public Date getEarliestDate()
	{
		Date earliest = null;

		int s = mList.size();
		if (s > 0)
		{
			// list is SUPPOSED to be sorted by publish date, going in reverse
			StudioFeedDataItem feedItem = mList.get(s - 1);
			StudioProjectDataItem project = feedItem.getProject();
			earliest = project.getCreatedAt();
		}

		return earliest;
	}

	public Date getLatestDate()
	{
		Date latest = null;

		if (mList.size() > 0)
		{
			// list is SUPPOSED to be sorted by publish date, going in reverse
			StudioFeedDataItem feedItem = mList.get(0);
			StudioProjectDataItem project = feedItem.getProject();
			latest = project.getCreatedAt();
		}

		return latest;
	}

	public void addItems(List<StudioFeedDataItem> t)
	{
		mList.insertAllSorted(t);
	}

	public void addItem(StudioFeedDataItem t)
	{
		mList.insertSorted(t);
	}

	public List<StudioFeedDataItem> getData()
	{
		return mList;
	}

	public StudioFeedDataItem getFeedItem(String projectId)
	{

		if (projectId != null)
		{
			for (StudioFeedDataItem fi : mList)
			{
				if (projectId.equals(fi.getProjectId()))
				{
					return fi;
				}
			}
		}
		return null;
	}

	public void addNotes(StudioProjectDataItem project, List<StudioActivityDataItem> notes)
	{
		String projId = project.getObjectId();

		for (StudioFeedDataItem item : mList)
		{
			StudioProjectDataItem feedItemProject = item.getProject();

			if (feedItemProject.getObjectId().equals(projId))
			{
				item.addNotes(notes);
			}
		}
	}

	/**
	 * Lowers the project's note count once for every feed item whose project id matches the note's
	 * project.
	 */
	public void deleteNote(StudioActivityDataItem note)
	{
		StudioProjectDataItem project = note.getProject();
		String projId = project.getObjectId();

		for (StudioFeedDataItem item : mList)
		{
			StudioProjectDataItem feedItemProject = item.getProject();

			if (feedItemProject.getObjectId().equals(projId))
			{
				item.deleteNote(note);
				// tick down count
				feedItemProject.setNumNotes(feedItemProject.getNumNotes() - 1);
			}
		}
	}

	public void removeAll()
	{
		mList.clear();
	}

}
