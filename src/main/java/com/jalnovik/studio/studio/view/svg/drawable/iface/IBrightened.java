/*
 * Declares a float brightness with get, set and add accessors.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IBrightened
{
	public float getBrightness();

	public void setBrightness(float brightness);

	public void addBrightness(float brightness);
}
