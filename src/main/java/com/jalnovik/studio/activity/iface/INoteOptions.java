package com.jalnovik.studio.activity.iface;

import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;

/**
 * Handler for a note's options button.
 */
public interface INoteOptions {

	public void onClickOptions(StudioActivityDataItem note);
}
