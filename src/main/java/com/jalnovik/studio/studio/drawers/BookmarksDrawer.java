/*
 * Drawer that shows bookmarked projects as a grid of thumbnails, or a no-bookmarks message when
 * the list is empty. setBookmarks maps bookmarks to their projects, installs a fresh adapter and
 * keeps that same project list, so a grid tap at position n hands the nth shown project to the
 * listener. The grid click handler is attached once in start and reads the listener and data only
 * when a tap happens.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioBookmarkDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.social.adapter.StretchyProjectThumbImageViewArrayAdapter;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BookmarksDrawer extends BetterRelativeLayout {
    public interface IBookmarksDrawerListener {
        void clickBookmark(StudioProjectDataItem bookmark);

        void clickBack(BookmarksDrawer sender);
    }

    private IBookmarksDrawerListener mListener;
    /**
     * The same list the current adapter displays, so grid positions index straight into it; it
     * stays null until setBookmarks receives a non-empty list.
     */
    private List<StudioProjectDataItem> mAdapterData;

    public BookmarksDrawer(Context context) {
        super(context);
    }

    public BookmarksDrawer(Context context, AttributeSet set) {
        super(context, set);
    }

    public BookmarksDrawer(Context context, AttributeSet set, int flags) {
        super(context, set, flags);
    }

    public void setBookmarksDrawerListener(IBookmarksDrawerListener listener) {
        mListener = listener;
    }

    @Override
    public void start(Context context) {
        super.start(context);

        wireEvents(context);
    }

    @Override
    public void setFonts(Context context) {
        Fonts.setTextViewFonts(context, this, "bebasneue.ttf", R.id.label_header);
        Fonts.setButtonFonts(context, this, "Quicksand-Regular.ttf", R.id.button_next);
    }

    @Override
    public int getLayoutId() {
        return R.layout.drawer_bookmarks;
    }

    private void createAdapter(List<StudioProjectDataItem> items) {
        StretchyProjectThumbImageViewArrayAdapter adapter = new StretchyProjectThumbImageViewArrayAdapter(getContext(), items);
        GridView grid = (GridView) findViewById(R.id.grid_bookmarks);
        grid.setAdapter(adapter);

        mAdapterData = items;
    }

    public void setBookmarks(List<StudioBookmarkDataItem> bookmarks) {

        // Empty input shows the message and makes the grid INVISIBLE, keeping its space; otherwise
        // the message is GONE.
        if (bookmarks.isEmpty()) {
            ((TextView) findViewById(R.id.text_no_bookmarks)).setVisibility(View.VISIBLE);
            ((GridView) findViewById(R.id.grid_bookmarks)).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) findViewById(R.id.text_no_bookmarks)).setVisibility(View.GONE);
            ((GridView) findViewById(R.id.grid_bookmarks)).setVisibility(View.VISIBLE);
            List<StudioProjectDataItem> projects = new ArrayList<StudioProjectDataItem>();
            // Bookmarks with no project are dropped: with three bookmarks whose middle one has a
            // null project, the grid shows two items and position 1 is the third bookmark's
            // project. If every project is null, the grid is shown empty and the message stays
            // hidden.
            for (StudioBookmarkDataItem bookmark : bookmarks) {
                StudioProjectDataItem project = bookmark.getProject();
                if (project != null) {
                    projects.add(project);
                }
            }

            // Each call builds a new adapter rather than updating the previous one.
            createAdapter(projects);
        }
    }

    private void wireEvents(Context context) {
        GridView grid = (GridView) findViewById(R.id.grid_bookmarks);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudioProjectDataItem project = mAdapterData.get(position);
                mListener.clickBookmark(project);
            }
        });
    }
}
