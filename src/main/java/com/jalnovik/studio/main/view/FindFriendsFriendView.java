/*
 * Shows one find-friends row for a FindFriendsFriend and drives its follow button. start wires the
 * click handlers and subscribes to the local adapter. setUser fills the name, follower count and
 * picture, then asks the remote adapter for the follow status. setStatus turns a status into
 * button text, selection and visibility, and tells the listener when the status changed.
 * clickFollow chooses follow, unfollow, cancel request or a Facebook invite from the current
 * status, and statusUpdated applies changes pushed for the bound Studio user. setUser must run
 * before setStatus, updateStatus or clickProfile, which all read mUser.
 */
package com.jalnovik.studio.main.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.WebDialog;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsFollow;
import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.LocalSavedStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.view.image.LoadingProfileView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

import org.json.JSONException;

/**
 * Pass in Studio User or Facebook user object, click follow button, it calls back to listener with result.
 * Otherwise, perform all operations, like following, with this view.
 */
public class FindFriendsFriendView extends BetterRelativeLayout implements IButtonsFollow, IRemoteParseStudioDataConstants,
	                                                                          ILocalStudioDataAdapter.IFollowStatusChangeListener  {

    private static final String TAG = "FindFriendsFriendView";

    /**
     * Starts as unknown, so the button stays hidden until a lookup answers. Null marks a row with
     * no Studio user, which shows Invite, and clickFollow sends null to the invite branch.
     */
    protected FollowStatus mStatus = FollowStatus.FollowStatusUnknown;
    protected int mFollowers = 0;
    protected String mUsername = null;
    protected FindFriendsFriend mUser = null;
	/**
	 * Only the forceFollow constructor sets this; when true, clicking a followed user does nothing
	 * instead of unfollowing.
	 */
	protected boolean mForceFollow = false;
    protected IFindFriendsFriendViewListener listener;
    /**
     * Kept so the completion callback can clear it once the invite dialog closes.
     */
    private WebDialog dialog;

    /**
     * Receives profile taps for Studio users, and every status change that setStatus detects.
     */
    public interface IFindFriendsFriendViewListener {

        public void clickProfile(FindFriendsFriendView findFriendsFriendView, StudioUserProxyDataItem studioUser);

        public void updatedFollowStatus(FindFriendsFriendView findFriendsFriendView, FollowStatus status);
    }

    public FindFriendsFriendView(Context context) {
        super(context);
	    mForceFollow = false;
    }

    public FindFriendsFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
	    mForceFollow = false;
    }

    public FindFriendsFriendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	    mForceFollow = false;
    }

	public FindFriendsFriendView(Context context, boolean forceFollow) {
		super(context);
		mForceFollow = forceFollow;
	}


	public void setFindFriendsFriendViewListener(IFindFriendsFriendViewListener listener) {
        this.listener = listener;
    }

    protected void sendFollowChangedEvent(final FollowStatus status) {
        if (listener != null) {
            listener.updatedFollowStatus(this, status);
        }
    }

    @Override
    public void start(Context context) {
        super.start(context);
        wireEvents();
		listenToStatusChanges();
    }

	private void listenToStatusChanges() {
		ILocalStudioDataAdapter localData = getLocalStudioDataAdapter();
		localData.addListener(this);
	}

	private void wireEvents() {
        findViewById(R.id.button_follow).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickFollow(v);
                    }
                }
        );
        // The picture and the username share one handler, so tapping either opens the profile.
        OnClickListener goTo = (new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProfile(v);
            }
        });
        findViewById(R.id.image_profileImage).setOnClickListener(goTo);
        findViewById(R.id.label_username).setOnClickListener(goTo);
    }

    private void clickProfile(View v) {
        if (listener != null) {
            StudioUserProxyDataItem user = mUser.getStudioUser();
            // A graph user has no Studio profile, so taps on such rows are ignored.
            if (user != null) {
                listener.clickProfile(this, user);
            }
        }
    }

    public void hideFollowButton(boolean hide) {
        // INVISIBLE rather than GONE keeps the button's layout space.
        findViewById(R.id.button_follow).setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setFonts(Context context) {
        View parentView = findViewById(R.id.root);
        Fonts.setTextViewFonts(context, parentView, "bebasneue.ttf", R.id.label_header);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_findfriendsfriend;
    }

    @Override
    public void clickFollow(View view) {
        IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();
        StudioUserProxyDataItem currentUser = remoteStudioDataAdapter.getCurrentUser();
        // Does nothing with no signed-in user, no bound row, or while a change is in flight, so
        // repeated taps during Changing send nothing.
        if (currentUser != null && mUser != null  && mStatus != FollowStatus.FollowStatusChanging) {
            // All three not-following states send a follow request. A null result or an exception
            // shows an error dialog.
            if (mStatus == FollowStatus.FollowStatusNotFollowing || mStatus == FollowStatus.FollowStatusNotFollowingPrivate || mStatus == FollowStatus.FollowStatusNoLongerFollowing) {
                if (mUser.isSignedUp()) {
                    remoteStudioDataAdapter.followUser(true, currentUser, mUser.getStudioUser(), new Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem>() {
                        @Override
                        public void resultReceived(StudioActivityDataItem result, Exception e) {

                            if (result == null || e != null) {
                                DialogMessages.handleAsyncError(getContext(), TAG, R.string.error_follow, e, true);
                            }
                        }
                    });
                } else {
                    // A status was found but the user is not fully registered, so no request is
                    // sent and a generic error is shown.
                    DialogMessages.handleSyncError(getContext(), TAG, R.string.system_unreachable_code, null, false);}
            }
            //cancel follow request
            else if (mStatus == FollowStatus.FollowStatusRequested) {
                if (mUser.isSignedUp()) {
                    remoteStudioDataAdapter.deleteFollowRequest(currentUser, mUser.getStudioUser(),null);
                }
                else {
                    DialogMessages.handleSyncError(getContext(), TAG, R.string.system_unreachable_code, null, false);}
            } else if (mStatus != null) {
				if (!mForceFollow) {
					if (mUser.isSignedUp()) {
						remoteStudioDataAdapter.followUser(false, currentUser, mUser.getStudioUser(),null);
					} else {
						DialogMessages.handleSyncError(getContext(), TAG, R.string.system_unreachable_code, null, false);
					}
				}
			} else {
                //not signed up, let's invite them
                if (mUser.getGraphUser() != null) {
                    Bundle parameters = new Bundle();
                    try {
                        // If the id is missing, the request dialog is still shown, but without a
                        // recipient.
                        parameters.putString("to", mUser.getGraphUser().getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    parameters.putString("message", "Check out the Studio app");


                    showDialogWithoutNotificationBar("apprequests", parameters);
                }
            }
        }
    }

    private void showDialogWithoutNotificationBar(final String action, Bundle parameters) {
        // The dialog is built with the application id from the remote adapter's Facebook session.
        dialog = new WebDialog.Builder(getContext(), getRemoteStudioDataAdapter().getFacebookSession().getApplicationId(), action,
                parameters).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(final Bundle values,
                                   final FacebookException error) {
                if (error != null) {
                    // A cancelled dialog is not an error, so only other failures show a message.
                    if (!(error instanceof FacebookOperationCanceledException)) {
                        DialogMessages.handleSyncError(getContext(), TAG, R.string.facebook_invite_error, null, false);
                    }
                }
                dialog = null;
            }
        }).build();
        final Window dialog_window = dialog.getWindow();
        // The fullscreen flag hides the notification bar while the dialog is shown.
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.show();
    }



    public void setFollowers(int followers) {
        Resources res = getResources();
        mFollowers = followers;
        // The plural resource picks its form from the count and inserts the number, so 1 selects
        // the singular form and 5 the plural.
        String followersString = res.getQuantityString(R.plurals.num_followers, followers, followers);

        findTextViewById(R.id.label_info).setText(followersString);
    }

    protected void setImage(FindFriendsFriend user) {
        LoadingProfileView imageView = (LoadingProfileView) findViewById(R.id.image_profileImage);
	    user.loadProfileImage(imageView);
	}

    protected void setUsername(String username) {
        mUsername = username;
        findTextViewById(R.id.label_username).setText(username);
    }


    protected void setStatus(FollowStatus status) {
        // Compared before assignment so the listener hears only real changes. Setting the same
        // status twice refreshes the button but sends no event.
        boolean changed = mStatus != status;
        mStatus = status;

        Button button = findButtonById(R.id.button_follow);
        int stringId = R.string.invite;
        int visibility = View.VISIBLE;
        boolean followed = true;
        boolean clickable = true;
		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		StudioUserProxyDataItem currentUser = remoteData.getCurrentUser();
	    // Reads mUser, so setUser must have bound a user first.
	    StudioUserProxyDataItem studioUser = mUser.getStudioUser();
        // The signed-in user's own row hides the follow button and makes it unclickable, whatever
        // the status.
        if (currentUser != null && currentUser.equals(studioUser)) {
            //this is the current user
            clickable = false;
            visibility = View.GONE;
        }
		else if (status == FollowStatus.FollowStatusFollowing) {
			stringId = R.string.unfollow;
		} else if (status == FollowStatus.FollowStatusNotFollowing || status == FollowStatus.FollowStatusNotFollowingPrivate) {
			stringId = R.string.follow;
			followed = false;
		} else if (status == FollowStatus.FollowStatusChanging) {
			stringId = R.string.updating;
			clickable = false;
			followed = false;
		} else if (status == FollowStatus.FollowStatusUnknown) {
			visibility = View.GONE;
		} else if (status == FollowStatus.FollowStatusRequested) {
			stringId = R.string.requested;
		} else if (status == FollowStatus.FollowStatusNoLongerFollowing) {
			stringId = R.string.follow;
			followed = false;
		} else {
			stringId = R.string.invite;
			followed = false;
		}

        button.setClickable(clickable);
        button.setText(stringId);
		// followed starts true, so Following, Requested and Unknown leave the button selected.
		button.setSelected(followed);
		button.setVisibility(visibility);

        if (changed) {
            sendFollowChangedEvent(status);
        }
    }

    public void setUser(FindFriendsFriend user) {
        mUser = user;
        setUsername(user.getUsername());
        setFollowers(user.getNumFollowers());
        setImage(user);
        // if non-signed up graph user, hide the followers label
        if (!user.isSignedUp()) {
            findTextViewById(R.id.label_info).setVisibility(View.GONE);
        } else {
            findTextViewById(R.id.label_info).setVisibility(View.VISIBLE);
        }
        // Runs last, so the follow button is updated for the newly bound user.
        updateStatus();
    }

    //gets the wrapper of the graph user OR studio user
    public FindFriendsFriend getUser() {
        return mUser;
    }

    public int getFollowers() {
        return mFollowers;
    }

    public String getUsername() {
        return mUsername;
    }

    public FollowStatus getStatus() {
        return mStatus;
    }

    public void clearStatus() {
        // The status is left unset, and the button shows Updating and stays unclickable until
        // setStatus runs again.
        mStatus = null;
        final Button button = findButtonById(R.id.button_follow);
        button.setText(R.string.updating);
        button.setClickable(false);
    }

    protected void updateStatus() {
        final IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();
        final StudioUserProxyDataItem sourceUser = remoteStudioDataAdapter.getCurrentUser();
        final StudioUserProxyDataItem targetUser = mUser.getStudioUser();
        // With no Studio user there is nothing to look up, so the row goes to the invite state at
        // once.
        if (targetUser == null) {
            setStatus(null);
        } else {
            Callbacks.IStudioCallbackResultEvent<FollowStatus> followStatusCallback = new Callbacks.IStudioCallbackResultEvent<FollowStatus>() {
                @Override
                public void resultReceived(FollowStatus result, Exception e) {
                    // If setUser bound a different user before the reply arrived, the stale result
                    // is dropped.
                    StudioUserProxyDataItem newTargetUser = mUser.getStudioUser();
                    if (targetUser.equals(newTargetUser)) {
                        // A failed lookup becomes Unknown, which hides the button instead of
                        // showing a guess.
                        setStatus(e != null ? FollowStatus.FollowStatusUnknown : result);
                    }
                }
            };
            remoteStudioDataAdapter.requestFollowStatusForUser(true, sourceUser, targetUser, followStatusCallback);
        }
    }


	@Override
	public void statusUpdated(LocalSavedStudioDataAdapter sender, String toUserId, FollowStatus status) {
		if (mUser != null) {
			StudioUserProxyDataItem studioUser = mUser.getStudioUser();
			if (studioUser != null) {
				String userId = studioUser.getObjectId();
				// Events for other users are ignored, and rows backed only by a graph user never
				// match.
				if (userId != null && userId.equals(toUserId)) {
					setStatus(status);
				}
			}
		}
	}
}
