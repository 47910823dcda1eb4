/*
 * Sends a Parse push whose "alert" is the given message to the installations that a query matches.
 * The user overload builds a query for installations whose "User" field is that user and does
 * nothing when the user is null. If the message cannot be put into the JSON,
 * DialogMessages.handleSyncError gets the message and the exception, and no push is sent.
 */
package com.jalnovik.studio.data.adapters.impl.command;

import android.content.Context;

import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.helpers.DialogMessages;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushNotification implements IRemoteParseStudioDataConstants
{
    private static final String TAG = "PushNotification";

    public static void send(Context context, ParseUser user, String message, JSONObject json)
    {
        if (user != null)
        {
            ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
            query.whereEqualTo("User", user);
            send(context, query, message, json);
        }
    }

    public static void send(Context context, ParseQuery<ParseInstallation> query, String message, JSONObject json)
    {
        ParsePush push = new ParsePush();
        push.setQuery(query);

        // A null payload is replaced by a new object. A payload passed in by the caller is changed
        // in place, because "alert" is put into it.
        if (json == null)
        {
            json = new JSONObject();
        }

        try
        {
            json.put("alert", message);

            push.setData(json);
            push.sendInBackground();
        }
        catch (JSONException e)
        {
            DialogMessages.handleSyncError(context, TAG, message, e, false);
        }
    }
}
