/* Stand-in for the Facebook SDK's GraphResponse: here every response carries an error and no data. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final FacebookRequestError error;

	public GraphResponse(FacebookRequestError error) { this.error = error; }

	public FacebookRequestError getError() { return error; }

	public JSONObject getJSONObject() { return null; }
}
