/*
 * Declares float scale accessors plus setPreScale, publishScale and undoPublishScale, each taking
 * a float scale.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IScalable
{
	public float getScale();

	public void setScale(float scale);

	public void addScale(float scale);

	public void setPreScale(float scale);

	public void publishScale(float scale);

	public void undoPublishScale(float scale);
}
