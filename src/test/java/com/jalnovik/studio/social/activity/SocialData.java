package com.jalnovik.studio.social.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalnovik.studio.StudioTestBase;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Designs and follows made the way the app makes them, by whoever is logged in. */
public final class SocialData {

	private SocialData() {
	}

	private static ParseFile jpeg(int size) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		ParseFile file = new ParseFile("image.jpg", out.toByteArray());
		file.save();
		return file;
	}

	/**
	 * Publishes a design as the logged-in user, as the studio's publish does: two uploaded images, then the
	 * publishProjectV3 call. basedOnIds are the ancestors, the remixed design last (may be empty).
	 */
	public static ParseObject publishDesign(String note, List<String> basedOnIds) throws Exception {
		Map<String, Object> json = new HashMap<>();
		json.put("layers", new ArrayList<Object>());
		return publishDesign(note, basedOnIds, json);
	}

	/** As above, with the design's JSON as the studio encodes it. */
	public static ParseObject publishDesign(String note, List<String> basedOnIds, Map<String, Object> json) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("imageFile", jpeg(640));
		params.put("thumbFile", jpeg(212));
		params.put("basedOnIds", basedOnIds == null ? new ArrayList<String>() : basedOnIds);
		params.put("json", json);
		params.put("commentString", note == null ? "" : note);
		params.put("savedToCameraRoll", false);
		Map<String, Object> result = ParseCloud.callFunction("publishProjectV3", params);
		return (ParseObject) result.get("project");
	}

	/** The logged-in user follows (or stops following) the given user through the followUser cloud function. */
	public static ParseObject follow(String userId, boolean shouldFollow) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("userID", userId);
		params.put("shouldFollow", shouldFollow);
		Map<String, Object> result = ParseCloud.callFunction("followUser", params);
		return (ParseObject) result.get("followActivity");
	}

	/** The logged-in user likes or unlikes a design through the likeProject cloud function. */
	public static void like(String projectId, boolean shouldLike) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("projectID", projectId);
		params.put("shouldLike", shouldLike);
		ParseCloud.callFunction("likeProject", params);
	}

	/**
	 * Writes an admin row with the master key (for data no job of the app makes: trends, featured
	 * flags). With an id it updates that row; answers the server's JSON reply.
	 */
	public static String masterWrite(String className, String objectId, String json) throws Exception {
		String path = className.equals("_User") ? "users" : "classes/" + className;
		return StudioTestBase.admin(objectId == null ? "POST" : "PUT", path + (objectId == null ? "" : "/" + objectId), json).toString();
	}

	/** A ready trend released now, on the given design. */
	public static void makeTrend(String hashtag, String projectId) throws Exception {
		String now = java.time.Instant.now().minusSeconds(60).truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString();
		masterWrite("Trend", null, "{\"hashtag\":\"" + hashtag + "\",\"description\":\"Trend " + hashtag + "\",\"ready\":true,"
				+ "\"releaseDate\":{\"__type\":\"Date\",\"iso\":\"" + now + "\"},"
				+ "\"project\":{\"__type\":\"Pointer\",\"className\":\"Project\",\"objectId\":\"" + projectId + "\"}}");
	}
}
