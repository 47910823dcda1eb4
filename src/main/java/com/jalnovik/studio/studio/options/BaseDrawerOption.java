package com.jalnovik.studio.studio.options;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.studio.view.drawer.anim.ShowHideAnimator;

/**
 * Display a list of options as a series of horizontal drawers sitting atop ...
 * well, something else.
 * @param <T>
 *     A type of view that can be animated when shown or hidden.
 */
public abstract class BaseDrawerOption<T extends View> extends BaseOption {

   private T[] drawers;
   private ShowHideAnimator<T> drawerAnimator;

   public BaseDrawerOption(Context context) {
      super(context);
   }

   public BaseDrawerOption(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BaseDrawerOption(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   /**
    * Drawers are built after the base start, so subclasses' createDrawers can look up their child
    * views by id.
    */
   @Override public void start(Context context) {
      super.start(context);
      drawers = createDrawers();
   }

   /**
    * @return
    *    An array of all drawers supported by this drawer-style option.
    */
   public T[] getDrawers() {
      return drawers;
   }

   /**
    * Created on first use from the drawers array, so start must have run before any drawer is
    * opened or closed. After that the animator keeps using that same array.
    */
   public ShowHideAnimator<T> getDrawerAnimator() {
      if (drawerAnimator == null) {
         T[] views = getDrawers();
         drawerAnimator = new ShowHideAnimator<>(views);
      }
      return drawerAnimator;
   }

   /**
    * Open a single drawer (animated)
    * @param drawerId
    *    The id of the drawer to open.
    */
   public void openDrawer(int drawerId) {
      ShowHideAnimator<T> animator = getDrawerAnimator();
      animator.open(drawerId);
   }

   public void closeDrawer() {
      ShowHideAnimator<T> animator = getDrawerAnimator();
      animator.close();
   }

   /**
    * Done during start. Is responsible for constructing and wiring up the drawers.
    * @return
    *    All of the drawers. Once created, they cannot be added to.
    */
   public abstract T[] createDrawers();
}
