/*
 * Drawer row for one layer of the studio: it holds an ILayer, shows that layer's enabled state and
 * name, and reports taps to an IDrawerOverlayViewListener. In normal mode the row shows a
 * visibility toggle and a more button; edit mode swaps these for a remove icon and a reorder
 * handle. Taps on the toggle, the image or the remove icon share one handler, which asks for
 * removal in edit mode and flips the layer's enabled flag otherwise. setStudioLayer must come
 * before setEnabled or a toggle tap, since both read the stored layer.
 */
package com.jalnovik.studio.studio.view.drawer.studio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.studio.helpers.IHasLayer;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

public class DrawerLayerView extends DrawerImageTextView implements IHasLayer {

    /**
     * Every callback gets this row as sender, and clickMore also gets the stored layer.
     */
    public static interface IDrawerOverlayViewListener {
        public void clickOverlay(DrawerLayerView sender);
        public void toggleEnabled(DrawerLayerView sender, boolean enabled);
        public void clickRemove(DrawerLayerView sender);
        public void clickMore(DrawerLayerView sender, ILayer layer);
    }

    private IDrawerOverlayViewListener mListener;

    // boolean state
    private boolean editMode = false;

    private ILayer mStudioLayer;

    public DrawerLayerView(Context context) {
        super(context);
    }

    public DrawerLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void start(Context context) {
        super.start(context);
        wireEvents();
    }

    private void wireEvents() {
        this.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickOverlay(DrawerLayerView.this);

                }
            }
        });

        // One handler serves three child views, so the current mode alone decides what any of
        // those taps does.
        OnClickListener clickToggleOrRemove = new OnClickListener() {
            @Override public void onClick(View v) {
                if (DrawerLayerView.this.editMode) {
                    if (mListener != null) {
                        mListener.clickRemove(DrawerLayerView.this);
                    }
                }
                else {
                    // Goes through this class's setEnabled, which writes the flag to the layer and
                    // updates the icons; if no layer has been set, this throws.
                    DrawerLayerView.this.setEnabled(!getStudioLayer().isEnabled());
                }
            }
        };

        this.findViewById(R.id.button_more).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickMore(DrawerLayerView.this, mStudioLayer);
                }
            }
        });

        this.findViewById(R.id.image_enabled).setOnClickListener(clickToggleOrRemove);
        this.findViewById(R.id.image).setOnClickListener(clickToggleOrRemove);
        this.findViewById(R.id.image_remove).setOnClickListener(clickToggleOrRemove);
    } // fn.wireEvents

    @Override
    public int getLayoutId() {
        return R.layout.view_drawerlayer;
    }

    public void setDrawerOverlayViewListener(IDrawerOverlayViewListener listener) { mListener = listener; }

    /**
     * Loads only the image; the label and the stored layer stay as they were.
     */
    public void setSourceLayer(StudioSVG studioSVG) {
        ImageView imageView = findImageViewById(R.id.image);
        studioSVG.loadIntoImageView(imageView);
    }

    /**
     * Passes the layer's own value to setEnabled, which writes it back and brings the toggle icon
     * and image_bg in line with it.
     */
    public void setStudioLayer(ILayer studioLayer) {
        this.mStudioLayer = studioLayer;

        boolean enabled = studioLayer.isEnabled();
        this.setEnabled(enabled);
    }

    public ILayer getStudioLayer() { return this.mStudioLayer; }

    /**
     * Overrides View.setEnabled without calling super, so the row's own enabled state never
     * changes. The flag goes to the layer instead, the toggle icon switches between visible and
     * hidden, and image_bg shows only while the layer is disabled.
     */
    @Override public void setEnabled(boolean enabled) {
        this.getStudioLayer().setEnabled(enabled);

        this.setImageViewImageById(R.id.image_enabled, enabled ? R.drawable.ic_overlay_toggle_visible : R.drawable.ic_overlay_toggle_hidden);
        this.findViewById(R.id.image_bg).setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * For example, edit true shows image_remove and button_reorder and hides image_enabled and
     * button_more; false does the reverse.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;

        int vis = edit ? View.VISIBLE : View.GONE;
        int notVis = !edit ? View.VISIBLE : View.GONE;

        findViewById(R.id.image_enabled).setVisibility(notVis);
        findViewById(R.id.image_remove).setVisibility(vis);
        findViewById(R.id.button_reorder).setVisibility(vis);
        findViewById(R.id.button_more).setVisibility(notVis);
    }

    /**
     * Refreshes the label from the layer, and for SVG layers the image too; other layer types, or
     * an SVG layer without a StudioSVG, leave the row unchanged.
     */
    public void updateLayerInfo() {
        if (mStudioLayer != null) {
            if (mStudioLayer instanceof SVGLayer) {
                SVGLayer svgLayer = (SVGLayer) mStudioLayer;
                StudioSVG studioSVG = svgLayer.getStudioSVG();

                if (studioSVG != null) {
                    String friendlyName = studioSVG.getFriendlyName();
                    ImageView imageView = findImageViewById(R.id.image);

                    setText(friendlyName);
                    studioSVG.loadIntoImageView(imageView);
                }
            } else if (mStudioLayer instanceof TextLayer) {
                TextLayer text = (TextLayer) mStudioLayer;
                String toSet = text.getName();

                setText(toSet);

            }

        }
    }

    @Override public ILayer getLayer() { return getStudioLayer(); }

    /**
     * Wraps the listener so it gets this whole row as the touched view instead of the reorder
     * button; null removes any touch listener.
     */
    public void setReorderTouchListener(final View.OnTouchListener l) {
        ImageButton buttonReorder = (ImageButton) this.findViewById(R.id.button_reorder);
        if (l == null) {
            buttonReorder.setOnTouchListener(null);
        }
        else {
            buttonReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return l.onTouch(DrawerLayerView.this, event);
                }
            });
        } // fi
    }

    /**
     * View.getX gives the button's position within its parent plus its translation, not a position
     * on screen.
     */
    public float getReorderButtonX() {
        ImageButton reorder = (ImageButton) findViewById(R.id.button_reorder);
        float x = reorder.getX();
        return x;
    }

}
