/*
 * Shows who liked one project, taken from a feed item in the extras, with a header giving the like
 * count and a toggle for the current user's own like. onCreate builds a list footer, attaches the
 * adapter over the item's likes, and starts loadMoreLikes. That method fetches likes newer than
 * the last known one through the getLikes cloud function, unless all likes are already held. The
 * like button stays disabled until that load answers, and again during each like or unlike, which
 * goes through the likeProject cloud function and then GetLikeStatus. Changes end in
 * onLikesChanged, which redraws the list and refreshes the header and button image. Tapping a
 * liker opens their profile, or the account screen for the current user.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.activity.iface.IButtonsLike;
import com.jalnovik.studio.activity.iface.IButtonsUser;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.command.GetLikeStatus;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioLikesDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.ParseUtils;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.social.view.strippable.PreviewStripArrayAdapter;
import com.jalnovik.studio.social.view.strippable.PreviewStripView;
import com.jalnovik.studio.view.GridFooterView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LikesActivity extends BaseStudioSocialMenuActivity
	implements IButtonsBack, IButtonsUser, IButtonsLike, PreviewStripView.OnClickListener<StudioActivityDataItem>
{

	//Members
	//--------------------------------------------------------------------------------------------------------------------------------------
	private static final String TAG = "LikesActivity";

	//UI
	//--------------------------------------------------------------------------------------------------------------------------------------
	private TextView labelHeader;
	private ImageButton likeButton;

	private PreviewStripArrayAdapter<StudioActivityDataItem> mAdapter;
	/**
	 * Feed entry for the project; its likes object holds the list, the count and the current
	 * user's liked state, and the whole screen reads from it.
	 */
	private StudioFeedDataItem mFeedItem;
	/**
	 * Progress footer under the list, shown while a cloud call is pending and hidden when it
	 * answers.
	 */
	private GridFooterView footer;

	@Override
	public boolean isASocialRoot()
	{
		return false;
	}

	//Activity cycle
	//--------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Load data
		mFeedItem = getStudioFeedDataItemFromExtras(true);
		// Every later step reads mFeedItem, so it must be set before the footer, the adapter and
		// the load below.
		setProject(mFeedItem);

		footer = new GridFooterView(this);
		// The footer is made visible for the first load and must exist before createAdapter, which
		// adds it to the list.
		footer.setVisibility(View.VISIBLE);

		createAdapter();
		loadMoreLikes();
	}

	//Overrides
	//--------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_likes;
	}

	//ToolBar / Actionbar
	//--------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public int getCustomActionBarView()
	{
		return R.layout.action_bar_likes;
	}

	@Override
	public void onActionBarSetUp(View v)
	{
		labelHeader = (TextView) v.findViewById(R.id.label_header);

		likeButton = (ImageButton) v.findViewById(R.id.button_likeImageWhite);
		// Kept disabled until loadMoreLikes answers, so the like cannot be toggled before the
		// current state is known.
		likeButton.setEnabled(false);
		likeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickLike(v);
			}
		});

		//Logic
		//--------------------------------------------------------------------------------------------------------------------------------------
		setFonts();
	}

	//Like updaters
	//--------------------------------------------------------------------------------------------------------------------------------------
	private StudioLikesDataItem getLikes()
	{
		return mFeedItem.getLikes();
	}

	private void updateLikeStatus()
	{
		StudioLikesDataItem likes = getLikes();
		boolean isLiked = likes.isLikedByUser();

		likeButton.setImageResource(isLiked ? R.drawable.nav_like_on : R.drawable.nav_like);

		TextView header = labelHeader;
		int numLikes = likes.getNumLikes();
		// Zero shows the plain title; any other count uses the plural resource, so 3 picks the
		// plural form for 3 and fills in 3.
		if (numLikes == 0)
		{
			header.setText(R.string.LIKES);
		}else{
			Resources res = getResources();
			String likesStr = res.getQuantityString(R.plurals.NUM_LIKES, numLikes, numLikes);
			header.setText(likesStr);
		}
	}

	//Other Events
	//--------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the header and button image are redrawn from the current likes
		// object each time the screen comes back.
		updateLikeStatus();
	}

	//Mutators
	//--------------------------------------------------------------------------------------------------------------------------------------
	private void setProject(StudioFeedDataItem proj)
	{
		this.mFeedItem = proj;
	}

	//Adapter
	//--------------------------------------------------------------------------------------------------------------------------------------
	private void createAdapter()
	{
		StudioProjectDataItem project = mFeedItem.getProject();

		StudioLikesDataItem likes = getLikes();

		List<StudioActivityDataItem> data = likes.getAllLikes();

		// The adapter is built over the likes list as held now; later additions reach the screen
		// through notifyDataSetChanged in onLikesChanged.
		PreviewStripArrayAdapter<StudioActivityDataItem> adapter = new PreviewStripArrayAdapter<StudioActivityDataItem>(this, project, data, 4, this);

		((ListView) findViewById(R.id.list_likes)).setAdapter(adapter);
		((ListView) findViewById(R.id.list_likes)).addFooterView(footer);

		mAdapter = adapter;
	}

	//Logic
	//--------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * @pre mFeedItem is loaded
	 */
	private void loadMoreLikes()
	{
		final StudioLikesDataItem likes = getLikes();

		// If all likes are already held, no request is made, and the else branch releases the
		// button and footer at once.
		if (!likes.isLikesAcquired())
		{
			final IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
			Date lastUpdate = likes.getLastLikeDate();

			// With no like held yet, the project's creation date is used, so the request starts
			// from when the project was created.
			if (lastUpdate == null)
			{
				lastUpdate = mFeedItem.getProject().getCreatedAt();
			}

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("updatedDate", lastUpdate);
			params.put("projectId", mFeedItem.getProjectId());

			ParseCloud.callFunctionInBackground("getLikes", params, new FunctionCallback<HashMap<String, Object>>()
			{
				@Override
				public void done(HashMap<String, Object> result, ParseException e)
				{

					likeButton.setEnabled(true);

					if (e == null)
					{
						// The list is read from the likes key of the cloud result and cast without
						// a check; addLikes merges it in, together with the current user.
						List<StudioActivityDataItem> likesList = (List<StudioActivityDataItem>) result.get("likes");
						likes.addLikes(remoteData.getCurrentUser(), likesList);
						onLikesChanged();

						// When this response completes the set, onHitEndOfLikes asks the remote
						// layer to update the stored like count for the feed item.
						if (likes.isLikesAcquired())
						{
							onHitEndOfLikes();
						}
					} else{
						//An error occurred. Let the user know about it
						ParseUtils.handleError(e, LikesActivity.this);
					}

					// Hidden after both success and error.
					footer.setVisibility(View.GONE);
				}
			});

		}else{
			likeButton.setEnabled(true);
			footer.setVisibility(View.GONE);
		}
	}


	private void onHitEndOfLikes()
	{
		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		remoteData.updateNumberOfLikes(mFeedItem);
	}

	//Logic
	//----------------------------------------------------------------------------------------------------------------------------------

	private void onLikesChanged()
	{
		mAdapter.notifyDataSetChanged();
		updateLikeStatus();
	}

	//UI
	//--------------------------------------------------------------------------------------------------------------------------------------

	private void setFonts()
	{
		Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		labelHeader.setTypeface(font);
	}

	@Override
	public void setFonts(Context context)
	{

	}

	//Click listener events
	//--------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void clickUser(StudioUserProxyDataItem liker)
	{
		FlurryAgent.logEvent("Tapped Person that Liked Project");

		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		StudioUserProxyDataItem accountUser = remoteData.getCurrentUser();

		// Matching the current user sends the tap to the account screen instead of a public
		// profile.
		if (liker.equals(accountUser))
		{
			ActivitySwitcher.goToAccountActivity(this);
		}else{
			String username = liker.getUsername();
			ActivitySwitcher.goToProfileActivityUncached(this, username);
		}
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

	@Override
	public void clickLike(View view)
	{
		// Disabled at once so repeated taps cannot start overlapping like requests; the callbacks
		// enable it again.
		likeButton.setEnabled(false);

		StudioLikesDataItem likes = getLikes();
		boolean isLiked = likes.isLikedByUser();

		likeProject(!isLiked);
	}

	private void likeProject(final boolean like)
	{
		footer.setVisibility(View.VISIBLE);
		likeButton.setEnabled(false);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("projectID", mFeedItem.getProjectId());
		// shouldLike is the opposite of the liked state read at send time, so it is false when the
		// user already likes the project.
		params.put("shouldLike", !mFeedItem.getLikes().isLikedByUser());

		ParseCloud.callFunctionInBackground("likeProject", params, new FunctionCallback<HashMap<String, Object>>()
		{
			@Override
			public void done(HashMap<String, Object> result, ParseException e)
			{
				likeButton.setEnabled(true);

				if (e == null)
				{
					onLikesChanged();
				}else{
					ParseUtils.handleError(e, LikesActivity.this);
				}


				// Runs after the cloud call whether it failed or not; GetLikeStatus gets the
				// opposite of the liked state as read now, and its callback redraws the screen and
				// hides the footer.
				GetLikeStatus likeStatus = GetLikeStatus.getInstance();
				likeStatus.setLikeStatus(getApplicationContext(), ParseUser.getCurrentUser(), !mFeedItem.getLikes().isLikedByUser(),
										 mFeedItem, new Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem>()
					{
						@Override
						public void resultReceived(StudioLikesDataItem result, Exception error)
						{
							onLikesChanged();
							footer.setVisibility(View.GONE);
						}
					});
			}
		});
	}

	@Override
	protected boolean needsPurchases()
	{
		return false;
	}

	@Override
	public void clickItem(StudioActivityDataItem item)
	{
		// A tapped row is a like activity whose sending user is the liker, so the row reuses
		// clickUser.
		StudioUserProxyDataItem liker = item.getFromUser();
		clickUser(liker);
	}
}
