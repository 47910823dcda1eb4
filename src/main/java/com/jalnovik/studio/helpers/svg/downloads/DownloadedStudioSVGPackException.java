/*
 * Checked exception for pack-loading failures, carrying a message and a cause that may be null.
 */
package com.jalnovik.studio.helpers.svg.downloads;

public class DownloadedStudioSVGPackException extends Exception {

	private static final long serialVersionUID = -3806954125715867466L;

	public DownloadedStudioSVGPackException(String string, Exception aCause) {
		super(string, aCause);
	}

}
