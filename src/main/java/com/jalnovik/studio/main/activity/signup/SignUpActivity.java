/*
 * Runs the sign-up screen, which validates five text fields as the user types and registers the
 * account through Parse cloud functions. Each field's watcher calls a validator that shows a check
 * mark or an error label, and edits to the username also start an asynchronous availability check
 * that sets isCheckingUsername and isUsernameUnique. Pressing Next runs validateAll, and only if
 * it passes does signUp check the email address, call registerUser, log the returned user in and
 * move on to the find-friends screen. Profile images come from a default fetched from Parse, the
 * picture-acquiring controller or Facebook, and they all feed the shared mProfileImageBitmap that
 * signUp uploads.
 */
package com.jalnovik.studio.main.activity.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.BaseStudioActivity;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.StudioDataManager;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.ParseUtils;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.iab.utils.Base64;
import com.jalnovik.studio.main.activity.controller.AcquirePictureActivityController;
import com.jalnovik.studio.main.activity.controller.AcquireProfileImageActivityController;
import com.jalnovik.studio.main.activity.signup.controller.SignUpController;
import com.jalnovik.studio.main.activity.signup.iface.IButtonsSignUpActivity;
import com.jalnovik.studio.main.activity.signup.iface.ISignUpActivity;
import com.jalnovik.studio.view.image.LoadingImageView;
import com.parse.FunctionCallback;
import com.parse.GetDataCallback;
import com.parse.LogInCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own button handler, validator and listener for the picture controller, so every
 * callback below runs on this activity's views and fields.
 */
public class SignUpActivity extends BaseStudioActivity implements IButtonsSignUpActivity, ISignUpActivity, AcquirePictureActivityController.IAcquirePictureListener, AcquireProfileImageActivityController.IProfilePictureListener {

    public static final String TAG = "SignUpActivity";

    /**
     * Set once in onCreate from the remote adapter and null when no user session exists; it
     * decides whether the form is prefilled, whether a saved image beats the default, and whether
     * registerUser gets a userId.
     */
    protected StudioUserProxyDataItem currentUser;

    public int validity = 0;

    /**
     * Each flag is a single bit, 1, 2, 4 and 8 for the first four, so several can be combined in
     * one int mask.
     */
    public static final int VALID_FULLNAME = 1 << 0;
    public static final int VALID_EMAIL = 1 << 1;
    public static final int VALID_USERNAME = 1 << 2;
    public static final int VALID_PASSWORD = 1 << 3;
    public static final int VALID_VERIFY = 1 << 0;
    /**
     * This pair tracks the server availability check: validateUniqueUsername sets checking to true
     * and unique to false, the matching reply stores the server's answer and clears checking, and
     * validateAll reads both.
     */
    protected boolean isCheckingUsername = false;
    protected boolean isUsernameUnique = false;

    /**
     * Created in onCreate with this activity as its listener; onActivityResult hands it its own
     * request codes, and the listener methods below match it by reference.
     */
    protected AcquireProfileImageActivityController mProfilePicGetter;
    /**
     * mProfileImageBitmap is what signUp uploads, and null means no image will be sent;
     * mDefaultImage caches the downloaded default so removing a picture can restore it without
     * another request.
     */
    protected Bitmap mProfileImageBitmap = null, mDefaultImage;

