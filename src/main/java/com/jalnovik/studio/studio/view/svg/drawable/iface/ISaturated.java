/*
 * Declares a float saturation with get, set and add accessors.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface ISaturated
{
	public float getSaturation();

	public void setSaturation(float saturation);

	public void addSaturation(float saturation);
}
