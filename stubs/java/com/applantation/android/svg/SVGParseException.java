/* Stand-in for the svg-android parser's SVGParseException: the SVG could not be parsed. */
package com.applantation.android.svg;

public class SVGParseException extends RuntimeException {
	public SVGParseException(String message, Throwable cause) { super(message, cause); }
}
