/*
 * Lets an existing user sign in with a username and password, or start a password reset, and then
 * opens the feed. onCreate keeps any deep-link host and path from the intent extras so that
 * onSuccessfulLogin can pass them to the feed. clickSignIn checks the input locally and shows an
 * invalid-login dialog for bad input or for any login error. On success it calls
 * onSuccessfulLogin. Pressing back goes to the new-user screen instead of using the default back
 * behaviour.
 */
package com.jalnovik.studio.main.activity.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.BaseStudioActivity;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.PasswordResetter;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.main.activity.signup.controller.SignUpController;
import com.jalnovik.studio.main.activity.signup.iface.IButtonsLoginActivity;

public class LogInActivity extends BaseStudioActivity implements IButtonsBack, IButtonsLoginActivity {

    /**
     * Deep-link target from the intent extras. It is null when absent, and the feed then opens
     * without one.
     */
    String host;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if(extras != null)
        {
            host = extras.getString("com.jalnovik.studio.activity.deepHost");
            path = extras.getString("com.jalnovik.studio.activity.deepPath");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void setFonts(Context context) {
        View root = findViewById(R.id.root);
        Fonts.setButtonFonts(context, root, "Quicksand-Regular.ttf", R.id.button_signin);
        Fonts.setButtonFonts(context, root, "Quicksand-Regular.ttf", R.id.button_forgotpassword);
        Fonts.setTextViewFonts(context, root, "bebasneue.ttf", R.id.label_login);
        Fonts.setEditTextFonts(context, root, "Quicksand-Regular.ttf", R.id.text_username, R.id.text_password);
    }

    @Override
    public void clickBack(View view) {

        // Back only closes this screen, unlike the system back key handled in onBackPressed.
        this.finish();

    }

    @Override
    public void clickForgotPassword(View view) {

        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();
        PasswordResetter resetter = new PasswordResetter(LogInActivity.this, remoteStudioDataAdapter);
        // The reset flow is handed entirely to PasswordResetter, which is given this activity and
        // the remote adapter.
        resetter.beginReset();

    }

    @Override
    public void clickSignIn(View view) {

        String username = getUsername();
        String password = getPassword();

        // Any nonzero result from validateUsernameLength, or an empty password, is rejected before
        // the server is contacted. For example, a valid username with password "" still shows the
        // invalid-login dialog.
        if(SignUpController.validateUsernameLength(username) != 0 || password.length() <= 0){

            displayInvalidLogin();
            return;

        }

        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();

        Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> loginCallback = new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {
            @Override
            public void resultReceived(StudioUserProxyDataItem result, Exception studioException) {

                // Every login error, whatever its cause, is reported with the same invalid-login
                // message.
                if(studioException != null){

                    LogInActivity.this.displayInvalidLogin();

                }else{

                    LogInActivity.this.onSuccessfulLogin();

                }

            }
        };

        remoteStudioDataAdapter.loginWithUserNameAndPassword(username, password, loginCallback);

    }

    public EditText getUsernameEditText() {
        return (EditText) findViewById(R.id.text_username);
    }

    /**
     * Reads the field's current text on each call; getPassword works the same way.
     */
    public String getUsername() {
        EditText field = getUsernameEditText();
        String username = field.getText().toString();
        return username;
    }

    public EditText getPasswordEditText() {
        return (EditText) findViewById(R.id.text_password);
    }

    public String getPassword() {
        EditText field = getPasswordEditText();
        String password = field.getText().toString();
        return password;
    }

    protected void displayInvalidLogin() {

        StudioDialog dialog = StudioDialog.oneButtonDialog(
                this,
                R.string.error_title,
                R.string.error_invalid_login,
                R.string.close,
                null
        );

        dialog.show();

    }

    protected void onSuccessfulLogin() {

        IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
        // The adapter's onLogin hook runs before navigation and is given this activity.
        remoteData.onLogin(this);

        // finish is called before the feed is started. The activity only closes after this method
        // returns, so the navigation that follows still uses this as its context.
        this.finish();

        if(host != null){

            ActivitySwitcher.goToFeedActivity(this, host, path);

        }else{

            ActivitySwitcher.goToFeedActivity(this);

        }

    }

    @Override
    protected boolean needsPurchases() {
        return false;
    }

    @Override
    public void onBackPressed() {

        // super is not called, so the default finish-on-back is replaced by opening the new-user
        // screen.
        ActivitySwitcher.goToNewUserActivity(this);

    }

}
