/*
 * Reports a failure to Flurry and passes it to MWSLog.e, optionally toasting the message, and also
 * wraps Toast and AlertDialog.Builder creation. The async and sync handlers have identical bodies,
 * and each int overload resolves the string resource and then calls the String overload.
 */
package com.jalnovik.studio.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class DialogMessages {

    /**
     * Message for the placeholder exception built when no error is passed; its stack trace points
     * into the handler, not into the failing code.
     */
    private static final String FAUX_ERROR = "No real exception was passed, but here is a stack trace...";

    public static void handleAsyncError(Context context, String TAG, int errorMessage_res, Exception error, boolean toast) {
        Resources resources = context.getResources();
        String errorMessage = resources.getString(errorMessage_res);

        handleAsyncError(context, TAG, errorMessage, error, toast);
    }

    /**
     * A null error sends Flurry a fixed marker string in place of an exception, then swaps in a
     * placeholder so MWSLog.e always gets an exception. The toast is shown on the calling thread,
     * so passing toast true needs a thread with a Looper; toastOnUiThread posts the toast instead.
     */
    public static void handleAsyncError(Context context, String TAG, String errorMessage, Exception error, boolean toast) {
        if(error == null) {
            FlurryAgent.onError(TAG, errorMessage, "NoExceptionGiven");
            error = new Exception(FAUX_ERROR);

        } else {
            FlurryAgent.onError(TAG, errorMessage, error);
        }

        MWSLog.e(TAG, errorMessage, error);

        if(toast)
            DialogMessages.toast(context, errorMessage, Toast.LENGTH_SHORT);
    }

    public static void handleSyncError(Context context, String TAG, int errorMessage_res, Exception error, boolean toast) {
        Resources resources = context.getResources();
        String errorMessage = resources.getString(errorMessage_res);

        handleSyncError(context, TAG, errorMessage, error, toast);
    }

    public static void handleSyncError(Context context, String TAG, String errorMessage, Exception error, boolean toast) {
        if(error == null) {
            FlurryAgent.onError(TAG, errorMessage, "NoExceptionGiven");
            error = new Exception(FAUX_ERROR);

        } else {
            FlurryAgent.onError(TAG, errorMessage, error);
        }

        MWSLog.e(TAG, errorMessage, error);

        if(toast)
            DialogMessages.toast(context, errorMessage, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, int errorMessage_res, int duration) {
        Resources resources = context.getResources();
        String errorMessage = resources.getString(errorMessage_res);

        toast(context, errorMessage, duration);
    }

    /**
     * Posts to the main looper, so it can be called from any thread; the toast appears later,
     * after the main thread finishes its current work.
     */
    public static void toastOnUiThread(final Context context, final int errorMessage_res, final int duration) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogMessages.toast(context, errorMessage_res, duration);
            }
        });
    }

    public static void toast(Context context, String message, int duration) {
        Toast alert = Toast.makeText(context, message, duration);
        alert.show();
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
