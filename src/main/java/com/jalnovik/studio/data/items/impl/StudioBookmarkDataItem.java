/*
 * Parse "Bookmark" record linking one user to one project; the user is stored as a ParseUser and
 * returned wrapped in a proxy.
 */
package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.parse.ParseClassName;
import com.parse.ParseUser;

/**
 * Represents data for a bookmarked project in Studio
 */
@ParseClassName("Bookmark")
public class StudioBookmarkDataItem extends StudioParseDataItem implements IRemoteParseStudioDataConstants {

    /**
     * The user must not be null, since its ParseUser is read first.
     */
    public void setUser(StudioUserProxyDataItem user){
        ParseUser parseUser = user.getParseUser();
        safePut("user", parseUser);
    }

    public StudioUserProxyDataItem getUser(){
        ParseUser parseUser = getParseUser("user");
        // Returns null rather than a proxy when no user is stored.
        return (parseUser == null)?null:new StudioUserProxyDataItem(parseUser);
    }

    public void setProject(StudioProjectDataItem project){
        safePut("project", project);
    }

    public StudioProjectDataItem getProject(){
        return (StudioProjectDataItem)getParseObject("project");
    }
}
