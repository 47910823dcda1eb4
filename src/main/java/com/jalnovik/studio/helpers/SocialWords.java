package com.jalnovik.studio.helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * These are utility methods to work with Tags (or Hashtags) and Mentions, 
 * which are common operations for a social media app.
 */
public final class SocialWords {
	
	/**
	 * Compared with contains() against already-lowercased words, so entries must stay lowercase.
	 */
	private final static List<String> sTrivial = new ArrayList<String>();
	
	/** If a "tag" is shorter than this, it's not included */
	public static final int HASHTAG_MINSIZE = 3;
	
	static {
		sTrivial.add("about");
		sTrivial.add("after");
		sTrivial.add("all");
		sTrivial.add("also");
		sTrivial.add("and");
		sTrivial.add("any");
		sTrivial.add("back");
		sTrivial.add("because");
		sTrivial.add("but");
		sTrivial.add("can");
		sTrivial.add("come");
		sTrivial.add("could");
		sTrivial.add("day");
		sTrivial.add("even");
		sTrivial.add("first");
		sTrivial.add("for");
		sTrivial.add("from");
		sTrivial.add("get");
		sTrivial.add("give");
		sTrivial.add("good");
		sTrivial.add("have");
		sTrivial.add("her");
		sTrivial.add("him");
		sTrivial.add("his");
		sTrivial.add("how");
		sTrivial.add("into");
		sTrivial.add("its");
		sTrivial.add("just");
		sTrivial.add("know");
		sTrivial.add("like");
		sTrivial.add("look");
		sTrivial.add("make");
		sTrivial.add("most");
		sTrivial.add("new");
		sTrivial.add("not");
		sTrivial.add("now");
		sTrivial.add("one");
		sTrivial.add("only");
		sTrivial.add("other");
		sTrivial.add("our");
		sTrivial.add("out");
		sTrivial.add("over");
		sTrivial.add("people");
		sTrivial.add("say");
		sTrivial.add("see");
		sTrivial.add("she");
		sTrivial.add("some");
		sTrivial.add("take");
		sTrivial.add("than");
		sTrivial.add("that");
		sTrivial.add("the");
		sTrivial.add("their");
		sTrivial.add("them");
		sTrivial.add("then");
		sTrivial.add("there");
		sTrivial.add("these");
		sTrivial.add("they");
		sTrivial.add("think");
		sTrivial.add("this");
		sTrivial.add("time");
		sTrivial.add("two");
		sTrivial.add("use");
		sTrivial.add("want");
		sTrivial.add("way");
		sTrivial.add("well");
		sTrivial.add("what");
		sTrivial.add("when");
		sTrivial.add("which");
		sTrivial.add("who");
		sTrivial.add("will");
		sTrivial.add("with");
		sTrivial.add("would");
		sTrivial.add("year");
		sTrivial.add("you");
		sTrivial.add("your");
	}
	
	/**
	 * Check a tag against the minimum size and the trivial list
	 * 
	 * @param tag
	 * @return True if the tag is not trivial
	 */
	public static final boolean isSafeHashtag(String tag) {
		// Length is counted after the '#' is removed: "go" fails the minimum of 3, "the" is on the
		// trivial list, "cat" passes. A null tag throws.
		if (tag.length() >= HASHTAG_MINSIZE && !sTrivial.contains(tag)) {
			return true;
		}
		return false;
	}
	
	/**
	 * This makes a list of lowercased Hashtags, expressed as Strings (without
	 * the leading #), found in the given content.
	 * 
	 * @param content		This is used to find hashtags
	 * @param nullOnEmpty	If true, null is returned when no hashtags are found
	 * @return A List of safe hashtags found in the content
	 */
	public static final List<String> getHashtagsFromString(String content, boolean nullOnEmpty) {
		// Setup hashtag array
		List<String> results = new ArrayList<String>();
		
		// Find hashtags here
		Pattern p = Pattern.compile("#([^\\s]+)");
		// Matches '#' plus any run of non-whitespace, punctuation included: "#cat!" yields "cat!",
		// "##cat" yields "#cat", and "a#cat" also matches.
		Matcher m = p.matcher(content);

		while(m.find()) {
			// group(0) still holds the '#', hence substring(1); lowercasing first is what lets
			// "#The" fall to the stop-word check.
			String match = m.group(0);
			match = match.toLowerCase();
			match = match.substring(1); // trim the #
			if (isSafeHashtag(match)) {
				results.add(match);
			}
		}
		
		// With nullOnEmpty false an empty list is returned instead, never null.
		if (nullOnEmpty && results.size() <= 0) {
			return null;
		}
		return results;
	}
	
	/** 
	 * Return a new list of the given tags, lowercased, keeping only the safe
	 * ones in their original order.
	 * 
	 * @param tags 
	 * @return
	 */
	public static final List<String> getSafeTags(List<String> tags) {
		List<String> retainedTags = new ArrayList<String>();
		
		if (tags != null) {
			for (String s : tags) {
				// A null element throws here; the list returned is always new and non-null, and
				// empty for null input.
				s = s.toLowerCase();
				if (isSafeHashtag(s)) {
					retainedTags.add(s);
				}
			}
		}
		return retainedTags;
	}
	
	/**
	 * Grab all of the references to @mentions in a given String.
	 * @param content
	 * @return
	 */
	public static final List<String> getMentionsFromString(String content) {
		List<String> results = new ArrayList<String>();
		
		// Unlike hashtags, mentions get no length or stop-word filter and keep trailing
		// punctuation: "@Bob," yields "bob,". Duplicates are kept.
		Pattern p = Pattern.compile("@([^\\s]+)");
		Matcher m = p.matcher(content);
		
		while(m.find()) {
			String match = m.group(1);
			results.add(match.toLowerCase());
		}
		
		return results;
	}
	
	/**
	 * This takes an variadic array of string arrays and unions them into a single
	 * list. Only unique values are inserted.
	 * 
	 * @param listOfLists
	 * @return
	 */
	public static final List<String> uniqueWords(List<String>... listOfLists) {
		List<String> results = new ArrayList<String>();
		
		for (List<String> words : listOfLists) {
			if (words != null) {
				for (String word : words) {
					// Linear contains() makes this quadratic in total words; first-seen order is
					// kept, null lists are skipped, and matching is case-sensitive.
					if (!results.contains(word)) {
						results.add(word);
					}
				}
			}
		}
		return results;
	}
	
	/**
	 * This adds all of the tags and mentions found in the given words to the
	 * output lists.
	 * 
	 * @param source		The words to scan
	 * @param tagsOut		A list updated with all tags
	 * @param mentionsOut	A list updated with all mentions
	 */
	public static final void getTagsAndMentionsFromWords(List<String> source, List<String> tagsOut, List<String> mentionsOut) {
		// Appends to tagsOut and mentionsOut without clearing them or removing duplicates; a null
		// source or null element throws.
		for (String data : source) {
			// gather up all texts and their tags and mentions
			List<String> tags = getHashtagsFromString(data, true);
			if (tags != null) {
				for (String t: tags) {
					tagsOut.add(t);
				}
			}
			List<String> ments = getMentionsFromString(data);
			mentionsOut.addAll(ments);
		}
	}
}
