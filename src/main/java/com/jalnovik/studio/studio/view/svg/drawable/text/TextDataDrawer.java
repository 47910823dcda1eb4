package com.jalnovik.studio.studio.view.svg.drawable.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Lays out a TextData line by line and sends each piece either to a Canvas or into a Path.
 */
public class TextDataDrawer
{
	public enum Justification
	{
		LEFT,
		CENTER,
		RIGHT;
	}

	/**
	 * Call before drawing. Null data, empty text or a zero-sized box means nothing to draw; "\n"
	 * alone gives width 0.
	 */
	public final static boolean shouldDrawTextData(final TextData data)
	{
		return data != null && data.text != null && data.text.length() != 0 && data.width != 0 && data.height != 0;
	}

	/**
	 * offsetY is passed straight to Canvas.drawText, so it is the first line's baseline, not the
	 * box top.
	 */
	public final static void drawTextData(final Canvas canvas, final TextData data, final Justification justification, final float offsetX, final float offsetY)
	{
		final float justificationAmount = getJustificationAmount(justification);
		drawTextDataJustified(data, justificationAmount, offsetX, offsetY, new DrawText()
		{
			@Override
			public void drawText(final String line, final float x, final float y)
			{
				canvas.drawText(line, x, y, data.paint);
			}
		});
	}

	/**
	 * Draws a text data into a path instead of onto a canvas, will work for things like masking.
	 * @param path the path to draw into, the text will be appended to this path so make sure you reset if so
	 * @param data the data, ie what text to draw etc.
	 * @param justification Justification (left right center of the text)
	 * @param offsetX x offset
	 * @param offsetY y offset
	 */
	public final static void drawTextData(final Path path, final TextData data, final Justification justification, final float offsetX, final float offsetY)
	{
		// Appends to the path line by line (or char by char when kerned); the path is never reset
		// here.
		final float justificationAmount = getJustificationAmount(justification);
		drawTextDataJustified(data, justificationAmount, offsetX, offsetY, new DrawText()
		{

			@Override
			public void drawText(final String line, final float x, final float y)
			{
				final Path temp = new Path();
				data.paint.getTextPath(line, 0, line.length(), x, y, temp);
				path.addPath(temp);
			}
		});
	}

	/**
	 * Fraction of the spare width (box width minus line width) placed left of the line. A null
	 * justification throws NullPointerException at the switch.
	 */
	public static final float getJustificationAmount(final Justification justification)
	{
		float justificationAmount = 0;
		switch (justification)
		{
		case CENTER:
			justificationAmount = 0.5f;
			break;
		case LEFT:
			justificationAmount = 0f;
			break;
		case RIGHT:
			justificationAmount = 1f;
			break;
		}
		return justificationAmount;
	}

	/**
	 * Lets one layout routine serve both the Canvas and the Path output.
	 */
	private static interface DrawText
	{
		public void drawText(String line, float x, float y);
	}

	/**
	 * Each line is drawn once, or once per char when kerning is nonzero; y advances by lineHeight
	 * per line.
	 */
	private final static void drawTextDataJustified(final TextData data, final float justificationAmount, final float offsetX, final float offsetY, final DrawText drawer)
	{
		// draw
		float y = offsetY;
		int lineIndex = 0;
		int currentCharNum = 0;

		// draw lines
		for (final String line : data.lines)
		{
			// E.g. box width 100, line width 60 and CENTER gives offsetX + 20.
			final float offsetXJustified = offsetX + (data.width - data.lineWidths[lineIndex]) * justificationAmount;
			float x = offsetXJustified;

			// Without kerning the paint spaces the whole line itself; with kerning each char is
			// placed by hand.
			if (data.kerning == 0)
			{
				drawer.drawText(line, x, y);
				currentCharNum = currentCharNum + line.length() - 1;// next line...
			} else
			{
				// draw each character
				final int N = line.length();
				for (int cIndex = 0; cIndex < N; ++cIndex)
				{
					// the current character to draw
					final String currentText = Character.toString(line.charAt(cIndex));

					drawer.drawText(currentText, x, y);

					// Each step is the char's own advance plus kerning, e.g. 12 + 2 = 14, matching
					// the (N - 1) * kerning gaps in TextData's width.
					final float charWidth = data.paint.measureText(currentText);
					x += charWidth + data.kerning;
					++currentCharNum;
				}
			}

			// lineHeight already includes linespacing.
			y += data.lineHeight;
			++currentCharNum;
			++lineIndex;
		}
	}

	/**
	 * Shared by every debug draw; its colour is set before each drawLine, so no line depends on an
	 * earlier call.
	 */
	private static final Paint debugPaint = new Paint();
	static
	{
		debugPaint.setStyle(Paint.Style.STROKE);
		// Dashes of 8 on and 8 off, starting at phase 0.
		debugPaint.setPathEffect(new DashPathEffect(new float[] { 8f, 8f }, 0));
	}

	/**
	 * Draws a text data on a canvas including debug info, useful for coding/debugging
	 * @param canvas the canvas
	 * @param data the data, ie what text to draw etc.
	 * @param justification Justification (left right center of the text)
	 * @param offsetX x offset
	 * @param offsetY y offset
	 */
	public final static void drawTextDataDebug(final Canvas canvas, final TextData data, final Justification justification, final float offsetX, final float offsetY)
	{
		// draw lines
		// draw
		float y = offsetY;

		// One set of guide lines per text line, starting from offsetY and stepping
		// by lineHeight.
		final int N = data.lines.length;
		for (int index = 0; index < N; ++index)
		{
			// draw baseline
			debugPaint.setColor(Color.RED);
			// The guide lines span x from -10000 to 10000. Each metric is drawn relative to this
			// line's baseline y.
			canvas.drawLine(-10000, y, 10000, y, debugPaint);

			debugPaint.setColor(Color.rgb(255, 204, 0));
			canvas.drawLine(-10002, y + data.fontMetrics.ascent, 10002, y + data.fontMetrics.ascent, debugPaint);
			// draw top
			debugPaint.setColor(Color.GREEN);
			canvas.drawLine(-10004, y + data.fontMetrics.top, 10004, y + data.fontMetrics.top, debugPaint);
			// draw bottom
			debugPaint.setColor(Color.rgb(0, 255, 204));
			canvas.drawLine(-10006, y + data.fontMetrics.bottom, 10006, y + data.fontMetrics.bottom, debugPaint);
			debugPaint.setColor(Color.BLUE);
			canvas.drawLine(-10008, y + data.fontMetrics.descent, 10008, y + data.fontMetrics.descent, debugPaint);
			// add leading
			debugPaint.setColor(Color.BLACK);
			// Leading is drawn as an offset from the baseline, like the other metrics.
			canvas.drawLine(-10008, y + data.fontMetrics.leading, 10008, y + data.fontMetrics.leading, debugPaint);

			y += data.lineHeight;
		}

		// Text is drawn last so it sits on top of the guide lines.
		drawTextData(canvas, data, justification, offsetX, offsetY);
	}
}
