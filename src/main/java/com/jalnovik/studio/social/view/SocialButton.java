/*
 * Gives each social navigation button a fixed integer, read through getIntValue.
 */
package com.jalnovik.studio.social.view;

public enum SocialButton
{
	FEED(0),
	SEARCH(1),
	CREATE(2),
	REACTIONS(3),
	ACCOUNT(4),
	OVERLAYS(5);

	private int mValue;

	SocialButton(int value)
	{
		mValue = value;
	}

	public int getIntValue()
	{
		return mValue;
	}
}
