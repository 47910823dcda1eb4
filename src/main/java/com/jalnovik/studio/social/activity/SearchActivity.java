/*
 * Runs the search screen: it first fills an expandable list with featured users and popular packs,
 * then replaces the results with designer and theme matches for queries from the action-bar
 * SearchView or from ACTION_SEARCH intents. onCreate attaches the loading footer before the
 * adapter, then getDesignerPacks chains to getFeaturedUsers, which calls createAdapter and finally
 * hides the footer through mPacksReady. Separately, once billing is ready, prices are refreshed
 * and the popular packs are loaded into the market drawer. Two drawers, pack preview and market,
 * slide through one PanelAnimator whose indices are the FULLWIDTH constants, and mPacks links the
 * pack list to clickPack.
 */
package com.jalnovik.studio.social.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioTagDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.helpers.svg.StudioSVGTree;
import com.jalnovik.studio.iab.data.IabData;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.iab.utils.IabHelper;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.main.view.FindFriendsFriendView;
import com.jalnovik.studio.social.adapter.SearchViewArrayAdapter;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.studio.drawers.OverlayMarketDrawer;
import com.jalnovik.studio.studio.drawers.PackPreviewDrawer;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;
import com.jalnovik.studio.studio.view.drawer.anim.animators.PanelAnimator;
import com.jalnovik.studio.view.GridFooterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseStudioSocialMenuActivity implements SearchViewArrayAdapter.ISearchViewArrayAdapterListener, OverlayMarketDrawer.IOverlayMarketDrawerListener, StudioSVGTree.IPurchaseDownloadListener {

	private static final String TAG = "SearchView";
	/**
	 * Index of the pack preview drawer in the panels array built by setUpPanels; also the argument
	 * to mPanels.open, so the two must stay in step.
	 */
	private static final int FULLWIDTH_PACK_PREVIEW = 0;
	private static final int FULLWIDTH_MARKET = 1;

	private ExpandableListView mExpandListView = null;
	private SearchViewArrayAdapter mSearchAdapter = null;
	private GridFooterView loadingIndicator;
	/**
	 * Stays null until the popular-products request in getDesignerPacks succeeds; while it is
	 * null, clickPack does nothing.
	 */
	public List<IabProduct> mPacks;
	private SearchView searchView;

	private PackPreviewDrawer mPanelPackPreview;
	private OverlayMarketDrawer mPanelMarket;
	/**
	 * Owns both drawers; onBackPressed asks it whether a panel is open before letting the activity
	 * handle back.
	 */
	private PanelAnimator<View> mPanels;


	@Override
	public boolean isASocialRoot() {
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mExpandListView = (ExpandableListView) findViewById(R.id.search_results_listview);

		loadingIndicator = new GridFooterView(this);

		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set. The footer is not selectable: when the list is
		// not in touch mode (keyboard, D-pad), a selected footer keeps its selection once the
		// results arrive and the list jumps to the bottom, past the packs row.
		if (mExpandListView != null) {
			// The third argument false makes the footer unselectable.
			mExpandListView.addFooterView(loadingIndicator, null, false);
		}if (mExpandListView != null) {
			// The adapter is created only when the layout has the list, yet createAdapter and
			// expandGroups later use both fields without checks, so the layout must provide
			// R.id.search_results_listview.
			this.mSearchAdapter = new SearchViewArrayAdapter(this, this);
			mExpandListView.setAdapter(this.mSearchAdapter);

			mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning true consumes the click, so an expanded group cannot be collapsed
					// by tapping it; a collapsed group returns false and the default expand runs.
					return parent.isGroupExpanded(groupPosition);
				}
			});
		}

		// Must run after loadingIndicator is created because it shows that footer; handleIntent
		// comes last so that a search passed in the launching intent finds the panels and adapter
		// ready.
		getDesignerPacks();
		setUpPanels();
		handleIntent(getIntent());
	}

	@Override
	public int getCustomActionBarView() {
		return R.layout.action_bar_search;
	}

	@Override
	public void onActionBarSetUp(View v) {


		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) v.findViewById(R.id.search);
		// Binds the widget to this component's searchable configuration, so system search requests
		// come back as ACTION_SEARCH intents handled in onNewIntent.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setGravity(Gravity.RIGHT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; a search runs
                // only on submit.
                return false;
            }
        });

		// The title text is hidden while the search field is expanded and shown again on close;
		// onClose returns false so the SearchView still collapses itself.
		final TextView textView = (TextView) v.findViewById(R.id.ideasTextView);
		final Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		textView.setTypeface(font);

		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setVisibility(View.GONE);
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				textView.setVisibility(View.VISIBLE);
				return false;
			}
		});

        // Looks up the framework's own "search_bar" view so its contents can be right-aligned;
        // when no such view exists, layout is null and the step is skipped, and a view that is not
        // a LinearLayout is ignored by the catch.
        int id = Resources.getSystem().getIdentifier("search_bar", "id", "android");
        View layout = searchView.findViewById(id);

        if (layout != null) {

            try {
                LinearLayout linlay = (LinearLayout) layout;
                linlay.setGravity(Gravity.RIGHT);
            } catch (Exception e) {
                // do nothing
            }
        }

		v.findViewById(R.id.createProjectButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSocialButtonClickCreate();
			}
		});
	}

	//============================================================
	// Panels Finding Views/Setting Up
	//============================================================
	public void setUpPanels() {

		// keep this in the same order as the views
		View[] panels = new View[2];

		final int displayWidth = this.getDisplayWidth();

		// PACK PREVIEW
		mPanelPackPreview = ((PackPreviewDrawer) this.findViewById(R.id.vg_drawer_pack_preview));
		panels[FULLWIDTH_PACK_PREVIEW] = mPanelPackPreview;
		mPanelPackPreview.setOverlayMarketDrawerListener(this);

		// MARKET
		mPanelMarket = ((OverlayMarketDrawer) this.findViewById(R.id.vg_drawer_market));
		panels[FULLWIDTH_MARKET] = mPanelMarket;
		mPanelMarket.setOverlayMarketDrawerListener(this);

		// The animator receives the panels in constant order along with the display width.
		mPanels = new PanelAnimator<View>(panels, displayWidth, 0);
	}

	@Override
	protected void onBillingReady(IabHelper helper) {
		// The super call must come first so the base class can complete its own billing setup
		// before prices are requested.
		super.onBillingReady(helper);

		// Perform an update of the pack prices!
		final IabData iabReference = getIabDataAdapter();
		// Refreshes the prices of all listed products, then passes the refreshed list to
		// loadPopularPacks; an error or a null list shows the pack-loading error instead.
		iabReference.updatePriceInformation(helper, getRemoteStudioDataAdapter(), new Callbacks.IStudioCallbackResultEvent<List<IabProduct>>() {

			@Override
			public void resultReceived(List<IabProduct> result, final Exception error) {
				final SearchActivity self = SearchActivity.this;
				if (error != null || result == null) {
					DialogMessages.handleAsyncError(self, TAG, R.string.system_load_packs, error, true);
				} else {
					loadPopularPacks(result);
				}
			}
		});
	}

	private void loadPopularPacks(@NonNull final List<IabProduct> allListedProducts) {
		// Fetches the popular subset and hands the market drawer both lists: the popular products
		// to show and the full priced list they are drawn from.
		IabData.getInstance().getPopularProducts(getRemoteStudioDataAdapter(), new Callbacks.IStudioCallbackResultEvent<List<IabProduct>>() {
			@Override
			public void resultReceived(List<IabProduct> result, final Exception error) {
				if (error != null) {
					Log.e(TAG, "Error downloading the popular packs.", error);
					DialogMessages.handleAsyncError(SearchActivity.this, TAG, R.string.system_load_packs, error, true);
					return;
				} else if (result == null) {
					// A new Throwable is logged only to capture a stack trace, because there is no
					// exception when the result is null.
					Log.e(TAG, "The list of popular packs was not returned.", new Throwable());
					DialogMessages.handleAsyncError(SearchActivity.this, TAG, R.string.system_load_packs, error, true);
					return;
				}

				mPanelMarket.loadPacks(result, allListedProducts);
			}
		});
	}


	@Override
	protected boolean needsPurchases() {
		return true;
	}

	public void getDesignerPacks() {
		// Shows the list footer until getFeaturedUsers succeeds; on error the failure is only
		// logged, so the footer stays visible and no groups are added.
		loadingIndicator.setVisibility(View.VISIBLE);
		IabData iab = getIabDataAdapter();
		iab.getPopularProducts(getRemoteStudioDataAdapter(), new Callbacks.IStudioCallbackResultEvent<List<IabProduct>>() {
			@Override
			public void resultReceived(List<IabProduct> result, Exception error) {
				if (error != null) {
					MWSLog.d(TAG, "Error Getting Design Packs from Parse: " + error);
				} else {
					mPacks = result;
					getFeaturedUsers(mPacks);
				}
			}
		});

	}

	public void mPacksReady() {
		loadingIndicator.setVisibility(View.GONE);
	}

	private void getFeaturedUsers(final List<IabProduct> popularProducts) {
		IRemoteStudioDataAdapter dataAdapter = getRemoteStudioDataAdapter();
		dataAdapter.findFeaturedUsers(new Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>>() {

			@Override
			public void resultReceived(List<StudioUserProxyDataItem> result, Exception error) {
				if (error != null) {
					MWSLog.d(TAG, "Error Getting Featured Users from Parse: " + error);
				} else {
					List<FindFriendsFriend> users = new ArrayList<FindFriendsFriend>();
					// Every featured user is wrapped without filtering, unlike searchDesigners,
					// which drops unregistered and private users.
					for (StudioUserProxyDataItem user : result) {
						FindFriendsFriend friend = new FindFriendsFriend(user);
						users.add(friend);
					}
					createAdapter(popularProducts, users);
					mPacksReady();
				}

			}
		});
	}

	public void createAdapter(List<IabProduct> popularProducts, List<FindFriendsFriend> users) {

		// Adds the two groups in a fixed order, users first, with literal header labels, then
		// expands them so both show at once.
		this.mSearchAdapter.addUsers("Featured Users", users);
		this.mSearchAdapter.addPacks("Popular Packs", popularProducts);

		expandGroups();
	}

	//=========================================================
	// Expand all groups
	//=========================================================
	private void expandGroups() {
		// Reads the count each time, so groups added by a later result are opened as well;
		// together with the group click listener, this keeps every group expanded.
		int N = this.mSearchAdapter.getGroupCount();
		for (int i = 0; i < N; i++) {
			this.mExpandListView.expandGroup(i);
		}
	}

	private void search(String search) {
		int termLength = search.length();
		// Queries shorter than three characters are ignored: "ab" does nothing, while "abc" logs a
		// "Searched" analytics event with the term and starts both searches.
		if (termLength >= 3) {
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("Term", search);
			FlurryAgent.logEvent("Searched", searchParams);

			// The two requests run side by side; searchDesigners shows the progress dialog and
			// only searchThemes' callback hides it.
			searchThemes(search);
			searchDesigners(search);
		}
	}

	private void displayErrorDialog() {
		// Builds a one-button dialog about a query that is too short; its only button just
		// dismisses it.
		StudioDialog dialog = StudioDialog.oneButtonDialog(this);
		dialog.setDialogTitle(R.string.too_short);
		dialog.setDialogBody(R.string.search_length_error);
		dialog.setDialogFirstButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void setFonts(Context context) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_search;
	}

	public void searchDesigners(String search) {
		// Both searches run side by side; this dialog is hidden only in the theme search's
		// callback.
		showProgressDialog();
		IRemoteStudioDataAdapter dataAdapter = getRemoteStudioDataAdapter();
		dataAdapter.searchDesigners(search, new Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>>() {

			@Override
			public void resultReceived(List<StudioUserProxyDataItem> result, Exception error) {
				if (error != null) {
					MWSLog.d(TAG, "Error Searching Users in Parse: " + error);
				} else {
					List<FindFriendsFriend> designers = new ArrayList<FindFriendsFriend>();
					for (StudioUserProxyDataItem user : result) {
						// Keeps only fully registered, public users: for example, five results
						// with two private accounts yield three rows.
						if (user.isFullyRegistered() && !user.isUserPrivate()) {
							FindFriendsFriend friend = new FindFriendsFriend(user);
							designers.add(friend);
						}
					}
					mSearchAdapter.setDesignerResults(false, designers);
					expandGroups();
				}
			}
		});
	}

	public void searchThemes(String search) {
		final String theme = search;
		IRemoteStudioDataAdapter dataAdapter = getRemoteStudioDataAdapter();
		dataAdapter.searchTheme(theme, new Callbacks.IStudioCallbackResultEvent<List<StudioTagDataItem>>() {

			@Override
			public void resultReceived(List<StudioTagDataItem> result, Exception error) {
				if (error != null) {
					MWSLog.d(TAG, "Error Searching Tags in Parse: " + error);
					// The dialog is hidden on failure too, so a failed theme search does not leave
					// the spinner shown by searchDesigners.
					hideProgressDialog();
				} else {
					// Each tag is changed in place to carry a leading '#', so "summer" reaches the
					// adapter as "#summer".
					for(StudioTagDataItem tag : result) {
						String hash = "#" + tag.getTag();
						tag.setTag(hash);
					}
					hideProgressDialog();
					mSearchAdapter.setThemesResults(false, result);
					expandGroups();
				}
			}
		});
	}

	@Override
	public SocialButton getRelevantSocialButton() {
		return SocialButton.SEARCH;
	}

	@Override
	public void updatedFollowStatus(FindFriendsFriendView sender, FollowStatus followStatus) {
	}

	@Override
	public void clickProfile(FindFriendsFriendView sender, StudioUserProxyDataItem user) {
		String username = user.getUsername();

		// Opens the profile by username through the uncached variant of the profile screen.
		ActivitySwitcher.goToProfileActivityUncached(this, username);

	}


	@Override
	public void clickTheme(SearchViewArrayAdapter sender, String theme) {
		ActivitySwitcher.goToHashtagActivity(this, theme);
	}

	@Override
	public void clickPack(SearchViewArrayAdapter sender, final String packTitle) {
		Log.e("TAG", "Click pack, pack: " + mPacks);

		if(mPacks != null) {
			for (final IabProduct pack : mPacks) {
				if (pack.getPackInfo().getTitle().equals(packTitle)) {
					Map<String, String> packParams = new HashMap<String, String>();
					packParams.put("Item", packTitle);
					// Starts the timed "Market Item Browse" event; clickBackPreview ends it.
					FlurryAgent.logEvent("Market Item Browse", packParams, true);
					// The null argument is passed in place of a source view, because this click
					// comes from the list, not from a market row.
					mPanelPackPreview.loadPack(pack, null);
					mPanels.open(FULLWIDTH_PACK_PREVIEW);
					break;
				}
			}
		}
	}

	@Override
	public void clickMarket(SearchViewArrayAdapter adapter) {
        // Starts the timed "Market Browse" event, which clickPackPreview ends when a pack is
        // chosen inside the market.
        FlurryAgent.logEvent("Market Browse", true);
		mPanels.open(FULLWIDTH_MARKET);
	}

	@Override
	public void clickBackPreview(View panel) {
		if(panel != null) {
			if (panel.getClass().equals(OverlayMarketDrawer.class)) {
				FlurryAgent.logEvent("Market Browse", true);
				mPanels.open(FULLWIDTH_MARKET);
			}
		} else {
			mPanels.close();
		}
		FlurryAgent.endTimedEvent("Market Item Browse");
	}

	@Override
	public void clickPackPreview(PackListItemView packListItem, View packPreview, IabProduct pack) {
		// Switching from the market to a pack ends the market timer and starts the per-item timer,
		// using the same event names as clickMarket and clickPack.
		FlurryAgent.endTimedEvent("Market Browse");
		Map<String, String> packParams = new HashMap<String, String>();
		packParams.put("Item", pack.getPackInfo().getTitle());
		FlurryAgent.logEvent("Market Item Browse", packParams, true);
		mPanelPackPreview.loadPack(pack, packPreview);
		mPanels.open(FULLWIDTH_PACK_PREVIEW);
	}

	@Override
	public void clickPackUrl(String packName, String url) {
		// Hands the URL to whichever app handles ACTION_VIEW; the visit event is logged only after
		// startActivity returns.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("Item", packName);
		FlurryAgent.logEvent("Market Item Visit URL", flurryParams);
	}

	@Override
	public void clickRestorePurchases(View view) {
		// The dialog opened here is closed in onPurchasedDownloadedsComplete once the restored
		// downloads finish.
		this.showProgressDialog(R.string.restoring_purchases);
		this.restorePurchases(this);
	}

	@Override
	public void onPurchasedDownloadedsComplete(StudioSVGTree tree) {
		hideProgressDialog();
	}

	@Override
	public void onPurchaseDownloaded(StudioSVGTree tree, IabProduct pack, StudioSVGSet localSet) {
	}

	//============================================================
	// Purchasing
	//============================================================

	@Override
	public void clickPurchase(PackListItemView packlist, View packPreview, IabProduct pack) {
		this.purchaseProduct(pack);
	}

	@Override
	protected void onItemPurchased(IabProduct product, StudioSVGSet set){
		super.onItemPurchased(product, set);
	}

	@Override
	protected void onItemPurchasedFailure(IabProduct product, Exception e){
		super.onItemPurchasedFailure(product, e);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only when none is open does the activity handle back
		// normally.
		final boolean packPanelOpen = mPanels.isOpen();

		if (packPanelOpen) {
			mPanels.close();
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		// Searches sent to the running activity arrive here; setIntent is not called, so getIntent
		// still returns the launching intent.
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Only ACTION_SEARCH intents start a search; any other action is ignored.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			search(query);
		}
	}
}
