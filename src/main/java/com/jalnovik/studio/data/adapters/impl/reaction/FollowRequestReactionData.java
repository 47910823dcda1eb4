/*
 * Reaction for a follow request. The message is the rxn_follow_request string, fully colored
 * new_blue, and getActionRequired returns true, unlike the base class.
 */
package com.jalnovik.studio.data.adapters.impl.reaction;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;

public class FollowRequestReactionData extends BaseUserReactionData
{
    /**
     * Static and built once from the first instance's context, then shared by all instances, so
     * later contexts do not change it.
     */
    private static Spannable messageSpan;

    public FollowRequestReactionData(Context context, StudioActivityDataItem cause)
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

            String title = res.getString(R.string.rxn_follow_request);

            messageSpan = new SpannableString(title);
            messageSpan.setSpan(new ForegroundColorSpan(accent), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return messageSpan;
    }

    @Override
    public boolean getActionRequired()
    {
        // The only reaction shown here that reports that an action is required.
        return true;
    }
}
