/*
 * Drives the social screens under Robolectric against the backend. Each test registers and logs in
 * users, seeds designs, likes, follows and trends through SocialData or direct cloud calls, then
 * builds activities and polls their views with waitFor until the asynchronous loads arrive. Moving
 * between screens goes through follow, which takes the intent the current activity started and
 * builds the target activity from it, so each click that opens a screen must come before its
 * follow call. viewOfDesign, trendHeader and findText search a view tree depth-first and return
 * the first match. The feed and trend caches are emptied before each test.
 */
package com.jalnovik.studio.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.cache.impl.StudioUserProxyDataItemListCache;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.data.cache.impl.StudioFeedDataItemListCache;
import com.jalnovik.studio.data.cache.impl.StudioTrendDataItemCache;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.social.view.TrendingHeaderView;
import com.jalnovik.studio.social.view.ProjectView;
import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs B1–B8: the feed, trends, a design's page, likes, follows, profiles and follower lists. */
public class SocialJobsTest extends StudioTestBase {

	/** A fresh login starts with an empty feed cache, as the app's login does. */
	@Before
	public void emptyFeed() {
		// The feed cache is reached through getInstance and is not tied to one activity, so
		// without this a previous test's designs could be shown first and the ordering asserts
		// would fail.
		StudioFeedDataItemListCache.getInstance().removeAll();
		// Dropping the cached trend data leaves the trend header nothing but the server to load
		// from, so it can see the trend the test creates.
		StudioTrendDataItemCache.getInstance().setData(null);
	}

