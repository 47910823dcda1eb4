/*
 * Base dialog for the app. It applies a custom theme, sets its content from a layout id, and
 * offers factories for one- to five-button, prompt and notice layouts. Subclasses override
 * getLayoutId and call inflate(context); the factories instead pass a layout id, which is stored
 * and returned by getLayoutId. Title, body, edit field and buttons are found by fixed view ids in
 * whichever layout was inflated, so the setters work only after inflation and only on layouts that
 * hold those ids. Setters return the dialog so calls can be chained.
 */
package com.jalnovik.studio.helpers.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IGetLayoutId;
import com.jalnovik.studio.activity.iface.ISetFonts;
import com.jalnovik.studio.helpers.Fonts;

public class StudioDialog extends Dialog implements ISetFonts, IGetLayoutId
{
	/**
	 * Passed as the which argument to button listeners, so one listener can tell the buttons
	 * apart.
	 */
	public static final int BUTTON_FIRST = 0;
	public static final int BUTTON_SECOND = 1;
    public static final int BUTTON_THIRD = 2;
    public static final int BUTTON_FOURTH = 3;
    public static final int BUTTON_FIFTH = 4;

    /**
     * Set only through inflate(context, layoutId). It is zero until then, so inflate(context) sets
     * no content in this class unless a layout id was stored first.
     */
    private int mLayoutId;

	public StudioDialog(Context context)
	{
		super(context, R.style.CustomDialogTheme);
	}

	/**
	 * Factories without content arguments leave the title, body and button texts to the caller,
	 * who must also attach button listeners through the setters.
	 */
	public static StudioDialog oneButtonDialog(Context context)
	{
		StudioDialog dialog = new StudioDialog(context);

		dialog.inflate(context, R.layout.dialog_onebutton);
		dialog.setFonts(context);

		return dialog;
	}

	/**
	 * Text and buttons are filled in before setFonts, the same order every filled factory uses.
	 */
	public static StudioDialog oneButtonDialog(Context context, int titleStringId, int bodyStringId, int firstButtonStringId, OnClickListener firstButtonListener)
	{
		StudioDialog dialog = new StudioDialog(context);

		dialog.inflate(context, R.layout.dialog_onebutton);

		dialog.setDialogTitle(titleStringId);
		dialog.setDialogBody(bodyStringId);
		dialog.setDialogFirstButton(firstButtonStringId, firstButtonListener);

		dialog.setFonts(context);

		return dialog;
	}

	public static StudioDialog twoButtonDialog(Context context)
	{
		StudioDialog dialog = new StudioDialog(context);

		dialog.inflate(context, R.layout.dialog_twobutton);
		dialog.setFonts(context);

		return dialog;
	}

    public static StudioDialog twoButtonDialog(Context context, int titleStringId, int bodyStringId, int firstButtonStringId, OnClickListener firstButtonListener, int secondButtonStringId, OnClickListener secondButtonListener)
    {
        StudioDialog dialog = new StudioDialog(context);

        dialog.inflate(context, R.layout.dialog_twobutton);

        dialog.setDialogTitle(titleStringId);
        dialog.setDialogBody(bodyStringId);
        dialog.setDialogFirstButton(firstButtonStringId, firstButtonListener);
        dialog.setDialogSecondButton(secondButtonStringId, secondButtonListener);

        dialog.setFonts(context);

        return dialog;
    }

    public static StudioDialog threeButtonDialog(Context context)
    {
        StudioDialog dialog = new StudioDialog(context);

        dialog.inflate(context, R.layout.dialog_threebutton);
        dialog.setFonts(context);

        return dialog;
    }

    public static StudioDialog fourButtonDialog(Context context)
    {
        StudioDialog dialog = new StudioDialog(context);

        dialog.inflate(context, R.layout.dialog_fourbutton);
        dialog.setFonts(context);

        return dialog;
    }

