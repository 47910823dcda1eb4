/*
 * Edits a bitmap layer through five drawer panels: move and scale, rotate and flip, saturation,
 * contrast and brightness, and filter and colour. Each panel is found in the inflated layout by id
 * and set to call back into this view. The base start builds the drawer array with createDrawers,
 * and then wireEvents binds each toolbar button to a drawer index for openDrawer. setLayer must
 * come after start, because it pushes the layer's rotation, saturation, gamma and scale into
 * drawer fields that createDrawers assigns. Drawer callbacks write button steps and slider
 * percentages back into the layer, and the chosen filter is kept so that later colour picks can
 * change it.
 */
package com.jalnovik.studio.studio.options;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.filter.BaseStudioFilter;
import com.jalnovik.studio.studio.options.meta.BaseMetaOption;
import com.jalnovik.studio.studio.options.meta.FilterMetaOption;
import com.jalnovik.studio.studio.options.meta.GammaMetaOption;
import com.jalnovik.studio.studio.options.meta.MoveMetaOption;
import com.jalnovik.studio.studio.options.meta.RotateMetaOption;
import com.jalnovik.studio.studio.options.meta.SaturateMetaOption;
import com.jalnovik.studio.studio.view.svg.drawable.BitmapLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

/**
 * Drawer-style option for editing a photo (bitmap) layer.
 */
