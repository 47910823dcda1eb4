package com.parse;

/** Lets each test start Parse anew: the app initialises it in Application.onCreate. */
public final class ParseTestReset {

	public static void destroy() {
		Parse.eventuallyQueue = null;
		Parse.destroy();
	}
}
