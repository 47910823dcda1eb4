/*
 * Lists the current user's reactions newest first in a pull-to-refresh list. The user can accept
 * or reject follow requests and open the user, project or pack that a reaction points to.
 * Reactions live in the static sorted set rxnData, and up to 80 positions are mirrored into a
 * static LruCache so that onCreate can rebuild the list after onDestroy clears it. Loading starts
 * only once billing is ready: loadMoreReactions fetches the listed products and then the reactions
 * since the newest one held. onReactionsReceived merges them, redraws the list and re-mirrors the
 * cache. A single pack-preview panel slides over the list.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.collections.SortedArraySet;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.reaction.FollowReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.FollowRequestReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.IReactionData;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.iab.data.IabData;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.iab.utils.IabHelper;
import com.jalnovik.studio.social.view.ReactionView;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.studio.drawers.OverlayMarketDrawer;
import com.jalnovik.studio.studio.drawers.PackPreviewDrawer;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;
import com.jalnovik.studio.studio.view.drawer.anim.animators.PanelAnimator;
import com.jalnovik.studio.view.GridFooterView;
import com.parse.ParseFile;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.duncavage.swipetorefresh.widget.SwipeRefreshLayout;

public class ReactionsActivity extends BaseStudioSocialMenuActivity implements ReactionView.IReactionViewListener,
	OverlayMarketDrawer.IOverlayMarketDrawerListener, SwipeRefreshLayout.OnRefreshListener
{
    private static final String TAG = "ReactionActivity";

    /**
     * Capacity of reactionsCache in entries; the "size" key takes one of them, so at most 80
     * reactions are mirrored.
     */
    private static final int 					cacheSize = 81;
    /**
     * Static, so it outlives the activity; its keys are Integer list positions plus the String key
     * "size", which holds how many positions are valid.
     */
    private static final LruCache reactionsCache = new LruCache(cacheSize);
    /**
     * Set by loadMoreReactions and cleared when the reactions result arrives, which tells that
     * callback to stop the swipe-refresh indicator.
     */
    private boolean 							refreshing;
    static{
    	// Seeded so the first onCreate reads a count of zero instead of unboxing a missing value.
    	reactionsCache.put("size", 0);
    }
    
    
    /**
     * Drops every mirrored reaction and re-seeds "size" to zero, restoring the same starting state
     * that the static initializer sets up.
     */
    public static void clearCache()
    {
    	reactionsCache.evictAll();
        reactionsCache.put("size", 0);
    }
    
    @Override
    public boolean isASocialRoot()
    {
    	return true;
    }

    /**
     * Negates Date.compareTo to sort by date descending, so index 0 holds the newest reaction;
     * loadMoreReactions uses that entry as the start date for fetching newer reactions.
     */
    private static final Comparator<IReactionData> rxnSort = new Comparator<IReactionData>() {
        @Override
        public int compare(IReactionData lhs, IReactionData rhs) {
            Date lhsDate = lhs.getDate();
            Date rhsDate = rhs.getDate();

            //sort in reverse order, newest first

            return -lhsDate.compareTo(rhsDate);


        }
    };

    /**
     * Static list shared by every instance and by updateReactionProfileImage; it supplies rxnSort
     * as its ordering and also backs the adapter directly.
     */
    private static final SortedArraySet<IReactionData> rxnData = new SortedArraySet<IReactionData>() {
        private static final long serialVersionUID = -6775680095623890135L;

        @Override
        public Comparator<IReactionData> getComparator() {
            return rxnSort;
        }
    };

    private ReactionDataAdapter 				adapter;
    private GridFooterView 						footer;
    private ListView 							list;
    private TextView noReactionsView;
    /**
     * Restored from the saved state on recreation, otherwise read from the current user's profile
     * picture file; null when the user has no such file.
     */
    private String mUserProfileImageUrl;
    private SwipeRefreshLayout pullToRefreshView;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        

        // Configures the swipe-refresh view; a pull calls onRefresh on this activity.
        pullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setActionBarSwipeIndicatorBackgroundColor(this.getResources().getColor(R.color.new_blue));
        pullToRefreshView.setActionBarSwipeIndicatorTextColor(this.getResources().getColor(R.color.white));
        pullToRefreshView.setActionBarSwipeIndicatorRefreshingTextColor(this.getResources().getColor(R.color.white));
        pullToRefreshView.setActionBarSwipeIndicatorRefreshingText(R.string.refreshing);
        pullToRefreshView.setActionBarSwipeIndicatorText(R.string.ptr_pull_to_refresh);
        pullToRefreshView.setColorScheme(R.color.light_new_blue,R.color.new_blue,R.color.heart_pink,R.color.black);

        
        //handle orientation change data
        if (savedInstanceState != null)
        {
        	mUserProfileImageUrl = savedInstanceState.getString("mUserProfileImageUrl");
        }
        
        // The URL is read from the current user's Parse record only on a fresh start; on
        // recreation the saved value read above is kept.
        if (savedInstanceState == null)
        {
	        IRemoteStudioDataAdapter data = getRemoteStudioDataAdapter();
	        StudioUserProxyDataItem currentUser = data.getCurrentUser();
	        
			ParseFile pFile = currentUser.getParseUser().getParseFile("kProfilePictureKey");
			
			if (pFile != null)
			{
				 mUserProfileImageUrl = pFile.getUrl();
			}
			else
			{
				mUserProfileImageUrl = null;
			}
        }

        noReactionsView = findTextViewById(R.id.label_no_reactions);
        
        list = (ListView)findViewById(R.id.list);
        // The adapter wraps the static rxnData itself, so the list is updated by changing that set
        // and then calling notifyDataSetChanged.
        adapter = new ReactionDataAdapter(this, rxnData, this);
        
        // The footer acts as the loading indicator. It is shown from here and while a follow
        // request is answered, and hidden when a load result arrives or when billing is not ready.
        footer = new GridFooterView(this);
        list.addFooterView(footer);
        footer.setVisibility(View.VISIBLE);
        
        list.setAdapter(adapter);
        
        setUpPanels();
        
        //if there's an orientation change this will repopulate from cache
        int cacheSize = (Integer)reactionsCache.get("size");
        for (int i = 0; i < cacheSize; i++)
        	rxnData.add((IReactionData)reactionsCache.get(i));
        
        if (rxnData.size() == 0)
        {
        	footer.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onRefresh()
    {
    	// A pull re-runs the same incremental load, fetching only reactions newer than the newest
    	// one held.
    	loadMoreReactions();
    }
    

    @Override
	public int getCustomActionBarView() {
		return R.layout.action_bar_text_create;
	}

	@Override
	public void onActionBarSetUp(View actionBarView) {
		TextView normalTV = (TextView) actionBarView.findViewById(R.id.textView);
		
		Typeface tf = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		normalTV.setTypeface(tf);
		
		normalTV.setText(R.string.REACTIONS);

		actionBarView.findViewById(R.id.createProjectButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReactionsActivity.this.onSocialButtonClickCreate();
			}
		});
	}

    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	// rxnData is static, so it is emptied here; the cache keeps the mirrored entries for the
    	// next onCreate.
    	rxnData.clear();
    }
    

  
    /**
     * Billing is ready, so special data can be downloaded.
     * @param pBillingHelper
     */
    @Override
    protected void onBillingReady(IabHelper pBillingHelper)
    {
        super.onBillingReady(pBillingHelper);
        
        // The first load happens here rather than in onCreate, because until billing is ready
        // loadMoreReactions only hides the footer.
        loadMoreReactions();
        
        IRemoteStudioDataAdapter data = getRemoteStudioDataAdapter();
        IabData.getInstance().updatePriceInformation(pBillingHelper, data, null);
    }


    @Override
    public void setFonts(Context context) 
    {
    	View root = findViewById(R.id.root);
        // Applies the font to the empty-state label only.
        Fonts.setTextViewFonts(context, root, "bebasneue.ttf", R.id.label_no_reactions);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_reactions;
    }


    @Override
    public SocialButton getRelevantSocialButton()
    {
        return SocialButton.REACTIONS;
    }

    @Override
    public void clickReject(ReactionView sender, IReactionData data)
    {
        acceptFriendsRequest(data, false);
    }

    @Override
    public void clickAccept(ReactionView sender, IReactionData data)
    {
        acceptFriendsRequest(data, true);
    }

    /**
     * Answers a follow request through the remote adapter using the requester's object id; nothing
     * happens when the reaction has no cause. On success, an accepted request is replaced in place
     * by a follow reaction built from the same cause, and a rejected one is removed. On failure
     * only the footer is hidden.
     */
    private void acceptFriendsRequest(final IReactionData data, final boolean accept)
    {
        StudioActivityDataItem cause = data.getCause();

        if (cause != null)
        {
            IRemoteStudioDataAdapter remoteManager = getRemoteStudioDataAdapter();
            
            footer.setVisibility(View.VISIBLE);
          
            
        	remoteManager.acceptFollowStatus(data.getUser().getObjectId(), accept, new Callbacks.IStudioCallbackAsyncEvent() {
          
            	@Override
				public void eventOccurred(Exception e) 
            	{
            		footer.setVisibility(View.GONE);
            		
            		if (e == null)
            		{
            			// The position is looked up when the result arrives; -1 means the reaction
            			// is no longer held, and then nothing is changed.
            			int idx = rxnData.indexOf(data);
            			if (accept)
            			{
            				//set the new data for these elements
            				//They're changing types from FollowRequestReactionData to FollowReactionData
            				//So that it works in the cache and in the data context
            				if (idx != -1 && data instanceof FollowRequestReactionData) {
            					FollowRequestReactionData rDta = (FollowRequestReactionData)data;
            					StudioActivityDataItem cause = rDta.getCause();
                    			FollowReactionData followRxn = new FollowReactionData(ReactionsActivity.this, cause);
                    			rxnData.remove(idx);
                    			rxnData.add(idx, followRxn);
                    			// Only the first cacheSize - 1 positions are mirrored in the cache.
                    			if (idx < cacheSize - 1)
                    				reactionsCache.put(idx, followRxn);
                    			adapter.notifyDataSetChanged();
            				}
            			}
            			else
            			{
            				//remove this item
            				if (idx != -1) {
            					rxnData.remove(idx);
            					// Mirror the cache again, or getView would keep showing the rejected
            					// request, and the cache would keep a hole that onCreate reads as null.
            					mirrorCache();
            					adapter.notifyDataSetChanged();
            				}
            			}
            		}
            	}
            });
        }
    }

    @Override
    public void clickUserImage(ReactionView sender, IReactionData data)
    {
        // The user's own image opens the account screen; any other user is opened by username
        // through the uncached profile route.
        StudioUserProxyDataItem user = data.getUser();
        
        IRemoteStudioDataAdapter remoteManager = getRemoteStudioDataAdapter();
        StudioUserProxyDataItem accountUser = remoteManager.getCurrentUser();
        if (user.equals(accountUser))
        {
        	//it's the user, no need to refresh the data
        	ActivitySwitcher.goToAccountActivity(this);
        }
        else
        {
	        String username = user.getUsername();
	        ActivitySwitcher.goToProfileActivityUncached(this, username);
        }
    }

    @Override
    public void clickProjectImage(ReactionView sender, IReactionData data)
    {
        StudioProjectDataItem project = data.getProject();
        ActivitySwitcher.goToProjectActivity(this, project);
    }

    @Override
    public void clickPackImage(ReactionView sender, IReactionData data)
    {  
    	// Loads the reaction's product into the preview drawer, then slides that panel open.
    	IabProduct product = data.getProduct();
	
		//Load the pack assets for the pack preview
    	mPanelPackPreview.loadPack(product, null);
		mPanels.open(PANEL_PACK_PREVIEW);
    }

    private void loadMoreReactions()
    {
    	// Set before the billing check, so the result callback resets the refresh indicator
    	// whether a pull or onBillingReady started the load.
    	refreshing = true;
    	if (billingReady)
    	{
	        final IRemoteStudioDataAdapter remoteDataManager = getRemoteStudioDataAdapter();
	        IabData.getInstance().getAllListedProducts(remoteDataManager, new Callbacks.IStudioCallbackResultEvent<List<IabProduct>>() 
	        {
	            @Override
	            public void resultReceived(List<IabProduct> pData, Exception e)
	            {
	            	final Date fromDate;
	                // When nothing is held, reactions from the last 8,640,000 seconds (100 days)
	                // are requested; otherwise only those since the newest held reaction, which
	                // rxnSort keeps at index 0.
	                if (rxnData == null || rxnData.size() == 0) {
	                    Calendar cal = Calendar.getInstance();
	                    cal.add(Calendar.SECOND, -8640000);
	                    fromDate = new Date(cal.getTimeInMillis());
	                }
	                else
	                {
	                    IReactionData data = rxnData.get(0);
	                    fromDate = data.getDate();
	                }

	                final ReactionsActivity self = ReactionsActivity.this;
	                
	                // The product list from the first call is passed to getReactions as received.
	                remoteDataManager.getReactions(self, fromDate, pData, new Callbacks.IStudioCallbackResultEvent<List<IReactionData>>() {

	                    @Override
	                    public void resultReceived(final List<IReactionData> result, Exception e) {

	                    	footer.setVisibility(View.GONE);
	                    	
	                    	if (refreshing)
	                    	{
	                    		pullToRefreshView.setRefreshing(false);
	                    		refreshing = false;
	                    	}
	                    	
	                        if (e == null) {

	                            self.onReactionsReceived(result);
	                        }
	                        else
	                        {
	                            DialogMessages.handleAsyncError(self, TAG, R.string.system_load_reactions_error, e, true);
	                            
	                        }
	                    }
	                });
	            }
	        });
    	}
    	else
    		footer.setVisibility(View.GONE);
    }
    
    /**
     * Mirrors the first positions of the sorted list into the cache.
     */
    private static void mirrorCache()
    {
        // With 100 reactions, stopRecording is 80, so the cache gets positions 0 to 79 plus
        // "size", 81 entries in all, which fits its capacity; with 30 reactions it gets positions
        // 0 to 29 and "size" is 30.
        int listSize = rxnData.size();
        
        int stopRecording = listSize >= cacheSize ? cacheSize - 1 : listSize;
        reactionsCache.put("size", stopRecording);
        for (int i = 0; i < stopRecording; i++)
        	reactionsCache.put(i, (IReactionData)rxnData.get(i));
    }

    private void onReactionsReceived(List<IReactionData> pRxn)
    {
        // Merges the fetched reactions into the sorted set, redraws the list and re-mirrors the
        // cache; an empty result leaves the data as it is. Either way, the empty-state label or
        // the list is then shown, depending on whether any reaction is held.
        int N = pRxn.size();
        
        if (N > 0)
        {
            rxnData.addAll(pRxn);

            adapter.notifyDataSetChanged();
            
            mirrorCache();
            
        }
        
        if (rxnData.size() > 0)
        {
        	noReactionsView.setVisibility(View.GONE);
        	list.setVisibility(View.VISIBLE);
        }
        else
        {
        	noReactionsView.setVisibility(View.VISIBLE);
        	list.setVisibility(View.GONE);
        }
        
    }

    @Override
    protected boolean needsPurchases()
    {
        return true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	
    	outState.putString("mUserProfileImageUrl", mUserProfileImageUrl);

    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	FlurryAgent.endTimedEvent("Reactions Page");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	FlurryAgent.logEvent("Reactions Page", true);
    	
        IRemoteStudioDataAdapter remoteDataManager = getRemoteStudioDataAdapter();
        StudioUserProxyDataItem activeUser = remoteDataManager.getCurrentUser();
        updateReactionProfileImage(activeUser);

        adapter.notifyDataSetChanged();
    }

    /**
     * Static so that it can patch the reactions in rxnData without an instance. For each
     * reaction's cause, whichever of its from and to users equals updatedUser takes that user's
     * profile image; reactions without a cause are skipped.
     */
    public static void updateReactionProfileImage(final StudioUserProxyDataItem updatedUser)
    {
        for (IReactionData rxn : rxnData)
        {
            StudioActivityDataItem item = rxn.getCause();

            if (item != null)
            {
                StudioUserProxyDataItem cUser = item.getFromUser();
                if (cUser != null)
                {
                    if (cUser.equals(updatedUser))
                    {
                        cUser.updateProfileImage(updatedUser);
                    }
                }

                cUser = item.getToUser();
                if (cUser != null)
                {
                    if (cUser.equals(updatedUser))
                    {
                        cUser.updateProfileImage(updatedUser);
                    }
                }
            }
        }
    }

    
    /**
     * Builds one ReactionView per row, reusing convertView when the list offers one; each new row
     * reports its clicks to the listener passed in, which is the activity.
     */
    private class ReactionDataAdapter extends ArrayAdapter<IReactionData>
    {
        public ReactionDataAdapter(Context context,
                                   List<IReactionData> pData,
                                   ReactionView.IReactionViewListener listener)
        {
            super(context, 0, pData);
            this.listener = listener;
        }

        private ReactionView.IReactionViewListener listener;

        @Override
        public View getView(int position,
                            View convertView,
                            ViewGroup parent)
        {
            final ReactionView rv;
            if (convertView == null)
            {
                Context context = getContext();
                rv = new ReactionView(context);

                AbsListView.LayoutParams lyp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT) ;

                rv.setLayoutParams(lyp);
                rv.setReactionViewListener(listener);
            }
            else
            {
                rv = (ReactionView) convertView;
            }

            // prefer the cached reaction for this position, fall back to the adapter item
            
            IReactionData data = (IReactionData)reactionsCache.get(position);
            if (data == null)
            	data = this.getItem(position);
            
            rv.setReactionData(data);

            return rv;
        }
    }
    
    


    /**
     * Index of the pack preview in the one-element panel array handed to PanelAnimator.
     */
    private static final int PANEL_PACK_PREVIEW = 0;
    private PackPreviewDrawer mPanelPackPreview;
    private PanelAnimator<View> mPanels;

    /**
     * Registers this activity as the drawer's listener, so the drawer's back, purchase and
     * pack-link clicks arrive below, then builds the animator from the panel array, the display
     * width and index 0.
     */
    public void setUpPanels() {
		View[] panels = new View[1];
		
		mPanelPackPreview = (PackPreviewDrawer) findViewById(R.id.vg_drawer_pack_preview);
		panels[PANEL_PACK_PREVIEW] = mPanelPackPreview;
		
		mPanelPackPreview.setOverlayMarketDrawerListener(this);

		mPanels = new PanelAnimator<View>(panels, getDisplayWidth(), PANEL_PACK_PREVIEW);
	}

	//pack preview drawer stuff
	@Override
	public void clickBackPreview(View pLayout) {
		mPanels.close();
	}

	@Override
	public void clickPackPreview(PackListItemView pBuyButton, View pLayout, IabProduct pProduct) 
	{
	}

	@Override
	public void clickRestorePurchases(View pLayout) 
	{

	}

	@Override
	public void clickPurchase(PackListItemView pBuyButton, View pLayout, IabProduct pProduct) 
	{
    	purchaseProduct(pProduct);
	}
	

	@Override
	public void clickPackUrl(String packId, String optUrl) 
	{
    	openPackUrl(packId, optUrl);
	}
	
	@Override
	protected void onItemPurchased(IabProduct product, StudioSVGSet svgSet) {
		// Both purchase outcomes close the preview panel after the base handling runs.
		super.onItemPurchased(product, svgSet);
		mPanels.close();
	}

	@Override
	protected void onItemPurchasedFailure(IabProduct product,
			Exception errorInfo) {
		super.onItemPurchasedFailure(product, errorInfo);
		mPanels.close();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes an open preview panel first, and leaves the activity only when no panel is
		// open.
		boolean open = mPanels.isOpen();
		if (open)
		{
			mPanels.close();
		}
		else
		{
			super.onBackPressed();
		}
	}
}
