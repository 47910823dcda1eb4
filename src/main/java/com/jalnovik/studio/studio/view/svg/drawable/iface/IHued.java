/*
 * Declares a float hue with get, set and add accessors.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IHued
{
	public float getHue();

	public void setHue(float hue);

	public void addHue(float hue);
}
