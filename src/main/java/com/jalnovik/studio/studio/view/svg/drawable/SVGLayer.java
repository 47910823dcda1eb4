/*
 * Draws a StudioSVG as a layer in one of three modes chosen by the SVG's flags: live vector
 * drawing through an SVGView, a rasterized bitmap, or a crop mask. In the crop mask the artwork's
 * shape is cut out of a colored bitmap and everything outside a square is painted. updateDrawable
 * rebuilds the rendering whenever the SVG or color changes, and drawAtomically then draws
 * whichever form it produced. Artwork is laid out in an 800-unit space scaled by overlay size /
 * 320 and device width / 800. Layers restored from JSON instead reuse a stored matrix rescaled by
 * device width / 320. encodeJSON writes a reference to the SVG, and decodeSVGByJSON resolves it
 * asynchronously before calling setStudioSVG.
 */
package com.jalnovik.studio.studio.view.svg.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.util.Log;

import com.applantation.android.svg.SVG;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.helpers.svg.StudioSVGTree;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ISVGLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SVGLayer extends AtomicLayer implements ISVGLayer
{
    private static final String TAG = "SVGLayer";

    //region Properties

    protected static final int SVG_WIDTH = 800;
    /**
     * The shared identity matrix draws the cropped bitmap with no transform beyond the canvas's
     * own.
     */
    private static final Matrix IDENTITY = new Matrix();

    //region path transform
    private Matrix jsonMatrix;
    //endregion

    //endregion

    //region SVG Rasterization

    private static final Bitmap.Config RASTERIZE_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * The output bitmap matches the picture's size; Bitmap.createBitmap throws if either side is
     * zero.
     */
    private static Bitmap rasterize(Picture picture, Bitmap.Config config)
    {
        final int width = picture.getWidth();
        final int height = picture.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(out);
        canvas.drawPicture(picture);

        return out;
    }

    private static Bitmap crop(Picture picture, int color, Bitmap.Config config)
    {
        final int width = picture.getWidth();
        final int height = picture.getHeight();

        // The temporary raster is copied into a fresh bitmap so the color pass below works on the
        // copy, and the raster is recycled afterwards.
        Bitmap rast = rasterize(picture, config);

        Bitmap out = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(rast, 0, 0, null);

        // With SRC_OUT the color is kept only where the drawn SVG is transparent and cleared where
        // it is opaque, so the shape becomes a hole in a solid-colored bitmap.
        final PorterDuff.Mode mode = PorterDuff.Mode.SRC_OUT;
        canvas.drawColor(color, mode);

        rast.recycle();

        return out;
    }

    //endregion

    //region getter/setters
    private StudioSVG studioSVG;
    /**
     * rastPaint is static and shared by every SVGLayer, so drawAtomically sets its alpha before
     * each use.
     */
    private static final Paint rastPaint = new Paint();
    private Paint cropPaint;
    private Path cropPath;
    private Bitmap rasterization;
    private SVGView svgView;
    private boolean rasterize;
    private boolean cropped;

    public StudioSVG getStudioSVG()
    {
        return studioSVG;
    }

    public void setStudioSVG(StudioSVG studioSVG)
    {
        // The fit transform is applied only on the first change from no SVG to an SVG, so swapping
        // artwork keeps the user's placement.
        boolean doOriginalTransform = this.studioSVG == null && studioSVG != null;

        this.studioSVG = studioSVG;

        if (doOriginalTransform) setOriginalTransform();

        // bit 2: cropped, bit 1: rasterized
        int flags = studioSVG.getFlags();
        // The argument must be non-null because its flags are read here. Flags 3 sets both bits,
        // and cropped then wins in updateDrawable and drawAtomically; flags 1 gives a plain raster
        // and 0 gives live vector drawing.
        cropped = (flags & 2) == 2;
        rasterize = (flags & 1) == 1;

        if (cropped) {
            // cropPaint exists only in cropped mode, which is the only mode where drawAtomically
            // uses it.
            cropPaint = new Paint();
            cropPaint.setStyle(Paint.Style.FILL);
        }
        else {
            cropPaint = null;
        }

        updateDrawable();

        notifyDimensionChange();
        notifyInformationUpdated();
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        super.setColor(color);
        // The SVG picture is built with the color baked in, so a color change must rebuild the
        // drawable.
        updateDrawable();
        notifyInvalidatables();
    }

    //endregion

    //region Constructor

    public SVGLayer(Context context, String name)
    {
        super();

        setName(name);
        svgView = new SVGView(context);
        // This initial 0.5 gives getCanvasAlpha 127 until updateDrawable sets the layer's own
        // alpha.
        svgView.setAlpha(0.5f);
    }

    public SVGLayer(Context context, String name, StudioSVG studioSVG)
    {
        this(context, name);
        if (studioSVG != null) setStudioSVG(studioSVG);
    }

    //endregion

    //region Matrix handling

    @Override protected void onMatrixUpdate()
    {
        // The pivot is the center of the pre-scaled 800-unit artwork, so preScale 0.5 gives 200.
        float pxy = preScale * SVG_WIDTH * 0.5f;

        float sx = (flippedHorizontally) ? -scale : scale;
        float sy = (flippedVertically) ? -scale : scale;

        if (jsonMatrix != null)
        {
            // Copying keeps the post-operations below from changing the stored JSON matrix, which
            // each update starts from again.
            matrix = new Matrix(jsonMatrix);
        }
        else
        {
            matrix.reset();
        }

        matrix.postScale(sx, sy, pxy, pxy);
        matrix.postRotate(rc, pxy, pxy);
        matrix.postTranslate(dx, dy);

        notifyInvalidatables();
    }

    protected void setOriginalTransform()
    {
        // Layers restored from JSON keep their stored placement instead of being refit.
        if (studioSVG != null && !isLoadedFromJson())
        {
            StudioSVGSet set = studioSVG.getStudioSVGSet();

            if (set != null)
            {
                float preScale = calculatePreScale(set);
                float trueSize = preScale * SVG_WIDTH;

                setPreScale(preScale);

                // For a device width of 1080 and overlay size 160, preScale is 0.5 * 1.35 = 0.675
                // and trueSize is 540, so both offsets are 270, centering the artwork.
                float dxy = (getDeviceWidth() - trueSize) * 0.5f;
                setTranslation(dxy, dxy);
            }
        }
    }

    private float calculatePreScale(StudioSVGSet set)
    {
        float overlaySize = set.getOverlaySize();
        float deviceWidth = getDeviceWidth();

        // For example, overlay size 320 on a 1080-wide device gives 1 * 1.35 = 1.35, so the
        // 800-unit artwork spans exactly 1080.
        return (overlaySize / 320f) * (deviceWidth / SVG_WIDTH);
    }

    @Override protected void setTransformFromJSON(Matrix jsonMatrix, float rc, float sxy, float dx, float dy)
    {
        float deviceScale = (float) getDeviceWidth() / 320f; //the scale that can be applied to the app's current device

        // The passed matrix is modified in place. A 1080-wide device multiplies it by 3.375 before
        // it is stored as the base for onMatrixUpdate.
        jsonMatrix.postScale(deviceScale, deviceScale);

        this.jsonMatrix = jsonMatrix;
        onMatrixUpdate();
    }

    //endregion

    //region Update drawable

    private void updateDrawable()
    {
        StudioSVG studioSVG = getStudioSVG();

        // With no SVG, every rendering form is cleared so that drawAtomically draws nothing stale.
        if (studioSVG == null) {
            rasterization = null;
            cropPath = null;
            svgView.setSVG(null);
        }
        else {
            int color = getColor();
            SVG svg = studioSVG.createSVG(color);

            if (svg == null) {
                // When no SVG can be created, the previous rendering is left in place.
                Log.e(TAG, "Could not get the SVG.");
            }
            else {
                Picture picture = svg.getPicture();

                if (!cropped) {
                    if (!rasterize) {
                        rasterization = null;
                        cropPath = null;
                        // setSVG builds the picture with the view's previous color, and the
                        // setColor call below rebuilds it only if the color differs.
                        svgView.setSVG(studioSVG);

                        final float alpha = getAlpha();
                        svgView.setAlpha(alpha);
                        svgView.setColor(color);
                    }
                    else {
                        rasterization = rasterize(picture, RASTERIZE_CONFIG);
                        cropPath = null;
                        svgView.setSVG(null);
                    }
                }
                else {
                    rasterization = crop(picture, color, RASTERIZE_CONFIG);

                    // ---- calculate true size
                    float size = getTrueSize();

                    cropPath = new Path();
                    cropPath.moveTo(0, 0);
                    cropPath.lineTo(size, 0);
                    cropPath.lineTo(size, size);
                    cropPath.lineTo(0, size);
                    cropPath.close();
                    // INVERSE_EVEN_ODD makes drawPath fill everything outside the size x size
                    // square, so the color covers the area around the crop.
                    cropPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

                    cropPaint.setColor(color);
                    final float alpha = getAlpha();
                    svgView.setAlpha(alpha);
                    svgView.setSVG(null);
                }
            }
        }
    }

    private float getTrueSize()
    {
        // s is the intrinsic width, overlay size * device width / 320.
        float s = getIntrinsicWidth();

        float scale;
        if (isLoadedFromJson()) {
            float overlaySize = getOverlaySize();
            float deviceScale = getDeviceWidth() / 320f;
            float overlayScale = overlaySize / SVG_WIDTH;

            scale = overlayScale * deviceScale;
        }
        else {
            scale = preScale;
        }

        return s / scale;
    }

    //endregion

    //region Draw atomically

    @Override
    public void drawAtomically(Canvas canvas)
    {
        Paint paint = (cropped) ? cropPaint : rastPaint;

        // Shifting a negative int right extends the sign, so the & 0xFF is needed: 0x80FF0000
        // gives 0xFFFFFF80 after the shift and 0x80, or 128, after masking.
        final int alpha = (color & 0xff000000) >> 24 & 0xFF;
        paint.setAlpha(alpha);

        StudioSVG studioSVG = getStudioSVG();

        if (studioSVG != null)
        {
            if (!cropped && !rasterize)
            {
                svgView.draw(canvas);
            }
            else if (rasterization != null)
            {
                if (cropped)
                {
                    // The cropped bitmap is drawn with no paint, so only the surrounding path uses
                    // the color's alpha.
                    canvas.drawBitmap(rasterization, IDENTITY, null);
                    canvas.drawPath(cropPath, cropPaint);
                }
                else
                {
                    canvas.drawBitmap(rasterization, new Matrix(), paint);
                }
            }
        }
    }

    public float getIntrinsicWidth()
    {
        float overlaySize = getOverlaySize();
        float scale = (float) getDeviceWidth() / 320f; //the scale that can be applied to the app's current device
        // For overlay size 160 on a 1080-wide device this gives 160 * 3.375 = 540; the height is
        // the same, so the layer is square.
        return overlaySize * scale;
    }

    public float getOverlaySize()
    {
        if (studioSVG != null)
        {
            StudioSVGSet set = studioSVG.getStudioSVGSet();

            if (set != null)
            {
                return set.getOverlaySize();
            }
        }

        return 0.0f;
    }

    public float getIntrinsicHeight()
    {
        return getIntrinsicWidth();
    }

    //endregion

    public boolean isRasterized()
    {
        return rasterize;
    }


    public String getPackName()
    {
        StudioSVG studioSvg = getStudioSVG();

        if (studioSvg != null)
        {
            StudioSVGSet set = studioSvg.getStudioSVGSet();

            if (set != null)
            {
                return set.getName();
            }
        }

        return null;
    }

    @Override public JSONObject encodeJSON(Context context)
        throws JSONException
    {
        final StudioSVG studioSvg = getStudioSVG();

        // Without an SVG this returns null instead of an object.
        JSONObject json = (studioSVG == null) ? null : new JSONObject();

        if (json != null)
        {
            JSONObject superJson = super.encodeJSON(context);

            // 1. get the size if exists
            String svgFileName = "";
            // 320 is the size written when the SVG has no set.
            int size = 320;

            if (studioSvg != null)
            {
                svgFileName = studioSvg.getSVGFileName();
                StudioSVGSet set = studioSvg.getStudioSVGSet();

                if (set != null)
                {
                    size = set.getOverlaySize();
                }
            }

            // 2. Put the data in
            json.put("super", superJson);
            json.put("size", size);
            // The class name records whether the layer is a crop so it can be restored in that
            // mode.
            json.put("class", cropped ? "CropLayer" : "OverlayLayer");
            json.put("svgName", svgFileName);
        }

        return json;
    }

    @Override public void decodeJSON(Context context, JSONObject json)
        throws JSONException
    {
        MWSLog.v(TAG, "decodeJSON");
        JSONObject superJson = json.getJSONObject("super");
        // Only the superclass state is restored here; the SVG itself is loaded through
        // decodeSVGByJSON.
        super.decodeJSON(context, superJson);
    }

    public void decodeSVGByJSON(final Context context, final JSONObject json, IRemoteStudioDataAdapter remoteData,
        final Callbacks.IStudioCallbackResultEvent<StudioSVG> callback)
        throws JSONException
    {
        MWSLog.v(TAG, "decodeSVGByJSON");
        final SVGLayer _this = this;

        JSONObject superJson = json.getJSONObject("super");

        String svgFileName = json.getString("svgName");
        // The pack name is read from the nested "super" object, while svgName is at the top level.
        String packName = superJson.getString("pack");

        // Only these two pack names are looked up as crop packs.
        boolean isCropPack = "Crops".equals(packName) || "Fancy Crops".equals(packName);

        StudioSVGTree.getSVGBySVGFileName(context, packName, svgFileName, isCropPack, remoteData,
                                          new Callbacks.IStudioCallbackResultEvent<StudioSVG>()
                                          {
                                              @Override
                                              public void resultReceived(StudioSVG result, Exception error)
                                              {
                                                  // The result is applied only on success, but the
                                                  // caller's callback always receives both the result
                                                  // and the error.
                                                  if (error == null && result != null)
                                                  {
                                                      _this.setStudioSVG(result);
                                                  }

                                                  MWSLog.v(TAG, "decodeSVGByJSON:result:" + result);
                                                  callback.resultReceived(result, error);
                                              }
                                          });
    }

    public boolean isDownloaded()
    {
        return studioSVG != null && studioSVG.isDownloaded();
    }

    public ILayer clone(Context context)
    {
        String name = getName();
        StudioSVG studioSVG = getStudioSVG();
        // The clone gets the same StudioSVG instance, and the constructor already rebuilds its
        // drawable.
        SVGLayer clone = new SVGLayer(context, name, studioSVG);

        cloneProperties(clone);

        // The matrix is copied so the two layers never share a mutable base transform.
        clone.jsonMatrix = (jsonMatrix == null) ? null : new Matrix(jsonMatrix);

        return clone;
    }

    protected int getCanvasAlpha()
    {
        // svgView holds the alpha that updateDrawable last copied from getAlpha, stored on a 0–255
        // scale.
        return (svgView == null) ?
               super.getCanvasAlpha() :
               svgView.getAlpha255();
    }

    public void publishScale(float scale)
    {
        // This scales about the origin on top of the current matrix. undoPublishScale reverses it
        // for the same non-zero scale, and the next onMatrixUpdate replaces both.
        matrix.postScale(scale, scale);
    }

    public void undoPublishScale(float scale)
    {
        matrix.postScale(1f / scale, 1f / scale);
    }
}
