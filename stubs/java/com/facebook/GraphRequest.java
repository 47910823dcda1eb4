/* Stand-in for the Facebook SDK's GraphRequest: with no Facebook session, every request answers its callback on the main thread with an error response and null data. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback { void onCompleted(GraphResponse response); }

	public interface GraphJSONArrayCallback { void onCompleted(JSONArray objects, GraphResponse response); }

	public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

	private final String path;
	private final Callback callback;

	/**
	 * Token, parameters and method are ignored; the SDK's request would send them with the call.
	 */
	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.path = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, HttpMethod.GET, callback == null ? null : r -> callback.onCompleted(null, r));
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
		return new GraphRequest(token, "me/friends", null, HttpMethod.GET, callback == null ? null : r -> callback.onCompleted(null, r));
	}

	public void executeAsync() {
		if (callback == null) return;
		final GraphResponse response = new GraphResponse(new FacebookRequestError("No Facebook session: request '" + path + "' was not sent"));
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
	}

	public static void executeBatchAsync(GraphRequest... requests) {
		for (GraphRequest request : requests) request.executeAsync();
	}
}
