package com.jalnovik.studio.studio.view.svg.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;

import com.jalnovik.studio.studio.view.svg.drawable.iface.IInformationUpdateable.IInformationUpdateListener;
import com.jalnovik.studio.studio.view.svg.drawable.iface.IInvalidatable.IInvalidatableListener;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Layer is an atomic unit that can be transformed and drawn.
 */
public abstract class AtomicLayer implements ILayer {
    
    /** Alpha and color masks for ARGB_8888 */
    public static final int ALPHA_MASK = 0xFF000000, COLOR_MASK = 0x00FFFFFF;
    
    /**
     * Indices of where to find the components within the matrix.
     */
    public final static int
        MAT_A = 0,
        MAT_B = 3,
        MAT_C = 1,
        MAT_D = 4,
        MAT_TX = 2,
        MAT_TY = 5,
        MAT_IDENT = 8;
    
    /** The iPhone reference width used for encoded transforms. */
    protected static final float IPHONE_WIDTH = 320;

    /**
     * Shared by every layer. Until setDeviceWidth is called, the encode factor is 320 / 320 = 1.
     */
    private static float sGlobalWidth = IPHONE_WIDTH;
    
    
    /** The actual matrix this Layer uses for transforms */
    protected Matrix matrix;
    
    /** The list of invalidatable listeners concerning this Layer. */
    private InvalidatableListenerSet invalidatableListeners;
    
    /** The list of listeners that need to be updated when information changes. */
    private InformationUpdateListenerSet informationListeners;

    /** Whether this Layer is loaded from the json file. */
    private boolean isLoadedFromJson;
    
    /** The name of this Layer */
    private String name;

    protected boolean enabled, flippedVertically, flippedHorizontally, performanceMode;
    
    protected float 
        preScale,
        scale,
        dx,
        dy,
        rc;
    
    /** The identity matrix */
    protected final static Matrix IDENTITY = new Matrix();
    
    /** A color this Layer is associated with */
    protected int color;

    /** Whether this Layer is marked as downloaded. */
    private boolean downloaded;

    /** Whether to draw debug text on top of the layer */
    private boolean drawDebug = false;

    /** Debug objects */
    private Paint debugTextFillPaint, debugTextOutlinePaint, debugBoxPaint;
    private Matrix debugMatrix;
    

    /**
     * From then on this changes the transform written by every layer's encodeJSON and debug text.
     */
    public static void setDeviceWidth(float width) {
        sGlobalWidth = width;
    }

    public static float getDeviceWidth() {
        return sGlobalWidth;
    }

    /**
     * Constructs a Layer with default transform and color values.
     */
    public AtomicLayer() {
        super();
        matrix = new Matrix();
        invalidatableListeners = new InvalidatableListenerSet();
        informationListeners = new InformationUpdateListenerSet();
        name = "";
        enabled = true;
        flippedVertically = flippedHorizontally = performanceMode = false;
        preScale = scale = 1f;
        dx = dy = rc = 0f;
        color = Color.WHITE;
        downloaded = false;
        drawDebug = false;
        setUpDebugging();
        // Runs the subclass implementation before the subclass constructor body has set its own
        // fields, so onMatrixUpdate must cope with them being unset.
        onMatrixUpdate();
    }
   
    /** 
     * Indicates that the dimensions have changed, so the matrix is recomputed.
     */
    public void notifyDimensionChange() {
        onMatrixUpdate();
    }
    
    /** Answers true if this Layer was loaded from a Json File. */
    public boolean isLoadedFromJson() {
        return isLoadedFromJson;
    }
    
    /** Answers the scale factor. */
    @Override
    public float getScale() {
        return this.scale;
    }
    
    /**
     * Adds to the scaling factor, bounded below by zero, and updates the matrix.
     * 
     * @param dsxy The derivative of the scaling factors.
     */
    @Override
    public void addScale(float dsxy) {
        // Example: a scale of 0.5 plus -0.8 gives 0, never a negative scale.
        float bounded = Math.max(0, getScale() + dsxy);
        setScale(bounded);
    }

    /**
     * Sets the scaling factor and updates the matrix.
     * 
     * @param sxy The scaling factors.
     */
    @Override
    public void setScale(float sxy) {
        this.scale = sxy;
        onMatrixUpdate();
    }

