package com.jalnovik.studio.helpers;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.impl.StudioDataManager;
import com.jalnovik.studio.main.activity.signup.NewUserActivity;
import com.jalnovik.studio.social.activity.ReactionsActivity;
import com.parse.ParseException;

/**
 * Answers to the Parse errors that mean the same on every screen.
 */
public final class ParseUtils {

	/**
	 * An invalid session logs the user out to the start screen; a failed connection is toasted.
	 * The context may be an application context.
	 * @return <b>true</b> if the error was handled here; otherwise, <b>false</b>
	 */
	public static boolean handleError(ParseException e, Context context) {
		switch (e.getCode()) {
			case ParseException.INVALID_SESSION_TOKEN:
				StudioDataManager.getInstance().getRemoteStudioDataAdapter(context).logUserOut();
				ReactionsActivity.clearCache();
				Intent intent = new Intent(context, NewUserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			case ParseException.CONNECTION_FAILED:
				DialogMessages.toast(context, R.string.error_internet_connection, Toast.LENGTH_SHORT);
				return true;
			default:
				return false;
		}
	}
}
