/*
 * A text-layer editing panel that wires its buttons to three drawer panels (move, rotate, color),
 * a text editor dialog and a font-change callback, and turns drawer events into edits of the
 * current layer. createDrawers finds the three drawer views, keeps the move and rotate ones in
 * fields and registers this object as each one's listener, so their events come back here and are
 * applied to the layer returned by getLayer. setLayer accepts only a TextLayer and then pushes
 * that layer's rotation and scale into the rotate and move drawers, so createDrawers must already
 * have filled drawerMove and drawerRotate. Font changes are not handled here but passed on to the
 * ITextEditOptionListener.
 */
package com.jalnovik.studio.studio.options;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.dialog.TextLayerEditorDialog;
import com.jalnovik.studio.studio.options.meta.BaseMetaOption;
import com.jalnovik.studio.studio.options.meta.ColorMetaOption;
import com.jalnovik.studio.studio.options.meta.MoveMetaOption;
import com.jalnovik.studio.studio.options.meta.RotateMetaOption;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

public class TextEditOption extends BaseDrawerOption<BaseMetaOption> implements MoveMetaOption.IMoveMetaOptionListener, RotateMetaOption.IRotateMetaOptionListener, ColorMetaOption.IColorMetaOptionListener {

    ////////////////////////////////////////////////////////////////////////////
    // region FIELDS
    ////////////////////////////////////////////////////////////////////////////
    private ITextEditOptionListener listener;

    /**
     * Kept from createDrawers so scale changes made by buttons or by setLayer can be pushed back
     * into the move drawer's slider.
     */
    private MoveMetaOption drawerMove;
    /**
     * Kept so updateRotation can show the new layer's angle when setLayer is called.
     */
    private RotateMetaOption drawerRotate;
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region CONSTS
    ////////////////////////////////////////////////////////////////////////////
    private static final int DRAWER_MOVE = 0;
    /**
     * Indices passed to openDrawer; they match the order createDrawers fills its array in: move 0,
     * rotate 1, color 2.
     */
    private static final int DRAWER_ROTATE = 1;
    private static final int DRAWER_COLOR = 2;
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region CONTSRUCTORS
    ////////////////////////////////////////////////////////////////////////////
    public TextEditOption(Context context) {
        super(context);
    }

    public TextEditOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region SETUP
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void start(Context context) {
        super.start(context);
        wireEvents();
    }

