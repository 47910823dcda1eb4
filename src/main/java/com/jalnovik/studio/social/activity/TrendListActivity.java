/*
 * Shows the list of trends: onCreate binds an empty list to the adapter and loadTrends fetches
 * trends from the remote adapter, then appends them to that same list and refreshes the view. Row
 * actions return through the header listener: remix captures a photo for the trend's project, view
 * opens that trend's remixes, and back finishes the screen.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.social.adapter.TrendListArrayAdapter;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.social.view.TrendingHeaderView;

import java.util.ArrayList;
import java.util.List;

public class TrendListActivity extends BaseStudioSocialMenuActivity implements IButtonsBack, TrendingHeaderView.ITrendingHeaderClickListener {

	private static final String TAG = "TrendListActivity";

	private ListView list;
	private TrendListArrayAdapter adapter;
	/**
	 * The same list instance the adapter was built with; it must be changed in place, since
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<StudioTrendDataItem> data;
	private TextView labelHeader;

	@Override
	public boolean isASocialRoot() {
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		list = this.findListViewById(R.id.list);

		data = new ArrayList<StudioTrendDataItem>();
		adapter = new TrendListArrayAdapter(this, data, this);
		list.setAdapter(adapter);

		loadTrends();
	}

	@Override
	public int getCustomActionBarView() {
		return R.layout.action_bar_text_view;
	}

	@Override
	public void onActionBarSetUp(View customActionBar) {
		labelHeader = (TextView) customActionBar.findViewById(R.id.textView);
		labelHeader.setText(R.string.TRENDS);
		// The private setFonts runs only after labelHeader is assigned, because it sets the
		// typeface on that view.
		setFonts();
	}

	private void setFonts() {
		final Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		labelHeader.setTypeface(font);
	}

	@Override
	public void setFonts(Context context) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_trends;
	}

	@Override
	protected boolean needsPurchases() {
		return false;
	}

	@Override
	public SocialButton getRelevantSocialButton() {
		// This screen returns no SocialButton, unlike SearchActivity, which returns SEARCH.
		return null;
	}

	@Override
	public void clickRemixTrend(final TrendingHeaderView trendingHeaderView, final View packFriend, final StudioTrendDataItem data) {
		FlurryAgent.logEvent("Reuse Button Tapped From Trending");
		// Remixing starts photo capture seeded with the trend's project, after logging the tap.
		StudioProjectDataItem project = data.getProject();
		capturePhotoForStudio(project);
	}

	@Override
	public void clickViewTrend(final TrendingHeaderView trendingHeaderView, final View packFriend, final StudioTrendDataItem data) {
		ActivitySwitcher.goToTrendRemixesListActivity(this, data);
	}

	@Override
	public void clickBack(final View myProfileButton) {
		finish();
	}

	private void loadTrends() {
		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		remoteData.getTrends(new Callbacks.IStudioCallbackResultEvent<List<StudioTrendDataItem>>() {

			@Override
			public void resultReceived(List<StudioTrendDataItem> result, final Exception error) {

				final TrendListActivity self = TrendListActivity.this;

				// The progress dialog is hidden before checking the result, so it closes on both
				// success and error.
				self.hideProgressDialog();

				if (error == null) {
					onTrendsReceived(result);
				} else {
					DialogMessages.handleAsyncError(self, TAG, R.string.system_trend_list_error, error, true);
				}


			}
		});
	}

	private void onTrendsReceived(List<StudioTrendDataItem> result) {
		// An empty result leaves the list as it is; otherwise the trends are appended, not
		// replaced, and the adapter is told to redraw.
		if (result.size() > 0) {
			data.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}