	/** The first view under root that shows the given design (its tag or feed item), or null. */
	static View viewOfDesign(View root, String projectId) {
		// The root is checked before its children: first by a StudioProjectDataItem tag, then as a
		// ProjectView by its feed item. Children are visited in index order, so the first match in
		// pre-order wins.
		Object tag = root.getTag();
		if (tag instanceof StudioProjectDataItem && projectId.equals(((StudioProjectDataItem) tag).getObjectId())) return root;
		if (root instanceof ProjectView && projectId.equals(((ProjectView) root).getFeedItem().getProjectId())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewOfDesign(((ViewGroup) root).getChildAt(i), projectId);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The trend header under root that shows the given hashtag, or null. */
	static TrendingHeaderView trendHeader(View root, String hashtag) {
		// A TrendingHeaderView ends the search on its branch: if its hashtag label differs, null
		// comes back without visiting its children.
		if (root instanceof TrendingHeaderView) {
			TextView label = (TextView) root.findViewById(R.id.button_hashtag);
			// The label must equal the hashtag exactly, including the leading '#' the tests put in
			// it.
			return hashtag.equals(label.getText().toString()) ? (TrendingHeaderView) root : null;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TrendingHeaderView found = trendHeader(((ViewGroup) root).getChildAt(i), hashtag);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Asserts that the next activity started by from is of class to, and returns a fully set-up
	 * instance built from that same intent, so its data and extras reach the new screen. An
	 * explicit intent is compared by component class; an implicit one, such as a URI view, is
	 * first resolved through the package manager. Each call consumes one started intent, so calls
	 * must match the clicks one for one.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent() != null ? next.getComponent().getClassName()
				: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
		return Robolectric.buildActivity(to, next).setup().get();
	}

	/** The project ids of the design cells the grid shows now, top to bottom. */
	private static List<String> shownDesigns(GridView grid) {
		List<String> ids = new ArrayList<>();
		// Only cells the grid has laid out are seen, and only ProjectView cells count, so the
		// header and footer cells are skipped.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (cell instanceof ProjectView) ids.add(((ProjectView) cell).getFeedItem().getProjectId());
		}
		return ids;
	}

	/**
	 * Simulates a pull-to-refresh: a down at y=10, ten moves from y=60 to y=960 in steps of 100
	 * with rising event times, and an up at y=1000, a drag of 990 pixels downward at x=100.
	 */
	private static void pullDown(View layout) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1000; y += 100) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	@Test
	public void feedPagesOlderDesignsAndPullsInNewOnes() throws Exception {
		registerAndLogIn(unique("b1"));
		List<String> mine = new ArrayList<>();
		// Each new id goes in at index 0, so mine runs newest first: mine.get(0) is design 30 and
		// mine.get(30) is design 0, the same order the feed uses.
		for (int i = 0; i < 31; i++) mine.add(0, SocialData.publishDesign("design " + i, null).getObjectId());
		Map<String, Object> like = new HashMap<>();
		// Only the newest design is liked, so the first two feed items differ in like state.
		like.put("projectID", mine.get(0));
		like.put("shouldLike", true);
		ParseCloud.callFunction("likeProject", like);

		final FeedActivity feed = Robolectric.buildActivity(FeedActivity.class).setup().get();
		final GridView grid = (GridView) feed.findViewById(R.id.list_feed);
		waitFor(() -> shownDesigns(grid).size() > 0);
		assertEquals(mine.get(0), shownDesigns(grid).get(0));
		// The first page holds 30 designs; the adapter's count also includes the header cell at
		// position 0 and the footer cell at the end, hence the minus 2. With 31 published, the
		// oldest is left for the next page.
		assertEquals(30, grid.getAdapter().getCount() - 2);
		// the liked design stays liked once the like status of the others has come in
		final List<StudioFeedDataItem> page = StudioFeedDataItemListCache.getInstance().getData();
		// Waits until the second item's like status has arrived, so the check on the first one
		// cannot pass merely because no status was loaded yet.
		waitFor(() -> page.get(1).getLikes().userLikeAcquired());
		assertTrue(page.get(0).getLikes().isLikedByUser());
		assertFalse(page.get(1).getLikes().isLikedByUser());

		// Scrolling down asks for the older page; the oldest design comes in at the end.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		// The selection is set again on each poll because every appended page grows the adapter;
		// jumping to the new last cell keeps asking for older pages until the oldest design is
		// laid out.
		waitFor(() -> { grid.setSelection(grid.getAdapter().getCount() - 1); return shownDesigns(grid).contains(mine.get(30)); });
		List<String> feedIds = new ArrayList<>();
		// Ids come from the cache rather than the grid, since the grid only lays out the visible
		// cells.
		for (int i = 0; i < StudioFeedDataItemListCache.getInstance().getData().size(); i++) feedIds.add(StudioFeedDataItemListCache.getInstance().getData().get(i).getProjectId());
		// The 31 designs must appear contiguously and in order; the slice runs from the newest
		// one's position to the oldest one's, so any items before or after it are not compared.
		assertEquals(mine, feedIds.subList(feedIds.indexOf(mine.get(0)), feedIds.indexOf(mine.get(30)) + 1));

		// A design published meanwhile arrives with a pull at the top.
		final String newest = SocialData.publishDesign("newest", null).getObjectId();
		// Scrolled back to the top and waited for, so the pull gesture starts with the first
		// design on screen.
		grid.setSelection(0);
		waitFor(() -> shownDesigns(grid).contains(mine.get(0)));
		pullDown(feed.findViewById(R.id.swipe_refresh_layout));
		// The isEmpty guard keeps get(0) from throwing while the grid is being repopulated during
		// the refresh.
		waitFor(() -> newest.equals(shownDesigns(grid).isEmpty() ? null : shownDesigns(grid).get(0)));
		// The footer is the adapter's last cell, built here with getView; after the older page
		// ended with the oldest design it must read finished_loading.
		View footerCell = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
		TextView footer = (TextView) footerCell.findViewById(R.id.footerText);
		assertEquals(feed.getString(R.string.finished_loading), footer.getText().toString());
	}

	@Test
	public void dailyTrendRemixesItAndListsItsRemixes() throws Exception {
		registerAndLogIn(unique("b2"));
		String base = SocialData.publishDesign("trend base", null).getObjectId();
		// Passing base in basedOnIds makes the second design a remix of the first, which is why
		// the trend header later counts one remix.
		String remix = SocialData.publishDesign("a remix", java.util.Collections.singletonList(base)).getObjectId();
		String hashtag = "#" + unique("b2t");
		SocialData.makeTrend(hashtag, base);

		final FeedActivity feed = Robolectric.buildActivity(FeedActivity.class).setup().get();
		// Position 0 of the feed adapter is the header holding the trend; it is built directly
		// with getView and no parent.
		final View feedHeader = ((GridView) feed.findViewById(R.id.list_feed)).getAdapter().getView(0, null, null);
		waitFor(() -> trendHeader(feedHeader, hashtag) != null);
		TrendingHeaderView header = trendHeader(feedHeader, hashtag);
		assertEquals("1", ((TextView) header.findViewById(R.id.button_remixesCount)).getText().toString());

		// The remix button is pressed with the storage write permission already granted; the feed
		// then keeps the trend's base design as its pending remix project.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		header.findViewById(R.id.button_remix).performClick();
		assertEquals(base, feed.getPendingRemixProject().getObjectId());

		header.findViewById(R.id.button_hashtag).performClick();
		final TrendRemixesActivity remixes = follow(feed, TrendRemixesActivity.class);
		final android.widget.ListView strips = (android.widget.ListView) remixes.findViewById(R.id.list);
		// Scrolls to the bottom on each poll so the list lays out the strip holding the remix.
		waitFor(() -> { strips.setSelection(strips.getCount() - 1); return viewOfDesign(strips, remix) != null; });
		viewOfDesign(remixes.findViewById(R.id.list), remix).performClick();
		ProjectActivity page = follow(remixes, ProjectActivity.class);
		// The design page is checked by searching its whole window for a view tagged with, or
		// showing, the remix.
		assertTrue(viewOfDesign(page.getWindow().getDecorView(), remix) != null);

		// B3: "more" lists every trend; a trend there opens its remixes.
		remixes.findViewById(R.id.button_more).performClick();
		final TrendListActivity all = follow(remixes, TrendListActivity.class);
		waitFor(() -> trendHeader(all.findViewById(R.id.list), hashtag) != null);
		trendHeader(all.findViewById(R.id.list), hashtag).findViewById(R.id.button_hashtag).performClick();
		follow(all, TrendRemixesActivity.class);

		// A trend URI whose host names no trend: the screen must finish by itself and show the
		// load-error toast.
		final TrendRemixesActivity unknown = Robolectric.buildActivity(TrendRemixesActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("com.jalnovik.studio.trend://nosuchtrend"))).setup().get();
		waitFor(() -> unknown.isFinishing());
		assertEquals(unknown.getString(R.string.system_trend_remixes_load_error), latestToastText());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Opens a profile through a VIEW intent whose URI carries the username as its host, the same
	 * form the unknown-user case below uses.
	 */
	private static ProfileActivity openProfile(String username) {
		return Robolectric.buildActivity(ProfileActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("com.jalnovik.studio.username://" + username))).setup().get();
	}

