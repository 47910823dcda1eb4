package com.jalnovik.studio.helpers.async;

import com.jalnovik.studio.helpers.Callbacks;

/**
 * One unit of work in an ExecutionList. run must call the callback exactly once when done.
 */
public abstract class ExecutionItem {
	private Object tag;

	public abstract void run(Callbacks.IStudioCallbackAsyncEvent callback);

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
}
