/*
 * Reaction for a mention on a project. Its message is the rxn_mentioned string with its first word
 * colored with the error color, and its project is the causing activity's project.
 */
package com.jalnovik.studio.data.adapters.impl.reaction;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;

public class MentionReactionData extends BaseProjectReactionData
{
    /**
     * Shared by all instances and built once, using whichever instance's context asks first.
     */
    private static Spannable messageSpan;

    public MentionReactionData(Context context, StudioActivityDataItem cause)
    {
        super(context, cause);
    }

    @Override
    public Spannable getMessage()
    {
        if (messageSpan == null)
        {
            Resources res = context.getResources();
            int accent = res.getColor(R.color.error);

            String title = res.getString(R.string.rxn_mentioned);

            messageSpan = new SpannableString(title);
            messageSpan.setSpan(new ForegroundColorSpan(accent), 0, title.indexOf(' '), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return messageSpan;
    }
}
