package com.jalnovik.studio.activity.iface;

import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;

/**
 * Handler for a tapped project.
 */
public interface IButtonsProject {

	public void clickProject(StudioProjectDataItem project);
}
