/*
 * Read-only view of a Parse "Pack" row describing a pack of assets. It holds text fields such as
 * title, subtitle and product identifier, flags for featured, free and public, a numeric order and
 * minimum version, and several stored files. Column names are public constants so other code can
 * use the same keys. File fields stay protected; callers show the icon, featured and content
 * images through the load methods, which fall back to a no-photo drawable.
 */
package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.view.image.ILoadImageFromUrl;
import com.parse.ParseClassName;
import com.parse.ParseFile;

import java.math.BigDecimal;

/**
 * Represents data and images for a pack of assets in Studio
 */
@ParseClassName("Pack")
public class StudioPackDataItem extends StudioParseDataItem implements IRemoteParseStudioDataConstants {

    /**
     * Parse column names; each getter below reads exactly one of these keys.
     */
    public static final String CONTENT_IMAGE_FILE_COLUMN_TITLE = "contentImage";
    public static final String DOWNLOAD_FILE_COLUMN_TITLE = "download";
    public static final String DOWNLOAD_NAME_COLUMN_TITLE = "downloadName";
    public static final String FEATURED_IMAGE_FILE_COLUMN_TITLE = "featuredImage";
    public static final String ICON_FILE_COLUMN_TITLE = "icon";
    public static final String IS_FEATURED_COLUMN_TITLE = "featured";
    public static final String IS_FREE_COLUMN_TITLE = "free";
    public static final String IS_PUBLIC_COLUMN_TITLE = "public";
    public static final String MIN_VERSION_COLUMN_TITLE = "minVersionA";
    public static final String ORDER_COLUMN_TITLE = "order";
    public static final String PACKS_PACKAGE_FILE_COLUMN_TITLE = "packPackage";
    public static final String PRODUCT_IDENTIFIER_COLUMN_TITLE = "productIdentifier";
    public static final String SUBTITLE_COLUMN_TITLE = "subtitle";
    public static final String TITLE_COLUMN_TITLE = "title";
    public static final String URL_COLUMN_TITLE = "url";
    public static final String URL_DESCRIPTION_COLUMN_TITLE = "urlDescription";

    /**
     * Prices with two decimal places, so toPlainString gives "0.00" and "0.99".
     */
    public static final BigDecimal ZERO = new BigDecimal("0.00");
    public static final BigDecimal NINETY_NINE_CENTS  = new BigDecimal("0.99");
    /**
     * Aliases that name the same two values by meaning; FREE and ZERO are the same object, as are
     * STANDARD_PRICE and NINETY_NINE_CENTS.
     */
    public static final BigDecimal FREE = ZERO;
    public static final BigDecimal STANDARD_PRICE = NINETY_NINE_CENTS;

    public String getDownloadName(){
        return getString(DOWNLOAD_NAME_COLUMN_TITLE);
    }

    public boolean isFeatured(){
        return getBoolean(IS_FEATURED_COLUMN_TITLE);
    }

    public double getMinVersion(){
        return getDouble(MIN_VERSION_COLUMN_TITLE);
    }

    /**
     * Read as a double, so fractional values such as 1.5 are kept.
     */
    public double getOrder(){
        return getDouble(ORDER_COLUMN_TITLE);
    }

    public boolean isPublic(){
        return getBoolean(IS_PUBLIC_COLUMN_TITLE);
    }

    public String getUrl(){
        return getString(URL_COLUMN_TITLE);
    }

    public String getUrlDescription(){
        return getString(URL_DESCRIPTION_COLUMN_TITLE);
    }

    protected ParseFile getPackPackage() {
        return getParseFile(PACKS_PACKAGE_FILE_COLUMN_TITLE);
    }

    /**
     * Reads the stored "free" flag; it is not derived from any price.
     */
    public boolean isFree(){
        boolean isFree = getBoolean(IS_FREE_COLUMN_TITLE);
        return isFree;
    }

    protected ParseFile getDownload() {
        return getParseFile(DOWNLOAD_FILE_COLUMN_TITLE);
    }

    protected ParseFile getFeaturedImage() {
        return getParseFile(FEATURED_IMAGE_FILE_COLUMN_TITLE);
    }

    protected ParseFile getContentImage() {
        return getParseFile(CONTENT_IMAGE_FILE_COLUMN_TITLE);
    }

    protected ParseFile getIcon() {
        return getParseFile(ICON_FILE_COLUMN_TITLE);
    }

    public String getProductIdentifier(){
        return getString(PRODUCT_IDENTIFIER_COLUMN_TITLE);
    }

    public String getSubtitle(){
        return getString(SUBTITLE_COLUMN_TITLE);
    }

    public String getTitle(){
        return getString(TITLE_COLUMN_TITLE);
    }

    /**
     * Uses the no-photo drawable both while loading and when the icon is missing or fails, so both
     * cases look the same.
     */
    public void loadPackIconIntoView(ILoadImageFromUrl imageView) {
        ParseFile file = getIcon();
        loadImageIntoImageView(imageView, file, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
    }

    public void loadPackFeaturedImageIntoView(ILoadImageFromUrl imageView) {
        ParseFile file = getFeaturedImage();
        loadImageIntoImageView(imageView, file, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
    }

    public void loadPackContentImageIntoView(ILoadImageFromUrl imageView) {
        ParseFile file = getContentImage();
        loadImageIntoImageView(imageView, file, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
    }
}
