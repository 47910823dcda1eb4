/*
 * Builds an Intent for a target screen, fills its extras under the EXTRA_ keys declared here,
 * starts it from the given Context and returns the Intent. Most helpers route through
 * goToActivity. Helpers given a project or user object first put it into a singleton cache and
 * pass only its object id, so the object can be looked up by that id after the launch.
 * Profile-by-id, hashtag and trend helpers fire ACTION_VIEW on a custom-scheme URI instead,
 * leaving the choice of screen to intent resolution. StudioData carries the studio's start-up
 * values through a Bundle and back.
 */
package com.jalnovik.studio.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.cache.impl.StudioProjectDataItemCache;
import com.jalnovik.studio.data.cache.impl.StudioUserProxyDataItemCache;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.main.activity.signup.FindFriendsActivity;
import com.jalnovik.studio.main.activity.signup.LogInActivity;
import com.jalnovik.studio.main.activity.signup.NewUserActivity;
import com.jalnovik.studio.main.activity.signup.SignUpActivity;
import com.jalnovik.studio.social.activity.AccountActivity;
import com.jalnovik.studio.social.activity.FeedActivity;
import com.jalnovik.studio.social.activity.FollowersActivity;
import com.jalnovik.studio.social.activity.LikesActivity;
import com.jalnovik.studio.social.activity.NotesActivity;
import com.jalnovik.studio.social.activity.OverlaysActivity;
import com.jalnovik.studio.social.activity.ProfileActivity;
import com.jalnovik.studio.social.activity.ProjectActivity;
import com.jalnovik.studio.social.activity.ProjectMoreOptionsActivity;
import com.jalnovik.studio.social.activity.ReactionsActivity;
import com.jalnovik.studio.social.activity.RemixListActivity;
import com.jalnovik.studio.social.activity.SearchActivity;
import com.jalnovik.studio.social.activity.TrendListActivity;
import com.jalnovik.studio.studio.activity.StudioActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySwitcher {

    /**
     * Mutable carrier for the values the studio screen is started with; every field is public, and
     * basedOnBasedOn begins as an empty list, so a freshly built object never writes a null list
     * in toBundle.
     */
    public static class StudioData {
        public String basedOnProjectId;
        public Uri photoUri;
        public JSONObject basedOnProjectJson;
        public ArrayList<String> basedOnBasedOn = new ArrayList<>();

        private static final String TAG = "StudioData";

        public StudioData() {}
        /**
         * With a null project only the photo is set, and the project fields stay null or empty.
         * Otherwise the project's JSON and object id are taken as returned, and each based-on id
         * is appended to this object's own list, so later additions to that list do not reach the
         * project's list.
         */
        public StudioData(Uri photox, StudioProjectDataItem project) {
            this();

            photoUri = photox;

            if(project != null) {
                basedOnProjectJson = project.getProjectJSON();
                basedOnProjectId = project.getObjectId();

                List<String> basedOnStringArray = project.getBasedOnArray();
                for(String basedOn : basedOnStringArray) {
                    basedOnBasedOn.add(basedOn);
                }
            }
        }

        /**
         * The Uri and the JSON are turned into strings, and a null stays null rather than becoming
         * the text null, so fromBundle can tell an absent value from a present one. The capacity
         * of 4 matches the four keys written.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle(4);

            bundle.putString(EXTRA_PHOTO_URI,
                    (photoUri == null) ? null : photoUri.toString());
            bundle.putString(EXTRA_PROJECT_ID, basedOnProjectId);
            bundle.putString(EXTRA_PROJECT_JSON, (basedOnProjectJson == null) ? null : basedOnProjectJson.toString());
            bundle.putStringArrayList(EXTRA_BASED_ON, basedOnBasedOn);

            return bundle;
        }

        /**
         * Reverses toBundle, and absent keys read back as null. basedOnBasedOn is replaced by the
         * bundle's list, which is null rather than the empty default when that key is missing.
         * Unparsable JSON is reported through handleSyncError without a toast; basedOnProjectJson
         * stays null while the other fields are still filled and the object is still returned.
         */
        public static StudioData fromBundle(Context context, Bundle bundle)
        {
            StudioData data = new StudioData();

            String photoUriStr = bundle.getString(EXTRA_PHOTO_URI);
            String basedOnProjectJsonStr = bundle.getString(EXTRA_PROJECT_JSON);
            data.basedOnBasedOn = bundle.getStringArrayList(EXTRA_BASED_ON);

            data.photoUri = (photoUriStr == null) ? null : Uri.parse(photoUriStr);
            data.basedOnProjectId = bundle.getString(EXTRA_PROJECT_ID);

            try {
                if(basedOnProjectJsonStr != null)
                    data.basedOnProjectJson = new JSONObject(basedOnProjectJsonStr);

            } catch (JSONException e) {
                DialogMessages.handleSyncError(context, TAG, R.string.system_project_json_decode, e, false);
            }

            return data;
        }
    }
    /**
     * Extra keys: whatever reads these extras must use the same constant, since a changed string
     * just yields a missing extra.
     */
    public static final String EXTRA_USER_ID = "com.jalnovik.studio.activity.userId";
    public static final String EXTRA_USERNAME = "com.jalnovik.studio.activity.username";

    /**
     * Int codes stored under EXTRA_FOLLOWING_TYPE by goToFollowersActivity, which maps any
     * FollowingType it does not name to 0.
     */
    public static final String EXTRA_FOLLOWING_TYPE = "com.jalnovik.studio.activity.following";
    public static final int EXTRA_FOLLOWING_TYPE_FOLLOWING = 0;
    public static final int EXTRA_FOLLOWING_TYPE_FOLLOWERS = 1;
    public static final int EXTRA_FOLLOWING_TYPE_FEATURED = 2;

    public static final String EXTRA_PROJECT_ID = "com.jalnovik.studio.activity.projectId";
    public static final String EXTRA_PHOTO_URI = "com.jalnovik.studio.activity.photoUri";
    public static final String EXTRA_PROJECT_JSON = "com.jalnovik.studio.activity.json";
    public static final String EXTRA_BASED_ON = "com.jalnovik.studio.activity.basedOn";

    /**
     * Deep-link host and path forwarded to the sign-up, login, find-friends and feed screens;
     * goToOverlaysActivity reuses the path key for its popupViewPack argument.
     */
    public static final String EXTRA_DEEP_LINK_HOST = "com.jalnovik.studio.activity.deepHost";
    public static final String EXTRA_DEEP_LINK_PATH = "com.jalnovik.studio.activity.deepPath";

    public static final String EXTRA_FEED_ID = "com.jalnovik.studio.activity.feedId";

    public static final String EXTRA_SHOW_BRIEFING = "com.jalnovik.studio.activity.briefingEnabled";

    /**
     * Int codes stored under EXTRA_REMIX_TYPE; goToRemixListActivity writes 0 only for CHILD and 1
     * for every other value.
     */
    public static final String EXTRA_REMIX_TYPE = "com.jalnovik.studio.activity.remixType";
    public static final int EXTRA_REMIX_TYPE_CHILD = 0;
    public static final int EXTRA_REMIX_TYPE_PARENT = 1;

    /**
     * With extras, the activity is started with no launch flags. With null extras the Intent gets
     * FLAG_ACTIVITY_REORDER_TO_FRONT, so a running instance of that activity in the task is
     * brought forward instead of a new one being stacked. The Intent is returned after
     * startActivity has already been called.
     */
    public static final Intent goToActivity(Context context, Class<? extends Activity> activity, Bundle extras) {
        Intent intent = new Intent(context, activity);

        if(extras != null) {
            intent.putExtras(extras);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        context.startActivity(intent);

        return intent;
    }

    public static final Intent goToNewUserActivity(Context context) {
        return goToActivity(context, NewUserActivity.class, null);
    }

    public static final Intent goToSignUpActivity(Context context) {
        return goToActivity(context, SignUpActivity.class, null);
    }

    /**
     * Each deep-link overload hands goToActivity a non-null Bundle, so unlike the plain overload
     * it never sets the reorder-to-front flag, even when host and path are null.
     */
    public static final Intent goToSignUpActivity(Context context, String host, String path) {
        Bundle extras = new Bundle();
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_HOST, host);
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_PATH, path);

        return goToActivity(context, SignUpActivity.class, extras);
    }

    /**
     * Uses the literal key "hideNext" rather than an EXTRA_ constant, so the reading side must
     * match that exact string.
     */
    public static final Intent goToFindFriendsHideNext(Context context) {

        Bundle extras = new Bundle(1);
        extras.putBoolean("hideNext", true);

        return goToActivity(context, FindFriendsActivity.class, extras);
    }

    public static final Intent goToFindFriendsActivity(Context context, boolean briefingEnabled) {
        Bundle extras = new Bundle(1);
        extras.putBoolean(EXTRA_SHOW_BRIEFING, briefingEnabled);

        return goToActivity(context, FindFriendsActivity.class, extras);
    }

    /**
     * The Bundle capacity is only an initial size; it grows to hold the three entries.
     */
    public static final Intent goToFindFriendsActivity(Context context, boolean briefingEnabled, String host, String path) {
        Bundle extras = new Bundle(1);
        extras.putBoolean(ActivitySwitcher.EXTRA_SHOW_BRIEFING, briefingEnabled);
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_HOST, host);
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_PATH, path);

        return goToActivity(context, FindFriendsActivity.class, extras);
    }

    /**
     * Briefing defaults to true, the same value the host-and-path overload below writes.
     */
    public static final Intent goToFindFriendsActivity(Context context) {

        return ActivitySwitcher.goToFindFriendsActivity(context, true);
    }

    public static final Intent goToFindFriendsActivity(Context context, String host, String path) {

        Bundle extras = new Bundle();
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_HOST, host);
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_PATH, path);
        extras.putBoolean(ActivitySwitcher.EXTRA_SHOW_BRIEFING, true);

        return goToActivity(context, FindFriendsActivity.class, extras);
    }

    public static final Intent goToLoginActivity(Context context) {
        return goToActivity(context, LogInActivity.class, null);
    }

    public static final Intent goToLoginActivity(Context context, String host, String path) {
        Bundle extras = new Bundle();
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_HOST, host);
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_PATH, path);

        return goToActivity(context, LogInActivity.class, extras);
    }

    /**
     * The project goes into the shared project cache before only its object id is passed, so it
     * can be found by id after the launch; item and its project must be non-null.
     */
    public static final Intent goToLikesActivity(Context context, StudioFeedDataItem item) {
        StudioProjectDataItemCache projectCache = StudioProjectDataItemCache.getInstance();
        projectCache.add(item.getProject());

        Bundle extras = new Bundle(1);
        String projectId = item.getProject().getObjectId();
        extras.putString(ActivitySwitcher.EXTRA_PROJECT_ID, projectId);

        return goToActivity(context,LikesActivity.class, extras);
    }

    public static final Intent goToAccountActivity(Context context){
        return  goToActivity(context,AccountActivity.class,null);
    }

    public static final Intent goToOverlaysActivity(Context context) {
        return goToActivity(context, OverlaysActivity.class, null);
    }

    public static final Intent goToOverlaysActivity(Context context, String popupViewPack) {
        Bundle extras = new Bundle();
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_PATH, popupViewPack);
        return goToActivity(context, OverlaysActivity.class, extras);
    }

    public static final Intent goToFeedActivity(Context context) {
        return goToActivity(context, FeedActivity.class, null);
    }

    public static final Intent goToFeedActivity(Context context, String host, String path) {
        Bundle extras = new Bundle();
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_HOST, host);
        extras.putString(ActivitySwitcher.EXTRA_DEEP_LINK_PATH, path);

        return goToActivity(context, FeedActivity.class, extras);
    }

    public static final Intent goToReactionsActivity(Context context) {
        return goToActivity(context, ReactionsActivity.class, null);
    }

    /**
     * Same cache-then-id pattern as goToLikesActivity, targeting the notes screen.
     */
    public static final Intent goToNotesActivity(Context context, StudioFeedDataItem item) {
        StudioProjectDataItemCache projectCache = StudioProjectDataItemCache.getInstance();
        projectCache.add(item.getProject());

        Bundle extras = new Bundle(1);
        String projectId = item.getProject().getObjectId();
        extras.putString(ActivitySwitcher.EXTRA_PROJECT_ID, projectId);

        return goToActivity(context, NotesActivity.class, extras);
    }

    /**
     * Unlike the overload that takes a project, nothing is cached, and the feed item's project id
     * goes under EXTRA_FEED_ID rather than EXTRA_PROJECT_ID, so the two overloads reach
     * ProjectActivity with different keys.
     */
    public static final Intent goToProjectActivity(Context context, StudioFeedDataItem item) {

        Bundle extras = new Bundle(1);
        String feedId = item.getProjectId();
        extras.putString(ActivitySwitcher.EXTRA_FEED_ID, feedId);

        return goToActivity(context, ProjectActivity.class, extras);
    }

    public static final Intent goToProjectActivity(Context context, StudioProjectDataItem project) {

        StudioProjectDataItemCache projectCache = StudioProjectDataItemCache.getInstance();
        projectCache.add(project);

        Bundle extras = new Bundle(1);
        String projectId = project.getObjectId();
        extras.putString(ActivitySwitcher.EXTRA_PROJECT_ID, projectId);

        return goToActivity(context, ProjectActivity.class, extras);
    }

    /**
     * Caches the project and passes its id, as goToProjectActivity does for a project.
     */
    public static final Intent goToProjectMoreOptionsActivity(Context context, StudioProjectDataItem project) {

        StudioProjectDataItemCache projectCache = StudioProjectDataItemCache.getInstance();
        projectCache.add(project);

        Bundle extras = new Bundle(1);
        String projectId = project.getObjectId();
        extras.putString(ActivitySwitcher.EXTRA_PROJECT_ID, projectId);

        return goToActivity(context, ProjectMoreOptionsActivity.class, extras);
    }

    /**
     * The user object is put into the user-proxy cache and only its object id is sent, whereas
     * goToProfileActivityUncached passes a bare id without caching anything.
     */
    public static final Intent goToProfileActivityCached(Context context, StudioUserProxyDataItem user) {

        Bundle extras = new Bundle(1);
        StudioUserProxyDataItemCache cache = StudioUserProxyDataItemCache.getInstance();

        extras.putString(ActivitySwitcher.EXTRA_USER_ID, user.getObjectId());

        cache.put(user);

        return goToActivity(context, ProfileActivity.class, extras);
    }


    public static final Intent goToProfileActivityUncached(Context context, String userId) {

        Uri deepUri = Uri.parse("com.jalnovik.studio.username://" + userId);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(deepUri);

        context.startActivity(intent);

        return intent;
    }


    /**
     * Same implicit-intent pattern with the hashtag scheme; the hashtag text is appended as given.
     */
    public static final Intent goToHashtagActivity(Context context, String hashtag) {
        Uri deepUri = Uri.parse("com.jalnovik.studio.hashtag://" + hashtag);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(deepUri);

        context.startActivity(intent);

        return intent;
    }


    /**
     * followingType must be non-null, since a switch on a null enum throws NullPointerException.
     * FOLLOWERS maps to 1, FEATURED to 2, and every other constant falls to the default 0. The
     * username travels with the id, and unlike goToProfileActivityCached the user is not cached.
     */
    public static final Intent goToFollowersActivity(Context context, StudioUserProxyDataItem user, IRemoteStudioDataAdapter.FollowingType followingType) {

        Bundle extras = new Bundle(1);

        String user_id = user.getObjectId();
        String username = user.getUsername();
        extras.putString(ActivitySwitcher.EXTRA_USER_ID, user_id);
        extras.putString(ActivitySwitcher.EXTRA_USERNAME, username);

        int type;
        switch (followingType) {
            case FOLLOWERS:
                type = ActivitySwitcher.EXTRA_FOLLOWING_TYPE_FOLLOWERS;
                break;
            case FEATURED:
                type = ActivitySwitcher.EXTRA_FOLLOWING_TYPE_FEATURED;
                break;
            default:
                type = ActivitySwitcher.EXTRA_FOLLOWING_TYPE_FOLLOWING;
                break;
        }
        extras.putInt(ActivitySwitcher.EXTRA_FOLLOWING_TYPE, type);

        return ActivitySwitcher.goToActivity(context, FollowersActivity.class, extras);
    }

    /**
     * The same feed-item project id is written under both EXTRA_FEED_ID and EXTRA_PROJECT_ID. The
     * == test maps CHILD to 0 and anything else, null included, to 1.
     */
    public static final Intent goToRemixListActivity(Context context, StudioFeedDataItem feedItem, IRemoteStudioDataAdapter.RemixType remixType) {

        Bundle extras = new Bundle(1);

        String feedId = feedItem.getProjectId();
        extras.putString(ActivitySwitcher.EXTRA_FEED_ID, feedId);
        extras.putString(ActivitySwitcher.EXTRA_PROJECT_ID, feedId);

        int remixTypeBundle = (remixType == IRemoteStudioDataAdapter.RemixType.CHILD) ? EXTRA_REMIX_TYPE_CHILD : EXTRA_REMIX_TYPE_PARENT;
        extras.putInt(ActivitySwitcher.EXTRA_REMIX_TYPE, remixTypeBundle);

        return ActivitySwitcher.goToActivity(context, RemixListActivity.class, extras);
    }

    /**
     * Takes the hashtag from the trend item and defers to the string overload.
     */
    public static final Intent goToTrendRemixesListActivity(Context context, StudioTrendDataItem item) {
        String trendHashtag = item.getHashtag();
        return goToTrendRemixesListActivity(context, trendHashtag);
    }

    /**
     * Implicit ACTION_VIEW on the trend scheme, with the hashtag appended unescaped as in
     * goToHashtagActivity.
     */
    public static final Intent goToTrendRemixesListActivity(Context context, String trendHashtag) {
        Uri deepUri = Uri.parse("com.jalnovik.studio.trend://" + trendHashtag);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(deepUri);

        context.startActivity(intent);

        return intent;
    }

    public static final Intent goToTrendListActivity(Context context) {
        return goToActivity(context, TrendListActivity.class, null);
    }

    public static final Intent goToSearchActivity(Context context) {
        return goToActivity(context, SearchActivity.class, null);
    }

    /**
     * toBundle always yields a non-null Bundle, so the studio is launched without the
     * reorder-to-front flag; studioData must be non-null.
     */
    public static final Intent goToStudioActivity(Context context, StudioData studioData){
        return goToActivity(context, StudioActivity.class, studioData.toBundle());
    }
}
