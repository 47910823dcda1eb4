/*
 * Holds the one layer that an option view edits. Subclasses read it through getLayer, and the edit
 * options override setLayer to check the layer's type and refresh their controls.
 */
package com.jalnovik.studio.studio.options;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;
import com.jalnovik.studio.view.impl.BetterLinearLayout;

/**
 * Base for option views. Currently can only edit a single layer.
 */
public abstract class BaseOption extends BetterLinearLayout {

   /**
    * Null until setLayer is called. The edit subclasses reject null, so after one of their
    * setLayer calls succeeds this is non-null.
    */
   protected ILayer layer;


   public BaseOption(Context context) {
      super(context);
   }

   public BaseOption(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BaseOption(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public ILayer getLayer() {
      return layer;
   }

   public void setLayer(ILayer layer) {
      this.layer = layer;
   }

}
