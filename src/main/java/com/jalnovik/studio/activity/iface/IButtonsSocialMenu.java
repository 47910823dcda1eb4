package com.jalnovik.studio.activity.iface;

/**
 * Social menu handlers, one for each menu entry.
 */
public interface IButtonsSocialMenu {

	public void onSocialButtonClickFeed();

	public void onSocialButtonClickSearch();

	public void onSocialButtonClickCreate();

	public void onSocialButtonClickReactions();

	public void onSocialButtonClickAccount();

	public void onSocialButtonClickOverlays();
}
