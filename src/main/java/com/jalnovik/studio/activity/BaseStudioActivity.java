/*
 * Base class for the app's screens, built on the Android Activity lifecycle. onCreate sets up
 * Parse once per process, starts in-app billing when needsPurchases() is true, creates the photo
 * controller and inflates the layout from getLayoutId(). A paid purchase goes from purchaseProduct
 * through IabHelper.launchPurchaseFlow. Its result comes back through onActivityResult, then
 * purchaseRemoteProduct checks the app version, saves the purchase, downloads the pack and ends in
 * onItemPurchased or onItemPurchasedFailure. A photo capture goes from capturePhotoForStudio
 * through the storage permission check to mPicGetter, whose results reach imageTaken or
 * imagePicked and open the studio. The rest are shared helpers for intent extras, dialogs, toasts,
 * preferences, view lookups and Flurry analytics.
 */
package com.jalnovik.studio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IGetLayoutId;
import com.jalnovik.studio.activity.iface.IModifyViews;
import com.jalnovik.studio.activity.iface.ISetFonts;
import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.ParseConfigurator;
import com.jalnovik.studio.data.adapters.impl.StudioDataManager;
import com.jalnovik.studio.data.cache.impl.StudioFeedDataItemListCache;
import com.jalnovik.studio.data.cache.impl.StudioProjectDataItemCache;
import com.jalnovik.studio.data.cache.impl.StudioUserProxyDataItemCache;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackPurchaseDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.helpers.svg.StudioSVGTree;
import com.jalnovik.studio.iab.data.IabData;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.iab.utils.IabHelper;
import com.jalnovik.studio.iab.utils.IabResult;
import com.jalnovik.studio.iab.utils.Purchase;
import com.jalnovik.studio.main.activity.controller.AcquireNewFeedImageActivityController;
import com.jalnovik.studio.main.activity.controller.AcquirePictureActivityController;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply needsPurchases() and the layout id, and can override the protected hooks
 * (usesActionBar, fetchUser, onBillingReady, onItemPurchased, onConnectionTestResult,
 * onDeleteFinish) to join the shared flows.
 */