public class PhotoEditOption extends BaseDrawerOption<BaseMetaOption>
   implements MoveMetaOption.IMoveMetaOptionListener, RotateMetaOption.IRotateMetaOptionListener, SaturateMetaOption.ISaturateMetaOptionListener, GammaMetaOption.IGammaMetaOptionListener, FilterMetaOption.IFilterMetaOptionListener {

   /**
    * Drawer indices. Each is a position in the array built by createDrawers and also the id passed
    * to openDrawer, so changing one means changing both.
    */
   private static final int DRAWER_MOVE = 0;
   private static final int DRAWER_ROTATE = 1;
   private static final int DRAWER_SATURATE = 2;
   private static final int DRAWER_GAMMA = 3;
   private static final int DRAWER_COLORIZE = 4;
   /**
    * Set only by clickFilter. While it is null, clickColor does nothing.
    */
   private BaseStudioFilter activeFilter; //the filter for which the color can be changed.

   /**
    * Assigned in createDrawers during start and null before it, so the update methods and
    * onScaleChanged depend on start having run.
    */
   private MoveMetaOption drawerMove;
   private RotateMetaOption drawerRotate;
   private SaturateMetaOption drawerSaturation;
   private GammaMetaOption drawerGamma;

   public PhotoEditOption(Context context) {
      super(context);
   }

   public PhotoEditOption(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public PhotoEditOption(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override public void start(Context context) {
      super.start(context);
      wireEvents();
   }

   private void wireEvents() {
      
      wireDrawerButton(R.id.button_meta_move, DRAWER_MOVE);
      wireDrawerButton(R.id.button_meta_rotate, DRAWER_ROTATE);
      wireDrawerButton(R.id.button_meta_saturate, DRAWER_SATURATE);
      wireDrawerButton(R.id.button_meta_gamma, DRAWER_GAMMA);
      wireDrawerButton(R.id.button_meta_filter, DRAWER_COLORIZE);
   }

   private void wireDrawerButton(final int buttonId, final int drawerId) {
      findButtonById(buttonId).setOnClickListener(new OnClickListener() {
         @Override public void onClick(View v) {
            // Only the filter button hides the main option bar before its drawer opens.
            // getPhotoEditOptionLayout returns that same bar.
            if(buttonId == R.id.button_meta_filter) {
               LinearLayout linearLayout = (LinearLayout) findViewById(R.id.vg_photo_edit_option_bar);
               linearLayout.setVisibility(View.GONE);
            }
            openDrawer(drawerId);
         }
      });
   }
   
   public LinearLayout getPhotoEditOptionLayout() {
      return (LinearLayout) findViewById(R.id.vg_photo_edit_option_bar);
   }
   
   public FilterMetaOption getFilterMetaOptionView() {
      return (FilterMetaOption) findViewById(R.id.vg_meta_filter);
   }

   @Override public void setFonts(Context context) {

   }

   @Override public int getLayoutId() {
      return R.layout.options_edit_photo;
   }

   @Override
   public BaseMetaOption[] createDrawers() {
      // Five slots, one per DRAWER_ constant. If an id is missing from options_edit_photo,
      // findViewById gives null and the listener call below throws a NullPointerException.
      BaseMetaOption out[] = new BaseMetaOption[5];

      MoveMetaOption move = (MoveMetaOption) findViewById(R.id.vg_meta_move);
      RotateMetaOption rotate = (RotateMetaOption) findViewById(R.id.vg_meta_rotate);
      SaturateMetaOption saturate = (SaturateMetaOption) findViewById(R.id.vg_meta_saturate);
      GammaMetaOption gamma = (GammaMetaOption) findViewById(R.id.vg_meta_gamma);
      FilterMetaOption colorize = (FilterMetaOption) findViewById(R.id.vg_meta_filter);

      drawerMove = move;
      out[DRAWER_MOVE] = move;
      move.setMoveMetaOptionListener(this);
      drawerRotate = rotate;
      out[DRAWER_ROTATE] = rotate;
      rotate.setRotateMetaOptionListener(this);
      drawerSaturation = saturate;
      out[DRAWER_SATURATE] = saturate;
      saturate.setSaturateMetaOptionListener(this);
      drawerGamma = gamma;
      out[DRAWER_GAMMA] = gamma;
      gamma.setGammaMetaOptionListener(this);

      // The filter drawer is kept only in the array. getFilterMetaOptionView finds it again by id.
      out[DRAWER_COLORIZE] = colorize;
      colorize.setFilterMetaOptionListener(this);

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
    * DOWN shrinks the scale by 0.1 and every other direction grows it by 0.1. The move drawer then
    * shows the resulting scale read back from the layer.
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


   /**
    * Sets an absolute scale that comes from the drawer. Unlike clickScale, it does not refresh the
    * move drawer's display.
    */
   @Override public void setScale(MoveMetaOption sender, float scale) {
      ILayer layer = getLayer();
      layer.setScale(scale);
   }

   @Override public void setLayer(ILayer layer) {
      // Rejects null and non-bitmap layers, so the BitmapLayer casts in the saturation, gamma and
      // filter handlers cannot fail.
      if (layer == null || !(layer instanceof BitmapLayer)) {
         throw new IllegalArgumentException("PhotoEditOption requires BitmapLayer");
      }

      super.setLayer(layer);
      // The layer has to be stored first, because each update below reads it back through
      // getLayer.
      updateRotation();
      updateSaturation();
      updateContrastAndBrightness();

      onShouldUpdateScale();
   }
   
   /**
    * Told which filter was just picked, so its owner can change the header text.
    */
   public static interface IPhotoEditOptionListener {
      public void changeHeaderText(BaseStudioFilter filter);
   }
   
   /**
    * Set through setOptionEditPhotoListener. clickFilter calls it without a null check, so it must
    * be set before a filter is clicked.
    */
   private IPhotoEditOptionListener listener;
   
   public void setOptionEditPhotoListener(IPhotoEditOptionListener listener) {
      this.listener = listener;
   }

   /*
    *
    * Rotate Meta Option Listener Events
    *
    */

   private BitmapLayer getBitmapLayer() {
      return (BitmapLayer) getLayer();
   }

   private void updateRotation() {
      ILayer layer = getLayer();
      // The cast truncates toward zero for display, so 12.7 shows as 12 and -12.7 as -12.
      int rotation = (int) layer.getRotation();
      drawerRotate.setDisplayRotation(rotation);
   }

   private void updateSaturation() {
      BitmapLayer layer = getBitmapLayer();

      // Maps the layer's 0.0 to 2.0 saturation range to a slider percentage. onSaturationChanged
      // uses the same bounds in reverse.
      float f = BitmapLayer.rangeToPercentage(layer.getSaturation(), 0.0f, 2.0f);
      drawerSaturation.setDisplaySaturation(f);
   }

   private void updateContrastAndBrightness() {
      BitmapLayer layer = getBitmapLayer();

      // Contrast uses bounds 0.2 to 1.0 and brightness uses -1.0 to 1.0. These must match
      // onContrastChanged and onBrightnessChanged, or a slider would show a different value from
      // the one stored when the layer is set again.
      int p1 = BitmapLayer.rangeToPercentage(layer.getContrast(), 0.2f, 1.0f);
      int p2 = BitmapLayer.rangeToPercentage(layer.getBrightness(), -1.0f, 1.0f);
      drawerGamma.setDisplayContrastAndBrightness(p1, p2);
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
      // Each press adds 5, and the drawer shows the rotation read back from the layer, so any
      // wrapping done by the layer appears on screen.
      layer.addRotation(5);
      int rotation = (int) layer.getRotation();
      sender.setDisplayRotation(rotation);
   }

   @Override public void clickRotateCounterClockwise(RotateMetaOption sender) {
      ILayer layer = getLayer();
      layer.addRotation(-5);
      int rotation = (int) layer.getRotation();
      sender.setDisplayRotation(rotation);
   }

   /*
    *
    * SaturationMetaOptionListener Events
    *
    */

   @Override public void onSaturationChanged(SaturateMetaOption sender, int percentage) {
      BitmapLayer layer = getBitmapLayer();

      // Converts the slider percentage back into the 0.0 to 2.0 saturation range before storing it
      // on the layer.
      float f = BitmapLayer.percentageToRange(percentage, 0.0f, 2.0f);
      layer.setSaturation(f);
   }

   @Override public void onContrastChanged(GammaMetaOption sender, int percentage) {
      BitmapLayer layer = getBitmapLayer();

      // Uses the same 0.2 to 1.0 contrast bounds as updateContrastAndBrightness.
      float f = BitmapLayer.percentageToRange(percentage, 0.2f, 1.0f);
      layer.setContrast(f);
   }

   @Override public void onBrightnessChanged(GammaMetaOption sender, int percentage) {
      BitmapLayer layer = getBitmapLayer();

      float f = BitmapLayer.percentageToRange(percentage, -1.0f, 1.0f);
      layer.setBrightness(f);
   }

   @Override public void clickFilter(FilterMetaOption sender, BaseStudioFilter filter) {
      BitmapLayer layer = getBitmapLayer();
      // Keeps the filter so clickColor can recolour it later, applies it to the layer, and then
      // notifies the listener.
      activeFilter = filter;
      layer.setFilter(filter);
      listener.changeHeaderText(filter); //Callback so the header
      //can be updated according to the filter
   }

   @Override public void clickColor(FilterMetaOption sender, Integer color) {
      // A colour pick applies only when a filter has been chosen and that filter supports colours.
      // The filter is changed in place and then set on the layer again.
      if (activeFilter != null && activeFilter.supportsColors()) {
         activeFilter.setColor(color);
         BitmapLayer layer = getBitmapLayer();
         // %08x logs the colour as eight hex digits, with leading zeros kept.
         MWSLog.d("COLOR FILTER", String.format("Color Changed: %08x", color));
         layer.setFilter(activeFilter);
      }
   }
}
