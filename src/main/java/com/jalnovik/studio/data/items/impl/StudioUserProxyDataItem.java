package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.social.view.strippable.PreviewStripArrayAdapter;
import com.jalnovik.studio.social.view.strippable.PreviewStripView;
import com.jalnovik.studio.view.image.ILoadImageFromUrl;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * A proxy class for Parse {@link ParseUser}.
 */
public class StudioUserProxyDataItem implements IRemoteParseStudioDataConstants, PreviewStripView.IThumbPreviewLoadable,
        PreviewStripArrayAdapter.IPreviewLoadable {

    private static final String TAG = "StudioUserProxyDataItem";

    private ParseUser mParseUser;
    private List<StudioProjectDataItem> mProjects;

    /**
     * Creates a proxy around a new, empty {@link ParseUser}.
     */
    public StudioUserProxyDataItem() {
        ParseUser proxied = new ParseUser();
        setParseUser(proxied);
    }

    /**
     * Fetches the user's data before wrapping it, and blocks the calling thread when a fetch is
     * needed. A failed fetch is only logged, so the proxy may wrap an unfetched user whose getters
     * return defaults.
     */
    public StudioUserProxyDataItem(ParseUser proxied) {
        // Every accessor dereferences the wrapped ParseUser without a check, so a null user is
        // rejected up front.
        if (proxied == null) {
            throw new NullPointerException("Null Proxy");
        }
        try {
            proxied.fetchIfNeeded();
        } catch (ParseException error) {
            MWSLog.e(TAG, "User Fetch Error", error);

        }
        setParseUser(proxied);
    }

    /**
     * Get the user's Parse Object Id
     *
     * @return the user's object id
     */
    public String getObjectId() {
        ParseUser proxied = getParseUser();
        return proxied.getObjectId();
    }

    public void setObjectId(String objectId) {
        getParseUser().setObjectId(objectId);
    }

    public ParseUser getParseUser() {
        return mParseUser;
    }

    public void setParseUser(ParseUser user) {
        mParseUser = user;
    }

    /**
     * Get the user's username
     *
     * @return the user's username
     */
    public String getUsername() {
        ParseUser proxied = getParseUser();
        return proxied.getUsername();
    }

    /**
     * Set the user's username
     *
     * @param username The new username to set
     */
    public void setUsername(String username) {
        ParseUser proxied = getParseUser();
        proxied.setUsername(username);
    }

    /**
     * Get the user's email
     *
     * @return the user's email
     */
    public String getEmail() {
        ParseUser proxied = getParseUser();
        return proxied.getEmail();
    }

    /**
     * Set the user's email
     *
     * @param email The new email to set
     */
    public void setEmail(String email) {
        ParseUser proxied = getParseUser();
        proxied.setEmail(email);
    }

    /**
     * Get the user's full name
     *
     * @return the user's full name
     */
    public String getFullName() {
        ParseUser proxied = getParseUser();
        // An absent full name comes back as an empty string, so callers can display it without a
        // null check.
        return proxied.has("kFullNameKey") ? proxied.getString("kFullNameKey") : "";
    }

    /**
     * Set the user's full name
     *
     * @param fullname The new display name to set
     */
    public void setFullName(String fullname) {
        safePut("kFullNameKey", fullname);
    }

    /**
     * Get the user's facebook id
     *
     * @return the user's facebook id
     */
    public String getFacebookId() {
        // Unlike getFullName, this returns null when no Facebook id is stored.
        return getParseUser().getString("kFacebookID");
    }

    /**
     * Set the user's facebook id
     *
     * @param userId The new facebook id to set
     */
    public void setFacebookId(String userId) {
        safePut("kFacebookID", userId);
    }

    public boolean isUserPrivate() {
        return getParseUser().getBoolean("kPrivateUserKey");
    }

    public void setUserPrivate(boolean userPrivate) {
        safePut("kPrivateUserKey", userPrivate);
    }

    public boolean isAutoPublish() {
        return getParseUser().getBoolean("kAutoPublishKey");
    }

    public void setAutoPublish(boolean autoPublish) {
        safePut("kAutoPublishKey", autoPublish);
    }

    public boolean isFullyRegistered() {
        return getParseUser().getBoolean("FullyRegistered");
    }

    public void setFullyRegistered(boolean fullyRegistered) {
        safePut("FullyRegistered", fullyRegistered);
    }

    public boolean isFeatured() {
        return getParseUser().getBoolean("Featured");
    }

    public void setFeatured(boolean featured) {
        safePut("Featured", featured);
    }

    /**
     * getInt returns 0 for a missing column, so an unfetched user reports zero followers,
     * following and designs.
     */
    public int getNumFollowers() {
        return getParseUser().getInt("NumFollowers");
    }

    public void setNumFollowers(int followers) {
        safePut("NumFollowers", followers);
    }

    public int getNumFollowing() {
        return getParseUser().getInt("NumFollowing");
    }

    public void setNumFollowing(int following) {
        safePut("NumFollowing", following);
    }

    public int getNumDesigns() {
        return getParseUser().getInt("NumDesigns");
    }

    public void setNumDesigns(int designs) {
        safePut("NumDesigns", designs);
    }

    public Date getLastLookup() {
        return getParseUser().getDate("kOSUserLastFriendsLookupKey");
    }

    public void setLastLookup(Date date) {
        safePut("kOSUserLastFriendsLookupKey", date);
    }

    public Date getFeaturedDate() {
        return getParseUser().getDate("FeaturedDate");
    }

    public void setFeaturedDate(Date date) {
        safePut("FeaturedDate", date);
    }

    /**
     * Safely puts data into the User via its proxy.
     *
     * @param key Column Name
     * @param val Object
     */
    protected void safePut(String key, Object val) {
        // Nulls are not skipped here, so passing null to any setter in this class clears that
        // column.
        safePut(key, val, false);
    }

    /**
     * Safely put data into the Data Item via its proxy.
     * If doIgnore is true we do not add anything that is null.
     *
     * @param key      Column Name
     * @param val      Object
     * @param doIgnore Ignore nulls
     */
    protected void safePut(String key, Object val, boolean doIgnore) {
        // With doIgnore false, a null value is stored as JSONObject.NULL, which clears the column.
        // With doIgnore true, the column is left untouched.
        Object finalVal = val;
        if (val == null) {
            if (doIgnore) {
                return;
            }
            finalVal = JSONObject.NULL;
        }
        ParseUser proxied = getParseUser();
        proxied.put(key, finalVal);
    }

    /**
     * Safely add all to a column in the User via its proxy.
     *
     * @param key    The column name.
     * @param values The collection to add.
     */
    protected void safePutAll(String key, Collection<?> values) {
        safePutAll(key, values, false);
    }

    /**
     * Safely add all to a column in the User via its proxy. If values is null
     * the column is cleared, unless the doIgnore flag is true.
     *
     * @param key      The column name.
     * @param values   The collection to add.
     * @param doIgnore ignore a null values collection
     */
    protected void safePutAll(String key, Collection<?> values, boolean doIgnore) {
        // A non-null collection is appended to the existing array with addAll and does not replace
        // it. An empty collection adds nothing.
        if (values == null) {
            if (!doIgnore) {
                // So we should erase it.
                ParseUser proxied = getParseUser();
                proxied.put(key, JSONObject.NULL);
            }
        } else {
            ParseUser proxied = getParseUser();
            proxied.addAll(key, values);
        }
    }

    protected List<String> getStringList(String key) {
        ParseUser proxied = getParseUser();
        // Each element is converted with toString, so non-string entries come back in string form.
        // A null element makes toString throw NullPointerException.
        List<Object> objs = proxied.getList(key);
        List<String> results;
        // If we don't have a list then return null.
        if (objs == null) {
            results = null;
        } else {
            results = new ArrayList<String>(objs.size());
            for (Object obj : objs) {
                results.add(obj.toString());
            }
        }
        return results;
    }

    public boolean isLinkedWithFacebook() {
        ParseUser proxied = getParseUser();
        return ParseFacebookUtils.isLinked(proxied);
    }

    /**
     * Get the ParseFile URL.
     *
     * @param file The parse file to get the url of
     * @return the url or null if the file is null
     */
    public String getParseFileUrl(ParseFile file) {
        return file == null ? null : file.getUrl();
    }

    public Date getCreatedAt() {
        ParseUser proxied = getParseUser();
        return proxied.getCreatedAt();
    }

    public List<StudioProjectDataItem> getProjects() {
        return mProjects;
    }

    public void setProjects(List<StudioProjectDataItem> projects) {
        mProjects = projects;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        // Equality depends only on the object id. A user that has never been saved has a null id
        // and equals nothing, not even itself.
        String id = getObjectId();
        if (id != null && o != null && o instanceof StudioUserProxyDataItem) {
            StudioUserProxyDataItem u = (StudioUserProxyDataItem) o;
            String uId = u.getObjectId();
            equal = id.equals(uId);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        String id = getObjectId();
        return id == null ? 0 : id.hashCode();
    }

    public boolean hasProfileImage() {
        ParseFile image = getParseUser().getParseFile("kProfilePictureKey");
        // A file without a URL counts as no image, matching loadImageIntoImageView, which shows
        // the placeholder in that case.
        return image != null && image.getUrl() != null;
    }

    public void loadProfileImageIntoView(ILoadImageFromUrl imageView) {
        ParseFile file = getParseUser().getParseFile("kProfilePictureKey");
        loadImageIntoImageView(imageView, file, R.drawable.ic_default_profile_image, R.drawable.ic_error);
    }

    /**
     * When a file URL exists, the image is loaded with placeholderRes and errorRes. Without a URL,
     * placeholderRes, not errorRes, is set as the error image.
     */
    protected void loadImageIntoImageView(ILoadImageFromUrl imageView, ParseFile file, int placeholderRes, int errorRes) {
        if (file != null) {
            String url = file.getUrl();
            if (url != null) {
                imageView.loadImageFromUrl(url, placeholderRes, errorRes);
                return;
            }
        }
        // We didn't have a URL so show the placeholder image
        imageView.setErrorImage(placeholderRes);
    }

    @Override
    public void loadPreviewIntoView(ILoadImageFromUrl imageView) {
        loadProfileImageIntoView(imageView);
    }

    @Override
    public void loadThumbPreviewIntoView(ILoadImageFromUrl imageView) {
        loadProfileImageIntoView(imageView);
    }

    public void updateProfileImage(StudioUserProxyDataItem other) {
        // Copies the other user's picture reference. If the other user has none, the null is
        // stored as JSONObject.NULL and clears this user's picture.
        ParseFile otherFile = other.getParseUser().getParseFile("kProfilePictureKey");
        safePut("kProfilePictureKey", otherFile);
    }
}
