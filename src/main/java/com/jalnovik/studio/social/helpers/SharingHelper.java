/*
 * Builds the share menu entries, hands a drawn image to another app, saves it to the public
 * gallery, and stamps a branded bar onto it. createShareViews asks the package manager which
 * activities accept a PNG through ACTION_SEND, sorts them by label, and turns each into a view
 * carrying an intent aimed at that exact activity. A "save to gallery" entry is added after them
 * when external storage is mounted. share later fills one of those intents with the image and
 * optional note, while saveToGallery writes a timestamped PNG and asks the media scanner to index
 * it.
 */
package com.jalnovik.studio.social.helpers;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.StudioFont;
import com.jalnovik.studio.helpers.bitmap.ImageHelper;
import com.jalnovik.studio.studio.view.drawer.share.DrawerShareActivityView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SharingHelper
{
    private static final String TAG = "SharingHelper";

    /**
     * The list holds one view per share target in label order, then the gallery entry if storage
     * is mounted; it can be empty.
     */
    public static List<DrawerShareActivityView> createShareViews(Context context)
    {
        List<ResolveInfo> resolvers = getShareResolveInfos(context);
        List<DrawerShareActivityView> activityList = createShareViews(context, resolvers);
        return activityList;
    }

    /**
     * Expects an intent whose component is already set, such as one from createShareViews, because
     * the component is logged. Returns false only when the bitmap cannot be written; errors from
     * startActivity are not caught here.
     */
    public static boolean share(Context context, String note, Bitmap image, Intent intent)
    {
        boolean success = true;
        Uri uri = saveBitmapForSharing(context, image);
        if (uri != null)
        {
            // The type is set to match the PNG written by saveBitmapForSharing.
            intent.setType("image/png");
            // An empty or null note adds no EXTRA_TEXT, so the receiving app gets the image alone.
            if (note != null && note.length() > 0)
            {
                intent.putExtra(Intent.EXTRA_TEXT, note);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            
            Map<String, String> shareParams = new HashMap<String, String>();
            // The target component's string form is recorded as the network, so each receiving
            // activity shows up separately in analytics.
            shareParams.put("Network", intent.getComponent().toString());
            FlurryAgent.logEvent("Social Share", shareParams);
            
            context.startActivity(intent);
        }
        else
        {
            DialogMessages.handleSyncError(context, TAG, R.string.system_share, null, true);
            success = false;
        }
        return success;
    }

    /**
     * The file goes in a folder named by save_bucket at the root of external storage, and its name
     * is save_name, a hyphen, a timestamp, then ".png". Returns false after showing the error
     * dialog when the file cannot be opened or written.
     */
    public static boolean saveToGallery(Context context, Bitmap image)
    {
        boolean success = true;
        Resources resources = context.getResources();
        String name = resources.getString(R.string.save_name) + "-" + getCurrentDateAndTime() + ".png";
        String bucket = resources.getString(R.string.save_bucket);
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), bucket);
        if (!dir.exists())
        {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // stream fails and the FileNotFoundException branch reports it.
            dir.mkdirs();
        }
        File file = new File(dir, name);
        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(file);
            // compress reports failure by returning false rather than throwing, so it is turned
            // into an IOException to reach the shared error handling.
            if (!image.compress(Bitmap.CompressFormat.PNG, 100, fOut))
            {
                throw new IOException("Could not write " + file);
            }
            fOut.flush();
            fOut.close();
            DialogMessages.toast(context, R.string.saved_to_gallery, Toast.LENGTH_SHORT);
            // Scanning adds the new file to the media store; without it, gallery apps may not list
            // the image until a later scan.
            MediaScannerConnection.scanFile(context, new String[]
            {
                file.getAbsolutePath()
            }, null, null);
        }
        catch(FileNotFoundException e)
        {
            DialogMessages.handleSyncError(context, TAG, R.string.system_share, e, true);
            success = false;
        }
        catch(IOException e)
        {
            DialogMessages.handleSyncError(context, TAG, R.string.system_share, e, true);
            success = false;
            if (fOut != null)
            {
                try
                {
                    fOut.close();
                }
                catch(IOException closeException)
                {
                }
            }
        }
        return success;
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount counts as unavailable, because saving needs
     * write access.
     */
    private static boolean externalStorageAvailable()
    {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state));
    }

    /**
     * The pattern gives hyphen-separated year, month, day, hour, minute and second in the default
     * locale and time zone. Two saves within the same second would get the same file name.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getCurrentDateAndTime()
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String formattedDate = df.format(calendar.getTime());
        return formattedDate;
    }

    /**
     * Writes the image to a temp file named share.png and returns its Uri, or null if the file
     * cannot be opened. share treats null as a failure.
     */
    private static Uri saveBitmapForSharing(Context context, Bitmap image)
    {
        File out = ImageHelper.tempFile(context, "share.png");
        Uri uri = null;
        try
        {
            uri = ImageHelper.saveBitmap(image, out);
        }
        catch(FileNotFoundException e)
        {
        }
        return uri;
    }

    /**
     * Each entry shows the application label and the activity icon. Its intent is a bare
     * ACTION_SEND with an explicit component, so share reaches that activity directly without
     * showing a chooser.
     */
    private static List<DrawerShareActivityView> createShareViews(Context context, List<ResolveInfo> resolveInfos)
    {
        List<DrawerShareActivityView> activityList = new ArrayList<DrawerShareActivityView>();
        if (resolveInfos != null && resolveInfos.size() > 0)
        {
            PackageManager packageManager = context.getPackageManager();
            for (ResolveInfo resolveInfo : resolveInfos)
            {
                String packageName = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString();
                DrawerShareActivityView view = new DrawerShareActivityView(context);
                view.setText(packageName);
                view.setImage(resolveInfo.loadIcon(packageManager));
                ComponentName name = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setComponent(name);
                view.setIntent(i);
                activityList.add(view);
            }
        }
        // The gallery entry has no intent; setIsGallerySaver marks it so it is handled apart from
        // the share targets.
        if (externalStorageAvailable())
        {
            DrawerShareActivityView view = new DrawerShareActivityView(context);
            view.setImage(context.getResources().getDrawable(R.drawable.ic_camera));
            view.setText(R.string.save_to_gallery);
            view.setIsGallerySaver(true);
            activityList.add(view);
        }
        return activityList;
    }

    /**
     * The query results are passed through a HashSet, which also drops their original order, and
     * are then insertion-sorted by application label. Each comparison looks the label up again.
     */
    private static List<ResolveInfo> getShareResolveInfos(Context context)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(shareIntent, 0);
        HashSet<ResolveInfo> hs = new HashSet<ResolveInfo>();
        hs.addAll(activities);
        activities.clear();
        activities.addAll(hs);
        List<ResolveInfo> sorted = new ArrayList<ResolveInfo>();
        if (activities.isEmpty())
        {
            return sorted;
        }
        // Insertion sort by application label, case-insensitive
        sorted.add(0, activities.get(0));
        for (int i = 1; i < activities.size(); i++)
        {
            ResolveInfo activityToInsert = activities.get(i);
            String insertName = packageManager.getApplicationLabel(activityToInsert.activityInfo.applicationInfo).toString();
            for (int j = 0; j < sorted.size(); j++)
            {
                ResolveInfo activity = sorted.get(j);
                String name = packageManager.getApplicationLabel(activity.activityInfo.applicationInfo).toString();
                // Because the test is <= 0, an item whose label equals one already placed goes in
                // front of it.
                if (insertName.compareToIgnoreCase(name) <= 0)
                {
                    sorted.add(j, activityToInsert);
                    break;
                }
                else if (j + 1 >= sorted.size())
                {
                    sorted.add(j + 1, activityToInsert);
                    break;
                }
            }
        }
        return sorted;
    }
    
    /**
     * Returns the same bitmap instance, not a copy.
     */
    public static Bitmap createUnwatermarkedBitmap(Context context, Bitmap bitmap640)
    {
        return bitmap640;
    }
    
    public static Bitmap createWatermarkedBitmap(Context context, Bitmap bitmap640, String username)
    {
        Resources resources = context.getResources();
        float textSizeUnscaled = resources.getDimension(R.dimen.text_size_regular);
        int seafoamColor = resources.getColor(R.color.new_blue);
        Drawable logo = resources.getDrawable(R.drawable.ic_watermark_logo);
        String  label = resources.getString(R.string.share_callout);
        int labelColor = resources.getColor(R.color.share_callout_color);
        Typeface labelTypeface = StudioFont.getFontByFriendlyName("Bebas Neue").getTypeface(context);
        username = "@" + username;
        Rect textRect = new Rect();
        
        float width = bitmap640.getWidth();     // the width of the bitmap, in pixels
        float height = width;                   // A square - make it easy to measure proportionally in all directions
        // For a 1280-pixel bitmap, scale is 2, so the bar is 128 pixels tall and starts at y 1152.
        // The logo is 88 by 108 pixels, with left edge at 32 and top at 1152 + (128 - 108) / 2 =
        // 1162.
        float scale = width / 640f;             // All values below are relative to 640 pixel wide originally designed for.
        float bgHeight = 64f * scale;
        float bgTop = height - bgHeight;
        
        float logoHeight = 54f * scale;
        float logoWidth = 44f * scale;

        float logoLeft = 0.025f * width;
        float logoTop = bgTop + ((bgHeight - logoHeight) * 0.5f);
        float logoBottom = logoTop + logoHeight;
        float logoRight = logoLeft + logoWidth;

        float textSize = textSizeUnscaled * scale;
        float labelLeft = logoLeft + logoRight;
        
        Bitmap bmp = bitmap640.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        // Draw bar
        paint.setColor(seafoamColor);
        canvas.drawRect(0f, bgTop, width, height, paint);

        // Draw logo
        logo.setBounds((int)logoLeft, (int)logoTop, (int)logoRight, (int)logoBottom);
        logo.draw(canvas);

        // Draw text
        paint.setColor(labelColor);
        paint.setTextSize(textSize);
        paint.setTypeface(labelTypeface);
        float textHeight = getTextHeight(label, paint, textRect);
        // drawText places the baseline; adding half of the bar height plus the text height to
        // bgTop centers the glyph bounds vertically in the bar.
        canvas.drawText(label, labelLeft, bgTop + ((bgHeight + textHeight) * 0.5f), paint);

        paint.setColor(Color.WHITE);
        textHeight = getTextHeight(username, paint, textRect);
        textHeight = textRect.height();
        float textWidth = textRect.width();
        // The right margin equals logoLeft (2.5% of the width), so the username mirrors the logo's
        // left inset.
        canvas.drawText(username, width - textWidth - logoLeft, bgTop + ((bgHeight + textHeight) * 0.5f), paint);

        return bmp;
    }    

    /**
     * Fills rect with the bounds of the whole string, so callers can also read the width from rect
     * afterwards.
     */
    public static int getTextHeight(String input, Paint paint, Rect rect)
    {
        paint.getTextBounds(input, 0, input.length(), rect);
        return rect.height();
    }
}
