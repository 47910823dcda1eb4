/*
 * Adds text content, int kerning and line spacing with set and add methods, and a justification,
 * to the color and font contracts.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

import com.jalnovik.studio.studio.view.svg.drawable.text.TextDataDrawer;

public interface ITextLayer extends IColorable, IFonted
{
	public String getText();

	public void setText(String name);

	public int getKerning();

	public void setKerning(int Kerning);

	public void addKerning(int kerning);

	public int getLineSpacing();

	public void setLineSpacing(int lineSpacing);

	public void addLineSpacing(int lineSpacing);

	/**
	 * Justification is the LEFT, CENTER or RIGHT enum nested in TextDataDrawer.
	 */
	public TextDataDrawer.Justification getJustification();

	public void setJustification(TextDataDrawer.Justification justification);

}
