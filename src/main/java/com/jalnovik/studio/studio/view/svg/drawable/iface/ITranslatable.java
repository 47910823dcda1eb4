/*
 * Declares translation as an x, y float pair, set or added.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface ITranslatable
{
	public void setTranslation(float x, float y);

	public void addTranslation(float x, float y);
}
