/*
 * Shows the overlay pack market on top of the search screen inherited from SearchActivity. A pack
 * preview drawer slides in through a PanelAnimator when the user taps a pack, picks a search
 * result by title, or arrives through a deep link that carries a pack object id in the intent
 * extras. Each opened preview is recorded with Flurry analytics events. The back key closes an
 * open preview before it leaves the screen.
 */
package com.jalnovik.studio.social.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.svg.StudioSVGTree;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.social.adapter.SearchViewArrayAdapter;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.studio.drawers.OverlayMarketDrawer;
import com.jalnovik.studio.studio.drawers.PackPreviewDrawer;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;
import com.jalnovik.studio.studio.view.drawer.anim.animators.PanelAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverlaysActivity extends SearchActivity implements OverlayMarketDrawer.IOverlayMarketDrawerListener, StudioSVGTree.IPurchaseDownloadListener {


	/**
	 * Panel indices for PanelAnimator; the pack preview is index 0 in the one-element panel array.
	 */
	public static final int FULLWIDTH_PACK_PREVIEW = 0;
	public static final int FULLWIDTH_MARKET = 1;
	@SuppressWarnings("unused")
	private static final String TAG = "OverlaysActivitys";
	public PanelAnimator<View> mPanels;
	public List<IabProduct> mPacks;
	public PackPreviewDrawer mPanelPackPreview;
	public OverlayMarketDrawer mPanelMarket;
	/**
	 * Object id of the pack named by a deep link, or null when the screen was opened without one.
	 */
	private String deepLinkPack = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_overlays;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Log.d("ANIMUS", "Extra found");
			deepLinkPack = bundle
					.getString("com.jalnovik.studio.activity.deepPath");
			// If the inherited pack list is already loaded, the deep-link search runs right away;
			// otherwise deepLinkPack stays set for the overridden mPacksReady.
			if (super.mPacks != null)
				mPacksReady();
		}

	}
	@Override
	public void mPacksReady() {
		super.mPacksReady();
		if (deepLinkPack != null) {
			Log.d("ANIMUS", "Searching for pack");
			findPack(deepLinkPack);
		}
	}

	@Override
	public void createAdapter(List<IabProduct> items, List<FindFriendsFriend> users) {
	}

	@Override
	public void onActionBarSetUp(View view) {
		TextView mCreateText = (TextView) view
				.findViewById(R.id.textView);
		Typeface tf=Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");		
		mCreateText.setTypeface(tf);
		mCreateText.setText("OVERLAYS");
		view.findViewById(R.id.createProjectButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onSocialButtonClickCreate();
					}
				});
	}

	@Override
	public int getCustomActionBarView() {
		return R.layout.action_bar_text_create;
	}

	@Override
	public void clickPackPreview(PackListItemView packlist, View button, IabProduct pack) {
		Log.d("ANIMUS", "" + pack.getPackInfo().getObjectId());
		// Ends the timed Market Browse event and starts a timed Market Item Browse event that
		// carries the pack title.
		FlurryAgent.endTimedEvent("Market Browse");
		Map<String, String> params = new HashMap<String, String>();
		params.put("Item", pack.getPackInfo().getTitle());
		FlurryAgent.logEvent("Market Item Browse", params, true);
		mPanelPackPreview = (PackPreviewDrawer) findViewById(R.id.vg_drawer_pack_preview);
		mPanelPackPreview.setOverlayMarketDrawerListener(this);
		mPanelPackPreview.loadPack(pack, button);
		// A new single-panel PanelAnimator is built for each preview, sized to the display width.
		mPanels = new PanelAnimator<View>(new View[] { mPanelPackPreview },
				getDisplayWidth(), FULLWIDTH_PACK_PREVIEW);
		mPanels.open(FULLWIDTH_PACK_PREVIEW);
	}

	@Override
	public void clickPack(SearchViewArrayAdapter adapter, String pack) {
		// Looks up the tapped search result by pack title and opens the first match, with no
		// source button. It reuses mPanelPackPreview and mPanels, so a preview must already have
		// been opened through clickPackPreview or findPack.
		if (mPacks != null) {
			for (IabProduct iabProduct : mPacks) {
				if (iabProduct.getPackInfo().getTitle().equals(pack)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Item", pack);
					FlurryAgent.logEvent("Market Item Browse", params, true);
					mPanelPackPreview.loadPack(iabProduct, null);
					mPanels.open(FULLWIDTH_PACK_PREVIEW);
					return;
				}
			}
		}
	}

	// Opens the preview of the pack whose object id matches the deep link
	private void findPack(String url) {
		// Reads the inherited pack list through super, not the mPacks field declared in this
		// class.
		if (super.mPacks != null) {
			for (IabProduct iabProduct : super.mPacks) {
				if (iabProduct.getPackInfo().getObjectId()
						.equals(url)) {

					Log.d("ANIMUS", "" + iabProduct.getPackInfo().getObjectId());
					FlurryAgent.endTimedEvent("Market Browse");
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("Item", iabProduct.getPackInfo().getTitle());
					FlurryAgent.logEvent("Market Item Browse", params1, true);
					mPanelPackPreview = (PackPreviewDrawer) findViewById(R.id.vg_drawer_pack_preview);
					mPanelPackPreview.setOverlayMarketDrawerListener(this);
					mPanelPackPreview.loadPack(iabProduct, null);
					mPanels = new PanelAnimator<View>(
							new View[] { mPanelPackPreview },
							getDisplayWidth(), FULLWIDTH_PACK_PREVIEW);
					mPanels.open(FULLWIDTH_PACK_PREVIEW);
					return;
				}
			}
		}else{
			Log.d("ANIMUS", "error");
		}
	}


	@Override
	public void onBackPressed() {
		// Back closes an open preview panel first; only when no panel is open does it leave the
		// screen.
		if (mPanels != null && mPanels.isOpen())
			mPanels.close();
		else
			super.onBackPressed();
	}

	@Override
	public SocialButton getRelevantSocialButton() {
		return SocialButton.OVERLAYS;
	}
}
