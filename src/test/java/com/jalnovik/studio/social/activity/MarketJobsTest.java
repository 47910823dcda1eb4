/*
 * Exercises the overlay market by walking the view tree for pack rows by title and reading what
 * each row's price area shows. It checks listing, preview, deep links, claiming the free pack, a
 * failing paid purchase, a pack needing a newer app, the pack's web link and restoring purchases.
 * Each check is confirmed in the UI, in the PackPurchase rows and in the pack files on disk. Every
 * test starts with a new user and cleared purchase info, and depends on the seeded packs "Basic
 * Shapes" (free) and "Star Shapes" (paid). Several helpers are static so other studio tests can
 * reuse them.
 */
package com.jalnovik.studio.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.iab.data.IabData;
import com.jalnovik.studio.studio.activity.StudioActivity;
import com.jalnovik.studio.studio.activity.StudioJobsTest;
import com.jalnovik.studio.studio.activity.StudioSteps;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;
import com.jalnovik.studio.studio.view.drawer.overlayset.DrawerStudioSVGSetView;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs C1–C5: the overlay market, its packs, buying and restoring them. */
public class MarketJobsTest extends StudioTestBase {

	@Before
	public void logIn() throws Exception {
		// A new user for each test means no PackPurchase rows exist yet.
		registerAndLogIn(unique("c"));
		// as the app's log-out does: the next user's purchases are loaded afresh
		IabData.getInstance().clearPurchaseInfo();
	}

	// ---- helpers ----

