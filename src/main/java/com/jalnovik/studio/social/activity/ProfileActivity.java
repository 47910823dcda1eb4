/*
 * Shows one user's profile: counts of designs, followers and following, a follow button view, and
 * a grid of that user's projects. The user comes from the intent extras, or else from the host of
 * the intent's data URI, which is looked up by username on the remote adapter. Once a user is
 * loaded, the remote adapter is asked whether the current user may view them, and the answer picks
 * the public layout (grid plus project load) or the private label. The follower count is rebuilt
 * from the server count, initiallyFollowing and followersDelta, which updatedFollowStatus changes
 * as the follow button reports new states.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.activity.iface.IButtonsProfileStats;
import com.jalnovik.studio.activity.iface.IButtonsProject;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.cache.impl.StudioFollowActivityCollectionDataCache;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFollowActivityDataItemCollection;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.main.view.FindFriendsFriendView;
import com.jalnovik.studio.social.adapter.StretchyProjectThumbImageViewArrayAdapter;
import com.jalnovik.studio.social.view.SocialButton;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseStudioSocialMenuActivity
		implements IButtonsProject, IButtonsBack, IButtonsProfileStats,
			FindFriendsFriendView.IFindFriendsFriendViewListener
{
	private static final String TAG = "ProfileActivity";

	public static final String VIEW_SCHEME = "com.jalnovik.studio.username://";
	public static final String VIEW_URI = "com.jalnovik.studio.username";

	/**
	 * Either 1 or 0: 1 while the current user should be counted as a follower. It is added back
	 * after the initial follow is subtracted in displayFollowers.
	 */
	private int followersDelta = 0;


	private FindFriendsFriendView friendView;
	private StudioUserProxyDataItem mUser;
	private StretchyProjectThumbImageViewArrayAdapter mAdapter;
	private List<StudioProjectDataItem> mAdapterData;
	private View progressBar;
	/**
	 * Set only by updateInitiallyFollowing and never cleared, so it keeps describing the state
	 * when the screen opened.
	 */
	private boolean initiallyFollowing;
	private TextView labelHeader;

	@Override
	public boolean isASocialRoot()
	{
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		friendView = (FindFriendsFriendView) findViewById( R.id.view_friend );

		// A null user here falls through to the URI lookup in loadUserByIntent.
		StudioUserProxyDataItem user = getStudioUserProxyDataItemFromExtras( false );

		// Runs before any load so that the first displayFollowers call already sees
		// initiallyFollowing and followersDelta.
		updateInitiallyFollowing();



		progressBar = findViewById( R.id.progressBar );

		if( user != null ) {
			load( user );
		} else {
			loadUserByIntent();
		}
	}

	@Override
	public int getCustomActionBarView()
	{
		return R.layout.action_bar_text_view;
	}

	@Override
	public void onActionBarSetUp(View v)
	{
		labelHeader = (TextView) v.findViewById(R.id.textView);
		setFonts();
	}

	/**
	 * Walks the current user's cached following activities and stops at the first one whose
	 * from-user objectId equals the current user's. A match sets both fields; an empty or
	 * unmatched list leaves initiallyFollowing false and followersDelta 0.
	 */
	private void updateInitiallyFollowing()
	{


		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		StudioUserProxyDataItem currentUser = remoteData.getCurrentUser();
		String currentUserId = currentUser.getObjectId();


		StudioFollowActivityCollectionDataCache caches = StudioFollowActivityCollectionDataCache.getCacheForUser(currentUser);
		StudioFollowActivityDataItemCollection cache = caches.getOrCreateData();
		List<StudioActivityDataItem> activities = cache.getFollowingActivities();

		for(StudioActivityDataItem activity : activities)
		{
			StudioUserProxyDataItem from = activity.getFromUser();
			String fromId = from.getObjectId();
			if(currentUserId.equals(fromId))
			{
				initiallyFollowing = true;
				followersDelta = 1;
				return;
			}
		}

		followersDelta = 0;

	}

	@Override
	protected boolean needsPurchases() {
		return false;
	}

	private void userNotFound()
	{
		showToast( R.string.system_user_not_found, R.drawable.ic_error );
		finish();
	}

	private void loadUserByIntent()
	{

		Intent intent = getIntent();
		Uri data = intent.getData();

		if( data == null ) {
			userNotFound();
		} else {
			String username = data.getHost();

			if( username != null && username.length() > 0 ) {
                if( username.charAt( 0 ) == '@' ) {
                    username = username.substring(1);
                }
			}

			if( username != null ) {
				loadUserByUsername( username.toLowerCase() );
			} else {

				userNotFound();
			}
		}
	}


	/**
	 * The progress bar stays visible until the reply arrives. A null result, whatever the error,
	 * shows the not-found toast and closes the screen.
	 */
	private void loadUserByUsername( String username )
	{
		progressBar.setVisibility( View.VISIBLE );

		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

		remoteData.getUserByUsername( username, new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>()
		{
			@Override
			public void resultReceived( StudioUserProxyDataItem result, Exception error )
			{
				progressBar.setVisibility( View.GONE );

				if (result != null) {
					load(result);
				} else {
					userNotFound();
				}
			}
		});
	}

	/**
	 * mUser must be stored first because the three display methods read it. The counts are filled
	 * in before the visibility check, so a private profile still shows them. A true answer leads
	 * to the public layout, and anything else leads to the private one.
	 */
	private void load( final StudioUserProxyDataItem user )
	{

		mUser = user;

		displayNumDesigns();
		displayFollowers();
		displayNumFollowing();

		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		StudioUserProxyDataItem currentUser = remoteData.getCurrentUser();

		remoteData.userCanViewOtherUser( currentUser, user, new Callbacks.IStudioCallbackResultEvent<Boolean>()
		{
			@Override
			public void resultReceived( Boolean result, Exception error )
			{
				if( result ) {
					onPublicProfile(user);
				} else {
					onPrivateProfile(user);
				}
			}
		});
	}

	/**
	 * createAdapter must run before loadDesigns, because the load callback writes into
	 * mAdapterData. The progress bar is left visible until that callback hides it.
	 */
	private void onPublicProfile( StudioUserProxyDataItem user )
	{
		findViewById( R.id.grid_designs ).setVisibility( View.VISIBLE );
		findViewById( R.id.label_no_designs ).setVisibility( View.GONE );
		findViewById( R.id.label_private ).setVisibility( View.GONE );

		setUser( user );
		createAdapter();
		loadDesigns();
		wireGridView();
	}

	private void onPrivateProfile( StudioUserProxyDataItem user )
	{
		findViewById( R.id.grid_designs ).setVisibility( View.GONE );
		findViewById( R.id.label_no_designs ).setVisibility( View.GONE );
		findViewById( R.id.label_private ).setVisibility( View.VISIBLE );

		setUser( user );
		// The private path never loads designs, so the bar is hidden here instead.
		progressBar.setVisibility( View.GONE );
	}

	/**
	 * Relies on labelHeader, which onActionBarSetUp assigns. The follow button is hidden when the
	 * profile is the current user's own, compared with equals.
	 */
	private void setUser( StudioUserProxyDataItem user )
	{
		friendView.setUser( new FindFriendsFriend( user ) );
		friendView.setFindFriendsFriendViewListener( this );

		labelHeader.setText( user.getUsername() ); // NOTE - no '@' prefix when a profile is viewed


		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		StudioUserProxyDataItem currentUser = remoteData.getCurrentUser();

		if( currentUser.equals( user ) ) {
			friendView.hideFollowButton( true );
		}
	}

	/**
	 * The adapter and mAdapterData share one list instance. Later in-place edits to that list,
	 * followed by notifyDataSetChanged, are what refresh the grid.
	 */
	private void createAdapter()
	{
		List<StudioProjectDataItem> data = new ArrayList<StudioProjectDataItem>();
		StretchyProjectThumbImageViewArrayAdapter adapter = new StretchyProjectThumbImageViewArrayAdapter( this, data );

		GridView gridView = (GridView) findViewById( R.id.grid_designs );

		gridView.setAdapter( adapter );

		mAdapter = adapter;
		mAdapterData = data;
	}

	private void wireGridView()
	{
		GridView gridView = (GridView)findViewById( R.id.grid_designs );

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The click position indexes mAdapterData directly, which works because the
				// adapter wraps that same list.
				StudioProjectDataItem project = mAdapterData.get( position );
				clickProject( project );
			}
		});
	}

	private void loadDesigns()
	{
		Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback = new Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>>()
		{
			@Override
			public void resultReceived(final List<StudioProjectDataItem> result, final Exception error)
			{
				final ProfileActivity self = ProfileActivity.this;
				progressBar.setVisibility(View.GONE);
				if (result != null) {
					self.onDesignsReceived(result);
					Log.e("Tag", "User image project things: " + result.size());
				}

				// Result and error are checked separately, so a partial result is shown and the
				// error is still reported.
				if (error != null) {
					DialogMessages.handleAsyncError(ProfileActivity.this, TAG, R.string.system_load_designs, error, true);
				}
			}
		};

		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		remoteData.loadProjectsForUser( mUser, callback );
	}

	/**
	 * Replaces the list contents in place rather than swapping the list, since the adapter keeps
	 * the original reference. An empty result hides the grid and shows the no-designs label.
	 */
	private void onDesignsReceived(List<StudioProjectDataItem> items)
	{
		mAdapterData.clear();
		mAdapterData.addAll( items );

		if( mAdapterData.size() == 0 ) {
			findViewById(R.id.grid_designs).setVisibility(View.GONE);
			findViewById(R.id.label_no_designs).setVisibility(View.VISIBLE);

		} else {
			findViewById( R.id.grid_designs ).setVisibility( View.VISIBLE );
			findViewById( R.id.label_no_designs ).setVisibility( View.GONE );
		}

		mAdapter.notifyDataSetChanged();
	}

	private void displayNumDesigns() {

		if( mUser != null ) {

			// Negative server counts are clamped to 0 before choosing the plural.
			int count = Math.max( 0, mUser.getNumDesigns() );

			Resources res = getResources();

			String designPlural = res.getQuantityString( R.plurals.profile_designs, count, count );
			String numDesigns = String.format( res.getString(R.string.profile_designs_num), count );

			((TextView) findViewById( R.id.label_designs )).setText( numDesigns );
			((TextView) findViewById( R.id.button_designs )).setText( designPlural );
		}
	}

	private void displayFollowers() {


		// Removes the follow that was already in the server count and adds the live one. With 10
		// followers and initiallyFollowing true, this shows 10 - 1 + 1 = 10, and 9 after an
		// unfollow sets the delta to 0. Without the initial follow, a new follow shows 10 - 0 + 1
		// = 11. This method reads mUser without a null check, so it is only reached after load has
		// set mUser.
		int count = Math.max( 0, mUser.getNumFollowers() - (initiallyFollowing ? 1 : 0 ) + followersDelta);

		Resources res = getResources();

		String followerPlural = res.getQuantityString( R.plurals.profile_followers, count, count );
		String numFollowers = String.format( res.getString(R.string.profile_followers_num), count );

		((TextView) findViewById(R.id.button_followers)).setText( followerPlural );
		((TextView) findViewById( R.id.label_followers )).setText( numFollowers );
	}

	private void displayNumFollowing() {

		if( mUser != null )  {

			int count = Math.max(0, mUser.getNumFollowing());

			Resources res = getResources();

			String numFollowing = String.format(res.getString(R.string.profile_following_num), count);

			((TextView) findViewById(R.id.label_following)).setText( numFollowing );
		}
	}

	public  void setFonts()
	{
		// The font is applied to the action bar header, so this must run after labelHeader is set.
		Typeface myFont = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");

		labelHeader.setTypeface(myFont);
	}

	@Override
	public void setFonts(Context context) {

	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_profile;
	}

	@Override
	public void clickProject(StudioProjectDataItem project)
	{
		ActivitySwitcher.goToProjectActivity( this, project );
	}

	@Override
	public SocialButton getRelevantSocialButton() {
		return null;
	}

	@Override
	public void clickBack(View view) {

		finish();
	}

	@Override
	public void clickDesigns(View view) {


	}

	@Override
	public void clickFollowers(View view) {

		// Logs an analytics event before opening the followers list.
		FlurryAgent.logEvent("Viewed Followers Page");

		ActivitySwitcher.goToFollowersActivity( this, mUser, IRemoteStudioDataAdapter.FollowingType.FOLLOWERS );
	}

	@Override
	public void clickFollowing(View view) {

		ActivitySwitcher.goToFollowersActivity( this, mUser, IRemoteStudioDataAdapter.FollowingType.FOLLOWING );
	}

	@Override
	public void clickProfile(FindFriendsFriendView sender, StudioUserProxyDataItem user) {


	}

	/**
	 * Unknown, not-joined, requested and changing states return without redrawing. Following sets
	 * the delta to 1, the three not-following states set it to 0, and only those cases recompute
	 * the follower label.
	 */
	@Override
	public void updatedFollowStatus(FindFriendsFriendView sender, FollowStatus followStatus)
	{
		switch (followStatus)
		{
			case FollowStatusUnknown:
			case FollowStatusNotJoined:
			case FollowStatusRequested:
			case FollowStatusChanging:
				return; // no change

			case FollowStatusFollowing:
				followersDelta = 1;
				break;

			case FollowStatusNoLongerFollowing:
			case FollowStatusNotFollowing:
			case FollowStatusNotFollowingPrivate:
				followersDelta = 0;
				break;
		}

		displayFollowers();
	}
}
