/*
 * Keeps one shared list of projects with one entry per object id; add ignores null projects,
 * projects without an id and ids already present, which get finds by a linear scan.
 */
package com.jalnovik.studio.data.cache.impl;

import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;

import java.util.ArrayList;
import java.util.List;

public class StudioProjectDataItemCache
{

	private List<StudioProjectDataItem>	mList;

	public static StudioProjectDataItemCache	sInstance;

	public static StudioProjectDataItemCache getInstance()
	{
		if (sInstance == null)
			sInstance = new StudioProjectDataItemCache();
		return sInstance;
	}

	public StudioProjectDataItemCache()
	{
		mList = new ArrayList<StudioProjectDataItem>();
	}

	/**
	 * A null t matches nothing, since add stores only projects with a non-null id.
	 */
	public StudioProjectDataItem get(String t)
	{
		for (StudioProjectDataItem project : mList)
		{
			if (project.getObjectId().equals(t))
				return project;
		}
		return null;
	}

	public void add(StudioProjectDataItem t)
	{
		if (t != null)
		{
			String projectId = t.getObjectId();
			if (projectId != null && get(projectId) == null)
				mList.add(t);
		}
	}

	public void addAll(List<StudioProjectDataItem> t)
	{
		for (StudioProjectDataItem r : t)
		{
			add(r);
		}
	}

	public void remove(StudioProjectDataItem t)
	{
		if (t != null)
		{
			String projectId = t.getObjectId();
			// Removal uses the list's equals match on t rather than the id match checked above.
			if (projectId != null && get(projectId) != null)
				mList.remove(t);
		}
	}

	public void clearCache()
	{
		mList.clear();
	}

}
