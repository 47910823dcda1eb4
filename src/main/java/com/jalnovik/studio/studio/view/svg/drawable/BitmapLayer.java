/*
 * Shows a bitmap as a layer whose colors can be adjusted by brightness, contrast, saturation and
 * hue, plus an optional BaseStudioFilter. Setting a bitmap computes a fit transform, a pre-scale
 * and a translation, that fills the device-width square with the bitmap's shorter side and centers
 * the longer one. Every color setter clamps its value and then rebuilds two color filters: a color
 * matrix, and an overlay tint that exists only when the meta filter supports colors.
 * drawAtomically applies these filters, and onMatrixUpdate builds the drawing matrix around the
 * bitmap's center.
 */
package com.jalnovik.studio.studio.view.svg.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.jalnovik.studio.helpers.filter.BaseStudioFilter;
import com.jalnovik.studio.studio.view.svg.drawable.helpers.ColorFilterGenerator;
import com.jalnovik.studio.studio.view.svg.drawable.iface.IBitmapLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import org.json.JSONException;
import org.json.JSONObject;

public class BitmapLayer extends AtomicLayer implements IBitmapLayer {

    //region persistent
    private float saturation = 1.0f;
    /**
     * Each default equals its *_NORMAL constant, so a new layer passes offsets of zero to
     * ColorFilterGenerator.adjustColor.
     */
    private float contrast = 0.25f;
    private float brightness = 0.0f;
    private float hue = 0.0f;
    //endregion

    //region Transient

    private Paint paint = new Paint();
    /**
     * metaFilter is optional. filterMatrix is rebuilt on every color change, and filterAdd stays
     * null unless metaFilter reports that it supports colors.
     */
    private BaseStudioFilter metaFilter;
    private ColorFilter filterMatrix;
    private ColorFilter filterAdd;

    /**
     * The setters clamp each adjustment into its [MIN, MAX] range, and the NORMAL value is the
     * neutral point subtracted before building the matrix.
     */
    public static final float SATURATION_MIN = 0.0f;
    public static final float SATURATION_NORMAL = 1.0f;
    public static final float SATURATION_MAX = 2.0f;

    public static final float HUE_MIN = -1.0f;
    public static final float HUE_NORMAL = 0.0f;
    public static final float HUE_MAX = 1.0f;

    public static final float CONTRAST_MIN = 0.2f;
    public static final float CONTRAST_NORMAL = 0.25f;
    public static final float CONTRAST_MAX = 1.00f;

    public static final float BRIGHTNESS_MIN = -1.00f;
    public static final float BRIGHTNESS_NORMAL = 0.0f;
    public static final float BRIGHTNESS_MAX = 1.00f;
    //endregion

