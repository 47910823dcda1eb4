/*
 * Edits an SVG layer through three drawers: move and scale, rotate and flip, and colour and alpha.
 * An overlay button is only passed on to the registered listener. The base start builds the drawer
 * array through createDrawers, and then wireEvents binds each toolbar button to its drawer index.
 * setLayer must come after start, because it checks the layer type and then pushes the layer's
 * rotation, alpha and scale into drawers captured by createDrawers.
 */
package com.jalnovik.studio.studio.options;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;
import com.jalnovik.studio.studio.options.meta.BaseMetaOption;
import com.jalnovik.studio.studio.options.meta.ColorMetaOption;
import com.jalnovik.studio.studio.options.meta.MoveMetaOption;
import com.jalnovik.studio.studio.options.meta.RotateMetaOption;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

/**
 * Drawer-style option for editing an SVG layer.
 */
public class SVGEditOption extends BaseDrawerOption<BaseMetaOption>
   implements MoveMetaOption.IMoveMetaOptionListener, RotateMetaOption.IRotateMetaOptionListener, ColorMetaOption.IColorMetaOptionListener {

   /**
    * Each constant is a position in the createDrawers array and the id passed to openDrawer. The
    * overlay button has no drawer.
    */
   private static final int DRAWER_MOVE = 0;
   private static final int DRAWER_ROTATE = 1;
   private static final int DRAWER_COLOR = 2;

   /**
    * Assigned in createDrawers during start, so these are null until start has run.
    */
   private MoveMetaOption drawerMove;
   private RotateMetaOption drawerRotate;
   private ColorMetaOption drawerColor;

   public SVGEditOption(Context context) {
      super(context);
   }

   public SVGEditOption(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SVGEditOption(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override public void start(Context context) {
      super.start(context);
      wireEvents();
   }

   private void wireEvents() {
      wireDrawerButton(R.id.button_meta_move, DRAWER_MOVE);
      wireDrawerButton(R.id.button_meta_rotate, DRAWER_ROTATE);
      wireDrawerButton(R.id.button_meta_color, DRAWER_COLOR);

      // Reads the listener into a local and checks it, so overlay clicks made before a listener is
      // set are ignored.
      findButtonById(R.id.button_meta_overlay).setOnClickListener(new OnClickListener() {
         @Override public void onClick(View v) {
            ISVGEditOptionListener listener = SVGEditOption.this.listener;
            if (listener != null) {
               listener.clickOverlayChange(SVGEditOption.this);
            }
         }
      });
   }

   private void wireDrawerButton(int buttonId, final int drawerId) {
      findButtonById(buttonId).setOnClickListener(new OnClickListener() {
         @Override public void onClick(View v) {
            openDrawer(drawerId);
         }
      });
   }

   @Override public void setFonts(Context context) {

   }

   // Events //

   private ISVGEditOptionListener listener;

   public void setSVGEditOptionListener(ISVGEditOptionListener listener) {
      this.listener = listener;
   }

   @Override public int getLayoutId() {
      return R.layout.options_svg;
   }

   @Override
   public BaseMetaOption[] createDrawers() {
      BaseMetaOption[] out = new BaseMetaOption[4];

      // If an id is missing from options_svg, findViewById gives null and the listener calls below
      // throw a NullPointerException.
      MoveMetaOption move = (MoveMetaOption) findViewById(R.id.vg_meta_move);
      RotateMetaOption rotate = (RotateMetaOption) findViewById(R.id.vg_meta_rotate);
      ColorMetaOption color = (ColorMetaOption) findViewById(R.id.vg_meta_color);

      drawerMove = move;
      out[DRAWER_MOVE] = move;
      move.setMoveMetaOptionListener(this);
      drawerRotate = rotate;
      out[DRAWER_ROTATE] = rotate;
      rotate.setRotateMetaOptionListener(this);
      drawerColor = color;
      out[DRAWER_COLOR] = color;
      color.setColorMetaOptionListener(this);

      return out;
   }

   /*
    *
    * Meta View Events
    *
    */

   public void onShouldUpdateScale() {
      onScaleChanged();
   }

   /**
    * Copies the layer's scale onto the move drawer, and skips this while no layer is set.
    */
   private void onScaleChanged() {
      ILayer layer = getLayer();
      if (layer != null) {
         float scale = layer.getScale();
         drawerMove.setScale(scale);
      }
   }

   // MoveMetaOptionListener events //

   @Override public void clickMove(MoveMetaOption sender, MoveMetaOption.Direction direction) {
      // A layer must already be set, since getLayer's result is used directly. Each press shifts
      // the layer by a fixed 10 along one axis.
      ILayer layer = getLayer();
      switch (direction) {
         case DOWN:
            layer.addTranslation(0, 10);
            break;
         case LEFT:
            layer.addTranslation(-10, 0);
            break;
         case RIGHT:
            layer.addTranslation(10, 0);
            break;
         case UP:
            layer.addTranslation(0, -10);
            break;
      }
   }

   /**
    * DOWN shrinks the scale by 0.1 and any other direction grows it by 0.1. The move drawer is
    * then refreshed from the layer's resulting scale.
    */
   @Override public void clickScale(MoveMetaOption sender, MoveMetaOption.Direction direction) {
      ILayer layer = getLayer();
      switch (direction) {
         case DOWN:
            layer.addScale(-.1f);
            break;
         default:
            layer.addScale(0.1f);
      }
      onShouldUpdateScale();
   }

   @Override public void setScale(MoveMetaOption sender, float scale) {
      ILayer layer = getLayer();
      layer.setScale(scale);
   }

   @Override public void setLayer(ILayer layer) {
      // Rejects null and non-SVG layers, so the cast in getSVGLayer used by the colour handlers
      // cannot fail.
      if (layer == null || !(layer instanceof SVGLayer)) {
         throw new IllegalArgumentException("SVGEditOption requires SVGLayer");
      }
      super.setLayer(layer);
      updateRotation();
      // Alpha is read through ILayer and shown on the colour drawer. updateRotation and this both
      // need drawerRotate and drawerColor from createDrawers.
      float alpha = layer.getAlpha();
      updateAlpha(alpha);
      onShouldUpdateScale();
   }

   protected SVGLayer getSVGLayer() {
      return (SVGLayer) getLayer();
   }

   private void updateRotation() {
      ILayer layer = this.getLayer();
      int rotation = (int) layer.getRotation();
      drawerRotate.setDisplayRotation(rotation);
   }

   @Override public void clickFlipVertical(RotateMetaOption sender) {
      ILayer layer = getLayer();
      layer.flipVertically();
   }

   @Override public void clickFlipHorizontal(RotateMetaOption sender) {
      ILayer layer = getLayer();
      layer.flipHorizontally();
   }

   @Override public void clickRotateClockwise(RotateMetaOption sender) {
      ILayer layer = getLayer();
      // Each press adds 5, and the drawer shows the rotation read back from the layer, truncated
      // to an int.
      layer.addRotation(5);
      int rotation = (int) layer.getRotation();
      sender.setDisplayRotation(rotation);
   }

   @Override public void clickRotateCounterClockwise(RotateMetaOption sender) {
      ILayer layer = this.getLayer();
      layer.addRotation(-5);
      int rotation = (int) layer.getRotation();
      sender.setDisplayRotation(rotation);
   }

   /*
    *
    * Colorize Meta Listener Events
    *
    */

   @Override public void clickColor(ColorMetaOption sender, int color) {
      // After the colour changes, the alpha is read back from the layer and shown, so the drawer
      // matches whatever alpha the layer holds after setColor.
      SVGLayer layer = getSVGLayer();
      layer.setColor(color);
      float alpha = layer.getAlpha();
      updateAlpha(alpha);
   }

   /**
    * Stores the alpha from the colour drawer on the layer without refreshing the drawer's display.
    */
   @Override public void setAlpha(ColorMetaOption sender, float alpha) {
      SVGLayer layer = getSVGLayer();
      layer.setAlpha(alpha);
   }

   private void updateAlpha(float alpha) {
      drawerColor.setDisplayAlpha(alpha);
   }

   /**
    * Listener for the SVGEditOption.
    */
   public static interface ISVGEditOptionListener {

      public void clickOverlayChange(SVGEditOption sender);
   }
}
