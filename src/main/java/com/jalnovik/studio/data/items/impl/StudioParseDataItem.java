/*
 * Shared base for the Studio Parse subclasses. It provides null-aware write helpers, a string-list
 * reader, file URL helpers, image loading with fallbacks, and equality by Parse objectId.
 */
package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.view.image.ILoadImageFromUrl;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * This is the ParseObject class that nest under, that way we can share helper methods
 */
public abstract class StudioParseDataItem extends ParseObject {

    protected void safePut(String key, Object value){
        safePut(key, value, false);
    }
    /**
     * A null value is written as JSONObject.NULL so the key is cleared. With skipIfNull set, the
     * stored value is left as it is instead.
     */
    protected void safePut(String key, Object value, boolean skipIfNull){
        if (value == null){
            if (skipIfNull){
                return;
            }
            value = JSONObject.NULL;
        }
        put(key, value);
    }
    protected void safePutAll(String key, Collection<?> values){
        safePutAll(key, values, false);
    }
    /**
     * Non-null values are appended to the existing array with addAll rather than replacing it. A
     * null either clears the key or, with skipIfNull, does nothing.
     */
    protected void safePutAll(String key, Collection<?> values, boolean skipIfNull){
        if (values == null){
            if (skipIfNull){
                return;
            }
            put(key, JSONObject.NULL);
        } else {
            addAll(key, values);
        }
    }

    /**
     * Each element is turned into text with toString, so a stored 3 comes back as "3". A missing
     * list gives null, not an empty list.
     */
    protected List<String> getStringList(String key){
        List<Object> objects = getList(key);
        List<String> strings;
        if (objects == null){
            strings = null;
        } else {
            strings = new ArrayList<String>(objects.size());
            for(Object o : objects){
                strings.add(o.toString());
            }
        }
        return strings;
    }

    public String getParseFileUrl(String key){
        ParseFile file = getParseFile(key);
        return getParseFileUrl(file);
    }

    public String getParseFileUrl(ParseFile file){
        return file == null? null : file.getUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null){
            String id = getObjectId();
            return (id==null)?(false):(
                    (o instanceof StudioParseDataItem)&&
                    (id.equals(((StudioParseDataItem)o).getObjectId()))
            );
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        String id = getObjectId();
        return (id==null)?(super.hashCode()):(id.hashCode());
    }

    protected void loadImageIntoImageView(ILoadImageFromUrl imageView, String fileKey, int placeholderId, int errorId){
        ParseFile file = getParseFile(fileKey);
        loadImageIntoImageView(imageView, file, placeholderId, errorId);
    }

    /**
     * With a file URL, the view loads it showing placeholderId, then errorId on failure. The early
     * return keeps the error image from replacing a load that has started. Without a file or URL,
     * the error image is shown at once.
     */
    protected void loadImageIntoImageView(ILoadImageFromUrl imageView, ParseFile file, int placeholderId, int errorId){
        if (file != null){
            String url = file.getUrl();
            if (url != null){
                imageView.loadImageFromUrl(
                        url, placeholderId, errorId
                );
                return;
            }
        }
        imageView.setErrorImage(errorId);
    }
}
