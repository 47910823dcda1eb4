package com.jalnovik.studio.data.items.impl.compound;

import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A Collection to hold {@link StudioActivityDataItem} that
 * have to do with the user following or unfollowing a user
 */
public class StudioFollowActivityDataItemCollection {

    private List<StudioActivityDataItem> mFollowing;
    private List<StudioActivityDataItem> mNoLongerFollowing;
    private List<StudioActivityDataItem> mRequested;

    /**
     * All three lists start empty and are handed out directly by the getters. Callers fill them in
     * place, and every holder sees the changes.
     */
    public StudioFollowActivityDataItemCollection() {
        mFollowing = new ArrayList<StudioActivityDataItem>();
        mNoLongerFollowing = new ArrayList<StudioActivityDataItem>();
        mRequested = new ArrayList<StudioActivityDataItem>();
    }

    public List<StudioActivityDataItem> getFollowingActivities() {
        return mFollowing;
    }

    public List<StudioActivityDataItem> getNoLongerFollowingActivities() {
        return mNoLongerFollowing;
    }

    public List<StudioActivityDataItem> getRequestedActivities() {
        return mRequested;
    }

    /**
     * @return the following, no longer following and requested lists, in that order
     */
    public List<List<StudioActivityDataItem>> getAllLists() {
        // Returns the live lists, not copies. The order is fixed: following, no longer following,
        // requested, so callers may index 0 to 2.
        List<List<StudioActivityDataItem>> allLists = new ArrayList<List<StudioActivityDataItem>>(3);

        allLists.add(getFollowingActivities());
        allLists.add(getNoLongerFollowingActivities());
        allLists.add(getRequestedActivities());

        return allLists;
    }

}