    //region Bitmap
    private Bitmap bitmap;

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    /**
     * A null bitmap is stored, but the previous transform is kept because setOriginalTransform
     * skips null.
     */
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        setOriginalTransform();
        notifyInvalidatables();
    }

    // Scales the bitmap so its shorter side fills the canvas and centers the longer side
    private void setOriginalTransform()
    {
        // For example, a 200x100 bitmap on a 400 canvas takes the w > h branch: s = 400 / 100 = 4,
        // the scaled width is 800, and the horizontal offset is (400 - 800) * 0.5 = -200, which
        // centers the overflow.
        if (bitmap != null)
        {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // The device width is used as the size of a square canvas for both axes.
            float canvasSize = getDeviceWidth();
            if (w > h)
            {
                // A zero side would divide by zero, so degenerate bitmaps leave the transform
                // unchanged.
                if (h != 0)
                {
                    float s = canvasSize / h;
                    dx = (canvasSize - (w * s)) * 0.5f;
                    dy = 0.0f;
                    setTranslation(dx, dy);
                    setPreScale(s);
                }
            }
            else
            {
                if (w != 0)
                {
                    float s = canvasSize / w;
                    dy = (canvasSize - (h * s)) * 0.5f;
                    dx = 0.0f;
                    setTranslation(dx, dy);
                    setPreScale(s);
                }
            }
        }
    }
    //endregion

    //region Metafilter
    public void setFilter(BaseStudioFilter filter)
    {
        metaFilter = filter;

        // The meta filter's matrix and color take effect only through this rebuild, so replacing
        // the filter without calling it would leave stale filters.
        onColorMatrixUpdate();
    }

    public float getJsonContrastFactor()
    {
        return 4.0f;
    }

    public BaseStudioFilter getMetaFilter()
    {
        return metaFilter;
    }

    //endregion

    //region SetC'tors
    public BitmapLayer()
    {
        // Field initializers have already run, so paint exists here, and because metaFilter is
        // still null only the base adjustment matrix is built.
        onColorMatrixUpdate();
        metaFilter = null;
    }

    public BitmapLayer(String name)
    {
        this();
        setName(name);
    }

    public BitmapLayer(String name, Bitmap bitmap)
    {
        this(name);
        setBitmap(bitmap);
    }

    public BitmapLayer(String name, Resources resources, int resid)
    {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded, and that
        // null goes through setBitmap, which skips the transform.
        this(name, BitmapFactory.decodeResource(resources, resid));
    }
    //endregion

    //region Matrix
    @Override protected void onMatrixUpdate()
    {
        // The pivot is the bitmap center after the pre-scale, so a 200x100 bitmap with preScale 4
        // pivots at (400, 200).
        float px = getIntrinsicWidth() * 0.5f;
        float py = getIntrinsicHeight() * 0.5f;

        float pivotX = px * preScale;
        float pivotY = py * preScale;

        float sx = (flippedHorizontally) ? -scale : scale;
        float sy = (flippedVertically) ? -scale : scale;

        // The order matters: reset, then pre-scale to fit, then scale or flip and rotate about the
        // center, then translate last so the offset is not scaled or rotated.
        matrix.reset();
        matrix.preScale(preScale, preScale);
        matrix.postScale(sx, sy, pivotX, pivotY);
        matrix.postRotate(rc, pivotX, pivotY);
        matrix.postTranslate(dx, dy);

        notifyInvalidatables();
    }

    @Override
    protected void setTransformFromJSON(Matrix jsonMatrix, float rc, float sxy, float dx, float dy)
    {
    }

    /**
     * This scales about the origin on top of the current matrix, and undoPublishScale reverses it
     * only for the same non-zero scale; the next onMatrixUpdate resets both.
     */
    public void publishScale(float scale)
    {
        matrix.postScale(scale, scale);
    }

    public void undoPublishScale(float scale)
    {
        matrix.postScale(1.0f / scale, 1.0f / scale);
    }
    //endregion

    //region Brightness, Contrast, Hue, Saturation

    ///////////////////////////////////////////////////////
    // Persistent methods

    public float getSaturation()
    {
        return saturation;
    }

    public void setSaturation(float saturation)
    {
        // For example, setSaturation(3) stores 2.0 and setSaturation(-1) stores 0.0.
        this.saturation = Math.max(SATURATION_MIN, Math.min(SATURATION_MAX, saturation));
        onColorMatrixUpdate();
    }

    public void addSaturation(float saturation)
    {
        // The delta is added to the stored value and then clamped, so repeated adds stop at the
        // bound.
        setSaturation(this.saturation + saturation);
    }

    public float getContrast()
    {
        return contrast;
    }

    public void setContrast(float contrast)
    {
        this.contrast = Math.max(CONTRAST_MIN, Math.min(CONTRAST_MAX, contrast));
        onColorMatrixUpdate();
    }

    public void addContrast(float contrast)
    {
        setContrast(this.contrast + contrast);
    }

    public float getBrightness()
    {
        return brightness;
    }

    public void setBrightness(float brightness)
    {
        this.brightness = Math.max(BRIGHTNESS_MIN, Math.min(BRIGHTNESS_MAX, brightness));
        onColorMatrixUpdate();
    }

    public void addBrightness(float brightness)
    {
        setBrightness(this.brightness + brightness);
    }

    public float getHue()
    {
        return hue;
    }

    public void setHue(float hue)
    {
        this.hue = Math.max(HUE_MIN, Math.min(HUE_MAX, hue));
        onColorMatrixUpdate();
    }

    public void addHue(float hue)
    {
        setHue(this.hue + hue);
    }

    // Persistent methods
    ///////////////////////////////////////////////////////

    public static final float percentageToRange(int percentage, float min, float max)
    {
        // For example, 50 percent of [-1, 1] gives -1 + 2 * 0.5 = 0.
        final float b = percentage * 0.01f;
        return min + (max - min) * b;
    }

    public static final int rangeToPercentage(float value, float min, float max)
    {
        // This inverts percentageToRange, truncating toward zero; 0 in [-1, 1] gives 0.5, which
        // maps to 50. min and max must differ.
        final float d = (value - min) / (max - min);
        return (int) (d * 100.0f);

    }

    private void onColorMatrixUpdate()
    {
        // Offsets from neutral are scaled to integers: brightness 0.5 gives 50, saturation 2.0
        // gives 100, hue 1.0 gives 180, and the default contrast 0.25 gives 0.
        float regularBrightness = brightness - BRIGHTNESS_NORMAL;
        float regularSaturation = saturation - SATURATION_NORMAL;
        float regularHue = hue - HUE_NORMAL;
        float regularContrast = contrast - CONTRAST_NORMAL;

        ColorMatrix baseFilter = ColorFilterGenerator.adjustColor(
                (int) (regularBrightness * 100),
                (int) (regularContrast * 100),
                (int) (regularSaturation * 100),
                (int) (regularHue * 180)
        );

        if (metaFilter != null)
        {
            ColorMatrix metaMatrix = metaFilter.getColorMatrix();

            if (metaMatrix != null)
            {
                // postConcat makes the meta filter's matrix act on colors after the base
                // brightness/contrast/saturation/hue adjustment.
                baseFilter.postConcat(metaMatrix);
            }

            if (metaFilter.supportsColors())
            {
                // The filter color is blended with OVERLAY mode and later drawn as a second,
                // partly transparent pass.
                filterAdd = new PorterDuffColorFilter(metaFilter.getColor(), PorterDuff.Mode.OVERLAY);
            }
            else
            {
                filterAdd = null;
            }
        }
        else
        {
            filterAdd = null;
        }

        filterMatrix = new ColorMatrixColorFilter(baseFilter);

        notifyInvalidatables();
    }

    @Override
    public void drawAtomically(Canvas canvas)
    {
        Bitmap bitmap = getBitmap();

        if (bitmap != null)
        {
            // paint is shared by both passes, so its color filter must be reset to the matrix
            // filter on every draw.
            paint.setColorFilter(filterMatrix);
            canvas.drawBitmap(bitmap, 0, 0, paint);

            if (filterAdd != null)
            {
                // An offscreen layer at alpha 64 of 255, about 25%, limited to the bitmap bounds,
                // makes the overlay pass a faint tint over the first drawing when restore
                // composites it.
                canvas.saveLayerAlpha(0,0, bitmap.getWidth(), bitmap.getHeight(), 64, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
                paint.setColorFilter(filterAdd);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public float getIntrinsicWidth()
    {
        Bitmap bmp = getBitmap();
        // With no bitmap the size is 0, which makes the pivot in onMatrixUpdate the origin.
        return bmp != null ? bmp.getWidth() : 0.0f;
    }

    @Override
    public float getIntrinsicHeight()
    {
        Bitmap bmp = getBitmap();
        return bmp != null ? bmp.getHeight() : 0.0f;
    }

    @Override
    public boolean isRasterized()
    {
        return true;
    }

    @Override public JSONObject encodeJSON(Context context)
            throws JSONException
    {
        JSONObject json = new JSONObject();

        // Only the superclass state, nested under "super", is written; the color adjustments are
        // not included.
        JSONObject superJson = super.encodeJSON(context);
        json.put("super", superJson);

        return json;
    }

    @Override public void decodeJSON(Context context, JSONObject json)
            throws JSONException
    {

    }

    @Override
    public ILayer clone(Context context)
    {
        return null;
    }
    //endregion

}
