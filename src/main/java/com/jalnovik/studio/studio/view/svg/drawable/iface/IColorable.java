/*
 * Declares an int color and a separate float alpha with accessors.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IColorable
{
	public int getColor();

	public void setColor(int color);

	public float getAlpha();

	public void setAlpha(float alpha);
}
