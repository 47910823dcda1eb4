/*
 * Serves as the entry screen that decides whether to offer login and sign-up buttons or to go
 * straight to the feed. onCreate starts a background thread that sets up Parse if needed and calls
 * the remote data adapter, then schedules an internet check on the main thread.
 * onConnectionTestResult shows the buttons for a user who is missing or not fully registered, and
 * otherwise opens the feed. A timer posted at creation offers to close the screen if the thread
 * has not set connected within seven seconds and the screen is in the foreground. Any deep-link
 * Uri from the launching intent, or a later one from onNewIntent, is carried to whichever screen
 * comes next.
 */
package com.jalnovik.studio.main.activity.signup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.BaseStudioActivity;
import com.jalnovik.studio.activity.iface.IButtonsAbout;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.StudioDataManager;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.dialog.AboutDialog;
import com.jalnovik.studio.main.activity.signup.iface.IButtonsNewUserActivity;

public class NewUserActivity extends BaseStudioActivity implements IButtonsNewUserActivity, IButtonsAbout {

    private static final String TAG = "NewUserActivity";

    /**
     * Data Uri of the launching intent. Its host and path are forwarded to the feed, login or
     * sign-up screen, and null means those screens open without a deep link.
     */
    private Uri deepLink = null;
    private View buttonContainer;
    /**
     * Set by the background thread both after the adapter call succeeds and when it fails, so the
     * timeout dialog can only appear while that work is still running.
     */
    private boolean connected;
    /**
     * True between onResume and onPause, which keeps the timeout dialog from showing while the
     * activity is not in the foreground.
     */
    private boolean valid;
    /**
     * Created on the main thread in onCreate, so the runnables it posts run on the main thread,
     * including those posted from the background thread.
     */
    private Handler handler;

    @Override
    protected boolean fetchUser() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        valid = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        valid = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonContainer = findViewById(R.id.buttonContainer);

        connected = false;
        valid = true;
        handler = new Handler();

        Intent intent = getIntent();
        deepLink = intent.getData();

