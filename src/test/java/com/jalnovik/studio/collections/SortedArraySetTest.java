package com.jalnovik.studio.collections;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

/** The sorted set that orders reactions and likes keeps one copy of each element. */
public class SortedArraySetTest {

	@Test
	public void anElementIsKeptOnceInComparatorOrderWhereverItIsAdded() {
		SortedArraySet<String> set = new SortedArraySet<String>() {
			@Override
			public Comparator<String> getComparator() {
				return Comparator.reverseOrder();
			}
		};
		set.add("a");
		set.add("c");
		set.add(0, "b");
		set.add("a");
		set.add(0, "c");
		assertEquals(Arrays.asList("c", "b", "a"), set);
	}
}
