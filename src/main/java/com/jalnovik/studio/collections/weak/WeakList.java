/*
 * Holds items only through weak references. add wraps each item in a WeakReference and stores it
 * in the subclass's getItems list. Iteration runs through WeakIterator, which unwraps live targets
 * and deletes cleared references as it passes them, so remove and clean also prune collected
 * entries.
 */
package com.jalnovik.studio.collections.weak;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public abstract class WeakList<T> implements Iterable<T>
{
  
  public Iterator<T> iterator ()
  {
    List<WeakReference<T>> items = getItems ();
    WeakIterator<T> iterator = new WeakIterator<T> (items);
    return iterator;
  }
  
  public boolean add (T item)
  {
    List<WeakReference<T>> items = getItems ();
    // A null item gives a reference whose get is null, so the next iteration discards it as if
    // collected.
    WeakReference<T> ref = new WeakReference<T> (item);
    boolean status = items.add (ref);
    return status;
  }
  
  public boolean remove (T instance)
  {
    Iterator<T> iterator = iterator ();
    while (iterator.hasNext ())
    {
      T value = iterator.next ();
      if (value.equals (instance))
      {
        iterator.remove ();
        return true;
      }
    }
    
    return false;
  }
  
  // Iterating drops references whose targets have been collected
  public void clean ()
  {
    Iterator<T> iterator = iterator ();
    while (iterator.hasNext ())
    {
      iterator.next ();
    }
  }
  
  public abstract List<WeakReference<T>> getItems ();
  
}
