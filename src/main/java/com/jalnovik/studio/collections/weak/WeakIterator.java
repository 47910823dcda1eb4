package com.jalnovik.studio.collections.weak;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Yields only referents that are still alive. Cleared references are removed from the backing list
 * as the iterator passes them.
 */
public class WeakIterator<T>
  implements Iterator<T>
{
  private Iterator<WeakReference<T>> iterator;
  private T next;
  // True while the underlying iterator has already been moved past the value returned last
  private boolean advanced;
  
  public WeakIterator (List<WeakReference<T>> items)
  {
    iterator = items.iterator ();
  }
  
  // Skips over and removes references whose targets have been collected
  private void advance ()
  {
    next = null;
    // Stops at the first live referent, so next stays null only once the list is exhausted.
    while (iterator.hasNext () && next == null)
    {
      WeakReference<T> ref = iterator.next ();
      next = ref.get ();
      // A reference made from a null item also reads as null, so it is dropped like a collected
      // one.
      if (next == null)
      {
        iterator.remove ();
      }
    }
    advanced = true;
  }
  
  @Override
  public boolean hasNext ()
  {
    if (!advanced)
    {
      advance ();
    }
    return next != null;
  }
  
  @Override
  public T next ()
  {
    if (!advanced)
    {
      advance ();
    }
    T value = next;
    // Clearing the flag makes the following hasNext or next look ahead again instead of returning
    // the same value twice.
    advanced = false;
    return value;
  }

  @Override
  public void remove ()
  {
    iterator.remove ();
  }
}