public abstract class BaseStudioActivity extends Activity
		implements ISetFonts, IGetLayoutId, IModifyViews, AcquirePictureActivityController.IAcquirePictureListener{

	private static final String														TAG							= "BaseStudioActivity";

	/**
	 * Parameter keys for Flurry event maps; FLURRY_PARAM_ITEM carries a pack title in
	 * purchaseProduct and openPackUrl.
	 */
	public static final String														FLURRY_PARAM_NETWORK							= "Network";
	public static final String														FLURRY_PARAM_TERM							= "Term";
	public static final String														FLURRY_PARAM_ITEM     							= "Item";

	/**
	 * Event names passed to FlurryAgent.logEvent here and by subclasses; the strings are what
	 * shows up in analytics, so renaming one splits its history.
	 */
	public static final String														FLURRY_EVENT_FEED_VIEW							= "Feed View";
	public static final String														FLURRY_EVENT_PROJECT_DELETED							= "Project Deleted";
	public static final String														FLURRY_EVENT_REUSE_BUTTON_TAPPED							= "Reuse Button Tapped";
	public static final String														FLURRY_EVENT_REUSE_BUTTON_TAPPED_FROM_TRENDING							= "Reuse Button Tapped From Trending";
	public static final String														FLURRY_EVENT_REUSE_PAGE 							= "Reuse Page";
	public static final String														FLURRY_EVENT_REACTIONS_PAGE 							= "Reactions Page";
	public static final String														FLURRY_EVENT_STUDIO_EDIT 							= "Studio Edit";
	public static final String														FLURRY_EVENT_SEARCHED 							= "Searched";
	public static final String														FLURRY_EVENT_TAPPED_PERSON_THAT_LIKED_PROJECT 							= "Tapped Person that Liked Project";
	public static final String														FLURRY_EVENT_VIEWED_FOLLOWERS_PAGE 							= "Viewed Followers Page";
	public static final String														FLURRY_EVENT_MARKET_BROWSE 							= "Market Browse";
	public static final String														FLURRY_EVENT_MARKET_ITEM_BROWSE 							= "Market Item Browse";
    public static final String                                                      FLURRY_EVENT_MARKET_ITEM_PURCHASED_PRESSED = "Market Item Purchased Pressed";
	public static final String														FLURRY_EVENT_MARKET_ITEM_VISIT_URL 							= "Market Item Visit URL";
	public static final String														FLURRY_EVENT_SOCIAL_SHARE 							= "Social Share";


	/**
	 * Set only after billing setup succeeds, and guards onBillingReady so it fires at most once
	 * per activity instance.
	 */
	protected boolean billingReady;
    public static final String                                                      ACTION_LOGIN                       = "com.jalnovik.studio.action.log_in";

    public static final int                                                         NOTIFY_CURRENTUSER_NUM_DESIGNS    = 0;

    public static final int                                                         NOTIFY_CURRENTUSER_NUM_FOLLOWING    = 1;

    /**
     * Passed to launchPurchaseFlow so IabHelper.handleActivityResult can recognise the matching
     * result in onActivityResult.
     */
    private static final int														PURCHASE_REQUEST_CODE = 268501610;
	/**
	 * Request code for the storage permission prompt; onRequestPermissionsResult resumes the photo
	 * capture only for this code.
	 */
	private static final int														STORAGE_REQUEST_PERMISSION = 1329588;
	// Set once the storage permission has been requested from this screen.
	private boolean																	mStoragePermissionAsked;

	/**
	 * Both adapters are created lazily by their getters and then reused for the life of this
	 * activity instance.
	 */
	private ILocalStudioDataAdapter													mLocalDataAdapter           	= null;
	private IRemoteStudioDataAdapter												mRemoteDataAdapter			= null;

    /** Used to periodically provide status for long running activities **/
	private ProgressDialog                                                          mProgressDialog;

    /** Used to indicate Coming Soon content **/
	private StudioDialog                                                            mComingSoonDialog;

	/**
	 * Name of the private SharedPreferences file that holds the three flags below; each flag reads
	 * as true until it has been written.
	 */
	private static final String														PREFERENCES					= "com.jalnovik.studio.preferences";
	private static final String														PREF_STUDIO_TUTORIAL		= "com.jalnovik.studio.pref_studio_tutorial";
	private static final String														PREF_NEW_USER_TUTORIAL		= "com.jalnovik.studio.pref_new_user_tutorial";
	private static final String														PREF_STUDIO_WATERMARK		= "com.jalnovik.studio.pref_studio_watermark";
	
	/**
	 * Static, so it is shared by every activity in the process: the first onCreate whose
	 * fetchUser() returns true does the Parse setup and later activities skip it.
	 */
	protected static boolean							parseInitialized = false;

	/**
	 * The flag is set before any work, so a failed fetch is not retried by later activities. The
	 * device's ANDROID_ID is passed to ParseConfigurator, and then the current Parse user is
	 * fetched. Parse's fetchIfNeeded is a blocking call, so it runs on the calling thread, here
	 * the main thread during onCreate.
	 */
	protected void setUpParse(){
		parseInitialized = true;
		String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		ParseConfigurator.updateInstallationDetails(android_id);
		try {
			ParseUser.getCurrentUser().fetchIfNeeded();
		}
		catch (Exception e){

		}
	}

	/**
	 * Hook for subclasses: returning false skips Parse setup in this onCreate, and because
	 * parseInitialized then stays false, the next activity that returns true does the setup.
	 */
	protected boolean fetchUser() { return true;}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps references to the feed and project cache singletons for this activity's lifetime.
		sInstance = StudioFeedDataItemListCache.getInstance();
		projectCacheInstance = StudioProjectDataItemCache.getInstance();

		if (!parseInitialized && fetchUser()) setUpParse();

			// Fade animation for entering; onNewIntent and onPause use the finish pair instead.
			this.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

		// The no-title window feature must be requested before setContentView runs in inflate(),
		// or Android throws, so this step has to stay ahead of inflation.
		if (!usesActionBar())
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// Billing is prepared only for screens that declare they sell packs; without it mIabHelper
		// stays null, and onActivityResult takes its non-billing branch.
		if (needsPurchases()) {
			prepareInAppBilling();
		}

		// Created on every screen, so capturePhotoForStudio, onActivityResult and the permission
		// callback can use mPicGetter once onCreate has run; this activity is passed as both
		// context and listener.
		mPicGetter = new AcquireNewFeedImageActivityController("NewStudioPhotoSelector",this, this);

		// Fonts are applied only when a layout was actually set, because setFonts works on views
		// that would otherwise not exist.
		boolean wasInflated = inflate();
		if (wasInflated)
			setFonts(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Applies the finish-style fade when an existing instance is brought forward with a new
		// intent.
		this.overridePendingTransition(R.anim.activity_finish_fadeout, R.anim.activity_finish_fadein);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing() limits the exit animation to the case where the activity is really
		// closing, not just being covered by another screen.
		if (isFinishing()) { this.overridePendingTransition(R.anim.activity_finish_fadeout, R.anim.activity_finish_fadein);
		}
	}

	protected boolean usesActionBar() { return false; }

	private IabHelper mIabHelper;

	/**
	 * Setup runs asynchronously; on failure an error is reported through DialogMessages and
	 * billingReady stays false, so onBillingReady is never called for this instance.
	 */
	private void prepareInAppBilling()	{
		mIabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
                BaseStudioActivity self = BaseStudioActivity.this;

				if (!result.isSuccess()) {
					DialogMessages.handleAsyncError(self, TAG, R.string.system_iab_setup, null, true);
				}
				else {
					// The guard stops onBillingReady from running twice if the setup listener
					// fires more than once.
					if (!billingReady) {
                        billingReady = true;
                        self.onBillingReady(mIabHelper);
                    }
				}
			}
		});
	}

	/**
	 * Clearing the field after dispose makes any later onActivityResult skip the billing helper.
	 */
	private void disposeInAppBilling()
	{
		if (mIabHelper!=null) mIabHelper.dispose();
		mIabHelper = null;
	}

	/**
	 * One-button error dialog whose only action dismisses it; used by onItemPurchasedFailure.
	 */
	protected void showPurchaseErrorDialog(IabProduct product) {
		StudioDialog dialog = StudioDialog.oneButtonDialog(this);
		dialog.setDialogTitle(R.string.error);
		dialog.setDialogBody(R.string.purchase_error_dialog);
		dialog.setDialogFirstButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Loads the SVG tree asynchronously, then asks it to load the packs already purchased, passing
	 * the caller's listener through for the outcome.
	 */
	protected void restorePurchases(final StudioSVGTree.IPurchaseDownloadListener listener) {
		final IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		final BaseStudioActivity activity = this;
		StudioSVGTree.getInstanceAsync(this,
				remoteData,
				new Callbacks.IStudioCallbackResultEvent<StudioSVGTree>()
				{
					@Override
					public void resultReceived(StudioSVGTree result, Exception error) {
						result.loadPurchasedPacks(activity, remoteData, listener);
					}
				});
	}

	/**
	 * Formats R.string.product_successfully_purchased with the pack title. For a pack titled
	 * "Neon", the title is substituted into that string's format argument, and the toast is shown
	 * with the check icon.
	 */
	protected void showSuccessfulBuyToast(IabProduct product) {
        StudioPackDataItem pack = product.getPackInfo();
        String title = pack.getTitle();
        Resources res = getResources();
        String message = res.getString(R.string.product_successfully_purchased,title);
        showToast(message, R.drawable.ic_check);
    }

    /**
     * Called once, after billing setup succeeds, with the ready helper; the default does nothing.
     */
    protected void onBillingReady(IabHelper iabHelper)	{ }

    /**
     * Entry point of the purchase flow. The Flurry event is logged before any check, so it counts
     * taps, not completed purchases. When canPurchase() is false, only a toast is shown and
     * beginPurchase is never called. Otherwise beginPurchase is matched by endPurchase(true) in
     * onItemPurchased, or endPurchase(false) in onItemPurchasedFailure or after the update dialog.
     */
    protected void purchaseProduct(final IabProduct product) {

        Map<String, String> item = new HashMap<>();
        item.put(FLURRY_PARAM_ITEM, product.getPackInfo().getTitle());
        FlurryAgent.logEvent(FLURRY_EVENT_MARKET_ITEM_PURCHASED_PRESSED, item);

        if (!product.canPurchase()) {
            showToast("You have already purchased this product.", R.drawable.ic_check);
        }
        else {
            product.beginPurchase();
            // Free products skip Google Play and go straight to the remote save with a null
            // Purchase.
            if (product.isFree()) {
                MWSLog.d(TAG, "Purchase freebie:" + product.getPackInfo().getTitle());
                purchaseRemoteProduct(product,null);
            }
            else {
                MWSLog.d(TAG, "Purchase from google:" + product.getProductIdentifier());
                purchaseGoogleProduct(product);
            }
        }
    }

	/**
	 * Needs mIabHelper, which exists only when needsPurchases() was true in onCreate. The listener
	 * runs after onActivityResult hands the result to handleActivityResult with
	 * PURCHASE_REQUEST_CODE.
	 */
	private void purchaseGoogleProduct(final IabProduct product) {
		String productIdentifier = product.getProductIdentifier();
		mIabHelper.launchPurchaseFlow(this,
				productIdentifier,
				PURCHASE_REQUEST_CODE,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase iabPurchase) {
                        final BaseStudioActivity self = BaseStudioActivity.this;
						boolean success = result.isSuccess();
						// A completed Google Play purchase is not final here: it still has to be
						// saved remotely and the pack downloaded before onItemPurchased runs.
						if (success) {
                            self.purchaseRemoteProduct(product,iabPurchase);
						}
						else {
                            self.onItemPurchasedFailure(product, null);
						}
					}
				}
		);
	}

    /**
     * Finishes a purchase after payment, or straight away for free items: version check, remote
     * save, then pack download, with each asynchronous step nested in the callback of the one
     * before.
     */
    private void purchaseRemoteProduct(final IabProduct product, final Purchase iabPurchase)
    {
        double currentVersion = 0;
        try {
            //get the current version number
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Takes the first "digits.digits" run of the versionName. Traced examples: "2.13.1"
            // gives 2.13; "7" has no dot, so the whole-number branch gives 7.0; a name with no
            // digits keeps 0 and logs a warning.
            Pattern p = Pattern.compile("\\d+\\.\\d+");
            Matcher m = p.matcher(versionName);
            if (m.find())
                currentVersion = Double.parseDouble(m.group());
            else if (versionName.matches("\\d+"))
                currentVersion = Double.parseDouble(versionName);
            else {
                MWSLog.w("StudioAppCache", "Could not parse app version number: " + versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            onItemPurchasedFailure(product, e);
            return;
        }

        final BaseStudioActivity activity = this;

        // If the pack needs a newer app, the user sees an update dialog and the purchase ends as
        // failed. onItemPurchasedFailure is not called here, so the purchase error dialog does not
        // appear as well; for a paid product, the Google Play payment has already gone through by
        // this point.
        if (product.getMinVersion()>currentVersion) {
            StudioDialog dialog = StudioDialog.oneButtonDialog(this);
            dialog.setDialogTitle("Update Required");
            dialog.setDialogBody("This pack requires a newer version of the app. Please update to the latest version.");
            dialog.setDialogFirstButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            product.endPurchase(false);
        } else {
            final IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
            // The remote save records the product at its cost. On success, the saved record and
            // the Google Purchase (null for free items) are attached to the product before the
            // download starts.
            remoteData.savePurchase(
                    product,
                    product.getCost(),
                    new Callbacks.IStudioCallbackResultEvent<StudioPackPurchaseDataItem>() {
                        @Override
                        public void resultReceived(StudioPackPurchaseDataItem result, Exception error) {
                            if (error == null) {

                                product.setPurchaseInfo(result);
                                product.setIabPurchase(iabPurchase);

                                StudioSVGTree.getInstanceAsync(activity,
                                        remoteData,
                                        new Callbacks.IStudioCallbackResultEvent<StudioSVGTree>() {
                                            @Override
                                            public void resultReceived(StudioSVGTree result, Exception error) {
                                                // Downloads the purchased pack's SVG set; only a
                                                // download without error counts as a successful
                                                // purchase and is handed to onItemPurchased.
                                                result.downloadPack(activity,
                                                        product,
                                                        remoteData,
                                                        new Callbacks.IStudioCallbackResultEvent<StudioSVGSet>() {

                                                            @Override
                                                            public void resultReceived(StudioSVGSet set, Exception error) {
                                                                if (error == null) {
                                                                    activity.onItemPurchased(product, set);
                                                                } else {
                                                                    activity.onItemPurchasedFailure(product, error);
                                                                }
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                );
                            } else {
                                activity.onItemPurchasedFailure(product, error);
                            }
                        }
                    });
        }
    }

	/**
	 * Overrides should still end the purchase as this default does, because beginPurchase in
	 * purchaseProduct expects a matching endPurchase.
	 */
	protected void onItemPurchased(IabProduct product, StudioSVGSet set) {
		showSuccessfulBuyToast(product);
		product.endPurchase(true);
	}

	/**
	 * Shows the generic purchase error and ends the purchase as failed; errorInfo can be null, as
	 * in the Google Play failure branch.
	 */
	protected void onItemPurchasedFailure(IabProduct product, Exception errorInfo) {
		showPurchaseErrorDialog(product);
		product.endPurchase(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any dialog still showing is dismissed, because Android reports a leaked window when an
		// activity is destroyed with a dialog attached.
		hideProgressDialog();
        hideComingSoonDialog();

		// Disposal errors are only printed, so teardown still completes.
		try {
			disposeInAppBilling();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

    /**
     * A layout id of 0 means the subclass has no layout; nothing is set and false is returned,
     * which also makes onCreate skip setFonts.
     */
    protected boolean inflate() {
        boolean inflated = false;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            inflated = true;
        }
        return inflated;
    }

    /**
     * Width in pixels of the default display, read from Display.getSize.
     */
    protected int getDisplayWidth() {
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        return size.x;
    }

    private AcquireNewFeedImageActivityController		mPicGetter		= null;

    @Override
    public void imageTaken(AcquirePictureActivityController sender,
                           Uri uri) {
       // Only results from this activity's own controller start the studio; the same check is made
       // in imagePicked.
       if (sender == mPicGetter) { onStudioPhotoReceived(uri); }
    }

    @Override
    public void imagePicked(AcquirePictureActivityController sender,
                             Uri uri) {
        if (sender == mPicGetter) {
            onStudioPhotoReceived(uri);
        }
    }

    /**
     * Cropped images are ignored on purpose; the default controller flow ends at take or pick.
     */
    @Override
    public void imageCropped(AcquirePictureActivityController sender,
                             Uri uri) {

    }

    /**
     * Bundles the image Uri with the remix project stored by capturePhotoForStudio (null when none
     * was set) and opens the studio activity.
     */
    public void onStudioPhotoReceived(Uri uri) {
        StudioProjectDataItem remixProj = getPendingRemixProject();

        ActivitySwitcher.StudioData data = new ActivitySwitcher.StudioData(uri,remixProj);
        ActivitySwitcher.goToStudioActivity(BaseStudioActivity.this, data);

    }

	protected ILocalStudioDataAdapter getLocalStudioDataAdapter()
	{
		// Fetched from the StudioDataManager singleton on first use, then cached for this
		// activity.
		if (mLocalDataAdapter == null)
		{
			StudioDataManager dataManager = StudioDataManager.getInstance();
			mLocalDataAdapter = dataManager.getLocalStudioDataAdapter(this);
		}
		return mLocalDataAdapter;
	}

    protected IRemoteStudioDataAdapter getRemoteStudioDataAdapter()
    {
        if (mRemoteDataAdapter == null)
        {
            StudioDataManager dataManager = StudioDataManager.getInstance();
            mRemoteDataAdapter = dataManager.getRemoteStudioDataAdapter(this);
        }
        return mRemoteDataAdapter;
    }

    public void showProgressDialog() {
		showProgressDialog(R.string.loading);
	}

	/**
	 * A single non-cancelable dialog is reused, so the back key cannot dismiss it and callers must
	 * call hideProgressDialog. The title is updated even while the dialog is already showing, and
	 * show() is skipped in that case.
	 */
	public void showProgressDialog(int titleId) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
		}

		mProgressDialog.setTitle(titleId);

		if (!isProgressDialogShowing()){
			mProgressDialog.show();
		}
	}

    public void showComingSoonDialog() {

        // Created on first use and reused afterwards; show() is called on every request.
        if (mComingSoonDialog == null) {
            mComingSoonDialog = StudioDialog.comingSoon(this);
        }

        mComingSoonDialog.show();
    }

    public boolean isComingSoonDialogShowing() {
        return (mComingSoonDialog != null && mComingSoonDialog.isShowing());
    }

    /**
     * Returns true only when a showing dialog was actually dismissed, so callers can tell whether
     * anything closed; hideProgressDialog follows the same rule.
     */
    public boolean hideComingSoonDialog() {
        boolean wasHidden = false;
        if (isComingSoonDialogShowing()) {
            mComingSoonDialog.dismiss();
            wasHidden = true;
        }
        return wasHidden;
    }

    public boolean isProgressDialogShowing() { return (mProgressDialog != null && mProgressDialog.isShowing()); }

	public boolean hideProgressDialog() {
		boolean wasHidden = false;
		if (isProgressDialogShowing()) {
			mProgressDialog.dismiss();
			wasHidden = true;
		}

		return wasHidden;
	}

    /**
     * Builds a custom long, vertically centred toast from R.layout.view_toast. An imageId of 0
     * hides the icon instead of loading a resource, and the text is set in the bebasneue font.
     */
    public void showToast(String message, int imageId) {

        LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_toast,
                (ViewGroup)findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image_toast);
        if (imageId != 0)
            image.setImageResource(imageId);
        else
            image.setVisibility(View.GONE);

        TextView text = (TextView) layout.findViewById(R.id.text_toast);
        Fonts.setTextViewFonts(this, layout, "bebasneue.ttf", R.id.text_toast);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same as the String version, but the message comes from a string resource id.
     */
    public void showToast(int messageId, int imageId) {

        LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_toast,
                (ViewGroup)findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image_toast);
        if (imageId != 0)
            image.setImageResource(imageId);
        else
            image.setVisibility(View.GONE);

        TextView text = (TextView) layout.findViewById(R.id.text_toast);
        Fonts.setTextViewFonts(this, layout, "bebasneue.ttf", R.id.text_toast);
        text.setText(messageId);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

	/**
	 * Defaults to true, so the studio tutorial shows until setStudioTutorialEnabled(false) is
	 * saved.
	 */
	public boolean isStudioTutorialEnabled() {
		SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);

		boolean isTutorialOn = settings.getBoolean(PREF_STUDIO_TUTORIAL, true);

		return isTutorialOn;
	}

	/**
	 * commit() writes synchronously, so the new value is on disk before the method returns.
	 */
	public void setStudioTutorialEnabled(boolean enabled) {
		SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_STUDIO_TUTORIAL, enabled);
		editor.commit();
	}

	/**
	 * Defaults to true until the new user tutorial is switched off.
	 */
	public boolean isNewUserTutorialEnabled() {
		SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);

		boolean isTutorialOn = settings.getBoolean(PREF_NEW_USER_TUTORIAL, true);

		return isTutorialOn;
	}
	
	public void setNewUserTutorialEnabled(boolean enabled) {
		SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_NEW_USER_TUTORIAL, enabled);
		editor.commit();
	}

	/**
	 * Defaults to true, so designs are watermarked until the setting is turned off.
	 */
	public boolean isStudioWatermarkEnabled() {
		SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);

		boolean isWatermarkOn = settings.getBoolean(PREF_STUDIO_WATERMARK, true);

		return isWatermarkOn;
	}
	public void setStudioWatermarkEnabled(boolean enabled) {
		SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_STUDIO_WATERMARK, enabled);
		editor.commit();
	}
	
	/**
	 * Decides in onCreate whether in-app billing is set up; purchasing a paid product requires it
	 * to return true.
	 */
	protected abstract boolean needsPurchases();

    private StudioFeedDataItemListCache sInstance;
    private StudioProjectDataItemCache projectCacheInstance;

    /**
     * Project being reused while a photo is acquired; stored before the capture starts and read
     * back when the image arrives.
     */
    private StudioProjectDataItem mPendingRemixProject;

    /**
     * Looks up the project id extra in the project cache and returns whatever the cache holds for
     * it. Requires the intent to carry extras, because getExtras() is dereferenced directly.
     */
    public StudioProjectDataItem getStudioProjectDataItemFromExtras() {
        Intent intent = getIntent();
        String projectId = intent.getExtras().getString("com.jalnovik.studio.activity.projectId");
        StudioProjectDataItemCache pinstance = StudioProjectDataItemCache.getInstance();

        StudioProjectDataItem item = pinstance.get(projectId);

        return item;
    }

    public StudioFeedDataItem getStudioFeedDataItemFromExtras() {
        return getStudioFeedDataItemFromExtras(true);
    }

    /**
     * Tries the feed cache first. When that misses and checkProjectCache is true, a cached project
     * with the project id extra is wrapped as a feed item instead; otherwise null is returned.
     */
    public @Nullable StudioFeedDataItem getStudioFeedDataItemFromExtras(boolean checkProjectCache) {
        Intent intent = getIntent();
        String feedId = intent.getExtras().getString("com.jalnovik.studio.activity.feedId");
        Log.d("ANIMUS", feedId + "");
        StudioFeedDataItemListCache sinstance = StudioFeedDataItemListCache.getInstance();
        StudioFeedDataItem item = sinstance.getFeedItem(feedId);

        if (item == null && checkProjectCache) {
            StudioProjectDataItem project = getStudioProjectDataItemFromExtras();

            if (project != null) {
                Log.d("ANIMUS","" + project.getObjectId());
                item = new StudioFeedDataItem(project);
            }
        }

        return item;
    }

    /**
     * Unlike most extras readers here, this one tolerates an intent without extras. With
     * currentUserIfNull set, a missing or uncached user falls back to the current user from the
     * remote adapter.
     */
    public StudioUserProxyDataItem getStudioUserProxyDataItemFromExtras(boolean currentUserIfNull) {

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        StudioUserProxyDataItem item = null;
        if (extras != null) {
            String userId = extras.getString("com.jalnovik.studio.activity.userId");
            StudioUserProxyDataItemCache cache = StudioUserProxyDataItemCache.getInstance();
            item = cache.get(userId);
        }

        if (item == null && currentUserIfNull) {
            item = getRemoteStudioDataAdapter().getCurrentUser();
        }

        return item;
    }

    /**
     * Maps the stored int to a type: 1 gives FOLLOWERS, 2 gives FEATURED, and any other value,
     * including a missing key that reads as 0, gives FOLLOWING.
     */
    public IRemoteStudioDataAdapter.FollowingType getFollowingTypeFromExtras() {
        Intent intent = getIntent();
        int ordinal = intent.getExtras().getInt("com.jalnovik.studio.activity.following");

        IRemoteStudioDataAdapter.FollowingType result;

        switch (ordinal) {
            case 1:
                result = IRemoteStudioDataAdapter.FollowingType.FOLLOWERS;
                break;
            case 2:
                result = IRemoteStudioDataAdapter.FollowingType.FEATURED;
                break;
            default:
                result = IRemoteStudioDataAdapter.FollowingType.FOLLOWING;
        }
        return result;
    }

    /**
     * 0, which is also what a missing key reads as, gives CHILD; any other value gives PARENT.
     */
    public IRemoteStudioDataAdapter.RemixType getRemixTypeFromExtras() {
        Intent intent = getIntent();
        int ordinal = intent.getExtras().getInt("com.jalnovik.studio.activity.remixType");

        IRemoteStudioDataAdapter.RemixType result = (ordinal==0) ?
                IRemoteStudioDataAdapter.RemixType.CHILD :
                IRemoteStudioDataAdapter.RemixType.PARENT;

        return result;
    }

	/**
	 * Requires extras on the intent; a missing key returns null.
	 */
	public String getStringFromExtras(String key) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String result = extras.getString(key);

		return result;
	}

	public Uri getUriFromExtras(String key) {
		String uriString = getStringFromExtras(key);

		// A null string gives a null Uri rather than a parse of null.
		Uri result = (uriString!=null) ? Uri.parse(uriString) : null;

		return result;
	}

	public Uri getPhotoUriFromExtras() {
		return getUriFromExtras("com.jalnovik.studio.activity.photoUri");
	}
	public ActivitySwitcher.StudioData getStudioDataFromExtras() {

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Returns null when the intent has no extras; otherwise StudioData rebuilds itself from
		// the bundle.
		return (extras != null) ? ActivitySwitcher.StudioData.fromBundle(this,extras) : null;


	}
	public boolean getBriefingEnabledFromExtras() {
		Intent intent = getIntent();
		// A missing key reads as false.
		boolean enabled = intent.getExtras().getBoolean("com.jalnovik.studio.activity.briefingEnabled");

		return enabled;
	}

    @Override
    public TextView findTextViewById(int id) {
        // Returns null if no view has the id, and the cast throws if the view is not a TextView;
        // the other find helpers behave the same for their types.
        TextView text = (TextView) findViewById(id);
        return text;
    }

    @Override
    public Button findButtonById(int id) {
        Button button = (Button) findViewById(id);
        return button;
    }

    @Override
    public EditText findEditTextById(int id) {
        EditText view = (EditText) findViewById(id);
        return view;
    }

    @Override
    public ImageView findImageViewById(int id) {
        ImageView image = (ImageView) findViewById(id);
        return image;
    }

    @Override
    public ImageButton findImageButtonById(int id) {
        ImageButton button = (ImageButton) findViewById(id);
        return button;
    }

    @Override
    public void setTextViewTextById(int id, String value) {
        TextView text = findTextViewById(id);
        text.setText(value);
    }

    @Override
    public void setTextViewTextById(int id, int value) {
        TextView text = findTextViewById(id);

        // 0 is treated as "clear the text", because 0 is never a valid string resource id;
        // setButtonTextById does the same.
        if (value == 0)
            text.setText("");
        else
            text.setText(value);
    }

    @Override
    public void setButtonTextById(int id, String value) {
        Button button = findButtonById(id);
        button.setText(value);
    }

    @Override
    public void setButtonTextById(int id, int value) {
        Button button = findButtonById(id);

        if (value == 0)
            button.setText("");
        else
            button.setText(value);
    }

    @Override
    public void setImageButtonImageById(int id, int resourceId) {
        ImageButton button = findImageButtonById(id);
        button.setImageResource(resourceId);
    }

    @Override
    public void setImageViewImageById(int id, int resourceId) {
        ImageView view = findImageViewById(id);
        view.setImageResource(resourceId);
    }

    @Override
    public void setImageViewImageById(int id, Drawable imgDrawable) {
        ImageView view = findImageViewById(id);
        view.setImageDrawable(imgDrawable);
    }

    @Override
    public void setImageViewImageById(int id, Bitmap imgBitmap) {
        ImageView view = findImageViewById(id);
        view.setImageBitmap(imgBitmap);
    }

    @Override
    public String getTextViewTextById(int id) {
        TextView text = findTextViewById(id);
        CharSequence elem = text.getText();
        return elem.toString();
    }

    @Override
    public GridView findGridViewById(int id) {
        GridView grid = (GridView) findViewById(id);
        return grid;
    }

    @Override
    public ListView findListViewById(int id) {
        ListView list = (ListView) findViewById(id);
        return list;
    }

	/**
	 * The billing helper gets the first chance at every result. Only results it does not consume
	 * go to super and then to the photo controller, which checks the request code itself. Without
	 * a helper, the result goes straight to that fallback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mIabHelper!=null) {
			if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by the billing helper, so handle it here
				super.onActivityResult(requestCode, resultCode, data);
                if (mPicGetter.shouldHandleOnActivityResult(requestCode)) {
                    mPicGetter.handleOnActivityResult(requestCode, resultCode, data);
                }
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
			if (mPicGetter.shouldHandleOnActivityResult(requestCode)) {
				mPicGetter.handleOnActivityResult(requestCode, resultCode, data);
			}
		}
	}

    /**
     * The remix project is stored first, so it is still available when the image comes back,
     * possibly after a permission prompt. On Android 6.0 (API 23) and above, storage write
     * permission is checked at runtime; older versions grant it at install and go straight to
     * getPic.
     */
    public void capturePhotoForStudio(StudioProjectDataItem remixProject)
    {
        setPendingRemixProject(remixProject);
        boolean canWriteToStorage = true;

        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck!= PackageManager.PERMISSION_GRANTED) {
                canWriteToStorage = false;
                // When we asked before and the system no longer wants a rationale shown, for
                // example after the user chose not to be asked again, a new request would not
                // appear, so the user is pointed to system settings instead.
                if (mStoragePermissionAsked && !shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    new AlertDialog.Builder(this).
                        setMessage("Need permissions to write to external storage in order to save and publish designs. Go to the system settings app to allow permissions.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }
                            ).create().show();
                } else {
                    // Otherwise the permission is requested, and the capture resumes in
                    // onRequestPermissionsResult if it is granted.
                    mStoragePermissionAsked = true;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            STORAGE_REQUEST_PERMISSION);
                }
            }
        }

        // Capture starts here only when permission was already held; in the other cases, getPic is
        // deferred or never happens.
        if (canWriteToStorage) {
            FlurryAgent.logEvent(BaseStudioActivity.FLURRY_EVENT_REUSE_BUTTON_TAPPED);
            mPicGetter.getPic();
        }
    }

    public StudioProjectDataItem getPendingRemixProject() {
        return mPendingRemixProject;
    }

    public void setPendingRemixProject(StudioProjectDataItem mPendingRemixProject) {
        this.mPendingRemixProject = mPendingRemixProject;
    }


	public IabData getIabDataAdapter() {
		return IabData.getInstance();
	}

	/**
	 * The check is synchronous; whatTag is echoed back so one override of onConnectionTestResult
	 * can tell its callers apart.
	 */
	public void checkInternetConnection(final int whatTag)
	{
		if (isNetworkAvailable())
		{
			onConnectionTestResult(true, whatTag);
		}
		else
		{
			onConnectionTestResult(false, whatTag);
		}
	}

	protected void onConnectionTestResult(boolean hasInternet, int whatTag)
	{
	}

	/**
	 * True as soon as any network reported by ConnectivityManager is in the CONNECTED state; false
	 * when the service or its list is unavailable.
	 */
	public boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null)
		{
			NetworkInfo infos[] = connectivityManager.getAllNetworkInfo();
			if (infos != null)
			{
				for (int i = 0; i < infos.length; i++)
				{
					if (infos[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Takes its own context, so the dialog can be anchored to a context other than this activity;
	 * the listener receives the OK press.
	 */
	public void showNoInternetDialog(Context context, final DialogInterface.OnClickListener listener)
	{
		StudioDialog dialog = StudioDialog.oneButtonDialog(context);
		dialog.setDialogTitle(R.string.notice);
		dialog.setDialogBody(R.string.no_internet_dialog);
		dialog.setDialogFirstButton(R.string.ok, listener);
		dialog.show();
	}

	/**
	 * The progress view is optional, so it is null-checked both before the call and in the
	 * callback. It is hidden on both outcomes. Only a successful delete logs the Flurry event and
	 * calls onDeleteFinish with the item that was passed in, not the server's result.
	 */
	public void onDelete(final StudioProjectDataItem projectDataItem) {
		final View progressDisplay = findViewById(R.id.progress_display);

        if (progressDisplay != null) {
		    progressDisplay.setVisibility(View.VISIBLE);
        }

		IRemoteStudioDataAdapter adapter = getRemoteStudioDataAdapter();
		adapter.deleteProject(projectDataItem, new Callbacks.IStudioCallbackResultEvent<StudioProjectDataItem>() {
			@Override
			public void resultReceived(StudioProjectDataItem result, Exception error) {
				if (progressDisplay != null) {
					progressDisplay.setVisibility(View.GONE);
				}

				if( error != null )
				{
					MWSLog.d( TAG, "Error Deleting Design: " + error );
					showToast("Error Deleting Design", R.drawable.ic_error);
				}
				else
				{
					MWSLog.d( TAG, "Design Deleted Successfully: " + result.toString() );
					showToast("Design Deleted Successfully", R.drawable.ic_check);
					FlurryAgent.logEvent(FLURRY_EVENT_PROJECT_DELETED);
					onDeleteFinish(projectDataItem);
				}
			}
		});

	}

    /**
     * Hook run after a successful delete, for example to remove the item from a list; the default
     * does nothing.
     */
    protected void onDeleteFinish(StudioProjectDataItem item){

    }

	@Override
	protected void onStart() {
		super.onStart();

		// Starts a Flurry session per onStart, paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("LOG EVENT NEW THING");

	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

    /**
     * Opens the pack's URL in whatever app handles ACTION_VIEW. The analytics event is logged
     * after startActivity, so it is skipped if startActivity throws because no app can handle the
     * URL.
     */
    protected void openPackUrl(String packTitle, String packUrl) {
        Intent openUrl = new Intent(Intent.ACTION_VIEW);
        openUrl.setData(Uri.parse(packUrl));
        startActivity(openUrl);

        Map<String, String> item = new HashMap<String, String>();
        item.put(FLURRY_PARAM_ITEM, packTitle);
        FlurryAgent.logEvent(BaseStudioActivity.FLURRY_EVENT_MARKET_ITEM_VISIT_URL, item);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		switch (requestCode) {
			// A grant resumes the capture begun in capturePhotoForStudio, with the stored remix
			// project still pending; a denial leaves the capture abandoned, with no message.
			case STORAGE_REQUEST_PERMISSION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					mPicGetter.getPic();

				}
				return;
			}
		}
	}

}
