/*
 * Shows a paged list of users tied to one user (followers, following or featured, chosen by the
 * following type in the intent extras) and opens a profile when a row is tapped. onCreate finds
 * the user in three steps: the current user when the ids match, then a user passed in the extras,
 * then a remote lookup by username. Only after that does it call init, which builds the list,
 * adapter and footer and starts the first load. loadMoreFollowers, guarded by mIsLoading, requests
 * up to LOAD_AMOUNT users using the current row count as offset. The adapter's scroll handling
 * calls hasMoreDesigns and loadMore for later pages, and onMoreFollowers drops duplicate users
 * before redrawing.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.collections.ArraySet;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.main.view.FindFriendsFriendView;
import com.jalnovik.studio.social.adapter.InfiniteFriendsViewArrayAdapter;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.view.GridFooterView;

import java.util.List;

public class FollowersActivity extends BaseStudioSocialMenuActivity
	implements IButtonsBack, InfiniteFriendsViewArrayAdapter.IInfiniteFriendsViewArrayAdapterListener, FindFriendsFriendView.IFindFriendsFriendViewListener
{
	private static final String TAG = "FollowersActivity";
	/**
	 * User whose list is shown; stays null until onCreate resolves it, and init runs only after it
	 * is set because loadMoreFollowers passes it to the remote request.
	 */
	private StudioUserProxyDataItem mUser;
	/**
	 * Turns false once a page comes back short, the type is FEATURED, or a request fails; together
	 * with mIsLoading it decides in hasMoreDesigns whether the adapter may ask for another page.
	 */
	private boolean mHasMore = true;
	/**
	 * True while a request is pending; it is set before the request starts and cleared last in its
	 * callback, so overlapping scroll events start only one request.
	 */
	private boolean mIsLoading = false;

	/**
	 * Picks both the header text in setHeader and which list loadFollowers returns.
	 */
	private IRemoteStudioDataAdapter.FollowingType mType;

	@Override
	public boolean isASocialRoot()
	{
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The type must be read before setHeader, which switches on it; setHeader also writes into
		// headerLabel, so onActionBarSetUp must already have run by this point.
		mType = getFollowingTypeFromExtras();
		setHeader();


		// Only the hasMore flag is restored; the list contents are not saved and start empty in
		// init, and no request of the old instance is still pending for this one.
		if (savedInstanceState != null)
		{
			mIsLoading = false;
			mHasMore = savedInstanceState.getBoolean("hasMore");
		}else{
			mHasMore = true;
			mIsLoading = false;
		}

		//First check if the calling Id is the same as the current user. if so there is no need to go to the remote layer
		StudioUserProxyDataItem currentUser = getRemoteStudioDataAdapter().getCurrentUser();
		String clickedUserObjectId = getIntent().getExtras().getString("com.jalnovik.studio.activity.userId");

		// If the id extra is missing, getString gives null and equals returns false, so the code
		// moves on to the extras and remote lookup steps.
		if (currentUser.getObjectId().equals(clickedUserObjectId))
		{
			mUser = currentUser;
			init();
		}else{
			//Second check if the user was passed in the extras. if so there is no need to go to the remote layer
			mUser = getStudioUserProxyDataItemFromExtras(false);

			if (mUser != null)
			{
				init();
			}else{
				String username = getIntent().getExtras().getString("com.jalnovik.studio.activity.username");

				//Third get the user from remote layer
				getRemoteStudioDataAdapter().getUserByUsername(username, new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>()
				{
					@Override
					public void resultReceived(StudioUserProxyDataItem result, Exception error)
					{
						// A null user is handled like an error: the message is shown and init is
						// never called, so the list is not built.
						if (error != null || result == null)
						{
							DialogMessages.handleAsyncError(FollowersActivity.this, TAG, R.string.system_load_user, error, true);
						}else{
							mUser = result;

							init();
						}
					}
				});
			}
		}
	}

	//UI
	//----------------------------------------------------------------------------------------------------------------------------------
	private TextView headerLabel;
	private InfiniteFriendsViewArrayAdapter mAdapter;
	private ListView mListView;
	private GridFooterView footer;
	/**
	 * Rows handed to the adapter; its size is also the offset of the next request, so it should
	 * only grow by distinct users.
	 */
	private List<FindFriendsFriend> mAdapterData;
	/**
	 * Users already shown, kept beside mAdapterData so duplicates across pages are found by user
	 * rather than by row wrapper.
	 */
	private List<StudioUserProxyDataItem> mAdapterDataUsers;

	@Override
	public int getCustomActionBarView()
	{
		return R.layout.action_bar_text_view;
	}

	@Override
	public void onActionBarSetUp(View v)
	{
		headerLabel = (TextView) v.findViewById(R.id.textView);
		Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		headerLabel.setTypeface(font);
	}

	private void init(){
		// Both lists are ArraySet, so each element is held once; they start empty here, which is
		// why a restored instance reloads from offset 0.
		mAdapterDataUsers = new ArraySet<StudioUserProxyDataItem>();
		mAdapterData = new ArraySet<FindFriendsFriend>();

		mAdapter = new InfiniteFriendsViewArrayAdapter(this,
			mAdapterData,
			this,
			this);

		mListView = findListViewById(R.id.list_followers);

		mListView.setAdapter(mAdapter);
		// The adapter is also the scroll listener, and it is the adapter that later calls
		// hasMoreDesigns and loadMore on this activity.
		mListView.setOnScrollListener(mAdapter);

		footer = new GridFooterView(this);
		mListView.addFooterView(footer);
		// The footer is added hidden and shown below only when a load starts; the load callback
		// hides it again.
		footer.setVisibility(View.GONE);

		// If a load is already in progress, no request starts here.
		if (!mIsLoading)
		{
			footer.setVisibility(View.VISIBLE);
			loadMoreFollowers();
		}
	}

	private void setHeader(){
		int id;

		switch (mType)
		{
			case FOLLOWERS:
				id = R.string.FOLLOWERS;
				break;

			case FEATURED:
				id = R.string.FEATURED;
				break;

			// Any type other than FOLLOWERS and FEATURED gets the FOLLOWING title.
			default:
				id = R.string.FOLLOWING;
				break;
		}

		headerLabel.setText(id);
	}

	@Override
	public void setFonts(Context context)
	{
		View root = findViewById(R.id.root);

		Fonts.setTextViewFonts(this, root, "bebasneue.ttf", R.id.label_header);
	}

	//Overrides
	//----------------------------------------------------------------------------------------------------------------------------------
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_followers;
	}

	//Infinite adapter
	//----------------------------------------------------------------------------------------------------------------------------------
	private static final int LOAD_AMOUNT = 30;
	@Override
	public synchronized boolean hasMoreDesigns(InfiniteFriendsViewArrayAdapter requestor)
	{
		// Refusing while a load runs keeps the adapter from starting a second request for the same
		// offset.
		return mHasMore && !mIsLoading;
	}

	@Override
	public synchronized void loadMore(InfiniteFriendsViewArrayAdapter requestor)
	{
		loadMoreFollowers();
	}

	//Logic
	//----------------------------------------------------------------------------------------------------------------------------------
	private synchronized void loadMoreFollowers(){
		if(!mIsLoading){
			final IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

			mIsLoading = true;

			// The offset is the number of rows shown so far: 30 after one full first page, or 28
			// if onMoreFollowers dropped two of those 30 as duplicates.
			remoteData.loadFollowers(mUser, mType, LOAD_AMOUNT, mAdapterData.size(), new Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>>(){
				@Override
				public void resultReceived(List<StudioUserProxyDataItem> result, Exception error)
				{
					final FollowersActivity self = FollowersActivity.this;

					self.footer.setVisibility(View.GONE);

					if( error == null ){

						//UI
						//----------------------------------------------------------------------------------------------------------------------------------
						self.mHasMore = self.mType == IRemoteStudioDataAdapter.FollowingType.FEATURED ? false : result.size() == LOAD_AMOUNT;

						self.onMoreFollowers(result);
						//----------------------------------------------------------------------------------------------------------------------------------

					}else{
						//An error occurred
						self.mHasMore = false;

						DialogMessages.handleAsyncError(self, TAG, R.string.system_load_followers, error, true);
					}

					// Cleared only after the result is handled, so hasMoreDesigns cannot approve a
					// new request while the list and flag are still being updated.
					self.mIsLoading = false;
				}
			});

		}
	}

	private void onMoreFollowers(List<StudioUserProxyDataItem> result)
	{
		for (StudioUserProxyDataItem u : result)
		{
			// Users already present are skipped, relying on the user type's equality, so
			// overlapping pages never add the same user twice.
			if (!mAdapterDataUsers.contains(u))
			{
				mAdapterDataUsers.add(u);
				FindFriendsFriend f = new FindFriendsFriend(u);
				mAdapterData.add(f);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void clickBack(View view)
	{
		finish();
	}

	@Override
	public SocialButton getRelevantSocialButton()
	{
		return null;
	}


	//Infinite List View
	//----------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void updatedFollowStatus(FindFriendsFriendView sender, FollowStatus followStatus)
	{
		//Do nothing
	}

	@Override
	public void clickProfile(FindFriendsFriendView sender, StudioUserProxyDataItem user)
	{
		String username = user.getUsername();

		ActivitySwitcher.goToProfileActivityUncached(FollowersActivity.this, username);
	}

	@Override
	protected boolean needsPurchases()
	{
		return false;
	}

	/**
	 * Saves only the hasMore flag; the loaded rows are not kept.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The key must match the one read back in onCreate.
		outState.putBoolean("hasMore", mHasMore);
	}
}
