/*
 * Shows the current user's possible friends in an expandable list during sign-up, with optional
 * Facebook linking and a Next button that leads on to the feed. onCreate hides the Facebook row
 * for a user who is already linked, hides the Next row when the starting intent asks for it,
 * stores any deep-link host and path, and starts a friend search. findPotentialFriends shows the
 * progress bar and runs FriendFinder against the remote data adapter. On success it binds the
 * result to the list with every group expanded. A successful Facebook link runs that search again,
 * and onActivityResult passes activity results back to the adapter.
 */
package com.jalnovik.studio.main.activity.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.BaseStudioActivity;
import com.jalnovik.studio.activity.iface.IButtonsFacebookConnect;
import com.jalnovik.studio.activity.iface.IButtonsNext;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.helpers.FriendFinder;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.main.activity.signup.adapters.FindFriendsFriendViewArrayAdapter;

public class FindFriendsActivity extends BaseStudioActivity implements IButtonsFacebookConnect, IButtonsNext {

    public static final String TAG = "FindFriendsActivity";

    private View progressBar;
    /**
     * Intent extra key whose boolean value, when true, hides the Next row. A missing key or
     * missing extras counts as false.
     */
    public static final String HIDE_NEXT = "hideNext";

    /**
     * Deep-link host and path read from the intent extras. They stay null when the intent has no
     * extras, and a null host makes clickNext open the feed without a deep link.
     */
    String host;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        progressBar = findViewById(R.id.progressBar);

        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();
        StudioUserProxyDataItem currentUser = remoteStudioDataAdapter.getCurrentUser();

        // A user already linked with Facebook has no use for the connect row, so it is removed
        // from the layout with GONE.
        if(currentUser != null && currentUser.isLinkedWithFacebook()){
            View fbConnect = findViewById(R.id.rl_facebookConnect);
            fbConnect.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        boolean hideNext = extras != null && extras.getBoolean(HIDE_NEXT, false);

        if(extras != null)
        {
            host = extras.getString("com.jalnovik.studio.activity.deepHost", null);
            path = extras.getString("com.jalnovik.studio.activity.deepPath", null);
        }

        if(hideNext){
            findViewById(R.id.rl_next).setVisibility(View.GONE);
        }

        // The search starts here once, and again only after a successful Facebook link.
        findPotentialFriends();

    }

    /**
     * Finishes the activity, which returns to whatever screen started it.
     */
    private void clickBack() {

        this.finish();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_findfriends;
    }

    @Override
    public void setFonts(Context context) {

        View root = findViewById(R.id.root);

        Fonts.setTextViewFonts(context, root, "bebasneue.ttf", R.id.label_header);
        Fonts.setButtonFonts(context, root, "Quicksand-Regular.ttf", R.id.button_facebookConnect, R.id.button_next);
    }

    @Override
    protected boolean needsPurchases() {
        return false;
    }

    protected void findPotentialFriends() {

        // The progress bar is shown before the async search and hidden first thing in the
        // callback, on both the error and the success path.
        progressBar.setVisibility(View.VISIBLE);
        final IRemoteStudioDataAdapter remoteDataAdapter = getRemoteStudioDataAdapter();

        FriendFinder friendFinder = new FriendFinder();
        friendFinder.findFriends(remoteDataAdapter, new Callbacks.IStudioCallbackResultEvent<FriendFinder.FindFriendsResult>() {

            @Override
            public void resultReceived(FriendFinder.FindFriendsResult result, Exception error) {

                final FindFriendsActivity self = FindFriendsActivity.this;
                FindFriendsActivity.this.progressBar.setVisibility(View.GONE);

                if(error != null) {

                    // On failure the list is left as it was, and the error is shown with the
                    // friend-search message.
                    DialogMessages.handleAsyncError(self, TAG, R.string.system_finding_friends_error, error, true);

                } else {

                    // A new adapter is built on each successful search, so a rerun after Facebook
                    // linking replaces the list contents instead of adding to them.
                    FindFriendsFriendViewArrayAdapter fffvaAdapter = new FindFriendsFriendViewArrayAdapter(FindFriendsActivity.this, true, result);
                    ExpandableListView list = (ExpandableListView) findViewById (R.id.list_friends);
                    list.setAdapter(fffvaAdapter);

                    // Expanded groups stay expanded: consume clicks on them
                    list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return parent.isGroupExpanded(groupPosition);
                        }
                    });

                    // Every group is expanded up front, and the click listener above keeps them
                    // open. For example, with 3 groups, indices 0, 1 and 2 are expanded.
                    final int N = fffvaAdapter.getGroupCount();
                    for(int i = 0; i < N; i++){
                        list.expandGroup(i);
                    }
                }

            }

        });

    }

    @Override
    public void clickFacebookConnect(View view) {

        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();
        StudioUserProxyDataItem currentUser = remoteStudioDataAdapter.getCurrentUser();

        // With no current user there is nothing to link, so the tap does nothing.
        if(currentUser != null){

            Callbacks.IStudioCallbackAsyncEvent linkCallback = new Callbacks.IStudioCallbackAsyncEvent() {

                @Override
                public void eventOccurred(Exception ex) {

                    if(ex != null) {

                        DialogMessages.handleAsyncError(FindFriendsActivity.this, TAG, R.string.error_facebook_connect, ex, true);
                        // The progress dialog is hidden only on the error path; the success path
                        // goes straight to a new search.
                        FindFriendsActivity.this.hideProgressDialog();

                    } else {

                        findPotentialFriends();

                    }
                }
            };

            // The activity itself is passed to the link call. Results delivered to this activity
            // are forwarded in onActivityResult below.
            remoteStudioDataAdapter.linkToFacebook(currentUser, this, linkCallback);

        }
    }

    @Override
    public void clickNext(View view) {

        // A deep link stored at creation is passed on to the feed. finish then removes this screen
        // so that back does not return to it.
        if(host != null){

            ActivitySwitcher.goToFeedActivity(this, host, path);

        }else{

            ActivitySwitcher.goToFeedActivity(this);

        }
        this.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();

        // Every activity result goes to the adapter without a check on requestCode, and the
        // adapter completes Facebook authentication from it.
        remoteStudioDataAdapter.finishFacebookAuthentication(requestCode, resultCode, data);
    }

}
