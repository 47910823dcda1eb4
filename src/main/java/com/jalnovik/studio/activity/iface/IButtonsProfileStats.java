package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Profile statistics button handlers; each receives the clicked View.
 */
public interface IButtonsProfileStats {

	public void clickDesigns(View view);

	public void clickFollowers(View view);

	public void clickFollowing(View view);
}
