/*
 * Parse "Report" record flagging a project or a comment for abuse, together with the user who
 * reported it, stored under the keys "UserReporting", "Project" and "Comment".
 */
package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.parse.ParseClassName;
import com.parse.ParseUser;

/**
 * Data structure for reporting a project (or comment) for abuse
 */
@ParseClassName("Report")
public class StudioReportDataItem extends StudioParseDataItem implements IRemoteParseStudioDataConstants {

    /**
     * The user must not be null, since its ParseUser is read first.
     */
    public void setUser(StudioUserProxyDataItem user){
        ParseUser parseUser = user.getParseUser();
        safePut("UserReporting", parseUser);
    }

    public StudioUserProxyDataItem getUser(){
        ParseUser parseUser = getParseUser("UserReporting");
        return (parseUser == null)?null:new StudioUserProxyDataItem(parseUser);
    }

    public void setProject(StudioProjectDataItem project){
        safePut("Project", project);
    }

    public StudioProjectDataItem getProject(){
        return (StudioProjectDataItem)getParseObject("Project");
    }

    /**
     * Stores the activity under "Comment", which getComment reads back.
     */
    public void setNote(StudioActivityDataItem comment){
        safePut("Comment", comment);
    }

    public StudioActivityDataItem getComment(){
        return (StudioActivityDataItem)getParseObject("Comment");
    }

}
