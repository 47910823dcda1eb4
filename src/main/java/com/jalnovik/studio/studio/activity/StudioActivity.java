/*
 * A photo editor screen that stacks a base photo layer, SVG overlay layers and text layers inside
 * a square TouchableOverlayLayerView, then publishes and shares the flattened result. User actions
 * reach the activity through many listener callbacks. It answers them by moving one of three
 * PanelAnimators (left drawers, right change panels, full-width publish and market panels) and a
 * ShowHideAnimator of per-layer option bars, each built lazily on first use. A project passed in
 * the extras is only stored in onCreate and is decoded later in onBillingReady; the decode
 * callbacks add one drawer row per layer and set the active layer. The layers, the option bars and
 * the title label all track one shared activeLayer field. Publishing captures the studio into
 * mResult640 in clickComplete, and saveProject uploads it and then opens the share panel.
 */
package com.jalnovik.studio.studio.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.BaseStudioActivity;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioBookmarkDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.SocialWords;
import com.jalnovik.studio.helpers.bitmap.ImageHelper;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.helpers.filter.BaseStudioFilter;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.helpers.svg.StudioSVGTree;
import com.jalnovik.studio.iab.data.IabData;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.iab.utils.IabHelper;
import com.jalnovik.studio.main.activity.controller.AcquireNewFeedImageActivityController;
import com.jalnovik.studio.main.activity.controller.AcquirePictureActivityController;
import com.jalnovik.studio.social.activity.helper.OnSwipeTouchListener;
import com.jalnovik.studio.social.helpers.SharingHelper;
import com.jalnovik.studio.studio.drawers.BaseDrawer;
import com.jalnovik.studio.studio.drawers.BookmarksDrawer;
import com.jalnovik.studio.studio.drawers.ChooseFontDrawer;
import com.jalnovik.studio.studio.drawers.ChooseOverlayDrawer;
import com.jalnovik.studio.studio.drawers.ChooseOverlaySetDrawer;
import com.jalnovik.studio.studio.drawers.OverlayMarketDrawer;
import com.jalnovik.studio.studio.drawers.OverlayOptionsDrawer;
import com.jalnovik.studio.studio.drawers.PackPreviewDrawer;
import com.jalnovik.studio.studio.drawers.PhotoDrawer;
import com.jalnovik.studio.studio.drawers.PreviewDrawer;
import com.jalnovik.studio.studio.drawers.ShareDrawer;
import com.jalnovik.studio.studio.drawers.StudioDrawer;
import com.jalnovik.studio.studio.helpers.IHasLayer;
import com.jalnovik.studio.studio.options.BaseOption;
import com.jalnovik.studio.studio.options.PhotoEditOption;
import com.jalnovik.studio.studio.options.PhotoOption;
import com.jalnovik.studio.studio.options.SVGEditOption;
import com.jalnovik.studio.studio.options.TextEditOption;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;
import com.jalnovik.studio.studio.view.drawer.PendingPackListItemView;
import com.jalnovik.studio.studio.view.drawer.anim.ShowHideAnimator;
import com.jalnovik.studio.studio.view.drawer.anim.animators.PanelAnimator;
import com.jalnovik.studio.studio.view.drawer.share.DrawerShareActivityView;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerLayerView;
import com.jalnovik.studio.studio.view.svg.OverlayLayerView;
import com.jalnovik.studio.studio.view.svg.TouchableOverlayLayerView;
import com.jalnovik.studio.studio.view.svg.drawable.AtomicLayer;
import com.jalnovik.studio.studio.view.svg.drawable.BitmapLayer;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.IInformationUpdateable;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single listener for every drawer, option bar and the overlay view. Several
 * interfaces are served by more than one instance, such as the left add-overlay drawer and the
 * right change-overlay panel, so those callbacks branch on the sender's identity.
 */
