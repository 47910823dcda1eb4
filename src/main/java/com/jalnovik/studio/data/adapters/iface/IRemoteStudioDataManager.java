package com.jalnovik.studio.data.adapters.iface;

import android.content.Context;

public interface IRemoteStudioDataManager {
    /**
     * Builds the remote data adapter from an application Context.
     */
    IRemoteStudioDataAdapter getRemoteStudioDataAdapter(Context applicationContext);
}
