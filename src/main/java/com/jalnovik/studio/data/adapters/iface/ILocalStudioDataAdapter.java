/*
 * Declares locally kept follow statuses keyed by user ID string, plus a cached JSONArray of
 * Facebook friends; each kind has its own reset, and registered listeners hear about status
 * changes.
 */
package com.jalnovik.studio.data.adapters.iface;

import com.jalnovik.studio.data.adapters.impl.LocalSavedStudioDataAdapter;
import com.jalnovik.studio.enums.FollowStatus;

import org.json.JSONArray;

public interface ILocalStudioDataAdapter {

    interface IFollowStatusChangeListener
    {
        /**
         * The callback receives the concrete LocalSavedStudioDataAdapter rather than this
         * interface.
         */
        void statusUpdated(LocalSavedStudioDataAdapter adapter, String userID, FollowStatus status);
    }

    void resetFollowStatuses();

    void setFollowStatus(String userID, int status);

    void setFollowStatus(String userID, FollowStatus status);

    void addListener(IFollowStatusChangeListener listener);

    void removeListener(IFollowStatusChangeListener listener);

    FollowStatus getFollowStatus(String userID);

    void resetFacebookFriends();

    JSONArray getFacebookFriends();

    void setFacebookFriends(JSONArray facebookFriendArray);
}
