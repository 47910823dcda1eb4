/*
 * Drives the layers drawer. It holds the base photo row, a list of overlay layer rows and pending
 * pack rows, and a header that switches between close-only and edit modes. mOverlayViews and the
 * LinearLayout mOverlayViewGroup are created in start and kept in step by every add, remove and
 * swap, so start must run before any of them. In edit mode a touch on a layer row starts a drag,
 * and each layer row acts as a drop target that swaps places with the dragged row when entered,
 * reporting the reorder. Most taps are forwarded to an optional IStudioDrawerListener.
 * updatePurchasedPack replaces pending rows with real layer rows once their SVG updates.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.studio.helpers.CustomDragShadowBuilder;
import com.jalnovik.studio.studio.helpers.IHasLayer;
import com.jalnovik.studio.studio.view.drawer.DrawerHeaderView;
import com.jalnovik.studio.studio.view.drawer.PendingPackListItemView;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerImageTextView;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerLayerView;
import com.jalnovik.studio.studio.view.drawer.studio.SpecialDrawerImageTextView;
import com.jalnovik.studio.studio.view.svg.OverlayLayerView;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.IInformationUpdateable;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class StudioDrawer extends BaseDrawer implements DrawerLayerView.IDrawerOverlayViewListener, DrawerHeaderView.IDrawerHeaderClickListener, IInformationUpdateable.IInformationUpdateListener, View.OnDragListener
{
    public interface IStudioDrawerListener
    {
        void clickPhoto(StudioDrawer sender);
        void clickPhotoMore(StudioDrawer sender);
        void clickMarket(StudioDrawer sender);
        void clickBookmarks(StudioDrawer sender);
        void clickAddOverlay(StudioDrawer sender);

        void clickOverlay(StudioDrawer sender, DrawerLayerView sourceLayer);
        void clickOverlayMore(StudioDrawer sender, DrawerLayerView sourceLayer, ILayer studioLayer);
        public void clickOverlayReorder(StudioDrawer sender, IHasLayer movedView, IHasLayer stationaryView);
        void toggleOverlay(StudioDrawer sender, DrawerLayerView sourceLayer, boolean visible);
        public void clickRemove(StudioDrawer sender, DrawerLayerView sourceLayer);

        public void clickClose(StudioDrawer sender);
    }

    private IStudioDrawerListener mStudioDrawerListener;
    /**
     * Rows in the order they were added. Each new row is inserted into mOverlayViewGroup at child
     * index 1, so on screen the newest row sits right after whatever child holds index 0, while in
     * this list it comes last.
     */
    private List<View> mOverlayViews;
    private LinearLayout mOverlayViewGroup;
    /**
     * Enables drag reordering. setEditMode forces it false whenever there are no rows.
     */
    private boolean editMode = false;

    public StudioDrawer(Context context)
    {
        super(context);
    }

    public StudioDrawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StudioDrawer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Context activity)
    {
        super.start(activity);
        // The list and the group lookup must exist before wireEvents and before any row is added,
        // because the add and remove methods use them without null checks.
        mOverlayViews = new ArrayList<View>();
        mOverlayViewGroup = (LinearLayout) findViewById(R.id.vg_overlays);
        wireEvents();
    }

    @Override
    public void setFonts(Context activity)
    {
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.drawer_studio;
    }

    @Override
    public int getDrawerHeaderViewId()
    {
        return R.id.drawer_header;
    }

    @Override
    public int getHeaderTextId()
    {
        return R.string.LAYERS;
    }

    @Override
    public DrawerHeaderView.HeaderMode getHeaderMode()
    {
        // The edit option is offered only when at least one row exists.
        return this.hasOverlayViews() ? DrawerHeaderView.HeaderMode.CLOSE_OR_EDIT_BEGIN_EDIT : DrawerHeaderView.HeaderMode.CLOSE;
    }

    private boolean hasOverlayViews()
    {
        // Null-safe because mOverlayViews is only created in start; before that this reports
        // false.
        return mOverlayViews != null && mOverlayViews.size() > 0;
    }

    public void setStudioDrawerListener(IStudioDrawerListener mStudioDrawerListener)
    {
        this.mStudioDrawerListener = mStudioDrawerListener;
    }

    private void wireEvents()
    {
        // Each click handler below forwards to the listener only when one is set; otherwise the
        // tap does nothing.
        this.findViewById(R.id.drawer_market).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mStudioDrawerListener != null)
                {
                    mStudioDrawerListener.clickMarket(StudioDrawer.this);
                }
            }
        });

        this.findViewById(R.id.drawer_bookmarks).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mStudioDrawerListener != null)
                {
                    mStudioDrawerListener.clickBookmarks(StudioDrawer.this);
                }
            }
        });

        this.findViewById(R.id.drawer_add_overlay).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mStudioDrawerListener != null)
                {
                    mStudioDrawerListener.clickAddOverlay(StudioDrawer.this);
                }
            }
        });

        SpecialDrawerImageTextView specialView = (SpecialDrawerImageTextView) findViewById(R.id.drawer_base_photo);

        specialView.setSpecialDrawerImageTextViewListener(new SpecialDrawerImageTextView.ISpecialDrawerImageTextViewListener()
        {
            @Override
            public void clickView(SpecialDrawerImageTextView sender)
            {
                if (mStudioDrawerListener != null)
                {
                    mStudioDrawerListener.clickPhoto(StudioDrawer.this);
                }
            }

            @Override
            public void clickMore(SpecialDrawerImageTextView sender)
            {
                if (mStudioDrawerListener != null)
                {
                    mStudioDrawerListener.clickPhotoMore(StudioDrawer.this);
                }
            }
        });

        DrawerHeaderView header = this.getDrawerHeaderView();

        // The drawer itself handles the header's back, edit and edit-done taps.
        header.setDrawerHeaderClickListener(this);
    }

    public void addDrawerLayerView(DrawerLayerView layerView)
    {
        mOverlayViews.add(layerView);
        // Inserted at index 1, so the newest layer appears at the top of the row list on screen.
        mOverlayViewGroup.addView(layerView, 1);
        ILayer layer = layerView.getStudioLayer();
        if (layer != null)
        {
            // Subscribing to the layer lets onInformationUpdated refresh this row when the layer's
            // information changes.
            layer.addInformationUpdateListener(this);
        }
        layerView.setDrawerOverlayViewListener(this);
        // Refreshing the header here switches it to the edit-capable mode when the first row
        // arrives.
        updateHeader();
        layerView.setReorderTouchListener(this.drawerLayerViewTouchListener);
        // The row copies the drawer's current edit mode, so a row added mid-edit is draggable at
        // once.
        layerView.setEditMode(this.editMode);
        // Makes the row a drop target, so dragging another row over it triggers a swap.
        layerView.setOnDragListener(this);
    }

    /**
     * Pending rows get no touch or drag listener, so they neither start drags nor trigger swaps,
     * and the header is not refreshed by this call.
     */
    public void addPendingPackListItemView(PendingPackListItemView itemView)
    {
        mOverlayViews.add(itemView);
        mOverlayViewGroup.addView(itemView, 1);
    }

    public void removeDrawerLayerView(View view)
    {
        // A view that is not present makes both removals no-ops, but the header is still
        // refreshed.
        mOverlayViews.remove(view);
        mOverlayViewGroup.removeView(view);

        if (view instanceof DrawerLayerView)
        {
            DrawerLayerView layerView = (DrawerLayerView)view;
            // Detaching listeners stops the removed row and its layer from calling back into the
            // drawer.
            layerView.setDrawerOverlayViewListener(null);
            ILayer layer = layerView.getStudioLayer();
            if (layer != null)
            {
                layer.removeInformationUpdateListener(this);
            }
            layerView.setReorderTouchListener(null);
        }
        else if (view instanceof PendingPackListItemView)
        {
            PendingPackListItemView itemView = (PendingPackListItemView) view;
            itemView.setPackListItemViewActionsListener(null);
        }
        // When the last row goes, updateHeader turns edit mode off and shows the close-only
        // header.
        updateHeader();
    }

    public void removeAllLayers()
    {
        // Always takes index 0 because each removal shrinks the list. With three rows the loop
        // runs three times and ends with the list empty.
        while (mOverlayViews.size() > 0)
        {
            View view = mOverlayViews.get(0);
            removeDrawerLayerView(view);
        }
    }

    private void updateHeader()
    {
        DrawerHeaderView header = this.getDrawerHeaderView();

        if (!this.hasOverlayViews())
        {
            // Leaving edit mode first keeps the row flags consistent; setEditMode would force
            // false anyway with no rows.
            this.setEditMode(false);
            header.setMode(DrawerHeaderView.HeaderMode.CLOSE);
        }
        else
        {
            if (editMode)
            {
                header.setMode(DrawerHeaderView.HeaderMode.CLOSE_OR_EDIT_END_EDIT);
            }
            else
            {
                header.setMode(DrawerHeaderView.HeaderMode.CLOSE_OR_EDIT_BEGIN_EDIT);
            }
        }
    }

    @Override
    public void toggleEnabled(DrawerLayerView sender, boolean enabled)
    {
        if (mStudioDrawerListener != null)
        {
            mStudioDrawerListener.toggleOverlay(this, sender, enabled);
        }
    }

    @Override
    public void clickOverlay(DrawerLayerView sender)
    {
        if (mStudioDrawerListener != null)
        {
            mStudioDrawerListener.clickOverlay(this, sender);
        }
    }

    public void setPhoto(Bitmap bmp)
    {
        DrawerImageTextView imgTextView = this.findDrawerImageTextViewById(R.id.drawer_base_photo);

        // A null bitmap shows the placeholder drawable instead of an empty image.
        if (bmp == null)
        {
            imgTextView.setImage(R.drawable.ic_no_photo);
        }
        else
        {
            imgTextView.setImageViewImageById(R.id.image, bmp);
        }
    }

    @Override
    public void onHeaderBackClick(DrawerHeaderView view)
    {
        // Edit mode is dropped before closing, so the drawer reopens in normal mode.
        this.setEditMode(false);

        IStudioDrawerListener l = mStudioDrawerListener;

        if (l != null)
        {
            l.clickClose(StudioDrawer.this);
        }
    }

    @Override
    public void clickRemove(DrawerLayerView sender)
    {
        if (mStudioDrawerListener != null)
        {
            mStudioDrawerListener.clickRemove(this, sender);
        }
    }

    @Override
    public void clickMore(DrawerLayerView drawerLayerView, ILayer studioLayer)
    {
        IStudioDrawerListener l = mStudioDrawerListener;
        if (l != null)
        {
            l.clickOverlayMore(this, drawerLayerView, studioLayer);
        }
    }

    private final OnTouchListener drawerLayerViewTouchListener = new OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                boolean handled = false;

                // A drag starts only in edit mode and only on the down event. Otherwise this
                // returns false and the touch reaches the row's normal click handling.
                if (editMode && motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // The clip data is empty because the row itself is passed as local state to
                    // startDrag, and onDragOverlayViewGroup reads it back through getLocalState.
                    ClipData clipData = ClipData.newPlainText("", "");

                    // The touch position inside the row anchors the shadow, so the shadow stays
                    // under the finger.
                    Point shadowTouch = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    DragShadowBuilder dragShadow = new CustomDragShadowBuilder(view, shadowTouch);
                    view.startDrag(clipData, dragShadow, view, 0);
                    // Hiding the row leaves a gap at its spot. The drop or a failed drag end makes
                    // it visible again.
                    view.setVisibility(View.INVISIBLE);

                    handled = true;
                }

                return handled;
            }
        };

    public void setEditMode(boolean editMode)
    {
        // With no rows, any request becomes false, so edit mode can never be on for an empty list.
        if (!this.hasOverlayViews())
        {
            editMode = false;
        }

        // Only a real change updates the header and rows, so repeated calls with the same value do
        // nothing.
        if (editMode != this.editMode)
        {
            this.editMode = editMode;

            DrawerHeaderView header = this.getDrawerHeaderView();

            if (editMode)
            {
                header.setText(R.string.EDIT);
                header.setMode(DrawerHeaderView.HeaderMode.CLOSE_OR_EDIT_END_EDIT);
            }
            else
            {
                // When leaving edit mode, the header goes back to the layers heading and to
                // whichever mode getHeaderMode picks for the current row count.
                header.setText(this.getHeaderTextId());
                header.setMode(this.getHeaderMode());
            }

            for (View view : mOverlayViews)
            {
                // Only layer rows take the edit mode; pending rows are skipped.
                if (view instanceof DrawerLayerView)
                {
                    DrawerLayerView layer = (DrawerLayerView)view;
                    layer.setEditMode(editMode);
                }
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event)
    {
        return onDragOverlayViewGroup(view, event);
    }

    public void temporarySwap(final View movedView, final View stationaryView)
    {
        // Both views must be in mOverlayViews; indexOf would otherwise return -1 and
        // Collections.swap would throw.
        if (movedView != stationaryView)
        {
            // Posted to the group's queue so the layout changes after the current drag event has
            // been dispatched.
            mOverlayViewGroup.post(new Runnable()
            {
                public void run()
                {
                    // Check vertical location of each view.
                    View a, b;
                    if (movedView.getY() > stationaryView.getY())
                    {
                        a = movedView;
                        b = stationaryView;
                    }
                    else
                    {
                        a = stationaryView;
                        b = movedView;
                    }

                    // Temporarily swap movedView and stationaryView visually on screen.
                    int bPos = mOverlayViewGroup.indexOfChild(b);
                    // Row a is the lower one on screen and is reinserted at b's index, putting it
                    // just above b. Example: with X at child 1 and Y at child 2, dragging Y onto X
                    // gives a = Y and bPos = 1, so the order becomes Y, X.
                    mOverlayViewGroup.removeView(a);
                    mOverlayViewGroup.addView(a, bPos);

                    // Update backend list of views.
                    final int list_one = mOverlayViews.indexOf(movedView);
                    final int list_two = mOverlayViews.indexOf(stationaryView);

                    // The list positions of the two rows are exchanged to match the new screen
                    // order.
                    Collections.swap(mOverlayViews, list_one, list_two);

                    if (mStudioDrawerListener != null)
                    {
                        mStudioDrawerListener.clickOverlayReorder(StudioDrawer.this, (IHasLayer) movedView, (IHasLayer) stationaryView);
                    }
                }
            });
        }
    }

    private boolean onDragOverlayViewGroup(View listeningView, final DragEvent event)
    {
        boolean handled = false;
        int action = event.getAction();
        final View draggedView = (View)event.getLocalState();

        // Events delivered to the dragged row's own listener are ignored, so a row never swaps
        // with itself.
        if (draggedView != listeningView)
        {
            switch (action)
            {
                case DragEvent.ACTION_DROP:
                    // Posted so the row reappears after the drop event finishes dispatching.
                    draggedView.post(new Runnable()
                    {
                        public void run()
                        {
                            draggedView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // A false result means no target accepted the drop, so the hidden row must be
                    // shown again here.
                    if (!event.getResult())
                    {
                        draggedView.post(new Runnable()
                        {
                            public void run()
                            {
                                draggedView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    // The swap happens as soon as the shadow enters another row, not on drop.
                    temporarySwap(draggedView, listeningView);
                    break;

                default:
                    break;
            }
        }

        // Returning true for every event, including the drag start, keeps each row receiving
        // events for the whole drag.
        handled = true;

        return handled;
    }

    @Override
    public void onHeaderEditClick(DrawerHeaderView sender)
    {
        this.setEditMode(true);
    }

    @Override
    public void onHeaderEditDoneClick(DrawerHeaderView sender)
    {
        this.setEditMode(false);
    }

    /**
     * updateListener must be non-null, since every callback forwards to it without a check. A pack
     * with a null title leaves all rows unchanged.
     */
    public void updatePurchasedPack(IabProduct product, final OverlayLayerView studio, final OverlayLayerView.IOverlayUpdatedListener updateListener)
    {
        final Context context = getContext();
        final StudioPackDataItem packInfo = product.getPackInfo();
        final String productTitle = packInfo.getTitle();

        if (productTitle != null)
        {
            // Iterating over a copy means replacing rows in mOverlayViews inside the callback
            // cannot disturb this loop.
            final List<View> originalViews = new ArrayList<View>(mOverlayViews);
            final IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

            for (final View view : originalViews)
            {
                if (view instanceof PendingPackListItemView)
                {
                    PendingPackListItemView pendingView = (PendingPackListItemView) view;
                    String packTitle = pendingView.getPackTitle();

                    // Only pending rows whose pack title equals the purchased pack's title are
                    // upgraded.
                    if (productTitle.equals(packTitle))
                    {
                        final SVGLayer svgLayer = pendingView.getPendingSVGLayer();
                        final JSONObject overlayJson = pendingView.getPendingJson();

                        studio.updateSVGWithJSON(context, svgLayer, overlayJson, remoteData, new OverlayLayerView.IOverlayUpdatedListener()
                        {
                            @Override
                            public void updatedUnknownSVGLayer(OverlayLayerView sender, SVGLayer layer, JSONObject json)
                            {
                                // Unknown-layer results and errors are passed on unchanged, and
                                // the pending row stays in place.
                                updateListener.updatedUnknownSVGLayer(sender, layer, json);
                            }

                            @Override
                            public void updatedSVGWithError(OverlayLayerView sender, Exception error)
                            {
                                updateListener.updatedSVGWithError(sender, error);
                            }

                            @Override
                            public void updatedSVGLayer(OverlayLayerView sender, SVGLayer layer)
                            {
                                final StudioDrawer self = StudioDrawer.this;

                                synchronized (self.mOverlayViews)
                                {
                                    StudioSVG sourceLayer = svgLayer.getStudioSVG();

                                    // Both indices are taken before any change, so the new row
                                    // lands at the same list position and the same on-screen
                                    // position as the pending row it replaces.
                                    int listIndex = self.mOverlayViews.indexOf(view);
                                    int viewIndex = self.mOverlayViewGroup.indexOfChild(view);

                                    // The new row gets the same wiring that addDrawerLayerView
                                    // applies: listeners, drag support and the current edit mode.
                                    DrawerLayerView newView = new DrawerLayerView(context);

                                    String name = layer.getName();

                                    newView.setText(name);
                                    newView.setStudioLayer(layer);
                                    newView.setSourceLayer(sourceLayer);
                                    newView.setDrawerOverlayViewListener(self);
                                    layer.addInformationUpdateListener(self);
                                    newView.setReorderTouchListener(self.drawerLayerViewTouchListener);
                                    newView.setEditMode(self.editMode);
                                    newView.setOnDragListener(self);

                                    newView.setBackgroundResource(android.R.drawable.list_selector_background);

                                    self.updateHeader();

                                    self.mOverlayViews.remove(listIndex);
                                    self.mOverlayViews.add(listIndex, newView);

                                    self.mOverlayViewGroup.removeViewAt(viewIndex);
                                    self.mOverlayViewGroup.addView(newView, viewIndex);

                                    updateListener.updatedSVGLayer(sender, layer);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onInformationUpdated(ILayer layer)
    {
        // Scans the on-screen rows and refreshes each layer row whose layer is the same object as
        // the updated one. Pending rows are skipped.
        for (int i = 0; i < this.mOverlayViewGroup.getChildCount(); ++i)
        {
            View nextChild = mOverlayViewGroup.getChildAt(i);

            if (nextChild instanceof DrawerLayerView)
            {
                DrawerLayerView drawerLayer = (DrawerLayerView)nextChild;
                ILayer subLayer = drawerLayer.getStudioLayer();

                if (subLayer == layer)
                {
                    drawerLayer.updateLayerInfo();
                }
            }
        }
    }
}
