/*
 * Holds per-session social state in memory: a Facebook friends JSON array and a map from user id
 * to follow status, and tells registered listeners when a status changes. The friends setters
 * store or clear the array directly. setFollowStatus compares the old and new status and notifies
 * only on a change, reporting FollowStatusUnknown when an entry is removed. An int overload maps
 * activity type codes onto the enum, and resetFollowStatuses empties the map while announcing
 * Unknown for each user that had an entry.
 */
package com.jalnovik.studio.data.adapters.impl;

import android.content.Context;

import com.jalnovik.studio.collections.weak.WeakArrayList;
import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.enums.FollowStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class LocalSavedStudioDataAdapter implements ILocalStudioDataAdapter, IRemoteParseStudioDataConstants {
    protected StudioTrendDataItem mTrend;
    private JSONArray mFBFriends;
    /**
     * Holds only non-null statuses; a null passed to setFollowStatus removes the key instead, so
     * absence means unknown.
     */
    protected HashMap<String, FollowStatus> mFollowStatuses = new HashMap<String, FollowStatus>();

    protected Context mContext;

    private WeakArrayList<IFollowStatusChangeListener> mListeners;

    public LocalSavedStudioDataAdapter(Context context) {
        mContext = context;
        mListeners = new WeakArrayList<IFollowStatusChangeListener>();
    }

    @Override
    public void setFacebookFriends(JSONArray fbFriends) {
        mFBFriends = fbFriends;
    }

    @Override
    public JSONArray getFacebookFriends() {
        return mFBFriends;
    }

    @Override
    public void resetFacebookFriends() {
        mFBFriends = null;
    }

    @Override
    public FollowStatus getFollowStatus(String userId) {
        // A null result means no status is stored for this id.
        if (!mFollowStatuses.containsKey(userId)) {
            return null;
        }
        return mFollowStatuses.get(userId);
    }

    @Override
    public void setFollowStatus(String userId, FollowStatus status) {
        FollowStatus oldStatus = mFollowStatuses.get(userId);
        if (status != null) {
            mFollowStatuses.put(userId, status);
        } else {
            mFollowStatuses.remove(userId);
        }
        // Enum constants are compared by identity, so setting the same status again fires nothing;
        // e.g. Following to null removes the entry and notifies Unknown, while Following to
        // Following is silent.
        if (oldStatus != status) {
            notifyFollowStatusChanged(userId, (status == null ? FollowStatus.FollowStatusUnknown : status));
        }
    }

    @Override
    public void setFollowStatus(String userId, int status) {
        // activity types: 1 = following, 6 = requested, 7 = no longer following
        switch (status) {
            // Codes other than these three are ignored: no entry changes and no listener is
            // called.
            case ActivityTypeFollow:
                setFollowStatus(userId, FollowStatus.FollowStatusFollowing);
                break;
            case ActivityTypeFollowRequest:
                setFollowStatus(userId, FollowStatus.FollowStatusRequested);
                break;
            case ActivityTypeNoLongerFollow:
                setFollowStatus(userId, FollowStatus.FollowStatusNoLongerFollowing);
                break;
        }
    }

    @Override
    public void resetFollowStatuses() {
        // The map is swapped out before notifying, so listeners that read statuses back already
        // see it empty, while this loop still walks the old map's entries.
        Set<Map.Entry<String, FollowStatus>> entries = mFollowStatuses.entrySet();
        mFollowStatuses = new HashMap<String, FollowStatus>();
        for (Map.Entry<String, FollowStatus> entry : entries) {
            String userId = entry.getKey();
            for (IFollowStatusChangeListener listener : mListeners) {
                listener.statusUpdated(this, userId, FollowStatus.FollowStatusUnknown);
            }
        }
    }

    @Override
    public void addListener(IFollowStatusChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(IFollowStatusChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyFollowStatusChanged(String toUserId, FollowStatus newStatus) {
        for (IFollowStatusChangeListener listener : mListeners) {
            listener.statusUpdated(this, toUserId, newStatus);
        }
    }
}
