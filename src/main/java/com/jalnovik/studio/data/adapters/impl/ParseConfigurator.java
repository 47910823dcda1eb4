/*
 * Sets up the Parse SDK at app start and keeps the device's installation record in step with the
 * logged-in user. The static block registers the app's ParseObject subclasses when the class
 * loads, which happens before configureParse can run, so the SDK already knows them when it is
 * initialized. configureParse wires server settings, revocable sessions, Facebook login and a
 * default ACL, then saves the installation; updateInstallationDetails later tags that installation
 * with an id and the current user.
 */
package com.jalnovik.studio.data.adapters.impl;

import android.content.Context;

import com.jalnovik.studio.Settings;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioBookmarkDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackPurchaseDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioReportDataItem;
import com.jalnovik.studio.data.items.impl.StudioTagDataItem;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;

public class ParseConfigurator implements IRemoteParseStudioDataConstants {
    static{
        ParseObject.registerSubclass(StudioActivityDataItem.class);
        ParseObject.registerSubclass(StudioProjectDataItem.class);
        ParseObject.registerSubclass(StudioTrendDataItem.class);
        ParseObject.registerSubclass(StudioBookmarkDataItem.class);
        ParseObject.registerSubclass(StudioReportDataItem.class);
        ParseObject.registerSubclass(StudioTagDataItem.class);
        ParseObject.registerSubclass(StudioPackDataItem.class);
        ParseObject.registerSubclass(StudioPackPurchaseDataItem.class);
    }

    public static void configureParse(Context context) {
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(Settings.PARSE_APP_ID)
                .server(Settings.PARSE_SERVER_URL)
                .clientKey(Settings.PARSE_CLIENT_ID)
                .build());
      
        ParseUser.enableRevocableSessionInBackground();
        ParseFacebookUtils.initialize(context);
        // New objects default to public read and to write for the administrator role; the true
        // flag also grants the current user access on each object.
        ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);
        defaultACL.setRoleWriteAccess("administrator",true);
        ParseACL.setDefaultACL(defaultACL, true);
        Parse.setLogLevel(Parse.LOG_LEVEL_INFO);

        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    public static void updateInstallationDetails(String id) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        ParseUser currentUser = ParseUser.getCurrentUser();

        // With no logged-in user JSONObject.NULL is written, so the installation's User field is
        // overwritten rather than keeping an earlier user.
        Object o = ( currentUser == null ? JSONObject.NULL : currentUser );

        // id must be non-null, since isEmpty is called on it; an empty id leaves any stored
        // UniqueId unchanged.
        if (!id.isEmpty()) {
            installation.put("UniqueId", id);
        }
        installation.put("User", o);

        installation.saveInBackground();

    }
}
