package com.jalnovik.studio.helpers;

/**
 * Callback shapes for asynchronous work.
 */
public class Callbacks {

    //////////////////////////////////
    /// Result

    public interface IStudioCallbackResultEvent<T>
    {
        /**
         * The result and the error arrive in the same call.
         */
        public void resultReceived(T result, Exception error);
    }

    ///////////////////////////////////
    /// Event

    /**
     * For asynchronous methods with no result type, use the Event interface.
     */
    public interface IStudioCallbackAsyncEvent
    {
        public void eventOccurred(Exception error);
    }

    /**
     * For asynchronous methods that may or may not return, use the MaybeEvent interface.
     */
    public interface IStudioCallbackAsyncMaybeEvent
    {
        /**
         * eventDidntOccur signals the case where the work ended without the event happening.
         */
        public void eventOccurred(Exception error);
        public void eventDidntOccur();
    }
}
