/*
 * Reaction for a new note on a project, whose message is the rxn_new_note string with its first
 * three words colored new_blue.
 */
package com.jalnovik.studio.data.adapters.impl.reaction;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;

public class NewNoteReactionData extends BaseProjectReactionData
{
    /**
     * Static, so it is built once from the first caller's context and reused by every instance.
     */
    private static Spannable messageSpan;

    public NewNoteReactionData(Context context, StudioActivityDataItem cause)
    {
        super(context, cause);
    }

    @Override
    public Spannable getMessage()
    {
        if (messageSpan == null)
        {
            Resources res = context.getResources();
            int accent = res.getColor(R.color.new_blue);

            String title = res.getString(R.string.rxn_new_note);

            messageSpan = new SpannableString(title);
            // Each search starts one past the previous space, so third ends at the third space:
            // with spaces at 3, 8 and 12, characters 0 to 11 are colored.
            int third = title.indexOf(' ');
            third = title.indexOf(' ', third + 1);
            third = title.indexOf(' ', third + 1);
            messageSpan.setSpan(new ForegroundColorSpan(accent), 0, third, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return messageSpan;
    }
}
