/*
 * Shows the remixes of one project in a grid and opens a project when its cell is tapped. onCreate
 * reads the feed item and remix type from the launching extras and creates the adapter over an
 * empty list, which it keeps as mAdapterData. It then requests the remixes and wires up the click
 * listener. The result callback replaces that list's contents in place and notifies the adapter.
 * The progress bar is shown for the request and hidden when the callback runs, whether the request
 * succeeds or fails.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.activity.iface.IButtonsProject;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.social.adapter.StretchyProjectThumbImageViewArrayAdapter;
import com.jalnovik.studio.social.view.SocialButton;

import java.util.ArrayList;
import java.util.List;

public class RemixListActivity extends BaseStudioSocialMenuActivity implements IButtonsBack, IButtonsProject
{
    private static final String TAG = "RemixListActivity";

    private IRemoteStudioDataAdapter.RemixType mRemixType;
    private StudioFeedDataItem mFeedItem;
    private StretchyProjectThumbImageViewArrayAdapter mAdapter;
    private List<StudioProjectDataItem> mAdapterData;
    private View progressBar;

    @Override
    public boolean isASocialRoot()
    {
    	return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	// Looked up before loadMoreRemixes, which shows it at once.
    	progressBar = findViewById(R.id.progressBar);
    	mFeedItem = getStudioFeedDataItemFromExtras(true);
        mRemixType = getRemixTypeFromExtras();

        setHeaderText(mRemixType);
        
        // Must come before loadMoreRemixes, because the result callback fills mAdapterData and
        // notifies mAdapter.
        createAdapter();

        loadMoreRemixes();

        wireGridView();
    }

    @Override
	public int getCustomActionBarView() {
		return R.layout.action_bar_text_view;
	}

	@Override
	public void onActionBarSetUp(View actionBarView) {
		TextView normalTV = (TextView) actionBarView.findViewById(R.id.textView);
		normalTV.setText(R.string.remixes);
		Typeface tf = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		normalTV.setTypeface(tf);
	}

	/**
	 * The adapter and mAdapterData share one list object, so onRemixesReceived can change that
	 * list and notify the adapter instead of building a new one.
	 */
	private void createAdapter()
    {
    	List<StudioProjectDataItem> items = new ArrayList<StudioProjectDataItem>();
    	StretchyProjectThumbImageViewArrayAdapter arrayAdapter = new StretchyProjectThumbImageViewArrayAdapter(this, items );    
    	GridView gridView = (GridView) findViewById(R.id.grid_remixList);
        gridView.setAdapter(arrayAdapter);
        
        mAdapter = arrayAdapter;
        mAdapterData = items;
    }

    private void loadMoreRemixes()
    {
        progressBar.setVisibility(View.VISIBLE);
        IRemoteStudioDataAdapter dataManager = getRemoteStudioDataAdapter();
        // Errors go to the shared async error dialog; on success the list is handed to
        // onRemixesReceived.
        dataManager.getRemixesForProject(mFeedItem.getProject(),  mRemixType, new Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>>()
        {
            @Override
            public void resultReceived(List<StudioProjectDataItem> result, Exception e)
            {
            	progressBar.setVisibility(View.GONE);
            	if (e == null)
            	{
            		onRemixesReceived(result);
            	}
            	else
            	{
            		DialogMessages.handleAsyncError(RemixListActivity.this, TAG, R.string.system_load_remixes, e, true);
            		
            	}
            }
        });
    }
    
    private void wireGridView()
    {
        GridView gridView = (GridView)findViewById(R.id.grid_remixList);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid position indexes mAdapterData directly, because that list is the one
				// the adapter displays.
				StudioProjectDataItem project = mAdapterData.get(position);
				clickProject(project);
			}
		});
    }
    

    
    @Override
    protected boolean needsPurchases()
    {
    	return false;
    }

    private void onRemixesReceived(final List<StudioProjectDataItem> pData)
    {
        // Clears before adding, so each result replaces the grid's contents rather than appending
        // to them.
        mAdapterData.clear();
        mAdapterData.addAll(pData);
        mAdapter.notifyDataSetChanged();
    }


    private void setHeaderText(IRemoteStudioDataAdapter.RemixType type)
    {
    }

   
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_remixlist;
    }

    private void setFonts()
    {
    	View root = findViewById(R.id.root);
        Fonts.setTextViewFonts(this, root, "bebasneue.ttf", R.id.label_header);
    }

    @Override
    public void setFonts(Context context) {
    }

    @Override
    public void clickBack(View pLayout)
    {
        finish();
    }

    @Override
    public SocialButton getRelevantSocialButton()
    {
        return null;
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Logged as an untimed event, so onPause has no timed event to end.
        FlurryAgent.logEvent("Reuse Page");
    }

    @Override
    public void clickProject(StudioProjectDataItem item) {
        ActivitySwitcher.goToProjectActivity(this, item);
    }
}
