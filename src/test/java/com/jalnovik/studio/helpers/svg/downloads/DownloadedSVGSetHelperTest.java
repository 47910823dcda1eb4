/*
 * Exercises DownloadedSVGSetHelper against the app's files directory. explodePack writes a zip
 * archive into a named folder under PACK_DIR, and loadDownloadedStudioSVGSet reads that folder
 * back as a StudioSVGSet. Archives are built in memory with zip and png, so each test controls
 * every entry. The three cases are a pack with a manifest, thumbnails and art in a subfolder;
 * entries whose paths would land outside the pack's own folder; and a pack whose manifest cannot
 * be parsed, which the loader deletes from disk.
 */
package com.jalnovik.studio.helpers.svg.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Unpacking a downloaded pack archive under files/packs and loading it back. */
public class DownloadedSVGSetHelperTest extends StudioTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Entries are written in the map's iteration order, and each closeEntry ends one file. Closing
	 * the stream in the try block finishes the archive before the bytes are read, so the returned
	 * array is a complete zip.
	 */
	private static byte[] zip(Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				zip.putNextEntry(new ZipEntry(file.getKey()));
				zip.write(file.getValue());
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Encodes a blank square ARGB bitmap of the given side as PNG, so tests can tell images apart
	 * by their width.
	 */
	private static byte[] png(int size) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	/**
	 * This is the root that every pack folder is unpacked into, and tests inspect files under it
	 * directly.
	 */
	private File packs() {
		return new File(context.getFilesDir(), DownloadedSVGSetHelper.PACK_DIR);
	}

	@Test
	public void aPackArchiveUnpacksIntoItsFolderAndLoadsAsASet() throws Exception {
		Map<String, byte[]> files = new LinkedHashMap<>();
		// The manifest names the set and its thumbnail, plus one overlay whose asset lies in the
		// art subfolder, so unpacking has to create directories.
		files.put("Dots.JSON", ("{\"name\":\"Dots\",\"type\":\"svg\",\"thumbnail\":\"Dots.png\",\"overlaySize\":200,"
				+ "\"overlays\":[{\"name\":\"Dot\",\"asset\":\"art/Dot.svg\"}]}").getBytes(StandardCharsets.UTF_8));
		files.put("Dots.png", png(32));
		files.put("Dots_Dot.png", png(32));
		// The overlay has previews at 32 and at 64 pixels; the width check below shows that the
		// loaded preview is the 64-pixel _big file.
		files.put("Dots_Dot_big.png", png(64));
		files.put("art/Dot.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\"><circle cx=\"5\" cy=\"5\" r=\"4\" fill=\"#FFFFFF\"/></svg>".getBytes(StandardCharsets.UTF_8));
		DownloadedSVGSetHelper.explodePack(context, "pack_dots", zip(files));

		// The subfolder path must exist on disk, which shows nested entries keep their relative
		// paths.
		assertTrue(new File(packs(), "pack_dots/art/Dot.svg").isFile());
		StudioSVGSet set = DownloadedSVGSetHelper.loadDownloadedStudioSVGSet(context, "pack_dots");
		assertEquals("Dots", set.getName());
		assertEquals(1, set.size());
		ImageView preview = new ImageView(context);
		set.get(0).loadIntoImageView(preview);
		assertEquals(64, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		// A folder that was never unpacked yields null rather than an exception.
		assertNull(DownloadedSVGSetHelper.loadDownloadedStudioSVGSet(context, "pack_never_downloaded"));
	}

	@Test
	public void entriesThatLeaveThePackFolderAreRefused() throws Exception {
		// Each path resolves outside pack_evil: one goes straight up, one goes into a sibling pack
		// folder, and one goes up twice after entering a subfolder.
		for (String entry : new String[] { "../outside.txt", "../pack_evil2/inside.txt", "sub/../../outside.txt" }) {
			try {
				// Map.of with one entry builds a one-byte archive, and explodePack must throw
				// IOException for it.
				DownloadedSVGSetHelper.explodePack(context, "pack_evil", zip(Map.of(entry, new byte[] { 1 })));
				fail("unpacked " + entry);
			} catch (IOException expected) {
			}
		}
		// Neither escaped file may exist afterwards, so the refusal has to come before any bytes
		// are written.
		assertFalse(new File(packs(), "outside.txt").exists());
		assertFalse(new File(packs(), "pack_evil2/inside.txt").exists());
	}

	@Test
	public void aPackWithoutAReadableManifestIsDeleted() throws Exception {
		// The manifest is cut off in the middle of an object, so unpacking succeeds and the
		// failure only shows up when the pack is loaded.
		DownloadedSVGSetHelper.explodePack(context, "pack_broken", zip(Map.of("Broken.JSON", "{\"name\":".getBytes(StandardCharsets.UTF_8))));
		try {
			DownloadedSVGSetHelper.loadDownloadedStudioSVGSet(context, "pack_broken");
			fail("loaded a broken pack");
		} catch (DownloadedStudioSVGPackException expected) {
		}
		// Besides throwing, the loader removes the whole pack folder.
		assertFalse(new File(packs(), "pack_broken").exists());
	}
}
