/*
 * Drawer that lists the overlays of one StudioSVGSet either as a grid or as a list, with buttons
 * to toggle between the two. Both views are backed by adapters built on one shared svgs list;
 * setStudioSVGSet refills that list in place and then notifies both adapters. A tap in either view
 * is looked up in that list and sent to the listener. start must run before setStudioSVGSet or
 * setMode, since it creates the list, finds the views and builds the adapters, and subclasses can
 * replace the event and adapter wiring it calls.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.studio.view.drawer.DrawerHeaderView;
import com.jalnovik.studio.studio.view.drawer.adapter.ChooseOverlayGridViewAdapter;
import com.jalnovik.studio.studio.view.drawer.adapter.ChooseOverlayListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseOverlayDrawer extends BaseDrawer {

    public enum ChooseOverlayDrawerMode {
        GRID, LIST
    }

    /**
     * Shared by both adapters and the item click handler, so positions in either view index the
     * same entries; it is only changed in place.
     */
    private List<StudioSVG> svgs;
    protected ListView list;
    protected GridView grid;
    private ChooseOverlayDrawerMode mode;

    /**
     * May be null; every callback checks it before use.
     */
    private IChooseOverlayDrawerListener mListener;

    private ChooseOverlayGridViewAdapter mGridAdapter;
    private ChooseOverlayListViewAdapter mListAdapter;

    public ChooseOverlayDrawer(Context context) {
        super(context);
    }

    public ChooseOverlayDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseOverlayDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Context context) {
        // Runs first so the layout and header exist before the views are looked up and the header
        // receives its click listener.
        super.start(context);

        // The mode must be set before updateMode runs below, because its switch reads this field.
        mode = ChooseOverlayDrawerMode.GRID;
        svgs = new ArrayList<StudioSVG>();

        grid = findGridViewById(R.id.vg_overlay_grid);
        list = findListViewById(R.id.vg_overlay_list);

        // Order matters: svgs must exist before wireAdapters builds adapters on it, and updateMode
        // needs the grid and list fields found above.
        wireEvents();
        wireAdapters(context);
        updateMode();
    }

    protected void wireEvents() {
        DrawerHeaderView header = (DrawerHeaderView) getDrawerHeaderView();
        header.setDrawerHeaderClickListener(new DrawerHeaderView.IDrawerHeaderClickListener() {
            @Override
            public void onHeaderBackClick(DrawerHeaderView sender) {
                if (mListener != null) {
                    mListener.clickBack(ChooseOverlayDrawer.this);
                }
            }

            @Override
            public void onHeaderEditClick(DrawerHeaderView sender) {

            }

            @Override
            public void onHeaderEditDoneClick(DrawerHeaderView sender) {

            }
        });

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    StudioSVG svg = svgs.get(position);

                    mListener.clickOverlay(ChooseOverlayDrawer.this, svg);
                }
            }
        };
        grid.setOnItemClickListener(listener);
        list.setOnItemClickListener(listener);

        // From here the locals grid and list are the toggle buttons, shadowing the view fields
        // that already received the item listener.
        ImageButton grid = findImageButtonById(R.id.button_grid);
        grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(ChooseOverlayDrawerMode.GRID);
            }
        });

        ImageButton list = findImageButtonById(R.id.button_list);
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(ChooseOverlayDrawerMode.LIST);
            }
        });
    }

    protected void wireAdapters(Context context) {
        mGridAdapter = new ChooseOverlayGridViewAdapter(context, svgs);
        mListAdapter = new ChooseOverlayListViewAdapter(context, svgs);

        grid.setAdapter(mGridAdapter);
        list.setAdapter(mListAdapter);
    }

    public void setChooseOverlayDrawerListener(IChooseOverlayDrawerListener listener) {
        mListener = listener;
    }

    @Override
    public void setFonts(Context context) {
        // No fonts by default.
    }

    @Override
    public int getLayoutId() {
        return R.layout.drawer_chooseoverlay;
    }

    @Override
    public int getHeaderTextId() {
        return 0;
    }

    @Override
    public DrawerHeaderView.HeaderMode getHeaderMode() {
        return DrawerHeaderView.HeaderMode.BACK;
    }

    @Override
    public int getDrawerHeaderViewId() {
        return R.id.drawer_header;
    }

    public void setStudioSVGSet(StudioSVGSet svgSet) {
        String name = svgSet.getName();
        DrawerHeaderView header = getDrawerHeaderView();
        // The header shows the set's name; this class's own header text id is 0.
        header.setText(name);

        // Clearing and refilling keeps the same list object the adapters were built with, instead
        // of assigning a new one.
        svgs.clear();
        svgs.addAll(svgSet);

        mGridAdapter.notifyDataSetChanged();
        mListAdapter.notifyDataSetChanged();
    }

    public void setMode(ChooseOverlayDrawerMode mode) {
        // Null falls back to GRID; setting the current mode again does nothing.
        if (mode == null) {
            mode = ChooseOverlayDrawerMode.GRID;
        }

        if (this.mode != mode) {
            this.mode = mode;
            updateMode();
        }
    }

    private void updateMode() {
        ImageButton gridBtn = findImageButtonById(R.id.button_grid);
        ImageButton listBtn = findImageButtonById(R.id.button_list);
        // The active view becomes VISIBLE and the other GONE, and the active button gets its "on"
        // icon; for example, LIST shows the list with ic_list_on beside ic_grid.
        switch (mode) {
            case GRID:
                grid.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                gridBtn.setImageResource(R.drawable.ic_grid_on);
                listBtn.setImageResource(R.drawable.ic_list);
                break;
            case LIST:
                list.setVisibility(View.VISIBLE);
                grid.setVisibility(View.GONE);
                gridBtn.setImageResource(R.drawable.ic_grid);
                listBtn.setImageResource(R.drawable.ic_list_on);
                break;
        }
    }

    /*
     * Listener
     */
    public interface IChooseOverlayDrawerListener {
        public void clickBack(ChooseOverlayDrawer sender);

        public void clickOverlay(ChooseOverlayDrawer sender, StudioSVG svg);
    }
}