        // Offer to close if connecting has not finished after a while
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!connected && valid) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(NewUserActivity.this);
                    alert.setTitle(R.string.error_connecting);
                    alert.setMessage(R.string.taking_to_long);
                    alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            NewUserActivity.this.finish();
                        }
                    });
                    alert.setPositiveButton(R.string.wait, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alert.create().show();
                }
            }
        }, 7000);

        new Thread() {
            @Override
            public void run() {
                try {

                    // Parse setup runs here, off the main thread, and only when parseInitialized
                    // is still false.
                    if (!parseInitialized) {
                        NewUserActivity.this.setUpParse();
                    }

                    StudioDataManager dataManager = StudioDataManager.getInstance();
                    IRemoteStudioDataAdapter adapter = dataManager.getRemoteStudioDataAdapter(NewUserActivity.this.getApplicationContext());
                    // The returned user is not used. If this call or an earlier one throws, the
                    // catch below shows the connection error instead of running the internet
                    // check.
                    adapter.getCurrentUser();
                    connected = true;

                    // The internet check is posted back to the main thread after 50 ms.
                    // onConnectionTestResult below ignores its request id, which is 0 here.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NewUserActivity.this.checkInternetConnection(0);
                        }
                    }, 50);

                } catch (Exception e) {
                    Log.e("tag", "stuff", e);
                    // connected is set on failure too, so the timeout dialog does not appear on
                    // top of the error dialog; OK then closes the activity.
                    NewUserActivity.this.connected = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alert = new AlertDialog.Builder(NewUserActivity.this);
                            alert.setTitle(R.string.error_connecting);
                            alert.setMessage(R.string.error_connecting_message);
                            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    NewUserActivity.this.finish();
                                }
                            });
                            alert.create().show();
                        }
                    });
                }
            }
        }.start();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent replaces the stored deep link. It becomes null when the new intent has no
        // data.
        this.deepLink = intent.getData();
    }

    private boolean shouldGoToNewUserActivity() {

        IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
        StudioUserProxyDataItem user = remoteData.getCurrentUser();

        // A missing user, or one who is not fully registered, stays on this screen. Only a fully
        // registered user skips ahead to the feed.
        return ((user == null) || !user.isFullyRegistered());

    }

    @Override
    protected void onConnectionTestResult(boolean connected, int requestId) {

        if (connected) {

            if (shouldGoToNewUserActivity()) {

                // The buttons stay hidden until the connection test passes and the user needs to
                // log in or sign up.
                buttonContainer.setVisibility(View.VISIBLE);

            } else {

                if (deepLink != null) {

                    ActivitySwitcher.goToFeedActivity(this, deepLink.getHost(), deepLink.getPath());

                } else {

                    ActivitySwitcher.goToFeedActivity(this);

                }

                // finish removes this screen after the feed opens, so back does not return here.
                this.finish();
            }

        } else {

            // Without internet, the dialog's button dismisses the dialog and closes the activity.
            showNoInternetDialog(this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    NewUserActivity.this.finish();

                }

            });

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_newuser;
    }

    @Override
    public void setFonts(Context context) {
        View root = findViewById(R.id.root);
        Fonts.setButtonFonts(context, root, "Quicksand-Regular.ttf", R.id.login_button, R.id.login_facebook_button, R.id.join_studio_button);
    }

    @Override
    public void clickFacebookConnect(View view) {

        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();

        final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> loginCallback = new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {

            @Override
            public void resultReceived(StudioUserProxyDataItem result, Exception error) {

                // The progress dialog is hidden first, whatever the outcome of the Facebook
                // request.
                NewUserActivity.this.hideProgressDialog();

                if (error == null) {

                    // A fully registered Facebook user goes to the feed. A null result or an
                    // incomplete registration goes to sign-up instead, and both carry any deep
                    // link.
                    if (result != null && result.isFullyRegistered()) {

                        if (deepLink != null) {

                            ActivitySwitcher.goToFeedActivity(NewUserActivity.this, deepLink.getHost(), deepLink.getPath());

                        } else {

                            ActivitySwitcher.goToFeedActivity(NewUserActivity.this);

                        }

                    } else {

                        if (deepLink != null) {

                            ActivitySwitcher.goToSignUpActivity(NewUserActivity.this, deepLink.getHost(), deepLink.getPath());

                        } else {

                            ActivitySwitcher.goToSignUpActivity(NewUserActivity.this);

                        }

                    }

                } else {

                    // An error whose message contains "has already been taken" is treated as an
                    // email clash with an existing account and shown as toasts that point to the
                    // regular login. The email toast is added only when a result came back. Any
                    // other error gets the generic Facebook-connect dialog.
                    if (error.getMessage() != null && error.getMessage().contains("has already been taken")) {

                        if (result != null) {

                            Toast.makeText(NewUserActivity.this, "The email address " + result.getEmail() + " is already associated with a Studio Design account.", Toast.LENGTH_LONG).show();

                        }

                        Toast.makeText(NewUserActivity.this, "Please use the regular login.", Toast.LENGTH_LONG).show();

                    } else {

                        DialogMessages.handleAsyncError(NewUserActivity.this, TAG, R.string.error_facebook_connect, error, true);

                    }

                }

            }

        };

        remoteStudioDataAdapter.getDetailsFromFacebook(this, loginCallback);

    }

    @Override
    protected boolean needsPurchases() {
        return false;
    }

    @Override
    public void clickLogin(View view) {

        // Unlike clickSignup, this finishes the screen before opening login. LogInActivity's back
        // handling reopens this screen.
        this.finish();

        if (deepLink != null) {

            ActivitySwitcher.goToLoginActivity(this, deepLink.getHost(), deepLink.getPath());

        } else {

            ActivitySwitcher.goToLoginActivity(this);

        }

    }

    @Override
    public void clickSignup(View view) {

        if (deepLink != null) {

            ActivitySwitcher.goToSignUpActivity(this, deepLink.getHost(), deepLink.getPath());

        } else {

            ActivitySwitcher.goToSignUpActivity(this);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();

        // Every activity result goes to the adapter's finishFacebookAuthentication without a check
        // on requestCode, as in FindFriendsActivity.
        remoteStudioDataAdapter.finishFacebookAuthentication(requestCode, resultCode, data);

    }

    @Override
    public void clickAbout(View view) {
        AboutDialog.show(this);
    }

}