    private void wireEvents() {
        // These three buttons only open a drawer; the drawers then report edits through this
        // class's listener methods.
        wireDrawerButton(R.id.button_meta_move, DRAWER_MOVE);
        wireDrawerButton(R.id.button_meta_rotate, DRAWER_ROTATE);
        wireDrawerButton(R.id.button_meta_color, DRAWER_COLOR);

        findButtonById(R.id.button_meta_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextEditClick();
            }
        });

        findButtonById(R.id.button_meta_typeface).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Font selection is delegated, so the typeface button has no effect until
                // setTextEditOptionListener has been called.
                if (listener != null)
                    listener.clickFontChange(TextEditOption.this);
            }
        });
    }

    private void wireDrawerButton(int buttonResId, final int drawerIndex) {
        findButtonById(buttonResId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(drawerIndex);
            }
        });
    }

    private void onTextEditClick() {
        showTextEditDialog();
    }

    public void showTextEditDialog() {
        Context context = getContext();
        // The dialog receives whatever layer is current, cast to TextLayer.
        TextLayer textLayer = getTextLayer();
        TextLayerEditorDialog textEditorDialog = TextLayerEditorDialog.textEditorDialog(context, textLayer);
        textEditorDialog.show();
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region SETUP
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void setFonts(Context context) {

    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region ACCESSOR
    ////////////////////////////////////////////////////////////////////////////
    public void setTextEditOptionListener(ITextEditOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.options_text;
    }

    @Override
    public BaseMetaOption[] createDrawers() {
        // The slots are filled in move, rotate, color order, which is the order the DRAWER_
        // constants index into.
        BaseMetaOption[] drawers = new BaseMetaOption[4];

        int index = 0;
        MoveMetaOption moveOption = (MoveMetaOption) findViewById(R.id.vg_meta_move);
        RotateMetaOption rotateOption = (RotateMetaOption) findViewById(R.id.vg_meta_rotate);
        ColorMetaOption colorOption = (ColorMetaOption) findViewById(R.id.vg_meta_color);

        // setLayer later reads this field through onScaleChanged, and drawerRotate through
        // updateRotation.
        drawerMove = moveOption;
        drawers[index++] = moveOption;
        moveOption.setMoveMetaOptionListener(this);

        drawerRotate = rotateOption;
        drawers[index++] = rotateOption;
        rotateOption.setRotateMetaOptionListener(this);

        drawers[index++] = colorOption;
        colorOption.setColorMetaOptionListener(this);

        return drawers;
    }

    /**
     * Public so callers that change a layer's scale outside this panel can resync the move
     * drawer's slider.
     */
    public void onShouldUpdateScale() {
        onScaleChanged();
    }

    private void onScaleChanged() {
        ILayer layer = getLayer();
        // With no layer yet, the slider keeps its current position.
        if (layer != null) {
            float scale = layer.getScale();
            drawerMove.setScale(scale);
        }
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region EVENT HANDLERS
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void clickMove(MoveMetaOption sender, MoveMetaOption.Direction direction) {
        // Each move event shifts the layer by 10 units on one axis, with negative y meaning up;
        // three UP events give a total translation of (0, -30). The layer from getLayer is used
        // without a null check, so a layer must be set.
        ILayer layer = getLayer();
        switch (direction) {
            case UP:
                layer.addTranslation(0, -10);
                break;
            case DOWN:
                layer.addTranslation(0, 10);
                break;
            case LEFT:
                layer.addTranslation(-10, 0);
                break;
            case RIGHT:
                layer.addTranslation(10, 0);
                break;
        }
    }

    @Override
    public void clickScale(MoveMetaOption sender, MoveMetaOption.Direction direction) {
        ILayer layer = getLayer();

        // LEFT and RIGHT fall through the default label into the UP case and grow the scale like
        // UP; each event adds or subtracts 0.1.
        switch (direction) {
            default:
            case UP:
                layer.addScale(0.1f);
                break;
            case DOWN:
                layer.addScale(-0.1f);
                break;
        }
        // The slider is resynced here because this change came from a button, not from the slider.
        onShouldUpdateScale();
    }

    @Override
    public void setScale(MoveMetaOption sender, float scale) {
        // No resync back to the slider, because this value came from the slider and it already
        // shows it.
        ILayer layer = getLayer();
        layer.setScale(scale);
    }

    @Override
    public void setLayer(ILayer layer) {
        // The instanceof check also rejects null; it is what lets getTextLayer and the color
        // handlers cast without further checks.
        if ((layer == null) || !(layer instanceof TextLayer)) {
            throw new IllegalArgumentException("PhotoEditOption requires TextLayer");
        }

        super.setLayer(layer);
        // Both calls below read drawerRotate and drawerMove, which only createDrawers assigns.
        updateRotation();

        // should update scale
        onShouldUpdateScale();
    }

    protected TextLayer getTextLayer() {
        return (TextLayer) getLayer();
    }

    private void updateRotation() {
        ILayer layer = getLayer();
        // The float rotation is truncated toward zero for display, so 37.9 shows as 37.
        int rotation = (int) layer.getRotation();

        drawerRotate.setDisplayRotation(rotation);
    }

    @Override
    public void clickFlipVertical(RotateMetaOption sender) {
        ILayer layer = getLayer();
        layer.flipVertically();
    }

    @Override
    public void clickFlipHorizontal(RotateMetaOption sender) {
        ILayer layer = getLayer();
        layer.flipHorizontally();
    }

    @Override
    public void clickRotateClockwise(RotateMetaOption sender) {
        ILayer layer = getLayer();
        // Each clockwise event adds 5 degrees and refreshes the sender's label, so 40 becomes 45.
        layer.addRotation(5f);

        int rotation = (int) layer.getRotation();
        sender.setDisplayRotation(rotation);
    }

    @Override
    public void clickRotateCounterClockwise(RotateMetaOption sender) {
        ILayer layer = getLayer();
        // Each counter-clockwise event subtracts 5 degrees, so 40 becomes 35 on the label.
        layer.addRotation(-5f);

        int rotation = (int) layer.getRotation();
        sender.setDisplayRotation(rotation);
    }

    @Override
    public void clickColor(ColorMetaOption sender, int color) {
        TextLayer textLayer = getTextLayer();
        // Color and alpha are set through the TextLayer type, not the generic ILayer.
        textLayer.setColor(color);
    }

    @Override
    public void setAlpha(ColorMetaOption sender, float alpha) {
        // alpha is the slider's percent value, passed through unchanged from
        // ColorMetaOption.onSlide.
        TextLayer textLayer = getTextLayer();
        textLayer.setAlpha(alpha);
    }

    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region IFACE
    ////////////////////////////////////////////////////////////////////////////
    public interface ITextEditOptionListener {
        /**
         * Called when the typeface button is tapped; the sender is the panel itself.
         */
        void clickFontChange(TextEditOption sender);
    }
    // @endregion
}