    @Override
    public void setPreScale(float scale) {
        this.preScale = scale;
        onMatrixUpdate();
    }
    
    @Override
    public void setTranslation(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
        onMatrixUpdate();
    }

    @Override
    public void addTranslation(float ddx, float ddy) {
        setTranslation(dx + ddx, dy + ddy);
    }

    @Override
    public float getRotation() {
        return rc;
    }
    
    /**
     * Sets the rotation, wrapped into [-180, 180) degrees, and updates the matrix.
     * 
     * @param rc
     *            The rotation in degrees.
     */
    @Override
    public void setRotation(float rc) {
        while (rc < -180) rc += 360;
        while (rc >= 180) rc -= 360;
        // Example: 190 becomes -170 and -200 becomes 160.
        this.rc = rc;
        onMatrixUpdate();
    }

    /**
     * Adds to the rotation and updates the matrix.
     * 
     * @param drc
     *            The derivative of the rotation factors.
     */
    @Override
    public void addRotation(float drc) {
        float rc = getRotation();
        setRotation(rc + drc);
        
    }

    @Override
    public boolean addInvalidatableListener(IInvalidatableListener listener) {
        return invalidatableListeners.add(listener);
    }

    @Override
    public boolean removeInvalidatableListener(IInvalidatableListener listener) {
        return invalidatableListeners.remove(listener);
    }

