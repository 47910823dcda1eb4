/*
 * Declares two parameterless flip operations, one per axis, returning nothing.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IFlippable
{
	public void flipHorizontally();

	public void flipVertically();
}
