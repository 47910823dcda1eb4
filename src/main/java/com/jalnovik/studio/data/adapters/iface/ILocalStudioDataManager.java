/*
 * Builds the local data adapter from an application Context.
 */
package com.jalnovik.studio.data.adapters.iface;

import android.content.Context;

public interface ILocalStudioDataManager {
    ILocalStudioDataAdapter getLocalStudioDataAdapter(Context applicationContext);
}
