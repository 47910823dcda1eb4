/*
 * Wraps an SVG bundled in the app's assets, with a drawable resource as its thumbnail. Each
 * createSVG call parses the asset again through the static loaders with the requested color.
 */
package com.jalnovik.studio.helpers.svg;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.widget.ImageView;

import com.applantation.android.svg.SVG;
import com.applantation.android.svg.SVGParseException;
import com.applantation.android.svg.SVGParser;

import java.io.File;
import java.io.IOException;

public class InternalSVG extends StudioSVG {
	
	private AssetManager assets;
	private String path;

	private String svgName;
	private int thumbnailResId;
	private String name;
	private int flags;

	/**
	 * Parse and I/O exceptions are caught without logging, so any failure comes back as null.
	 */
	public static SVG loadSVGFromInternalResources(AssetManager assets, String svgPath) {
		SVG internalSVG = null;
		try {
			internalSVG = SVGParser.getSVGFromAsset(assets, svgPath);
		} catch (SVGParseException e) {
		} catch (IOException e) {
		}
		return internalSVG;
	}

	/**
	 * This overload differs only in passing the color, plus a fixed -1 argument, through to the
	 * asset parser; failures likewise return null.
	 */
	public static SVG loadSVGFromInternalResources(AssetManager assets, String svgPath, int color) {
		SVG internalSVG = null;
		try {
			internalSVG = SVGParser.getSVGFromAsset(assets, svgPath, -1, color);
		} catch (SVGParseException e) {
		} catch (IOException e) {
		}
		return internalSVG;
	}

	public InternalSVG(Resources resources, String path, String name, int thumbnailResId, int color) {
		// The AssetManager is fetched once here and reused by every later createSVG call.
		assets = resources.getAssets();		
		this.path = path;
		this.svgName = new File(path).getName();
		this.name = name;
		this.thumbnailResId = thumbnailResId;
		this.flags = color;
	}
	
	@Override
	public String getFriendlyName() {
		return name;
	}

	@Override
	public void loadIntoImageView(ImageView aImage) {
		// The thumbnail comes from the resource id, not from rendering the SVG.
		aImage.setImageResource(thumbnailResId);
	}

	@Override
	public SVG createSVG(int color) {
		return loadSVGFromInternalResources(assets, path, color);
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public void setFlags(int color) {
		this.flags = color;
	}

	@Override
	public String getSVGFileName() {
		return svgName;
	}

	@Override
	public boolean isDownloaded() {
		return false;
	}

}