    public static StudioDialog fiveButtonDialog(Context context)
    {
        StudioDialog dialog = new StudioDialog(context);

        dialog.inflate(context, R.layout.dialog_fivebutton);
        dialog.setFonts(context);

        return dialog;
    }

	public static StudioDialog promptDialog(Context context)
	{
		StudioDialog dialog = new StudioDialog(context);

		dialog.inflate(context, R.layout.dialog_prompt);
		dialog.setFonts(context);

		return dialog;
	}

    /**
     * A ready-made one-button notice. setButton already dismisses before calling any listener, so
     * the OK listener here just dismisses too.
     */
    public static StudioDialog comingSoon(Context context)
    {
        StudioDialog dialog = new StudioDialog(context);

        dialog.inflate(context, R.layout.dialog_onebutton);
        dialog.setFonts(context);

        dialog.setDialogTitle(R.string.dialog_coming_soon_title);
        dialog.setDialogBody(R.string.dialog_coming_soon);
        dialog.setDialogFirstButton(R.string.ok,  new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        return dialog;
    }

	/**
	 * textId is a string resource id whose text becomes the initial value of the edit field.
	 */
	public static StudioDialog promptDialog(Context context, int titleStringId, int bodyStringId, int firstButtonStringId, OnClickListener firstButtonListener, int secondButtonStringId, OnClickListener secondButtonListener, int textId)
	{
		StudioDialog dialog = new StudioDialog(context);

		dialog.inflate(context, R.layout.dialog_prompt);

		dialog.setDialogTitle(titleStringId);
		dialog.setDialogBody(bodyStringId);
		dialog.setDialogFirstButton(firstButtonStringId, firstButtonListener);
		dialog.setDialogSecondButton(secondButtonStringId, secondButtonListener);
		dialog.setDialogTextValue(textId);

		dialog.setFonts(context);

		return dialog;
	}

    /**
     * Stores the layout id so this class's getLayoutId returns it; a subclass that overrides
     * getLayoutId ignores the stored id.
     */
    protected boolean inflate(Context context, int layoutId)
    {
        this.mLayoutId = layoutId;
        return inflate(context);
    }

	/**
	 * Returns false and sets no content when getLayoutId gives 0.
	 */
	protected boolean inflate(Context context)
	{
		int layoutId = getLayoutId();

		boolean result = false;

		if (layoutId != 0)
		{
			setContentView(layoutId);
			result = true;
		}

		return result;
	}

	public StudioDialog setDialogTitle(int stringId)
	{
        String text = getStringResource(stringId);

		return setDialogTitle(text);
	}

    /**
     * A null or empty title hides the label entirely instead of leaving a blank gap, and a later
     * non-empty title makes it visible again.
     */
    public StudioDialog setDialogTitle(String text) {
        TextView textView = getTitleTextView();

        if (text == null || text.length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }

        return this;
    }

	public TextView getTitleTextView()
	{
		return (TextView)findViewById(R.id.label_title);
	}

	public StudioDialog setDialogBody(int stringId)
	{
		String text = getStringResource(stringId);

        return setDialogBody(text);
	}

    /**
     * Follows the same hide-when-empty rule as the title.
     */
    public StudioDialog setDialogBody(String text) {
        TextView textView = getBodyTextView();

        if (text == null || text.length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }

        return this;
    }

	public TextView getBodyTextView()
	{
		return (TextView)findViewById(R.id.label_body);
	}

	public StudioDialog setDialogTextValue(int textId)
	{
        String defaultText = getStringResource(textId);

        return setDialogTextValue(defaultText);
	}

    /**
     * Does nothing when the layout has no text_value field, as in the button-only layouts.
     */
    public StudioDialog setDialogTextValue(String text) {
        EditText editText = getEditText();

        if (editText != null) {
            editText.setText(text);
        }

        return this;
    }

	public EditText getEditText()
	{
        EditText et =  (EditText)findViewById(R.id.text_value);

		return et;
	}

    /**
     * Returns null, not an empty string, when the layout has no edit field.
     */
    public String getTextValue() {
        String result = null;
        EditText editText = getEditText();

        if (editText != null) {
            result = editText.getText().toString();
        }

        return result;
    }

	/**
	 * Each button dismisses the dialog first and then reports buttonNumber as which; with a null
	 * listener the button only closes the dialog. The current layout must contain button_id, since
	 * the result of findViewById is used directly.
	 */
	private void setButton(int button_id, String text, final OnClickListener listener, final int buttonNumber)
	{
        Button btn = (Button)findViewById(button_id);

		View.OnClickListener closeListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();

				if (listener != null)
				{
					listener.onClick(StudioDialog.this, buttonNumber);
				}
			}
		};

