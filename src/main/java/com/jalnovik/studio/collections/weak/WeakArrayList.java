/*
 * Supplies WeakList with its storage, an ArrayList of WeakReference wrappers that starts empty,
 * with the given initial capacity, or as a copy of existing references. getItems returns that same
 * list, so WeakList's adds and prunes change it directly.
 */
package com.jalnovik.studio.collections.weak;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WeakArrayList<T>
    extends WeakList<T>
{
  private List<WeakReference<T>> items;
  
  public WeakArrayList ()
  {
    items = new ArrayList<WeakReference<T>> ();
  }
  
  public WeakArrayList (int size)
  {
    items = new ArrayList<WeakReference<T>> (size);
  }
  
  public WeakArrayList (Collection<? extends WeakReference<T>> collection)
  {
    items = new ArrayList<WeakReference<T>> (collection);
  }
  
  @Override
  public List<WeakReference<T>> getItems ()
  {
    return items;
  }
  
}
