/*
 * Joins the scale, translation, rotation, listener, enable, flip, JSON, color and clone contracts
 * into one layer type, and adds naming, intrinsic size, Canvas drawing with a debug variant, a
 * layer Matrix, and raster, performance-mode and downloaded flags.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

import android.graphics.Canvas;
import android.graphics.Matrix;

public interface ILayer extends IScalable, ITranslatable, IRotatable, IInvalidatable, IEnablable, IFlippable, IJSONCoded, IColorable, IInformationUpdateable, IClonable<ILayer>
{
	public String getPackName();

	public void setName(String name);

	public String getName();

	public float getIntrinsicWidth();

	public float getIntrinsicHeight();

	public void draw(Canvas canvas);

	public void drawDebug(Canvas canvas);

	public boolean isDebugDrawingModeEnabled();

	public Matrix getLayerMatrix();

	public boolean isRasterized();

	public boolean isPerformanceMode();

	public void setPerformanceMode(boolean enabled);

	public boolean isDownloaded();

	public void setDownloaded(boolean downloaded);
}
