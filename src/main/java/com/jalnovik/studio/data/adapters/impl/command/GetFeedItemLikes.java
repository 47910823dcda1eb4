package com.jalnovik.studio.data.adapters.impl.command;

import android.os.Handler;

import com.jalnovik.studio.data.adapters.iface.command.IRemoteStudioDataCommand;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioLikesDataItem;
import com.jalnovik.studio.helpers.Callbacks;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches like activities per feed item project, allowing one request per project at a time; later
 * callers poll until it ends, then read the likes stored on the feed item.
 */
public class GetFeedItemLikes implements IRemoteStudioDataCommand {
    private static GetFeedItemLikes sInstance;

    public static GetFeedItemLikes getInstance() {
        if (sInstance == null) {
            sInstance = new GetFeedItemLikes();
        }
        return sInstance;
    }

    /**
     * Project ids with a request in flight. Added before the query starts and removed on both
     * success and failure; an id left here would keep waiters polling forever.
     */
    private List<String> acquiringProjectIds = new ArrayList<String>();

    /**
     * Error of the last request per project id, kept so that waiters receive it too. Cleared when
     * a new request for that project starts.
     */
    private Map<String, ParseException> failedProjectErrors = new HashMap<String, ParseException>();

    public void getLikesForFeedItem(final StudioUserProxyDataItem currentUser,
                                    final StudioFeedDataItem feedItem, final Date afterDate,
                                    final Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem> callback) {
        // if we've already got the likes for this project, pass through the data and we're done
        final String projectId = feedItem.getProjectId();
        StudioLikesDataItem likes = feedItem.getLikes();
        if (likes.isLikesAcquired()) {
            callback.resultReceived(likes, null);
        } else {
            // if we're currently acquiring likes from parse for this project id, set up a repeating check
            // until that request is done, then pass back the feed item's likes
            if (acquiringProjectIds.contains(projectId)) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one; the checks then run on that thread.
                final Handler handler = new Handler();
                final Runnable check = new Runnable() {
                    public void run() {
                        if (acquiringProjectIds.contains(projectId)) {
                            handler.postDelayed(this, ASYNC_RESULT_WAIT_TIME_MILLIS);
                        } else {
                            // Likes are read again after the other request stored them. If that
                            // request failed, waiters get its error instead.
                            ParseException error = failedProjectErrors.get(projectId);
                            if (error != null) {
                                callback.resultReceived(null, error);
                                return;
                            }
                            StudioLikesDataItem likes = feedItem.getLikes();
                            callback.resultReceived(likes, null);
                        }
                    }
                };
                handler.postDelayed(check, ASYNC_RESULT_WAIT_TIME_MILLIS);
            } else {
                // else, go ahead and have parse get the likes
                getLikesForFeedItemFromParse(currentUser, feedItem, afterDate, callback);
            }
        }
    }

    /**
     * The id is flagged before the query starts, so callers arriving meanwhile wait instead of
     * querying a second time.
     */
    private synchronized void getLikesForFeedItemFromParse(final StudioUserProxyDataItem currentUser, final StudioFeedDataItem feedItem, final Date afterDate,
                                                           final Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem> callback) {
        // make the call to get all the 'like' activities associated with this feedItem's project
        final String projectId = feedItem.getProjectId();
        // signal that we're acquiring likes from Parse
        acquiringProjectIds.add(projectId);
        failedProjectErrors.remove(projectId);
        // create a callback to handle parse's response data
        FindCallback<StudioActivityDataItem> findCallback = new FindCallback<StudioActivityDataItem>() {
            public void done(List<StudioActivityDataItem> likeActivities,
                             ParseException e) {
                // once we've got a response from parse, get the feedItem's likes
                StudioLikesDataItem likes = feedItem.getLikes();
                if (e == null) {
                    // if we've got less than 200 activities, we got all of them!
                    if (likeActivities.size() < 200) {
                        // A full page of 200 means more may exist, so likes stay unacquired and a
                        // later call queries again. Example: 150 results mark them acquired;
                        // exactly 200 does not.
                        likes.setLikesAcquired();
                    }

                    // add the likes from the parse activity response
                    likes.addLikes(currentUser, likeActivities);
                    // we've got the results from parse, so deflag the project id
                    acquiringProjectIds.remove(projectId);
                    // pass this data back to our initial caller
                    callback.resultReceived(likes, null);
                } else {
                    // the request is over, so deflag the project id here as well
                    failedProjectErrors.put(projectId, e);
                    acquiringProjectIds.remove(projectId);
                    // if we've got an error, go ahead and pass it back here
                    callback.resultReceived(null, e);
                }
            }
        };

        // get the project used in the feed item
        StudioProjectDataItem project = feedItem.getProject();
        // create the list of activity types we want, just 'like' activities (type 4)
        List<Integer> likeActivityTypes = new ArrayList<Integer>(3);
        likeActivityTypes.add(4);
        // create the query we'll use to get all like activities associated with this project
        ParseQuery<StudioActivityDataItem> query = ParseQuery.getQuery(StudioActivityDataItem.class);
        // include("from") makes the liking user arrive populated with each activity rather than as
        // a bare pointer.
        query.whereEqualTo("project", project);
        query.whereContainedIn("type", likeActivityTypes);
        // get activities after this passed-in date
        if (afterDate != null) {
            // Results are sorted by ascending createdAt, so passing the createdAt of the last like
            // received fetches the next page.
            query.whereGreaterThan("createdAt", afterDate);
        }
        // order them by the creation time
        query.orderByAscending("createdAt");
        // get us all the from user data associated with these like activities
        query.include("from");
        // get us 200 of em at a time
        query.setLimit(200);

        // go ahead and make that query in the background and have findCallback handle whatever we get back
        query.findInBackground(findCallback);
    }
}
