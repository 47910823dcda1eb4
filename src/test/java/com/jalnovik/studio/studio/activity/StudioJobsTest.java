/*
 * Robolectric tests that drive the studio screen through its own views, the way a user would. They
 * pick a photo, move, turn, filter and colour it, add overlays and text, and reorder, hide,
 * duplicate and delete layers. Before each test a new user is registered and logged in, and
 * StudioSteps.overlayTreeBuilt runs after each one. The helpers below build touch, seek-bar and
 * drag events, and find views among the shown ones by id or text. Drawers slide and hold buttons
 * repeat on the main looper, so most steps idle it or move its clock on before the next call can
 * reach the right view.
 */
package com.jalnovik.studio.studio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.helpers.filter.BaseStudioFilter;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.social.activity.FeedActivity;
import com.jalnovik.studio.studio.view.svg.TouchableOverlayLayerView;
import com.jalnovik.studio.studio.view.svg.drawable.BitmapLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import android.app.Dialog;
import android.view.DragEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnovik.studio.studio.view.drawer.overlayset.DrawerStudioSVGSetView;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerLayerView;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.text.TextDataDrawer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs D1–D7: making a design in the studio. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioJobsTest extends StudioTestBase {

	/**
	 * Runs before each test. The two StudioSteps calls come before registering, and the user is
	 * registered under a name made by unique("d").
	 */
	@Before
	public void logIn() throws Exception {
		StudioSteps.tourSeen();
		StudioSteps.purchasesOfTheLastUserDropped();
		registerAndLogIn(unique("d"));
	}

	/**
	 * JUnit runs this after every test, also after one whose assertions failed, so it sees
	 * whatever state that test left behind.
	 */
	@After
	public void overlayTreeLeftBuilt() throws Exception {
		StudioSteps.overlayTreeBuilt();
	}

	/** Presses a hold button once: down, one beat, up. */
	static void press(View button) {
		// The default end of a press is a plain lift of the finger.
		press(button, MotionEvent.ACTION_UP);
	}

	/** Presses a hold button once: down, one beat, then the given end of the touch. */
	static void press(View button, int endAction) {
		// Both events share downTime t and land on the same point (1, 1), so the button sees one
		// gesture whose end comes 10 ms after its start.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// idle() runs only messages already due on the paused looper clock, so a repeat posted
		// with a delay never fires and one press makes exactly one step. Example: scale 1 becomes
		// 1.1, and rotation 0 becomes 5.
		shadowOf(Looper.getMainLooper()).idle();
		// endAction lets a caller end the touch with ACTION_CANCEL instead of ACTION_UP.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, endAction, 1, 1, 0));
	}

	/** Drags a seek bar's thumb all the way to one end. */
	static void slide(SeekBar bar, boolean toEnd) {
		// Aiming 100 px past either end lets the bar clamp to its max or min whatever its measured
		// width. y keeps the finger on the bar's middle line.
		float x = toEnd ? bar.getWidth() + 100 : -100;
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down at the bar's centre, one move to the target, then up there. All three events share
		// downTime t.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Clicks the shown view with this id once it exists, then idles for 30 so the click's work can
	 * settle before the next step.
	 */
	static void click(Activity a, int id) throws Exception {
		// Going through shown() means a hidden view with the same id, such as one in a drawer that
		// is off screen, is never the one clicked.
		waitFor(() -> shown(a, id) != null);
		shown(a, id).performClick();
		idleFor(30);
	}

	/**
	 * The studio's title label, which the tests read to see which layer or filter is active.
	 */
	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.label_studio_title)).getText().toString();
	}

	/** The picked photo from the gallery, handed back the way Android does. */
	static void pickFromGallery(Activity a, Uri photo) {
		// The studio must just have called startActivityForResult with a chooser. The shadow
		// removes that request from its queue, so each pick consumes one request.
		ShadowActivity shadow = shadowOf(a);
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The result goes back against the same intent so its request code matches, and it carries
		// the photo as data.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/**
	 * Throws ClassCastException for any layer that is not a BitmapLayer. The test pictures are a
	 * single colour, so the pixel at (5, 5) shows that colour.
	 */
	static int pixel(ILayer photo) {
		return ((BitmapLayer) photo).getBitmap().getPixel(5, 5);
	}

	@Test
	public void aPickedPhotoOpensTheStudioAsItsBaseLayer() throws Exception {
		// Opening with an 800×600 red picture must give exactly one layer, which is the photo.
		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(800, 600, Color.RED));
		TouchableOverlayLayerView view = StudioSteps.studioView(studio);
		assertEquals(1, view.getLayers().size());
		ILayer photo = view.getLayers().get(0);
		assertEquals("Photo", photo.getName());
		assertEquals(Color.RED, pixel(photo));
		assertEquals("Photo", title(studio));
		assertTrue(studio.findViewById(R.id.button_meta_filter).isShown());
		assertFalse(studio.findViewById(R.id.options_photo).isShown());
	}

	@Test
	public void theFirstCreateAsksForStorageAndAnAllowedRequestOffersThePhoto() throws Exception {
		// The create button must first ask for WRITE_EXTERNAL_STORAGE, before any project dialog.
		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class).setup().get();
		feed.getActionBar().getCustomView().findViewById(R.id.createProjectButton).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(feed).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
		// Robolectric does not answer permission requests itself, so the grant is handed straight
		// to the activity under the same request code.
		feed.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(feed.getString(R.string.LABEL_NEW_PROJECT), ((TextView) dialog.findViewById(R.id.label_title)).getText().toString());
	}

	@Test
	public void thePhotoIsReplacedAndRemovedInsideTheStudio() throws Exception {
		// Opening with no picture leaves the layer list empty, so the photo comes only from the
		// gallery button.
		StudioActivity studio = StudioSteps.openStudio(null);
		TouchableOverlayLayerView view = StudioSteps.studioView(studio);
		assertTrue(view.getLayers().isEmpty());
		click(studio, R.id.button_gallery);
		pickFromGallery(studio, StudioSteps.pictureFile(300, 300, Color.RED));
		// The picked photo loads after the result is delivered, so the test polls until the layer
		// shows up.
		waitFor(() -> view.getLayers().size() == 1);
		ILayer photo = view.getLayers().get(0);

		openLayers(studio);
		// The base photo has its own row, and its more button opens the menu that holds the pick
		// and no-photo items.
		studio.findViewById(R.id.drawer_base_photo).findViewById(R.id.button_more).performClick();
		click(studio, R.id.drawer_pick_photo);
		pickFromGallery(studio, StudioSteps.pictureFile(300, 300, Color.BLUE));
		// Replacing waits for the new colour, and the next line checks that the same layer object
		// now holds it.
		waitFor(() -> pixel(view.getLayers().get(0)) == Color.BLUE);
		assertSame(photo, view.getLayers().get(0));

		openLayers(studio);
		studio.findViewById(R.id.drawer_base_photo).findViewById(R.id.button_more).performClick();
		click(studio, R.id.drawer_no_photo);
		// With no photo the list is empty again and the photo options come back.
		assertTrue(view.getLayers().isEmpty());
		assertTrue(studio.findViewById(R.id.options_photo).isShown());
	}

	@Test
	public void thePhotoIsMovedScaledRotatedFlippedAndFiltered() throws Exception {
		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(400, 400, Color.GRAY));
		BitmapLayer photo = (BitmapLayer) StudioSteps.studioView(studio).getLayers().get(0);

		click(studio, R.id.button_meta_move);
		float[] before = values(photo);
		press(studio.findViewById(R.id.button_move_right));
		// One step right raises the matrix's x translation.
		assertTrue(values(photo)[Matrix.MTRANS_X] > before[Matrix.MTRANS_X]);
		press(studio.findViewById(R.id.button_scale_up));
		// Each scale step adds 0.1 to the starting scale of 1. The slider ends hold scale between
		// 0.1 and 4.
		assertEquals(1.1f, photo.getScale(), 0.001f);
		SeekBar scale = (SeekBar) studio.findViewById(R.id.seek_scale);
		slide(scale, true);
		assertEquals(4f, photo.getScale(), 0.001f);
		slide(scale, false);
		assertEquals(0.1f, photo.getScale(), 0.001f);

		click(studio, R.id.button_meta_rotate);
		before = values(photo);
		click(studio, R.id.button_flip_hori);
		// Flipping horizontally negates MSCALE_X, so a value of 1 becomes −1.
		assertEquals(-before[Matrix.MSCALE_X], values(photo)[Matrix.MSCALE_X], 0.001f);
		press(studio.findViewById(R.id.button_rotate));
		assertEquals(5f, photo.getRotation(), 0.001f);
		// The degrees label must follow the angle, 5 after one step.
		assertTrue(((TextView) studio.findViewById(R.id.label_degrees)).getText().toString().contains("5"));
		// a touch that a scrolling parent takes over ends in a cancel, which stops the turning too
		press(studio.findViewById(R.id.button_rotate), MotionEvent.ACTION_CANCEL);
		// After 300 of idling the angle is 10 and no more. The cancelled press added one step of
		// 5, and nothing kept turning afterwards.
		idleFor(300);
		assertEquals(10f, photo.getRotation(), 0.001f);

		click(studio, R.id.button_meta_saturate);
		slide((SeekBar) studio.findViewById(R.id.seek_saturation), false);
		// Saturation drops to 0 at the bar's left end.
		assertEquals(0f, photo.getSaturation(), 0.001f);
		click(studio, R.id.button_meta_gamma);
		slide((SeekBar) studio.findViewById(R.id.seek_brightness), true);
		slide((SeekBar) studio.findViewById(R.id.seek_contrast), false);
		// Brightness reaches 1 at the right end, and contrast reaches 0.2 at the left end.
		assertEquals(1f, photo.getBrightness(), 0.001f);
		assertEquals(0.2f, photo.getContrast(), 0.001f);

		click(studio, R.id.button_meta_filter);
		ViewGroup filters = (ViewGroup) studio.findViewById(R.id.vg_filters);
		// The eight thumbnails are matched by position with BaseStudioFilter.getAllFilters(), so
		// their order must be the same.
		assertEquals(8, filters.getChildCount());
		for (int i = 0; i < filters.getChildCount(); i++) {
			BaseStudioFilter filter = BaseStudioFilter.getAllFilters().get(i);
			filters.getChildAt(i).performClick();
			assertSame(filter, photo.getMetaFilter());
			assertEquals(filter.getName(), title(studio));
			// The colour strip shows only for filters whose supportsColors() is true.
			assertEquals(filter.supportsColors(), studio.findViewById(R.id.vg_colors_scroll).isShown());
			if (filter.supportsColors()) {
				ViewGroup swatches = (ViewGroup) studio.findViewById(R.id.vg_colors_scroll).findViewById(R.id.vg_colors);
				// The fifth swatch, at index 4, must set the filter colour to 0xFFF44336.
				swatches.getChildAt(4).performClick();
				assertEquals(0xFFF44336, photo.getMetaFilter().getColor());
			}
		}
		// The OK text inside the filter panel closes it, and the title goes back to the photo's
		// name.
		clickText(studio.findViewById(R.id.vg_meta_filter), studio.getString(R.string.ok));
		assertEquals("Photo", title(studio));
		assertTrue(studio.findViewById(R.id.button_meta_filter).isShown());
	}

	@Test
	public void overlaysAreAddedFromTheBasicAndMiscSets() throws Exception {
		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(200, 200, Color.GRAY));
		TouchableOverlayLayerView view = StudioSteps.studioView(studio);
		// addOverlay(studio, group, set, item) picks set 0 in each group, then item 0 from the
		// basic set and item 1 from the misc set.
		SVGLayer basic = addOverlay(studio, R.id.vg_basic, 0, 0);
		SVGLayer misc = addOverlay(studio, R.id.vg_misc, 0, 1);
		// The layers are [photo, basic, misc]: each new overlay is appended and becomes the active
		// one.
		assertEquals(3, view.getLayers().size());
		assertSame(basic, view.getLayers().get(1));
		assertSame(misc, view.getLayers().get(2));
		assertSame(misc, view.getActiveLayer());
		assertEquals(misc.getName(), title(studio));
		assertTrue(shown(studio, R.id.button_meta_overlay) != null);
		// Only overlays get a row, so three layers give two rows. The rows run top first, which
		// puts misc in row 0.
		assertEquals(2, rows(studio).size());
		assertEquals(misc.getName(), ((TextView) rows(studio).get(0).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void anOverlayIsMovedRotatedFlippedColouredAndSwapped() throws Exception {
		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(200, 200, Color.GRAY));
		SVGLayer overlay = addOverlay(studio, R.id.vg_basic, 0, 0);
		// The encoded transform is kept as a string so later changes can be compared against it in
		// one check.
		String transform = overlay.encodeJSON(studio).getJSONObject("super").getString("transform");

		click(studio, R.id.button_meta_move);
		press(shown(studio, R.id.button_move_down));
		press(shown(studio, R.id.button_scale_down));
		// One scale-down step takes 1 to 0.9, and one counter-clockwise step takes 0 to −5
		// degrees.
		assertEquals(0.9f, overlay.getScale(), 0.001f);
		click(studio, R.id.button_meta_rotate);
		press(shown(studio, R.id.button_rotate_cc));
		assertEquals(-5f, overlay.getRotation(), 0.001f);
		float[] before = values(overlay);
		shown(studio, R.id.button_flip_vert).performClick();
		assertFalse(java.util.Arrays.equals(before, values(overlay)));
		// The flip must also reach the encoded transform, not just the live matrix.
		assertNotEquals(transform, overlay.encodeJSON(studio).getJSONObject("super").getString("transform"));

		click(studio, R.id.button_meta_color);
		((ViewGroup) shown(studio, R.id.vg_colors)).getChildAt(8).performClick();
		// The swatch at index 8 must give RGB 0x2196F3. The mask drops the alpha byte from the
		// comparison.
		assertEquals(0x2196F3, overlay.getColor() & 0xFFFFFF);
		press(shown(studio, R.id.slider_alpha).findViewById(R.id.button_left));
		// One press on the alpha slider's left button lowers alpha by 0.1, here to 0.9. The
		// encoded alpha must match.
		assertEquals(0.9f, overlay.getAlpha(), 0.01f);
		assertEquals(0.9, overlay.encodeJSON(studio).getJSONObject("super").getDouble("alpha"), 0.01);

		StudioSVG first = overlay.getStudioSVG();
		click(studio, R.id.button_meta_overlay);
		GridView panel = (GridView) shown(studio, R.id.vg_overlay_grid);
		// The panel's adapter item at position 1 is the drawing that clicking that position should
		// put into the layer.
		StudioSVG second = (StudioSVG) panel.getAdapter().getItem(1);
		panel.performItemClick(null, 1, 1);
		// Swapping keeps the same layer, still active and still blue, and changes only its drawing
		// and the title.
		assertSame(overlay, StudioSteps.studioView(studio).getActiveLayer());
		assertSame(second, overlay.getStudioSVG());
		assertNotSame(first, second);
		assertEquals(second.getFriendlyName(), title(studio));
		assertEquals(0x2196F3, overlay.getColor() & 0xFFFFFF);
	}

	@Test
	public void aTextLayerIsAddedInAFontAndEdited() throws Exception {
		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(200, 200, Color.GRAY));
		openLayers(studio);
		click(studio, R.id.drawer_add_overlay);
		// With svg false, sets() keeps only rows with no overlay set, which are the text rows. The
		// test waits until there are two.
		waitFor(() -> sets(studio, R.id.vg_basic, false).size() == 2);
		sets(studio, R.id.vg_basic, false).get(0).performClick();
		waitFor(() -> shown(studio, R.id.vg_overlay_list) != null);
		ListView fonts = (ListView) shown(studio, R.id.vg_overlay_list);
		// Picking the font at position 2 adds a text layer holding "Text", and it becomes the
		// active layer.
		fonts.performItemClick(null, 2, 2);
		idleFor(30);
		TextLayer text = (TextLayer) StudioSteps.studioView(studio).getActiveLayer();
		assertEquals("Text", text.getText());

		// Adding text opens the editor dialog at once.
		Dialog editor = ShadowDialog.getLatestDialog();
		assertTrue(editor.isShowing());
		EditText field = (EditText) editor.findViewById(R.id.text);
		// Each setText reaches the layer straight away, and the empty string is kept as it is.
		field.setText("Hello");
		assertEquals("Hello", text.getText());
		field.setText("");
		assertEquals("", text.getText());
		field.setText("Hi there");
		// Holding for 30 s gives far more repeats than needed, so kerning stops at its cap of 50
		// and later at its floor of −10.
		hold(editor.findViewById(R.id.button_kern_up), 30000);
		assertEquals(50, text.getKerning());
		hold(editor.findViewById(R.id.button_kern_down), 30000);
		assertEquals(-10, text.getKerning());
		assertEquals("-10", ((TextView) editor.findViewById(R.id.label_kerning)).getText().toString());
		// Line spacing stops at 0 going down and at 100 going up.
		hold(editor.findViewById(R.id.button_spacing_down), 1000);
		assertEquals(0, text.getLineSpacing());
		hold(editor.findViewById(R.id.button_spacing_up), 30000);
		assertEquals(100, text.getLineSpacing());
		// Justification starts at CENTER, and each click moves it on: CENTER to RIGHT, then to
		// LEFT.
		assertEquals(TextDataDrawer.Justification.CENTER, text.getJustification());
		editor.findViewById(R.id.button_justify).performClick();
		assertEquals(TextDataDrawer.Justification.RIGHT, text.getJustification());
		editor.findViewById(R.id.button_justify).performClick();
		assertEquals(TextDataDrawer.Justification.LEFT, text.getJustification());
		editor.findViewById(R.id.button_ok).performClick();
		assertFalse(editor.isShowing());
		// The text saved at OK is what the encoded layer holds.
		JSONObject json = text.encodeJSON(studio);
		assertEquals("Hi there", json.getString("text"));
	}

	@Test
	public void layersAreSelectedHiddenReorderedDuplicatedAndDeleted() throws Exception {
		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(200, 200, Color.GRAY));
		TouchableOverlayLayerView view = StudioSteps.studioView(studio);
		// The layers are [photo, a, b]. The rows run top first, so row 0 is b and row 1 is a.
		SVGLayer a = addOverlay(studio, R.id.vg_basic, 0, 0);
		SVGLayer b = addOverlay(studio, R.id.vg_basic, 0, 1);

		openLayers(studio);
		rows(studio).get(1).performClick();
		assertSame(a, view.getActiveLayer());
		assertEquals(a.getName(), title(studio));

		openLayers(studio);
		// The eye icon hides a. In the encoded "overlays" array a sits at index 1, the same as its
		// layer index.
		rows(studio).get(1).findViewById(R.id.image_enabled).performClick();
		assertFalse(a.isEnabled());
		assertFalse(view.encodeJSON(studio).getJSONArray("overlays").getJSONObject(1).getJSONObject("super").getBoolean("visible"));

		// In edit mode the reorder handle takes a touch-down first, and then the window's drag
		// events carry rowA onto rowB.
		shown(studio, R.id.button_edit).performClick();
		DrawerLayerView rowA = rows(studio).get(1), rowB = rows(studio).get(0);
		long t = SystemClock.uptimeMillis();
		rowA.findViewById(R.id.button_reorder).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		dragOnto(studio, rowA, rowB);
		idleFor(30);
		// After the drop a is on top: the layers are [photo, b, a] and rowA is now the first row.
		assertSame(a, view.getLayers().get(2));
		assertSame(b, view.getLayers().get(1));
		assertSame(rowA, rows(studio).get(0));
		shown(studio, R.id.button_edit_done).performClick();

		// Duplicating the top row's layer (a) appends a new layer at index 3. It shares a's
		// StudioSVG but is not the same object.
		rows(studio).get(0).findViewById(R.id.button_more).performClick();
		click(studio, R.id.drawer_duplicate_layer);
		assertEquals(4, view.getLayers().size());
		SVGLayer copy = (SVGLayer) view.getLayers().get(3);
		assertNotSame(a, copy);
		assertSame(a.getStudioSVG(), copy.getStudioSVG());
		assertEquals(3, rows(studio).size());

		// Back must return to the layers list. drawersStill lets the slide finish before the top
		// row, now the copy, is tapped.
		studio.onBackPressed();
		waitFor(() -> studio.findViewById(R.id.vg_overlays).isShown());
		drawersStill();
		rows(studio).get(0).findViewById(R.id.button_more).performClick();
		click(studio, R.id.drawer_delete_layer);
		assertEquals(studio.getString(R.string.delete_layer_dialog) + "|", latestDialogText());
		// The first dialog button keeps the layer, and the second one deletes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_first).performClick();
		assertEquals(4, view.getLayers().size());
		click(studio, R.id.drawer_delete_layer);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_second).performClick();
		idleFor(30);
		assertEquals(3, view.getLayers().size());
		assertFalse(view.getLayers().contains(copy));
		assertEquals(2, rows(studio).size());
		// the deleted layer was the active one, so the photo takes its place
		assertSame(view.getLayers().get(0), view.getActiveLayer());
		assertEquals("Photo", title(studio));
	}

	/** The header's layers button, once the drawers are still, and the layers drawer slid in. */
	static void openLayers(Activity studio) throws Exception {
		// Waits for any drawer to stop before and after the tap, so the header and the rows are
		// fully on screen.
		drawersStill();
		clickText(studio.findViewById(R.id.header), studio.getString(R.string.LAYERS));
		waitFor(() -> studio.findViewById(R.id.vg_overlays) != null && studio.findViewById(R.id.vg_overlays).isShown());
		drawersStill();
	}

	/**
	 * Lets any drawer slide (350 ms) run to its end. The looper's clock is moved on by more than a
	 * slide, whatever the machine's load: waiting in real time alone may leave a drawer half way,
	 * where its rows are partly off the screen and taps and drags miss them.
	 */
	static void drawersStill() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		idleFor(100);
	}

	/** Through the layers drawer: a set of the given group, then the item at its place. */
	public static SVGLayer addOverlay(StudioActivity studio, int group, int set, int item) throws Exception {
		// Waits until the group has more set rows than the index asked for, so get(set) cannot go
		// out of range.
		openLayers(studio);
		click(studio, R.id.drawer_add_overlay);
		waitFor(() -> sets(studio, group, true).size() > set);
		sets(studio, group, true).get(set).performClick();
		waitFor(() -> shown(studio, R.id.vg_overlay_grid) != null);
		GridView grid = (GridView) shown(studio, R.id.vg_overlay_grid);
		grid.performItemClick(null, item, item);
		idleFor(30);
		// The item just picked becomes the active layer, and that is what gets returned.
		return (SVGLayer) StudioSteps.studioView(studio).getActiveLayer();
	}

	/** The overlay-set rows of a group: the sets, or the text rows. */
	static List<DrawerStudioSVGSetView> sets(Activity a, int group, boolean svg) {
		// An empty list when the group is not shown lets waitFor keep polling instead of failing.
		List<DrawerStudioSVGSetView> out = new ArrayList<>();
		View g = shown(a, group);
		if (g == null) return out;
		for (int i = 0; i < ((ViewGroup) g).getChildCount(); i++) {
			View c = ((ViewGroup) g).getChildAt(i);
			// svg true keeps the rows that have an overlay set. svg false keeps those without one.
			if (c instanceof DrawerStudioSVGSetView && (((DrawerStudioSVGSetView) c).getStudioSVGSet() != null) == svg) out.add((DrawerStudioSVGSetView) c);
		}
		return out;
	}

	/** The layer rows of the layers drawer, top first. */
	static List<DrawerLayerView> rows(Activity a) {
		List<DrawerLayerView> out = new ArrayList<>();
		// Only direct children of vg_overlays that are DrawerLayerView count, and the list follows
		// their child order.
		ViewGroup g = (ViewGroup) a.findViewById(R.id.vg_overlays);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof DrawerLayerView) out.add((DrawerLayerView) g.getChildAt(i));
		}
		return out;
	}

	/** The shown view with this id, wherever it is in the window. */
	static View shown(Activity a, int id) {
		// A depth-first search from the decor view. The first match in child order wins, and it
		// returns null when no shown view has the id.
		return shown(a.getWindow().getDecorView(), id);
	}

	private static View shown(View v, int id) {
		// isShown() is true only when the view and all its ancestors are visible and attached, so
		// views in hidden panels are passed over.
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Holds a hold button down for the given time. */
	static void hold(View button, long millis) {
		// Moving the looper clock on by millis lets every repeat timer due in that time fire in
		// order. The up event is stamped t + millis to match.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The window's drag events while the dragged view is moved onto the target and dropped. */
	static void dragOnto(Activity a, View dragged, View target) throws Exception {
		// The drop point is the target's centre in window coordinates, worked out once and used
		// for all four events.
		int[] at = new int[2];
		target.getLocationInWindow(at);
		float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
		View decor = a.getWindow().getDecorView();
		// Started, location, drop, ended: the order a real drag follows. The dragged row travels
		// as localState.
		for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
			decor.dispatchDragEvent(dragEvent(action, x, y, dragged));
		}
	}

	static DragEvent dragEvent(int action, float x, float y, Object localState) throws Exception {
		// DragEvent is built by reflection from its declared obtain methods, taking the overload
		// with the most parameters.
		Method obtain = null;
		for (Method m : DragEvent.class.getDeclaredMethods()) {
			if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) obtain = m;
		}
		// setAccessible lets the method be called even when it is not public.
		obtain.setAccessible(true);
		Class<?>[] types = obtain.getParameterTypes();
		Object[] args = new Object[types.length];
		boolean actionSet = false;
		int floats = 0;
		for (int i = 0; i < types.length; i++) {
			// The first int gets the action and later ints get 0. The first float gets x and the
			// second gets y: floats++ == 0 is true only once, then floats == 2 picks the second. A
			// third float gets 0. Booleans get false, Object parameters get localState, and any
			// other type stays null.
			if (types[i] == int.class) { args[i] = actionSet ? 0 : action; actionSet = true; }
			else if (types[i] == float.class) args[i] = floats++ == 0 ? x : floats == 2 ? y : 0f;
			else if (types[i] == boolean.class) args[i] = false;
			else if (types[i] == Object.class) args[i] = localState;
		}
		// obtain is static, so it is invoked with a null receiver.
		return (DragEvent) obtain.invoke(null, args);
	}

	/**
	 * Copies the layer matrix's nine entries, which are read with Matrix.MSCALE_X, MTRANS_X and
	 * the other index names.
	 */
	static float[] values(ILayer layer) {
		float[] v = new float[9];
		layer.getLayerMatrix().getValues(v);
		return v;
	}

	static void clickText(View root, String text) {
		// contentEquals compares against the view's CharSequence, so styled text matches too.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			// The search does not stop at the first hit among siblings. Every matching TextView
			// under root is clicked.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
		}
	}
}
