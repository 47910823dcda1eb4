package com.jalnovik.studio.main.task;

import android.os.AsyncTask;

import com.jalnovik.studio.helpers.MWSLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses deliver results of type T as progress updates; the task result is always null.
 */
public abstract class LoadUrlTask<T> extends AsyncTask<String,T,Void> {
	private static final String TAG = "LoadUrlTask";
	
	/**
	 * get the inputstream from the passed url location
	 * 
	 * @param src the url to fetch
	 * @return InputStream null if not found
	 */
	protected static InputStream getStream(String src) {
		// Returns null after logging on a malformed url or an IO error, and never throws.
		InputStream is = null;
		URL url;
		try {
			url = new URL(src);
		} catch (MalformedURLException e) {
			MWSLog.e(TAG, "Malformed url: " + src, e);
			return is;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
		} catch (IOException e) {
			MWSLog.e(TAG, "Error fetching url: " + src, e);
		}
		return is;
	}

	/**
	 * get a string from the indicated url
	 * 
	 * @param src the url to fetch
	 * @return String, null if the url could not be fetched
	 * @throws IOException exception if unrecoverable error
	 */
	protected static String getString(String src) throws IOException {
		InputStream is = getStream(src);
		if (is!=null) {
			// Read output from the url
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder builder = new StringBuilder();
			// readLine drops line terminators, so lines are joined without newlines, e.g. "a\nb"
			// becomes "ab".
			while (true) {
				String line = reader.readLine();
				if (line==null) {
					break;
				}
				builder.append(line);
			}
			return builder.toString();
		}
		return null;
	}
	
	/**
	 * get a JSON from the indicated URL
	 *
	 * @param src url to fetch
	 * @return JSONObject created from the URL results or null if not found
	 * @throws JSONException if input is not in correct JSON format
	 * @throws IOException IO error from http fetch
	 */
	protected static JSONObject getJSON(String src) throws JSONException, IOException {
		String result = getString(src);
		// A failed fetch gives null, and text that is not JSON throws JSONException.
		return result==null ? null : new JSONObject(result);
	}
}
