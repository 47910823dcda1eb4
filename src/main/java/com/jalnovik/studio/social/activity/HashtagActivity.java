/*
 * Shows a grid of projects tagged with one hashtag, taken from the data URI of the launching
 * intent, and fetches them in batches as the grid scrolls. onCreate must run loadHashtagFromIntent
 * first, because setHashTag creates mAdapterData and starts the first request, and createAdapter
 * then hands that same list to the grid adapter. loadMoreProjects, guarded by isLoading, asks
 * searchHashtag for up to HASHTAG_REQUEST_BATCH_SIZE projects at mRequestOffset, and addProjects
 * adds the new, non-null ones. The adapter calls hasMoreDesigns and loadMoreDesigns for later
 * batches, and tapping a cell opens that project.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.social.adapter.InfiniteProjectThumbImageViewArrayAdapter;
import com.jalnovik.studio.social.adapter.StretchyProjectThumbImageViewArrayAdapter;
import com.jalnovik.studio.social.view.SocialButton;

import java.util.ArrayList;
import java.util.List;

public class HashtagActivity extends BaseStudioSocialMenuActivity
	implements IButtonsBack, InfiniteProjectThumbImageViewArrayAdapter.IInfiniteURLImageViewArrayAdapterListener
{
	private static final String TAG = "HashTagActivity";
	public static final String VIEW_URI = "com.jalnovik.studio.hashtag";
	/**
	 * Prefix removed from the intent data in loadHashtagFromIntent; its length marks where the tag
	 * text begins.
	 */
	public static final String VIEW_SCHEME = "com.jalnovik.studio.hashtag://";
	private TextView hashTagTextView;
	private String hashtag;

	/**
	 * Cleared by a short batch or an error; together with isLoading it tells the adapter whether
	 * another batch may be fetched.
	 */
	private boolean hasMoreHashtags = true;
	private boolean isLoading = false;

	@Override
	public boolean isASocialRoot()
	{
		return false;
	}

	@Override
	protected boolean needsPurchases()
	{
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Order matters: this call creates mAdapterData, which createAdapter passes to the
		// adapter, and setHashTag writes to hashTagTextView, which onActionBarSetUp must already
		// have set.
		loadHashtagFromIntent();
		createAdapter();
		wireGridView();
	}

	@Override
	public int getCustomActionBarView()
	{
		return R.layout.action_bar_text_view;
	}

	@Override
	public void onActionBarSetUp(View v)
	{
		hashTagTextView = (TextView) v.findViewById(R.id.textView);

		Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		hashTagTextView.setTypeface(font);
	}

	private void loadHashtagFromIntent()
	{
		Intent i = getIntent();
		Uri uri = i.getData();

		// The intent is expected to carry a data URI that starts with VIEW_SCHEME; the substring
		// below keeps everything after that prefix.
		String uriString = uri.toString();

		uriString = uriString.substring(VIEW_SCHEME.length());

		// For example, the scheme followed by #Summer becomes summer after the steps below; a bare
		// scheme with nothing after it falls back to the tag studio, and only one leading # is
		// removed.
		if(uriString.length() == 0)
		{
			uriString = "studio";
		}else if(uriString.charAt(0) == '#'){
			uriString = uriString.substring(1);
		}

		// Lowercasing means both the shown tag and the search query are always lowercase.
		uriString = uriString.toLowerCase();

		setHashTag(uriString);
	}

	//Mutators
	//----------------------------------------------------------------------------------------------------------------------------------
	private void setHashTag(String hashtag){
		this.hashtag = hashtag;
		hashTagTextView.setText("#"+this.hashtag);

		// A fresh data list; mRequestOffset is still 0, so the first request for this tag
		// uses offset 0.
		mAdapterData = new ArrayList<StudioProjectDataItem>();
		loadMoreProjects(hashtag);
	}

	//Interface Implementations
	//----------------------------------------------------------------------------------------------------------------------------------
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_hashtag;
	}

	@Override
	public SocialButton getRelevantSocialButton()
	{
		return null;
	}

	@Override
	public void clickBack(View view)
	{
		finish();
	}

	@Override
	public void setFonts(Context context)
	{

	}

	//Logic
	//----------------------------------------------------------------------------------------------------------------------------------
	private static final int HASHTAG_REQUEST_BATCH_SIZE = 50;

	/**
	 * Backing list of the grid; click positions index into it directly, so it must stay in the
	 * order the adapter shows.
	 */
	private List<StudioProjectDataItem> mAdapterData;
	/**
	 * Counts every project received, including the nulls and duplicates that addProjects skips, so
	 * it tracks the server's paging rather than the grid size.
	 */
	private int mRequestOffset = 0;
	private InfiniteProjectThumbImageViewArrayAdapter mAdapter;

	private synchronized void loadMoreProjects(){
		loadMoreProjects(hashtag);
	}

	private synchronized void loadMoreProjects(String hashtag){

		if(!isLoading){
			IRemoteStudioDataAdapter remoteData = this.getRemoteStudioDataAdapter();

			isLoading = true;

			// The offset is the count of projects already received, e.g. 50 after one full batch.
			remoteData.searchHashtag(
				hashtag,
				HASHTAG_REQUEST_BATCH_SIZE,
				mRequestOffset,
				new Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>>(){
					@Override
					public void resultReceived(List<StudioProjectDataItem> result, Exception error){
						hideProgressDialog();
						if (error == null)
						{
							// A full batch of 50 means more may follow; a batch of 20 ends paging.
							hasMoreHashtags = result.size() == HASHTAG_REQUEST_BATCH_SIZE;
							// The offset grows by the raw batch size: 50 after one full batch, 100
							// after two.
							mRequestOffset += result.size();
							addProjects(result);
						}else{
							DialogMessages.handleAsyncError(HashtagActivity.this, TAG, R.string.system_load_hashtag, error, true);
							hasMoreHashtags = false;
						}

						// Reset last so that hasMoreDesigns never approves a request before the
						// offset and the flag are updated.
						isLoading = false;
					}
				});
		}
	}

	//UI Stuff
	//----------------------------------------------------------------------------------------------------------------------------------
	private void addProjects(List<StudioProjectDataItem> projects)
	{
		for(StudioProjectDataItem projectDataItem : projects)
		{
			if (projectDataItem != null)
			{
				// contains relies on the project type's equality, so a project repeated across
				// batches is shown once.
				if (!mAdapterData.contains(projectDataItem))
				{

					mAdapterData.add(projectDataItem);
				}
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	private void createAdapter(){
		InfiniteProjectThumbImageViewArrayAdapter adapter = new InfiniteProjectThumbImageViewArrayAdapter(
			this,
			mAdapterData,
			this);

		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);

		//Wire the adapter
		this.mAdapter = adapter;
	}

	private void wireGridView(){
		GridView grid =  (GridView) findViewById(R.id.grid);


		AdapterView.OnItemClickListener orderOnItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is used directly as an index into mAdapterData, which relies on the
				// adapter showing that list in order.
				StudioProjectDataItem projectReference = mAdapterData.get(position);
				clickProject(projectReference);
			}
		};
		grid.setOnItemClickListener(orderOnItemClickListener);
	}

	private void clickProject(StudioProjectDataItem projectDataItem){
		ActivitySwitcher.goToProjectActivity(this, projectDataItem);
	}

	@Override
	public synchronized boolean hasMoreDesigns(StretchyProjectThumbImageViewArrayAdapter requestor){
		return hasMoreHashtags && !isLoading;
	}

	@Override
	public void loadMoreDesigns(StretchyProjectThumbImageViewArrayAdapter requestor){
		loadMoreProjects();
	}
}