		btn.setText(text);

		btn.setOnClickListener(closeListener);
	}

	public StudioDialog setDialogFirstButton(int textId, final OnClickListener listener)
	{
        String text = getStringResource(textId);

        return setDialogFirstButton(text, listener);
	}

    public StudioDialog setDialogFirstButton(String text, final OnClickListener listener) {
        setButton(R.id.button_first, text, listener, StudioDialog.BUTTON_FIRST);

        return this;
    }

	public StudioDialog setDialogSecondButton(int textId, final OnClickListener listener)
	{
        String text = getStringResource(textId);

        return setDialogSecondButton(text, listener);
	}

    public StudioDialog setDialogSecondButton(String text, final OnClickListener listener) {
        setButton(R.id.button_second, text, listener, StudioDialog.BUTTON_SECOND);

        return this;
    }

    public StudioDialog setDialogThirdButton(int textId, final OnClickListener listener)
    {
        String text = getStringResource(textId);

        return setDialogThirdButton(text, listener);
    }

    public StudioDialog setDialogThirdButton(String text, final OnClickListener listener) {
        setButton(R.id.button_third, text, listener, StudioDialog.BUTTON_THIRD);

        return this;
    }

    public StudioDialog setDialogFourthButton(int textId, final OnClickListener listener)
    {
        String text = getStringResource(textId);

        return setDialogFourthButton(text, listener);
    }

    public StudioDialog setDialogFourthButton(String text, final OnClickListener listener) {
        setButton(R.id.button_fourth, text, listener, StudioDialog.BUTTON_FOURTH);

        return this;
    }

    public StudioDialog setDialogFifthButton(int textId, final OnClickListener listener)
    {
        String text = getStringResource(textId);

        return setDialogFifthButton(text, listener);
    }

    public StudioDialog setDialogFifthButton(String text, final OnClickListener listener) {
        setButton(R.id.button_fifth, text, listener, StudioDialog.BUTTON_FIFTH);

        return this;
    }

    /**
     * Takes a view id such as R.id.button_first, not one of the BUTTON_ constants.
     */
    public Button getButton(int button_id)
	{
		Button result = (Button) findViewById(button_id);

		return result;
	}

    @Override
    public int getLayoutId()
	{
		return mLayoutId;
	}

    /**
     * Resolves the text through the dialog's own context; an unknown id makes Resources.getString
     * throw NotFoundException.
     */
    private String getStringResource(int textId) {
        Context context = getContext();
        Resources resources = context.getResources();

        return resources.getString(textId);
    }

	/**
	 * Names all five button ids, so the same call is used for every factory layout whatever its
	 * button count.
	 */
	@Override
	public void setFonts(Context context)
	{
		View root = findViewById(R.id.root);

		Fonts.setTextViewFonts(context, root, "Quicksand-Regular.ttf", R.id.label_title);
		Fonts.setTextViewFonts(context, root, "Quicksand-Regular.ttf", R.id.label_body);
		Fonts.setButtonFonts(context, root, "Quicksand-Regular.ttf", R.id.button_first, R.id.button_second, R.id.button_third, R.id.button_fourth, R.id.button_fifth);
	}
    
    public View getRoot() {
    	return findViewById(R.id.root);
    }
}
