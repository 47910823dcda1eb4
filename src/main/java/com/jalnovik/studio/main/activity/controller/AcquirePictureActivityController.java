/*
 * Drives getting an image for an activity. getPic shows a source dialog, the chosen option starts
 * a camera or gallery activity, and handleOnActivityResult turns the result into a call on an
 * IAcquirePictureListener. doCrop then crops the current source into an imgWidth by imgHeight
 * square, through an installed crop activity or, when none exists, in-process by automaticCrop.
 * The source and crop Uris live in fields shared between these calls, so a crop must follow a
 * camera or gallery result. Each request code is a fixed base value plus a per-instance offset,
 * which lets controllers with different offsets tell their results apart.
 */
package com.jalnovik.studio.main.activity.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.bitmap.BitmapUtil;
import com.jalnovik.studio.helpers.bitmap.ImageHelper;
import com.jalnovik.studio.helpers.dialog.StudioDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller for getting a picture from an activity
 */


public class AcquirePictureActivityController {
    private static final String TAG = "AcquirePictureActivityController";

    protected static final int PICK_FROM_CAMERA = 0x00CAB001;
    protected static final int CROP_FROM_CAMERA = 0x00CAB002;
    protected static final int PICK_FROM_FILE   = 0x00CAB003;

    protected IAcquirePictureListener listener;
    /**
     * Source image: either the camera temp file, or the content Uri from a gallery result. doCrop
     * and automaticCrop read it.
     */
    protected Uri mImageCaptureUri;
    /**
     * Where the crop output goes. doCrop or automaticCrop set it, and it is reported on a crop
     * result.
     */
    protected Uri mImageCropUri;
    protected String mTempFileName;
    protected Activity mActivity;
    protected String name;
    protected int imgWidth;
    protected int imgHeight;
    /**
     * Built once in the constructor and shown by getPic.
     */
    protected StudioDialog dialog;

    /**
     * getCode adds this to every base request code; the six-argument constructor leaves it at 0.
     */
    protected int activityResultCodeOffset = 0;

    public AcquirePictureActivityController(String name, Activity activity, IAcquirePictureListener listener, String tempImageName, int width, int height ) {
        this( name, activity, listener, tempImageName, width, height, 0 );
    }

    /**
     * createDialog runs before the offset is assigned, so an override must not compute request
     * codes while being built. The codes are only computed later, when activities start or results
     * are checked.
     */
    public AcquirePictureActivityController(String name, Activity activity, IAcquirePictureListener listener, String tempImageName, int width, int height, int activityResultCodeOffset ){
        this.name = name;
        log("new");
        mActivity = activity;
        mTempFileName = tempImageName;
        imgWidth = width;
        imgHeight = height;
        this.listener = listener;
        dialog = createDialog();
        this.activityResultCodeOffset = activityResultCodeOffset;
    }



    /**
     * Callback for when an image is picked from the gallery, taken with the camera or cropped
     *
     */
    public static interface IAcquirePictureListener {
        /**
         * Gallery results go to imagePicked, camera results to imageTaken, and crops from either
         * path to imageCropped. Subclass dialogs may also call imagePicked with a null Uri.
         */
        public void imagePicked(AcquirePictureActivityController controller, Uri img );
        public void imageTaken( AcquirePictureActivityController controller, Uri img );
        public void imageCropped( AcquirePictureActivityController controller, Uri img );
    }


    /**
     * The same prefix and type always give the same path under the external storage root. For
     * example, "avatar" with "Camera" gives avatarCamera.jpg, so each new capture or crop
     * overwrites the last.
     */
    protected Uri createUriForTempFile( String type ){
        log( "createUriForTempFile:"+type );

        File root = Environment.getExternalStorageDirectory();
        String fname = mTempFileName +type+".jpg";
        File dest = new File( root, fname );

        return Uri.fromFile( dest );
    }

