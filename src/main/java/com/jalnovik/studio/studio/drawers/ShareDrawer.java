/*
 * Presents share targets for a finished image, a note field and a watermark toggle, and reports
 * the user's choices to a listener. The drawer owns the watermark flag. setWatermarkEnabled keeps
 * that flag in step with the watermark group's visibility and the toggle icon, and every share
 * callback passes along the flag's value at tap time. start wires the complete and toggle buttons,
 * resets the flag to off and, outside the layout editor, shows the current user's name.
 * addActivities fills the target list, and each row routes a tap either to saving in the gallery
 * or to an app intent carrying the note.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.studio.view.drawer.share.DrawerShareActivityView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

import java.util.List;

public class ShareDrawer extends BetterRelativeLayout
{
    /**
     * Optional. When it is unset, every handler skips its callback, though the watermark toggle
     * still updates its own views.
     */
    private IShareDrawerListener listener;
    /**
     * Current watermark choice. Only setWatermarkEnabled writes it, so the views and this flag
     * stay matched.
     */
    private boolean isWatermarkEnabled;

    public interface IShareDrawerListener
    {
        public void clickNext(ShareDrawer sender);
        public void clickWatermarkToggle(ShareDrawer sender, boolean enable);
        public void sharingAppPicked(ShareDrawer sender, String conversationTxt, boolean isWatermarkEnabled, Intent intent);
        public void sharingSaveToGallery(ShareDrawer sender, boolean isWatermarkEnabled);
    }

    public ShareDrawer(Context context)
    {
        super(context);
    }

    public ShareDrawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ShareDrawer(Context context, AttributeSet attrs, int arg)
    {
        super(context, attrs, arg);
    }

    @Override
    public void start(Context activity)
    {
        super.start(activity);
        wireEvents();
        // Each start begins with the watermark off: the group is hidden and the icon shows the off
        // state before any tap.
        setWatermarkEnabled(false);

        // isInEditMode is true inside the layout editor, where the remote adapter and current-user
        // lookup are skipped.
        if (!isInEditMode())
        {
            IRemoteStudioDataAdapter remoteData = this.getRemoteStudioDataAdapter();
            StudioUserProxyDataItem user = remoteData.getCurrentUser();
            String username = user.getUsername();
            setUsername(username);
        }
    }

    @Override
    public void setFonts(Context activity)
    {
        Fonts.setTextViewFonts(activity, this, "bebasneue.ttf", R.id.label_header, R.id.label_watermark, R.id.label_username);
        Fonts.setTextViewFonts(activity, this, "Quicksand-Regular.ttf", R.id.label_watermark_toggle);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.drawer_share;
    }

    private void wireEvents()
    {
        View complete = findViewById(R.id.button_complete);
        complete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                final ShareDrawer self = ShareDrawer.this;
                // Read into a local so the null check and the call below use the same listener
                // reference.
                final IShareDrawerListener l = self.listener;

                if (l != null)
                {
                    l.clickNext(self);
                }
            }
        });

        View toggle = findViewById(R.id.button_watermark);
        toggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ShareDrawer self = ShareDrawer.this;
                final IShareDrawerListener l = self.listener;

                // The new value comes from the field, not from the view. With the flag false, a
                // tap sets it true, shows the watermark group, swaps in the on icon and then
                // reports true to the listener.
                final boolean newIsWatermarkEnabled = !self.isWatermarkEnabled;

                self.setWatermarkEnabled(newIsWatermarkEnabled);

                if (l != null)
                {
                    l.clickWatermarkToggle(self, newIsWatermarkEnabled);
                }
            }
        });
    }

    public void addActivities(List<DrawerShareActivityView> activities)
    {
        ViewGroup activitiesLayout = (ViewGroup) findViewById(R.id.vg_share_activities);

        // Clearing first makes repeated calls replace the target rows rather than append to them.
        activitiesLayout.removeAllViews();

        for (DrawerShareActivityView activityView : activities)
        {
            // Each row is made clickable and given a button background, so the whole row acts as
            // one tap target.
            activityView.setClickable(true);
            activityView.setBackgroundDrawable(getResources().getDrawable(R.drawable.barebutton));

            activityView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final ShareDrawer self = ShareDrawer.this;
                    final IShareDrawerListener l = self.listener;

                    if (l != null)
                    {
                        // The listener is attached only to DrawerShareActivityView rows, so the
                        // cast holds.
                        DrawerShareActivityView view = (DrawerShareActivityView)v;
                        // The flag and the note are read at tap time, so they reflect the latest
                        // toggle and the latest typed text.
                        boolean watermarkEnabled = self.isWatermarkEnabled;
                        // A gallery-saver row ignores the note and the intent. Every other row
                        // passes the note, the flag and its own intent.
                        if (view.isGallerySaver())
                        {
                            l.sharingSaveToGallery(self, watermarkEnabled);
                        }
                        else
                        {
                            String note = self.getNote();
                            Intent i = view.getIntent();
                            l.sharingAppPicked(ShareDrawer.this, note, watermarkEnabled, i);
                        }
                    }
                }
            });

            activitiesLayout.addView(activityView);
        }
    }

    public void setImage(Bitmap bmp)
    {
        setImageViewImageById(R.id.image_preview, bmp);
    }

    public void setShareDrawerListener(IShareDrawerListener listener)
    {
        this.listener = listener;
    }

    public void setUsername(String username)
    {
        // A name such as sam is shown as @sam. A null name would show as @null through string
        // concatenation.
        setTextViewTextById(R.id.label_username, "@"+username);
    }

    public void setWatermarkEnabled(boolean isWatermarkEnabled)
    {
        this.isWatermarkEnabled = isWatermarkEnabled;
        // Two views follow the flag: the watermark group is GONE when the flag is off and VISIBLE
        // when it is on, and the toggle icon switches to match.
        findViewById(R.id.vg_watermark).setVisibility(isWatermarkEnabled ? View.VISIBLE : View.GONE);

        setImageViewImageById(R.id.button_watermark, isWatermarkEnabled ? R.drawable.ic_watermark_on : R.drawable.ic_watermark_off);
    }

    public void setNote(String note)
    {
        TextView textView = findTextViewById(R.id.text_note);

        // A null or empty note leaves the current text in place rather than clearing it.
        if (note != null && !note.equals(""))
        {
            textView.setText(note);
        }
    }

    public String getNote()
    {
        return getTextViewTextById(R.id.text_note);
    }
}
