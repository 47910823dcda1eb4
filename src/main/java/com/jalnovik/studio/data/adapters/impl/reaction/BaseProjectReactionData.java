/*
 * Base for reactions tied to a project: getProject returns the causing activity's project, while
 * the user, time, title and id still come from BaseUserReactionData.
 */
package com.jalnovik.studio.data.adapters.impl.reaction;

import android.content.Context;

import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;

public abstract class BaseProjectReactionData extends BaseUserReactionData
{
    public BaseProjectReactionData(Context context, StudioActivityDataItem cause)
    {
        super(context, cause);
    }

    @Override
    public StudioProjectDataItem getProject()
    {
        StudioProjectDataItem project = cause.getProject();
        return project;
    }
}
