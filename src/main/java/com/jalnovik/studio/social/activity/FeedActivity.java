/*
 * Feed screen: a social-root activity showing the current user's feed in a header and footer grid,
 * with a daily trend header, pull-to-refresh, paging and deep-link routing. onCreate builds the
 * adapter from the cached feed list, requests more items and the daily trend, then routes
 * deep-link extras only on a fresh start; onNewIntent routes links delivered to a running
 * instance. Remote callbacks push results into the adapter, its header or its footer, while the
 * adapter calls back through getMoreFeeds and updateFooter to ask for more pages or a redraw.
 * Deleting a project removes the first feed item that refers to it.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.cache.impl.StudioFeedDataItemListCache;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.social.activity.helper.ButtonsProjectViewActions;
import com.jalnovik.studio.social.adapter.FeedArrayAdapter;
import com.jalnovik.studio.social.view.FeedHeaderView;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.social.view.TrendingHeaderView;
import com.jalnovik.studio.view.GridFooterView;
import com.jalnovik.studio.view.HeaderFooterGridView;

import java.util.List;

import org.duncavage.swipetorefresh.widget.SwipeRefreshLayout;

public class FeedActivity extends BaseStudioSocialMenuActivity implements TrendingHeaderView.ITrendingHeaderClickListener, FeedArrayAdapter.IFeedAdapterListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "FeedActivity";

    private ButtonsProjectViewActions mProjectViewActionsListener;
    private FeedArrayAdapter          mFeedAdapter;
    private StudioTrendDataItem       mTrend;
    private FeedHeaderView            mHeader;
    private HeaderFooterGridView      mlistView;
    private SwipeRefreshLayout        mSwipeRefreshLayout;

    /**
     * Set true when a swipe refresh starts; the refresh callback checks it before stopping the
     * spinner.
     */
    private boolean mIsRefreshing;
    private GridFooterView footer;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Only defers to the base class, which syncs the drawer toggle.
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public boolean isASocialRoot() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ANIMUS", "ONCREATE");
        // Runs after super.onCreate, so the drawer and action bar are already set up when the
        // refresh layout is configured.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setActionBarSwipeIndicatorBackgroundColor(getResources().getColor(R.color.new_blue));
        mSwipeRefreshLayout.setActionBarSwipeIndicatorTextColor(getResources().getColor(R.color.white));
        mSwipeRefreshLayout.setActionBarSwipeIndicatorRefreshingTextColor(getResources().getColor(R.color.white));

        mSwipeRefreshLayout.setActionBarSwipeIndicatorRefreshingText(R.string.refreshing);
        mSwipeRefreshLayout.setActionBarSwipeIndicatorText(R.string.ptr_pull_to_refresh);

        // Four colours used for the refresh progress indicator.
        mSwipeRefreshLayout.setColorScheme(R.color.light_new_blue, R.color.new_blue, R.color.heart_pink, R.color.black);
        mIsRefreshing = false;
        // The adapter and header must exist before these two requests, because their callbacks
        // write into mFeedAdapter and mHeader.
        createFeedListAdapter();
        getMoreFeedItems();
        refreshTrend();

        Bundle extras = getIntent().getExtras();
        // The null savedInstanceState check keeps a recreated activity from replaying the deep
        // link it was first started with.
        if (savedInstanceState == null && extras != null) {
            String host = extras.getString("com.jalnovik.studio.activity.deepHost");
            String path = extras.getString("com.jalnovik.studio.activity.deepPath");
            if (host != null) handleDeepLink(host, path);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras on an intent delivered to this existing instance are always routed; there is no
        // saved-state guard here.
        Log.d("ANIMUS", "ONNEWINTENT");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String host = extras.getString("com.jalnovik.studio.activity.deepHost");
            String path = extras.getString("com.jalnovik.studio.activity.deepPath");
            if (host != null) handleDeepLink(host, path);
        }
    }

    /**
     * Routes by host, compared case-insensitively, with path as the argument. For example, host
     * "p" with path "/abc" becomes "abc", fetches that project and opens the first result. Host
     * "pack" opens overlays, plain for path "nopack" and for that pack otherwise, and does nothing
     * when path is null. "market" opens overlays, and "user" fetches and opens that profile. Any
     * other host is passed as is to the uncached profile screen.
     */
    protected void handleDeepLink(String host, String path) {

        // Strips only one leading slash.
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }

        if (host.equalsIgnoreCase("p")) {
            if (path != null) {
                Log.d("ANIMUS", path);
                this.getRemoteStudioDataAdapter().getProjectWithID(path, new Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>>() {
                    @Override
                    public void resultReceived(List<StudioFeedDataItem> result, Exception error) {
                        // On error nothing happens; an empty list is only logged.
                        if (error == null) {
                            if (!result.isEmpty()) {
                                ActivitySwitcher.goToProjectActivity(FeedActivity.this, result.get(0));
                            } else {
                                Log.d("ANIMUS", "EMPTY");
                            }
                        }

                    }
                });
            }
        } else if (host.equalsIgnoreCase("pack")) {
            if (path != null && path.equalsIgnoreCase("nopack")) {
                Log.d("ANIMUS", "START MARKET");
                FlurryAgent.logEvent("Market Browse", true);
                ActivitySwitcher.goToOverlaysActivity(this);

            } else if (path != null) {
                Log.d("ANIMUS", "START MARKET + " + path);
                FlurryAgent.logEvent("Market Browse", true);
                ActivitySwitcher.goToOverlaysActivity(this, path);
            }
        } else if (host.equalsIgnoreCase("market")) {
            Log.d("ANIMUS", "START MARKET");
            FlurryAgent.logEvent("Market Browse", true);
            ActivitySwitcher.goToOverlaysActivity(this);
        } else if (host.equalsIgnoreCase("user")) {
            if (path != null) {
                this.getRemoteStudioDataAdapter().getUserByID(path, new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {
                    @Override
                    public void resultReceived(StudioUserProxyDataItem result, Exception error) {
                        // A null user, including after a failed lookup, leaves the screen
                        // unchanged.
                        if (result != null)
                            ActivitySwitcher.goToProfileActivityCached(FeedActivity.this, result);

                    }
                });
            }
        } else {
            ActivitySwitcher.goToProfileActivityUncached(this, host);

        }
    }

    @Override
    public int getCustomActionBarView() {
        return R.layout.action_bar_text_create;
    }

    @Override
    public void onActionBarSetUp(View v) {

        // The action_bar_text_create layout must contain textView and createProjectButton.
        TextView view = (TextView) v.findViewById(R.id.textView);
        Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
        view.setTypeface(font);
        view.setText(R.string.feed);

        v.findViewById(R.id.createProjectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create button behaves exactly like the create social action.
                onSocialButtonClickCreate();
            }
        });
    }

    private void createFeedListAdapter() {

        // Starts the adapter with whatever feed items the shared cache already holds.
        StudioFeedDataItemListCache cache = StudioFeedDataItemListCache.getInstance();
        List<StudioFeedDataItem> feeds = cache.getData();

        HeaderFooterGridView list = (HeaderFooterGridView) findViewById(R.id.list_feed);

        mProjectViewActionsListener = new ButtonsProjectViewActions(this, getRemoteStudioDataAdapter());
        mFeedAdapter = new FeedArrayAdapter(FeedActivity.this, 0, feeds, mProjectViewActionsListener, this, FeedActivity.this);

        // The header comes from the adapter; onTrendUpdated later writes the trend into it.
        mHeader = mFeedAdapter.getHeader();

        // One footer instance is shared by the adapter and the grid; refreshFeedItems updates its
        // progress bar and text.
        footer = new GridFooterView(this);
        mFeedAdapter.setFooter(footer);

        list.addHeaderView(mHeader);
        list.addFooterView(footer);
        list.setAdapter(mFeedAdapter);

        this.mlistView = list;
    }

    private void onTrendUpdated(StudioTrendDataItem trend) {
        MWSLog.d(TAG, "onTrendUpdated:" + trend);

        mTrend = trend;
        // The trend is passed to the header even when the fetch failed, so it may be null.
        mHeader.setTrend(mTrend);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed;
    }

    @Override
    protected boolean needsPurchases() {
        return false;
    }

    @Override
    public void setFonts(Context context) {
        View root = findViewById(R.id.root);
        Fonts.setTextViewFonts(this, root, "bebasneue.ttf", R.id.label_header);
    }

    @Override
    public SocialButton getRelevantSocialButton() {
        return SocialButton.FEED;
    }

    protected void refreshTrend() {
        MWSLog.d(TAG, "refreshTrend");
        IRemoteStudioDataAdapter api = getRemoteStudioDataAdapter();

        // get the daily trend here
        api.getDailyTrend(new Callbacks.IStudioCallbackResultEvent<StudioTrendDataItem>() {

            @Override
            public void resultReceived(StudioTrendDataItem trend, Exception error) {
                // The header is updated before the error check, so a failed fetch still passes its
                // result to the header and then shows an error dialog without blocking.
                onTrendUpdated(trend);

                if (error != null) {
                    DialogMessages.handleAsyncError(FeedActivity.this, TAG, R.string.system_error_getting_trend, error, false);
                }

            }
        });
    }

    /**
     * Appends the next page to the adapter; it runs at startup and whenever the adapter calls
     * getMoreFeeds. Errors go to the adapter, and a null result without an error is ignored.
     */
    protected void getMoreFeedItems() {

        IRemoteStudioDataAdapter api = getRemoteStudioDataAdapter();
        api.getMoreDesignsForCurrentUsersFeed(new Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>>() {
            @Override
            public void resultReceived(List<StudioFeedDataItem> result, Exception error) {

                if (error != null) {
                    mFeedAdapter.notifyParseError(error);
                } else if (result != null) {
                    mFeedAdapter.add(result);
                }
            }
        });
    }

    protected void refreshFeedItems() {
        // Tells the adapter a load began and flags the refresh so the callback stops the swipe
        // spinner.
        mFeedAdapter.loadStarted();
        mIsRefreshing = true;
        IRemoteStudioDataAdapter api = getRemoteStudioDataAdapter();
        api.refreshDesignsForCurrentUsersFeed(new Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>>() {
            @Override
            public void resultReceived(List<StudioFeedDataItem> result, Exception error) {
                // The spinner is stopped on success and on error alike.
                if (mIsRefreshing) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                if (error != null) {
                    mFeedAdapter.notifyParseError(error);
                    Log.e("TAG", "Error refreshing feed");

                } else {
                    // On success the footer always switches to the finished-loading text; the
                    // adapter redraws only when the result has at least one item, and the returned
                    // list is otherwise used only for its size in the log.
                    footer.hideProgessBar();
                    footer.setText(R.string.finished_loading);
                    if (result != null) {

                        if (result.size() > 0) {
                            mFeedAdapter.notifyDataSetChanged();
                            MWSLog.d(TAG, "Refreshed Feed: Got " + result.size() + " new feeds");
                            Log.e("TAG", "Refreshed Feed: Got " + result.size() + " new feeds");
                        } else {
                            MWSLog.d(TAG, "Refreshed Feed: No new feeds were found");
                            Log.e("TAG", "Refreshed Feed: No new feeds were found");

                        }
                    }
                }
            }
        });
    }

    /*
     * ITrendingHeaderClickListener
     */
    @Override
    public void clickRemixTrend(TrendingHeaderView view, View sender, StudioTrendDataItem trend) {

        FlurryAgent.logEvent("Reuse Button Tapped From Trending");
        StudioProjectDataItem project = trend.getProject();
        // Remix starts photo capture seeded with the trend's project.
        capturePhotoForStudio(project);
    }

    @Override
    public void clickViewTrend(TrendingHeaderView view, View sender, StudioTrendDataItem trend) {

        ActivitySwitcher.goToTrendRemixesListActivity(this, trend);
    }

    /*
     * IFeedAdapterListener
     */

    @Override
    public void getMoreFeeds() {

        getMoreFeedItems();
    }

    @Override
    public void updateFooter() {
        // Redraws the grid so footer changes made by the adapter become visible.
        mlistView.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "Feed View" timed event that onResume started, so it measures time on screen.
        FlurryAgent.endTimedEvent("Feed View");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid from the adapter's current data each time the screen comes back into
        // view.
        mFeedAdapter.notifyDataSetChanged();
        mlistView.invalidate();
        FlurryAgent.logEvent("Feed View", true);

    }

    @Override
    public void onRefresh() {
        Log.e("TAG", "REFRESH");
        refreshFeedItems();

    }

    @Override
    protected void onDeleteFinish(StudioProjectDataItem projectDataItem) {

        // remove the first feed item of the deleted project
        for (int i = 0; i != mFeedAdapter.getCount(); i++) {
            StudioFeedDataItem feedActivity = mFeedAdapter.getItem(i);
            if (feedActivity.getProject() == projectDataItem) {
                mFeedAdapter.remove(feedActivity);
                mFeedAdapter.notifyDataSetChanged();
                return;
            }
        }

        Log.w(TAG, "Could not find project feed item " + projectDataItem.getObjectId());

        mFeedAdapter.notifyDataSetChanged();
    }

}