    public void getImageFromCamera(){
        log("getImageFromCamera");

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The Uri is stored before launch because the camera is told to write there through
        // EXTRA_OUTPUT, and the result handler later reports this same Uri.
        mImageCaptureUri = createUriForTempFile( "Camera" );

        intent.putExtra( MediaStore.EXTRA_OUTPUT,
            mImageCaptureUri);

        try {
            intent.putExtra( "return-data", true );
            mActivity.startActivityForResult( intent, getCodePickFromCamera() );
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void getImageFromGallery(){
        log("getImageFromGallery");
        final Resources resources = mActivity.getResources();
        // The chooser lets the user pick an app, and the chosen image's Uri comes back as the data
        // of the result Intent.
        final Intent intent = new Intent(Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");

        mActivity.startActivityForResult(
            Intent.createChooser( intent, resources.getString(R.string.complete_action_using)),
            getCodePickFromFile());
    }


    protected StudioDialog createDialog(){
        log("createDialog");
        StudioDialog dialog = StudioDialog.twoButtonDialog( mActivity );

        final DialogInterface.OnClickListener chooseSourceListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick( DialogInterface dialog, int item ){
                // Index 0 is the camera; any other index goes to the gallery.
                if( item==0 ) {
                    getImageFromCamera();
                } else {
                    getImageFromGallery();
                }
            }
        };

        dialog.setDialogTitle( R.string.select_image);
        dialog.setDialogBody( R.string.empty_string);
        dialog.setDialogFirstButton( R.string.take_from_camera, chooseSourceListener );
        dialog.setDialogSecondButton( R.string.select_from_gallery, chooseSourceListener );

        return dialog;

    }

    /**
     * One crop app entry for the chooser list: its label, its icon and an explicit Intent aimed at
     * it.
     */
    protected class CropOption {
        public CharSequence title;
        public Drawable icon;
        public Intent appIntent;
    }

    protected class CropOptionAdapter extends ArrayAdapter<CropOption> {
        protected ArrayList<CropOption> mOptions;
        protected LayoutInflater mInflater;

        public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
            super(context, R.layout.crop_selector, options );

            mOptions = options;

            mInflater = LayoutInflater.from(context);
        }

        @Override public View getView(int position, View convertView, ViewGroup group) {
            // A recycled convertView is reused when given; otherwise a row is inflated. A null
            // option yields null.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.crop_selector, null);

            CropOption item = mOptions.get(position);

            if (item != null) {
                ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);

                return convertView;
            }

            return null;
        }
    }

