/*
 * Declares JSONObject encoding and decoding; both take a Context and may throw JSONException.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJSONCoded
{
	public JSONObject encodeJSON(Context context) throws JSONException;

	public void decodeJSON(Context context, JSONObject jsonObject) throws JSONException;
}
