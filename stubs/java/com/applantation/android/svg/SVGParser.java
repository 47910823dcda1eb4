/* Stand-in for the svg-android parser's SVGParser: recolours the SVG text, then hands parsing and drawing to androidsvg. */
package com.applantation.android.svg;

import android.content.res.AssetManager;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SVGParser {
	private static final int NO_SEARCH = 0;

	public static SVG getSVGFromAsset(AssetManager assets, String path) throws SVGParseException, IOException {
		return getSVGFromAsset(assets, path, NO_SEARCH, NO_SEARCH);
	}

	public static SVG getSVGFromAsset(AssetManager assets, String path, int searchColor, int replaceColor) throws SVGParseException, IOException {
		try (InputStream in = assets.open(path)) {
			return parse(read(in), searchColor, replaceColor);
		}
	}

	public static SVG getSVGFromInputStream(InputStream in, int searchColor, int replaceColor) throws SVGParseException {
		try {
			return parse(read(in), searchColor, replaceColor);
		} catch (IOException e) {
			throw new SVGParseException("Could not read the SVG", e);
		} finally {
			try { in.close(); } catch (IOException ignored) {}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
		return out.toString(StandardCharsets.UTF_8.name());
	}

	/* Colours are matched on red, green and blue only; the layer's alpha is applied when it is drawn. */
	private static SVG parse(String text, int searchColor, int replaceColor) {
		if (searchColor != replaceColor) text = replaceColor(text, searchColor, replaceColor);
		// An external DTD is never fetched: keep only the DOCTYPE's name and internal subset.
		text = text.replaceFirst("<!DOCTYPE\\s+([\\w:.-]+)\\s+(?:PUBLIC\\s+(?:\"[^\"]*\"|'[^']*')\\s*|SYSTEM\\s+)(?:\"[^\"]*\"|'[^']*')", "<!DOCTYPE $1");
		try {
			return new SVG(new NameFixingParser().read(text).renderToPicture());
		} catch (com.caverock.androidsvg.SVGParseException | RuntimeException e) {
			throw new SVGParseException("Could not parse the SVG", e);
		}
	}

	private static String replaceColor(String text, int searchColor, int replaceColor) {
		int rgb = searchColor & 0xFFFFFF;
		String to = String.format(Locale.US, "#%06x", replaceColor & 0xFFFFFF);
		StringBuilder alternatives = new StringBuilder(String.format(Locale.US, "#%06x", rgb));
		if (((rgb >> 4) & 0x0F0F0F) == (rgb & 0x0F0F0F)) // #aabbcc also written #abc
			alternatives.append(String.format(Locale.US, "|#%x%x%x", (rgb >> 20) & 0xF, (rgb >> 12) & 0xF, (rgb >> 4) & 0xF));
		if (rgb == 0xFFFFFF) alternatives.append("|white");
		Pattern pattern = Pattern.compile("(?i)(?<![\\w#-])(?:" + alternatives + ")(?![\\w-])");
		return pattern.matcher(text).replaceAll(Matcher.quoteReplacement(to));
	}

	/* androidsvg reads local names and namespaces, which a SAX reader without namespace processing (the JDK's
	   default) does not give: here they are taken from the qualified names. */
	private static class NameFixingParser extends com.caverock.androidsvg.SVGParser {
		com.caverock.androidsvg.SVG read(String text) throws com.caverock.androidsvg.SVGParseException {
			return parse(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		}

		private static String local(String qName) { return qName.substring(qName.indexOf(':') + 1); }

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (!localName.isEmpty()) { super.startElement(uri, localName, qName, attributes); return; }
			AttributesImpl fixed = new AttributesImpl();
			for (int i = 0; i < attributes.getLength(); i++) {
				String q = attributes.getQName(i);
				fixed.addAttribute(q.startsWith("xlink:") ? "http://www.w3.org/1999/xlink" : "", local(q), q, attributes.getType(i), attributes.getValue(i));
			}
			super.startElement(uri, local(qName), qName, fixed);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName.isEmpty() ? local(qName) : localName, qName);
		}
	}
}
