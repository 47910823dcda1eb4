/*
 * Shows an untitled, non-cancelable dialog with a transparent window that steps through a fixed
 * sequence of tutorial images. A tap on the next button or on its container advances an index into
 * the image table. Moving onto the last image relabels the button, and a tap while on it switches
 * the activity's tutorial off and dismisses the dialog.
 */
package com.jalnovik.studio.studio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalnovik.studio.R;
import com.jalnovik.studio.view.image.StretchyImageView;

public class TourDialog extends Dialog {


    /**
     * Set by casting the constructor's context, so the dialog must be created from a
     * StudioActivity or construction throws ClassCastException.
     */
    private StudioActivity activity;

    private RelativeLayout continueButton;
    private StretchyImageView img;


    /**
     * Shown in array order; mTutorialNumber indexes it from 0 to length - 1.
     */
    private static final int[] TUTORIAL_IMAGES = {
            R.drawable.tutorial_pinch_drag,
            R.drawable.tutorial_layers,
            R.drawable.tutorial_finish};
    private Button button_next;
    private int mTutorialNumber = 0;


    public TourDialog(Context context) {
        super(context);
        activity = (StudioActivity) context;
    }

    public TourDialog(Context context, int theme) {
        super(context, theme);
        activity = (StudioActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since Android refuses window feature requests once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studiotutorial);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Keeps the back key and outside touches from cancelling the dialog.
        this.setCancelable(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                // Swallow the back key so the tour cannot be skipped
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });

        continueButton = (RelativeLayout) findViewById(R.id.vg_next);
        button_next = (Button) findViewById(R.id.button_next);
        img = (StretchyImageView) findViewById(R.id.image_tutorial);


        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "next");
                clickNextTutorial();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "next");
                clickNextTutorial();
            }
        });
    }


    public void clickNextTutorial() {
        // Trace with 3 images: from index 0 it shows image 1; from 1 it relabels the button and
        // shows image 2; from 2, since 2 + 1 >= 3, it ends the tour.
        if (mTutorialNumber + 1 >= TUTORIAL_IMAGES.length) {
            onTutorialEnd();
        } else {
            // The last image gets the button text that starts the studio.
            if (mTutorialNumber + 2 == TUTORIAL_IMAGES.length) {
                String next = activity.getResources().getString(R.string.next_studio);

                button_next.setText(next);
            }
            showNextTutorial();
        }
    }

    private void showNextTutorial() {
        // Increments before indexing, so callers must first check that index + 1 is in range.
        mTutorialNumber++;
        int tut = TUTORIAL_IMAGES[mTutorialNumber];
        img.setImageResource(tut);
    }

    private void onTutorialEnd() {
        activity.setStudioTutorialEnabled(false);
        dismiss();


    }
}
