/*
 * Shows the signed-in user's account screen: a header with the username, counts of designs,
 * followers and following, and a grid of the user's design thumbnails, with settings panels
 * layered on top. onCreate starts two asynchronous fetches; once the fresh user arrives, setUser,
 * createAdapter, loadDesigns and wireGridView run in that order, because the later steps read
 * mUser and the list built by createAdapter. The settings panels are layouts from the custom
 * action bar view, each paired with a boolean flag; the show methods set a flag, switch visibility
 * and push a fragment onto the back stack, and onBackPressed steps back one panel per press. Later
 * resumes reload the designs and user so the counts stay current.
 */
package com.jalnovik.studio.social.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsFindFriends;
import com.jalnovik.studio.activity.iface.IButtonsProfileStats;
import com.jalnovik.studio.activity.iface.IButtonsProject;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.DefaultProfileImage;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.main.activity.controller.AcquirePictureActivityController;
import com.jalnovik.studio.main.activity.signup.NewUserActivity;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.social.activity.fragments.AccountChangePasswordFragment;
import com.jalnovik.studio.social.activity.fragments.AccountDetailsFragment;
import com.jalnovik.studio.social.activity.fragments.AccountTermsFragment;
import com.jalnovik.studio.social.activity.fragments.AccountUpdateDetailsFragment;
import com.jalnovik.studio.social.adapter.StretchyProjectThumbImageViewArrayAdapter;
import com.jalnovik.studio.social.view.AccountView;
import com.jalnovik.studio.social.view.SocialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the target for the project, profile-stats and find-friends button interfaces, so taps on
 * those views arrive at the click methods below.
 */
@SuppressWarnings({"ConstantConditions", "TryFinallyCanBeTryWithResources"})
public class AccountActivity extends BaseStudioSocialMenuActivity implements IButtonsProject, IButtonsProfileStats, IButtonsFindFriends {

    private static final String TAG = "AccountActivity";
    private TextView labelHeader;

    // Null until the fresh-user callback from onCreate runs. displayFollowers and
    // displayNumFollowing read it without a null check, so they must only run after setUser.
    private StudioUserProxyDataItem mUser;

    // True on a fresh start. The first onResume only flips it, because onCreate has already
    // started the loads; every later resume reloads. It is saved under "firstTime", so a recreated
    // activity takes its value from the saved state.
    private boolean mIsFirstLoad = true;
    private IRemoteStudioDataAdapter mUserAdapter;

    // Raw design count last read from mUser by displayNumDesigns, before clamping; saved and
    // restored through the instance state bundle.
    private int mPrevNumDesigns;

    // The same list instance handed to mAdapter, so clearing and refilling it and then calling
    // notifyDataSetChanged redraws the grid. Grid click positions index straight into it.
    private List<StudioProjectDataItem> mAdapterData;
    private StretchyProjectThumbImageViewArrayAdapter mAdapter;

    // Stays null until a getDefaultProfileImage callback succeeds; a failed refresh keeps the
    // previous image.
    private DefaultProfileImage mDefaultProfileImage;

    public boolean isASocialRoot(){
        return true;
    }

    // Panels taken from the action bar view in onActionBarSetUp. The show methods and
    // onBackPressed keep exactly one of the five visible.
    private RelativeLayout account;
    private RelativeLayout accountDetails;
    private RelativeLayout termsAndConditions;
    private RelativeLayout updateAccountDetails;
    private RelativeLayout changePassword;
    private ImageButton imageButton;
    private Button button_submit;

    // Set from outside through setPictureActivityController; onActivityResult hands it the results
    // whose request codes it claims.
    private AcquirePictureActivityController mProfilePicGetter;

    // The show methods set only their own flag and never clear the others, so after details then
    // update both are true. onBackPressed checks them deepest first (password, update, terms,
    // details), which makes the flags behave like a stack.
    private boolean accountDetailsShowing =false;
    private boolean updateAccountDetailsShowing =false;
    private boolean termsAndConditionsShowing = false;
    private boolean changePasswordShowing =false;

