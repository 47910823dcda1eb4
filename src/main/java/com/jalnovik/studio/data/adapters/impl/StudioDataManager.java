/*
 * Single access point that hands out data adapters: each request for the remote adapter builds a
 * new RemoteParseStudioDataAdapter, and the local adapter is reached through a freshly built
 * remote one.
 */
package com.jalnovik.studio.data.adapters.impl;

import android.content.Context;

import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataManager;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataManager;

public class StudioDataManager implements IRemoteStudioDataManager, ILocalStudioDataManager {
    protected static StudioDataManager sInstance;

    /**
     * Created lazily on first call and returned on every later call.
     */
    public final static StudioDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new StudioDataManager();
        }
        return sInstance;
    }

    @Override
    public IRemoteStudioDataAdapter getRemoteStudioDataAdapter(Context context) {
        return new RemoteParseStudioDataAdapter(context);
    }

    @Override
    public ILocalStudioDataAdapter getLocalStudioDataAdapter(Context context) {
        // Builds a new remote adapter on each call just to reach its local adapter.
        IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter(context);
        ILocalStudioDataAdapter localData = remoteData.getLocalStudioDataAdapter();
        return localData;
    }
}
