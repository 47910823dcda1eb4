/*
 * Shows a preview image and a free-text comment box, and turns a tap on the next button into a
 * publish request. start runs the base start and then attaches the button handler. That handler
 * logs an analytics event and calls clickPublish on the listener, if one is set. The host reads
 * the typed text back through getComment.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class PreviewDrawer extends BetterRelativeLayout
{
    /**
     * Receiver of publish requests. It may stay null, in which case a tap only logs the event.
     */
    private IPreviewDrawerListener listener;

    public interface IPreviewDrawerListener
    {
        public void clickPublish(PreviewDrawer sender);
        public void clickBack(PreviewDrawer sender);
    }

    public PreviewDrawer(Context context)
    {
        super(context);
    }

    public PreviewDrawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PreviewDrawer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setPreviewDrawerListener(IPreviewDrawerListener listener)
    {
        this.listener=listener;
    }

    @Override
    public void start(Context activity)
    {
        super.start(activity);
        wireEvents(activity);
    }

    @Override
    public void setFonts(Context activity)
    {
        Fonts.setTextViewFonts(activity, this, "bebasneue.ttf", R.id.label_header);
        Fonts.setButtonFonts(activity, this, "Quicksand-Regular.ttf", R.id.button_next);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.drawer_preview;
    }

    public void setImage(Bitmap img)
    {
        setImageViewImageById(R.id.image_preview, img);
    }

    private void wireEvents(Context context)
    {
        Button nextButton = findButtonById(R.id.button_next);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Copying the listener into a local lets the null check and the call use the same
                // reference.
                final PreviewDrawer self = PreviewDrawer.this;
                final IPreviewDrawerListener l = listener;

                // This is logged before the null check, so the timed event starts on every tap,
                // even when no listener is set.
                FlurryAgent.logEvent("Publish Project", true);

                if (l != null)
                {
                    l.clickPublish(self);
                }
            }
        });
    }

    public String getComment()
    {
        // Returns whatever is typed at the moment of the call, or an empty string when the box is
        // empty.
        EditText commentTxt = findEditTextById(R.id.text_conversation);
        return commentTxt.getText().toString();
    }
}
