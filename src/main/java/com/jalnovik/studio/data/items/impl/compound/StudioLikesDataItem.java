package com.jalnovik.studio.data.items.impl.compound;

import com.jalnovik.studio.collections.SortedArraySet;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.parse.ParseUser;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps track of who liked an item, with each liker being a 'like' activity.
 * sorted in ascending date order.
 */
public class StudioLikesDataItem implements IRemoteParseStudioDataConstants {

    /**
     * userLikeAcquired records whether the local user's like is known, and likesCompleted whether
     * the full list is known. setLikesAcquired sets both.
     */
    private boolean userLikeAcquired  = false;
    private boolean likesCompleted = false;

    private StudioProjectDataItem            project;
    private StudioActivityDataItem           userLike;
    private List<StudioActivityDataItem>     likedActivities;

    public StudioLikesDataItem(StudioProjectDataItem project) {
        this.project = project;
        likesCompleted = false;
        userLikeAcquired = false;
        userLike = null;
        // Sorted by creation date, oldest first. Its contains method treats an activity from a
        // user already present as contained.
        likedActivities = new ActivityDateSortedArraySet();
    }
    /**
     * Get All of the activities pertaining to the user liking a particular project.
     */
    public List<StudioActivityDataItem> getAllLikes() {
        return likedActivities;
    }

    /**
     * Add a list of likes
     *
     * @param user The local user
     * @param likes The {@link StudioActivityDataItem} list to add
     */
    public void addLikes(StudioUserProxyDataItem user,List<StudioActivityDataItem> likes) {
        // Every activity is passed on, not only likes, so a non-like activity from the local user
        // still becomes the user like when no like from that user is recorded.
        for (StudioActivityDataItem like : likes) {
            addLike(user,like);
        }
    }

    /**
     * Is this Activity a Like.
     *
     * @param a The {@link StudioActivityDataItem} to check
     * @return Boolean
     */
    public static boolean liked(StudioActivityDataItem a) {
        return a != null && a.getType() == ActivityTypeLiked;

    }

    /**
     * Process an activity. Like Activities are added to the Liked Activities;
     * an activity from the local user becomes the user like unless it would replace a like with a non-like.
     *
     * @param local A {@link StudioUserProxyDataItem} representing what we know about the local user
     * @param a The {@link StudioActivityDataItem} activity to be processed
     */
    public void addLike(StudioUserProxyDataItem local, StudioActivityDataItem a) {
        // Only type 4 activities enter the list, but any activity from the local user is recorded
        // as the user like, except that a non-like never replaces a like. A null activity throws
        // at getFromUser, and local must not be null.
        if (liked(a)) {
            likedActivities.add(a);
        }
        StudioUserProxyDataItem from = a.getFromUser();
        if (local.equals(from) && (liked(a) || !liked(userLike))) {
            setUserLikeExact(a);
        }
    }

    /**
     * Whether the full list of likes has been acquired.
     */
    public boolean isLikesAcquired() {
        return likesCompleted;
    }


    public void setLikesAcquired() {
        likesCompleted = true;
        userLikeAcquired = true;
    }

    private void setUserLikeExact(StudioActivityDataItem like) {
        userLike = like;
        userLikeAcquired = true;
    }
    /**
     * Gets the UserLike
     * @return returns the {@link StudioActivityDataItem} for the user, if there is one.  May return null.
     */
    public StudioActivityDataItem getUserLike() {
        return userLike;
    }

    public void setUserLike(StudioActivityDataItem userLike) {
        // Before an existing user like is replaced, every listed activity from the same Parse user
        // is removed, and then the new activity is removed by equality. This leaves the list with
        // no stale entry for that user.
        if (this.userLike != null && userLike != null) {
            ParseUser user = userLike.getFromUserRaw();
            if (user != null) {
                Iterator<StudioActivityDataItem> it = this.likedActivities.iterator();
                while(it.hasNext()) {
                    StudioActivityDataItem s = it.next();
                    ParseUser u2 = s.getFromUserRaw();
                    if (u2 != null) {
                        if (u2.getObjectId().equals(user.getObjectId())) {
                            it.remove();
                        }
                    }
                }
            }
            likedActivities.remove(userLike);
        }
        // A null or non-like argument clears the user like, but userLikeAcquired is still set to
        // true.
        if (userLike != null && liked(userLike)) {
            likedActivities.add(userLike);
            setUserLikeExact(userLike);
        } else {
            // OTHERWISE RESET
            setUserLikeExact(null);
        }
    }


    public boolean isLikedByUser() {
        // Applies the same like-type test as liked, so a recorded non-like activity from the local
        // user reads as not liked.
        return userLike != null && userLike.getType() == ActivityTypeLiked;
    }
    /**
     * Have we attempted to acquire the User Like value.
     *
     * @return Boolean
     */
    public boolean userLikeAcquired() {
        return userLikeAcquired;
    }

    /**
     * Get the Date of the Last Activity Like in our Like List
     *
     * @return {@link Date} of the last likes
     */
    public Date getLastLikeDate() {
        List<StudioActivityDataItem> likes = getAllLikes();

        Date dLastLikeActivity;
        if ((likes == null) || (likes.size() == 0)) {
            dLastLikeActivity = null;
        } else {
            // The list is in ascending date order, so the last element is the newest like. An
            // activity without a date sorts last and makes this return null.
            StudioActivityDataItem lastLikeActivity = likes.get(likes.size() - 1);
            dLastLikeActivity = lastLikeActivity.getCreatedAt();
        }
        return dLastLikeActivity;
    }

    /**
     * @return the number of likes if the list of likes has been gathered, or the cached likes from the project if the list of likes has not yet been gathered.
     */
    public int getNumLikes() {
        // Until setLikesAcquired is called, the project's stored count is used, because the list
        // may hold only some of the likes. A null project throws here.
        return isLikesAcquired() ? likedActivities.size() : project.getNumLikes();
    }

    /**
     * A set sorted by activity date, in which an activity counts as
     * contained if it is equal to, or from the same user as, an element.
     */
    private class ActivityDateSortedArraySet extends SortedArraySet<StudioActivityDataItem> {
        private static final long serialVersionUID = -6000995672471643894L;


        @Override
        public Comparator<StudioActivityDataItem> getComparator() {
            return activityDateComparator;
        }

        @Override
        public boolean contains(Object object) {
            boolean matched = false;

            if (object instanceof StudioActivityDataItem) {
                StudioActivityDataItem left = (StudioActivityDataItem)object;

                for (StudioActivityDataItem activity : this) {
                    if (left.equals(activity)) {
                        matched = true;
                        break;
                    }
                    StudioUserProxyDataItem leftUser = left.getFromUser();
                    StudioUserProxyDataItem rightUser = activity.getFromUser();
                    if (leftUser.equals(rightUser)) {
                        matched = true;
                        break;
                    }
                }

            }
            return matched;
        }
    }

    private static final Comparator<StudioActivityDataItem> activityDateComparator = new Comparator<StudioActivityDataItem>() {
        @Override
        public int compare(StudioActivityDataItem lhs, StudioActivityDataItem rhs) {
            int r = 0;
            Date lhsDate = lhs.getCreatedAt();
            Date rhsDate = rhs.getCreatedAt();
            if ((lhsDate == null) && (rhsDate == null)) {
                return 0;
            } else if ((lhsDate == null) && (rhsDate != null)) {
                return 1;
            } else if ((rhsDate == null) && (lhsDate != null)) {
                return -1;
            } else {
                r = lhsDate.compareTo(rhsDate);
            }
            return r;
        }
    };
}
