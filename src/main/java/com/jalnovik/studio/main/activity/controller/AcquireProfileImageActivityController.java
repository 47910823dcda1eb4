/*
 * Builds the picture controller used for a profile image: temp files use the avatar prefix, crops
 * are 128 by 128 and request codes are offset by 8192. Its five-button dialog adds remove and
 * import actions, which produce no Uri and go to a second listener. The camera and gallery buttons
 * reuse the base capture methods, whose results arrive through handleOnActivityResult.
 */
package com.jalnovik.studio.main.activity.controller;

import android.app.Activity;
import android.content.DialogInterface;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.dialog.StudioDialog;

/**
 * Profile image acquisition
 */
public class AcquireProfileImageActivityController extends AcquirePictureActivityController {

    /**
     * Receives the two choices that yield no image. Each callback is skipped when no such listener
     * was given.
     */
    public interface IProfilePictureListener {
        public void imageRemovePicked(AcquireProfileImageActivityController controller );
        public void imageFacebookPicked(AcquireProfileImageActivityController controller );
    }

    private IProfilePictureListener mProfilePictureListener;

    public AcquireProfileImageActivityController( String name, Activity a,
                                                   IAcquirePictureListener listener,
                                                   IProfilePictureListener profilePictureListener ){
        super( name, a, listener, "avatar", 128, 128, 8192 );
        // Assigned after the base constructor has already built the dialog. The dialog's listener
        // reads this field only when a button is clicked, so that order works.
        mProfilePictureListener = profilePictureListener;
    }

    @Override
    protected StudioDialog createDialog(){
        StudioDialog dialog = StudioDialog.fiveButtonDialog( mActivity );

        // Index 0 removes, 1 calls imageFacebookPicked, 2 and 3 start the camera and the gallery,
        // and 4 dismisses; any other index does nothing. Here dialog means the DialogInterface
        // passed to onClick, which shadows the local StudioDialog.
        final DialogInterface.OnClickListener chooseSourceListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick( DialogInterface dialog, int item ){
                if( item==0 ) {
                    removeImage();
                } else if( item==1 ){
                    facebookImport();
                } else if( item==2 ){
                    getImageFromCamera();
                } else if( item==3 ){
                    getImageFromGallery();
                } else if(item ==4){
                    dialog.dismiss();
                }
            }
        };

        // The title and body are set to the empty-string resource, so only the five buttons carry
        // text.
        dialog.setDialogTitle( R.string.empty_string );
        dialog.setDialogBody( R.string.empty_string );
        dialog.setDialogFirstButton( R.string.remove_current_photo, chooseSourceListener );
        dialog.setDialogSecondButton( R.string.import_from_facebook, chooseSourceListener );
        dialog.setDialogThirdButton( R.string.take_photo, chooseSourceListener );
        dialog.setDialogFourthButton( R.string.choose_from_library, chooseSourceListener );
        dialog.setDialogFifthButton( R.string.cancel, chooseSourceListener );

        return dialog;
    }


    private void removeImage(){
        if( mProfilePictureListener!= null ){
            mProfilePictureListener.imageRemovePicked( this );
        }
    }

    private void facebookImport(){
        if( mProfilePictureListener!= null ){
            mProfilePictureListener.imageFacebookPicked(this);
        }
    }

}
