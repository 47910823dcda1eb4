/*
 * Reaction for a newly released in-app pack, built from an IabProduct and a release date rather
 * than from an activity. The title is rxn_new_pack formatted with the pack's title, and it is
 * cached per instance. Message, time, user, project and cause are all null, and no action is
 * required. The date is the release date, and the id is the pack's object id, which equals and
 * hashCode also use.
 */
package com.jalnovik.studio.data.adapters.impl.reaction;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.iab.data.IabProduct;

import java.util.Date;

public class NewPackReactionData implements IReactionData
{
    /**
     * Cached per instance, since each pack has its own name; it is built on the first getTitle
     * call.
     */
    private Spannable titleSpan;
    private IabProduct product;
    private Context context;
    private Date releaseDate;

    public NewPackReactionData(Context context, IabProduct product, Date releaseDate)
    {
        this.context = context;
        this.product = product;
        this.releaseDate = releaseDate;
    }

    @Override
    public Spannable getTitle()
    {
        if (titleSpan == null)
        {
            Resources res = context.getResources();

            StudioPackDataItem pack = product.getPackInfo();
            String packName = pack.getTitle();

            // The pack title fills the format argument of the rxn_new_pack string resource.
            String title = res.getString(R.string.rxn_new_pack, packName);

            titleSpan = new SpannableString(title);
        }

        return titleSpan;
    }

    @Override
    public Spannable getMessage()
    {
        return null;
    }

    @Override
    public Date getTime()
    {
        return null;
    }

    @Override
    public StudioUserProxyDataItem getUser()
    {
        return null;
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
        return product;
    }

    @Override
    public StudioActivityDataItem getCause()
    {
        return null;
    }

    @Override
    public Date getDate()
    {
        // Reactions list entries of this kind are dated by release date, while activity-based
        // reactions use their creation time.
        return releaseDate;
    }

    @Override
    public String getId()
    {
        // The id comes from the pack info, not from the product, so two products with the same
        // pack compare equal.
        StudioPackDataItem pi = product.getPackInfo();
        return pi.getObjectId();
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality by id works across IReactionData classes, so this compares equal to any
        // reaction with the same id.
        return (o instanceof IReactionData && getId().equals(((IReactionData)o).getId()));
    }

    @Override
    public int hashCode()
    {
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }
}
