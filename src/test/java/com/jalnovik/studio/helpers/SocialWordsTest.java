/*
 * Checks SocialWords' extraction of hashtags and mentions from text and word lists, and the
 * merging of word lists.
 */
package com.jalnovik.studio.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The hashtag and mention rules notes and designs are tagged by. */
public class SocialWordsTest {

	@Test
	public void hashtagsAreLowercasedAndShortOrTrivialOnesDropped() {
		// Tags are lowercased and keep their order, while "#go" and "#The" are dropped; words
		// without a # are ignored.
		assertEquals(Arrays.asList("sunset", "beach"), SocialWords.getHashtagsFromString("#Sunset at the #BEACH #go #The", false));
		// "#ok" is dropped as well. With no tags left, false gives an empty list and true gives
		// null.
		assertEquals(new ArrayList<String>(), SocialWords.getHashtagsFromString("no tags #ok", false));
		assertNull(SocialWords.getHashtagsFromString("no tags #ok", true));
		assertEquals(Arrays.asList("cats"), SocialWords.getSafeTags(Arrays.asList("CATS", "and", "go")));
	}

	@Test
	public void mentionsAndTagsAreGatheredFromEveryWord() {
		// Mentions are lowercased too and keep their order of appearance.
		assertEquals(Arrays.asList("bob", "ann"), SocialWords.getMentionsFromString("hi @Bob and @ann"));
		List<String> tags = new ArrayList<>();
		List<String> mentions = new ArrayList<>();
		SocialWords.getTagsAndMentionsFromWords(Arrays.asList("#Summer", "@Kim", "the", "#fun"), tags, mentions);
		assertEquals(Arrays.asList("summer", "fun"), tags);
		assertEquals(Arrays.asList("kim"), mentions);
		// The lists are merged in order; a null list is skipped and a repeated word is kept only
		// once.
		assertEquals(Arrays.asList("a", "b", "c"), SocialWords.uniqueWords(Arrays.asList("a", "b"), null, Arrays.asList("b", "c")));
	}
}
