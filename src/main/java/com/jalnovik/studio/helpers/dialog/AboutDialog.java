/*
 * Shows an about dialog whose body is the text of the about.txt asset, with one button that
 * dismisses it. The constructor inflates the layout, looks up the views, loads the asset text,
 * then wires the button and applies fonts. The views can only be found after inflation. If the
 * asset cannot be opened, the failure goes to the app's error helper and the body stays empty.
 */
package com.jalnovik.studio.helpers.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutDialog extends StudioDialog
{
	private static final String TAG = "AboutDialog";

    private TextView text;
    private Button btn;

	public static void show(Context context)
	{
		AboutDialog dialog = aboutDialog(context);
		dialog.show();
	}

	public static AboutDialog aboutDialog(Context context)
	{
		return new AboutDialog(context);
	}

	public AboutDialog(Context context)
	{
        super(context);
		// Uses this class's getLayoutId, so the content is set before findViewById looks for the
		// body label and the OK button.
		inflate(context);

		text = (TextView)findViewById(R.id.label_body);
        btn = (Button)findViewById(R.id.button_ok);

		// This local shadows the text field, which is why the next line reaches the view through
		// this.
		String text = readAbout(context);
		this.text.setText(text);

		wireEvents(context);
		setFonts(context);
	}

	@Override
	public void setFonts(Context context)
	{
		View root = findViewById(R.id.root);

		Fonts.setTextViewFonts(context, root, "Quicksand-Regular.ttf", R.id.label_body);
		Fonts.setButtonFonts(context, root, "Quicksand-Regular.ttf", R.id.button_ok);
	}

	private String readAbout(Context context)
	{
		AssetManager assetManager = context.getAssets();
		InputStream inputStream;

		// Stays empty when the asset cannot be opened, so the dialog still shows, only with no
		// body text.
		String result = "";

		try
		{
			inputStream = assetManager.open("about.txt");
			result = convertStreamToString(inputStream);
		}
		catch (IOException e)
		{
			DialogMessages.handleSyncError(context, TAG, R.string.system_about, e, false);
		}

		return result;
	}

	private void wireEvents(Context context)
	{
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_about;
	}

	/**
	 * Appends a newline after every line read, so the result always ends with one unless the file
	 * is empty. A read error is printed and whatever was read so far is returned. The stream is
	 * closed in finally on both paths.
	 */
	private static final String convertStreamToString(InputStream is)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
