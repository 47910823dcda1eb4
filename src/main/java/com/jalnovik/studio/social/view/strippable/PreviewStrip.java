/*
 * Cuts a list into consecutive fixed-size windows; each window is a view over the same list rather
 * than a copy.
 */
package com.jalnovik.studio.social.view.strippable;

import java.util.ArrayList;
import java.util.List;

public class PreviewStrip<T extends PreviewStripView.IThumbPreviewLoadable> extends ListSegment<T> {

	public static <T extends PreviewStripView.IThumbPreviewLoadable> List<PreviewStrip<T>> createStrips(List<T> data, int stripSize)
	{
		List<PreviewStrip<T>> strips = new ArrayList<PreviewStrip<T>>( data.size() / stripSize );
		
		// With 10 items and stripSize 4, the starts are 0, 4 and 8, giving three strips with 2
		// items in the last; the capacity 10/4 = 2 is only a sizing hint.
		for (int start = 0, N = data.size() ; start < N ; start += stripSize)
		{
			PreviewStrip<T> sub = new PreviewStrip<T>(data, start, stripSize);
			strips.add(sub);
		}
		
		return strips;
	}


	public PreviewStrip(List<T> data, int start, int size) {
		super(data, start, size);
	}

}
