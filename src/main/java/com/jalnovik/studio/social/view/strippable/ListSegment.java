/*
 * A read-only window over a shared list that is clipped at the list's current end.
 */
package com.jalnovik.studio.social.view.strippable;

import java.util.List;

/* Represents a segment of a list.
 */
public class ListSegment<T> {

	private List<T> data;
	private int start;
	private int size;

	public ListSegment(List<T> data, int start, int size)
	{
		this.data = data;
		this.start = start;
		this.size = size;
	}

	/**
	 * With 10 items, start 8 and size 4, end is min(10, 12) = 10, giving a size of 2.
	 */
	public int size() {
		int N = data.size();
		int end = Math.min(N, start + size);
		return end - start;
	}

	public T get(int index) {
		if (index >= size()) throw new IndexOutOfBoundsException();
		return data.get(start + index);
	}

}
