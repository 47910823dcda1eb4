package com.jalnovik.studio.data.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.social.activity.SocialData;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The feed cache keeps designs newest first, once each, and pages from its ends. */
public class FeedCacheRulesTest extends StudioTestBase {

	@Test
	public void itemsStayNewestFirstWithoutDuplicates() throws Exception {
		registerAndLogIn(unique("rc"));
		List<StudioFeedDataItem> items = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			String id = SocialData.publishDesign("cache " + i, null).getObjectId();
			items.add(new StudioFeedDataItem(ParseQuery.getQuery(StudioProjectDataItem.class).get(id)));
		}
		StudioFeedDataItemListCache cache = new StudioFeedDataItemListCache();
		assertNull(cache.getEarliestDate());
		assertNull(cache.getLatestDate());

		cache.addItem(items.get(1));
		cache.addItems(Arrays.asList(items.get(0), items.get(2), items.get(1)));
		cache.addItem(new StudioFeedDataItem(ParseQuery.getQuery(StudioProjectDataItem.class).get(items.get(2).getProjectId())));
		assertEquals(Arrays.asList(items.get(2), items.get(1), items.get(0)), cache.getData());
		assertEquals(items.get(0).getProject().getCreatedAt(), cache.getEarliestDate());
		assertEquals(items.get(2).getProject().getCreatedAt(), cache.getLatestDate());
		assertEquals(items.get(1), cache.getFeedItem(items.get(1).getProjectId()));
		assertNull(cache.getFeedItem(null));
	}
}
