/*
 * Builds the picture controller used for a new feed image. It sets the temp file prefix, a 640 by
 * 640 crop size and a request-code offset of 1280, and replaces the source dialog with a styled
 * four-button one. The camera and gallery buttons reuse the base capture methods, whose results
 * come back through handleOnActivityResult. The no-photo button reports a pick to the listener at
 * once, with no image.
 */
package com.jalnovik.studio.main.activity.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.dialog.StudioDialog;

public class AcquireNewFeedImageActivityController extends AcquirePictureActivityController {

    public AcquireNewFeedImageActivityController( String name, Activity activity, IAcquirePictureListener listener ){
        // Temp files become photoCamera.jpg and photoCrop.jpg, and crops come out 640x640. The
        // offset shifts each request code, for example 0x00CAB001 + 1280 = 0x00CAB501, so these
        // results differ from those of a controller built with another offset.
        super( name, activity, listener, "photo", 640, 640, 1280 );
    }
    
    /**
     * The base constructor calls this after it sets mActivity and listener, so both are usable
     * here.
     */
    @Override
    protected StudioDialog createDialog(){
        StudioDialog dialog = StudioDialog.fourButtonDialog( mActivity );
        
        // One listener serves all four buttons and branches on the index it receives. Indices
        // other than 0, 1 and 2 do nothing. Index 2 reports a null Uri, so listeners must accept
        // null as meaning no image.
        final DialogInterface.OnClickListener chooseSourceListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick( DialogInterface dialog, int item ){
                if( item==0 ) {
                    getImageFromCamera();
                } else if( item==1 ){
                    getImageFromGallery();
                } else if( item==2 && listener!=null){
                    listener.imagePicked( AcquireNewFeedImageActivityController.this, null );
                }
            }
        };


        dialog.getRoot().setBackgroundResource( R.color.drawer_background );

        TextView title = dialog.getTitleTextView();
        title.setText( R.string.LABEL_NEW_PROJECT );
        title.setBackgroundResource( R.color.drawer_header );
        title.setTextColor( Color.WHITE );
        title.setTypeface( null, Typeface.BOLD );
        title.setTextSize( 17 );

        dialog.setDialogBody( R.string.empty_string);
        dialog.setDialogFirstButton( R.string.take_photo, chooseSourceListener );
        dialog.setDialogSecondButton( R.string.select_photo, chooseSourceListener );
        dialog.setDialogThirdButton( R.string.no_photo, chooseSourceListener );
        dialog.setDialogFourthButton( R.string.cancel, chooseSourceListener );


        // Each button is looked up by id after its label is set, and all four get the same white
        // 16-unit text.
        Button button = dialog.getButton( R.id.button_first );
        button.setTextColor( Color.WHITE );
        button.setTextSize( 16 );

        button = dialog.getButton( R.id.button_second );
        button.setTextColor( Color.WHITE );
        button.setTextSize( 16 );

        button = dialog.getButton( R.id.button_third );
        button.setTextColor( Color.WHITE );
        button.setTextSize( 16 );

        button = dialog.getButton( R.id.button_fourth );
        button.setTextColor( Color.WHITE );
        button.setTextSize( 16 );

        return dialog;
    }

}
