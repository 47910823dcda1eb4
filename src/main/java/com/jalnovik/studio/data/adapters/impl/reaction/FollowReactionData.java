/*
 * Reaction for a follow activity, whose message is the rxn_follow string with its whole length
 * colored new_blue.
 */
package com.jalnovik.studio.data.adapters.impl.reaction;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;

public class FollowReactionData extends BaseUserReactionData
{
    /**
     * Static, so the span is built once from the first instance's context and then shared by every
     * instance; the contexts of later instances are never used for it.
     */
    private static Spannable messageSpan;

    public FollowReactionData(Context context, StudioActivityDataItem cause)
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

            String title = res.getString(R.string.rxn_follow);

            messageSpan = new SpannableString(title);
            messageSpan.setSpan(new ForegroundColorSpan(accent), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return messageSpan;
    }
}
