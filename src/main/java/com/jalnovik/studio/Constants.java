package com.jalnovik.studio;

/**
 * Values shared across the studio.
 */
public final class Constants {

	/**
	 * The opaque colour palette offered for layers and filter tints, one swatch each.
	 */
	public static final int[] COLOR_OPTIONS = {
		0xFFFFFFFF, 0xFFC0C0C0, 0xFF808080, 0xFF000000,
		0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
		0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
		0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548
	};
}
