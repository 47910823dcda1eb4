/*
 * Contract for views that load an image by URL, with fallback resources.
 */
package com.jalnovik.studio.view.image;

public interface ILoadImageFromUrl {
    void loadImageFromUrl(String url, int placeholderRes, int errorRes);

    void setErrorImage(int errorRes);
}
