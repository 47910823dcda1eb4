/*
 * Collects a note in a text field. Pressing the add button hands the typed text to the listener,
 * if one is set, and then always dismisses the dialog. The layout comes from getLayoutId through
 * inflate, so the views are looked up only after inflating.
 */
package com.jalnovik.studio.helpers.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnovik.studio.R;

public class AddNoteDialog extends StudioDialog
{
    private EditText text;

    private Button btn;

    private IAddNoteDialogListener listener;

	public static AddNoteDialog addNoteDialog(Context context, IAddNoteDialogListener listener)
	{
		return new AddNoteDialog(context, listener);
	}

	public AddNoteDialog(Context context, IAddNoteDialogListener listener)
	{
		super(context);

		inflate(context);

        text = (EditText)findViewById(R.id.text);
        // Focus goes to the note field so typing lands there without a tap.
        text.requestFocus();
		btn = (Button)findViewById(R.id.button_add);

		setAddNoteDialogListener(listener);

		wireEvents(context);
	}

	private void wireEvents(Context context)
	{
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // Without a listener the typed text is dropped, but the dialog still closes.
                if (listener != null) {
                    String noteMessage = text.getText().toString();
                    listener.clickAdd(AddNoteDialog.this, noteMessage);
                }

				dismiss();
			}
		});
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_addnote;
	}

    public void setAddNoteDialogListener(IAddNoteDialogListener listener) {
        this.listener = listener;
    }

    public interface IAddNoteDialogListener {
        public void clickAdd(AddNoteDialog dialog, String message);
    }

}
