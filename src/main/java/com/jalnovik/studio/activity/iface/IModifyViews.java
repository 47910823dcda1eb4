/*
 * Finds and fills views by id, with one finder for each widget class so callers need no casts.
 * Text, image and lookup calls all take the id of the target view, and the setters are overloaded
 * by the kind of value they take.
 */
package com.jalnovik.studio.activity.iface;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Finds views by id and sets their text or image.
 */
public interface IModifyViews {

	public TextView findTextViewById(int id);

	public Button findButtonById(int id);

	public EditText findEditTextById(int id);

	public ImageView findImageViewById(int id);

	public ImageButton findImageButtonById(int id);

	/**
	 * Two overloads take the new text as a String or as an int; how an int becomes text is left to
	 * the implementation.
	 */
	public void setTextViewTextById(int id, String value);

	public void setTextViewTextById(int id, int value);

	public void setButtonTextById(int id, String value);

	public void setButtonTextById(int id, int value);

	public void setImageButtonImageById(int id, int resourceId);

	/**
	 * The three overloads set the same target from a resource id, a Drawable or a Bitmap.
	 */
	public void setImageViewImageById(int id, int resourceId);

	public void setImageViewImageById(int id, Drawable imgDrawable);

	public void setImageViewImageById(int id, Bitmap imgBitmap);

	public String getTextViewTextById(int id);

	public GridView findGridViewById(int id);

	public ListView findListViewById(int id);
}
