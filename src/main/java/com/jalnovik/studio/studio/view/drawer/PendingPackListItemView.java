/*
 * Pack row that also carries a pending pack description as JSON and an SVG layer, and exposes the
 * layer through the IHasLayer contract. Both values are plain holders set from outside and may be
 * null.
 */
package com.jalnovik.studio.studio.view.drawer;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnovik.studio.studio.helpers.IHasLayer;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingPackListItemView extends PackListItemView implements IHasLayer
{
    private JSONObject json;
    private SVGLayer svgLayer;

    public PendingPackListItemView(Context context)
    {
        super(context);
    }

    public PendingPackListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PendingPackListItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public JSONObject getPendingJson()
    {
        return json;
    }

    public void setPendingJson(JSONObject packJson)
    {
        this.json = packJson;
    }

    public SVGLayer getPendingSVGLayer()
    {
        return svgLayer;
    }

    public void setPendingSVGLayer(SVGLayer svgLayer)
    {
        this.svgLayer = svgLayer;
    }

    public String getPackTitle()
    {
        String title = null;

        if(json != null)
        {
            try
            {
                // Reads the pack string inside the super object. A null json, a missing key or a
                // wrong type yields null, because the JSONException is swallowed.
                title = json.getJSONObject("super").getString("pack");
            }
            catch(JSONException e)
            {
            }
        }

        return title;
    }

    @Override
    public ILayer getLayer()
    {
        // Returns the pending layer, which is null until setPendingSVGLayer is called.
        return getPendingSVGLayer();
    }
}
