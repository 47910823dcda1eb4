package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.parse.ParseClassName;

/**
 * A Tag Data Class.
 * Used to tag projects with keywords, together with a count of how often
 * the tag has been used.
 */
@ParseClassName("Tags")
public class StudioTagDataItem extends StudioParseDataItem implements IRemoteParseStudioDataConstants {

    /**
     * Set the short name of the tag
     *
     * @param tag a user readable name for the tag
     */
    public void setTag(String tag) {
        // Stored in the "tag" column of the Parse "Tags" class; getTag reads back the same key.
        safePut("tag", tag);
    }

    /**
     * Get the tag's user readable name
     *
     * @return the short name of the tag
     */
    public String getTag() {
        return getString("tag");
    }

    /**
     * Get the number of times the particular tag has been used.
     *
     * @return Number of projects published using this tag.
     */
    public int getCount() {
        // getInt returns 0 when "count" is unset, so a tag that was never counted reads as zero
        // uses.
        return getInt("count");
    }

    /**
     * Set the number of projects published using this tag.
     */
    public void setCount(int count) {
        safePut("count", count);
    }
}