	/** The shown market row of the pack with this title, or null. */
	static PackListItemView row(View root, String title) {
		// The search is depth-first and returns the first match. Only shown rows count, so a copy
		// of the row in a hidden drawer is skipped.
		if (root instanceof PackListItemView && root.isShown()
				&& title.equals(((TextView) root.findViewById(R.id.text_title)).getText().toString())) {
			return (PackListItemView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				PackListItemView found = row(((ViewGroup) root).getChildAt(i), title);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** What the row's price place shows: its button text, "bought" or "purchasing". */
	static String price(PackListItemView row) {
		// The order matters: a bought mark wins over a pending purchase, and only when neither is
		// visible is the price button's text returned.
		if (row.findViewById(R.id.image_bought).getVisibility() == View.VISIBLE) return "bought";
		if (row.findViewById(R.id.button_purchasing).getVisibility() == View.VISIBLE) return "purchasing";
		return ((TextView) row.findViewById(R.id.button_price)).getText().toString();
	}

	static PackListItemView waitForRow(Activity activity, int container, String title) throws Exception {
		// The waiting lambda's result is not kept, so the row is looked up again once it exists.
		waitFor(() -> row(activity.findViewById(container), title) != null);
		return row(activity.findViewById(container), title);
	}

	/** In the studio's market, taps the free pack's FREE button; answers its row. */
	public static PackListItemView claimFreePack(StudioActivity studio) throws Exception {
		studio.findViewById(R.id.drawer_market).performClick();
		PackListItemView free = waitForRow(studio, R.id.vg_drawer_market, "Basic Shapes");
		// The row can appear before its product details load, so the test waits until the button
		// reads FREE before tapping it.
		waitFor(() -> "FREE".equals(price(free)));
		free.findViewById(R.id.button_price).performClick();
		return free;
	}

	static OverlaysActivity openOverlays() {
		return Robolectric.buildActivity(OverlaysActivity.class).setup().get();
	}

	static ParseObject pack(String productIdentifier) throws Exception {
		return ParseQuery.getQuery("Pack").whereEqualTo("productIdentifier", productIdentifier).getFirst();
	}

	static int purchasesOf(ParseObject pack) throws Exception {
		return ParseQuery.getQuery("PackPurchase").whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo("pack", pack).count();
	}

	static File packFile(Activity activity, String folder, String name) {
		// Pack files are stored under files/packs/<folder>/<name>, where the folder is the pack's
		// productIdentifier.
		return new File(activity.getFilesDir(), "packs/" + folder + "/" + name);
	}

	// ---- the jobs ----

	@Test
	public void c1TheMarketListsTheSeededPacksFromSearchAndTheStudio() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The all-packs button sits inside the search results rows, so it is found by id among
		// shown views rather than by a direct lookup.
		waitFor(() -> visible(search.findViewById(R.id.search_results_listview), R.id.button_allpacks) != null);
		visible(search.findViewById(R.id.search_results_listview), R.id.button_allpacks).performClick();
		PackListItemView free = waitForRow(search, R.id.vg_drawer_market, "Basic Shapes");
		waitFor(() -> "FREE".equals(price(free)));
		PackListItemView paid = waitForRow(search, R.id.vg_drawer_market, "Star Shapes");
		assertEquals(View.VISIBLE, paid.findViewById(R.id.button_price).getVisibility());

		StudioActivity studio = StudioSteps.openStudio(null);
		studio.findViewById(R.id.drawer_market).performClick();
		PackListItemView inStudio = waitForRow(studio, R.id.vg_drawer_market, "Basic Shapes");
		waitFor(() -> "FREE".equals(price(inStudio)));
		assertNotNull(waitForRow(studio, R.id.vg_drawer_market, "Star Shapes"));
	}

	static View visible(View root, int id) {
		// Depth-first, returning the first view with this id that is actually shown.
		if (root.getId() == id && root.isShown()) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = visible(((ViewGroup) root).getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void c2APackPreviewsFromItsRowAndFromADeepLink() throws Exception {
		OverlaysActivity overlays = openOverlays();
		waitForRow(overlays, R.id.vg_drawer_market, "Star Shapes").performClick();
		View preview = overlays.findViewById(R.id.vg_drawer_pack_preview);
		waitFor(preview::isShown);
		assertEquals("Star Shapes", ((TextView) preview.findViewById(R.id.label_header)).getText().toString());
		assertEquals("About this pack", ((TextView) preview.findViewById(R.id.label_url)).getText().toString());

		String id = pack("pack_free_shapes").getObjectId();
		// The deep link names host "pack" and path "/<objectId>". The feed is expected to forward
		// it straight on to the overlays screen with that pack's preview open.
		Intent link = new Intent().putExtra("com.jalnovik.studio.activity.deepHost", "pack").putExtra("com.jalnovik.studio.activity.deepPath", "/" + id);
		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, link).setup().get();
		Intent next = shadowOf(feed).getNextStartedActivity();
		assertEquals(OverlaysActivity.class.getName(), next.getComponent().getClassName());
		OverlaysActivity linked = Robolectric.buildActivity(OverlaysActivity.class, next).setup().get();
		View linkedPreview = linked.findViewById(R.id.vg_drawer_pack_preview);
		waitFor(linkedPreview::isShown);
		assertEquals("Basic Shapes", ((TextView) linkedPreview.findViewById(R.id.label_header)).getText().toString());
	}

	@Test
	public void c3ClaimingTheFreePackInTheStudioPutsItUnderPurchased() throws Exception {
		StudioActivity studio = StudioSteps.openStudio(null);
		PackListItemView free = claimFreePack(studio);

		waitFor(() -> studio.getString(R.string.product_successfully_purchased, "Basic Shapes").equals(latestToastText()));
		assertEquals("bought", price(free));
		assertEquals(1, purchasesOf(pack("pack_free_shapes")));
		// Claiming downloads the pack's overlays as "<pack title>_<overlay>.svg" files.
		assertTrue(packFile(studio, "pack_free_shapes", "Basic Shapes_Circle.svg").isFile());
		ViewGroup purchased = (ViewGroup) studio.findViewById(R.id.vg_purchased);
		int listed = -1;
		for (int i = 0; i < purchased.getChildCount(); i++) {
			// The index of the purchased set named "Basic Shapes" is kept, to pick the overlay
			// from below.
			if ("Basic Shapes".equals(((DrawerStudioSVGSetView) purchased.getChildAt(i)).getStudioSVGSet().getName())) listed = i;
		}
		assertTrue(listed >= 0);

		// D4 from the claimed pack: its first overlay becomes the studio's new active layer
		SVGLayer added = StudioJobsTest.addOverlay(studio, R.id.vg_purchased, listed, 0);
		assertEquals("Basic Shapes", added.getPackName());
		assertEquals(1, StudioSteps.studioView(studio).getLayers().size());
	}

	@Test
	public void c3BuyingThePaidPackWithBillingUnpaidFailsAndStoresNothing() throws Exception {
		OverlaysActivity overlays = openOverlays();
		PackListItemView paid = waitForRow(overlays, R.id.vg_drawer_market, "Star Shapes");
		// The click is made only once the product can be bought, so it is not ignored while
		// details are still loading.
		waitFor(() -> paid.findViewById(R.id.button_price).isShown() && paid.getIabProduct().canPurchase());
		paid.findViewById(R.id.button_price).performClick();

		waitFor(() -> (overlays.getString(R.string.error) + "|" + overlays.getString(R.string.purchase_error_dialog)).equals(latestDialogText()));
		// After the error the product stays purchasable, and no purchase row or pack file is left
		// behind.
		assertTrue(paid.getIabProduct().canPurchase());
		assertEquals(0, purchasesOf(pack("pack_paid_shapes")));
		assertFalse(packFile(overlays, "pack_paid_shapes", "Star Shapes.JSON").exists());
	}

	@Test
	public void c3APackForANewerAppAsksForAnUpdate() throws Exception {
		String title = unique("Future ");
		// The admin call creates a public free pack whose minVersionA the test expects to be above
		// the running app's.
		String id = admin("POST", "classes/Pack", new JSONObject().put("title", title).put("productIdentifier", title.replace(' ', '_'))
				.put("minVersionA", 9.5).put("public", true).put("free", true).put("order", 99).toString()).getString("objectId");
		try {
			OverlaysActivity overlays = openOverlays();
			PackListItemView future = waitForRow(overlays, R.id.vg_drawer_market, title);
			waitFor(() -> future.getIabProduct().canPurchase());
			future.findViewById(R.id.button_price).performClick();
			waitFor(() -> latestDialogText() != null && latestDialogText().startsWith("Update Required|"));
			assertTrue(future.getIabProduct().canPurchase());
			// Any purchase row for the user, of any pack, would fail this check.
			assertEquals(0, ParseQuery.getQuery("PackPurchase").whereEqualTo("user", ParseUser.getCurrentUser()).count());
		} finally {
			// The temporary pack is deleted even when an assertion fails, so it does not show up
			// in other tests' markets.
			admin("DELETE", "classes/Pack/" + id, null);
		}
	}

	@Test
	public void c4ThePackLinkOpensItsWebPage() throws Exception {
		OverlaysActivity overlays = openOverlays();
		waitForRow(overlays, R.id.vg_drawer_market, "Basic Shapes").performClick();
		View link = overlays.findViewById(R.id.label_url);
		waitFor(link::isShown);
		link.performClick();
		Intent view = shadowOf(overlays).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link is a view intent whose address ends with the pack's productIdentifier.
		assertEquals("http://localhost:1337/packs/pack_free_shapes", view.getDataString());
	}

	@Test
	public void c5RestoringDownloadsPacksBoughtButMissingOnDisk() throws Exception {
		// A purchase is recorded straight on the backend without downloading anything. This stands
		// for packs bought on another install.
		ParseObject bought = ParseObject.create("PackPurchase");
		bought.put("user", ParseUser.getCurrentUser());
		bought.put("pack", pack("pack_free_shapes"));
		bought.put("isFree", true);
		bought.save();

		OverlaysActivity overlays = openOverlays();
		waitForRow(overlays, R.id.vg_drawer_market, "Basic Shapes");
		File svg = packFile(overlays, "pack_free_shapes", "Basic Shapes_Circle.svg");
		// The file is absent before the restore, so its presence afterwards shows the restore
		// downloaded it.
		assertFalse(svg.exists());
		overlays.findViewById(R.id.button_restore_purchases).performClick();
		// The restore shows a progress dialog and closes it when done, so its closing marks the
		// end of the download.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		assertTrue(svg.isFile());
	}
}
