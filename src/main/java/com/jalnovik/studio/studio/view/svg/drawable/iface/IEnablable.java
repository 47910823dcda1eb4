/*
 * Declares a boolean enabled flag with a getter and setter.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IEnablable
{
	public boolean isEnabled();

	public void setEnabled(boolean enabled);
}
