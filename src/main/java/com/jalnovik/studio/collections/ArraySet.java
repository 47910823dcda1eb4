/*
 * Extends ArrayList so that adding never stores a duplicate: each add calls contains, which
 * compares by equals, and skips an element already held. addAll sends every item through add, so
 * repeats inside the input are dropped too.
 */
package com.jalnovik.studio.collections;

import java.util.ArrayList;
import java.util.Collection;

public class ArraySet<T>
    extends ArrayList<T>
{
  private static final long serialVersionUID = -8819311385365217392L;
  
  @Override
  public boolean add (T object)
  {
    return contains (object) ? false : super.add (object);
  }
  
  @Override
  public void add (int index, T object)
  {
    if (!contains (object))
    {
      super.add (index, object);
    }
  }
  
  @Override
  public boolean addAll (Collection<? extends T> collection)
  {
    boolean result = false;
    
    for (T item : collection)
    {
      result |= add (item);
    }
    
    return result;
  }
}
