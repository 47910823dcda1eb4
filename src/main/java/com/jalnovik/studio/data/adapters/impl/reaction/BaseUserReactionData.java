/*
 * Implements IReactionData for reactions caused by one activity record. The user, time, date and
 * id are all read from that activity, and the title is the sender's username, built once and
 * cached. Project and product are null, and no action is required, unless a subclass overrides
 * them. getMessage is left to subclasses. equals and hashCode go by id, so any two IReactionData
 * with equal ids compare equal, across classes.
 */
package com.jalnovik.studio.data.adapters.impl.reaction;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.iab.data.IabProduct;

import java.util.Date;

public abstract class BaseUserReactionData implements IReactionData
{
    /**
     * Cached per instance, unlike the static message spans of the subclasses.
     */
    private Spannable titleSpan;

    protected StudioActivityDataItem cause;
    protected Context context;

    public BaseUserReactionData(Context context, StudioActivityDataItem cause)
    {
        this.context = context;
        this.cause = cause;
    }

    @Override
    public Spannable getTitle()
    {
        if (titleSpan == null)
        {
            // If getUser or getUsername throws, for example on a null user, the title becomes a
            // single-character string instead of staying null, and that string is cached too.
            try
            {
                StudioUserProxyDataItem user = getUser();
                String username = user.getUsername();

                titleSpan = new SpannableString(username);
            }
            catch (Exception e)
            {
                titleSpan = new SpannableString("\u200B");
            }
        }

        return titleSpan;
    }

    @Override
    public Date getTime()
    {
        return cause.getCreatedAt();
    }

    @Override
    public StudioUserProxyDataItem getUser()
    {
        StudioUserProxyDataItem user = cause.getFromUser();
        return user;
    }

    @Override
    public StudioProjectDataItem getProject()
    {
        return null;
    }

    @Override
    public boolean getActionRequired()
    {
        return false;
    }

    @Override
    public IabProduct getProduct()
    {
        return null;
    }

    @Override
    public StudioActivityDataItem getCause()
    {
        return cause;
    }

    @Override
    public Date getDate()
    {
        // Returns the same activity creation time as getTime.
        StudioActivityDataItem cause = getCause();
        return cause.getCreatedAt();
    }

    @Override
    public String getId()
    {
        return cause.getObjectId();
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof IReactionData && getId().equals(((IReactionData)o).getId()));
    }

    @Override
    public int hashCode()
    {
        String id = getId();
        // A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