    /**
     * Uses mImageCaptureUri as the source, so a camera or gallery result must come first. It looks
     * up the activities that handle the crop action. With none it crops in-process; with one it
     * starts that app directly; with several it shows a list and starts the chosen one. Launched
     * crops use the crop request code and write to mImageCropUri.
     */
    public void doCrop() {
        final Resources resources = mActivity.getResources();

        final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities( intent, 0 );

        int size = list.size();

        if (size == 0) {
            log("doCrop:size0");
            automaticCrop(mImageCaptureUri);
        } else {
            Uri srcUri = mImageCaptureUri;
            Uri dstUri = createUriForTempFile("Crop");

            // Stored before launch so the crop branch of handleOnActivityResult reports this path.
            mImageCropUri = dstUri;

            intent.setDataAndType(srcUri, "image/*");

            // Asks for an imgWidth by imgHeight output at a 1:1 aspect, for example 640x640 for
            // the feed controller.
            intent.putExtra("outputX", imgWidth );
            intent.putExtra("outputY", imgHeight );
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, dstUri );
            intent.putExtra("outputFormat", "JPEG");

            if (size == 1) {
                log("doCrop:size1");
                // The copy keeps every extra and gets an explicit component, so only the one app
                // found is started.
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);

                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                mActivity.startActivityForResult(i, getCodeCropFromCamera());
            } else {
                log("doCrop:sizeN");
                for (ResolveInfo res : list) {
                    final CropOption co = new CropOption();

                    co.title = mActivity.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    co.icon = mActivity.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    co.appIntent = new Intent(intent);

                    // Each option's action is replaced by the current time in milliseconds; the
                    // explicit component set next still selects the app.
                    co.appIntent.setAction( Long.toString( System.currentTimeMillis() ) );

                    co.appIntent.setComponent( new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cropOptions.add(co);
                }

                CropOptionAdapter adapter = new CropOptionAdapter( mActivity.getApplicationContext(), cropOptions);

                AlertDialog.Builder builder = DialogMessages.createDialogBuilder(mActivity);
                builder.setTitle(resources.getString(R.string.choose_crop_app));
                builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int item ) {
                        log("onClick");
                        mActivity.startActivityForResult( cropOptions.get(item).appIntent,
                            getCodeCropFromCamera());
                    }
                });

                // Dismissing the list without a choice deletes the source file if it exists and
                // clears mImageCaptureUri. A later doCrop then has no source until a new image is
                // taken or picked.
                builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel( DialogInterface dialog ) {
                        log("onCancel");
                        if ( mImageCaptureUri != null ) {
                            File f = new File( mImageCaptureUri.getPath() );
                            if ( f.exists() )
                                f.delete();

                            mImageCaptureUri = null;
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.setOwnerActivity(mActivity);
                alert.show();
            }
        }
    }

    /**
     * Takes a centered square and then resizes it. For example, 800x600 gives side 600, x=100,
     * y=0, and the result is scaled to imgWidth x imgHeight, saved to the "Crop" temp file and
     * handed on as a crop app's result is. A file that fails to decode is skipped.
     */
    protected void automaticCrop( Uri uri ){
        log("automaticCrop");
        Bitmap bmp = null;
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            log(e);
        }
        if (bmp != null) {
            int ratio;
            if (bmp.getWidth() > bmp.getHeight()) {
                ratio = bmp.getHeight();
            } else {
                ratio = bmp.getWidth();
            }
            int x = bmp.getWidth() - ratio;
            if (x > 0)
                x /= 2;
            else
                x = 0;
            int y = bmp.getHeight() - ratio;
            if (y > 0)
                y /= 2;
            else
                y = 0;

            bmp = BitmapUtil.crop(bmp, x, y, ratio, ratio);
            bmp = BitmapUtil.resize(bmp, imgWidth, imgHeight);

            mImageCropUri = createUriForTempFile("Crop");
            // If saving fails, the error is logged and the listener is not told.
            try {
                ImageHelper.saveBitmap(bmp, new File(mImageCropUri.getPath()));
            } catch (FileNotFoundException e) {
                log(e);
                return;
            }

            if( listener!=null ){
                listener.imageCropped( this, mImageCropUri );
            }
        }
    }

    /**
     * True only for this instance's three codes. For example, with offset 8192 the camera code is
     * 0x00CAB001 + 8192 = 0x00CAD001, and a controller with offset 0 returns false for it.
     */
    public boolean shouldHandleOnActivityResult( int requestCode ){
        log("shouldHandleOnActivityResult");
        return  requestCode == getCodePickFromCamera()  ||
                requestCode == getCodePickFromFile()  ||
                requestCode == getCodeCropFromCamera();
    }

    /**
     * Any result code other than RESULT_OK is only logged, so the listener hears nothing of
     * cancels or failures.
     */
    public void handleOnActivityResult( int requestCode, int resultCode, Intent data ){
        log( String.format("handleOnActivityResult: request:0x%08x result:%d data->", requestCode, resultCode ) );
        log(data);

        if( resultCode == Activity.RESULT_OK ){
            if( requestCode==getCodePickFromCamera() ){
                log( "PICK_FROM_CAMERA:" + mImageCaptureUri );

                // The field may be null if the crop list's cancel cleared it or this instance did
                // not start the capture. Because createUriForTempFile always builds the same path,
                // rebuilding it gives the file the camera was told to write.
                if( mImageCaptureUri ==null ){
                    log("PICK_FROM_CAMERA Uri is null. Recreating.");
                    mImageCaptureUri = createUriForTempFile("Camera");
                }

                if( listener!=null ){
                    listener.imageTaken( this, mImageCaptureUri );
                }
            } else if( requestCode == getCodePickFromFile()){
                log( "PICK_FROM_FILE:"+ mImageCaptureUri );
                // The picked Uri replaces the capture Uri, so a following doCrop crops the gallery
                // image. The log line above prints the previous value.
                mImageCaptureUri = data.getData();

                if( listener!=null ){
                    listener.imagePicked( this, mImageCaptureUri );
                }
            } else if( requestCode==getCodeCropFromCamera() ){
                log( "CROP_FROM_CAMERA:" + mImageCropUri );

                // Reports the Uri doCrop chose before launch, where the crop app was asked to
                // write through EXTRA_OUTPUT.
                if( listener!=null ){
                    listener.imageCropped( this, mImageCropUri );
                }
            } else {
                // Reached only for codes that shouldHandleOnActivityResult would reject.
                log( String.format("invalid code: %08x: %s", requestCode, data ));
            }
        } else {
            log( "error->" );
            log( data );
        }
    }

    public void getPic() {
        log( "getPic" );
        dialog.show();
    }


    /**
     * Every message is prefixed with the instance name, so output from several controllers can be
     * told apart.
     */
    private void log( Object obj ){
        MWSLog.d(TAG, name+":"+obj);
    }

    private void log( Bundle bundle ){
        if( bundle!=null ){
            for( String k : bundle.keySet() ){
                log( k+":"+bundle.get(k));
            }
        } else {
            log( "null" );
        }
    }

    /**
     * The overload is chosen at compile time, so log(data) prints each extra on its own line. A
     * null Intent, or one with no extras, prints "null".
     */
    private void log( Intent intent ){
        if( intent!=null ){
            log( intent.getExtras() );
        } else {
            log( "null" );
        }
    }

    protected int getCodePickFromCamera(){
        return getCode( PICK_FROM_CAMERA );
    }
    protected int getCodePickFromFile(){
        return getCode( PICK_FROM_FILE );
    }
    protected int getCodeCropFromCamera(){
        return getCode( CROP_FROM_CAMERA );
    }

    /**
     * For example, offset 1280 and base 0x00CAB003 give 0x00CAB503.
     */
    private int getCode( int baseCode ){
        return activityResultCodeOffset + baseCode;
    }

}
