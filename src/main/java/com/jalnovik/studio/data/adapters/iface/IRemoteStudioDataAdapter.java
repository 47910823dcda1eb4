/*
 * Declares the remote side of the studio app: accounts and login, Facebook linking, the feed,
 * projects, notes, likes, bookmarks, follows, trends, tags, packs and purchases. Most methods
 * return void and hand their outcome to a Callbacks listener. The result-event callbacks carry the
 * value named by their type parameter, while the async-event callbacks carry no typed value. Only
 * getFacebookSession, getCurrentUser and getLocalStudioDataAdapter return directly. Three nested
 * types set remix direction, follower list kind and the shape of a Facebook friends result.
 */
package com.jalnovik.studio.data.adapters.iface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.jalnovik.studio.data.adapters.impl.reaction.IReactionData;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioBookmarkDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackPurchaseDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioTagDataItem;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.DefaultProfileImage;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFollowActivityDataItemCollection;
import com.jalnovik.studio.data.items.impl.compound.StudioLikesDataItem;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.iab.data.IabProduct;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public interface IRemoteStudioDataAdapter {

    /**
     * Registration takes the user proxy, a password, a device key and a profile Bitmap, and
     * reports its outcome only through the untyped async callback.
     */
    void createUser(StudioUserProxyDataItem user, String password, String deviceKey, Bitmap profilePicture, final Callbacks.IStudioCallbackAsyncEvent callback);

    void getDailyTrend(final Callbacks.IStudioCallbackResultEvent<StudioTrendDataItem> callback);

    void getDefaultProfileImage(final Callbacks.IStudioCallbackResultEvent<DefaultProfileImage> callback);

    /**
     * Returns the Facebook SDK AccessToken directly instead of through a callback.
     */
    AccessToken getFacebookSession();

    /**
     * Neither feed method takes a cursor or date, so any paging position must be kept by the
     * implementation or the remote side.
     */
    void getMoreDesignsForCurrentUsersFeed(Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>> callback);

    void isUsernameUnique(String username, Callbacks.IStudioCallbackResultEvent<Boolean> callback);

    /**
     * Takes no callback, so a caller cannot learn through this interface when logout has finished.
     */
    void logUserOut();

    void loginWithUserNameAndPassword(String username, String password, Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback);

    void onLogin(Context applicationContext);

    void refreshDesignsForCurrentUsersFeed(Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>> callback);

    /**
     * Takes the edited project and the project as it was before, three lists of picture names
     * (old, new and deleted) and a Bitmap, and delivers the saved project through the callback.
     */
    void saveProject(Context applicationContext, StudioProjectDataItem project, List<String> oldPictures, List<String> newPictures, List<String> deletedPictures, StudioProjectDataItem originalProject, Bitmap bitmapToUse, Callbacks.IStudioCallbackResultEvent<StudioProjectDataItem> callback);

    void requestPasswordReset(String email, Callbacks.IStudioCallbackAsyncEvent callback);

    void searchDesigners(String query, Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>> callback);

    /**
     * Takes no callback, so any updated count can only show up on the passed item or elsewhere.
     */
    void updateNumberOfLikes(StudioFeedDataItem item);

    void updateUserAccount(StudioUserProxyDataItem user, boolean isPrivate, Bitmap profilePicture, Callbacks.IStudioCallbackAsyncEvent callback);

    void getUserByUsername(String userName, Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback);

    /**
     * Delivers an IFacebookFriends, which splits the result into users who can be followed and raw
     * JSON entries for invites.
     */
    void findFacebookUsers(Callbacks.IStudioCallbackResultEvent<IFacebookFriends> callback);

    void findFeaturedUsers(Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>> callback);

    void findContactsUsers(Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>> callback);

    /**
     * Both arguments are plain strings, and the outcome comes back through the untyped async
     * callback.
     */
    void verifyPassword(String password, String entered_password, Callbacks.IStudioCallbackAsyncEvent callback);

    void searchTheme(String keyword, Callbacks.IStudioCallbackResultEvent<List<StudioTagDataItem>> callback);

    /**
     * followUser, requestActivityForUser and requestFollowStatusForUser share the signature
     * (follow flag, target user, locally saved user) and differ only in the result they deliver:
     * an activity item or a FollowStatus.
     */
    void followUser(boolean follow, StudioUserProxyDataItem user, StudioUserProxyDataItem localSavedUser, Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback);

    void deleteFollowRequest(StudioUserProxyDataItem user, StudioUserProxyDataItem proxyDataItem, Callbacks.IStudioCallbackAsyncEvent callback);

    /**
     * Acts on a user ID string rather than a user proxy; the accept flag chooses between accepting
     * and declining.
     */
    void acceptFollowStatus(String userID, boolean accept, Callbacks.IStudioCallbackAsyncEvent callback);

    void requestFollowingArrays(boolean follow, StudioUserProxyDataItem user, Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection> callback);

    /**
     * A single ID string still yields a list of feed items.
     */
    void getProjectWithID(String idString, Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>> callback);

    void userCanViewOtherUser(StudioUserProxyDataItem user, StudioUserProxyDataItem otherUser, Callbacks.IStudioCallbackResultEvent<Boolean> callback);

    void loadProjectsForUser(StudioUserProxyDataItem user, final Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback);

    /**
     * The RemixType argument is either PARENT or CHILD; the callback parameter is named list.
     */
    void getRemixesForProject(StudioProjectDataItem parentProject, RemixType parent, Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> list);

    void loadBookmarksForUser(StudioUserProxyDataItem user, final Callbacks.IStudioCallbackResultEvent<List<StudioBookmarkDataItem>> callback);

    void reportInappropriateProject(StudioProjectDataItem project);

    void deleteProject(StudioProjectDataItem project, Callbacks.IStudioCallbackResultEvent<StudioProjectDataItem> callback);

    /**
     * Records a purchase from an IabProduct and an order ID string, and delivers the stored
     * purchase item.
     */
    void savePurchase(IabProduct product, String orderId, Callbacks.IStudioCallbackResultEvent<StudioPackPurchaseDataItem> callback);

    void getAllPurchases(final Callbacks.IStudioCallbackResultEvent<List<StudioPackPurchaseDataItem>> callback);

    /**
     * Facebook details and images are fetched from an Activity, from a picture URL string, or with
     * no source argument in the third getImageFromFacebook overload.
     */
    void getDetailsFromFacebook(Activity activity, final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback);

    void getImageFromFacebook(Activity activity, final Callbacks.IStudioCallbackResultEvent<Bitmap> callback);

    void getImageFromFacebook(String profilePictureURLString, final Callbacks.IStudioCallbackResultEvent<Bitmap> callback);

    void getImageFromFacebook(final Callbacks.IStudioCallbackResultEvent<Bitmap> callback);

    void loadNotesForFeedItem(StudioFeedDataItem feedItem, final Callbacks.IStudioCallbackResultEvent<List<StudioActivityDataItem>> callback);

    /**
     * The like flag sets or clears the like, and the callback delivers the resulting likes item
     * for the feed item.
     */
    void setLikeStatus(boolean like, StudioFeedDataItem item, final Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem> callback);

    void getUserByID(String identifier, Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback);

    /**
     * The Date argument bounds which likes are fetched for the feed item.
     */
    void getLikesForFeedItem(StudioFeedDataItem feedItem, Date fromDate, Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem> callback);

    void addNote(Context applicationContext, String note, List<String> tags, StudioFeedDataItem feedItem, Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback);

    void reportInappropriateNote(StudioActivityDataItem activity);

    void deleteNote(StudioActivityDataItem activity, Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback);

    void getTrends(Callbacks.IStudioCallbackResultEvent<List<StudioTrendDataItem>> callback);

    void getPacks(List<String> packNames, Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>> callback);

    void getPacksInCategory(String category, Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>> callback);

    void getPack(String packName, Callbacks.IStudioCallbackResultEvent<StudioPackDataItem> callback);

    /**
     * This overload names no user; the one below takes an explicit user. Both report through the
     * maybe-event callback type.
     */
    void letFriendsOnFacebookKnowUserJoined(Callbacks.IStudioCallbackAsyncMaybeEvent callback);

    void getFreshCurrentUser(Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback);

    void letFriendsOnFacebookKnowUserJoined(StudioUserProxyDataItem user, Callbacks.IStudioCallbackAsyncMaybeEvent callback);

    /**
     * Only boolean values can be written through this method, under a caller-supplied key string.
     */
    void setUserAccountItem(String key, boolean object, Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback);

    void addBookmark(StudioProjectDataItem item, Callbacks.IStudioCallbackResultEvent<StudioBookmarkDataItem> callback);

    void deleteBookmark(StudioProjectDataItem item, Callbacks.IStudioCallbackResultEvent<StudioBookmarkDataItem> callback);

    void linkToFacebook(StudioUserProxyDataItem user, Activity activity, final Callbacks.IStudioCallbackAsyncEvent callback);

    void changeUserPassword(StudioUserProxyDataItem user, String password, Callbacks.IStudioCallbackAsyncEvent callback);

    /**
     * Needs a Date and the list of IabProducts along with the application Context to produce the
     * reaction list.
     */
    void getReactions(Context applicationContext, Date date, List<IabProduct> iabProductList, Callbacks.IStudioCallbackResultEvent<List<IReactionData>> callback);

    void downloadPack(Context applicationContext, IabProduct iabProduct, Callbacks.IStudioCallbackAsyncEvent callback);

    /**
     * Returns the current user directly; no refresh is implied, unlike getFreshCurrentUser, which
     * delivers through a callback.
     */
    StudioUserProxyDataItem getCurrentUser();

    void follow(final boolean follow, StudioActivityDataItem activityItem, final Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback);

    /**
     * FollowingType chooses among FOLLOWERS, FOLLOWING and FEATURED; skip and limit are passed on
     * as plain ints.
     */
    void loadFollowers(StudioUserProxyDataItem user, FollowingType followingType, int skip, int limit, Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>> callback);

    void requestActivityForUser(boolean follow, StudioUserProxyDataItem user, StudioUserProxyDataItem localSavedUser, Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback);

    void requestFollowStatusForUser(boolean follow, StudioUserProxyDataItem user, StudioUserProxyDataItem localSavedUser, Callbacks.IStudioCallbackResultEvent<FollowStatus> callback);

    /**
     * Takes the same skip and limit pair as loadFollowers.
     */
    void searchHashtag(String hashtag, int skip, int limit, Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback);

    void followFeaturedUsers(Context applicationContext, Callbacks.IStudioCallbackResultEvent<Boolean> callback);

    /**
     * The single-item and list overloads both use the untyped async callback, so no like status
     * value arrives through it.
     */
    void getLikeStatus(StudioFeedDataItem studioFeedDataItem, Callbacks.IStudioCallbackAsyncEvent callback);

    void getLikeStatus(List<StudioFeedDataItem> data, Callbacks.IStudioCallbackAsyncEvent callback);

    /**
     * The parameters match those of Activity.onActivityResult, so the values from that callback
     * can be passed straight in.
     */
    void finishFacebookAuthentication(int request, int resultCode, Intent data);

    void getAllPacks(Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>> callback);

    void getProjectImageBitmap(StudioProjectDataItem item, Callbacks.IStudioCallbackResultEvent<Bitmap> callback);

    /**
     * Has the same signature as loadProjectsForUser.
     */
    void reloadProjectsForUser(StudioUserProxyDataItem user, final Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback);

    /**
     * In this interface, only getRemixesForProject takes this type.
     */
    public enum RemixType
    {
        PARENT, CHILD
    }

    /**
     * In this interface, only loadFollowers takes this type.
     */
    public enum FollowingType
    {
        FOLLOWERS, FOLLOWING, FEATURED
    }

    /**
     * The invite list stays as JSONObject entries, while the follow list is already turned into
     * user proxies.
     */
    public interface IFacebookFriends
    {
        List<StudioUserProxyDataItem> getFollowList();

        List<JSONObject> getInviteList();
    }

    /**
     * Unlike ILocalStudioDataManager, this takes no Context.
     */
    ILocalStudioDataAdapter getLocalStudioDataAdapter();
}
