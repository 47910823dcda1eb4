/*
 * Manages downloaded packs stored under the app's files directory in "packs/<pack name>".
 * explodePack unzips a downloaded archive into that directory. loadDownloadedStudioSVGSet later
 * reads the directory through DownloadedStudioSVGPackBuilder and turns its manifest into a
 * StudioSVGSet of DownloadedSVG overlays. A pack must be exploded before it can be loaded.
 * Otherwise the loader finds no directory and returns null.
 */
package com.jalnovik.studio.helpers.svg.downloads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.svg.DownloadedSVG;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DownloadedSVGSetHelper {

    public static final String PACK_DIR = "packs";
    private static final int DEFAULT_DOWNLOADED_PACK_SIZE = 240;
    public static final String TAG = "DownloadedSVGSetHelper";

    /**
     * For a pack named "Flowers" this gives "<filesDir>/packs/Flowers". The directory is not
     * created here.
     */
    private static File getDirectoryForPack(Context context, String packName) {
        File dataDir = context.getFilesDir();
        File packDir = new File(dataDir + File.separator
                + PACK_DIR + File.separator + packName);
        return packDir;
    }

    /**
     * The method returns null when the pack directory is absent. If the manifest is invalid, it
     * deletes the whole directory before rethrowing, so a later call finds no directory and
     * returns null instead of failing the same way again.
     */
    public static StudioSVGSet loadDownloadedStudioSVGSet(Context context, String packname) throws DownloadedStudioSVGPackException {

        File directory = getDirectoryForPack(context, packname);
        DownloadedStudioSVGPackBuilder builder;
        try {
            builder = DownloadedStudioSVGPackBuilder.fromDirectory(context, directory);
        } catch (DownloadedStudioSVGPackException ex) {
            DeleteRecursive(directory);
            throw ex;
        }

        StudioSVGSet set;

        if (builder != null) {
            String name = builder.getName();
            List<DownloadedStudioSVGInfo> svgInfos = builder.getOverlays();

            // The 240 default is replaced a few lines later by the manifest's overlaySize.
            set = new StudioSVGSet(name, DEFAULT_DOWNLOADED_PACK_SIZE);

            Bitmap img;
            try {
                File file = builder.getIcon();
                // A missing icon file throws FileNotFoundException, an IOException, so it falls
                // back to the ic_error drawable.
                FileInputStream fis = new FileInputStream(file);
                img = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (IOException ex) {
                img = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_error);
            }
            set.setImage(img);

            set.setOverlaySize(builder.getOverlaySize());

            // A missing or undecodable big icon for any overlay throws out of this loop. Unlike a
            // bad manifest, that path leaves the pack directory in place.
            for (DownloadedStudioSVGInfo svgInfo : svgInfos) {
                DownloadedSVG studioSVG;
                studioSVG = svgInfo.toDownloadedSVG();
                set.add(studioSVG);
            }
        } else {
            set = null;
        }

        return set;
    }

    public static void explodePack(Context context, String packname, byte[] arrayBuffer) throws IOException {
        File packDirectory = getDirectoryForPack(context, packname);
        // mkdirs is needed so the canonical-path comparison below and the file writes have an
        // existing parent. Existing files with the same names are overwritten.
        packDirectory.mkdirs();

        InputStream bis = new ByteArrayInputStream(arrayBuffer);
        ZipInputStream zis = new ZipInputStream(bis);
        ZipEntry ze;

        byte[] buffer = new byte[1024];

        try {
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                // The entry name is appended to the pack path as is, so nested names like
                // "img/a.png" create subfolders.
                File newFile = new File(packDirectory + File.separator + fileName);

                // reject entries that would be written outside the pack directory
                if (!newFile.getCanonicalPath().startsWith(packDirectory.getCanonicalPath() + File.separator)) {
                    zis.close();
                    throw new IOException("Entry outside of pack directory: " + fileName);
                }

                // Directory entries only create folders. Their parent check has already passed.
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                    zis.closeEntry();
                    continue;
                }

                //create all non exists folders
                //else you will hit FileNotFoundException for compressed folder
                new File(newFile.getParent()).mkdirs();

                // Closing in finally releases the output file even when a read or write fails
                // partway.
                FileOutputStream fos = new FileOutputStream(newFile);
                try {
                    int len;
                    // Data is copied in 1024-byte chunks until the current entry's stream returns
                    // -1.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
                zis.closeEntry();
            }
        } finally {
            // This runs on every exit, including the rejected-entry throw above, which has already
            // closed the stream once.
            zis.close();
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Failures are
     * logged rather than thrown, so deletion continues with the remaining files.
     */
    private static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    DeleteRecursive(child);

            boolean deleted = fileOrDirectory.delete();
            if (!deleted) {
                MWSLog.e(TAG, "Failed to delete file: " + fileOrDirectory);
            }
        }
    }

}
