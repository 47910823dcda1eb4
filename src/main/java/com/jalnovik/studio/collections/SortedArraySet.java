package com.jalnovik.studio.collections;

import java.util.Collections;
import java.util.Comparator;

public abstract class SortedArraySet<T>
    extends ArraySet<T>
{
  private static final long serialVersionUID = 7399365137414681655L;
  
  @Override
  public boolean add (T object)
  {
    boolean result = super.add (object);
    
    Comparator<T> comparator = getComparator ();
    // The whole list is re-sorted after every insert so that index order always follows
    // getComparator. Each add costs a full sort.
    Collections.sort (this, comparator);
    
    return result;
  }
  
  @Override
  public void add (int index, T object)
  {
    // An element already in the set is not added again. The index only holds until the sort
    // below moves the element into comparator order.
    super.add (index, object);
    
    Comparator<T> comparator = getComparator ();
    Collections.sort (this, comparator);
  }
  
  /**
   * Called on every insert. A null result makes Collections.sort use natural ordering, which needs
   * Comparable elements.
   */
  public abstract Comparator<T> getComparator ();
}
