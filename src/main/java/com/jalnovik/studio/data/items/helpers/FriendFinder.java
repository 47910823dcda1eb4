/*
 * Collects friend suggestions from three remote lookups (featured users, Facebook users and
 * contacts users) into one FindFriendsResult and hands it to a single callback. findFriends starts
 * all three requests. Each adapter callback marks its source as done, stores either its data or
 * its error, then calls checkCompletion, which fires the caller's callback once all three flags
 * are set. The flags and the result are shared instance state and are never reset, so a second
 * findFriends call on the same instance just redelivers the stored result without making new
 * requests.
 */
package com.jalnovik.studio.data.items.helpers;

import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.Callbacks;

import java.util.ArrayList;
import java.util.List;

public class FriendFinder {

    /**
     * One flag per source; each turns true when that source's callback arrives, whether the lookup
     * succeeded or failed.
     */
    protected boolean mFoundFeaturedFriends = false;
    protected boolean mFoundFacebookFriends = false;
    protected boolean mFoundContactsFriends = false;
    protected FindFriendsResult mFoundFriends = null;
    /**
     * Holds the error from whichever failing source reported last; a later error overwrites an
     * earlier one.
     */
    protected Exception mFoundFriendsException = null;

    /**
     * Checking completion first makes a repeat call deliver the cached result. Otherwise the
     * result is created before any request starts, because the callbacks write into it and may run
     * at any time after their request is made.
     */
    public void findFriends(IRemoteStudioDataAdapter remoteStudioDataAdapter, final Callbacks.IStudioCallbackResultEvent<FindFriendsResult> callback) {
        if (!checkCompletion(callback)){
            mFoundFriends = new FindFriendsResult();
            acquireFeaturedFriends(remoteStudioDataAdapter, callback);
            acquireFacebookFriends(remoteStudioDataAdapter, callback);
            acquireContactsFriends(remoteStudioDataAdapter, callback);
        }
    }

    /**
     * Returns true and invokes the callback only when all three sources have answered. A partial
     * result is still delivered even when an error is set.
     */
    public boolean checkCompletion(Callbacks.IStudioCallbackResultEvent<FindFriendsResult> callback){
        boolean isComplete = false;
        if (mFoundFeaturedFriends && mFoundFacebookFriends && mFoundContactsFriends){
            callback.resultReceived(mFoundFriends, mFoundFriendsException);
            isComplete = true;
        }
        return isComplete;
    }

    protected void acquireFeaturedFriends(IRemoteStudioDataAdapter remoteStudioDataAdapter, final Callbacks.IStudioCallbackResultEvent<FindFriendsResult> callback) {
        remoteStudioDataAdapter.findFeaturedUsers(new Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>>() {
            @Override
            public void resultReceived(List<StudioUserProxyDataItem> result, Exception error) {
                mFoundFeaturedFriends = true;
                // On failure this source contributes nothing, but the run still completes with
                // data from the other sources.
                if (error != null)
                    mFoundFriendsException = error;
                else
                    mFoundFriends.getFeaturedFriends().addAll(result);
                checkCompletion(callback);
            }
        });
    }

    protected void acquireFacebookFriends(IRemoteStudioDataAdapter remoteStudioDataAdapter, final Callbacks.IStudioCallbackResultEvent<FindFriendsResult> callback) {
        remoteStudioDataAdapter.findFacebookUsers(new Callbacks.IStudioCallbackResultEvent<IRemoteStudioDataAdapter.IFacebookFriends>() {
            @Override
            public void resultReceived(IRemoteStudioDataAdapter.IFacebookFriends result, Exception error) {
                mFoundFacebookFriends = true;
                if (error != null)
                    mFoundFriendsException = error;
                else
                    mFoundFriends.setFacebookFriends(result);
                checkCompletion(callback);
            }
        });
    }

    protected void acquireContactsFriends(IRemoteStudioDataAdapter remoteStudioDataAdapter, final Callbacks.IStudioCallbackResultEvent<FindFriendsResult> callback) {
        remoteStudioDataAdapter.findContactsUsers(new Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>>() {
            @Override
            public void resultReceived(List<StudioUserProxyDataItem> result, Exception error) {
                mFoundContactsFriends = true;
                if (error != null)
                    mFoundFriendsException = error;
                else
                    mFoundFriends.getContactsFriends().addAll(result);
                checkCompletion(callback);
            }
        });
    }

    /**
     * Inner class holding the merged data. The featured and contacts lists start empty and are
     * filled by addAll, while the Facebook value stays null unless that lookup succeeds.
     */
    public class FindFriendsResult {
        protected List<StudioUserProxyDataItem> mFeatured = new ArrayList<>();
        protected IRemoteStudioDataAdapter.IFacebookFriends mFacebook = null;
        protected List<StudioUserProxyDataItem> mContacts = new ArrayList<>();

        public List<StudioUserProxyDataItem> getFeaturedFriends(){
            return mFeatured;
        }

        public IRemoteStudioDataAdapter.IFacebookFriends getFacebookFriends(){
            return mFacebook;
        }

        public List<StudioUserProxyDataItem> getContactsFriends(){
            return mContacts;
        }

        public void setFacebookFriends(IRemoteStudioDataAdapter.IFacebookFriends friends){
            mFacebook = friends;
        }
    }
}
