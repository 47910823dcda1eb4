/*
 * Defines one entry in a reactions list: the displayed title and message, its time and date, the
 * related user, project or product, whether it needs an action, the activity that caused it, and
 * an id used for equality.
 */
package com.jalnovik.studio.data.adapters.impl.reaction;

import android.text.Spannable;

import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.iab.data.IabProduct;

import java.io.Serializable;
import java.util.Date;

public interface IReactionData extends Serializable
{
    Spannable getTitle();

    Spannable getMessage();

    Date getTime();

    StudioUserProxyDataItem getUser();

    StudioProjectDataItem getProject();

    boolean getActionRequired();

    IabProduct getProduct();

    StudioActivityDataItem getCause();

    Date getDate();

    String getId();
}