    /**
     * Deep-link extras that afterSavedNewUser forwards to the find-friends screen; both stay null
     * when the intent carries no extras.
     */
    String host, path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before anything else because onActivityResult dereferences it for every result
        // this activity receives.
        mProfilePicGetter = new AcquireProfileImageActivityController("ProfilePhotoSelector", this, this, this);
        // Validation marks start hidden, and the watchers are attached before the user data is
        // displayed, so the setText calls in displayUserData already trigger validation of the
        // prefilled fields.
        this.hideValidationViews();
        this.wireValidation();
        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();
        this.currentUser = remoteStudioDataAdapter.getCurrentUser();
        // currentUser is assigned just above because the image callback reads it to decide whether
        // the default should replace a saved profile image.
        loadDefaultImageFromParse();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            host = extras.getString("com.jalnovik.studio.activity.deepHost");
            path = extras.getString("com.jalnovik.studio.activity.deepPath");
        }

        if (currentUser != null) {
            // A user who is already fully registered skips the form entirely; afterSavedNewUser
            // navigates away and finishes this activity.
            if (currentUser.isFullyRegistered()) {
                this.afterSavedNewUser();
            } else {
                this.displayUserData(currentUser);

                // An account already linked to Facebook has no use for the connect button, so its
                // whole row is removed from the layout.
                if (currentUser.isLinkedWithFacebook()) {
                    View fbConnect = this.findViewById(R.id.rl_facebookConnect);
                    fbConnect.setVisibility(View.GONE);
                }
            }
        }

        // This progress overlay stays hidden until signUp's validation callback shows it. Every
        // later outcome hides it again, except an empty reply to the email-availability call.
        rLayout = findViewById(R.id.prog);
        rLayout.setVisibility(View.GONE);
    }

    private View rLayout;

    @Override
    protected boolean needsPurchases() {
        return false;
    }

    protected void hideValidationViews() {
        // Covers the check icon and the error label of all five fields; validateField later shows
        // exactly one of each pair.
        int[] goneThese = new int[]{R.id.image_checkFullName, R.id.image_checkEmail, R.id.image_checkUsername, R.id.image_checkPassword, R.id.image_checkVerify, R.id.label_errorFullName, R.id.label_errorEmail, R.id.label_errorUsername, R.id.label_errorPassword, R.id.label_errorVerify,};
        for (int goneThis : goneThese) {
            findViewById(goneThis).setVisibility(View.GONE);
        }
    }

    /**
     * Asks the defaultImageForProfile cloud function, with no parameters, for a map holding a
     * ParseFile under "imageFile"; a missing result or an error falls back to the bundled
     * drawable. It runs from onCreate and again from imageRemovePicked when no default has been
     * cached.
     */
    private void loadDefaultImageFromParse() {
        final LoadingImageView imageView = (LoadingImageView) findViewById(R.id.image_profileImage);
        HashMap<String, Object> params = new HashMap<String, Object>();
        ParseCloud.callFunctionInBackground("defaultImageForProfile", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> output, ParseException e) {
                if (e == null && output != null) {
                    ParseFile imageParseFile = (ParseFile) output.get("imageFile");
                    loadDefaultImage(imageView, imageParseFile);
                } else {
                    // The new Throwable only gives the log entry a stack trace; a real
                    // ParseException is additionally passed to ParseUtils.handleError.
                    onLoadDefaultImageError(imageView, "Error in fetching the file from parse.", new Throwable());
                    if (e != null) {
                        ParseUtils.handleError(e, SignUpActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Second stage: downloads the file's bytes and decodes them, and each failure path, whether a
     * null file, a download error, empty data or undecodable bytes, ends in
     * onLoadDefaultImageError.
     */
    private void loadDefaultImage(final LoadingImageView imageView, ParseFile imageParseFile) {
        if (imageParseFile != null) {
            imageParseFile.getDataInBackground(new GetDataCallback() {
                public void done(byte[] data, ParseException e) {
                    if (e == null && data != null) {
                        // decodeByteArray returns null for bytes that are not a supported image,
                        // which the check below catches.
                        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (image != null) {
                            loadDefaultImage(imageView, image);
                        } else {
                            onLoadDefaultImageError(imageView, "Error decoding the data.", new Throwable());
                        }
                    } else {
                        onLoadDefaultImageError(imageView, "Error loading the parse file data.", e);
                    }
                }
            });
        } else {
            onLoadDefaultImageError(imageView, "No imageFile found in data from parse.", new Throwable());
        }
    }

    private void loadDefaultImage(final LoadingImageView imageView, Bitmap image) {
        // The default is cached even when it is not shown, so imageRemovePicked can restore it
        // later.
        mDefaultImage = image;
        // An image the user has already saved is kept in place of the default.
        if (currentUser != null && currentUser.hasProfileImage()) {
            return;
        }
        imageView.setImage(image);
        // The default counts as a chosen image, so validateAll does not ask about it and signUp
        // uploads it like a picked photo.
        mProfileImageBitmap = image;
    }

    /**
     * Leaves mDefaultImage and mProfileImageBitmap untouched, so after a failed load validateAll
     * asks whether to use the default image, and a later removal fetches it again.
     */
    private void onLoadDefaultImageError(final LoadingImageView imageView, String cause, Throwable throwable) {
        MWSLog.d(TAG, "Error loading the default profile image: " + cause, throwable);
        imageView.setImage(R.drawable.ic_default_profile_image);
    }


    /**
     * Attaches one watcher per field, and each one re-validates its field after every edit; only
     * afterTextChanged does any work.
     */
    protected void wireValidation() {
        ((EditText) findViewById(R.id.text_fullName)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateFullName();
            }
        });

        ((EditText) findViewById(R.id.text_email)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateEmail();
            }
        });

        ((EditText) findViewById(R.id.text_username)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentString = s.toString();
                // Deletes every run of characters other than lowercase letters, digits, hyphen,
                // underscore and period; for example "Bob!" becomes "ob".
                String filteredString = currentString.replaceAll("([^a-z0-9\\-\\_\\.]+)", "");
                // If the string was filtered, then update it in the view, and return without checking validity.
                // Unvalidated text edits will call this method again.

                if (!(currentString.equals(filteredString))) {
                    EditText usernameEditText = (EditText) findViewById(R.id.text_username);
                    // Read before setText, which resets the cursor, so it can be restored
                    // afterwards.
                    int selection = usernameEditText.getSelectionEnd();
                    usernameEditText.setText(filteredString);
                    // make sure to keep the cursor in the right place post-filtering
                    selection--;
                    if (selection < filteredString.length()) {
                        if (selection <= 0) {
                            selection = 0;
                        }
                    } else {
                        selection = filteredString.length();
                    }
                    usernameEditText.setSelection(selection);
                } else if (SignUpActivity.this.validateUsername() == 0) { // only check unique username if it is lexically
                    // valid.
                    SignUpActivity.this.validateUniqueUsername();
                }
            }
        });

        ((EditText) findViewById(R.id.text_password)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the password's own mark is refreshed here; the verify mark updates when the
                // verify field is edited or when validateAll runs.
                validatePassword();
            }
        });

        ((EditText) findViewById(R.id.text_verify)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateVerify();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_signup;
    }

    @Override
    public void setFonts(Context context) {
        // Fonts are applied by view id, looked up under the root view.
        View root = this.findViewById(R.id.root);
        Fonts.setTextViewFonts(context, root, "bebasneue.ttf", R.id.label_header);
        Fonts.setButtonFonts(context, root, "Quicksand-Regular.ttf", R.id.button_facebookConnect, R.id.button_next);
        Fonts.setButtonFonts(context, root, "Quicksand-Regular.ttf", R.id.button_profileImage);
        Fonts.setEditTextFonts(context, root, "Quicksand-Regular.ttf", R.id.text_fullName, R.id.text_email, R.id.text_username, R.id.text_password, R.id.text_verify);
    }

    /**
     * Prefills name and email, which fires their watchers, shows any stored profile image and, for
     * fully registered users, fills in the username as well.
     */
    private void displayUserData(StudioUserProxyDataItem user) {
        ((EditText) findViewById(R.id.text_fullName)).setText(user.getFullName());
        ((EditText) findViewById(R.id.text_email)).setText(user.getEmail());
        if (user.hasProfileImage()) {
            LoadingImageView imageView = (LoadingImageView) findViewById(R.id.image_profileImage);
            user.loadProfileImageIntoView(imageView);
        }
        if (user.isFullyRegistered()) {
            ((EditText) findViewById(R.id.text_username)).setText(user.getUsername());
            // Assigned after setText because the username watcher, fired during setText, may
            // already have started an availability check and cleared these flags; setting them
            // here makes the stored name count as unique.
            this.isUsernameUnique = true;
            this.isCheckingUsername = false;
            // Shows an error only when the name's length is invalid; otherwise the username views
            // are left as they are.
            this.validateUsername();
        }
    }

    @Override
    public void clickFacebookConnect(View view) {

        // Hides the progress dialog on every outcome, then either fills the form with the Facebook
        // details or shows the connect error.
        Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> facebookCallback = new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {

            @Override
            public void resultReceived(StudioUserProxyDataItem result, Exception error) {
                SignUpActivity.this.hideProgressDialog();
                if (result != null) {
                    SignUpActivity.this.displayUserData(result);
                } else {
                    DialogMessages.handleAsyncError(SignUpActivity.this, TAG, R.string.error_facebook_connect, error, true);
                }
            }

        };

        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();
        SignUpController.getDetailsFromFacebook(remoteStudioDataAdapter, this, facebookCallback);
    }

    @Override
    public void clickSelectProfileImage(View view) {
        // The picker's results come back through onActivityResult and then imageTaken,
        // imagePicked, imageCropped, imageRemovePicked or imageFacebookPicked.
        this.mProfilePicGetter.getPic();
    }

    @Override
    public void clickNext(View view) {
        SignUpActivity.this.signUp();
    }

    @Override
    public void clickBack(View view) {
        this.finish();
    }

    /**
     * An errorStringId of 0 means valid and shows the check; any other value is a string resource
     * shown in the error label. For example, 0 shows the check and hides the label.
     */
    protected void validateField(int checkId, int errorId, int errorStringId) {
        boolean valid = (errorStringId == 0);
        View check = findViewById(checkId);
        TextView error = (TextView) findViewById(errorId);

        if (valid) {
            check.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
        } else {
            check.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
            error.setText(errorStringId);
        }
    }

    @Override
    public int validateProfileImage() {
        return 0; // The profile image is always accepted
    }

    @Override
    public int validateFullName() {
        EditText input = (EditText) findViewById(R.id.text_fullName);
        String inputText = input.getText().toString();

        // The controller returns 0 or the id of the error string to show.
        int errorStringId = SignUpController.validateFullName(inputText);
        validateField(R.id.image_checkFullName, R.id.label_errorFullName, errorStringId);
        return errorStringId;
    }

    @Override
    public int validateEmail() {
        EditText input = (EditText) findViewById(R.id.text_email);
        String inputText = input.getText().toString();

        int errorStringId = SignUpController.validateEmail(inputText);
        validateField(R.id.image_checkEmail, R.id.label_errorEmail, errorStringId);
        return errorStringId;
    }

    @Override
    public int validateUsername() {
        EditText input = (EditText) findViewById(R.id.text_username);
        String inputText = input.getText().toString().toLowerCase();

        // Only the length is judged here, since the watcher's filter already limits the characters
        // and the server judges uniqueness.
        int errorStringId = SignUpController.validateUsernameLength(inputText);
        if (errorStringId != 0) {
            validateField(R.id.image_checkUsername, R.id.label_errorUsername, errorStringId);
        }
        // else we will wait for the callback from validateUniqueUsername to update the checkbox and error.
        return errorStringId;
    }

    @Override
    public int validatePassword() {
        EditText input = (EditText) findViewById(R.id.text_password);
        String inputText = input.getText().toString();

        int errorStringId = SignUpController.validatePassword(inputText);
        validateField(R.id.image_checkPassword, R.id.label_errorPassword, errorStringId);
        return errorStringId;
    }

    @Override
    public int validateVerify() {
        EditText password = (EditText) findViewById(R.id.text_password);
        String passwordText = password.getText().toString();

        EditText verify = (EditText) findViewById(R.id.text_verify);
        String verifyText = verify.getText().toString();

        // The controller compares the verify text against the current password text.
        int errorStringId = SignUpController.validateVerify(passwordText, verifyText);
        validateField(R.id.image_checkVerify, R.id.label_errorVerify, errorStringId);
        return errorStringId;
    }

    @Override
    public void signUp() {
        Callbacks.IStudioCallbackResultEvent<Boolean> validationCallback = new Callbacks.IStudioCallbackResultEvent<Boolean>() {
            @Override
            public void resultReceived(Boolean validated, Exception parentE) {
                // Shown before the validation result is checked, so the failing branch at the end
                // has to hide it again.
                rLayout.setVisibility(View.VISIBLE);
                if (validated) {
                    StudioDataManager manager = StudioDataManager.getInstance();

                    manager.getRemoteStudioDataAdapter(SignUpActivity.this);
                    final String fullName = ((EditText) findViewById(R.id.text_fullName)).getText().toString();
                    final String email = ((EditText) findViewById(R.id.text_email)).getText().toString();
                    // Lowercased the same way validateUsername checks it, so the registered name
                    // matches the one whose availability was checked.
                    final String username = ((EditText) findViewById(R.id.text_username)).getText().toString().toLowerCase();
                    final String password = ((EditText) findViewById(R.id.text_password)).getText().toString();

                    if (mProfileImageBitmap != null) {

                    }


                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("email", email);
                    ParseCloud.callFunctionInBackground("checkAvailabilityOfEmailAddress", params, new FunctionCallback<HashMap<String, Object>>() {
                        public void done(HashMap<String, Object> output, ParseException e) {
                            if (e != null) {
                                rLayout.setVisibility(View.GONE);
                                ParseUtils.handleError(e, SignUpActivity.this);
                            } else if (output != null) {
                                // The cloud function is expected to return a Boolean under
                                // "available".
                                boolean available = (boolean) output.get("available");
                                if (!available) {
                                    showToast(R.string.error_email_taken, R.drawable.ic_error);
                                    rLayout.setVisibility(View.GONE);
                                } else {

                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                    params.put("username", username);
                                    params.put("password", password);
                                    params.put("email", email);
                                    params.put("fullname", fullName);
                                    if (mProfileImageBitmap != null) {
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // PNG is lossless, so Android ignores the quality value of
                                        // 100 for this format.
                                        mProfileImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        byte[] bytes = stream.toByteArray();
                                        // Turned into Base64 text so the image travels as a string
                                        // parameter of the cloud call.
                                        String b64string = Base64.encode(bytes);
                                        params.put("profileImage", b64string);
                                    }

                                    if (currentUser != null) {
                                        // Included only when a session user exists, so
                                        // registerUser can tell it apart from a brand-new sign-up.
                                        params.put("userId", currentUser.getObjectId());
                                    }

                                    ParseCloud.callFunctionInBackground("registerUser", params, new FunctionCallback<HashMap<String, Object>>() {
                                        @Override
                                        public void done(HashMap<String, Object> out, ParseException exception) {
                                            rLayout.setVisibility(View.GONE);
                                            if (exception == null) {
                                                // The server's returned user supplies the username
                                                // used for login, paired with the password typed in
                                                // the form.
                                                ParseUser pUser = (ParseUser) out.get("user");
                                                // The login runs in the background, and
                                                // afterSavedNewUser runs only once it succeeds.
                                                ParseUser.logInInBackground(pUser.getUsername(), password, new LogInCallback() {
                                                    @Override
                                                    public void done(ParseUser user, ParseException e1) {
                                                        if (e1 == null) {
                                                            SignUpActivity.this.afterSavedNewUser();
                                                        } else if (!ParseUtils.handleError(e1, SignUpActivity.this)) {
                                                            DialogMessages.handleAsyncError(SignUpActivity.this, TAG, R.string.system_saving_new_user, e1, true);
                                                        }
                                                    }
                                                });
                                            } else if (!ParseUtils.handleError(exception, SignUpActivity.this)) {
                                                DialogMessages.handleAsyncError(SignUpActivity.this, TAG, R.string.system_saving_new_user, exception, true);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    rLayout.setVisibility(View.GONE);
                    // We have already displayed the errors.
                }
            }
        };

        this.validateAll(validationCallback);
    }

    /**
     * Reached from onCreate for users who are already registered and after a successful login; it
     * turns on both tutorials, lets the remote adapter run its login handling, and navigates on.
     */
    public void afterSavedNewUser() {
        IRemoteStudioDataAdapter remoteData = this.getRemoteStudioDataAdapter();

        setStudioTutorialEnabled(true);
        setNewUserTutorialEnabled(true);
        remoteData.onLogin(this);
        // Only host is tested; path goes along as it is, even when null.
        if (host != null)
            ActivitySwitcher.goToFindFriendsActivity(SignUpActivity.this, host, path);
        else ActivitySwitcher.goToFindFriendsActivity(SignUpActivity.this);
        // Finishing keeps Back on the next screen from returning to the sign-up form.
        finish();
    }

    @Override
    public void validateUniqueUsername() {
        EditText usernameField = (EditText) findViewById(R.id.text_username);
        // Not lowercased here, because the username filter has already removed every uppercase
        // letter from the field.
        final String usernameText = usernameField.getText().toString();

        // Until the reply arrives, validateAll treats the name as still being checked rather than
        // as taken.
        isCheckingUsername = true;
        isUsernameUnique = false;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", usernameText);
        ParseCloud.callFunctionInBackground("checkAvailabilityOfUsername", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> output, ParseException e) {
                // A reply for a name that has since been edited is ignored.
                if (!usernameText.equals(((EditText) findViewById(R.id.text_username)).getText().toString())) {
                    return;
                }
                // On an error or an empty reply the flags stay at checking true and unique false,
                // so validateAll keeps showing the checking dialog until another edit starts a new
                // check.
                if (e != null) {
                    Log.e(TAG, "Error calling parse function checkAvailabilityOfUsername", e);
                    ParseUtils.handleError(e, SignUpActivity.this);
                } else if (output == null) {
                    Log.e(TAG, "Could not get the result from checkAvailabilityOfUsername: Unknown error");
                } else {
                    isUsernameUnique = (boolean) output.get("available");
                    isCheckingUsername = false;
                    int errorStringId = 0;
                    if (!isUsernameUnique) {
                        errorStringId = R.string.error_username_taken;
                    }
                    validateField(R.id.image_checkUsername, R.id.label_errorUsername, errorStringId);
                }
            }
        });
    }

    @Override
    public void validateAll(final Callbacks.IStudioCallbackResultEvent<Boolean> validated) {
        Resources resources = this.getResources();
        List<String> errors = new ArrayList<String>();
        if (this.validateProfileImage() != 0) {
            errors.add(resources.getString(R.string.error_recap_profile_image));
        }
        if (this.validateFullName() != 0) {
            errors.add(resources.getString(R.string.error_recap_full_name));
        }
        if (this.validateEmail() != 0) {
            errors.add(resources.getString(R.string.error_recap_email));
        }

        // validateUsername returns 0 for a lexically valid name without touching its views, so
        // uniqueness comes only from isUsernameUnique, which the asynchronous availability check
        // sets; a check still running is reported below.
        if ((this.validateUsername() != 0) || (!this.isUsernameUnique && !this.isCheckingUsername)) {
            errors.add(resources.getString(R.string.error_recap_username));
        }

        // A single | makes both validators run, so the password and verify marks both update; with
        // || the verify check would be skipped whenever the password fails.
        if ((this.validatePassword() != 0) | (this.validateVerify() != 0)) {
            errors.add(resources.getString(R.string.error_recap_password));
        }

        if (errors.size() != 0) {
            StringBuilder message = new StringBuilder();
            for (String error : errors) {
                // Each recap line ends with a newline, so the dialog lists one problem per line.
                message.append(error).append("\n");
            }

            StudioDialog.oneButtonDialog(this).setDialogTitle(R.string.error_recap).setDialogBody(message.toString()).setDialogFirstButton(R.string.ok, null).show();
            validated.resultReceived(false, null);
        } else if (this.isCheckingUsername) {
            StudioDialog dialog = StudioDialog.oneButtonDialog(this, R.string.error_checking_username_title, R.string.error_checking_username, R.string.ok, null);
            dialog.show();
            validated.resultReceived(false, null);
        } else if (mProfileImageBitmap == null) {

            // check if we saved a profile image at some point so we don't make them take a new one
            IRemoteStudioDataAdapter remoteStudioDataAdapter = this.getRemoteStudioDataAdapter();
            // Fetched fresh from the adapter instead of using the field, which was set only in
            // onCreate.
            StudioUserProxyDataItem currentUser = remoteStudioDataAdapter.getCurrentUser();
            if (currentUser != null) {
                if (currentUser.hasProfileImage()) {
                    validated.resultReceived(true, null);
                    return;
                }
            }


            StudioDialog dialog = StudioDialog.twoButtonDialog(this);
            dialog.setDialogTitle(R.string.use_default_profile_image_title);
            dialog.setDialogBody(R.string.use_default_profile_image);
            dialog.setDialogFirstButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Yes accepts going without an image: mProfileImageBitmap stays null, so
                    // signUp sends no profileImage parameter.
                    validated.resultReceived(true, null);
                }
            });
            dialog.setDialogSecondButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // No opens the picker and reports failure, so the user has to press Next again
                    // after choosing a picture.
                    clickSelectProfileImage(null);
                    validated.resultReceived(false, null);
                }
            });
            dialog.show();
        } else {
            validated.resultReceived(true, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * Handle this separately to make a cleaner split with the facebook activity result
         * OTOH, this means that we must be consistent with the use of request codes, and must
         * not use the same for two different purposes in the same component.
         */
        if (mProfilePicGetter.shouldHandleOnActivityResult(requestCode)) {
            // Request codes the controller claims go only to it; all others go to the base class
            // and then to Facebook authentication.
            this.mProfilePicGetter.handleOnActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);

            IRemoteStudioDataAdapter remoteStudioDataAdapter = this.getRemoteStudioDataAdapter();
            remoteStudioDataAdapter.finishFacebookAuthentication(requestCode, resultCode, data);
        }
    }

    @Override
    public void imageTaken(AcquirePictureActivityController sender, Uri uri) {
        // A taken or picked image is not used directly; it is sent through the crop step, whose
        // result arrives in imageCropped.
        if (sender == this.mProfilePicGetter) {
            this.mProfilePicGetter.doCrop();
        }
    }

    @Override
    public void imagePicked(AcquirePictureActivityController sender, Uri uri) {
        if (sender == this.mProfilePicGetter) {
            this.mProfilePicGetter.doCrop();
        }
    }

    @Override
    public void imageCropped(AcquirePictureActivityController sender, Uri uri) {
        if (sender == this.mProfilePicGetter) {
            // The bitmap is decoded fully into memory before the cropped file is deleted; if
            // decoding fails, photo is null and mProfileImageBitmap is cleared.
            Bitmap photo = BitmapFactory.decodeFile(uri.getPath());
            File f = new File(uri.getPath());

            if (f.exists()) {
                f.delete();
            }

            mProfileImageBitmap = photo;
            LoadingImageView imageView = (LoadingImageView) findViewById(R.id.image_profileImage);
            imageView.setImage(photo);
        }
    }

    @Override
    public void imageRemovePicked(AcquireProfileImageActivityController sender) {
        // Clears the upload image; with a cached default only the view is reset, so
        // mProfileImageBitmap stays null and validateAll will ask about the default. A fresh fetch
        // can set it again through loadDefaultImage.
        mProfileImageBitmap = null;

        LoadingImageView imageView = (LoadingImageView) findViewById(R.id.image_profileImage);
        if (mDefaultImage != null) // Use the default image we have.
            imageView.setImage(mDefaultImage);
        else    // Get default image from parse again.
            loadDefaultImageFromParse();
    }

    @Override
    public void imageFacebookPicked(AcquireProfileImageActivityController sender) {

        IRemoteStudioDataAdapter remoteData = this.getRemoteStudioDataAdapter();
        // On error only a log entry is written and the current image is kept; the progress dialog
        // is hidden in every case.
        remoteData.getImageFromFacebook(this, new Callbacks.IStudioCallbackResultEvent<Bitmap>() {
            @Override
            public void resultReceived(Bitmap result, Exception error) {
                SignUpActivity self = SignUpActivity.this;
                if (error != null) {
                    MWSLog.d(TAG, "Error getting facebook profile image from parse");
                } else if (result != null) {
                    self.mProfileImageBitmap = result;

                    LoadingImageView imageView = (LoadingImageView) self.findViewById(R.id.image_profileImage);
                    Log.i("DEBUG", "image pulled from parse");
                    imageView.setImage(result);
                }

                self.hideProgressDialog();
            }
        });
    }
}
