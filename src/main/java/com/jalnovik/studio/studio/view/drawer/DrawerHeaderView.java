/*
 * Drawer header with a title label and close, edit and edit-done buttons whose visibility is
 * chosen by a HeaderMode. start wires each button to one method of a single listener: the close
 * button reports onHeaderBackClick, and the two edit buttons report their own events. setMode only
 * toggles visibility and stores the mode for getMode; it does not change which callback a button
 * sends.
 */
package com.jalnovik.studio.studio.view.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class DrawerHeaderView extends BetterRelativeLayout
{
    public static interface IDrawerHeaderClickListener
    {
        void onHeaderBackClick(DrawerHeaderView sender);
        void onHeaderEditClick(DrawerHeaderView sender);
        void onHeaderEditDoneClick(DrawerHeaderView sender);
    }

    public static enum HeaderMode
    {
        NA,
        CLOSE,
        BACK,
        CLOSE_OR_EDIT_BEGIN_EDIT,
        CLOSE_OR_EDIT_END_EDIT
    }

    /**
     * Each handler reads this at click time, so replacing it after start takes effect on the next
     * click. A null value silences all three buttons.
     */
    private IDrawerHeaderClickListener mListener;
    private HeaderMode mMode;

    public DrawerHeaderView(Context context)
    {
        super(context);
    }

    public DrawerHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DrawerHeaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Context context)
    {
        super.start(context);

        wireEvents();
    }

    private void wireEvents()
    {
        View.OnClickListener clickBack = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onHeaderBackClick(DrawerHeaderView.this);
                }
            }
        };

        final ImageButton closeBtn = findImageButtonById(R.id.button_close);
        closeBtn.setOnClickListener(clickBack);

        findViewById(R.id.button_edit).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copied to a local before the null check so that the check and the call use the
                // same reference.
                final IDrawerHeaderClickListener listener = mListener;
                if(listener != null)
                    listener.onHeaderEditClick(DrawerHeaderView.this);
            }
        });

        findViewById(R.id.button_edit_done).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final IDrawerHeaderClickListener listener = mListener;
                if(listener != null)
                    listener.onHeaderEditDoneClick(DrawerHeaderView.this);
            }
        });
    }

    @Override
    public void setFonts(Context context)
    {
        // Applies the header typeface only to the title label; the buttons keep their default
        // look.
        Fonts.setTextViewFonts(context, this, "bebasneue.ttf", R.id.label_header);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.view_drawerheader;
    }

    /**
     * mode must be non-null, because switching on a null enum throws. The three buttons are looked
     * up again on each call rather than cached.
     */
    public void setMode(HeaderMode mode)
    {
        mMode = mode;

        final ImageButton closeBtn = findImageButtonById(R.id.button_close);
        final ImageButton editBtn = findImageButtonById(R.id.button_edit);
        final ImageButton editDoneBtn = findImageButtonById(R.id.button_edit_done);

        switch (mode)
        {
            // BACK hides all three buttons, which is the same result NA gets through the default
            // branch.
            case BACK:
                closeBtn.setVisibility(GONE);
                editBtn.setVisibility(GONE);
                editDoneBtn.setVisibility(GONE);
                break;
            case CLOSE:
                closeBtn.setVisibility(VISIBLE);
                editBtn.setVisibility(GONE);
                editDoneBtn.setVisibility(GONE);
                break;
            case CLOSE_OR_EDIT_BEGIN_EDIT:
                closeBtn.setVisibility(VISIBLE);
                editBtn.setVisibility(VISIBLE);
                editDoneBtn.setVisibility(GONE);
                break;
            // While editing, only the done button shows; close and edit stay hidden until another
            // mode is set.
            case CLOSE_OR_EDIT_END_EDIT:
                closeBtn.setVisibility(GONE);
                editBtn.setVisibility(GONE);
                editDoneBtn.setVisibility(VISIBLE);
                break;
            default:
                closeBtn.setVisibility(GONE);
                editBtn.setVisibility(GONE);
                editDoneBtn.setVisibility(GONE);
        }
    }

    /**
     * Returns null until setMode has been called.
     */
    public HeaderMode getMode()
    {
        return mMode;
    }

    public void setDrawerHeaderClickListener(IDrawerHeaderClickListener listener)
    {
        mListener = listener;
    }

    /**
     * Both overloads write to the same header label, one from a string and one from a string
     * resource id.
     */
    public void setText(String text)
    {
        setTextViewTextById(R.id.label_header, text);
    }
    public void setText(int resId)
    {
        setTextViewTextById(R.id.label_header, resId);
    }
}
