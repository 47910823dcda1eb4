/*
 * Publishes three designs on the local server and wraps each freshly fetched project in a
 * StudioFeedDataItem. They are then fed to StudioFeedDataItemListCache in mixed order, with
 * duplicates, to check its ordering, date bounds and lookup by project id. The same items also
 * check ownership and how FeedArrayAdapter takes a list through loadFreshData.
 */
package com.jalnovik.studio.data.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.social.activity.SocialData;
import com.jalnovik.studio.social.adapter.FeedArrayAdapter;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The feed cache keeps designs newest first, once each, and pages from its ends; the feed shows them. */
public class FeedCacheRulesTest extends StudioTestBase {

	@Test
	public void itemsStayNewestFirstWithoutDuplicates() throws Exception {
		// Publishing needs a logged-in user, who is also the owner checked below.
		registerAndLogIn(unique("rc"));
		List<StudioFeedDataItem> items = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			String id = SocialData.publishDesign("cache " + i, null).getObjectId();
			// Each project is fetched back from the server, so createdAt is set. Items 0, 1 and 2
			// are published in that order, so item 2 is the newest.
			items.add(new StudioFeedDataItem(ParseQuery.getQuery(StudioProjectDataItem.class).get(id)));
		}
		StudioFeedDataItemListCache cache = new StudioFeedDataItemListCache();
		// An empty cache has neither an earliest nor a latest date.
		assertNull(cache.getEarliestDate());
		assertNull(cache.getLatestDate());

		// Item 1 is added twice and item 2 a second time as a new wrapper around a refetched
		// project, yet only three entries remain. A repeat of the same project is therefore not
		// added again, whichever call adds it.
		cache.addItem(items.get(1));
		cache.addItems(Arrays.asList(items.get(0), items.get(2), items.get(1)));
		cache.addItem(new StudioFeedDataItem(ParseQuery.getQuery(StudioProjectDataItem.class).get(items.get(2).getProjectId())));
		assertEquals(Arrays.asList(items.get(2), items.get(1), items.get(0)), cache.getData());
		// The earliest date is the oldest item's createdAt and the latest is the newest's: item 0
		// and item 2 here.
		assertEquals(items.get(0).getProject().getCreatedAt(), cache.getEarliestDate());
		assertEquals(items.get(2).getProject().getCreatedAt(), cache.getLatestDate());
		assertEquals(items.get(1), cache.getFeedItem(items.get(1).getProjectId()));
		// A null id finds nothing and does not throw.
		assertNull(cache.getFeedItem(null));

		// a design with no owner stored is owned by no one
		String me = ParseUser.getCurrentUser().getObjectId();
		assertTrue(items.get(0).isOwnedBy(me));
		// An empty, unsaved project stores no owner, so isOwnedBy is false even for the current
		// user.
		assertFalse(new StudioFeedDataItem(new StudioProjectDataItem()).isOwnedBy(me));

		// the feed's rows follow a list loaded after the adapter was made
		FeedArrayAdapter adapter = new FeedArrayAdapter(RuntimeEnvironment.getApplication(), 0, new ArrayList<StudioFeedDataItem>(), null, null, null);
		// The adapter starts with an empty list, and loadFreshData swaps in the cache's list.
		// Position 2 is the third row, which is the oldest design, item 0.
		adapter.loadFreshData(cache.getData());
		assertEquals(items.get(0), adapter.getItem(2));
	}
}
