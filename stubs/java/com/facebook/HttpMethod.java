/* Stand-in for the Facebook SDK's HttpMethod: the one method the app asks for. */
package com.facebook;

public enum HttpMethod { GET }
