package com.jalnovik.studio.studio.view.svg.drawable.text;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Measured layout of a string for one Paint. The public fields are all recomputed together by
 * updateData.
 */
public class TextData
{
	public Paint paint;
	public Paint.FontMetrics fontMetrics;
	public int kerning;
	public int linespacing;

	public String text;
	public String longestLine;
	public String[] lines;
	public float[] lineWidths;
	public float[] charWidths;
	public float width;
	public float lineHeight;
	public float height;
	public float baseline;
	public float top;

	/**
	 * @param text Text to be drawn
	 * @param paint Font name, size, style etc.
	 * @param kerning Kerning = extra width to add in between each character to emulate letter spacing (dx between letters)
	 * @param linespacing Linespacing = extra space between lines (dy)
	 */
	public TextData(String text, Paint paint, int kerning, int linespacing)
	{
		updateData(text, paint, kerning, linespacing);
	}

	public void updateData(final String text, final Paint paint, final int kerning, final int linespacing)
	{
		updateDataWithData(text, paint, kerning, linespacing);
	}

	/**
	 * text and paint must be non-null, since both are dereferenced unchecked. Every array is
	 * replaced on each call.
	 */
	public void updateDataWithData(final String text, final Paint paint, final int kerning, final int linespacing)
	{
		// update data
		this.text = text;
		this.paint = paint;
		this.kerning = kerning;
		this.linespacing = linespacing;

		// fetch font scaled metrics
		fontMetrics = paint.getFontMetrics();

		// measure individual characters
		final int nChars = text.length();
		charWidths = new float[nChars];
		// One entry per char of the whole text, newline characters included.
		paint.getTextWidths(text, charWidths);

		// parse lines
		lines = text.split("\\r?\\n");
		final int nLines = lines.length;
		lineWidths = new float[nLines];

		// measure lines
		this.width = 0;
		int index = 0;
		for (final String line : lines)
		{
			// A fresh Rect for each line; calculateLineWidth overwrites it.
			final Rect temp = new Rect();
			final float width = calculateLineWidth(line, paint, kerning, temp);
			// Strict > keeps the first of equally wide lines. If no line is wider than 0,
			// longestLine keeps its earlier value, or null.
			if (width > this.width)
			{
				longestLine = line;
				this.width = width;
			}

			lineWidths[index++] = width;
		}

		// line height is the ascent and descent and extra spacing
		this.baseline = -fontMetrics.top;
		// E.g. ascent -28, descent 7, leading 0, linespacing 10 gives a lineHeight of 45.
		this.lineHeight = -fontMetrics.ascent + fontMetrics.descent + fontMetrics.leading + linespacing;
		// E.g. 3 lines at 45 gives 3 * 45 - 10 = 125; a single line gives 35.
		this.height = nLines * lineHeight - linespacing;// no line spacing for last in total box

		// With baseline 30 and ascent -28 this gives 30 + 28 = 58.
		this.top = baseline - fontMetrics.ascent;
	}

	/**
	 * Line width plus (N - 1) kerning gaps, using the larger of ink bounds and advance so
	 * overhanging glyphs still fit. E.g. "abc" at 30 with kerning 2 gives 34. Null or empty text
	 * gives 0.
	 */
	protected final static float calculateLineWidth(final String text, final Paint paint, final float kerning, final Rect temp)
	{
		if (text == null)
			return 0;
		final int N = text.length();
		if (N <= 0)
			return 0;
		paint.getTextBounds(text, 0, N, temp);
		float width = temp.width();
		float measure = paint.measureText(text);
		float kerningTotal = (N - 1) * kerning;
		// use the larger of the bounds width and the measured advance
		if (!(width > measure))
			width = measure;

		return kerningTotal + width;
	}
}
