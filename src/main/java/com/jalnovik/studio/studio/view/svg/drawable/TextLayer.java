/*
 * Lays out a string with a chosen font, kerning, line spacing and justification into a TextData,
 * then draws it either as colored glyphs or, when cropped, as a solid color filling everything
 * outside the glyph outlines. Each setter changes a hidden TextView's paint or gravity and calls
 * update(), which only marks the layout stale and notifies listeners; draw() rebuilds the layout
 * lazily under a lock before the superclass draws. The transform combines scale, flips, rotation
 * and translation around the text's center, optionally on top of a matrix decoded from JSON in a
 * 320-unit-wide canvas. encodeJSON and decodeJSON map the layer to and from a nested JSON record
 * with numeric alignment codes.
 */
package com.jalnovik.studio.studio.view.svg.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.StudioFont;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ITextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.text.TextData;
import com.jalnovik.studio.studio.view.svg.drawable.text.TextDataDrawer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TextLayer extends AtomicLayer implements ITextLayer
{
    public static final String kTextLayerDefaultText = "Text";

    private static final String TAG = "TextLayer";
    private static final int DEFAULT_COLOR = 0xffffffff;
    /**
     * Applied as a raw pixel size to the TextView, not scaled by display density.
     */
    private static final int kTextLayerDefaultPointSize = 60;
    /**
     * Line spacing and kerning setters clamp their input into these inclusive ranges.
     */
    private static final int kLineSpacingMin = 0;
    private static final int kLineSpacingMax = 100;
    private static final int kKerningMin = -10;
    private static final int kKerningMax = 50;



    /**
     * While null, draw() returns early and no initial transform is set.
     */
    private String text;
    private StudioFont innerFont;
    private int kerning;
    private int linespacing;

    private TextDataDrawer.Justification justification;
    private TextData textData;

    /**
     * Set by update() and cleared by draw() once the TextData has been rebuilt.
     */
    private boolean needsUpdate = false;
    /**
     * Matrix decoded from JSON, already scaled to device pixels; when present it is the base of
     * every transform rebuild.
     */
    private Matrix jsonMatrix;

    /**
     * Inverse-filled outline of the text, built only for cropped layers with a non-empty layout.
     */
    private Path cropTextPath;
    private boolean cropped;
    /**
     * Not added to any view hierarchy; it holds the paint, typeface, color and gravity used for
     * layout.
     */
    private TextView innerTextView;

    public TextLayer( Context context )
    {
        // Text is still null here, so the setters below only mark the layout stale and build no
        // TextData.
        innerTextView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        innerTextView.setLayoutParams(params);
        innerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, kTextLayerDefaultPointSize);
        Paint paint = innerTextView.getPaint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        setJustification(TextDataDrawer.Justification.CENTER);
        setColor(DEFAULT_COLOR);
        setLineSpacing(0);
        setKerning(0);
    }
    public TextLayer(Context context, String fontFriendlyName, String text, boolean cropped)
    {
        // The font is set before the text so that the first non-null setText, which measures the
        // text to center it, uses the chosen typeface; the crop flag only takes effect at the next
        // draw.
        this(context);
        setFontByFriendlyName(context, fontFriendlyName);
        setText(text);
        setCropped(cropped);
    }

    private void setCropped( boolean cropped )   { this.cropped = cropped; update(); }

    /**
     * Layout is deferred to draw(), so several setters in a row cost only one rebuild.
     */
    private void update()
    {
        needsUpdate = true;
        this.notifyInvalidatables();
    }


    @Override
    protected void onMatrixUpdate()
    {
        // A negative scale mirrors the text around its center on that axis.
        float sx = flippedHorizontally ? -scale : scale;
        float sy = flippedVertically ? -scale : scale;
        float cx = getIntrinsicWidth() * 0.5f;
        float cy = getIntrinsicHeight() * 0.5f;

        if (jsonMatrix != null)
        {
            // Use the center as the pivot point
            matrix = new Matrix(jsonMatrix);
            // The pre operations act in the text's own space before the JSON matrix, while the
            // translation is applied afterwards in screen space; working on a copy keeps
            // jsonMatrix unchanged across repeated rebuilds.
            matrix.preScale(sx, sy, cx, cy);
            matrix.preRotate(rc, cx, cy);
            matrix.postTranslate(dx, dy);
        }
        else
        {
            // Without a JSON matrix: scale, then rotate, both around the center, then translate.
            matrix.reset();
            matrix.postScale(sx, sy, cx, cy);
            matrix.postRotate(rc, cx, cy);
            matrix.postTranslate(dx, dy);
        }
        this.notifyInvalidatables();
    }

    protected void setOriginalTransform()
    {
        // Runs only for layers not loaded from JSON, where the decoded matrix already positions
        // the text.
        if (text != null && !isLoadedFromJson())
        {
            // The layout must exist before the intrinsic size below can be read.
            doUpdate();
            Matrix mat = getLayerMatrix();
            float[] values = new float[9];
            mat.getValues(values);
            float deviceWidth = getDeviceWidth();
            // Both coordinates use the device width, so the target is the center of a square of
            // that side; with width 1080 and text 400 by 100 the translation is (340, 490).
            float originalX = deviceWidth / 2f;
            float originalY = deviceWidth / 2f;

            float datx = originalX - getIntrinsicWidth()/2f;
            float daty = originalY - getIntrinsicHeight()/2f;

            setTranslation(datx, daty);
        }
    }

    @Override
    public void addScale(float dsxy)
    {
        // Incremental scale is amplified four times, so a step of 0.01 becomes 0.04.
        super.addScale(dsxy * 4f);
    }

    @Override
    public void publishScale(float scale)
    {
        // Scales the current matrix about the origin without touching the scale field, so the next
        // onMatrixUpdate discards it; undoPublishScale must be called with the same nonzero value
        // to reverse it.
        matrix.postScale(scale,scale);
    }

    @Override
    public void undoPublishScale(float scale)
    {
        matrix.postScale(1f / scale, 1f / scale);
    }

    @Override
    protected void setTransformFromJSON(Matrix jsonMatrix, float rc, float sxy, float dx, float dy)
    {
        doUpdate(); // Required to compute the bounds <width> x <height>
        float deviceWidth = getDeviceWidth();
        // JSON transforms are expressed for a 320-unit-wide canvas; on a 1080-pixel-wide device
        // jsonScale is 3.375.
        float canvasWidth = 320.0f;
        float jsonScale = deviceWidth / canvasWidth;
        // Mutates the caller's matrix in place before keeping it.
        jsonMatrix.postScale(jsonScale, jsonScale);
        this.jsonMatrix = jsonMatrix;
        this.onMatrixUpdate();
    }

    @Override
    protected String iphoneAffineTransformString(Matrix mat)
    {
        float canvasWidth = 320.0f;
        float deviceWidth = getDeviceWidth();
        // Undoes the scaling applied on decode; on a 1080-pixel device the factor is about 0.296.
        float inverseScale = canvasWidth / deviceWidth;
        Matrix inverseMatrix = new Matrix(mat);
        inverseMatrix.postScale(inverseScale, inverseScale);

        float[] v = new float[9];
        inverseMatrix.getValues(v);

        // Written out in the order scale X, skew Y, skew X, scale Y, translate X, translate Y.
        float t00 = v[Matrix.MSCALE_X];
        float t01 = v[Matrix.MSKEW_Y];
        float t10 = v[Matrix.MSKEW_X];
        float t11 = v[Matrix.MSCALE_Y];
        float t20 = v[Matrix.MTRANS_X];
        float t21 = v[Matrix.MTRANS_Y];

        // Locale.US keeps the decimal separator a dot whatever the device locale.
        String transformString = String.format(Locale.US, "[%f, %f, %f, %f, %f, %f]",
                t00, t01, t10, t11, t20, t21);
        return transformString;
    }

    @Override
    public String getName()
    {
        String text = getText();
        if (text == null || text.length() == 0)
        {
            return "";
        }
        // Only the first line names the layer: "Hi\nthere" gives "Hi".
        String[] lines = text.split("\n");
        return lines[0];
    }

    private void doUpdate()
    {
        String t = getText();
        if (t != null)
        {
            // The TextData is created once and then updated in place on later rebuilds.
            if (this.textData == null)
            {
                if (t == null) { t = ""; }
                this.textData = new TextData(t, innerTextView.getPaint(), kerning, linespacing);
            }
            else
            {
                this.textData.updateData((t == null) ? "" : t, innerTextView.getPaint(), kerning, linespacing);
            }
        }

        // With zero width or height no new path is built and any previously built path is kept.
        if (cropped && this.textData.width > 0 && this.textData.height > 0)
        {
            TextDataDrawer.Justification j = getJustification();

            cropTextPath = new Path();
            // The inverse fill covers everything outside the glyph contours, so clipping to it
            // leaves the text as a hole in the color fill.
            cropTextPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            TextDataDrawer.drawTextData(cropTextPath, this.textData, j, 0, this.textData.baseline);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        String text = getText();
        if ( null == text ) return;

        // Checking and clearing the flag inside one lock lets only one caller rebuild the layout
        // for a given change.
        synchronized (this)
        {
            if ( needsUpdate ) { doUpdate(); needsUpdate = false; }
        }

        super.draw(canvas);
    }

    @Override
    public void drawAtomically(Canvas canvas)
    {
        if ( cropped ) { drawCrop(canvas); }
        else           { drawString(canvas, this.textData); }
    }

    private void drawCrop(Canvas canvas)
    {
        // Both modes currently draw the same way.
        if  ( isPerformanceMode() ) { drawCropQuick(canvas); }
        else                        { drawCropQuality(canvas); }
    }

    private void drawCropQuick(Canvas canvas)
    {
        // Nothing is drawn until a cropped layout with a non-empty size has been built.
        if (this.cropTextPath == null) { return; }
        int color = getColor();
        canvas.clipPath(this.cropTextPath);
        canvas.drawColor(color);
    }

    private void drawCropQuality(Canvas canvas)
    {
        drawCropQuick(canvas);
    }

    private void drawString(Canvas canvas, TextData textData)
    {
        if (TextDataDrawer.shouldDrawTextData(textData))
        {
            // The layer's color is reapplied to the layout paint before every draw.
            textData.paint.setColor(this.color);
            TextDataDrawer.Justification justification = getJustification();
            if (isDebugDrawingModeEnabled())
            {
                TextDataDrawer.drawTextDataDebug(canvas, textData, justification, 0, this.textData.baseline);
            }
            else
                TextDataDrawer.drawTextData(canvas, textData, justification, 0, this.textData.baseline);
        }
    }

    /**
     * Stays 0 until the first layout; callers that need a size run doUpdate first.
     */
    @Override
    public float getIntrinsicWidth() { return textData == null ? 0 : textData.width; }

    @Override
    public float getIntrinsicHeight() { return textData == null ? 0 : textData.height; }

    @Override
    public int getColor() { return this.color; }

    @Override
    public void setColor(int color)
    {
        super.setColor(color);
        // Keeps the TextView's color in step with the layer color before the layout is marked
        // stale.
        this.innerTextView.setTextColor(this.color);
        this.update();
    }

    @Override
    public String getFriendlyFontName() { return (innerFont != null) ? innerFont.getFriendlyName() : null; }

    @Override
    public void setFontByFriendlyName(Context context, String friendlyFontName)
    {
        setName(friendlyFontName);
        innerFont = StudioFont.getFontByFriendlyName(friendlyFontName);
        Typeface font = innerFont.getTypeface(context);
        this.setFont(font);
    }

    @Override
    public void setFontBySystemName(Context context, String systemFontName)
    {
        innerFont = StudioFont.getFontBySystemName(systemFontName);
        setName(innerFont.getFriendlyName());
        Typeface font = innerFont.getTypeface(context);
        this.setFont(font);
    }

    /**
     * Notifies information listeners of the font change before scheduling the relayout.
     */
    private void setFont(Typeface font)
    {
        innerTextView.setTypeface(font);
        notifyInformationUpdated();
        update();
    }

    @Override
    public String getText() { return this.text; }

    @Override
    public void setText(String text)
    {
        boolean textWasNull = (this.text == null && text != null);
        this.text = text;
        innerTextView.setText(text);
        notifyInformationUpdated();
        update();

        if (textWasNull)
        {
            // Set the transform only if this is the first time setting text
            setOriginalTransform();
        }
    }

    @Override
    public int getLineSpacing() { return linespacing; }

    /**
     * Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
     */
    @Override
    public void setLineSpacing(int spacing) { linespacing = Math.max(kLineSpacingMin, Math.min(kLineSpacingMax, spacing)); update(); }

    /**
     * Goes through the setter, so the sum is clamped too.
     */
    @Override
    public void addLineSpacing(int spacing) { this.setLineSpacing(this.linespacing + spacing); }

    @Override
    public int getKerning() { return kerning; }

    /**
     * Clamped the same way, so -20 becomes -10 and 80 becomes 50.
     */
    @Override
    public void setKerning(int kerning) { this.kerning = Math.max(kKerningMin, Math.min(kKerningMax, kerning)); update(); }

    @Override
    public void addKerning(int kerning) { this.setKerning(this.kerning + kerning); }

    @Override
    public TextDataDrawer.Justification getJustification() { return justification; }

    @Override
    public void setJustification(TextDataDrawer.Justification justification)
    {
        this.justification = justification;
        int gravity;
        // Any justification not listed falls through to left gravity.
        switch (justification)
        {
            default:
            case LEFT:
                gravity = Gravity.LEFT;
                break;
            case CENTER:
                gravity = Gravity.CENTER;
                break;
            case RIGHT:
                gravity = Gravity.RIGHT;
                break;
        }

        innerTextView.setGravity(gravity);
        this.update();
    }

    @Override
    public JSONObject encodeJSON(Context context) throws JSONException {
        JSONObject json = new JSONObject();

        JSONObject superJson = super.encodeJSON(context);

        // The base encoding is wrapped twice: the outer "super" also carries a fixed size of 240,
        // and decodeJSON reads the base data from super.super.
        JSONObject superSuperJson = new JSONObject();
        superSuperJson.put("super", superJson);
        superSuperJson.put("size", 240);
        json.put("super", superSuperJson);

        json.put("font", innerFont.getSystemName());
        json.put("text", getText());

        int alignment;
        switch (this.getJustification())
        {
            case LEFT:
            default:
                alignment = 0;
                break;
            case CENTER:
                alignment = 1;
                break;
            case RIGHT:
                alignment = 2;
                break;
        }

        // Taken from the last computed layout, so changes not yet drawn are not reflected.
        float width = getIntrinsicWidth();
        float height = getIntrinsicHeight();

        // Set the class to be either TextLayer or TextCropLayer
        // depending on whether setCropped(true) was called.
        String klass = this.cropped ? "TextCropLayer" : "TextLayer";
        json.put("class", klass);

        // 0 LEFT, 1 CENTER, 2 RIGHT
        json.put("alignment", alignment);
        json.put("kerning", this.getKerning());
        json.put("lineSpacing", this.getLineSpacing());
        // Always written as 0; decodeJSON does not read it back.
        json.put("baselineAdjustment", 0);

        String originalFrame = String.format(Locale.US, "{{%f, %f}, {%f, %f}}", 0.0f, 0.0f, width, height);
        json.put("originalFrame", originalFrame);

        return json;
    }

    @Override
    public String getPackName()
    {
        return this.cropped ? "Text Crops" : "Text";
    }

    @Override
    public void decodeJSON(Context context, JSONObject json) throws JSONException {
        JSONObject superSuperJson = json.getJSONObject("super").getJSONObject("super");

        MWSLog.v(TAG, "decodeJSON");
        // Base properties are restored before the text-specific ones.
        super.decodeJSON(context, superSuperJson);

        String klass = json.getString("class");

        boolean cropped = "TextCropLayer".equals(klass);
        // Anything other than the crop class name decodes as a plain text layer.
        this.setCropped(cropped);

        int kerning = json.getInt("kerning");
        this.setKerning(kerning);

        int lineSpacing = json.getInt("lineSpacing");
        this.setLineSpacing(lineSpacing);

        String systemFontName = json.getString("font");
        // Font and spacing are applied before the text, so any layout that setText triggers
        // measures with the decoded settings.
        this.setFontBySystemName(context, systemFontName);

        String text = json.getString("text");
        this.setText(text);

        int alignment = json.getInt("alignment");
        TextDataDrawer.Justification justification;
        // Codes mirror encodeJSON; an unknown code decodes as left justification.
        switch (alignment) {
            case 1:
                justification = TextDataDrawer.Justification.CENTER;
                break;
            case 2:
                justification = TextDataDrawer.Justification.RIGHT;
                break;
            case 0:
            default:
                justification = TextDataDrawer.Justification.LEFT;
                break;
        }
        this.setJustification(justification);
    }

    @Override
    public ILayer clone(Context context)
    {
        String friendlyFontName = innerFont.getFriendlyName();
        String text = getText();
        // The constructor resets justification to center and spacing and kerning to zero, so these
        // are copied again below.
        TextLayer tl = new TextLayer(context, friendlyFontName, text, cropped);
        cloneProperties(tl);
        // Copied so the two layers never share and mutate one matrix.
        tl.jsonMatrix = (jsonMatrix == null) ? null : new Matrix(jsonMatrix);
        tl.setJustification(justification);
        tl.setLineSpacing(getLineSpacing());
        tl.setKerning(getKerning());

        return tl;
    }

    @Override
    public void setPerformanceMode(boolean performanceMode)
    {
        super.setPerformanceMode(performanceMode);

        // Marks the layout stale and notifies listeners so the layer is redrawn in the new mode.
        this.update();
    }
}