public class StudioActivity extends BaseStudioActivity
		implements
		StudioDrawer.IStudioDrawerListener,
		PhotoDrawer.IPhotoDrawerListener,
		AcquirePictureActivityController.IAcquirePictureListener,
		ChooseOverlaySetDrawer.IChooseOverlaySetDrawerListener,
		ChooseOverlayDrawer.IChooseOverlayDrawerListener,
		PhotoOption.IPhotoOptionListener,
		TouchableOverlayLayerView.IScaleListener,
		ChooseFontDrawer.IChooseFontDrawerListener,
		TextEditOption.ITextEditOptionListener,
		SVGEditOption.ISVGEditOptionListener,
		PreviewDrawer.IPreviewDrawerListener,
		ShareDrawer.IShareDrawerListener,
		OverlayLayerView.IOverlayDecodedListener,
		OverlayLayerView.IOverlayUpdatedListener,
		BookmarksDrawer.IBookmarksDrawerListener,
		OverlayMarketDrawer.IOverlayMarketDrawerListener,
		IInformationUpdateable.IInformationUpdateListener,
		OverlayOptionsDrawer.IOverlayOptionsDrawerListener,
		StudioSVGTree.IPurchaseDownloadListener {

	private static final String TAG = "StudioActivity";
	/**
	 * Indices into mPanelAnimator's array; setUpPanels stores each panel at the slot named here,
	 * so the values must stay 0 and 1.
	 */
	private static final int PANEL_OVERLAY = 0;
	private static final int PANEL_FONT = 1;

	/**
	 * Indices into mPublishAnimator's five-slot array; setUpFullWidthPanels fills slots by these
	 * names, not by assignment order, so share sits at 1 though it is assigned last.
	 */
	private static final int FULLWIDTH_PUBLISH = 0;
	private static final int FULLWIDTH_SHARE = 1;
	private static final int FULLWIDTH_BOOKMARKS = 2;
	private static final int FULLWIDTH_MARKET = 3;
	private static final int FULLWIDTH_PACK_PREVIEW = 4;

	/**
	 * Indices into the option bar array; setActiveLayer maps the active layer's type to one of
	 * these: none to photo, bitmap to photo edit, SVG to SVG edit, text to text edit.
	 */
	private static final int OPTION_PHOTO = 0;
	private static final int OPTION_EDIT_PHOTO = 1;
	private static final int OPTION_SVG = 2;
	private static final int OPTION_TEXT = 3;

	/**
	 * Indices into the six-slot left drawer array built in setUpDrawers; onBackPressed and the
	 * drawer callbacks jump between drawers by these values.
	 */
	private static final int DRAWER_STUDIO = 0;
	private static final int DRAWER_OVERLAY_SETS = 1;
	private static final int DRAWER_OVERLAY = 2;
	private static final int DRAWER_FONT = 3;
	private static final int DRAWER_PHOTO = 4;
	private static final int DRAWER_OVERLAY_OPTIONS = 5;

	/**
	 * Left drawers, sliding from minus the display width to 0; null until getDrawerAnimator first
	 * runs, which is why direct uses are null-checked.
	 */
	private PanelAnimator<BaseDrawer> mDrawerAnimator;
	/**
	 * Right-side change panels for swapping the active layer's artwork or font; null until
	 * getPanelAnimator runs.
	 */
	private PanelAnimator<BaseDrawer> mPanelAnimator;
	/**
	 * Full-width publish, share, bookmarks, market and pack preview panels; null until
	 * getPublishAnimator runs.
	 */
	private PanelAnimator<View> mPublishAnimator;

	/**
	 * Set by clickPublish before saveProject and cleared in the save callback, so a second publish
	 * tap during an upload is ignored.
	 */
	private boolean isPublishing;

	/**
	 * Null while the project has no photo; when present it is added at index 0 so every overlay
	 * draws above it.
	 */
	private BitmapLayer basePhotoLayer;

	/**
	 * Mirrors the layer last passed to studio.setActiveLayer; written at the end of setActiveLayer
	 * and compared by identity in onInformationUpdated and the delete paths.
	 */
	private ILayer activeLayer;

	private ShowHideAnimator<BaseOption> mOptionAnimator;

	/**
	 * Sends camera and gallery results back through imageTaken and imagePicked, which check the
	 * sender against this instance.
	 */
	private AcquireNewFeedImageActivityController mPicGetter;

	private ActivitySwitcher.StudioData mStudioData;

	/**
	 * Set when a layer from an unowned pack is decoded while the tutorial runs, so the studio
	 * drawer opens only once the tutorial is switched off.
	 */
	private boolean mOpenOptionsOnTutorialEnd;

	private IabHelper iabHelper;

	// Panels
	private StudioDrawer mDrawerStudio;
	/**
	 * Left-side drawers; the font and overlay drawers here add new layers, unlike the right panels
	 * below, which change the active one.
	 */
	private ChooseOverlaySetDrawer mOverlaySetDrawer;
	private ChooseOverlayDrawer mOverlayView;
	private ChooseFontDrawer mNewTextDrawer;
	private PhotoDrawer mPhotoDrawer;
	private OverlayOptionsDrawer mOverlayOptionsDrawer;

	/**
	 * Right-side panels of the same classes as mOverlayView and mNewTextDrawer; callbacks compare
	 * senders against these fields to decide between editing the active layer and adding a new
	 * one.
	 */
	private ChooseOverlayDrawer mPanelOverlay;
	private ChooseFontDrawer mPanelFont;

	private PhotoEditOption mOptionEditPhoto;
	private SVGEditOption mOptionSvgEdit;
	private TextEditOption mOptionTextEdit;
	private PreviewDrawer mPreviewDrawer;

	private BookmarksDrawer mBookmarksDrawer;

	private OverlayMarketDrawer mOverlayMarketDrawer;

	/**
	 * Every pending pack row created while decoding a project is appended here.
	 */
	private List<PackListItemView> packListItems;

	private PackPreviewDrawer mPackPreviewDrawer;

	private ShareDrawer mShareDrawer;

	/**
	 * Project JSON from the extras, held until onBillingReady decodes it.
	 */
	private JSONObject loadJson;
	/**
	 * The flattened studio image taken in clickComplete; saveProject uploads it and may insert it
	 * into the gallery, and the share paths derive their bitmaps from it.
	 */
	private Bitmap mResult640;

	private TouchableOverlayLayerView studio;
	/**
	 * Shown while the remote save runs and hidden in its callback.
	 */
	private View progressBar;

	/**
	 * The setup order matters. AtomicLayer gets the device width before any layer is built, and
	 * studio is looked up before freezeContentWidth and loadPhotoFromExtras use it. The project
	 * JSON is only stored here, not decoded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the tutorial is enabled, launch the tutorial.
		boolean tutorial = isStudioTutorialEnabled();

		if (tutorial) {
			// The tour dialog is shown on top of the activity, which still finishes its own setup
			// underneath.
			TourDialog dShowTour = new TourDialog(this, android.R.style.Theme_Black_NoTitleBar);
			dShowTour.show();
		}

		// The full list of pack list with the list items.
		packListItems = new ArrayList<>();

		// Read the studio data passed in the extras.
		mStudioData = getStudioDataFromExtras();

		// Get Size (portrait)
		int x = getDisplayWidth();

		// Tell the layers the display width.
		AtomicLayer.setDeviceWidth(x);

		// Construction of picture getter.
		mPicGetter = new AcquireNewFeedImageActivityController("StudioPhotoSelector", this, this);

		// Must be assigned before freezeContentWidth and the photo load, both of which dereference
		// it.
		studio = ((TouchableOverlayLayerView) findViewById(R.id.studio));
		studio.setOnScaleListener(this);

		freezeContentWidth();

		// With a photo Uri this starts a background decode; without one it runs at once, removing
		// any base layer and showing the photo option bar.
		loadPhotoFromExtras();

		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		// Only a project to build upon carries JSON; it waits in loadJson until billing is ready,
		// because pack ownership affects how layers decode.
		JSONObject json = (mStudioData == null) ? null : mStudioData.basedOnProjectJson;
		if (json != null) {
			prepareJsonForLoading(json);
		}

		// Set up Click Handlers
		wireEvents();
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
	 * such resource exists, and then this returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Only records the JSON; loadStudioFromJSON is what consumes it, from onBillingReady.
	 */
	protected void prepareJsonForLoading(JSONObject json) {
		this.loadJson = json;
	}

	@Override
	protected boolean needsPurchases() {
		return true;
	}

	/**
	 * After a purchase the overlay set drawer refreshes its owned packs, and the studio drawer
	 * gets the product, the studio view and this listener to update the matching pack row.
	 */
	@Override
	protected void onItemPurchased(IabProduct product, StudioSVGSet remoteStudioSVGSet) {
		super.onItemPurchased(product, remoteStudioSVGSet);
		getDrawerOverlaySet()
				.updatePurchasedPacks();
		getDrawerStudio()
				.updatePurchasedPack(product, studio, this);
	}

	@Override
	protected void onItemPurchasedFailure(IabProduct product, Exception errorMessage) {
		super.onItemPurchasedFailure(product, errorMessage);
	}

	/**
	 * Set up click handlers that will handle the panels in the activity.
	 */
	private void wireEvents() {
		// One shared listener, so a tap on the header, the content area or the studio canvas
		// closes whichever drawer or panel is open.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAllDrawers();
			}
		};

		findViewById(R.id.header).setOnClickListener(click);
		findViewById(R.id.vg_content).setOnClickListener(click);
		studio.setOnClickListener(click);
	}

	/**
	 * Back closes the outermost layer of UI first: full-width panels, then right panels, then left
	 * drawers, and with nothing open it asks before leaving. Pack preview steps back to the
	 * market, and the share panel ignores back so the user leaves it through clickNext.
	 */
	@Override
	public void onBackPressed() {
		if (mPublishAnimator != null && mPublishAnimator.isOpen()) {
			View current = mPublishAnimator.getCurrentPanel();

			if (current.equals(mPreviewDrawer)) {
				mPublishAnimator.close();
			} else if (current.equals(mBookmarksDrawer)) {
				mPublishAnimator.close();
			} else if (current.equals(mOverlayMarketDrawer)) {
				mPublishAnimator.close();
			} else if (current.equals(mPackPreviewDrawer)) {
				mPublishAnimator.open(FULLWIDTH_MARKET);
			} else if (current.equals(mShareDrawer)) {
				// Disable back button pressed.
			}
		} else if (mPanelAnimator != null && mPanelAnimator.isOpen()) {
			mPanelAnimator.close();
		} else if (mDrawerAnimator != null && mDrawerAnimator.isOpen()) {
			// Secondary left drawers step back one level: sets, photo and layer options return to
			// the studio drawer, and the overlay or font pickers (the else branch) return to the
			// overlay sets drawer.
			if (mDrawerAnimator.getCurrentPanel().equals(mDrawerStudio)) {
				closeAllDrawers();
			} else if (mDrawerAnimator.getCurrentPanel().equals(mOverlaySetDrawer)) {
				mDrawerAnimator.open(DRAWER_STUDIO);
			} else if (mDrawerAnimator.getCurrentPanel().equals(mPhotoDrawer)) {
				mDrawerAnimator.open(DRAWER_STUDIO);
			} else if (mDrawerAnimator.getCurrentPanel().equals(mOverlayOptionsDrawer)) {
				mDrawerAnimator.open(DRAWER_STUDIO);
			} else {
				mDrawerAnimator.open(DRAWER_OVERLAY_SETS);
			}
		} else {
			promptClose();
		}
	}

	/**
	 * The delete runs only for which == 1, the second button, which is labelled yes here; the
	 * first button (no) only lets the dialog close.
	 */
	private void promptDeleteLayer(final OverlayOptionsDrawer sender,
								   final DrawerLayerView drawerLayerView,
								   final ILayer studioLayer) {
		logJson();

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 1:
						deleteILayer(sender, drawerLayerView, studioLayer);
						break;
					default:
						break;
				}
			}
		};

		StudioDialog dialog = StudioDialog.twoButtonDialog(this);
		dialog.setDialogTitle(R.string.delete_layer_dialog);
		dialog.setDialogBody(R.string.empty_string);
		dialog.setDialogFirstButton(R.string.no, listener);
		dialog.setDialogSecondButton(R.string.yes, listener);
		dialog.show();
	}

	/**
	 * The buttons are in the opposite order to the other prompts: yes is first, so which == 0
	 * finishes the activity and drops the unsaved design.
	 */
	private void promptClose() {
		logJson();

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						finish();
						break;
					default:
						break;
				}
			}
		};

		StudioDialog dialog = StudioDialog.twoButtonDialog(this);
		dialog.setDialogTitle(R.string.discard_dialog);
		dialog.setDialogBody(R.string.discard_dialog_body);
		dialog.setDialogFirstButton(R.string.yes, listener);
		dialog.setDialogSecondButton(R.string.no, listener);
		dialog.show();
	}

	/**
	 * A yes answer (which == 1) throws away the current layers and rebuilds the studio from the
	 * bookmarked project's JSON; self lets the anonymous listener reach the activity method.
	 */
	private void promptApplyDesign(final StudioProjectDataItem project) {
		logJson();

		final StudioActivity self = this;

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						dialog.dismiss();
						break;
					case 1:
						self.reloadStudioFromBookmark(project);
						break;
					default:
						break;
				}
			}
		};

		StudioDialog dialog = StudioDialog.twoButtonDialog(this);
		dialog.setDialogTitle(R.string.apply_design_dialog);
		dialog.setDialogBody(R.string.apply_design_dialog_body);
		dialog.setDialogFirstButton(R.string.no, listener);
		dialog.setDialogSecondButton(R.string.yes, listener);
		dialog.show();
	}

	@Override
	public void setFonts(Context c) {
		View root = findViewById(R.id.vg_content);
		// Applies the display typeface only to the studio title label found under the content
		// view.
		Fonts.setTextViewFonts(c, root, "bebasneue.ttf", R.id.label_studio_title);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_studio;
	}

	/**
	 * decodeJSON reports each layer back through the decoded callbacks below, which add the drawer
	 * rows and set the active layer. A JSONException stops the load and is shown as a sync error.
	 */
	protected void loadStudioFromJSON(JSONObject json) {
		// If null, then nothing to do.
		if (json == null) {
			return;
		}

		MWSLog.v(TAG, "loadStudioFromJson");

		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

		try {
			// The overlay calls us back via listeners to record the layer.
			studio.decodeJSON(this, json, remoteData, this);

			printLayers();
		} catch (JSONException e) {
			DialogMessages.handleSyncError(this, TAG, R.string.system_project_json_decode, e, true);
		}
	}

	/**
	 * Logs each layer the studio holds, bottom to top as returned by getLayers.
	 */
	protected void printLayers() {
		for (ILayer layer : studio.getLayers()) {
			MWSLog.d(TAG, "Layer:" + layer);
		}
	}

	/**
	 * A non-null Uri is decoded on a background thread and applied in onPostExecute on the UI
	 * thread. A null Uri removes the photo right away. Both paths also hand the bitmap, or null,
	 * to the studio drawer's photo slot.
	 */
	protected void loadPhoto(final Uri uri) {
		if (uri != null) {
			AsyncTask<Uri, Void, Bitmap> asyncTask = new AsyncTask<Uri, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Uri... params) {
					Bitmap bmp = ImageHelper.getBitmapFromActivityResult(StudioActivity.this, uri);
					if (bmp == null) {
						// doInBackground runs off the main thread, so the failure toast has to be
						// posted to the UI thread; the null bitmap is still returned and later
						// removes the base layer.
						DialogMessages.toastOnUiThread(StudioActivity.this,
								R.string.system_decoding_photo, Toast.LENGTH_SHORT);
					}
					return bmp;
				}

				@Override
				protected void onPostExecute(Bitmap bmp) {
					loadPhotoIntoBaseLayer(bmp);

					getDrawerStudio().setPhoto(bmp);
				}
			};

			asyncTask.execute(uri);
		} else {
			loadPhotoIntoBaseLayer(null);

			getDrawerStudio().setPhoto(null);
		}
	}

	/**
	 * Creates the base layer on the first photo and reuses it after that, so its position at index
	 * 0 is kept. A null bitmap removes the base layer and leaves basePhotoLayer null.
	 */
	private void loadPhotoIntoBaseLayer(Bitmap bitmap) {
		if (bitmap != null) {
			// Create the base photo layer.
			if (basePhotoLayer == null) {
				basePhotoLayer = new BitmapLayer("Photo", bitmap);

				// The photo sits at the bottom, index 0.
				studio.addLayer(basePhotoLayer, 0);
			} else {
				basePhotoLayer.setBitmap(bitmap);
			}

			setActiveLayer(basePhotoLayer, false);
		} else {
			if (basePhotoLayer != null) {
				studio.removeLayer(basePhotoLayer);
			}
			basePhotoLayer = null;
		}

		// With a null base layer setActiveLayer picks OPTION_PHOTO, so the bar offering camera and
		// gallery appears.
		setActiveLayer(basePhotoLayer, false);

		// The indicator may not exist in the layout, hence the null check; it is hidden once any
		// photo result, including none, has been applied.
		View loadingIndicator = findViewById(R.id.loading_studio_indicator);
		if (loadingIndicator != null) {
			loadingIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Missing studio data behaves like choosing no photo.
	 */
	protected void loadPhotoFromExtras() {
		loadPhoto((mStudioData == null) ? null : mStudioData.photoUri);
	}

	/**
	 * Pins the content to the display width and makes the studio square. For a 1080 px wide
	 * display, the content becomes 1080 wide and the studio 1080 by 1080.
	 */
	private void freezeContentWidth() {
		int width = getDisplayWidth();

		// Fix the content width to the display width.
		View content = findViewById(R.id.vg_content);
		ViewGroup.LayoutParams params = content.getLayoutParams();
		params.width = width;
		content.setLayoutParams(params);

		// Set the studio height equal to the width.
		ViewGroup.LayoutParams paramsSquare = studio.getLayoutParams();
		paramsSquare.height = width;
		studio.setLayoutParams(paramsSquare);
	}

	/**
	 * Publishes the current design. It needs a signed-in user and a JSON encoding of the studio;
	 * if either is missing it shows an error and returns before any upload. The upload sends
	 * mResult640, so clickComplete must already have captured it.
	 */
	private void saveProject() {
		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

		final StudioUserProxyDataItem user = remoteData.getCurrentUser();
		if (user == null) {
			DialogMessages.handleSyncError(this, TAG, R.string.system_project_json, null, true);
			return;
		}

		// Generate the json of the current state of the project.
		JSONObject json;
		try {
			json = studio.encodeJSON(this);
		} catch (JSONException e) {
			DialogMessages.handleSyncError(this, TAG, R.string.system_project_json, e, true);
			return;
		}

		// Formulate the StudioProjectDataItem.
		final StudioProjectDataItem project = new StudioProjectDataItem();

		project.setProjectJSON(json);
		project.setOwner(user);
		// Every social post flag is passed as false.
		project.setProjectSocialPosts(false, false, false, false, false, false, false);

		String comment = getPanelPreview()
				.getComment();
		// A null or empty preview comment is stored as an empty string, never as null.
		if (comment != null && comment.length() > 0) {
			project.setOriginalComment(comment);
		} else {
			project.setOriginalComment("");
		}

		// Which records does this project build upon, regardless of how
		// the user arrived here.
		List<String> basedOnBasedOn = (mStudioData == null) ? (new ArrayList<String>()) : mStudioData.basedOnBasedOn;
		// The inherited list is copied before appending so that mStudioData's list is left
		// unchanged. For example, an ancestry of [A, B] built on project C saves [A, B, C]; with
		// no studio data the list is empty.
		if (mStudioData != null && mStudioData.basedOnProjectId != null) {
			basedOnBasedOn = new ArrayList<>(basedOnBasedOn);
			basedOnBasedOn.add(mStudioData.basedOnProjectId);
		}
		project.setBasedOnArray(basedOnBasedOn);

		// If "auto-saving" to album is enabled.
		// Use the image bitmap (mResult640).
		if (user.isAutoPublish()) {
			// When the user has auto publish on, the captured image is also written to the device
			// image store.
			MediaStore.Images.Media.insertImage(getContentResolver(), mResult640, "studio", "Made With Studio");
		}

		List<String> packTags = studio.getPackTags();
		List<String> tags = studio.getDesignWords();

		List<String> extractedTags = new ArrayList<>();
		List<String> extractedMentions = new ArrayList<>();
		// Splits the design words into the two output lists, hashtags and mentions, which are sent
		// separately from the pack tags.
		SocialWords.getTagsAndMentionsFromWords(tags, extractedTags, extractedMentions);

		progressBar.setVisibility(View.VISIBLE);
		// The callback runs after the remote save finishes. On success it fills the share panel
		// from the same capture and the preview comment; on failure it reports the error and
		// closes the full-width panel.
		remoteData.saveProject(this, project, packTags, extractedTags, extractedMentions, null, mResult640,
				new Callbacks.IStudioCallbackResultEvent<StudioProjectDataItem>() {
					@Override
					public void resultReceived(StudioProjectDataItem result, Exception error) {
						StudioActivity self = StudioActivity.this;
						StudioActivity.this.progressBar.setVisibility(View.GONE);

						if (error == null) {
							DialogMessages.toast(self, R.string.published_project, Toast.LENGTH_SHORT);

							ShareDrawer panel = self.getPanelShare();
							panel.setImage(mResult640);
							// mPreviewDrawer is non-null here because getPanelPreview was already
							// called earlier in saveProject.
							panel.setNote(mPreviewDrawer.getComment());

							PanelAnimator<View> publishAnimator = self.getPublishAnimator();
							publishAnimator.open(FULLWIDTH_SHARE);
						} else {
							DialogMessages.handleAsyncError(self, TAG, R.string.system_project_publishing, error, true);

							if (self.mPublishAnimator != null) {
								self.mPublishAnimator.close();
							}
						}

						// Cleared on both outcomes, so publishing can be tried again after an
						// error.
						isPublishing = false;
					}
				});
	}

	/**
	 * Slot positions must equal the DRAWER_* values. Each drawer is inflated through its getter
	 * and gets the same swipe listener, so a left swipe or a tap on any drawer closes them all.
	 * Closed drawers sit a full display width off the left edge.
	 */
	private void setUpDrawers() {
		getResources();

		int width;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;

		// Six slots, one for each DRAWER_* value 0 to 5.
		BaseDrawer panels[] = new BaseDrawer[6];

		DrawCloseSwipeTouchListener listener = new DrawCloseSwipeTouchListener(this);

		(panels[DRAWER_STUDIO] = getDrawerStudio())
				.setOnTouchListener(listener);

		(panels[DRAWER_OVERLAY_SETS] = getDrawerOverlaySet())
				.setOnTouchListener(listener);

		(panels[DRAWER_OVERLAY] = getDrawerOverlay())
				.setOnTouchListener(listener);

		(panels[DRAWER_FONT] = getDrawerChooseFont())
				.setOnTouchListener(listener);

		(panels[DRAWER_PHOTO] = getDrawerPhoto())
				.setOnTouchListener(listener);

		(panels[DRAWER_OVERLAY_OPTIONS] = getDrawerOverlayOptions())
				.setOnTouchListener(listener);

		mDrawerAnimator = new PanelAnimator<>(panels, -width, 0);
	}

	/**
	 * The plain photo option is found directly in the layout, while the three edit options come
	 * from ViewStub getters; slot order must match the OPTION_* values.
	 */
	private void setUpOptions() {
		BaseOption options[] = new BaseOption[4];
		((PhotoOption) (options[OPTION_PHOTO] = (PhotoOption) findViewById(R.id.options_photo))).setPhotoOptionListener(this);
		options[OPTION_EDIT_PHOTO] = getOptionPhotoEdit();
		options[OPTION_SVG] = getOptionSvgEdit();
		options[OPTION_TEXT] = getOptionTextEdit();

		mOptionAnimator = new ShowHideAnimator<>(options);
	}

	/**
	 * A ViewStub can be inflated only once, after which it is no longer found by id, so this
	 * getter and the ones like it cache the inflated view and inflate only while the field is
	 * null.
	 */
	protected ChooseOverlaySetDrawer getDrawerOverlaySet() {
		if (mOverlaySetDrawer == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_drawer_choose_overlay_set);
			mOverlaySetDrawer = (ChooseOverlaySetDrawer) stub.inflate();
			mOverlaySetDrawer.setChooseOverlayPackViewListener(this);
		}
		return mOverlaySetDrawer;
	}

	/**
	 * Right panels rest at the display width and open a panel width short of it. With 1080 px and
	 * a 300 px studio_drawer_width, they slide from 1080 to 780; the cast drops any fractional
	 * pixel.
	 */
	private void setUpPanels() {
		BaseDrawer panels[] = new BaseDrawer[2];

		float panelWidthFloat = getResources().getDimension(R.dimen.studio_drawer_width);
		int panelWidth = (int) panelWidthFloat;

		// The panels slide in from the right edge of the display
		// and stop a panel width short of it.
		int width = getDisplayWidth();

		panels[PANEL_OVERLAY] = getPanelOverlay();
		panels[PANEL_FONT] = getPanelFont();

		mPanelAnimator = new PanelAnimator<>(panels, width, width - panelWidth);
	}

	/**
	 * All five panels slide from the right edge to 0, covering the full width.
	 */
	private void setUpFullWidthPanels() {
		View panels[] = new View[5];

		// The panels slide in from the right edge of the display.
		int width = getDisplayWidth();

		panels[FULLWIDTH_PUBLISH] = getPanelPreview();
		panels[FULLWIDTH_BOOKMARKS] = getPanelBookmarks();
		panels[FULLWIDTH_MARKET] = getPanelMarket();
		panels[FULLWIDTH_PACK_PREVIEW] = getPanelPackPreview();
		panels[FULLWIDTH_SHARE] = getPanelShare();

		mPublishAnimator = new PanelAnimator<>(panels, width, 0);
	}

	/**
	 * Billing readiness drives two steps: the deferred project JSON is decoded first, then product
	 * prices are fetched and, on success, the popular packs load into the market. A price error or
	 * a null result is reported and the market stays unloaded.
	 */
	@Override
	protected void onBillingReady(IabHelper iabHelper) {
		MWSLog.v(TAG, "onBillingReady");
		super.onBillingReady(iabHelper);

		this.iabHelper = iabHelper;

		final IabData iabData = getIabDataAdapter();

		loadStudioFromJSON(loadJson);

		// First, update the price information of each product by querying the in-app billing service.
		iabData.updatePriceInformation(iabHelper, getRemoteStudioDataAdapter(), new Callbacks.IStudioCallbackResultEvent<List<IabProduct>>() {
			@Override
			public void resultReceived(List<IabProduct> result, Exception error) {
				MWSLog.v(TAG, "updatePriceInformation.resultReceived");
				StudioActivity self = StudioActivity.this;
				if (error == null && result != null) {
					self.loadPopularPacks(result);
				} else {
					DialogMessages.handleAsyncError(StudioActivity.this, TAG, R.string.system_load_packs, error, true);
				}
			}
		});
	}

	/**
	 * A second remote request for the popular subset. Both lists go to the market panel, the
	 * popular one for featuring and the full priced list passed in.
	 */
	private void loadPopularPacks(@NonNull final List<IabProduct> allListedProducts) {
		IabData.getInstance().getPopularProducts(
				getRemoteStudioDataAdapter(), new Callbacks.IStudioCallbackResultEvent<List<IabProduct>>() {
					@Override
					public void resultReceived(List<IabProduct> popularProducts, Exception error) {
						if (error != null) {

							Log.e(TAG, "Error loading the popular packs.", error);

							DialogMessages.handleAsyncError(StudioActivity.this, TAG, R.string.system_load_packs, error, true);
							return;
						}

						if (popularProducts == null) {
							// The Throwable exists only to record a stack trace in the log; error
							// is null on this path, so the dialog gets no exception.
							Log.e(TAG, "The popular packs list was not returned.", new Throwable());
							DialogMessages.handleAsyncError(StudioActivity.this, TAG, R.string.system_load_packs, error, true);
							return;
						}

						OverlayMarketDrawer marketPanel = getPanelMarket();
						marketPanel.loadPacks(popularProducts, allListedProducts);
					}
				});
	}

	/**
	 * Names the new layer after the artwork's friendly name, which is also what the title shows.
	 */
	private void addSVGLayer(StudioSVG svg, boolean viaLoadJson) {
		String name = svg.getFriendlyName();
		SVGLayer studioLayer = new SVGLayer(this, name, svg);

		addSVGLayer(studioLayer, viaLoadJson);
	}

	/**
	 * The drawer row is created first and linked to the source artwork, then the layer is added to
	 * the studio and made active.
	 */
	private void addSVGLayer(SVGLayer studioLayer, boolean viaLoadJson) {
		StudioSVG studioSVG = studioLayer.getStudioSVG();

		DrawerLayerView dlv = addDrawerLayerView(studioLayer);
		dlv.setSourceLayer(studioSVG);

		addStudioLayer(studioLayer, viaLoadJson);
	}

	/**
	 * Stops listening, removes the drawer row and the studio layer, and, if the deleted layer was
	 * active, falls back to the photo layer, or to the photo option when there is none. The drawer
	 * is closed because the options drawer was showing the deleted layer.
	 */
	private void deleteILayer(OverlayOptionsDrawer sender, DrawerLayerView drawerLayerView, ILayer studioLayer) {
		studioLayer.removeInformationUpdateListener(this);
		getDrawerStudio().removeDrawerLayerView(drawerLayerView);
		studio.removeLayer(studioLayer);

		if (studioLayer == activeLayer) {
			setActiveLayer(basePhotoLayer, false);
		}

		if (mDrawerAnimator != null) {
			mDrawerAnimator.close();
		}
	}

	/**
	 * New text layers start with the word Text in the chosen font; cropped is passed through as
	 * given by the font drawer.
	 */
	private void addTextLayer(String friendlyFontName, boolean cropped, boolean viaLoadJson) {
		// Start with the placeholder text "Text".
		TextLayer text = new TextLayer(this, friendlyFontName, "Text", cropped);
		addTextLayer(text, viaLoadJson);
	}

	/**
	 * Unlike the SVG path, the studio layer is added before its drawer row, which gets the
	 * typeface icon instead of a source artwork.
	 */
	private void addTextLayer(TextLayer layer, boolean viaLoadJson) {
		addStudioLayer(layer, viaLoadJson);

		DrawerLayerView drawerLayerView = addDrawerLayerView(layer);
		drawerLayerView.setImage(R.drawable.ic_typeface);
	}

	/**
	 * Registering as information listener lets name changes reach the title through
	 * onInformationUpdated. The layer is added without an index, so it goes above the existing
	 * ones, then becomes active.
	 */
	private void addStudioLayer(ILayer studioLayer, boolean viaLoadJson) {
		studioLayer.addInformationUpdateListener(this);

		studio.addLayer(studioLayer);

		setActiveLayer(studioLayer, viaLoadJson);

		logJson();

		printLayers();
	}

	/**
	 * Each row keeps a reference to its layer, which later drawer callbacks read back through
	 * getStudioLayer.
	 */
	private DrawerLayerView addDrawerLayerView(ILayer studioLayer) {
		String name = studioLayer.getName();

		DrawerLayerView drawerLayerView = new DrawerLayerView(this);

		drawerLayerView.setBackgroundResource(android.R.drawable.list_selector_background);
		drawerLayerView.setStudioLayer(studioLayer);
		drawerLayerView.setText(name);

		getDrawerStudio().addDrawerLayerView(drawerLayerView);

		return drawerLayerView;
	}

	/**
	 * Same teardown as deleteILayer but without closing the drawer, since the removal comes from
	 * the studio drawer itself.
	 */
	private void removeLayer(DrawerLayerView drawerLayerView) {
		// Stop listening to the studio layer...
		ILayer studioLayer = drawerLayerView.getStudioLayer();
		studioLayer.removeInformationUpdateListener(this);

		// Then remove the layer view and the studio layer.
		getDrawerStudio().removeDrawerLayerView(drawerLayerView);
		studio.removeLayer(studioLayer);

		if (studioLayer == activeLayer) {
			setActiveLayer(basePhotoLayer, false);
		}
	}

	/**
	 * Empty here, so the calls from the prompts and addStudioLayer do nothing unless a subclass
	 * overrides this.
	 */
	protected void logJson() {
	}

	/**
	 * Shows the option bar that matches the layer's type and hands it the layer; the title shows
	 * the layer name, or Photo for none. A layer of any other type leaves nextLayer at -1 and
	 * closes the bar. viaLoadJson suppresses the text dialog, so decoding a project does not pop
	 * one dialog per text layer.
	 */
	private void setActiveLayer(ILayer activeLayer, boolean viaLoadJson) {
		studio.setActiveLayer(activeLayer);

		int nextLayer = -1;

		String name = (activeLayer == null) ? "Photo" : activeLayer.getName();
		setTextViewTextById(R.id.label_studio_title, name);

		if (activeLayer == null) {
			nextLayer = OPTION_PHOTO;
		} else if (activeLayer instanceof BitmapLayer) {
			nextLayer = OPTION_EDIT_PHOTO;

			// Remember the active layer for the photo edit option.
			PhotoEditOption photoEditOption = getOptionPhotoEdit();
			// The photo edit option is given the layer here and again through the generic setLayer
			// below.
			photoEditOption.setLayer(activeLayer);
		} else if (activeLayer instanceof SVGLayer) {
			nextLayer = OPTION_SVG;
		} else if (activeLayer instanceof TextLayer) {
			nextLayer = OPTION_TEXT;

			// A text layer added by the user opens the edit dialog at once so the placeholder can
			// be replaced. The branch records activeLayer itself and refreshes the title, then
			// returns early, skipping the generic path below.
			if (!viaLoadJson) {
				TextEditOption textEditOption = getOptionTextEdit();
				textEditOption.setLayer(activeLayer);

				textEditOption.showTextEditDialog();

				ShowHideAnimator<BaseOption> optionAnimator = getOptionAnimator();
				optionAnimator.open(nextLayer);

				this.activeLayer = activeLayer;
				onInformationUpdated(activeLayer);
				return;
			}
		}

		ShowHideAnimator<BaseOption> optionAnimator = getOptionAnimator();

		if (nextLayer != -1) {
			BaseOption option = optionAnimator.getView(nextLayer);
			option.setLayer(activeLayer);
			optionAnimator.open(nextLayer);
		} else {
			optionAnimator.close();
		}

		this.activeLayer = activeLayer;
	}

	/**
	 * Closes the full-width and left panels, clears every layer and drawer row, and resets the
	 * active layer without opening a text dialog before decoding the bookmark's JSON in place.
	 */
	private void reloadStudioFromBookmark(StudioProjectDataItem project) {
		if (mPublishAnimator != null) {
			mPublishAnimator.close();
		}
		if (mDrawerAnimator != null) {
			mDrawerAnimator.close();
		}

		// Destroy all layers in studio.
		studio.removeAllLayers(true);
		getDrawerStudio().removeAllLayers();

		setActiveLayer(null, true);

		// Get the JSON.
		JSONObject json = project.getProjectJSON();
		loadStudioFromJSON(json);
	}

	/**
	 * Each animator is checked for null because any of them may not have been built yet.
	 */
	private void closeAllDrawers() {
		if (mDrawerAnimator != null) {
			mDrawerAnimator.close();
		}
		if (mPanelAnimator != null) {
			mPanelAnimator.close();
		}
		if (mPublishAnimator != null) {
			mPublishAnimator.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes owned by the picture controller are consumed here; all others go to
		// the base activity.
		if (mPicGetter.shouldHandleOnActivityResult(requestCode)) {
			mPicGetter.handleOnActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void imageTaken(AcquirePictureActivityController sender, Uri uri) {
		// Results from any other controller are ignored.
		if (sender == mPicGetter) {
			imageWasPicked(uri);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void imagePicked(AcquirePictureActivityController sender, Uri uri) {
		if (sender == mPicGetter) {
			imageWasPicked(uri);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void imageCropped(AcquirePictureActivityController sender, Uri uri) {
		// does nothing.
	}

	/**
	 * A null Uri, as sent by clickNoPhoto, removes the base photo layer.
	 */
	private void imageWasPicked(Uri uri) {
		// Unpack the image Uri.
		loadPhoto(uri);

		// Get rid of the drawers.
		if (mDrawerAnimator != null) {
			mDrawerAnimator.close();
		}
	}

	public void clickLayers(View view) {
		getDrawerAnimator()
				.toggleAllTo(DRAWER_STUDIO);
	}

	/**
	 * Captures the studio at display width into mResult640 before the preview shows it, so publish
	 * and share use this exact image. The publishing flag is reset so this capture can be
	 * published.
	 */
	public void clickComplete(View view) {
		int width = getDisplayWidth();

		mResult640 = ImageHelper.captureStudio(studio, width);

		getPanelPreview()
				.setImage(mResult640);

		getPublishAnimator()
				.open(FULLWIDTH_PUBLISH);

		isPublishing = false;
	}

	/**
	 * Returns from the filter detail view to the photo edit layout and restores the Photo title
	 * that the filter listener replaced with the filter's name.
	 */
	public void clickFilterChosen(View view) {
		PhotoEditOption photoEditOption = getOptionPhotoEdit();
		photoEditOption.getPhotoEditOptionLayout().setVisibility(View.VISIBLE);
		photoEditOption.getFilterMetaOptionView().setVisibility(View.GONE);

		setTextViewTextById(R.id.label_studio_title, "Photo");
	}

	//Studio/StudioDrawer
	@Override
	public void clickMarket(StudioDrawer sender) {
		// Opening the market from the studio drawer leaves the drawer open under the full-width
		// panel.
		PanelAnimator<View> publishAnimator = getPublishAnimator();
		publishAnimator.open(FULLWIDTH_MARKET);
	}

	@Override
	public void clickBookmarks(StudioDrawer sender) {
		PanelAnimator<View> publishAnimator = getPublishAnimator();
		publishAnimator.open(FULLWIDTH_BOOKMARKS);
	}

	/**
	 * The drawer closes first, then the row's layer becomes active and its option bar opens.
	 */
	@Override
	public void clickOverlay(StudioDrawer sender, DrawerLayerView drawerLayerView) {
		if (mDrawerAnimator != null) {
			mDrawerAnimator.close();
		}

		ILayer studioLayer = drawerLayerView.getStudioLayer();
		setActiveLayer(studioLayer, false);
	}

	/**
	 * Only flips the layer's enabled flag; the layer stays in the studio and in the drawer.
	 */
	@Override
	public void toggleOverlay(StudioDrawer sender, DrawerLayerView drawerLayerView, boolean enabled) {
		ILayer studioLayer = drawerLayerView.getStudioLayer();
		studioLayer.setEnabled(enabled);
	}

	@Override
	public void clickAddOverlay(StudioDrawer sender) {
		PanelAnimator<BaseDrawer> drawerAnimator = getDrawerAnimator();
		drawerAnimator.open(DRAWER_OVERLAY_SETS);
	}

	@Override
	public void clickPhoto(StudioDrawer sender) {
		setActiveLayer(basePhotoLayer, false);

		if (mDrawerAnimator != null) {
			mDrawerAnimator.close();
		}
	}

	/**
	 * The options drawer gets both the layer and its row, so duplicate and delete can later act on
	 * both.
	 */
	@Override
	public void clickOverlayMore(StudioDrawer studioDrawer, DrawerLayerView drawerLayerView, ILayer studioLayer) {
		OverlayOptionsDrawer overlayOptions = getDrawerOverlayOptions();
		overlayOptions.setILayer(studioLayer);
		overlayOptions.setDrawerLayerView(drawerLayerView);

		getDrawerAnimator().open(DRAWER_OVERLAY_OPTIONS);
	}

	@Override
	public void clickPhotoMore(StudioDrawer studioDrawer) {
		getDrawerAnimator().open(DRAWER_PHOTO);
	}

	@Override
	public void clickClose(StudioDrawer studioDrawer) {
		promptClose();
	}

	@Override
	public void clickRemove(StudioDrawer sender, DrawerLayerView view) {
		removeLayer(view);
	}

	//Studio/ChooseOverlaySetDrawer
	@Override
	public void pickedSVGSet(ChooseOverlaySetDrawer chooseOverlaySetDrawer, StudioSVGSet studioSVGSet, boolean combinedView) {
		// Left drawers show their right shadow and hide the left one; the right-hand change panels
		// set the opposite pair.
		getDrawerOverlay()
				.setStudioSVGSet(studioSVGSet);

		View chooseOverlayDrawer = getDrawerOverlay();
		chooseOverlayDrawer.findViewById(R.id.shadow_left).setVisibility(View.GONE);
		chooseOverlayDrawer.findViewById(R.id.shadow_right).setVisibility(View.VISIBLE);

		getDrawerAnimator()
				.open(DRAWER_OVERLAY);
	}

	/**
	 * The cropped choice from the set drawer is handed to the font drawer, which passes it back in
	 * clickFont.
	 */
	@Override
	public void pickedTextSet(ChooseOverlaySetDrawer sender, boolean cropped) {
		getDrawerChooseFont()
				.setCropped(cropped);

		View chooseOverlayDrawer = getDrawerChooseFont();
		chooseOverlayDrawer.findViewById(R.id.shadow_left).setVisibility(View.GONE);
		chooseOverlayDrawer.findViewById(R.id.shadow_right).setVisibility(View.VISIBLE);

		getDrawerAnimator()
				.open(DRAWER_FONT);
	}

	@Override
	public void clickBack(ChooseOverlaySetDrawer sender) {
		getDrawerAnimator()
				.open(DRAWER_STUDIO);
	}

	@Override
	public void clickMarket(ChooseOverlaySetDrawer sender) {
		getPublishAnimator()
				.open(FULLWIDTH_MARKET);
	}

	/**
	 * From the right change panel, the active SVG layer keeps its position while its artwork and
	 * name are swapped; if the active layer is not an SVG layer the click does nothing. From the
	 * left drawer the artwork becomes a new layer on top.
	 */
	@Override
	public void clickOverlay(ChooseOverlayDrawer sender, StudioSVG studioSVG) {
		if (sender == mPanelOverlay) {
			if (activeLayer instanceof SVGLayer) {
				SVGLayer overlayLayer = (SVGLayer) activeLayer;

				String name = studioSVG.getFriendlyName();
				setTextViewTextById(R.id.label_studio_title, name);

				overlayLayer.setName(name);
				overlayLayer.setStudioSVG(studioSVG);

				PanelAnimator<BaseDrawer> panelAnimator = getPanelAnimator();
				panelAnimator.close(PANEL_OVERLAY);
			}
		} else {
			if (mDrawerAnimator != null) {
				mDrawerAnimator.close();
			}

			addSVGLayer(studioSVG, false);
		}
	}

	/**
	 * The right panel just closes; the left overlay drawer steps back to the set list.
	 */
	@Override
	public void clickBack(ChooseOverlayDrawer sender) {
		if (sender == mPanelOverlay) {
			PanelAnimator<BaseDrawer> panelAnimator = getPanelAnimator();
			panelAnimator.close();
		} else {
			getDrawerAnimator().open(DRAWER_OVERLAY_SETS);
		}
	}

	/**
	 * A clone of an SVG or text layer goes through the normal add path and becomes active; a null
	 * clone or any other layer type adds nothing.
	 */
	@Override
	public void clickDuplicate(OverlayOptionsDrawer sender, DrawerLayerView drawerLayerView, ILayer studioLayer) {
		ILayer data = studioLayer.clone(this);

		// Nothing to add if the layer could not be cloned.
		if (data == null) {
			return;
		}

		if (data instanceof SVGLayer) {
			addSVGLayer((SVGLayer) data, false);
		} else if (data instanceof TextLayer) {
			addTextLayer((TextLayer) data, false);
		}
	}

	/**
	 * Deletion always goes through the confirmation prompt first.
	 */
	@Override
	public void clickDelete(OverlayOptionsDrawer sender, DrawerLayerView drawerLayerView, ILayer studioLayer) {
		promptDeleteLayer(sender, drawerLayerView, studioLayer);
	}

	@Override
	public void clickBack(OverlayOptionsDrawer sender) {
		getDrawerAnimator().open(DRAWER_STUDIO);
	}

	/**
	 * The photo arrives later through onActivityResult and imageTaken or imagePicked.
	 */
	@Override
	public void clickTakePhoto(PhotoDrawer sender) {
		mPicGetter.getImageFromCamera();
	}

	@Override
	public void clickPickPhoto(PhotoDrawer sender) {
		mPicGetter.getImageFromGallery();
	}

	@Override
	public void clickNoPhoto(PhotoDrawer sender) {
		imageWasPicked(null);
	}

	@Override
	public void clickBack(PhotoDrawer sender) {
		getDrawerAnimator().open(DRAWER_STUDIO);
	}

	@Override
	public void clickCamera(PhotoOption view) {
		mPicGetter.getImageFromCamera();
	}

	@Override
	public void clickGallery(PhotoOption view) {
		mPicGetter.getImageFromGallery();
	}

	/**
	 * Scaling the studio asks the photo edit option to update its scale.
	 */
	@Override
	public void onScale(TouchableOverlayLayerView sender) {
		PhotoEditOption photoEditOption = getOptionPhotoEdit();
		photoEditOption.onShouldUpdateScale();
	}

	/**
	 * The left new-text drawer steps back to the set list, while the right font panel simply
	 * closes.
	 */
	@Override
	public void clickBack(ChooseFontDrawer sender) {
		if (sender == mNewTextDrawer) {
			getDrawerAnimator().open(DRAWER_OVERLAY_SETS);
		} else {
			PanelAnimator<BaseDrawer> panelAnimator = getPanelAnimator();
			panelAnimator.close();
		}
	}

	/**
	 * From the left drawer the font makes a new text layer. From the right panel it renames the
	 * active text layer to the font and applies it, but only when that layer is text.
	 */
	@Override
	public void clickFont(ChooseFontDrawer sender, String friendlyFontName, boolean cropped) {
		if (sender == mNewTextDrawer) {
			if (mDrawerAnimator != null) {
				mDrawerAnimator.close();
			}

			addTextLayer(friendlyFontName, cropped, false);
		} else {
			if (activeLayer instanceof TextLayer) {
				TextLayer textLayer = (TextLayer) activeLayer;

				textLayer.setName(friendlyFontName);
				textLayer.setFontByFriendlyName(this, friendlyFontName);

				PanelAnimator<BaseDrawer> panelAnimator = getPanelAnimator();
				panelAnimator.close(PANEL_FONT);
			}
		}
	}

	/**
	 * Nothing happens while any right panel is already open, so a repeated tap does not swap to
	 * another panel.
	 */
	@Override
	public void clickFontChange(TextEditOption sender) {
		PanelAnimator<BaseDrawer> panelAnimator = getPanelAnimator();
		if (!panelAnimator.isOpen()) {
			View chooseOverlayDrawer = getPanelFont();
			chooseOverlayDrawer.findViewById(R.id.shadow_right).setVisibility(View.GONE);
			chooseOverlayDrawer.findViewById(R.id.shadow_left).setVisibility(View.VISIBLE);

			panelAnimator.open(PANEL_FONT);
		}
	}

	/**
	 * The change panel is loaded with the set the active artwork came from, so the choices are
	 * siblings from the same pack.
	 */
	@Override
	public void clickOverlayChange(SVGEditOption editOption) {
		if (activeLayer instanceof SVGLayer) {
			SVGLayer overlayLayer = (SVGLayer) activeLayer;

			StudioSVG studioSVG = overlayLayer.getStudioSVG();
			StudioSVGSet studioSvgSet = studioSVG.getStudioSVGSet();

			getPanelOverlay().setStudioSVGSet(studioSvgSet);

			View chooseOverlayDrawer = getPanelOverlay();
			chooseOverlayDrawer.findViewById(R.id.shadow_right).setVisibility(View.GONE);
			chooseOverlayDrawer.findViewById(R.id.shadow_left).setVisibility(View.VISIBLE);

			getPanelAnimator().open(PANEL_OVERLAY);
		}
	}

	@Override
	public void clickBack(PreviewDrawer sender) {
		if (mPublishAnimator != null) {
			mPublishAnimator.close();
		}
	}

	/**
	 * The flag check and set sit in one synchronized block, so only the first tap starts
	 * saveProject until the callback clears the flag.
	 */
	@Override
	public void clickPublish(PreviewDrawer sender) {
		synchronized (this) {
			if (!isPublishing) {
				isPublishing = true;

				saveProject();
			}
		}
	}

	@Override
	public void clickBack(BookmarksDrawer sender) {
		if (mPublishAnimator != null) {
			mPublishAnimator.close();
		}
	}

	@Override
	public void clickBookmark(StudioProjectDataItem project) {
		promptApplyDesign(project);
	}

	/**
	 * Going back from pack preview returns to the market, as the back button does.
	 */
	@Override
	public void clickBackPreview(View sender) {
		getPublishAnimator().open(FULLWIDTH_MARKET);
	}

	/**
	 * The progress dialog stays up until onPurchasedDownloadedsComplete hides it, since this
	 * activity is passed as the download listener.
	 */
	@Override
	public void clickRestorePurchases(View sender) {
		showProgressDialog(R.string.restoring_purchases);
		restorePurchases(this);
	}

	@Override
	public void onPurchasedDownloadedsComplete(StudioSVGTree tree) {
		hideProgressDialog();
	}

	/**
	 * A null set is skipped; otherwise the set drawer gains the set and the studio drawer updates
	 * the pack row for the product.
	 */
	@Override
	public void onPurchaseDownloaded(StudioSVGTree tree, IabProduct iabProduct, StudioSVGSet set) {
		if (set != null) {
			getDrawerOverlaySet().loadPurchasedSet(set);
			getDrawerStudio().updatePurchasedPack(iabProduct, studio, this);
		}
	}

	@Override
	public void clickPurchase(PackListItemView packListItemView, View view, IabProduct iabProduct) {
		purchaseProduct(iabProduct);
	}

	/**
	 * sender is passed to the preview panel along with the product before the panel opens.
	 */
	@Override
	public void clickPackPreview(PackListItemView packListItemView, View sender, IabProduct iabProduct) {
		getPanelPackPreview()
				.loadPack(iabProduct, sender);

		getPublishAnimator()
				.open(FULLWIDTH_PACK_PREVIEW);
	}

	@Override
	public void clickPackUrl(String packName, String url) {
		openPackUrl(packName, url);
	}

	/**
	 * Leaving from the share panel ends the activity; back is ignored there.
	 */
	@Override
	public void clickNext(ShareDrawer sender) {
		finish();
	}

	/**
	 * Builds a new bitmap from mResult640 on each call. The watermarked version carries the
	 * current user's name, so it needs a signed-in user.
	 */
	private Bitmap getShareBitmap(boolean watermark) {
		Bitmap bmp = mResult640;

		if (watermark) {
			IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
			StudioUserProxyDataItem user = remoteData.getCurrentUser();
			String userName = user.getUsername();
			bmp = SharingHelper.createWatermarkedBitmap(this, bmp, userName);
		} else {
			bmp = SharingHelper.createUnwatermarkedBitmap(this, bmp);
		}

		return bmp;
	}

	/**
	 * The note typed in the share panel goes along with the bitmap to the chosen target's intent.
	 */
	@Override
	public void sharingAppPicked(ShareDrawer sender, String note, boolean watermark, Intent intentToStart) {
		Bitmap bmp = getShareBitmap(watermark);

		SharingHelper.share(this, note, bmp, intentToStart);
	}

	@Override
	public void sharingSaveToGallery(ShareDrawer sender, boolean watermark) {
		Bitmap bmp = getShareBitmap(watermark);

		SharingHelper.saveToGallery(this, bmp);
	}

	/**
	 * Stores the preference that getPanelShare reads to preset the toggle the next time the panel
	 * is built.
	 */
	@Override
	public void clickWatermarkToggle(ShareDrawer sender, boolean checked) {
		setStudioWatermarkEnabled(checked);
	}

	/**
	 * The share targets are built once, when the share panel is first created.
	 */
	private void getShareableActivities(ShareDrawer sender) {
		List<DrawerShareActivityView> combinedList = SharingHelper.createShareViews(this);
		sender.addActivities(combinedList);
	}

	/**
	 * Called while decoding. Unlike addSVGLayer, it does not add the layer to the studio or
	 * register the information listener; it only creates the drawer row and makes the layer active
	 * without dialogs.
	 */
	@Override
	public void decodedSVGLayer(OverlayLayerView svgLayer, SVGLayer target) {
		MWSLog.v(TAG, "decodedSVGLayer");

		StudioSVG studioSVG = target.getStudioSVG();

		DrawerLayerView dlv = addDrawerLayerView(target);
		dlv.setSourceLayer(studioSVG);

		setActiveLayer(target, true);
	}

	/**
	 * Decoded text layers get a row with the typeface icon and become active without the edit
	 * dialog.
	 */
	@Override
	public void decodedTextLayer(OverlayLayerView svgLayer, TextLayer target) {
		MWSLog.v(TAG, "decodedTextLayer");

		DrawerLayerView drawerLayerView = addDrawerLayerView(target);
		drawerLayerView.setImage(R.drawable.ic_typeface);
		setActiveLayer(target, true);
	}

	/**
	 * A layer from an unowned pack is read for super.pack; if either key is missing, the
	 * JSONException leaves packName null and nothing happens. Otherwise a pending row holding the
	 * JSON and layer is added, its product is looked up, and the studio drawer opens now or after
	 * the tutorial.
	 */
	@Override
	public void decodedUnknownSVGLayer(OverlayLayerView svgLayer, SVGLayer target, JSONObject overlayJson) {
		String packName = null;
		try {
			packName = overlayJson.getJSONObject("super").getString("pack");
		} catch (JSONException ignored) {
		}

		// The layer belongs to a known pack; offer that pack in the studio drawer.
		if (packName != null) {
			PendingPackListItemView pendingPackListItem = new PendingPackListItemView(this);

			packListItems.add(pendingPackListItem);

			pendingPackListItem.setPackListItemViewActionsListener(this);
			pendingPackListItem.setPendingJson(overlayJson);
			pendingPackListItem.setPendingSVGLayer(target);

			getDrawerStudio()
					.addPendingPackListItemView(pendingPackListItem);
			loadPendingPack(pendingPackListItem);

			if (isStudioTutorialEnabled()) {
				mOpenOptionsOnTutorialEnd = true;
			} else {
				openOptions();
			}
		}
	}

	/**
	 * Looks up the product by the row's pack title. A null product or an error leaves the row
	 * without a product.
	 */
	public void loadPendingPack(final PendingPackListItemView pendingPackListItem) {
		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

		IabData iabData = IabData.getInstance();
		String packTitle = pendingPackListItem.getPackTitle();
		iabData.getProductByTitle(packTitle, remoteData, new Callbacks.IStudioCallbackResultEvent<IabProduct>() {
			@Override
			public void resultReceived(IabProduct iabProduct, Exception error) {
				if (iabProduct != null) {
					pendingPackListItem.setIabProduct(iabProduct);
				}
			}
		});
	}

	/**
	 * Errors from decoding a saved project are shown as sync errors.
	 */
	@Override
	public void decodedSVGWithError(OverlayLayerView svgLayer, Exception e) {
		MWSLog.v(TAG, "decodedSVGWithError:" + e);
		DialogMessages.handleSyncError(this, TAG, R.string.system_overlay_decode, e, true);
	}

	/**
	 * Activates the refreshed SVG layer without dialogs and redraws the studio.
	 */
	@Override
	public void updatedSVGLayer(OverlayLayerView svgLayer, SVGLayer target) {
		setActiveLayer(target, true);
		studio.invalidate();
	}

	@Override
	public void updatedSVGWithError(OverlayLayerView svgLayer, Exception e) {
		DialogMessages.handleAsyncError(this, TAG, R.string.system_load_downloaded_pack_remix, e, true);
	}

	/**
	 * An update that still could not resolve the layer's pack is reported with the same message as
	 * an update error, but with no exception.
	 */
	@Override
	public void updatedUnknownSVGLayer(OverlayLayerView svgLayer, SVGLayer target, JSONObject overlayJson) {
		DialogMessages.handleAsyncError(this, TAG, R.string.system_load_downloaded_pack_remix, null, true);
	}

	/**
	 * Only updates from the active layer change the title, and only for SVG or text layers; bitmap
	 * layers keep their title.
	 */
	@Override
	public void onInformationUpdated(ILayer sender) {
		if (sender == activeLayer) {
			if (sender instanceof SVGLayer) {
				String svgName = sender.getName();
				setTextViewTextById(R.id.label_studio_title, svgName);
			} else if (sender instanceof TextLayer) {
				String textName = sender.getName();
				setTextViewTextById(R.id.label_studio_title, textName);
			}
		}
	}

	/**
	 * Only the studio's drawing order is swapped here.
	 */
	@Override
	public void clickOverlayReorder(StudioDrawer sender, IHasLayer fromHasLayer, IHasLayer toHasLayer) {
		ILayer from = fromHasLayer.getLayer();
		ILayer to = toHasLayer.getLayer();

		studio.swapLayers(from, to);
	}

	/**
	 * The check runs before super, while isStudioTutorialEnabled still reports the old value, so
	 * it fires only on the switch from enabled to disabled with an opening pending.
	 */
	@Override
	public void setStudioTutorialEnabled(boolean enabled) {
		// The tutorial is ending now; open the options that were deferred until its end.
		if (mOpenOptionsOnTutorialEnd && isStudioTutorialEnabled() && (!enabled)) {
			// Put it back to false, because it shouldn't be used again.
			mOpenOptionsOnTutorialEnd = false;
			openOptions();
		}

		super.setStudioTutorialEnabled(enabled);
	}

	/**
	 * Pairs with onResume: a timed Flurry event covers each visible stretch of the studio.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		FlurryAgent.endTimedEvent("Studio Edit");
	}

	@Override
	protected void onResume() {
		super.onResume();

		FlurryAgent.logEvent("Studio Edit", true);
	}

	/**
	 * openNoClose is used, and only when no left drawer is open, so an open drawer is left as it
	 * is.
	 */
	protected void openOptions() {
		// Only open the studio drawer if no drawer is open yet.
		PanelAnimator<BaseDrawer> drawerAnimator = getDrawerAnimator();
		if (!drawerAnimator.isOpen()) {
			drawerAnimator.openNoClose(DRAWER_STUDIO);
		}
	}

	//Getters
	protected StudioDrawer getDrawerStudio() {
		// Inflated once and cached; later callers get the same instance.
		if (mDrawerStudio == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_drawer_studio);
			mDrawerStudio = (StudioDrawer) stub.inflate();
			mDrawerStudio.setStudioDrawerListener(this);
		}
		return mDrawerStudio;
	}

	protected ChooseOverlayDrawer getDrawerOverlay() {
		if (mOverlayView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_drawer_choose_overlay);
			mOverlayView = (ChooseOverlayDrawer) stub.inflate();
			mOverlayView.setChooseOverlayDrawerListener(this);
		}
		return mOverlayView;
	}

	protected ChooseFontDrawer getDrawerChooseFont() {
		if (mNewTextDrawer == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_drawer_choose_font);
			mNewTextDrawer = (ChooseFontDrawer) stub.inflate();
			mNewTextDrawer.setChooseFontDrawerListener(this);
		}
		return mNewTextDrawer;
	}

	protected PhotoDrawer getDrawerPhoto() {
		if (mPhotoDrawer == null) {
			ViewStub view = (ViewStub) findViewById(R.id.stub_drawer_photo);
			mPhotoDrawer = (PhotoDrawer) view.inflate();
			mPhotoDrawer.setPhotoDrawerListener(this);
		}
		return mPhotoDrawer;
	}

	/**
	 * Found directly in the layout instead of a ViewStub, so repeated lookups would work, but the
	 * field still binds the listener only once.
	 */
	protected OverlayOptionsDrawer getDrawerOverlayOptions() {
		if (mOverlayOptionsDrawer == null) {
			mOverlayOptionsDrawer = (OverlayOptionsDrawer) findViewById(R.id.vg_drawer_overlay_options);
			mOverlayOptionsDrawer.setOverlayOptionsDrawerListener(this);
		}
		return mOverlayOptionsDrawer;
	}

	/**
	 * The first call inflates all six left drawers, since setUpDrawers calls every drawer getter.
	 */
	protected PanelAnimator<BaseDrawer> getDrawerAnimator() {
		if (mDrawerAnimator == null) {
			setUpDrawers();
		}
		return mDrawerAnimator;
	}

	protected ChooseOverlayDrawer getPanelOverlay() {
		if (mPanelOverlay == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_drawer_change_overlay);
			mPanelOverlay = (ChooseOverlayDrawer) stub.inflate();
			mPanelOverlay.setChooseOverlayDrawerListener(this);
		}
		return mPanelOverlay;
	}

	protected ChooseFontDrawer getPanelFont() {
		if (mPanelFont == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_drawer_change_font);
			mPanelFont = (ChooseFontDrawer) stub.inflate();
			mPanelFont.setChooseFontDrawerListener(this);
		}
		return mPanelFont;
	}

	/**
	 * The first call inflates both right panels through setUpPanels.
	 */
	protected PanelAnimator<BaseDrawer> getPanelAnimator() {
		if (mPanelAnimator == null) {
			setUpPanels();
		}
		return mPanelAnimator;
	}

	/**
	 * Choosing a filter writes the filter's name into the studio title through the captured header
	 * TextView; clickFilterChosen later restores Photo.
	 */
	protected PhotoEditOption getOptionPhotoEdit() {
		if (mOptionEditPhoto == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_options_photo_edit);
			mOptionEditPhoto = (PhotoEditOption) stub.inflate();

			final TextView headerText = findTextViewById(R.id.label_studio_title);
			mOptionEditPhoto.setOptionEditPhotoListener(new PhotoEditOption.IPhotoEditOptionListener() {
				@Override
				public void changeHeaderText(BaseStudioFilter filter) {
					headerText.setText(filter.getName());
				}
			});
		}
		return mOptionEditPhoto;
	}

	protected SVGEditOption getOptionSvgEdit() {
		if (mOptionSvgEdit == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_options_svg_edit);
			mOptionSvgEdit = (SVGEditOption) stub.inflate();
			mOptionSvgEdit.setSVGEditOptionListener(this);
		}
		return mOptionSvgEdit;
	}

	protected TextEditOption getOptionTextEdit() {
		if (mOptionTextEdit == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_options_text_edit);
			mOptionTextEdit = (TextEditOption) stub.inflate();
			mOptionTextEdit.setTextEditOptionListener(this);
		}
		return mOptionTextEdit;
	}

	/**
	 * The first call inflates all three edit options through setUpOptions.
	 */
	protected ShowHideAnimator<BaseOption> getOptionAnimator() {
		if (mOptionAnimator == null) {
			setUpOptions();
		}
		return mOptionAnimator;
	}

	protected PreviewDrawer getPanelPreview() {
		if (mPreviewDrawer == null) {
			mPreviewDrawer = (PreviewDrawer) findViewById(R.id.vg_drawer_preview);
			mPreviewDrawer.setPreviewDrawerListener(this);
		}
		return mPreviewDrawer;
	}

	/**
	 * The first access starts a remote load of the user's bookmarks; the list fills in when the
	 * callback arrives, or an error is shown.
	 */
	protected BookmarksDrawer getPanelBookmarks() {
		if (mBookmarksDrawer == null) {
			mBookmarksDrawer = (BookmarksDrawer) findViewById(R.id.vg_drawer_bookmarks);
			mBookmarksDrawer.setBookmarksDrawerListener(this);

			IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
			remoteData.loadBookmarksForUser(getStudioUserProxyDataItemFromExtras(true),
					new Callbacks.IStudioCallbackResultEvent<List<StudioBookmarkDataItem>>() {
						@Override
						public void resultReceived(List<StudioBookmarkDataItem> result, Exception error) {
							if (error != null) {
								DialogMessages.handleAsyncError(StudioActivity.this, TAG, R.string.system_load_bookmarks, error, true);
							} else {
								mBookmarksDrawer.setBookmarks(result);
							}
						}
					});
		}
		return mBookmarksDrawer;
	}

	protected OverlayMarketDrawer getPanelMarket() {
		if (mOverlayMarketDrawer == null) {
			mOverlayMarketDrawer = (OverlayMarketDrawer) findViewById(R.id.vg_drawer_market);
			mOverlayMarketDrawer.setOverlayMarketDrawerListener(this);
		}
		return mOverlayMarketDrawer;
	}

	/**
	 * The first access presets the watermark toggle from the stored preference and fills in the
	 * share targets.
	 */
	protected ShareDrawer getPanelShare() {
		if (mShareDrawer == null) {
			mShareDrawer = (ShareDrawer) findViewById(R.id.vg_drawer_share);
			mShareDrawer.setShareDrawerListener(this);

			boolean watermark = isStudioWatermarkEnabled();
			mShareDrawer.setWatermarkEnabled(watermark);

			getShareableActivities(mShareDrawer);
		}
		return mShareDrawer;
	}

	protected PackPreviewDrawer getPanelPackPreview() {
		if (mPackPreviewDrawer == null) {
			mPackPreviewDrawer = (PackPreviewDrawer) findViewById(R.id.vg_drawer_pack_preview);
			mPackPreviewDrawer.setOverlayMarketDrawerListener(this);
		}
		return mPackPreviewDrawer;
	}

	/**
	 * The first call creates all five full-width panels, which also starts the bookmarks load in
	 * getPanelBookmarks.
	 */
	protected PanelAnimator<View> getPublishAnimator() {
		if (mPublishAnimator == null) {
			setUpFullWidthPanels();
		}
		return mPublishAnimator;
	}

	/**
	 * The {@link android.view.View.OnTouchListener} bound to the drawers; closes all drawers
	 * on a single tap or a left swipe.
	 */
	public class DrawCloseSwipeTouchListener extends OnSwipeTouchListener {

		public DrawCloseSwipeTouchListener(Context ctx) {
			super(ctx);
		}

		/**
		 * Drawers enter from the left, so a left swipe pushes them back out.
		 */
		@Override
		public void onSwipeLeft() {
			closeAllDrawers();
		}

		/**
		 * Returning true consumes the tap after closing, so it goes no further.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Close all drawers.
			closeAllDrawers();

			// Continue.
			return true;
		}
	}
}
