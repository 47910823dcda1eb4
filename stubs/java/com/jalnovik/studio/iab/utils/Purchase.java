/* Stand-in for the Google Play billing helper's Purchase: the app only stores and passes it on. */
package com.jalnovik.studio.iab.utils;

public class Purchase {}
