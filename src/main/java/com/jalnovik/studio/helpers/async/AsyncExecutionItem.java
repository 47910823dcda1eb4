/*
 * Runs an execution item's work off the caller's thread: each run call starts a new thread, which
 * passes the same callback to the subclass's runOnNewThread.
 */
package com.jalnovik.studio.helpers.async;

import com.jalnovik.studio.helpers.Callbacks;

public abstract class AsyncExecutionItem extends ExecutionItem {
    @Override
    public void run(final Callbacks.IStudioCallbackAsyncEvent callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnNewThread(callback);
            }
        }).start();
    }

    public abstract void runOnNewThread(Callbacks.IStudioCallbackAsyncEvent callback);
}
