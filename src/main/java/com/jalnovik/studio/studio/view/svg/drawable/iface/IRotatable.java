/*
 * Declares a float rotation with get, set and add accessors.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IRotatable
{
	public float getRotation();

	public void setRotation(float rotation);

	public void addRotation(float rotation);
}
