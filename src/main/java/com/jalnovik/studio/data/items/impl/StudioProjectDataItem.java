/*
 * Parse "Project" record. It holds an owner, counts of remixes, likes and notes, a featured flag,
 * a list of strings it is based on, the project's JSON, the chosen social post targets, an
 * original comment, and full and thumbnail images. Counts and flags are read and written directly.
 * Originality is derived from the based-on list, and images are shown through the base class
 * loader with a placeholder and an error drawable.
 */
package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.social.view.strippable.PreviewStripArrayAdapter;
import com.jalnovik.studio.social.view.strippable.PreviewStripView;
import com.jalnovik.studio.view.image.ILoadImageFromUrl;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents Studio project data
 */
@ParseClassName("Project")
public class StudioProjectDataItem extends StudioParseDataItem implements IRemoteParseStudioDataConstants, PreviewStripView.IThumbPreviewLoadable, PreviewStripArrayAdapter.IPreviewLoadable{

    public static final String TAG = StudioProjectDataItem.class.getSimpleName();

    public ParseUser getOwnerRaw(){
        return getParseUser("owner");
    }

    /**
     * Returns a new proxy, or null when no owner is stored.
     */
    public StudioUserProxyDataItem getOwner(){
        ParseUser proxied = getOwnerRaw();
        return proxied == null ? null : new StudioUserProxyDataItem(proxied);
    }

    /**
     * Set the owner's profile picture.
     */
    public void updateOwnerProfileImage(ParseFile image) {
        // Writes onto the owner's ParseUser, not onto the project, and requires an owner to be
        // set.
        getOwnerRaw().put("kProfilePictureKey", image);
    }

    public void setOwner(StudioUserProxyDataItem user){
        // The user must not be null, since its ParseUser is read first.
        ParseUser parseUser = user.getParseUser();
        setOwner(parseUser);
    }

    public void setOwner(ParseUser user){
        safePut("owner", user);
    }

    public int getNumRemixes(){
        return getInt("RemixCount");
    }

    public void setNumRemixes(int value){
        safePut("RemixCount", value);
    }

    public int getNumLikes(){
        // Negative stored values read as zero; for example, -2 gives 0.
        return Math.max(0, getInt("NumLikes"));
    }

    public void setNumLikes(int value){
        safePut("NumLikes", value);
    }

    public int getNumNotes() {
        return getInt("NumComments");
    }

    public void setNumNotes(int value) {
        safePut("NumComments", value);
    }

    public boolean isFeatured(){
        return getBoolean("Featured");
    }

    public void setFeatured(boolean value){
        safePut("Featured", value);
    }

    public List<String> getBasedOnArray(){
        return getStringList("BasedOnArray");
    }

    public void setBasedOnArray(List<String> values) {
        // Replaces any existing entries with the given values.
        safePut("BasedOnArray", values);
    }

    /**
     * Counts entries in the based-on list; a missing list counts as 0.
     */
    public int getNumOriginals() {
        List<String> basedOn = getBasedOnArray();
        return (basedOn == null) ? 0 : basedOn.size();
    }

    /**
     * A project with no based-on entries, missing or empty, counts as original. For example, ["a"]
     * makes isOriginal false and getNumOriginals 1.
     */
    public boolean isOriginal() {
        List<String> basedOn = getBasedOnArray();
        return (basedOn == null)||(basedOn.size() == 0);
    }

    public JSONObject getProjectJSON(){
        JSONObject ans = getJSONObject("JSON");
        return ans;
    }

    public void setProjectJSON(JSONObject json){
        // skipIfNull is set, so passing null keeps the JSON already stored instead of clearing it.
        safePut("JSON", json, true);
    }

    /**
     * Save the user's desired social posts
     */
    public void setProjectSocialPosts(boolean facebook, boolean instagram, boolean twitter, boolean tumblr, boolean pinterest, boolean email, boolean cameraRoll) {
        // Position matters: index 0 is Facebook through index 6 for camera roll, in parameter
        // order, and readers must use the same order.
        Boolean[] bools = {facebook, instagram, twitter, tumblr, pinterest, email, cameraRoll};
        List<Boolean> socialPostsList = Arrays.asList(bools);
        safePut("socialPosts", socialPostsList);
    }

    /**
     * Shares the "OriginalComment" key with setOriginalComment.
     */
    public String getOriginalNote() {
        return getString("OriginalComment");
    }

    public void setOriginalComment(String comment) {
        safePut("OriginalComment", comment);
    }

    public void loadProjectImageIntoView(ILoadImageFromUrl imageView) {
        loadImageIntoImageView(imageView, "image", R.drawable.pixel, R.drawable.ic_error);
    }

    public void loadThumbImageIntoView(ILoadImageFromUrl imageView){
        loadImageIntoImageView(imageView, "thumb", R.drawable.pixel, R.drawable.ic_error);
    }

    /**
     * False when there is no owner; otherwise compares the owner's objectId with the given id.
     */
    public boolean isOwnedBy(String objectId){
        StudioUserProxyDataItem owner = getOwner();
        return owner != null && owner.getObjectId().equals(objectId);
    }

    @Override
    public void loadPreviewIntoView(ILoadImageFromUrl imageView) {
        loadProjectImageIntoView(imageView);
    }

    @Override
    public void loadThumbPreviewIntoView(ILoadImageFromUrl imageView) {
        loadThumbImageIntoView(imageView);
    }
}
