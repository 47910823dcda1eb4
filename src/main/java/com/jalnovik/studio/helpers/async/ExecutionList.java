/*
 * Holds a batch of execution items, starts every one, and removes each item when its completion
 * callback fires. On completion it tells an optional listener which item finished, its error if
 * any, and whether the list is now empty. The item list is wrapped as synchronized, and the loop
 * in execute and the removal step both lock on that wrapper.
 */
package com.jalnovik.studio.helpers.async;

import com.jalnovik.studio.helpers.Callbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExecutionList<T extends ExecutionItem>
{
	protected List<T> items = new ArrayList();
    private IExecutionListListener<T> listener;

    public ExecutionList()
	{
		// Single add and remove calls lock on the wrapper itself, which is the same object the
		// synchronized blocks below use.
		items = Collections.synchronizedList(items);
	}

    public ExecutionList(IExecutionListListener<T> listener)
    {
        this();
        setExecutionListListener(listener);
    }

    public void setExecutionListListener(IExecutionListListener<T> listener) {
        this.listener = listener;
    }

    protected IExecutionListListener<T> getExecutionListListener() {
        return listener;
    }

    public void add(T item)
	{
		items.add(item);
	}

	public void add(Object tag, T item)
	{
		item.setTag(tag);
		items.add(item);
	}

	public void execute()
	{
		synchronized (items)
		{
			for (final T item : items)
			{
				startItem(item);
			}
		}
	}
	
	public int size()
	{
		return items.size();
	}

	protected void startItem(final T item)
	{
		item.run(new Callbacks.IStudioCallbackAsyncEvent()
		{
			@Override
			public void eventOccurred(Exception error)
			{
				onItemComplete(item, error);
			}
		});
	}

	protected void onItemComplete(T item, Exception error)
	{
		boolean isLast;
		// Removal and the emptiness check happen under one lock, so among completions that race,
		// only the one removing the final item sees isLast true.
		synchronized (items)
		{
			items.remove(item);
			isLast = items.size() == 0;
		}
		
		IExecutionListListener<T> listener = getExecutionListListener();
		if (listener != null) {
			listener.onComplete(this, item, error, isLast);
		}
	}

	public interface IExecutionListListener<T>
	{
		void onComplete(ExecutionList<?> list, T item, Exception ex, boolean isLast);
	}
}
