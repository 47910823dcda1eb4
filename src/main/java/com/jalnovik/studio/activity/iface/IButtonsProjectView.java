/*
 * Callbacks that a project card sends its taps to. Every handler gets the card, the tapped view
 * and the feed item that the card shows, so one implementation can serve many cards at once. Only
 * the previous and remixes handlers also get a remix type, so one method covers each kind of remix
 * navigation.
 */
package com.jalnovik.studio.activity.iface;

import android.view.View;

import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.social.view.ProjectView;

/**
 * Project view button handlers; each receives the project view, the clicked View and the feed item.
 */
public interface IButtonsProjectView {

	public void clickUser(ProjectView view, View sender, StudioFeedDataItem feedItem);

	public void clickMoreOptions(ProjectView view, View sender, StudioFeedDataItem feedItem);

	public void clickPrevious(ProjectView view, View sender, StudioFeedDataItem feedItem, IRemoteStudioDataAdapter.RemixType remixType);

	public void clickRemixes(ProjectView view, View sender, StudioFeedDataItem feedItem, IRemoteStudioDataAdapter.RemixType remixType);

	public void clickRemix(ProjectView view, View sender, StudioFeedDataItem feedItem);

	public void clickNotes(ProjectView view, View sender, StudioFeedDataItem feedItem);

	public void clickLikes(ProjectView view, View sender, StudioFeedDataItem feedItem);

	public void clickLike(ProjectView view, View sender, StudioFeedDataItem feedItem);
}
