package com.jalnovik.studio;

/**
 * Keys and address of the Parse backend the app talks to.
 */
public final class Settings {

	public static final String PARSE_APP_ID = "studio";

	public static final String PARSE_CLIENT_ID = "studio-client";

	public static final String PARSE_SERVER_URL = "http://localhost:1337/parse/";
}
