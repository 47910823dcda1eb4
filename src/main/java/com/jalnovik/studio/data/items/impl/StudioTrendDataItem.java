/*
 * Maps rows of the Parse class "Trend" to typed getters and setters for a hashtag, description,
 * linked project, ready flag and release date, each stored under its own column key.
 */
package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

@ParseClassName("Trend")
public class StudioTrendDataItem extends StudioParseDataItem implements IRemoteParseStudioDataConstants {

    public String getHashtag() {
        return getString("hashtag");
    }

    public void setHashtag(String hashatg) {
        safePut("hashtag", hashatg);
    }

    public String getDescription() {
        return getString("description");
    }

    public void setDescription(String description) {
        safePut("description", description);
    }

    public StudioProjectDataItem getProject() {
        // The cast succeeds only if the stored object is a StudioProjectDataItem, otherwise it
        // throws ClassCastException.
        return (StudioProjectDataItem) getParseObject("project");
    }

    public void setProject(ParseObject project) {
        // Accepts any ParseObject and writes it with put rather than safePut, so callers must pass
        // a project item for getProject's cast to hold.
        put("project", project);
    }

    public boolean isReady() {
        return getBoolean("ready");
    }

    public void setReady(boolean ready) {
        safePut("ready", ready);
    }

    public Date getReleaseDate() {
        return getDate("releaseDate");
    }

    public void setReleaseDate(Date releaseDate) {
        safePut("releaseDate", releaseDate);
    }

}
