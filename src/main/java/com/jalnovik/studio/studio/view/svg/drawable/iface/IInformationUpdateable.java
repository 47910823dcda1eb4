/*
 * Declares a registry of information-update listeners; add and remove return a boolean, and each
 * listener callback receives the ILayer.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IInformationUpdateable
{
	public boolean addInformationUpdateListener(IInformationUpdateListener listener);

	public boolean removeInformationUpdateListener(IInformationUpdateListener listener);

	public void notifyInformationUpdated();

	public static interface IInformationUpdateListener
	{
		public void onInformationUpdated(ILayer layer);
	}
}
