/*
 * Opens ReactionsActivity with the push's extras when the user taps a Parse push notification.
 */
package com.jalnovik.studio.data.adapters.impl;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.studio.social.activity.ReactionsActivity;
import com.parse.ParsePushBroadcastReceiver;

public class ParsePushReceiver extends ParsePushBroadcastReceiver {

    @Override
    public void onPushOpen(Context context, Intent intent) {
        Intent i = new Intent(context, ReactionsActivity.class);
        i.putExtras(intent.getExtras());
        // Needed because the activity is started from a receiver context rather than an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