    // Blocks repeated taps on the settings button. A tap sets it, and it is cleared by
    // onBackPressed or by setLoadingSettings(false).
    private boolean mLoadingSettings;

    private View progressBar;

    // Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
    private static final int CONTACTS_REQUEST_PERMISSION = 1329587;

    // Set once the contacts permission has been requested from this screen.
    private boolean mContactsPermissionAsked;


    // Both remote fetches are asynchronous and their callbacks may arrive in either order; the
    // state restore and progress-bar setup below run before either has returned.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Kept in a field because the callbacks, logout, refresh and onResume all go back to this
        // adapter.
        mUserAdapter = getRemoteStudioDataAdapter();

        mUserAdapter.getDefaultProfileImage(new Callbacks.IStudioCallbackResultEvent<DefaultProfileImage>() {
            @Override
            public void resultReceived(DefaultProfileImage result, Exception error) {
                if(error == null && result != null){
                    mDefaultProfileImage = result;
                } else {
                    MWSLog.d(TAG, "Error getting default profile image from parse");
                }
            }
        });

        // On success, a null result falls back to the adapter's cached current user. createAdapter
        // must run before loadDesigns because onDesignsReceived writes into mAdapterData and
        // mAdapter. On error nothing is built and the grid gets no adapter.
        mUserAdapter.getFreshCurrentUser(new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {
            @Override
            public void resultReceived(StudioUserProxyDataItem result, Exception error) {
                if (error == null) {
                    // Set user text and label
                    if(result != null){
                        setUser(result);
                    } else {
                        setUser(mUserAdapter.getCurrentUser());
                    }
                    createAdapter();
                    loadDesigns();
                    wireGridView();
                } else {
                    MWSLog.d(TAG, "Error getting fresh user from parse" + error);
                }
            }
        });

        // Keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mIsFirstLoad = savedInstanceState.getBoolean("firstTime");
            mPrevNumDesigns = savedInstanceState.getInt("PrevNumDesigns");
        }

        // Hidden here and shown only while reloadDesigns waits for the server.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getCustomActionBarView() {
        return R.layout.action_bar_activity_account;
    }

    // All views below come from the custom action bar layout named by getCustomActionBarView, not
    // from the activity layout.
    @Override
    public void onActionBarSetUp(View v) {

        labelHeader = (TextView) v.findViewById(R.id.label_header);

        ImageButton settings = (ImageButton) v.findViewById(R.id.acc_settings_btn);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the user has loaded, and while a settings panel is already
                // opening.
                if(getAccountUser() != null && !mLoadingSettings){
                    mLoadingSettings = true;
                    goToSettings(v);
                }
            }
        });

        // Must come after labelHeader is assigned, because setFonts sets the typeface on it.
        setFonts();
        account = (RelativeLayout) v.findViewById(R.id.account);
        accountDetails = (RelativeLayout) v.findViewById(R.id.accountDetails);
        termsAndConditions = (RelativeLayout) v.findViewById(R.id.terms_and_conditions);
        updateAccountDetails = (RelativeLayout) v.findViewById(R.id.updateAccountDetails);
        imageButton = (ImageButton) v.findViewById(R.id.button_save_changes);
        button_submit = (Button)v.findViewById(R.id.button_submit);
        changePassword = (RelativeLayout)v.findViewById(R.id.changePassword);

        //Set up Typefaces
        TextView accountDetails_header = (TextView) v.findViewById(R.id.accountDetails_header);
        Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
        accountDetails_header.setTypeface(font);
        final TextView updateAccountDetails_header = (TextView) v.findViewById(R.id.updateAccountDetails_header);
        updateAccountDetails_header.setTypeface(font);
        final TextView terms_and_conditions_text = (TextView) v.findViewById(R.id.terms_and_conditions_text);
        terms_and_conditions_text.setTypeface(font);
        final TextView changePassword_header = (TextView)v.findViewById(R.id.changePassword_header);
        changePassword_header.setTypeface(font);
        button_submit.setTypeface(font);

        Button button_logout = (Button) v.findViewById(R.id.button_logout);
        button_logout.setTypeface(font);

        button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutUser();
            }
        });

    }

    // Needs labelHeader from onActionBarSetUp. It does not refresh the count labels; callers that
    // need new counts call the display methods afterwards.
    private void setUser(StudioUserProxyDataItem user) {

        mUser = user;

        AccountView userView = (AccountView) findViewById(R.id.view_account);
        userView.setUser(new FindFriendsFriend(mUser));
        labelHeader.setText(mUser.getUsername());
    }

    protected boolean needsPurchases() {
        return false;
    }

    // Starts the grid with an empty list; thumbnails appear only when onDesignsReceived fills it.
    // The three counters are drawn from mUser's stored counts, not from the list.
    private void createAdapter() {

        List<StudioProjectDataItem> data = new ArrayList<>();
        StretchyProjectThumbImageViewArrayAdapter adapter = new StretchyProjectThumbImageViewArrayAdapter(
                AccountActivity.this, data);
        GridView gridview = (GridView) findViewById(R.id.grid_account_designs);
        gridview.setAdapter(adapter);

        mAdapter = adapter;
        mAdapterData = data;

        displayNumDesigns();

        displayFollowers();
        displayNumFollowing();
    }

    // Unlike reloadDesigns, this shows no progress bar and no toast, and it applies the result
    // before the error check.
    private void loadDesigns() {
        Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback =
                new Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>>() {

                    @Override
                    public void resultReceived(List<StudioProjectDataItem> result, Exception error) {
                        // Runs before the error check and even on error. A null result
                        // changes nothing.
                        onDesignsReceived(result);

                        if (error != null) {
                            // There was an error
                            DialogMessages.handleAsyncError(AccountActivity.this, TAG, R.string.system_load_designs, error, true);
                        }
                    }
                };

        IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

        remoteData.loadProjectsForUser(mUser, callback);
    }

    // Shows the progress bar until the callback. On error it shows a toast and the async-error
    // dialog, then still passes the result to onDesignsReceived.
    private void reloadDesigns(){

        progressBar.setVisibility(View.VISIBLE);

        Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback =
                new Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>>() {

                    @Override
                    public void resultReceived(List<StudioProjectDataItem> result, Exception error) {

                        progressBar.setVisibility(View.GONE);

                        if (error != null) {
                            // There was an error
                            showToast("ERROR: Could not get your designs from the server." + "\n" + "Please check your internet connection.", R.drawable.ic_error);
                            DialogMessages.handleAsyncError(AccountActivity.this, TAG, R.string.system_load_designs, error, true);
                        }

                        onDesignsReceived(result);
                    }
                };

        IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

        remoteData.reloadProjectsForUser(mUser, callback);
    }

    // A null list leaves the current thumbnails and count as they are. Otherwise the
    // contents are replaced wholesale, not merged.
    private void onDesignsReceived(List<StudioProjectDataItem> items) {

        if (items != null) {
            mAdapterData.clear();
            mAdapterData.addAll(items);

            mAdapter.notifyDataSetChanged();

            // The label comes from mUser.getNumDesigns(), not items.size(), so it can differ from
            // the thumbnail count until the user is fetched again.
            displayNumDesigns();
        }

    }

    // Positions line up with mAdapterData because it is the adapter's own backing list.
    private void wireGridView() {

        GridView grid = (GridView) findViewById(R.id.grid_account_designs);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                StudioProjectDataItem project = mAdapterData.get(position);
                clickProject(project);
            }

        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    // Left empty; this screen's fonts are applied by the no-argument setFonts called from
    // onActionBarSetUp.
    @Override
    public void setFonts(Context context) {

    }

    // The header gets Bebas Neue, and the text views under the root view get Quicksand Regular
    // through Fonts.setTextViewFonts, which also receives R.id.button_search.
    private void setFonts() {
        View root = findViewById(R.id.root);

        Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
        labelHeader.setTypeface(font);

        Fonts.setTextViewFonts(getApplicationContext(), root, "Quicksand-Regular.ttf", R.id.button_search);

    }

    @Override
    public SocialButton getRelevantSocialButton() {
        return SocialButton.ACCOUNT;
    }

    @Override
    public void clickProject(StudioProjectDataItem project) {

        ActivitySwitcher.goToProjectActivity(this, project);
    }


    // Below API 23 permission stays PERMISSION_GRANTED and the code goes straight to find friends.
    // Example: on the first tap without permission, mContactsPermissionAsked is false, so the flag
    // is set and the system prompt is requested. After a denial with rationale due it asks again.
    // If rationale is not due and a request was already made, only the settings dialog appears.
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void clickFindFriends(View view) {

        int permission = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= 23) {
            permission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, or no request has been made yet from this screen, the
                // empty branch falls through to requestPermissions.
                // Otherwise a dialog pointing to system settings is shown and no request is made.
                if (!mContactsPermissionAsked || shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                } else {
                    //if user selected 'Never ask again' then show the alert dialog
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("Need permissions to access contacts in order to Find Friends. Go to the system settings app to allow permissions.");
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    return;
                }
                // Set before the request so that a later tap can tell a first request from a
                // permanent denial.
                mContactsPermissionAsked = true;
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST_PERMISSION);
                return;
            }
        }
        // Reached only when the permission is held or the device is below API 23.
        ActivitySwitcher.goToFindFriendsHideNext(this);
    }

    // Example: if getNumDesigns returns -1, mPrevNumDesigns stores -1 but the labels show 0. The
    // plural string picks its singular or plural form from the clamped count. Skipped entirely
    // while mUser is null.
    private void displayNumDesigns(){

        if(mUser != null) {

            mPrevNumDesigns = mUser.getNumDesigns();
            int numDesigns = Math.max(0, mPrevNumDesigns);
            Resources res = getResources();
            String designPlural = res.getQuantityString(R.plurals.profile_designs, numDesigns, numDesigns);
            String numDesigns_text = String.format(res.getString(R.string.profile_designs_num), numDesigns);

            ((TextView) findViewById(R.id.label_designs)).setText(numDesigns_text);
            ((TextView) findViewById(R.id.button_designs)).setText(designPlural);
        }
    }

    // Clamps negative counts to zero like displayNumDesigns, but dereferences mUser directly.
    private void displayFollowers(){
        int numFollowers = Math.max(0, mUser.getNumFollowers());
        Resources res = getResources();
        String followerPlural = res.getQuantityString(R.plurals.profile_followers, numFollowers, numFollowers);
        String followers = String.format(res.getString(R.string.profile_followers_num), numFollowers);

        ((TextView) findViewById(R.id.button_followers)).setText(followerPlural);
        ((TextView) findViewById(R.id.label_followers)).setText(followers);
    }

    private void displayNumFollowing(){
        int numFollowing = Math.max(0, mUser.getNumFollowing());
        String numFollowing_text = String.format(getResources().getString(R.string.profile_following_num), numFollowing);
        ((TextView) findViewById(R.id.label_following)).setText(numFollowing_text);
    }


    @Override
    public void clickDesigns(View view) {

    }

    // Does nothing until the user has loaded; otherwise logs an analytics event and opens the
    // followers list for mUser.
    @Override
    public void clickFollowers(View view) {
        if(getAccountUser() != null) {
            FlurryAgent.logEvent("Viewed Followers Page");
            ActivitySwitcher.goToFollowersActivity(this, mUser, IRemoteStudioDataAdapter.FollowingType.FOLLOWERS);
        }
    }

    @Override
    public void clickFollowing(View view) {
        if(getAccountUser() != null) {
            ActivitySwitcher.goToFollowersActivity(this, mUser, IRemoteStudioDataAdapter.FollowingType.FOLLOWING);
        }
    }

    // The view argument is not used; it always opens the account details panel.
    private void goToSettings(View v) {
        showAccountDetails();
    }

    public StudioUserProxyDataItem getAccountUser() {
        return mUser;
    }

    // Logs out, clears the reactions cache, then starts the signup screen with CLEAR_TASK and
    // NEW_TASK so the existing task is dropped and Back cannot return here.
    public void logoutUser(){
        mUserAdapter.logUserOut();
        ReactionsActivity.clearCache();
        Intent intent = new Intent(this, NewUserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public Context getAccountContext(){
        return this;
    }

    public IRemoteStudioDataAdapter getDataAdapter(){
        return mUserAdapter;
    }

    public DefaultProfileImage getDefaultProfileImage(){
        return mDefaultProfileImage;
    }

    public void userUpdated(StudioUserProxyDataItem updatedUser){
        setUser(updatedUser);
    }

    // Takes the adapter's cached current user rather than fetching a fresh one.
    public void userUpdated(){
        setUser(mUserAdapter.getCurrentUser());
    }

    // Sends one named boolean attribute to the server. A non-null result replaces mUser, but
    // setUser is not called, so the header and counts are left as they were.
    public void updateUserAttr(String name, boolean value){
        Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback =
                new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {
                    @Override
                    public void resultReceived(StudioUserProxyDataItem result, Exception error) {

                        if(result != null){
                            mUser = result;
                        }

                        if(error != null) {
                            // There was an error
                            DialogMessages.handleAsyncError(AccountActivity.this, TAG, R.string.system_load_designs, error, true);
                        }
                    }
                };

        IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
        remoteData.setUserAccountItem(name, value, callback);
    }

    // Does nothing when no view has focus, since there is no window token to pass.
    public void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View cf = this.getCurrentFocus();
        if(cf != null) {
            IBinder ib = cf.getWindowToken();
            inputManager.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setPictureActivityController(AcquirePictureActivityController controller){
        mProfilePicGetter = controller;
    }

    public void setLoadingSettings(boolean loading){
        mLoadingSettings = loading;
    }

    // Same fetch as in onCreate; on failure the earlier image is kept and only a log line is
    // written.
    public void refreshDefaultImage(){
        // Get updated image
        if (mUserAdapter != null) {
            mUserAdapter.getDefaultProfileImage(new Callbacks.IStudioCallbackResultEvent<DefaultProfileImage>() {
                @Override
                public void resultReceived(DefaultProfileImage result, Exception error) {
                    if (error == null && result != null) {
                        mDefaultProfileImage = result;
                    } else {
                        MWSLog.d(TAG, "Error getting default profile image from parse");
                    }
                }
            });
        }
    }

    // Clears mLoadingSettings so the settings button works again, then steps back one panel
    // according to the flags. Leaving the details panel also reverses showAccountDetails by
    // restoring the drawer listener and the drawer indicator. super.onBackPressed is always called
    // after the visibility change.
    @Override
    public void onBackPressed(){

        mLoadingSettings = false;

        if(changePasswordShowing){
            changePasswordShowing = false;
            account.setVisibility(View.GONE);
            accountDetails.setVisibility(View.GONE);
            updateAccountDetails.setVisibility(View.VISIBLE);
            termsAndConditions.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
        } else if(updateAccountDetailsShowing){
            updateAccountDetailsShowing =false;
            account.setVisibility(View.GONE);
            accountDetails.setVisibility(View.VISIBLE);
            updateAccountDetails.setVisibility(View.GONE);
            termsAndConditions.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
        } else if(termsAndConditionsShowing){
            termsAndConditionsShowing = false;
            account.setVisibility(View.GONE);
            accountDetails.setVisibility(View.VISIBLE);
            updateAccountDetails.setVisibility(View.GONE);
            termsAndConditions.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
        } else if(accountDetailsShowing){
            accountDetailsShowing=false;
            account.setVisibility(View.VISIBLE);
            accountDetails.setVisibility(View.GONE);
            updateAccountDetails.setVisibility(View.GONE);
            termsAndConditions.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
            mNavDrawer.setDrawerListener(toggle);
            toggle.setDrawerIndicatorEnabled(true);
        }

        super.onBackPressed();
    }

    // Results go to the picture controller when it claims the request code. Otherwise they go to
    // the Facebook authentication handler and then to the superclass.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mProfilePicGetter != null && mProfilePicGetter.shouldHandleOnActivityResult(requestCode)){
            mProfilePicGetter.handleOnActivityResult(requestCode, resultCode, data);
        } else {
            IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
            remoteData.finishFacebookAuthentication(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    // Key names must match the reads in onCreate.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("firstTime", mIsFirstLoad);
        outState.putInt("PrevNumDesigns", mPrevNumDesigns);
    }

    // Swaps the drawer toggle for an up arrow and detaches the drawer listener; onBackPressed's
    // details branch undoes both. The fragment is added, not replaced, into fragment_container
    // under the back stack name "Details".
    public void showAccountDetails(){

        getActionBar().setDisplayHomeAsUpEnabled(false);

        mNavDrawer.setDrawerListener(null);
        toggle.setDrawerIndicatorEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        accountDetailsShowing=true;

        AccountDetailsFragment accountDetailsFragment = new AccountDetailsFragment();
        account.setVisibility(View.GONE);
        accountDetails.setVisibility(View.VISIBLE);
        updateAccountDetails.setVisibility(View.GONE);
        termsAndConditions.setVisibility(View.GONE);
        changePassword.setVisibility(View.GONE);
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, accountDetailsFragment)
                .addToBackStack("Details")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    // The save button is rebound on each call to the fragment instance created here, so a save
    // always goes to the most recently opened update panel.
    public void showUpdateAccountDetails(){
        updateAccountDetailsShowing = true;
        account.setVisibility(View.GONE);
        accountDetails.setVisibility(View.GONE);
        updateAccountDetails.setVisibility(View.VISIBLE);
        termsAndConditions.setVisibility(View.GONE);
        changePassword.setVisibility(View.GONE);

        final AccountUpdateDetailsFragment updateDetailsFragment = new AccountUpdateDetailsFragment();
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDetailsFragment.saveChanges();
            }
        });

        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, updateDetailsFragment)
                .addToBackStack("Update")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public void showTermsAndConditions(){
        termsAndConditionsShowing = true;
        account.setVisibility(View.GONE);
        accountDetails.setVisibility(View.GONE);
        updateAccountDetails.setVisibility(View.GONE);
        termsAndConditions.setVisibility(View.VISIBLE);
        changePassword.setVisibility(View.GONE);
        AccountTermsFragment accountTermsFragment = new AccountTermsFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, accountTermsFragment)
                .addToBackStack("Terms")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    // As in showUpdateAccountDetails, the submit button is rebound to the newly created fragment
    // each time.
    public void showChangePassword(){
        changePasswordShowing = true;
        account.setVisibility(View.GONE);
        accountDetails.setVisibility(View.GONE);
        updateAccountDetails.setVisibility(View.GONE);
        termsAndConditions.setVisibility(View.GONE);
        changePassword.setVisibility(View.VISIBLE);
        final AccountChangePasswordFragment fragment = new AccountChangePasswordFragment();
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.submitPressed();
            }
        });
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .addToBackStack("Terms")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    // The first resume only clears mIsFirstLoad, because onCreate has already started the loads.
    // Later resumes reload the designs and re-fetch the user so the counts reflect changes made
    // elsewhere. The adapter is notified on every resume once it exists.
    @Override
    protected void onResume() {
        super.onResume();

        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        } else {

            reloadDesigns();

            // Refresh the user data in case it changed (e.g. #designs)
            mUserAdapter.getFreshCurrentUser(new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {
                @Override
                public void resultReceived(StudioUserProxyDataItem result, Exception error) {
                    if (error == null) {
                        // Set user text and label
                        if(result != null && AccountActivity.this != null) {
                            AccountActivity.this.setUser(result);
                            AccountActivity.this.displayNumDesigns();
                            AccountActivity.this.displayFollowers();
                            AccountActivity.this.displayNumFollowing();
                        }
                    } else {
                        showToast("ERROR: Could not update your account details from the server." + "\n" + "Please check your internet connection.", R.drawable.ic_error);
                        MWSLog.d(TAG, "Error getting fresh user from parse" + error);
                    }
                }
            });

        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    // Only the contacts request code is handled. An empty grantResults array, as when the request
    // is interrupted, or a denial does nothing; the next tap goes back through clickFindFriends.
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CONTACTS_REQUEST_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivitySwitcher.goToFindFriendsHideNext(this);
                }
                return;
            }
        }
    }

}
