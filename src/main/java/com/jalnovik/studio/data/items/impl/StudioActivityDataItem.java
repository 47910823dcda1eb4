/*
 * Parse-backed record of one activity between two users: a sender in "from", a recipient in "to",
 * an int type, a note, tags, and links to a project and a new project. Getters read the Parse
 * fields and wrap users in StudioUserProxyDataItem. Setters write through safePut, so a null
 * becomes an explicit JSON null. Preview loading delegates to the sender's proxy, and
 * pullProxyDataItemFromUser builds the sender proxy off the main thread and returns it through
 * ProxyDataCallback.
 */
package com.jalnovik.studio.data.items.impl;

import android.os.AsyncTask;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.social.view.strippable.PreviewStripArrayAdapter;
import com.jalnovik.studio.social.view.strippable.PreviewStripView;
import com.jalnovik.studio.view.image.ILoadImageFromUrl;
import com.parse.ParseClassName;
import com.parse.ParseUser;

import java.util.List;

/**
 * Represents data for an activity in Studio. Additional data is stored according to type.
 */
@ParseClassName("Activity")
public class StudioActivityDataItem extends StudioParseDataItem implements IRemoteParseStudioDataConstants, PreviewStripView.IThumbPreviewLoadable, PreviewStripArrayAdapter.IPreviewLoadable {

    /**
     * Receives the sender proxy on the main thread once pullProxyDataItemFromUser finishes.
     */
    public interface ProxyDataCallback {
        public void callback(StudioUserProxyDataItem user);
    }

    public ParseUser getToUserRaw(){
        return getParseUser("to");
    }

    /**
     * Creates a fresh proxy on every call, so two calls give two distinct wrapper objects.
     */
    public StudioUserProxyDataItem getToUser(){
        ParseUser proxied = getToUserRaw();
        return new StudioUserProxyDataItem(proxied);
    }

    public void setToUser(ParseUser value){
        safePut("to", value);
    }

    /**
     * The user must not be null, since its ParseUser is read before storing.
     */
    public void setToUser(StudioUserProxyDataItem user){
        ParseUser parseUser = user.getParseUser();
        setToUser(parseUser);
    }

    public ParseUser getFromUserRaw(){
        return getParseUser("from");
    }

    public StudioUserProxyDataItem getFromUser(){
        ParseUser proxied = getFromUserRaw();
        return new StudioUserProxyDataItem(proxied);
    }

    /**
     * The raw sender is read on the calling thread. The proxy is then built on AsyncTask's thread
     * pool, so such tasks can run in parallel, and onPostExecute hands it to the callback on the
     * main thread.
     */
    public void pullProxyDataItemFromUser(final ProxyDataCallback callback){
        AsyncTask<ParseUser, Void, StudioUserProxyDataItem> pullUserTask  = new AsyncTask<ParseUser, Void, StudioUserProxyDataItem>(){
            @Override
            protected StudioUserProxyDataItem doInBackground(ParseUser... parseUsers) {
                // Returns null only when the task receives no arguments.
                return (parseUsers.length > 0)?new StudioUserProxyDataItem(parseUsers[0]):null;
            }

            @Override
            protected void onPostExecute(StudioUserProxyDataItem user) {
                callback.callback(user);
            }
        };
        pullUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getFromUserRaw());
    }

    public void setFromUser(ParseUser value){
        safePut("from", value);
    }

    public void setFromUser(StudioUserProxyDataItem user){
        ParseUser parseUser = user.getParseUser();
        setFromUser(parseUser);
    }

    public String getNote(){
        return getString("comment");
    }

    public void setNote(String value){
        safePut("comment", value);
    }

    public int getType(){
        return getInt("type");
    }

    public void setType(int value){
        safePut("type", value);
    }

    public StudioProjectDataItem getProject() {
        // The cast requires the stored object to be a StudioProjectDataItem; any other ParseObject
        // type throws ClassCastException.
        return (StudioProjectDataItem)getParseObject("project");
    }

    public void setProject(StudioProjectDataItem project) {
        safePut("project", project);
    }

    public StudioProjectDataItem getNewProject() {
        return (StudioProjectDataItem)getParseObject("newProject");
    }

    public void setNewProject(StudioProjectDataItem project) {
        safePut("newProject", project);
    }

    public List<String> getTags() {
        return getList("tags");
    }

    public void setTags(List<String> tags) {
        safePut("tags", tags);
    }

    /**
     * Reads the same "OriginalComment" key that setOriginalNote writes.
     */
    public boolean isOriginalComment() {
        return getBoolean("OriginalComment");
    }

    public void setOriginalNote(boolean original) {
        safePut("OriginalComment", original);
    }

    @Override
    public void loadPreviewIntoView(ILoadImageFromUrl imageView) {
        StudioUserProxyDataItem from = getFromUser();
        if (from != null){
            from.loadPreviewIntoView(imageView);
        } else {
            imageView.setErrorImage(R.drawable.ic_default_profile_image);
        }
    }

    @Override
    public void loadThumbPreviewIntoView(ILoadImageFromUrl imageView) {
        StudioUserProxyDataItem from = getFromUser();
        if (from != null){
            from.loadThumbPreviewIntoView(imageView);
        } else {
            imageView.setErrorImage(R.drawable.ic_default_profile_image);
        }
    }
}
