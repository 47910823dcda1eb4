/*
 * Declares float contrast get, set and add accessors and getJsonContrastFactor.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IContrasted
{
	public float getContrast();

	public void setContrast(float contrast);

	public void addContrast(float contrast);

	public float getJsonContrastFactor();
}
