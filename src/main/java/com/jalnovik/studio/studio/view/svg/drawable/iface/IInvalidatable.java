/*
 * Declares an invalidation listener registry with boolean add and remove; listeners receive the
 * ILayer through onInvalidate.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface IInvalidatable
{
	public boolean addInvalidatableListener(IInvalidatableListener listener);

	public boolean removeInvalidatableListener(IInvalidatableListener listener);

	public void notifyInvalidatables();

	public static interface IInvalidatableListener
	{

		public void onInvalidate(ILayer layer);
	}
}
