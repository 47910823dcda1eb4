/*
 * Shows one trending hashtag and the remixes of its project. The hashtag comes from the launching
 * intent's URI. On create, the activity fetches the full trend list and picks the trend whose
 * hashtag matches exactly. It fills the action bar label and the header from that trend, then
 * requests the project's child remixes and appends them to the list adapter. Loading runs as a
 * chain of asynchronous callbacks (loadTrendByHashtag, then loadTrend, then loadTrendProjects,
 * then onReceiveRemixes), and any failure along the way shows an error message. Taps on the
 * header, list items and action bar buttons are forwarded to ActivitySwitcher or to base-class
 * helpers.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.activity.iface.IButtonsMore;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.social.view.TrendingHeaderView;
import com.jalnovik.studio.social.view.strippable.PreviewStripArrayAdapter;
import com.jalnovik.studio.social.view.strippable.PreviewStripView;

import java.util.ArrayList;
import java.util.List;

public class TrendRemixesActivity extends BaseStudioSocialMenuActivity implements IButtonsBack, IButtonsMore,
                                                                                  TrendingHeaderView.ITrendingHeaderClickListener,
                                                                                  PreviewStripView.OnClickListener<StudioProjectDataItem>
{
    /**
     * Log tag passed to every DialogMessages error call in this activity.
     */
    private static final String TAG                        = "TrendRemixesActivity";
    public static final String VIEW_URI                   = "com.jalnovik.studio.trend";
    /**
     * Prefix stripped from the intent URI in loadHashtagFromIntent; its length marks where the
     * hashtag text begins.
     */
    public static final String VIEW_SCHEME                = "com.jalnovik.studio.trend://";

    /* Action Bar */
    private TextView       headerLabel;
    private Button         buttonMore;
    private TrendingHeaderView header;
    private ListView                                                        list;
    private PreviewStripArrayAdapter<StudioProjectDataItem> adapter;
    private List<StudioProjectDataItem>                     adapterData;
    /**
     * Hashtag taken from the intent, always starting with '#', or null when the URI has nothing
     * after the scheme.
     */
    private String hashtag;


    @Override
    public boolean isASocialRoot()
    {
        return false;
    }


    /**
     * The list and its adapter are set up before the load starts, so asynchronous results always
     * find adapterData and the adapter in place.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* Init layout */
        this.header = (TrendingHeaderView) this.findViewById(R.id.view_trend);
        this.list = (ListView) findViewById(R.id.list);

        // Backing list shared with the adapter; onReceiveRemixes appends to this same instance and
        // then notifies the adapter.
        this.adapterData = new ArrayList<StudioProjectDataItem>();
        // The final argument registers this activity as the item click listener, so taps on strip
        // entries arrive in clickItem.
        this.adapter = new PreviewStripArrayAdapter<StudioProjectDataItem>(this,
                                                                          null,
                                                                          this.adapterData,
                                                                          4,
                                                                          this);

        this.list.setAdapter(this.adapter);

        this.header.setTrendingHeaderClickListener(this);

        /* Load trend */
        this.hashtag = loadHashtagFromIntent();
        // Starts the asynchronous chain; headerLabel must already be bound by onActionBarSetUp
        // before loadTrend runs, because loadTrend writes to it.
        this.loadTrendByHashtag(this.hashtag);
    }


    @Override
    public int getCustomActionBarView()
    {
        return R.layout.action_bar_trending_remixes;
    }


    @Override
    public void onActionBarSetUp(View abv)
    {
        // These action bar views are used later by setFonts and loadTrend, so this setup must
        // happen before either of them runs.
        this.headerLabel = (TextView) abv.findViewById(R.id.label_header);
        this.buttonMore = (Button) abv.findViewById(R.id.button_more);

        this.buttonMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TrendRemixesActivity.this.clickMore(view);
            }
        });

        this.setFonts();
    }


    @Override
    protected boolean needsPurchases()
    {
        return false;
    }


    /**
     * Applies cached fonts to the two action bar views; it depends on onActionBarSetUp having
     * assigned headerLabel and buttonMore.
     */
    private void setFonts()
    {
        Typeface font;

        /* Bebas Header */
        font = Fonts.getFontFromCache(this.getApplicationContext(), "bebasneue.ttf");
        this.headerLabel.setTypeface(font);

        /* Quicksand */
        font = Fonts.getFontFromCache(this.getApplicationContext(), "Quicksand-Regular.ttf");
        this.buttonMore.setTypeface(font);
    }


    public void setFonts(Context context)
    {
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.activity_trendingremixes;
    }


    @Override
    public SocialButton getRelevantSocialButton()
    {
        return null;
    }


    private String loadHashtagFromIntent()
    {
        String result;
        Intent intent;
        Uri data;

        intent = this.getIntent();
        data = intent.getData();

        String dataString = data.toString();
        result = dataString.substring(VIEW_SCHEME.length());
        // An empty remainder becomes null. A null hashtag never matches any trend, so the load
        // ends in the error path.
        if (result.length() == 0)
            result = null;
        else if (result.charAt(0) != '#')
            result = "#" + result;

        return result;
    }


    /**
     * Fetches every trend and keeps the first one whose hashtag equals the requested one. A null
     * result list, or no match, passes null on to loadTrend.
     */
    private void loadTrendByHashtag(final String hashtag)
    {
        IRemoteStudioDataAdapter api = this.getRemoteStudioDataAdapter();

        /* Get trends */
        api.getTrends(new Callbacks.IStudioCallbackResultEvent<List<StudioTrendDataItem>>()
        {
            @Override
            public void resultReceived(List<StudioTrendDataItem> result, Exception error)
            {
                if (error == null)
                {
                    StudioTrendDataItem trend = null;
                    if (result != null)
                    {
                        for (StudioTrendDataItem iter : result)
                        {
                            String iterHashtag = iter.getHashtag();
                            // The comparison is exact and case-sensitive, including the leading
                            // '#'. So "#Summer" does not match "#summer".
                            if (iterHashtag != null && iterHashtag.equals(hashtag))
                            {
                                trend = iter;
                                break;
                            }
                        }
                    }

                    TrendRemixesActivity.this.loadTrend(trend);
                }
                else
                {
                    // A transport error is reported here, while a missing trend is reported
                    // synchronously in loadTrend.
                    DialogMessages.handleAsyncError(TrendRemixesActivity.this,
                                                    TAG,
                                                    R.string.system_trend_remixes_load_error,
                                                    error,
                                                    true);
                }
            }
        });
    }


    /**
     * A null trend means no match was found: it shows the error and closes the screen. Otherwise
     * it fills the label, the preview strip and the header from the trend, then starts fetching
     * remixes.
     */
    private void loadTrend(StudioTrendDataItem trend)
    {
        if (trend == null)
        {
            /* Error */
            DialogMessages.handleSyncError(this,
                                           TAG,
                                           R.string.system_trend_remixes_load_error,
                                           null,
                                           true);

            // Closes the activity after the error, because there is nothing to show without a
            // trend.
            this.finish();
        }
        else
        {
            this.headerLabel.setText(trend.getHashtag());

            StudioProjectDataItem projectItem = trend.getProject();
            // The trend's own project is shown as the preview, and its remixes fill the list below
            // it.
            this.adapter.setPreviewData(projectItem);
            this.header.setTrendDescription(trend);

            /* Get trending project remixes */
            this.loadTrendProjects(trend);
        }
    }


    /**
     * Requests the CHILD remixes of the trend's project and hands them to onReceiveRemixes on
     * success.
     */
    private void loadTrendProjects(StudioTrendDataItem trend)
    {
        StudioProjectDataItem projectItem = trend.getProject();

        IRemoteStudioDataAdapter api = this.getRemoteStudioDataAdapter();

        /* Get remixes */
        api.getRemixesForProject(projectItem,
                                 IRemoteStudioDataAdapter.RemixType.CHILD,
                                 new Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>>()
                                 {
                                     @Override
                                     public void resultReceived(List<StudioProjectDataItem> result, Exception error)
                                     {
                                         // The progress dialog is hidden before the branch, so it
                                         // goes away on both success and failure.
                                         TrendRemixesActivity.this.hideProgressDialog();
                                         if (error == null)
                                             TrendRemixesActivity.this.onReceiveRemixes(result);
                                         else
                                             DialogMessages.handleAsyncError(TrendRemixesActivity.this,
                                                                             TAG,
                                                                             R.string.system_trend_remixes_load_error,
                                                                             error,
                                                                             true);
                                     }
                                 });
    }


    /**
     * Appends without clearing, so each successful call adds to whatever adapterData already
     * holds.
     */
    private void onReceiveRemixes(List<StudioProjectDataItem> remixes)
    {
        this.adapterData.addAll(remixes);
        this.adapter.notifyDataSetChanged();
    }


    private void onClickProject(StudioProjectDataItem projectItem)
    {
        ActivitySwitcher.goToProjectActivity(this, projectItem);
    }


    @Override
    public void clickRemixTrend(TrendingHeaderView headerView, View view, StudioTrendDataItem trend)
    {
        // Logs the analytics event first, then starts photo capture with the trend's project as
        // the base.
        FlurryAgent.logEvent("Reuse Button Tapped From Trending");
        StudioProjectDataItem project = trend.getProject();
        capturePhotoForStudio(project);
    }


    @Override
    public void clickViewTrend(TrendingHeaderView headerView, View view, StudioTrendDataItem trend)
    {
    }


    @Override
    public void clickBack(View view)
    {
        this.finish();
    }


    @Override
    public void clickMore(View view)
    {
        // The More button opens the full list of trends.
        ActivitySwitcher.goToTrendListActivity(this);
    }


    @Override
    public void clickItem(StudioProjectDataItem item)
    {
        // Strip item taps open the tapped project's page.
        this.onClickProject(item);
    }
}
