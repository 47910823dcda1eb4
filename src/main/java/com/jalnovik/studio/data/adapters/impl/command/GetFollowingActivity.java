/*
 * Answers whether one user follows another, using that user's follow activities from Parse (type 1
 * following, 6 requested, 7 no longer following) and two caches. getFollowStatus first reads the
 * local adapter's status map; on a miss it goes through getFollowStatusFromParse,
 * getFollowActivity and getFollowActivityFromFollowingArray to getFollowingArray, which serves the
 * per-user collection cache while unexpired or else queries Parse and refills it. A single
 * isGettingFollowingArrays flag on the singleton is shared by all users; callers that find it set
 * poll on a Handler until it clears and then retry. All results, errors included, return through
 * callbacks, sometimes synchronously.
 */
package com.jalnovik.studio.data.adapters.impl.command;

import android.os.Handler;

import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.command.IRemoteStudioDataCommand;
import com.jalnovik.studio.data.cache.impl.StudioFollowActivityCollectionDataCache;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFollowActivityDataItemCollection;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.helpers.Callbacks;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class GetFollowingActivity implements IRemoteStudioDataCommand {
    /**
     * Expiry passed to cache.setData with each freshly loaded collection.
     */
    private static final int ARRAY_EXPIRATION = 600;
    private static GetFollowingActivity sInstance;

    /**
     * Created on first call and shared afterwards, so the flag below is common to every caller.
     */
    public static GetFollowingActivity getInstance() {
        if (sInstance == null) {
            sInstance = new GetFollowingActivity();
        }
        return sInstance;
    }

    /**
     * Set under the instance lock when a Parse load starts; cleared on success inside the find
     * callback and again by endFlagCallback for both success and failure.
     */
    private boolean isGettingFollowingArrays;

    private GetFollowingActivity() {
    }

    /**
     * Looks up the collection cache for one user id; getFollowingArray calls this on every request
     * to decide between cached data and a query.
     */
    protected StudioFollowActivityCollectionDataCache getFollowCache(String userId) {
        StudioFollowActivityCollectionDataCache cache = StudioFollowActivityCollectionDataCache.getCacheForUser(userId);
        return cache;
    }

    /**
     * Does not check expiry itself; getFollowingArray only calls it after hasUnexpiredData is
     * true. The callback runs synchronously on the caller's thread.
     */
    private void getFollowingArrayFromCache(StudioFollowActivityCollectionDataCache cache, Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection> callback) {
        StudioFollowActivityDataItemCollection data = cache.getData();
        callback.resultReceived(data, null);
    }

    /**
     * Each load builds a fresh collection for forUser from the query rows and hands it to
     * cache.setData.
     */
    private synchronized void getFollowingArrayFromParse(final boolean setStatus, final StudioUserProxyDataItem forUser, final ILocalStudioDataAdapter localData,
                                                         final StudioFollowActivityCollectionDataCache cache, final Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection> callback) {
        // set ourselves as being in the middle of getting follow activity arrays
        isGettingFollowingArrays = true;
        // create a callback that will deal with parse's response
        FindCallback<StudioActivityDataItem> findCallback = new FindCallback<StudioActivityDataItem>() {
            public void done(List<StudioActivityDataItem> activities, ParseException e) {

                // On failure nothing is cached and the flag is left set here; the endFlagCallback
                // wrapper passed in as callback clears it.
                if (e == null) {
                    // populate this instance's follow activity array objects from parse's response
                    StudioFollowActivityDataItemCollection data = new StudioFollowActivityDataItemCollection();
                    List<StudioActivityDataItem> following = data.getFollowingActivities();
                    List<StudioActivityDataItem> noLongerFollowing = data.getNoLongerFollowingActivities();
                    List<StudioActivityDataItem> requested = data.getRequestedActivities();

                    // Each activity is filed by type, e.g. type 6 goes to the requested list with
                    // FollowStatusRequested; other types are skipped by the default branch.
                    for (StudioActivityDataItem activity : activities) {
                        List<StudioActivityDataItem> store;
                        FollowStatus status;
                        int type = activity.getType();
                        switch (type) {
                            case 1:
                                store = following;
                                status = FollowStatus.FollowStatusFollowing;
                                break;
                            case 7:
                                store = noLongerFollowing;
                                status = FollowStatus.FollowStatusNoLongerFollowing;
                                break;
                            case 6:
                                store = requested;
                                status = FollowStatus.FollowStatusRequested;
                                break;
                            default:
                                continue;
                        }
                        String toUserId = activity.getToUserRaw().getObjectId();
                        // When several activities target the same user, the one handled last
                        // decides the stored status, since each call overwrites it.
                        if (setStatus) {
                            localData.setFollowStatus(toUserId, status);
                        }
                        store.add(activity);
                    }

                    // set our comprehensive data in our cache so that we don't have to ask Parse that often
                    cache.setData(ARRAY_EXPIRATION, data);
                    // note that we're no longer in the middle of a get follow activity arrays call
                    isGettingFollowingArrays = false;
                    // give our data back to the initial caller
                    callback.resultReceived(data, null);
                } else {
                    // if we've got some error, pass it back to the initial caller as well
                    callback.resultReceived(null, e);
                }
            }
        };

        // create a query for the activities made by the given user
        ParseQuery<StudioActivityDataItem> query = ParseQuery.getQuery(StudioActivityDataItem.class);
        // Matches activities created by forUser; the limit below caps a load at 1000 rows and no
        // sort order is set.
        query.whereEqualTo("from", forUser.getParseUser());
        // only follow-related activity types: following (1), no longer following (7), requested (6)
        List<Integer> followActivityTypes = new ArrayList<Integer>(3);
        followActivityTypes.add(1);
        followActivityTypes.add(7);
        followActivityTypes.add(6);
        query.whereContainedIn("type", followActivityTypes);
        // fetch up to 1000 activities
        query.setLimit(1000);
        // get our activity!
        query.findInBackground(findCallback);
    }

    /**
     * Cached data returns at once; otherwise the request either waits for a running load or starts
     * one wrapped so the flag clears whatever the outcome.
     */
    public void getFollowingArray(final boolean setStatus, final StudioUserProxyDataItem forUser, final ILocalStudioDataAdapter localData,
                     final Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection> callback) {
        final StudioFollowActivityCollectionDataCache cache = getFollowCache(forUser.getObjectId());
        if (cache.hasUnexpiredData()) {
            getFollowingArrayFromCache(cache, callback);
        } else {
            // A single flag covers all users; once it clears, waiters repeat this lookup, reading
            // this user's cache or starting a load of their own.
            if (isGettingFollowingArrays) {
                // new Handler() binds to the calling thread's Looper, so a caller that has to wait
                // must be on a thread with one, such as the main thread.
                final Handler waitFor = new Handler();
                Runnable condition = new Runnable() {
                    @Override
                    public void run() {
                        if (isGettingFollowingArrays) {
                            waitFor.postDelayed(this, ASYNC_RESULT_WAIT_TIME_MILLIS);
                        } else {
                            // Repeats the whole lookup rather than reading the cache directly,
                            // because the load that just ended may have been for another user.
                            getFollowingArray(setStatus, forUser, localData, callback);
                        }
                    }
                };
                waitFor.postDelayed(condition, ASYNC_RESULT_WAIT_TIME_MILLIS);
            } else {
                // create a callback that will deal with resolving the isGettingFollowingArrays flag alongside the callback
                Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection> endFlagCallback = new Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection>() {
                    @Override
                    public void resultReceived(StudioFollowActivityDataItemCollection result, Exception e) {
                        // Takes the same lock as getFollowingArrayFromParse, so this clear and a
                        // new load setting the flag never run at the same time.
                        synchronized (GetFollowingActivity.this) {
                            isGettingFollowingArrays = false;
                        }
                        // The flag is cleared before the caller's callback runs, so a callback
                        // that requests more data can start a new load.
                        callback.resultReceived(result, e);
                    }
                };
                getFollowingArrayFromParse(setStatus, forUser, localData, cache, endFlagCallback);
            }
        }
    }

    /**
     * Loads forUser's follow collection and returns the first activity whose target id equals
     * targetUser's, or null with no error when none matches.
     */
    private void getFollowActivityFromFollowingArray(boolean setStatus, final StudioUserProxyDataItem forUser, final StudioUserProxyDataItem targetUser,
                                                       final ILocalStudioDataAdapter localData, final Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback) {
        // create a callback that will get the from user's following arrays and determine the follow from specifically that data
        Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection> followArraysCallback = new Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection>() {
            @Override
            public void resultReceived(StudioFollowActivityDataItemCollection activities, Exception e) {
                if (e == null) {
                    StudioActivityDataItem result = null;
                    // check the various follow activity arraylists for any that match our desired to user
                    String targetUserId = targetUser.getObjectId();
                    // The labeled break leaves both loops at the first match, so if the target
                    // appears in several lists the list that getAllLists yields first wins.
                    outer:
                    for (List<StudioActivityDataItem> subList : activities.getAllLists()) {
                        for (StudioActivityDataItem activity : subList) {
                            ParseUser toUser = activity.getToUserRaw();
                            String toUserId = toUser.getObjectId();
                            if (targetUserId.equals(toUserId)) {
                                result = activity;
                                break outer;
                            }
                        }
                    }
                    callback.resultReceived(result, null);
                } else {
                    callback.resultReceived(null, e);
                }
            }
        };
        // go ahead and call to get our following arrays, then determine what the follow status is from that call
        getFollowingArray(setStatus, forUser, localData, followArraysCallback);
    }

    /**
     * Public entry that only delegates; every follow-activity lookup goes through the collection
     * cache or a full load.
     */
    public void getFollowActivity(final boolean setStatus, final StudioUserProxyDataItem forUser, final StudioUserProxyDataItem targetUser,
                                  final ILocalStudioDataAdapter localData, final Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback) {

        getFollowActivityFromFollowingArray(setStatus, forUser, targetUser, localData, callback);
    }

    /**
     * Keyed by the target's id alone, so it returns whatever status was last stored for that id
     * regardless of forUser.
     */
    private FollowStatus getFollowStatusFromCache(StudioUserProxyDataItem forUser, StudioUserProxyDataItem targetUser, ILocalStudioDataAdapter localData) {
        // follow statuses are stored under the followed user's id
        String userId = targetUser.getObjectId();
        FollowStatus status = localData.getFollowStatus(userId);
        return status;
    }

    /**
     * Turns the matching activity into a status: 1 Following, 7 NoLongerFollowing, 6 Requested;
     * storing it when setStatus is true lets later getFollowStatus calls answer from the local
     * map.
     */
    private void getFollowStatusFromParse(final boolean setStatus, final StudioUserProxyDataItem forUser, final StudioUserProxyDataItem targetUser,
                                          final ILocalStudioDataAdapter localData, final Callbacks.IStudioCallbackResultEvent<FollowStatus> callback) {
        final String targetUserId = targetUser.getObjectId();
        // create a callback for getFollowActivity that will take the follow activity and set/resolve the follow status accordingly
        Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> activityCallback = new Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem>() {
            @Override
            public void resultReceived(StudioActivityDataItem activity, Exception e) {
                if (e == null && activity != null) {
                    FollowStatus status = null;
                    int type = activity.getType();
                    // A type other than these three leaves status null, which is what gets stored
                    // and passed back.
                    switch (type) {
                        case 1:
                            status = FollowStatus.FollowStatusFollowing;
                            break;
                        case 7:
                            status = FollowStatus.FollowStatusNoLongerFollowing;
                            break;
                        case 6:
                            status = FollowStatus.FollowStatusRequested;
                            break;
                    }
                    if (setStatus) {
                        localData.setFollowStatus(targetUserId, status);
                    }
                    callback.resultReceived(status, null);
                } else if (e == null) {
                    callback.resultReceived(FollowStatus.FollowStatusNotFollowing, null);
                } else {
                    callback.resultReceived(null, e);
                }
            }
        };

        getFollowActivity(setStatus, forUser, targetUser, localData, activityCallback);
    }

    /**
     * Answers synchronously when the local map has a status, otherwise asynchronously via the
     * follow collection.
     */
    public void getFollowStatus(final boolean setStatus, final StudioUserProxyDataItem forUser, final StudioUserProxyDataItem targetUser,
                                final ILocalStudioDataAdapter localData, final Callbacks.IStudioCallbackResultEvent<FollowStatus> callback) {
        FollowStatus status = getFollowStatusFromCache(forUser, targetUser, localData);
        if (status != null) {
            callback.resultReceived(status, null);
        } else {
            getFollowStatusFromParse(setStatus, forUser, targetUser, localData, callback);
        }
    }
}
