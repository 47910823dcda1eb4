/*
 * Reads an unpacked pack directory's JSON manifest into the pack name, type, overlay size,
 * thumbnail file and one DownloadedStudioSVGInfo per overlay. All parsing happens eagerly in the
 * private constructor, so the getters only return stored values. A bad or missing manifest is
 * reported as DownloadedStudioSVGPackException.
 */
package com.jalnovik.studio.helpers.svg.downloads;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedStudioSVGPackBuilder {

	private File png;
	private String name;
    private String type;
    private int size;
    private List<DownloadedStudioSVGInfo> overlays;

	/**
	 * A missing or non-directory path yields null rather than an exception. Otherwise any manifest
	 * error propagates from the constructor.
	 */
	static DownloadedStudioSVGPackBuilder fromDirectory(Context context, File directory) throws DownloadedStudioSVGPackException {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			DownloadedStudioSVGPackBuilder builder = new DownloadedStudioSVGPackBuilder(directory);
			return builder;
		} else {
			return null;
		}
	}

    public File getIcon() {
        return png;
    }

	public String getName() {
		return name;
	}

    public  String getType() {
        return type;
    }

    public int getOverlaySize() {
        return size;
    }

    public List<DownloadedStudioSVGInfo> getOverlays() {
        return overlays;
    }


	private DownloadedStudioSVGPackBuilder(File directory) throws DownloadedStudioSVGPackException {
		loadDataFromDirectory(directory);
	}

	/**
	 * The manifest is located and read first, then the thumbnail and the remaining fields. Any
	 * missing or mistyped key becomes a pack exception that names the directory.
	 */
	private void loadDataFromDirectory(File directory) throws DownloadedStudioSVGPackException {
		try {
			JSONObject json = getJson(directory);
			loadImage(json, directory);
			parseJson(directory, json);
		} catch (JSONException e) {
			throw new DownloadedStudioSVGPackException("Failed to parse json at: " + directory, e);
		}
	}

	/**
	 * The thumbnail path is resolved against the pack directory; it is not checked for existence
	 * here.
	 */
	private void loadImage(JSONObject json, File directory) throws JSONException {
		String fname = json.getString("thumbnail");
		png = new File(directory, fname);
	}

	/**
	 * Keys name, type, overlaySize and overlays are all required. For example, a pack named
	 * "Flowers" with an overlay "rose" maps to "Flowers_rose.png" and "Flowers_rose_big.png", and
	 * its SVG path comes from the overlay's "asset" value.
	 */
	private void parseJson(File directory, JSONObject json) throws JSONException {
        // this.name must be set before the loop, because each thumbnail path is built from it.
        this.name = json.getString("name");
        this.type = json.getString("type");
        this.size = json.getInt("overlaySize");

        JSONArray overlays = json.getJSONArray("overlays");
        int N = overlays.length();
        this.overlays = new ArrayList<DownloadedStudioSVGInfo>(N);
        for (int index=0; index<N; index++) {
            JSONObject overlay = overlays.getJSONObject(index);
            // This local name is the overlay's name and shadows the field. this.name still refers
            // to the pack name.
            String name = overlay.getString("name");
			String svgName = overlay.getString("asset");
			File png = new File(directory + File.separator + this.name + "_" + name + ".png");
			File pngBig = new File(directory + File.separator + this.name + "_" + name + "_big.png"); 
			File svg = new File(directory + File.separator + svgName);
            DownloadedStudioSVGInfo svgInfo = new DownloadedStudioSVGInfo(name, png, pngBig, svg);
            this.overlays.add(svgInfo);
        }
        
	}

	private JSONObject getJson(File directory) throws DownloadedStudioSVGPackException {
		File jsonFile = getJsonFile(directory);
		JSONObject json = openJsonFile(jsonFile);
		return json;
	}

	/**
	 * Matching is case-sensitive, so a manifest named "pack.json" is not found. If several files
	 * match, the first one listFiles returns wins, and that order is unspecified.
	 */
	private File getJsonFile(File directory) throws DownloadedStudioSVGPackException {
		File[] files = directory.listFiles();
		for (File file : files) {
			String fileName = file.getName();
			if (fileName.endsWith(".JSON")) {
				File jsonFile = new File(directory + File.separator + fileName);
				return jsonFile;
			}
		}
		throw new  DownloadedStudioSVGPackException("No valid json", null);
	}

	/**
	 * The stream opened here is closed inside convertStreamToString.
	 */
	private JSONObject openJsonFile(File file) throws DownloadedStudioSVGPackException {
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			String jsonString = convertStreamToString(fis);
			return new JSONObject(jsonString);
		} catch (FileNotFoundException e) {
            throw new DownloadedStudioSVGPackException("Error finding pack JSON", e);
		} catch (JSONException e) {
            throw new DownloadedStudioSVGPackException("Error reading pack JSON", e);
		}
	}

	/**
	 * The stream is decoded with the platform default charset, and a "\n" is appended after every
	 * line read. The stream is closed in finally, and a failing close throws even when reading
	 * succeeded.
	 */
	private static final String convertStreamToString(InputStream is) throws DownloadedStudioSVGPackException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			throw new DownloadedStudioSVGPackException("Error reading stream", e);
		}  finally {
			try {
				is.close();
			} catch (IOException e) {
				throw new DownloadedStudioSVGPackException("Error closing stream", e);
			}
		}

		String jsonString = sb.toString();
		return jsonString;
	}
}
