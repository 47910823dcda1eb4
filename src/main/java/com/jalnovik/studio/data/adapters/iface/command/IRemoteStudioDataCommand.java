/*
 * Gives command classes the polling delay, in milliseconds, used while waiting for another
 * in-flight request.
 */
package com.jalnovik.studio.data.adapters.iface.command;

import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;

public interface IRemoteStudioDataCommand extends IRemoteParseStudioDataConstants {
    public final static long ASYNC_RESULT_WAIT_TIME_MILLIS = 50L;
}
