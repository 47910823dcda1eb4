package com.jalnovik.studio.view.iface;

import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;

/**
 * This interface defines a small set of functionality for building off of our StudioDataManager... and nothing more.
 */
public interface IStudioView extends IBetterLayout {

	/**
	 * Lazy way to get our remote data adapter
	 * @return {@link IRemoteStudioDataAdapter}
	 */
	IRemoteStudioDataAdapter getRemoteStudioDataAdapter();

	/**
	 * Lazy way to get our local data adapter
	 * @return {@link ILocalStudioDataAdapter}
	 */
	ILocalStudioDataAdapter getLocalStudioDataAdapter();
}
