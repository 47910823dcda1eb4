/*
 * Edits a text layer in place. The text field, the kerning and line-spacing hold buttons and the
 * justification toggle each write straight to the layer and refresh only their own label or icon.
 * setTextLayer stores the layer and refreshes every display, and show refreshes again after the
 * dialog appears. No cancel path exists: edits are already applied, and the OK button only
 * dismisses.
 */
package com.jalnovik.studio.helpers.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.text.TextDataDrawer;
import com.jalnovik.studio.view.impl.HoldButton;

public class TextLayerEditorDialog extends StudioDialog
{
	private EditText editText;

	private TextView labelKerning;

	private TextView labelSpacing;

    private Button btnJustification;

    /**
     * Every listener reads the layer through getTextLayer on each event, so replacing it with
     * setTextLayer retargets the existing listeners.
     */
    private TextLayer layer;

	public static TextLayerEditorDialog textEditorDialog(Context context, TextLayer layer)
	{
		return new TextLayerEditorDialog(context, layer);
	}

	public TextLayerEditorDialog(final Context context, TextLayer layer)
	{
		super(context);

		// Inflates from this class's getLayoutId, so the views below can be found.
		inflate(context);

		editText = (EditText)findViewById(R.id.text);
		labelKerning = (TextView)findViewById(R.id.label_kerning);
		labelSpacing = (TextView)findViewById(R.id.label_spacing);
        btnJustification = (Button)findViewById(R.id.button_justify);

        // Fills every label right away, so the layer must be non-null and the views already found;
        // the text watcher is not attached yet at this point.
        setTextLayer(layer);

		wireEvents(context);
	}

    public TextLayer getTextLayer() {
        return layer;
    }

    public void setTextLayer(TextLayer layer) {
        this.layer = layer;
        updateDisplay();
    }

    @Override
    public int getLayoutId()
	{
		return R.layout.view_texteditor;
	}

	@Override
	public void setFonts(Context context)
	{
        View root = findViewById(R.id.root);

        Fonts.setTextViewFonts(context, root, "bebasneue.ttf", R.id.label_kerning, R.id.label_spacing);
	}

	protected void updateDisplay()
	{
		updateDisplaySpacing();
		updateDisplayKerning();
		updateDisplayJustification();
        updateDisplayText();
	}

	protected void updateDisplaySpacing()
	{
		TextLayer layer = getTextLayer();

		labelSpacing.setText(String.valueOf(layer.getLineSpacing()));
	}

	protected void updateDisplayKerning()
	{
		TextLayer layer = getTextLayer();

		labelKerning.setText(String.valueOf(layer.getKerning()));
	}

    protected void updateDisplayText()
	{
		TextLayer layer = getTextLayer();

		String text = layer.getText();
		// Once the watcher is attached, setting the field's text fires onTextChanged, which writes
		// the same text back to the layer.
		editText.setText(text);
	}

    protected void updateDisplayJustification() {
        TextLayer layer = getTextLayer();

        TextDataDrawer.Justification justification = layer.getJustification();
        int justificationImageResId;

        // LEFT and any value other than CENTER or RIGHT fall through to the left icon.
        switch (justification) {
            case CENTER:
                justificationImageResId = R.drawable.ic_justify_center;
                break;
            case LEFT:
            default:
                justificationImageResId = R.drawable.ic_justify_left;
                break;
            case RIGHT:
                justificationImageResId = R.drawable.ic_justify_right;
                break;
        }

        // The icon is set as the button background, so it replaces any background the layout gave
        // the button.
        btnJustification.setBackgroundResource(justificationImageResId);
    }

	private void wireEvents(Context context)
	{
        // Cycles the justification: left -> center -> right -> left
        btnJustification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextLayer layer = getTextLayer();

                TextDataDrawer.Justification newJustification;

                // Any value other than CENTER or RIGHT moves to CENTER, the same as LEFT.
                switch (layer.getJustification()) {
                    case CENTER:
                        newJustification = TextDataDrawer.Justification.RIGHT;
                        break;
                    case RIGHT:
                        newJustification = TextDataDrawer.Justification.LEFT;
                        break;
                    case LEFT:
                    default:
                        newJustification = TextDataDrawer.Justification.CENTER;
                        break;
                }

                layer.setJustification(newJustification);
                updateDisplayJustification();
            }
        });

		((HoldButton)findViewById(R.id.button_kern_up)).setOnHoldListener(new HoldButton.OnHoldListener()
		{
			// Each onHold call adds one unit of kerning and redraws only the kerning label.
			public void onHold(View view)
			{
				TextLayer layer = getTextLayer();
				layer.addKerning(1);
				updateDisplayKerning();
			}
		});

		((HoldButton)findViewById(R.id.button_kern_down)).setOnHoldListener(new HoldButton.OnHoldListener()
		{
			public void onHold(View view)
			{
				TextLayer layer = getTextLayer();
				layer.addKerning(-1);
				updateDisplayKerning();
			}
		});

		((HoldButton)findViewById(R.id.button_spacing_up)).setOnHoldListener(new HoldButton.OnHoldListener()
		{
			public void onHold(View view)
			{
				TextLayer layer = getTextLayer();
				layer.addLineSpacing(1);
				updateDisplaySpacing();
			}
		});

		((HoldButton)findViewById(R.id.button_spacing_down)).setOnHoldListener(new HoldButton.OnHoldListener()
		{
			public void onHold(View view)
			{
				TextLayer layer = getTextLayer();
				layer.addLineSpacing(-1);
				updateDisplaySpacing();
			}
		});
		
		// Copies every edit into the layer as it happens, so typed text is kept even if the dialog
		// is closed without OK.
		editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextLayer layer = getTextLayer();
                layer.setText(s.toString());
			}
        });

		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});
	}
	
	@Override
	public void show()
	{
		// The display is refreshed only after super.show() returns, so the labels match the layer
		// as it stands now, not as it was at construction.
		super.show();
		
		updateDisplay();
	}
}
