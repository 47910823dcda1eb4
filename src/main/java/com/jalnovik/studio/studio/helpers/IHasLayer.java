package com.jalnovik.studio.studio.helpers;

import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

/**
 * Interface used to indicate that an object has an {@linkplain ILayer}.
 * Used in Studio-based views
 */
public interface IHasLayer {

   /**
    * Lets Studio views reach the layer an object is bound to.
    */
   ILayer getLayer();
}