	private static int serverInt(String className, String objectId, String key) throws Exception {
		// Reads a counter straight from the server with a fresh query, so asserts check what a
		// like or follow stored there, not what the screen shows.
		return ParseQuery.getQuery(className).get(objectId).getInt(key);
	}

	@Test
	public void profileOpensADesignWhosePageLikesAndUnlikes() throws Exception {
		String owner = unique("b7o");
		registerAndLogIn(owner);
		final String design = SocialData.publishDesign("my first", null).getObjectId();
		// Logging out and in as a second user makes the likes below come from someone other than
		// the owner.
		ParseUser.logOut();
		registerAndLogIn(unique("b7v"));

		final ProfileActivity profile = openProfile(owner);
		final GridView grid = (GridView) profile.findViewById(R.id.grid_designs);
		// The owner published exactly one design, so the profile grid must show exactly one cell.
		waitFor(() -> grid.getChildCount() == 1);
		assertEquals(View.GONE, profile.findViewById(R.id.label_private).getVisibility());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		final ProjectActivity page = follow(profile, ProjectActivity.class);
		final View cell = page.findViewById(R.id.view_project);
		android.content.res.Resources res = page.getResources();
		// A fresh design has 0 likes and 1 note (the publish comment), and label_previous shows
		// the original string because its basedOnIds list was empty.
		assertEquals(res.getQuantityString(R.plurals.likes, 0, 0), text(cell, R.id.button_likes));
		assertEquals(res.getQuantityString(R.plurals.notes, 1, 1), text(cell, R.id.button_notes));
		assertEquals(page.getString(R.string.original), text(cell, R.id.label_previous));
		assertEquals(owner, text(cell, R.id.button_username));

		cell.findViewById(R.id.button_likeImage).performClick();
		// Waits on the screen's count first, then checks the server count once the screen has
		// caught up.
		waitFor(() -> text(cell, R.id.button_likes).equals(res.getQuantityString(R.plurals.likes, 1, 1)));
		assertEquals(1, serverInt("Project", design, "NumLikes"));
		// The liked state must be in before the second tap, so that tap unlikes instead of liking
		// again.
		waitFor(() -> ((ProjectView) cell).getFeedItem().getLikes().isLikedByUser());
		cell.findViewById(R.id.button_likeImage).performClick();
		waitFor(() -> text(cell, R.id.button_likes).equals(res.getQuantityString(R.plurals.likes, 0, 0)));
		assertEquals(0, serverInt("Project", design, "NumLikes"));

		// The likes page has its own heart in the action bar.
		cell.findViewById(R.id.button_likes).performClick();
		final LikesActivity likes = follow(page, LikesActivity.class);
		final View heart = likes.findViewById(R.id.button_likeImageWhite);
		waitFor(() -> heart.isEnabled());
		// The design was unliked just before, so this tap on the likes page likes it again and the
		// header count becomes 1.
		heart.performClick();
		waitFor(() -> text(likes.getWindow().getDecorView(), R.id.label_header).equals(res.getQuantityString(R.plurals.NUM_LIKES, 1, 1)));
		assertEquals(1, serverInt("Project", design, "NumLikes"));
	}