    /**
     * Notifies the invalidatable listeners.
     */
    @Override
    public void notifyInvalidatables() {
        // The list must not change while this loop runs. Adding or removing a listener from
        // onInvalidate throws ConcurrentModificationException.
        for (IInvalidatableListener listener : invalidatableListeners) {
            listener.onInvalidate(this);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    
    @Override
    public void setEnabled(boolean enabled) {
        // Listeners hear only real changes, so setting the same value notifies nothing.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyInvalidatables();
        }
    }

    @Override
    public void flipVertically() {
        this.flippedVertically = !this.flippedVertically;
        onMatrixUpdate();
    }

    @Override
    public void flipHorizontally() {
        this.flippedHorizontally = !this.flippedHorizontally;
        onMatrixUpdate();
    }
    
    /** 
     * Called whenever a transform property changes; subclasses update
     * their matrix here.
     */
    protected abstract void onMatrixUpdate();
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Matrix getLayerMatrix() {
        return matrix;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isEnabled()) {
            
            // Draw through an alpha layer unless the canvas alpha is full.
            int canvasAlpha = getCanvasAlpha();
            if (canvasAlpha != 255) {
                
                // create a new layer with the canvas alpha (flag 4: has-alpha layer)
                int saveCount = canvas.save();
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), 
                        canvas.getHeight(), canvasAlpha, 4);
                // setMatrix replaces the canvas matrix instead of concatenating with it, so the
                // layer matrix is the whole transform to canvas coordinates.
                canvas.setMatrix(matrix);
                drawAtomically(canvas);
                // Restoring to the level before our save pops both the save and the alpha layer,
                // compositing that layer at canvasAlpha.
                canvas.restoreToCount(saveCount);
            
            } else {
                
                // Just draw the Shape
                int saveCount = canvas.save();
                canvas.setMatrix(matrix);
                drawAtomically(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public boolean isDebugDrawingModeEnabled() {
        return drawDebug;
    }

    @Override
    public void drawDebug(Canvas canvas) {
        // Needs the paints and debugMatrix from setUpDebugging, which creates them only while
        // drawDebug is true.
        int h = canvas.getHeight();
        int w = canvas.getWidth();
        float textY = h * 0.02f;

        canvas.getMatrix(debugMatrix);
        String debugText = toString() + ": " + iphoneAffineTransformString(debugMatrix);
        canvas.drawText(debugText, 0, textY, debugTextFillPaint);
        // The outline is drawn after the fill so it sits on top of it.
        canvas.drawText(debugText, 0, textY, debugTextOutlinePaint);

        canvas.drawRect(0, 0, w, h, debugBoxPaint);
        // The first box marks the whole canvas and the second the layer's intrinsic size.
        canvas.drawRect(0, 0, this.getIntrinsicWidth(), getIntrinsicHeight(), debugBoxPaint);
    }

    /**
     * Draws the content to draw without alpha or matrix manipulation.
     * 
     * Subclasses must override this method and make the canvas do something
     * either with Text or Drawable content to draw.
     * 
     * @param canvas The Canvas to draw to.
     */
    public abstract void drawAtomically(Canvas canvas);

    /** Configures debugging properties. */
    private void setUpDebugging() {
        // Debug fill color.
        if(drawDebug) {
            debugTextFillPaint = new Paint();
            debugTextFillPaint.setColor(Color.WHITE);
            debugTextFillPaint.setStyle(Style.FILL_AND_STROKE);
            debugTextFillPaint.setTextSize(25);

            // Debug outline color.
            debugTextOutlinePaint = new Paint();
            debugTextOutlinePaint.setColor(Color.BLACK);
            debugTextOutlinePaint.setStyle(Paint.Style.STROKE);
            debugTextOutlinePaint.setTextSize(25);
            debugTextOutlinePaint.setStrokeJoin(Join.ROUND);
            debugTextOutlinePaint.setStrokeCap(Cap.ROUND);
            debugTextOutlinePaint.setStrokeWidth(1);

            // Debug box color.
            debugBoxPaint = new Paint();
            debugBoxPaint.setColor(Color.RED);
            debugBoxPaint.setStyle(Style.STROKE);
            debugBoxPaint.setStrokeWidth(1);

            debugMatrix = new Matrix();
        }
    }

    /** Answers the name and type of this Layer */
    @Override
    public String toString() {
        Class<? extends AtomicLayer> myClass = getClass();
        String className = myClass.getSimpleName();
        String name = getName();
        return name + "@" + className;
    }

    /**
     * Encodes the AtomicLayer into a JSONObject.
     * 
     * @param context
     *            the Context.
     * @return the encoded JSONObject.
     */
    @Override
    public JSONObject encodeJSON(Context context)
    throws JSONException {
        String packName = this.getPackName();
        // A layer with no pack is written with an empty string, never null.
        if (packName == null) packName = "";
        
        JSONObject json = new JSONObject();        
        json.put("name", getName());
        json.put("visible", isEnabled());
        // Written in the 320-wide reference units, not device pixels.
        json.put("transform", iphoneAffineTransformString(matrix));
        json.put("color", makeColorJSON(getColor()));
        json.put("alpha", getAlpha());
        json.put("rasterize", isRasterized());
        json.put("pack", packName);
        json.put("downloaded", isDownloaded());
        return json;
    }

    /**
     * Decodes the AtomicLayer from a JSONObject.
     * 
     * @param superJson
     *            the JSONObject used to decode.
     */
    @Override
    public void decodeJSON(Context context, JSONObject superJson)
    throws JSONException {
        // Set before any parsing, so it stays true even if a missing key throws JSONException part
        // way through.
        isLoadedFromJson = true;
        setName(superJson.getString("name"));
        setEnabled(superJson.getBoolean("visible"));
        decodeIphoneAffineTransform(superJson.getString("transform"));
        // The color bag's own alpha is ignored and the top-level "alpha" wins.
        int color = decodeColor(superJson.getJSONObject("color"), (float)superJson.getDouble("alpha"));
        setColorAbsolute(color);
    }
    
    /**
     * Decode our color from a JSONObject formatted in our
     * iPhone style.
     * 
     * @param colorBag The JSON with the color values.
     * @param alpha The alpha in the range [0, 1].
     * @return An Android ARGB_8888 Color.
     * 
     * @throws JSONException
     */
    private int decodeColor(
        JSONObject colorBag, float alpha)
    throws JSONException {
        float red = (float)colorBag.getDouble("red");
        float green = (float)colorBag.getDouble("green");
        float blue = (float)colorBag.getDouble("blue");
        int color = buildColor(red, green, blue, alpha);
        return color;
    }
    
    public int buildColor(float red, float green, float blue, float alpha) {
        // Components are clamped to [0, 1] and then truncated, so 1 gives 255 but 0.999 gives 254.
        return buildColor(
            (int)(Math.max(0, Math.min(1f, red)) * 255f),
            (int)(Math.max(0, Math.min(1f, green)) * 255f),
            (int)(Math.max(0, Math.min(1f, blue)) * 255f),
            (int)(Math.max(0, Math.min(1f, alpha)) * 255f));
    }
    
    public int buildColor(int red, int green, int blue, int alpha) {
        // Each component is masked to 8 bits rather than clamped, so 256 becomes 0 and -1 becomes
        // 255.
        int color = ((alpha & 0xFF) << 24) |
            ((red & 0xFF) << 16) |
            ((green & 0xFF) << 8) |
            (blue & 0xFF);
        return color;
    }
    
    /**
     * Parses an iPhone formatted affine transformation matrix.
     * 
     * @param xform The following matrix format: [a, b, c, d, dx, dy]
     */
    private void decodeIphoneAffineTransform(String xform) {            
        // Splitting on comma-space separates the six values. Any comma left inside a value is
        // taken as a decimal comma, so "1,5" parses as 1.5. Fewer than six values throws
        // ArrayIndexOutOfBoundsException, and a malformed number throws NumberFormatException.
        String[] parts = xform.replace("]", "").replace("[", "").split(", ");
        float a = Float.parseFloat(parts[0].replace(",", "."));
        float b = Float.parseFloat(parts[1].replace(",", "."));
        float c = Float.parseFloat(parts[2].replace(",", "."));
        float d = Float.parseFloat(parts[3].replace(",", "."));
        float dx = Float.parseFloat(parts[4].replace(",", "."));
        float dy = Float.parseFloat(parts[5].replace(",", "."));
        
        // Android matrix is transposed.
        float[] mat = new float[9];
        // Android's Matrix stores its values row by row, while the iPhone form lists a, b, c, d by
        // column, so b and c swap places: x' = a*x + c*y + tx and y' = b*x + d*y + ty. Index 8 is
        // the perspective term, kept at 1 for an affine transform.
        mat[MAT_A] = a;
        mat[MAT_B] = b;
        mat[MAT_C] = c;
        mat[MAT_D] = d;
        mat[MAT_TX] = dx;
        mat[MAT_TY] = dy;                
        mat[MAT_IDENT] = 1;
        
        // For a matrix made of a rotation and a uniform scale, atan2(b, a) gives the angle and
        // sqrt(a*a + c*c) gives the scale. Example: a = 0, b = 2, c = -2, d = 0 gives 90 degrees
        // and scale 2.
        double rc = 180 / Math.PI * Math.atan2(b, a);
        float sxy = (float)Math.sqrt((a * a + c * c));
        
        Matrix jsonMatrix = new Matrix();
        jsonMatrix.setValues(mat);
        setTransformFromJSON(jsonMatrix, (float) rc, sxy, dx, dy);
    }

    /**
     * Applies a transform decoded from JSON: the matrix itself together with the
     * rotation, scale and translation derived from it.
     */
    protected abstract void setTransformFromJSON(Matrix jsonMatrix, float rotationDegrees, float scale, float dx, float dy);
    
    /**
     * Encodes a Matrix into a iPhone friendly String representation.
     * 
     * @param mat The matrix to encode.
     * @return The matrix as an iPhone friendly String.
     */
    protected String iphoneAffineTransformString(Matrix mat) {        
        // Converts device pixels to the 320-wide reference. Example: on a 640-wide device the
        // factor is 0.5, so a translation of 200 is written as 100. A device width of zero makes
        // the factor infinite.
        float iPhoneScale = IPHONE_WIDTH / getDeviceWidth();
        
        // Scale to the iPhone 320 size and then pull out the
        // values.
        Matrix iPhoneMatrix = new Matrix(mat);
        // Post-scaling multiplies the translation as well as the scale and rotation terms.
        iPhoneMatrix.postScale(iPhoneScale, iPhoneScale);
        float[] values = new float[9];
        iPhoneMatrix.getValues(values);        
        
        // Android uses transposed matrices in reference to iPhone matrices.
        float a = values[0];
        float b = values[3];
        float c = values[1];
        float d = values[4];
        float tx = values[2];
        float ty = values[5];
        
        // Locale.US forces a period as the decimal mark, with six decimals per value, as in
        // "[1.000000, 0.000000, ...]".
        String s =  String.format(Locale.US, "[%f, %f, %f, %f, %f, %f]", a, b, c, d, tx, ty);                
        return s;
    }

    /**
     * Gets the color currently attributed to this Layer. 
     * 
     * @return The color of this Layer
     */
    @Override
    public int getColor() {
        return color;
    }

    /**
     * Sets the color for this Layer.
     * 
     * The alpha portion of the color is ignored. To set the alpha of the color within the 
     * color, setAlpha(float alpha) must be called.
     * 
     * @param color The new color for this Layer.
     */
    @Override
    public void setColor(int color) {
        // Only the RGB bits are taken and the alpha already stored is kept. Example: with
        // 0x80112233 stored, setColor(0xFFAABBCC) leaves 0x80AABBCC.
        int c = color & COLOR_MASK;
        int a = this.color & ALPHA_MASK;
        this.color = a | c;
    }

    /**
     * Gets the alpha portion of this Layer's color.
     * 
     * @return The alpha portion of this Layer.
     */
    @Override
    public float getAlpha() {
        int a = this.color & ALPHA_MASK;
        // The unsigned shift keeps the negative int from sign-extending. Example: an alpha byte of
        // 0x80 gives 128 / 255, about 0.502.
        int a8 = a >>> 24;
        float af = a8 / 255f;
        return af;
    }

    /**
     * Sets the alpha portion of the color.
     * The alpha is interpreted in a range of [0,1] where ~0 is invisible and ~1 is fully opaque.
     * 
     * If the alpha value is outside the range [0, 1], then the alpha will saturate to the nearest value
     * of the range as is defined as,
     * 
     * alpha = max(0, min(1, alpha))
     * 
     * @param nalpha The new alpha value to use for the color.
     */
    @Override
    public void setAlpha(float nalpha) {
        // Truncates after clamping, so 0.5 becomes 127 and only an input of 1 or more reaches 255.
        int aa = (int) (255 * Math.max(0, Math.min(1, nalpha)));
        int AA = aa << 24;
        int CCCCCC = this.color & COLOR_MASK;
        int color = AA | CCCCCC;
        setColorAbsolute(color);
    }
    
    /**
     * Sets the color to the exact Color value passed in rather than replacing only the
     * alpha value.
     * 
     * If the color is different, then the newly set color is applied through setColor.
     * 
     * @param color The color
     */
    protected void setColorAbsolute(int color) {
        // The full value, alpha included, is stored before setColor runs, so setColor reads the
        // new alpha back and keeps it while applying the RGB. An override of setColor therefore
        // sees every change. An equal color skips both steps.
        if (this.color != color) {
            this.color = color;
            setColor(color);
        }
    }
    
    /**
     * Answers the alpha the Layer is composited with when drawn; 255 draws
     * directly onto the canvas. Subclasses may override this method.
     */
    protected int getCanvasAlpha() {
        return 255;
    }
    
    /** Answers true if this object is a rasterized render */
    @Override
    public boolean isRasterized() {
        return false;
    }
    
    /** Answers the identifier of the pack this Layer belongs to, or null. */
    @Override
    public String getPackName() {
        return null;
    }
    
    /**
     * Answers if we are configured to be downloaded and cached.
     */
    @Override
    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Sets whether we are configured to be downloaded and cached.
     */
    @Override
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**     
     * Encodes the color in JSON that is like this:
     * "color": {
     *    "red": 0.741606116294861,
     *    "green": 0.2812623679637909,
     *    "blue": 0.2940414547920227,
     *    "alpha": 1
     *  }    
     * 
     * @param color The Color value for this Layer.
     * @return The same color in a JSON object.
     */
    public static JSONObject makeColorJSON(int color)
    throws JSONException {            
        JSONObject json = new JSONObject();
        float red = ((color & 0xFF0000) >>> 16) / 255f;
        float green = ((color & 0xFF00) >>> 8) / 255f;
        float blue = (color & 0xFF) / 255f;            
        // Alpha is always written as 1 here. The layer's real alpha goes in the separate top-level
        // "alpha" key of encodeJSON, which is the one decodeJSON reads.
        json.put("alpha", 1);
        json.put("red", red);
        json.put("green", green);
        json.put("blue", blue);                        
        return json;
    }

    /** Builds a color from JSON, preferring the alpha found in alphaBag. */
    public static int getColorJSON(JSONObject colorBag, JSONObject alphaBag)
    throws JSONException {
        double a;
        try {
            // Falls back to the color bag's alpha only when alphaBag has no usable "alpha". If
            // neither has one, the JSONException propagates.
            a = alphaBag.getDouble("alpha");
        } catch (JSONException e) {
            a = colorBag.getDouble("alpha");
        }
        // Each channel is clamped to [0, 255] before the shift, so 1.2 gives 255 and -0.1 gives 0.
        int alpha = (int)Math.max(0, Math.min(255, 255 * a)) << 24;
        int red = (int)Math.max(0, Math.min(255, 255 * colorBag.getDouble("red"))) << 16;
        int green = (int)Math.max(0, Math.min(255, 255 * colorBag.getDouble("green"))) << 8;
        int blue = (int)Math.max(0, Math.min(255, 255 * colorBag.getDouble("blue")));                        
        return alpha | red | green | blue;
    }

    /**
     * Adds a listener for information updates unless it is already subscribed.
     */
    @Override
    public boolean addInformationUpdateListener(IInformationUpdateListener listener) {
        return informationListeners.add(listener);
    }

    /**
     * Removes a listener that was subscribed to get information updated notifications.
     * 
     */
    @Override
    public boolean removeInformationUpdateListener(IInformationUpdateListener listener) {
        return informationListeners.remove(listener);
    }

    /**
     * Notifies the information listeners.
     */
    @Override
    public void notifyInformationUpdated() {
        // The same rule holds here: listeners must not subscribe or unsubscribe from
        // onInformationUpdated.
        for (IInformationUpdateListener listener : informationListeners) {
            listener.onInformationUpdated(this);
        }
    }
    
    /**
     * Clones the Layer properties onto the target Clone, the
     * actual clone must be done by the subclass as this method
     * does not know how to create an instance of itself.
     * 
     * @param clone The target Clone which will be modified.
     */
    protected void cloneProperties(AtomicLayer clone) {
        clone.matrix = new Matrix(this.matrix);
        // The flip flags are assigned before the setters below, so each onMatrixUpdate those
        // setters trigger already sees them.
        clone.flippedHorizontally = flippedHorizontally;
        clone.flippedVertically = flippedVertically;
        // May notify the clone's invalidatable listeners if the value differs.
        clone.setEnabled(isEnabled());
        // setColor copies only the RGB, so the clone keeps the alpha it already had.
        clone.setColor(getColor());
        clone.setRotation(getRotation());
        clone.setTranslation(dx, dy);
        clone.setScale(getScale());
        clone.setPreScale(preScale);
        clone.setName(getName());
        clone.downloaded = this.downloaded;
        clone.isLoadedFromJson = this.isLoadedFromJson;

        // Recalculate our Debug properties
        clone.drawDebug = this.drawDebug;
        // When drawDebug is true, setUpDebugging builds fresh paints and a fresh debugMatrix,
        // replacing this copy.
        clone.debugMatrix = debugMatrix == null ? null : new Matrix(this.debugMatrix);
        clone.setUpDebugging();
    }
    
    /**
     * A set of listeners that can be used to receive notification that this
     * layers information has updated.
     */
    private class InformationUpdateListenerSet extends ArrayList<IInformationUpdateListener> {

        private static final long serialVersionUID = 3806214383472158615L;

        @Override
        public boolean add(IInformationUpdateListener object) {
            // Duplicates are found by identity, not equals. A repeat returns false and leaves the
            // list unchanged. Removal, inherited from ArrayList, matches by equals.
            for (IInformationUpdateListener listener : this)
                if (listener == object)
                    return false;
            return super.add(object);
        }
    }

    /**
     * A set of listeners that can be used to receive notification that this
     * layers shape has been invalidated.
     */
    private class InvalidatableListenerSet extends ArrayList<IInvalidatableListener> {

        private static final long serialVersionUID = 4468196633024209169L;

        @Override
        public boolean add(IInvalidatableListener object) {
            // Uses the same identity check as InformationUpdateListenerSet.add.
            for (IInvalidatableListener listener : this)
                if (listener == object)
                    return false;
            return super.add(object);
        }
    }

    @Override
    public void setPerformanceMode(boolean enabled) {
        this.performanceMode = enabled;
    }

    @Override
    public boolean isPerformanceMode() {
        return performanceMode;
    }
}