	@Test
	public void privateAndUnknownProfiles() throws Exception {
		String hidden = unique("b7p");
		// A private user's profile hides its designs from other users even though one is published
		// here.
		registerPrivateAndLogIn(hidden);
		SocialData.publishDesign("hidden", null);
		ParseUser.logOut();
		registerAndLogIn(unique("b7v"));

		final ProfileActivity profile = openProfile(hidden);
		waitFor(() -> profile.findViewById(R.id.label_private).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, profile.findViewById(R.id.grid_designs).getVisibility());

		// A fresh unique name that was never registered, so the profile screen finishes with the
		// user-not-found toast.
		final ProfileActivity unknown = openProfile(unique("nobody"));
		waitFor(() -> unknown.isFinishing());
		assertEquals(unknown.getString(R.string.system_user_not_found), latestToastText());
	}

	@Test
	public void followRequestUnfollowAndFollowerLists() throws Exception {
		String hidden = unique("b6p");
		registerPrivateAndLogIn(hidden);
		ParseUser.logOut();
		String open = unique("b6o");
		// Each registration logs in, hence a logout between them; the session ends as me, who does
		// all the following below.
		String openId = registerAndLogIn(open).getObjectId();
		ParseUser.logOut();
		String me = unique("b6v");
		String myId = registerAndLogIn(me).getObjectId();

		// A private user: follow asks, a second tap takes the request back.
		final ProfileActivity privateProfile = openProfile(hidden);
		final View privateRow = privateProfile.findViewById(R.id.view_friend);
		// Waiting for the follow label means the relationship status has loaded before the first
		// tap.
		waitFor(() -> text(privateRow, R.id.button_follow).equals(privateProfile.getString(R.string.follow)));
		privateRow.findViewById(R.id.button_follow).performClick();
		// For a private user the first tap only sends a request, so the label becomes requested
		// rather than unfollow.
		waitFor(() -> text(privateRow, R.id.button_follow).equals(privateProfile.getString(R.string.requested)));
		privateRow.findViewById(R.id.button_follow).performClick();
		waitFor(() -> text(privateRow, R.id.button_follow).equals(privateProfile.getString(R.string.follow)));
		// Withdrawing the request leaves the profile private to this viewer.
		assertEquals(View.VISIBLE, privateProfile.findViewById(R.id.label_private).getVisibility());

		// A public user: follow, see myself among the followers, unfollow.
		final ProfileActivity profile = openProfile(open);
		final View row = profile.findViewById(R.id.view_friend);
		waitFor(() -> text(row, R.id.button_follow).equals(profile.getString(R.string.follow)));
		row.findViewById(R.id.button_follow).performClick();
		waitFor(() -> text(row, R.id.button_follow).equals(profile.getString(R.string.unfollow)));
		// Both counters move by one on the server: the open user's followers and my following.
		assertEquals(1, serverInt("_User", openId, "NumFollowers"));
		assertEquals(1, serverInt("_User", myId, "NumFollowing"));

		profile.findViewById(R.id.button_followers).performClick();
		final FollowersActivity followers = follow(profile, FollowersActivity.class);
		waitFor(() -> findText(followers.findViewById(R.id.list_followers), me) != null);

		// The profile activity is still alive after the followers screen opened, so its row can be
		// tapped a third time to unfollow.
		row.findViewById(R.id.button_follow).performClick();
		waitFor(() -> text(row, R.id.button_follow).equals(profile.getString(R.string.follow)));
		assertEquals(0, serverInt("_User", openId, "NumFollowers"));

		// The featured list: an administrator features the open user, who is then listed.
		admin("PUT", "users/" + openId, "{\"Featured\":true}");
		// The featured-users cache is cleared so the list reloads and can include the user just
		// featured.
		StudioUserProxyDataItemListCache.getFeaturedUsersCache().clear();
		// Opens the followers screen in FEATURED mode through ActivitySwitcher; the follow call
		// below picks up the intent it started.
		ActivitySwitcher.goToFollowersActivity(profile, new StudioUserProxyDataItem(ParseUser.getCurrentUser()), IRemoteStudioDataAdapter.FollowingType.FEATURED);
		final ListView featured = (ListView) follow(profile, FollowersActivity.class).findViewById(R.id.list_followers);
		// On each poll the list is scrolled to the open user's row once the adapter holds it, so
		// its view is laid out for findText to find.
		waitFor(() -> {
			for (int i = 0; i < featured.getAdapter().getCount(); i++) {
				Object item = featured.getAdapter().getItem(i);
				if (item instanceof FindFriendsFriend && open.equals(((FindFriendsFriend) item).getUsername())) featured.setSelection(i);
			}
			return findText(featured, open) != null;
		});
		// The featured flag is set back on the server, since the user record outlives the test.
		admin("PUT", "users/" + openId, "{\"Featured\":false}");
	}

	/** The first TextView under root showing exactly this text, or null. */
	static TextView findText(View root, String wanted) {
		// Matches the whole text exactly, not a substring; the first match in pre-order is
		// returned.
		if (root instanceof TextView && wanted.equals(((TextView) root).getText().toString())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), wanted);
				if (found != null) return found;
			}
		}
		return null;
	}
}
