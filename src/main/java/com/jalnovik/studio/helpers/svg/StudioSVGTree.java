/*
 * Builds and holds one shared catalogue of SVG element sets in three groups (basic, misc and
 * purchased), hands it out through an asynchronous singleton accessor, and finds single SVGs by
 * set name, file name and crop bit. The first getInstanceAsync call creates the instance and runs
 * createTree, which queues the purchased, basic and misc loaders on an ExecutionList. Only when
 * that list reports completion is isInitialized set; callers arriving earlier wait for the flag by
 * polling on a Handler. The basic and misc loaders fill their lists from bundled assets and
 * drawables. The purchased loader asks IabData for the user's products, loads each purchased pack
 * locally and queues a download through the remote adapter for any it cannot load. The group lists
 * are shared by reference through mAllPacks and the getters, so sets appended later, such as one
 * from downloadPack, are seen by every holder of the tree.
 */
package com.jalnovik.studio.helpers.svg;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.os.Handler;
import android.util.Log;

import com.applantation.android.svg.SVG;
import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.helpers.Callbacks.IStudioCallbackAsyncEvent;
import com.jalnovik.studio.helpers.Callbacks.IStudioCallbackResultEvent;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.async.AsyncExecutionItem;
import com.jalnovik.studio.helpers.async.ExecutionItem;
import com.jalnovik.studio.helpers.async.ExecutionList;
import com.jalnovik.studio.helpers.svg.downloads.DownloadedSVGSetHelper;
import com.jalnovik.studio.helpers.svg.downloads.DownloadedStudioSVGPackException;
import com.jalnovik.studio.helpers.svg.exception.SVGNotFoundException;
import com.jalnovik.studio.iab.data.IabData;
import com.jalnovik.studio.iab.data.IabProduct;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder of every element set. The instance kept in sInstance is the one handed out by
 * getInstanceAsync and searched by getSVGBySVGFileName. The public constructor still allows
 * separate trees; these start empty and are filled only if initialize is called on them.
 */
public class StudioSVGTree {
	/**
	 * Callback pair used by loadPurchasedPacks. onPurchaseDownloaded fires once per queued
	 * download. onPurchasedDownloadedsComplete fires once when nothing more is pending, and also
	 * when nothing was queued, when the product query failed, or when it returned no list.
	 */
	public interface IPurchaseDownloadListener {
		public void onPurchasedDownloadedsComplete(StudioSVGTree sender);

		/**
		 * product is the one whose download just reported back; set is the set loaded after that
		 * download, or null when the download or the load failed.
		 */
		public void onPurchaseDownloaded(StudioSVGTree sender, IabProduct product, StudioSVGSet set);
	}

	/**
	 * Log tag used with MWSLog and Log, and the tag passed to every DialogMessages error handler
	 * in this class.
	 */
	private static final String TAG = "SVGTree";

	/**
	 * The shared tree. It is assigned before its loading starts, so a second caller arriving
	 * during loading sees a non-null but uninitialized instance and polls instead of building a
	 * second tree.
	 */
	private static StudioSVGTree sInstance = null;
	/**
	 * Polling interval in milliseconds for Handler.postDelayed while waiting for another caller's
	 * load to finish.
	 */
	private static final int WAIT_TIME = 100;

	/**
	 * Delivers the shared tree to callback, creating and loading it on first use. If it is already
	 * loaded, the callback runs at once on the calling thread. If loading is under way, the
	 * callback runs from a Handler poll once isInitialized turns true. If there is no instance
	 * yet, one is created, initialize is started, and the callback gets the tree when the load
	 * queue completes. The method is synchronized on the class, which orders the check and the
	 * assignment of sInstance between concurrent callers. The callback itself may run later on
	 * whatever thread finishes the load.
	 */
	public static final synchronized void getInstanceAsync(final Context context, final IRemoteStudioDataAdapter remoteData,
		final IStudioCallbackResultEvent<StudioSVGTree> callback) {
		if (sInstance != null) {
			// Ready case: no waiting, and the error argument is always null.
			if (sInstance.isInitialized) {
				if (callback != null)
					callback.resultReceived(sInstance, null);
			}
			else {
				// poll until the tree being built by another caller is ready
				final Handler handler = new Handler();
				// new Handler() binds to the Looper of the thread that called getInstanceAsync, so
				// that thread needs a Looper. The polling runnable, and the callback it eventually
				// calls, run on that thread.
				final Runnable run = new Runnable() {
					public void run() {
						// The flag is re-checked on each tick. With WAIT_TIME 100, the first post
						// runs at 100 ms and later ones follow about every 100 ms. A load that
						// finishes at 350 ms is noticed on the fourth tick, at about 400 ms.
						if (sInstance.isInitialized) {
							if (callback != null)
								callback.resultReceived(sInstance, null);
						}
						else {
							// Reposts the same runnable, so polling goes on for as long as
							// isInitialized stays false; there is no retry limit or timeout in
							// this loop.
							handler.postDelayed(this, WAIT_TIME);
						}
					}
				};

				// First post, so even the first check waits one interval instead of running
				// inline.
				handler.postDelayed(run, WAIT_TIME);
			}
		}
		else {
			// Assigned before initialize so that a call arriving while loading is in progress
			// takes the polling branch above.
			sInstance = new StudioSVGTree();
			// createTree calls this handler only once the whole queue is complete, and always with
			// a null exception. This first caller therefore gets the tree with a null error;
			// per-pack failures surface only through DialogMessages dialogs.
			sInstance.initialize(context, remoteData, new IStudioCallbackAsyncEvent() {

				@Override
				public void eventOccurred(Exception e) {
					// A null callback is allowed: the tree is still built and cached in sInstance
					// for later callers.
					if (callback != null) {
						callback.resultReceived(sInstance, e);
					}
				}
			});
		}
	}

	/**
	 * Set to true only by createTree's queue listener on the call that marks the list complete.
	 * getInstanceAsync and its polling runnable read it. Nothing in this class sets it back to
	 * false.
	 */
	private boolean isInitialized = false;
	/**
	 * Fixed three-slot view over the group lists, in the order basic, misc, purchased.
	 * getSVGBySVGFileName searches in this order, so if more than one group holds a matching set
	 * and SVG, the earliest group's entry wins.
	 */
	private List<List<StudioSVGSet>> mAllPacks;
	/**
	 * Filled by loadBasicPacks with the Shapes, Lines, Frames, Textures and Crops sets, in that
	 * order.
	 */
	private List<StudioSVGSet> mBasicPacks;
	/**
	 * Filled by loadMiscPacks with nine bundled sets, Doodles first and Voice/Thought Bubbles
	 * last.
	 */
	private List<StudioSVGSet> mMiscPacks;
	/**
	 * Filled by loadPurchasedPack, both during the initial load and after each later downloadPack,
	 * so this list can grow after the tree is marked ready.
	 */
	private List<StudioSVGSet> mPurchasedPacks;

	public StudioSVGTree() {
		// The three lists start empty and the loaders only ever append; nothing in this class
		// removes a set.
		mBasicPacks = new ArrayList<StudioSVGSet>();
		mMiscPacks = new ArrayList<StudioSVGSet>();
		mPurchasedPacks = new ArrayList<StudioSVGSet>();

		// Capacity 3 matches the three group lists added below. The list objects themselves are
		// stored, not copies, so later appends to any group show through getAllPacks.
		mAllPacks = new ArrayList<List<StudioSVGSet>>(3);

		mAllPacks.add(mBasicPacks);
		mAllPacks.add(mMiscPacks);
		mAllPacks.add(mPurchasedPacks);
	}

	/**
	 * Finds one SVG by set name, SVG file name and crop bit, once the shared tree is ready. The
	 * crop test compares bit 2 of the entry's flags with cropped. Flags 2 gives (2 & 2) == 2,
	 * true, matching cropped true; flags 0 and 1 give 0, false, matching cropped false. The first
	 * match is returned. If none matches, the callback gets null with an SVGNotFoundException; an
	 * error from getInstanceAsync is passed through. callback is called without a null check, so
	 * it must be supplied.
	 */
	public static void getSVGBySVGFileName(final Context context, final String packName, final String fileName, final boolean cropped,
		IRemoteStudioDataAdapter remoteData, final IStudioCallbackResultEvent<StudioSVG> callback) {
		// The search runs inside getInstanceAsync's callback, so it waits until the shared tree
		// reports itself ready.
		getInstanceAsync(context, remoteData, new IStudioCallbackResultEvent<StudioSVGTree>() {

			@Override
			public void resultReceived(StudioSVGTree result, Exception e) {
				if (e == null) {
					// Walks the groups in mAllPacks order: basic, then misc, then purchased.
					for (List<StudioSVGSet> arrayOfSets : result.getAllPacks()) {
						for (StudioSVGSet set : arrayOfSets) {

							// equals is called on the set's name, so a set whose getName returns
							// null would throw here rather than be skipped.
							String setName = set.getName();
							// Set names are compared exactly and case-sensitively. A request for
							// "Crops" never looks inside "Shapes", even though both sets hold
							// entries built from the same asset files.
							if (setName.equals(packName)) {
								// Every entry of a matching set is tried; if two entries in one
								// set share a file name and crop bit, the first one iterated is
								// returned.
								for (StudioSVG svg : set) {
									String curSVGFileName = svg.getSVGFileName();

									// Both conditions must hold. In the Crops set, Circle is added
									// with flags 2, so a request with cropped true matches it. A
									// request with cropped false skips it and, unless a later
									// entry matches, ends with SVGNotFoundException.
									if (curSVGFileName.equals(fileName)
										&& ((svg.getFlags() & 2) == 2) == cropped) {
										// Returning right after this call keeps the callback to a
										// single call; without the return, the not-found callback
										// below would also run.
										callback.resultReceived(svg, null);
										return;
									}
								}
							}
						}
					}

					// if we get here, then the correct SVG Set wasn't found OR the SVG
					// wasn't found!
					callback.resultReceived(null, new SVGNotFoundException("No SVG found"));
				}
				else {
					// Errors from obtaining the tree are passed through unchanged, with a null
					// SVG.
					callback.resultReceived(null, e);
				}
			}
		});
	}

	/**
	 * Public entry that starts loading this tree; callback fires once the queue built by
	 * createTree reports complete. The loaders only append, so calling this a second time on the
	 * same tree adds a second copy of every bundled set.
	 */
	public void initialize(final Context context, final IRemoteStudioDataAdapter remoteData, final IStudioCallbackAsyncEvent callback) {
		createTree(context, remoteData, callback);
	}

	/**
	 * Returns the live list of group lists, not a copy, so changes made through it alter the tree
	 * itself.
	 */
	public List<List<StudioSVGSet>> getAllPacks() {
		return mAllPacks;
	}

	/**
	 * Live purchased list; downloadPack appends to it after initialization as well.
	 */
	public List<StudioSVGSet> getPurchasedPacks() {
		return mPurchasedPacks;
	}

	/**
	 * Live basic list; it stays empty until loadBasicPacks has run, and holds fewer than five sets
	 * if that loader stopped on an exception.
	 */
	public List<StudioSVGSet> getBasicPacks() {
		return mBasicPacks;
	}

	/**
	 * Live misc list; it stays empty until loadMiscPacks has run, and holds fewer than nine sets
	 * if that loader stopped on an exception.
	 */
	public List<StudioSVGSet> getMiscPacks() {
		return mMiscPacks;
	}

	/**
	 * Queues the three loaders on an ExecutionList under the tags Purchased, Basic and Misc,
	 * installs a listener, and starts the list. The listener logs each item, raises a dialog for
	 * any item error, and on the completing call flips isInitialized and fires callback with a
	 * null error. Item errors therefore reach the user but never the caller. The method is
	 * synchronized on this tree for the duration of the call.
	 */
	private synchronized void createTree(final Context context, final IRemoteStudioDataAdapter remoteData,
		final IStudioCallbackAsyncEvent callback) {

		// Items and listener must all be registered before execute at the end of this method.
		ExecutionList<ExecutionItem> queue = new ExecutionList<ExecutionItem>();
		// Inside the anonymous items below, this refers to the item, so the tree is captured under
		// a separate name.
		final StudioSVGTree tree = this;
		// The Purchased item reports success once onPurchasedDownloadedsComplete fires, whatever
		// happened to single downloads. A failed product query or download never becomes an item
		// error here.
		queue.add("Purchased", new AsyncExecutionItem() {

			@Override
			public void runOnNewThread(final IStudioCallbackAsyncEvent callback) {
				tree.loadPurchasedPacks(context, remoteData, new IPurchaseDownloadListener() {
					@Override
					public void onPurchasedDownloadedsComplete(StudioSVGTree sender) {
						// Always null, so the listener never shows a dialog for the Purchased
						// item.
						callback.eventOccurred(null);
					}

					@Override
					public void onPurchaseDownloaded(StudioSVGTree sender, IabProduct product, StudioSVGSet set) {
					}
				});

			}

		});

		queue.add("Basic", new AsyncExecutionItem() {
			public void runOnNewThread(IStudioCallbackAsyncEvent callback) {
				// Passes the list's callback straight through. loadBasicPacks calls it once, at
				// its end, with the exception that stopped it or null.
				tree.loadBasicPacks(context, callback);

			}
		});

		queue.add("Misc", new AsyncExecutionItem() {

			@Override
			public void runOnNewThread(final IStudioCallbackAsyncEvent callback) {
				// Same pattern as Basic: loadMiscPacks loads its assets within this call and
				// reports through the list's callback at the end.
				tree.loadMiscPacks(context, callback);
			}
		});

		queue.setExecutionListListener(new ExecutionList.IExecutionListListener<ExecutionItem>() {
			@Override
			public void onComplete(ExecutionList<?> sender, ExecutionItem item, Exception e, boolean complete) {
				MWSLog.d(TAG, "Pack complete: " + item.getTag());
				if (e != null)
					DialogMessages.handleAsyncError(context, TAG, R.string.system_load_tree_packs, e, true);

				if (complete) {
					MWSLog.d(TAG, "Packs complete.");
					// Set before the callback, so the callback, or any getInstanceAsync poll that
					// runs after it, sees the tree as ready.
					tree.isInitialized = true;

					if (callback != null) {
						// A null exception is passed whatever the items reported.
						callback.eventOccurred(null);
					}
				}
			}
		});

		// Starts the items; the listener must be installed first, which is why
		// setExecutionListListener comes before this call.
		queue.execute();
	}

	/**
	 * Downloads one purchased pack through the remote adapter, then loads it from local storage
	 * into mPurchasedPacks. The callback gets (set, null) on success, (null, error) when the
	 * download or the load fails, and (null, null) when the load returns no set without throwing.
	 * Both failure paths also show a dialog through handleSyncError. callback may be null.
	 */
	public void downloadPack(final Context context, final IabProduct product, final IRemoteStudioDataAdapter remoteData,
		final IStudioCallbackResultEvent<StudioSVGSet> callback) {
		// The adapter calls back with the download error, or null on success; all further work
		// happens in that callback.
		remoteData.downloadPack(context, product, new IStudioCallbackAsyncEvent() {
			@Override
			public void eventOccurred(Exception e) {
				final StudioSVGTree studioSVGTree = StudioSVGTree.this;
				// The product's folder name serves as the pack name for logging and is passed to
				// loadPurchasedPack.
				String packName = product.getFolderName();
				StudioSVGSet set = null;
				// Download failure: nothing is loaded and mPurchasedPacks is unchanged.
				if (e != null) {
					MWSLog.d(TAG, "error downloading purchase:" + packName);
					DialogMessages.handleSyncError(context, TAG, R.string.system_load_downloaded_pack, e, true);

					if (callback != null)
						callback.resultReceived(null, e);
				}
				else {
					MWSLog.d(TAG, "downloaded purchase:" + packName);

					// A load failure replaces the null download error with e1, so the callback
					// below reports it together with a null set.
					try {
						// On success this also appends the set to mPurchasedPacks, so the new pack
						// is in the tree before the callback fires.
						set = studioSVGTree.loadPurchasedPack(context, packName);
					} catch (DownloadedStudioSVGPackException e1) {
						DialogMessages.handleSyncError(context, TAG, R.string.system_load_downloaded_pack, e1, true);
						e = e1;
					}

					if (callback != null)
						callback.resultReceived(set, e);
				}
			}
		});
	}

	/**
	 * Builds a set from a downloaded pack through DownloadedSVGSetHelper and, when one comes back,
	 * appends it to mPurchasedPacks. It does not look for an existing entry with the same name, so
	 * each successful call adds one more set. A null result is returned as is and adds nothing.
	 * Exceptions from the helper propagate to the caller.
	 */
	private StudioSVGSet loadPurchasedPack(final Context context, String packName) throws DownloadedStudioSVGPackException {

		// create pack
		StudioSVGSet set = DownloadedSVGSetHelper.loadDownloadedStudioSVGSet(
			context, packName);

		if (set != null) {
			MWSLog.d(TAG, "Pack Loaded:" + packName);
			// This append makes the pack visible through getPurchasedPacks, getAllPacks and
			// getSVGBySVGFileName.
			this.mPurchasedPacks.add(set);
		}

		return set;
	}

	/**
	 * Gets the user's purchased products, loads each purchased pack that loads locally and
	 * downloads the rest. Only products with non-null purchase info are considered. Example: with
	 * three purchased products, two of which load locally, one download item is queued; the
	 * listener then gets one onPurchaseDownloaded followed by onPurchasedDownloadedsComplete. If
	 * every pack loads, or none is purchased, completion fires at once with no per-pack call.
	 */
	public void loadPurchasedPacks(final Context context, final IRemoteStudioDataAdapter remoteData, final IPurchaseDownloadListener callback) {
		// Product data comes from the IabData singleton, queried through the same remote adapter
		// that is later used for downloads.
		IabData iabData = IabData.getInstance();
		final StudioSVGTree tree = this;

		iabData.getUserPurchasedProducts(remoteData, new IStudioCallbackResultEvent<List<IabProduct>>() {

			@Override
			public void resultReceived(List<IabProduct> products, Exception e) {

				// A failed query is only logged. Completion is still reported so createTree's
				// Purchased item can finish; nothing is loaded.
				if (e != null) {
					Log.e(TAG, "Error getting getUserPurchasedProducts", e);
					if (callback != null) {
						callback.onPurchasedDownloadedsComplete(tree);
					}
				}
				else if (products != null) {
					// Collects one download item per purchased pack that could not be loaded
					// locally.
					ExecutionList<PackDownloadExecutionItem> list = new ExecutionList<PackDownloadExecutionItem>();

					for (IabProduct product : products) {
						// Products without purchase info are skipped: they are neither loaded nor
						// downloaded.
						if (product.getPurchaseInfo() != null) {
							StudioSVGSet set = null;
							// A local load that throws is logged and then treated like one that
							// returned null, so that pack is queued for download.
							try {
								set = tree.loadPurchasedPack(context, product.getFolderName());
							} catch (DownloadedStudioSVGPackException e1) {
								Log.e(TAG, "Error loading pack from " + product.getFolderName(), e1);
								// download queued below
							}

							// A null set, from the helper's result or from the caught exception,
							// is the only trigger for a download.
							if (set == null) {
								PackDownloadExecutionItem item = new PackDownloadExecutionItem(context, product, remoteData);
								list.add(item);
							}
						}
					}

					// Logs how many downloads were queued.
					MWSLog.d(TAG, "pending downloads:" + list.size());
					// Nothing to download: completion is reported at once and the execution list
					// is never started, since the listener is attached only in the other branch.
					if (list.size() == 0) {
						if (callback != null) {
							callback.onPurchasedDownloadedsComplete(tree);
						}
					}
					else {
						list.setExecutionListListener(new ExecutionList.IExecutionListListener<StudioSVGTree.PackDownloadExecutionItem>() {

							@Override
							public void onComplete(ExecutionList<?> sender, PackDownloadExecutionItem item, Exception error, boolean complete) {
								IabProduct product = item.getProduct();
								// Stored by the item's run before it signalled the list, so it
								// already holds the result of this item's download.
								StudioSVGSet set = item.getSet();

								if (callback != null) {
									callback.onPurchaseDownloaded(tree, product, set);
								}

								// getPackInfo().getTitle() is read for every finished item, so
								// products that reach this list need pack info.
								MWSLog.d(TAG, "queued download complete:" + product.getPackInfo().getTitle());

								if (complete && callback != null) {
									callback.onPurchasedDownloadedsComplete(tree);
								}
							}
						});

						// Starts the queued downloads; the listener above is already installed.
						list.execute();
					}
				}
				else {
					// A null list without an error is logged with a fresh Throwable so the log
					// carries a stack trace, then handled as nothing to load.
					Log.e(TAG, "No results found from getUserPurchasedProducts", new Throwable());
					if (callback != null) {
						callback.onPurchasedDownloadedsComplete(tree);
					}
				}
			}
		});
	}

	/**
	 * Execution list item for one purchased pack that failed to load locally. As an inner class,
	 * each instance holds the enclosing tree, and its downloadPack appends the loaded set to that
	 * tree's purchased list. The set field stays null until run's download callback stores the
	 * result, and stays null on failure.
	 */
	private class PackDownloadExecutionItem extends ExecutionItem {
		private IabProduct product;
		private StudioSVGSet set;
		private IRemoteStudioDataAdapter remoteData;
		private Context context;

		/**
		 * Stores the references only; no download starts until the execution list calls run.
		 */
		PackDownloadExecutionItem(final Context context, final IabProduct product, final IRemoteStudioDataAdapter remoteData) {
			this.context = context;
			this.product = product;
			this.remoteData = remoteData;
		}

		public String getTitle() {
			// Chains through the product's pack info, so a product without pack info throws here,
			// at the start of run, where the title is logged.
			return this.getProduct().getPackInfo().getTitle();
		}

		public IabProduct getProduct() {
			return this.product;
		}

		/**
		 * Written only from run's download callback, before that callback signals the list.
		 */
		public void setSet(StudioSVGSet set) {
			this.set = set;
		}

		public StudioSVGSet getSet() {
			return this.set;
		}

		@Override
		public void run(final IStudioCallbackAsyncEvent callback) {
			MWSLog.d(TAG, "PackDownloadExecutionItem:" + this.getTitle());
			StudioSVGTree.this.downloadPack(context, this.product, remoteData, new IStudioCallbackResultEvent<StudioSVGSet>() {

				@Override
				public void resultReceived(StudioSVGSet set, Exception error) {
					// May store null, which the listener treats as a failed pack.
					PackDownloadExecutionItem.this.setSet(set);
					callback.eventOccurred(error);
				}
			});
		}
	}

	/**
	 * Builds the nine bundled misc sets in a fixed order and appends each finished set to
	 * mMiscPacks. Each set has a thumbnail PNG and InternalSVG entries built from asset path,
	 * display name, drawable id and flags. Any exception, such as AssetManager.open throwing an
	 * IOException for a missing thumbnail, stops the loading at that point. Sets already appended
	 * stay, the set being built is dropped, and the remaining sets are skipped. callback then runs
	 * with that exception, or with null.
	 */
	private void loadMiscPacks(Context context, IStudioCallbackAsyncEvent callback) {
		// Holds the failure that stopped loading; null means all nine sets were appended.
		Exception e = null;
		try {
			// Resources are handed to every InternalSVG together with a drawable id, while
			// thumbnails come from the asset manager below.
			Resources resources = context.getResources();
			AssetManager assets = context.getAssets();

			// ***** DOODLES
			StudioSVGSet set = new StudioSVGSet("Doodles", 240);
			// The set's thumbnail is read from assets, while each entry's own preview is an
			// R.drawable id passed to InternalSVG.
			InputStream fileStream = assets.open("studio/elements/Doodles/0_Doodles.png");

			// BitmapFactory.decodeStream returns null, rather than throwing, for data it cannot
			// decode. A bad thumbnail leaves the set with a null image instead of stopping the
			// load.
			Bitmap image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			// Flags 0 leaves bit 2 clear, so every Doodles entry matches only getSVGBySVGFileName
			// calls with cropped false.
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_apple.svg", "Apple", R.drawable.ot_doodles_apple_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_balloon.svg", "Balloon", R.drawable.ot_doodles_balloon_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_bee.svg", "Bee", R.drawable.ot_doodles_bee_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_bird.svg", "Bird", R.drawable.ot_doodles_bird_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_bolts.svg", "Bolts", R.drawable.ot_doodles_bolts_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_bow1.svg", "Bow 1", R.drawable.ot_doodles_bow1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_bow2.svg", "Bow 2", R.drawable.ot_doodles_bow2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_bulb.svg", "Bulb", R.drawable.ot_doodles_bulb_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_bunny.svg", "Bunny", R.drawable.ot_doodles_bunny_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_camera1.svg", "Camera 1", R.drawable.ot_doodles_camera1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_camera2.svg", "Camera 2", R.drawable.ot_doodles_camera2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_candy.svg", "Candy", R.drawable.ot_doodles_candy_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_car.svg", "Car", R.drawable.ot_doodles_car_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_coffee.svg", "Coffee", R.drawable.ot_doodles_coffee_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_cup.svg", "Cup", R.drawable.ot_doodles_cup_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_cupcake.svg", "Cupcake", R.drawable.ot_doodles_cupcake_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_diamond.svg", "Diamond", R.drawable.ot_doodles_doll_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_doll.svg", "Doll", R.drawable.ot_doodles_doll_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_flowers.svg", "Flowers", R.drawable.ot_doodles_flowers_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_glasses.svg", "Glasses", R.drawable.ot_doodles_glasses_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_heart.svg", "Heart", R.drawable.ot_doodles_heart_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_home.svg", "Home", R.drawable.ot_doodles_home_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_kitty.svg", "Kitty", R.drawable.ot_doodles_kitty_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_lips.svg", "Lips", R.drawable.ot_doodles_lips_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_night.svg", "Night", R.drawable.ot_doodles_night_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_pizza.svg", "Pizza", R.drawable.ot_doodles_pizza_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_ship.svg", "Ship", R.drawable.ot_doodles_ship_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_skull1.svg", "Skull 1", R.drawable.ot_doodles_skull1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_skull2.svg", "Skull 2", R.drawable.ot_doodles_skull2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_stache.svg", "Stache", R.drawable.ot_doodles_stache_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_stormy.svg", "Stormy", R.drawable.ot_doodles_stormy_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_tulips.svg", "Tulips", R.drawable.ot_doodles_tulips_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_umbrella.svg", "Umbrella", R.drawable.ot_doodles_umbrella_big, 0));

			// The doo_g_ entries are added after the pictures in the same set, so they follow them
			// whenever the set is iterated.
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_dance.svg", "Dance", R.drawable.ot_doodles_dance_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_kiss.svg", "Kiss", R.drawable.ot_doodles_kiss_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_love.svg", "Love", R.drawable.ot_doodles_love_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_loveit.svg", "Love It", R.drawable.ot_doodles_loveit_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_magic.svg", "Magic", R.drawable.ot_doodles_magic_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_meow.svg", "Meow", R.drawable.ot_doodles_meow_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_party.svg", "Party", R.drawable.ot_doodles_party_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_rad.svg", "Rad", R.drawable.ot_doodles_rad_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Doodles/doo_g_sweet.svg", "Sweet", R.drawable.ot_doodles_sweet_big, 0));

			// Appended only after all its entries are added, so an exception partway through the
			// set leaves it out of the tree completely.
			this.mMiscPacks.add(set);


			// ***** DRESSUP
			set = new StudioSVGSet("Dress Up", 240);
			// fileStream and image are reused for each set, but each set gets its own freshly
			// decoded thumbnail.
			fileStream = assets.open("studio/elements/DressUp/0_DressUp.png");

			image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			// Dress Up entries are added in groups: mustaches, lips, beards, eyebrows and eyewear,
			// accessories, wigs. All use flags 0.
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_mustache.svg", "Mustache 1", R.drawable.ot_dressup_mustache1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_mustache2.svg", "Mustache 2", R.drawable.ot_dressup_mustache2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_mustache3.svg", "Mustache 3", R.drawable.ot_dressup_mustache3_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_mustache4.svg", "Mustache 4", R.drawable.ot_dressup_mustache4_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_lips.svg", "Lips", R.drawable.ot_dressup_lips_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_beard1.svg", "Beard 1", R.drawable.ot_dressup_beard1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_beard2.svg", "Beard 2", R.drawable.ot_dressup_beard2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_beard3.svg", "Beard 3", R.drawable.ot_dressup_beard3_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_beard4.svg", "Beard 4", R.drawable.ot_dressup_beard4_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_beard5.svg", "Beard 5", R.drawable.ot_dressup_beard5_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_beard6.svg", "Beard 6", R.drawable.ot_dressup_beard6_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_eyebrows1.svg", "Eyebrows 1", R.drawable.ot_dressup_eyebrows1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_eyebrows2.svg", "Eyebrows 2", R.drawable.ot_dressup_eyebrows2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_eyelashes.svg", "Eyelashes", R.drawable.ot_dressup_eyelashes_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_eyepatch.svg", "Eyepatch", R.drawable.ot_dressup_eyepatch_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_glasses1.svg", "Glasses 1", R.drawable.ot_dressup_glasses1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_glasses2.svg", "Glasses 2", R.drawable.ot_dressup_glasses2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_glasses3.svg", "Glasses 3", R.drawable.ot_dressup_glasses3_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_glasses4.svg", "Glasses 4", R.drawable.ot_dressup_glasses4_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_glasses5.svg", "Glasses 5", R.drawable.ot_dressup_glasses5_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_glasses6.svg", "Glasses 6", R.drawable.ot_dressup_glasses6_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_glasses7.svg", "Glasses 7", R.drawable.ot_dressup_glasses7_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_glasses8.svg", "Glasses 8", R.drawable.ot_dressup_glasses8_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_bowtie.svg", "Bow Tie", R.drawable.ot_dressup_bowtie_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_propellerhat.svg", "Propeller Hat", R.drawable.ot_dressup_propellerhat_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_wig1.svg", "Wig 1", R.drawable.ot_dressup_wig1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_wig2.svg", "Wig 2", R.drawable.ot_dressup_wig2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_wig3.svg", "Wig 3", R.drawable.ot_dressup_wig3_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_wig4.svg", "Wig 4", R.drawable.ot_dressup_wig4_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_wig5.svg", "Wig 5", R.drawable.ot_dressup_wig5_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_wig6.svg", "Wig 6", R.drawable.ot_dressup_wig6_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_wig7.svg", "Wig 7", R.drawable.ot_dressup_wig7_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/DressUp/du_wig8.svg", "Wig 8", R.drawable.ot_dressup_wig8_big, 0));

			// Second misc set; its place in mMiscPacks follows Doodles.
			this.mMiscPacks.add(set);

			// *** FANCYCROPS
			set = new StudioSVGSet("Fancy Crops", 320);
			// Fancy Crops has its own thumbnail file name, with an _icon suffix, under its folder.
			fileStream = assets.open("studio/elements/FancyCrops/0_FancyCrops_icon.png");

			image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			// Every Fancy Crops entry uses flags 2, the bit getSVGBySVGFileName compares with
			// cropped. A lookup in this set therefore needs cropped true: (2 & 2) == 2. It is the
			// only misc set with that bit set.
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_bali1.svg", "Bali 1", R.drawable.ot_fancycrops_bali1_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_bali2.svg", "Bali 2", R.drawable.ot_fancycrops_bali2_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_bloom.svg", "Bloom", R.drawable.ot_fancycrops_bloom_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_bookmark.svg", "Bookmark", R.drawable.ot_fancycrops_bookmark_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_bubbles.svg", "Bubbles", R.drawable.ot_fancycrops_bubbles_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_chevrons.svg", "Chevrons", R.drawable.ot_fancycrops_chevrons_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_circles2.svg", "Two Circles", R.drawable.ot_fancycrops_twocircles_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_circles4.svg", "Four Circles", R.drawable.ot_fancycrops_fourcircles_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_daisy.svg", "Daisy", R.drawable.ot_fancycrops_daisy_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_daisygerber.svg", "Gerber Daisy", R.drawable.ot_fancycrops_gerberdaisy_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_emblem.svg", "Emblem", R.drawable.ot_fancycrops_emblem_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_jagged1.svg", "Jagged 1", R.drawable.ot_fancycrops_jagged1_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_jagged2.svg", "Jagged 2", R.drawable.ot_fancycrops_jagged2_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_jagged3.svg", "Jagged 3", R.drawable.ot_fancycrops_jagged3_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_jagged4.svg", "Jagged 4", R.drawable.ot_fancycrops_jagged4_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_kite.svg", "Kite", R.drawable.ot_fancycrops_kite_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_lacecircle.svg", "Lace Circles",
				R.drawable.ot_fancycrops_lacecircles_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_lacetriangle.svg", "Lace Triangles",
				R.drawable.ot_fancycrops_lacetriangles_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_leaves4.svg", "Four Leaves", R.drawable.ot_fancycrops_fourleaves_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_leaves8.svg", "Eight Leaves",
				R.drawable.ot_fancycrops_eightleaves_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_linedcircle.svg", "Lined Circle",
				R.drawable.ot_fancycrops_linedcircle_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_pucker.svg", "Pucker", R.drawable.ot_fancycrops_pucker_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_shield.svg", "Shield", R.drawable.ot_fancycrops_shield1_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_shield2.svg", "Shield 1", R.drawable.ot_fancycrops_shield2_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/FancyCrops/fc_twotriangles.svg", "Two Triangles",
				R.drawable.ot_fancycrops_twotriangles_big, 2));

			// Appended third; Fancy Crops is searched after Doodles and Dress Up within the misc
			// group.
			this.mMiscPacks.add(set);


			// *** HAND DRAWN
			set = new StudioSVGSet("Hand Drawn", 240);
			// Hand Drawn follows the same thumbnail-then-entries pattern, with flags 0 throughout.
			fileStream = assets.open("studio/elements/HandDrawn/0_HandDrawn.png");

			image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_arrow.svg", "Arrow", R.drawable.ot_handdrawn_arrow_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_banner.svg", "Banner", R.drawable.ot_handdrawn_banner_big, 0));
			// Plain and filled variants are separate files and separate entries, so each is looked
			// up by its own file name.
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_banner_filled.svg", "Banner Filled",
				R.drawable.ot_handdrawn_bannerfilled_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_banner_arched.svg", "Banner Arched",
				R.drawable.ot_handdrawn_bannerarched_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_banner_arched_filled.svg", "Banner Arched Filled",
				R.drawable.ot_handdrawn_bannerarchedfilled_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_banner_wrapped.svg", "Banner Wrapped",
				R.drawable.ot_handdrawn_bannerwrapped_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_braces.svg", "Braces", R.drawable.ot_handdrawn_braces_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_curvy_brace.svg", "Curvy Brace",
				R.drawable.ot_handdrawn_curvybrace_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_curvy_brace_filled.svg", "Curvy Brace Filled",
				R.drawable.ot_handdrawn_curvybracefilled_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_curvy_line.svg", "Curvy Line",
				R.drawable.ot_handdrawn_curvyline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_curvy_line_filled.svg", "Curvy Line Filled",
				R.drawable.ot_handdrawn_curvylinefilled_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_loops.svg", "Loops", R.drawable.ot_handdrawn_loops_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_loops_filled.svg", "Loops Filled",
				R.drawable.ot_handdrawn_loopsfilled_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_waves.svg", "Waves", R.drawable.ot_handdrawn_waves_big, 0));



			// Entries are grouped by subject, and the set keeps this order when iterated.
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_heart.svg", "Heart", R.drawable.ot_handdrawn_heart_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_heart_filled.svg", "Heart Filled",
				R.drawable.ot_handdrawn_heartfilled_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_circle_w_heart.svg", "Heart in Circle",
				R.drawable.ot_handdrawn_heartincircle_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_flags.svg", "Flags", R.drawable.ot_handdrawn_flags_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_frame_square.svg", "Square Frame",
				R.drawable.ot_handdrawn_squareframe_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_frame_rectangle.svg", "Rectangle Frame",
				R.drawable.ot_handdrawn_rectangleframe_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_frame_circle.svg", "Circle Frame",
				R.drawable.ot_handdrawn_circleframe_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_frame_oval.svg", "Oval Frame", R.drawable.ot_handdrawn_ovalframe_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_3d_box.svg", "3D Box Frame", R.drawable.ot_handdrawn_3dboxframe_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_3d_rectangle.svg", "3D Rectangle Frame",
				R.drawable.ot_handdrawn_3drectangleframe_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_3d_triangle.svg", "3D Triangle Frame",
				R.drawable.ot_handdrawn_3dtriangleframe_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_asterisk.svg", "Asterisk", R.drawable.ot_handdrawn_asterisk_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_asterisk_filled.svg", "Asterick Filled",
				R.drawable.ot_handdrawn_asteriskfilled_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_at.svg", "At", R.drawable.ot_handdrawn_at_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_at_filled.svg", "At Filled", R.drawable.ot_handdrawn_atfilled_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_hash.svg", "Number", R.drawable.ot_handdrawn_number_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_hash_filled.svg", "Number Filled",
				R.drawable.ot_handdrawn_numberfilled_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_money.svg", "Money", R.drawable.ot_handdrawn_money_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_money_filled.svg", "Money Filled",
				R.drawable.ot_handdrawn_moneyfilled_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_flower.svg", "Flower", R.drawable.ot_handdrawn_flower_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_flowers.svg", "Flowers", R.drawable.ot_handdrawn_flowers_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_olive_branch.svg", "Olive Branch",
				R.drawable.ot_handdrawn_olivebranch_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_olive_branches.svg", "Olive Branches",
				R.drawable.ot_handdrawn_olivebranches_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_olive_branch_circle.svg", "Olive Branch in Circle",
				R.drawable.ot_handdrawn_olivebranchincircle_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_olive_branch_w_circles.svg", "Olive Branch Emblem",
				R.drawable.ot_handdrawn_olivebranchemblem_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_notebook_paper.svg", "Notebook Paper",
				R.drawable.ot_handdrawn_notebookpaper_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_jumble.svg", "Jumble", R.drawable.ot_handdrawn_jumble_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_dizzy.svg", "Dizzy", R.drawable.ot_handdrawn_dizzy_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_burst.svg", "Burst", R.drawable.ot_handdrawn_burst_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HandDrawn/hand_sun.svg", "Hot Sun", R.drawable.ot_handdrawn_hotsun_big, 0));

			// Fourth misc set appended.
			this.mMiscPacks.add(set);


			// *** HEROES AND VILLAINS

			set = new StudioSVGSet("Heroes & Villains", 240);
			// Heroes & Villains: masks, belts, emblems, then the word graphics, all flags 0.
			fileStream = assets.open("studio/elements/HeroesVillains/0_HeroesVillains.png");

			image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask1.svg", "Mask 1", R.drawable.ot_heroesvillains_mask1_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask2.svg", "Mask 2", R.drawable.ot_heroesvillains_mask2_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask3.svg", "Mask 3", R.drawable.ot_heroesvillains_mask3_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask4.svg", "Mask 4", R.drawable.ot_heroesvillains_mask4_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask5.svg", "Mask 5", R.drawable.ot_heroesvillains_mask5_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask6.svg", "Mask 6", R.drawable.ot_heroesvillains_mask6_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask7.svg", "Mask 7", R.drawable.ot_heroesvillains_mask7_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask8.svg", "Mask 8", R.drawable.ot_heroesvillains_mask8_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_mask9.svg", "Mask 9", R.drawable.ot_heroesvillains_mask9_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_belt1.svg", "Belt 1", R.drawable.ot_heroesvillains_belt1_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_belt2.svg", "Belt 2", R.drawable.ot_heroesvillains_belt2_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_belt3.svg", "Belt 3", R.drawable.ot_heroesvillains_belt3_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_emblem1.svg", "Emblem 1", R.drawable.ot_heroesvillains_emblem1_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_emblem2.svg", "Emblem 2", R.drawable.ot_heroesvillains_emblem2_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_emblem3.svg", "Emblem 3", R.drawable.ot_heroesvillains_emblem3_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_emblem4.svg", "Emblem 4", R.drawable.ot_heroesvillains_emblem4_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_emblem5.svg", "Emblem 5", R.drawable.ot_heroesvillains_emblem5_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_emblem6.svg", "Emblem 6", R.drawable.ot_heroesvillains_emblem6_big,
				0));

			// The hv_g_ word graphics come last, after the bomb.
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_bomb.svg", "Bomb", R.drawable.ot_heroesvillains_bomb_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_g_amazing.svg", "Amazing", R.drawable.ot_heroesvillains_amazing_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_g_bam.svg", "BAM", R.drawable.ot_heroesvillains_bam_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_g_boom.svg", "BOOM", R.drawable.ot_heroesvillains_boom_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_g_incredible.svg", "Incredible",
				R.drawable.ot_heroesvillains_incredible_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_g_pow.svg", "POW", R.drawable.ot_heroesvillains_pow_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/HeroesVillains/hv_g_zap.svg", "ZAP", R.drawable.ot_heroesvillains_zap_big, 0));

			// Fifth misc set appended.
			this.mMiscPacks.add(set);


			// *** MANTRAS

			set = new StudioSVGSet("Mantras", 240);
			// Mantras thumbnail; like Fancy Crops, its file name carries an _Icon suffix.
			fileStream = assets.open("studio/elements/Mantras/0_Mantras_Icon.png");

			image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_beamazing.svg", "Be Amazing", R.drawable.ot_mantras_beamazing_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_bebrave.svg", "Be Brave", R.drawable.ot_mantras_bebrave_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_behappy.svg", "Be Happy", R.drawable.ot_mantras_behappy_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_bekind.svg", "Be Kind", R.drawable.ot_mantras_bekind_big, 0));
			// The display name is kept exactly as written, entity text included; InternalSVG
			// receives these characters unchanged, and the same holds for the other names
			// containing an ampersand sequence below.
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_cestlavie.svg", "C&apos;est La Vie", R.drawable.ot_mantras_cestlavie_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_dowhatyoulove.svg", "What you love",
				R.drawable.ot_mantras_whatyoulove_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_dream.svg", "Dream", R.drawable.ot_mantras_dream_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_dreambig.svg", "Dream Big", R.drawable.ot_mantras_dreambig_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_enjoytheride.svg", "Enjoy the Ride", R.drawable.ot_mantras_enjoytheride_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_fight.svg", "Fight", R.drawable.ot_mantras_fight_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_followbliss.svg", "Follow Bliss", R.drawable.ot_mantras_followbliss_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_forareason.svg", "For a Reason", R.drawable.ot_mantras_forareason_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_goodwork.svg", "Good Work", R.drawable.ot_mantras_goodwork_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_hustle.svg", "Hustle", R.drawable.ot_mantras_hustle_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_keepitcool.svg", "Cool", R.drawable.ot_mantras_cool_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_live.svg", "Live", R.drawable.ot_mantras_live_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_livewell.svg", "Live Well", R.drawable.ot_mantras_livewell_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_liveyourlife.svg", "Live Your Life",
				R.drawable.ot_mantras_liveyourlife_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_lovesomeone.svg", "Love Someone", R.drawable.ot_mantras_lovesomeone_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_loveyourself.svg", "Love Yourself",
				R.drawable.ot_mantras_loveyourself_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_makeithappen.svg", "Make it Happen",
				R.drawable.ot_mantras_makeithappen_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_maketoday.svg", "Make Today", R.drawable.ot_mantras_maketoday_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_masses.svg", "The Masses", R.drawable.ot_mantras_themasses_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_moment.svg", "This Moment", R.drawable.ot_mantras_thismoment_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_nevergiveup.svg", "Never Give Up",
				R.drawable.ot_mantras_nevergiveup_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_nevertoolate.svg", "Never Too Late",
				R.drawable.ot_mantras_nevertoolate_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_partyhearty.svg", "Party Hearty",
				R.drawable.ot_mantras_partyhearty_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_prioritize.svg", "Prioritize", R.drawable.ot_mantras_prioritize_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_relax.svg", "Relax", R.drawable.ot_mantras_relax_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_rockon.svg", "Rock On", R.drawable.ot_mantras_rockon_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_seethebeauty.svg", "See the Beauty",
				R.drawable.ot_mantras_seethebeauty_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_shineon.svg", "Shine On", R.drawable.ot_mantras_shineon_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_simplify.svg", "Simplify", R.drawable.ot_mantras_simplify_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_stayclassy.svg", "Stay Classy", R.drawable.ot_mantras_stayclassy_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_staygolden.svg", "Stay Golden", R.drawable.ot_mantras_staygolden_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_stopandlisten.svg", "Stop &amp; Listen",
				R.drawable.ot_mantras_stoplisten_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_takeachance.svg", "Take a Chance",
				R.drawable.ot_mantras_takeachance_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_takeiteasy.svg", "Take it Easy", R.drawable.ot_mantras_takeiteasy_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_todayisgood.svg", "Today is Good",
				R.drawable.ot_mantras_todayisgood_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Mantras/man_tooshort.svg", "Too Short", R.drawable.ot_mantras_tooshort_big, 0));

			// Sixth misc set appended.
			this.mMiscPacks.add(set);


			// *** RIBBON EMBLEMS

			set = new StudioSVGSet("Ribbon Emblems", 240);
			// Ribbon Emblems: filled shapes paired with their _Line variants, all flags 0.
			fileStream = assets.open("studio/elements/RibbonsAndEmblems/0_Ribbons.png");

			image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon.svg", "Ribbon", R.drawable.ot_ribbonemblems_ribbon_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Line.svg", "Ribbon Line", R.drawable.ot_ribbonemblems_ribbonline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Circle.svg", "Ribbon &amp; Circle",
				R.drawable.ot_ribbonemblems_ribboncircle_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Circle_Line.svg", "Ribbon &amp; Circle Line",
				R.drawable.ot_ribbonemblems_ribboncircleline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Square.svg", "Ribbon &amp; Square",
				R.drawable.ot_ribbonemblems_ribbonsquare_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Square_Line.svg", "Ribbon &amp; Square Line",
				R.drawable.ot_ribbonemblems_ribbonsquareline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Rectangle.svg", "Ribbon &amp; Rectangle",
				R.drawable.ot_ribbonemblems_ribbonrectangle_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Rectangle_Line.svg", "Ribbon &amp; Rectangle Line",
				R.drawable.ot_ribbonemblems_ribbonrectangleline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Triangle_Line.svg", "Ribbon &amp; Triangle Line",
				R.drawable.ot_ribbonemblems_ribbontriangleline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Shield.svg", "Ribbon &amp; Shield",
				R.drawable.ot_ribbonemblems_ribbonshield_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Shield_Line.svg", "Ribbon &amp; Shield Line",
				R.drawable.ot_ribbonemblems_ribbonshieldline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Badge.svg", "Ribbon &amp; Badge", R.drawable.ot_ribbonemblems_ribbonbadge_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Badge_Line.svg", "Ribbon &amp; Badge Line",
				R.drawable.ot_ribbonemblems_ribbonbadgeline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Heart.svg", "Ribbon &amp; Heart", R.drawable.ot_ribbonemblems_ribbonheart_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Heart_Line.svg", "Ribbon &amp; Heart Line",
				R.drawable.ot_ribbonemblems_ribbonheartline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Hexagon.svg", "Ribbon &amp; Hexagon",
				R.drawable.ot_ribbonemblems_ribbonhexagon_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Hexagon_Line.svg", "Ribbon &amp; Hexagon Line",
				R.drawable.ot_ribbonemblems_ribbonhexagonline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Perspective.svg", "Ribbon &amp; Perspective",
				R.drawable.ot_ribbonemblems_ribbonperspective_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Perspective_Line.svg", "Ribbon &amp; Perspective Line",
				R.drawable.ot_ribbonemblems_ribbonperspectiveline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Seal.svg", "Ribbon &amp; Seal", R.drawable.ot_ribbonemblems_ribbonseal_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Seal_Line.svg", "Ribbon &amp; Seal Line",
				R.drawable.ot_ribbonemblems_ribbonsealline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Pinched.svg", "Ribbon &amp; Pinched",
				R.drawable.ot_ribbonemblems_ribbonpinched_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Pinched_Line.svg", "Ribbon &amp; Pinched Line",
				R.drawable.ot_ribbonemblems_ribbonpinchedline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Wave.svg", "Ribbon &amp; Wave", R.drawable.ot_ribbonemblems_ribbonwave_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Wave_Line.svg", "Ribbon &amp; Wave Line",
				R.drawable.ot_ribbonemblems_ribbonwaveline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Squeezed.svg", "Ribbon &amp; Squeezed",
				R.drawable.ot_ribbonemblems_ribbonsqueezed_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Squeeze_Line.svg", "Ribbon &amp; Squeezed Line",
				R.drawable.ot_ribbonemblems_ribbonsqueezedline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Egg.svg", "Ribbon &amp; Egg", R.drawable.ot_ribbonemblems_ribbonegg_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Egg_Line.svg", "Ribbon &amp; Egg Line",
				R.drawable.ot_ribbonemblems_ribboneggline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Arrows.svg", "Ribbon &amp; Arrows",
				R.drawable.ot_ribbonemblems_ribbonarrows_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Paddles.svg", "Ribbon &amp; Paddles",
				R.drawable.ot_ribbonemblems_ribbonpaddles_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_Pencil.svg", "Ribbon &amp; Pencil",
				R.drawable.ot_ribbonemblems_ribbonpencil_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/RibbonsAndEmblems/Ribbon_No.svg", "Ribbon &amp; No", R.drawable.ot_ribbonemblems_ribbonno_big,
				0));

			// Seventh misc set appended.
			this.mMiscPacks.add(set);

			// *** SOCIAL JIVE
			set = new StudioSVGSet("Social Jive", 240);
			// Social Jive: text graphics, all flags 0.
			fileStream = assets.open("studio/elements/SocialJive/0_SocialJive.png");

			image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_ballin.svg", "Ballin&apos;", R.drawable.ot_socialjive_ballin_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_bffs.svg", "BFFs", R.drawable.ot_socialjive_bffs_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_boss.svg", "Boss", R.drawable.ot_socialjive_boss_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_comeatme.svg", "Come at me", R.drawable.ot_socialjive_comeatme_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_coolstory.svg", "Cool story", R.drawable.ot_socialjive_coolstory_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_fresh.svg", "Fresh", R.drawable.ot_socialjive_fresh_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_ftw.svg", "FTW", R.drawable.ot_socialjive_ftw_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_haters.svg", "Haters", R.drawable.ot_socialjive_haters_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_jk.svg", "JK", R.drawable.ot_socialjive_jk_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_lmao.svg", "LMAO", R.drawable.ot_socialjive_lmao_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_lol.svg", "LOL", R.drawable.ot_socialjive_lol_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_omg.svg", "OMG", R.drawable.ot_socialjive_omg_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_rofl.svg", "ROFL", R.drawable.ot_socialjive_rofl_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_stayfly.svg", "Stay fly", R.drawable.ot_socialjive_stayfly_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_swerve.svg", "Swerve", R.drawable.ot_socialjive_swerve_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_umad.svg", "U mad?", R.drawable.ot_socialjive_umad_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_word.svg", "Word", R.drawable.ot_socialjive_word_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/SocialJive/sj_yo.svg", "Yo", R.drawable.ot_socialjive_yo_big, 0));

			// Eighth misc set appended.
			this.mMiscPacks.add(set);


			// *** VOICE-THOUGHT BUBBLES

			set = new StudioSVGSet("Voice/Thought Bubbles", 240);
			// Voice/Thought Bubbles: each shape comes as a filled file and a _Line file, added as
			// neighbouring entries.
			fileStream = assets.open("studio/elements/Voice_Bubbles/0_VoiceBubbles.png");

			image = BitmapFactory.decodeStream(fileStream);
			set.setImage(image);

			// Flags 0 here. Three of these files are also listed in the basic Crops set with flags
			// 2, so they can be looked up with either crop value under different set names.
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_1.svg", "Round Voice 1", R.drawable.ot_voicethoughtbubbles_roundvoice1_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_1_Line.svg", "Round Voice 1 Line",
				R.drawable.ot_voicethoughtbubbles_roundvoice1line_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_2.svg", "Round Voice 2", R.drawable.ot_voicethoughtbubbles_roundvoice2_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_2_Line.svg", "Round Voice 2 Line",
				R.drawable.ot_voicethoughtbubbles_roundvoice2line_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_Center.svg", "Round Voice Centered",
				R.drawable.ot_voicethoughtbubbles_roundvoicecentered_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_Center_Line.svg", "Round Voice Centered Line",
				R.drawable.ot_voicethoughtbubbles_roundvoicecenteredline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_Zap.svg", "Round Voice Zap", R.drawable.ot_voicethoughtbubbles_roundvoicezap_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_Zap_Line.svg", "Round Voice Zap Line",
				R.drawable.ot_voicethoughtbubbles_roundvoicezapline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_1.svg", "Square Voice 1",
				R.drawable.ot_voicethoughtbubbles_squarevoice1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_1_Line.svg", "Square Voice 1 Line",
				R.drawable.ot_voicethoughtbubbles_squarevoice1line_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_2.svg", "Square Voice 2",
				R.drawable.ot_voicethoughtbubbles_squarevoice2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_2_Line.svg", "Square Voice 2 Line",
				R.drawable.ot_voicethoughtbubbles_squarevoice2line_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_Centered.svg", "Square Voice Centered",
				R.drawable.ot_voicethoughtbubbles_squarevoicecentered_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_Centered_Line.svg", "Square Voice Centered Line",
				R.drawable.ot_voicethoughtbubbles_squarevoicecenteredline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_Zap.svg", "Square Voice Zap",
				R.drawable.ot_voicethoughtbubbles_squarevoicezap_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_Zap_Line.svg", "Square Voice Zap Line",
				R.drawable.ot_voicethoughtbubbles_squarevoicezapline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Thought_Bubble_1.svg", "Thought 1",
				R.drawable.ot_voicethoughtbubbles_thought1_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Thought_Bubble_1_Line.svg", "Thought 1 Line",
				R.drawable.ot_voicethoughtbubbles_thought1line_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Thought_Bubble_2.svg", "Thought 2",
				R.drawable.ot_voicethoughtbubbles_thought2_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Thought_Bubble_2_Line.svg", "Thought 2 Line",
				R.drawable.ot_voicethoughtbubbles_thought2line_big, 0));

			// Last misc set; reaching this line means no exception occurred and e stays null.
			this.mMiscPacks.add(set);

		} catch (Exception ex) {
			// The exception is kept and reported through the callback rather than thrown, so the
			// execution list always gets a completion from this item.
			e = ex;
		}

		// Called once at the end, whether loading finished or stopped early.
		callback.eventOccurred(e);
	}


	/**
	 * Builds the five bundled basic sets in the order Shapes, Lines, Frames, Textures, Crops, with
	 * the same pattern and failure handling as loadMiscPacks. An exception stops loading; sets
	 * already appended stay, the current one is dropped, and callback gets the exception.
	 * Otherwise callback gets null after all five are in mBasicPacks.
	 */
	private void loadBasicPacks(Context context, IStudioCallbackAsyncEvent callback) {
		Exception e = null;
		try {
			Resources resources = context.getResources();
			AssetManager assets = context.getAssets();

			// ***** BASIC SHAPES
			StudioSVGSet set = new StudioSVGSet("Shapes", 240);
			// Shapes thumbnail. Its stream variable is reused for each later thumbnail in this
			// method.
			InputStream is = assets.open("studio/elements/BasicShapes/0_BasicShapes.png");

			// A null decode result is stored as the image as is; only exceptions stop the load.
			Bitmap image = BitmapFactory.decodeStream(is);
			set.setImage(image);

			// Shapes entries use flags 0. Many of the same files are listed again in the Crops set
			// with flags 2.
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Circle.svg", "Circle", R.drawable.ot_shapes_circle_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Circle_Line.svg", "Circle Line", R.drawable.ot_shapes_circleline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Oval.svg", "Oval", R.drawable.ot_shapes_oval_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Oval_Line.svg", "Oval Line", R.drawable.ot_shapes_ovalline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Square.svg", "Square", R.drawable.ot_shapes_square_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Square_Line.svg", "Square Line", R.drawable.ot_shapes_squareline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Square.svg", "Square Rounded", R.drawable.ot_shapes_squarerounded_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Square_Line.svg", "Square Rounded Line",
				R.drawable.ot_shapes_squareroundedline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rectangle.svg", "Rectangle", R.drawable.ot_shapes_rectangle_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rectangle_Line.svg", "Rectangle Line",
				R.drawable.ot_shapes_rectangleline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Rectangle.svg", "Rectangle Rounded",
				R.drawable.ot_shapes_rectanglerounded_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Rectangle_Line.svg", "Rectangle Rounded Line",
				R.drawable.ot_shapes_rectangleroundedline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Triangle.svg", "Triangle", R.drawable.ot_shapes_triangle_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Triangle_Line.svg", "Triangle Line", R.drawable.ot_shapes_triangleline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Triangle.svg", "Triangle Rounded",
				R.drawable.ot_shapes_trianglerounded_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Triangle_Line.svg", "Triangle Rounded Line",
				R.drawable.ot_shapes_triangleroundedline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Diamond.svg", "Diamond", R.drawable.ot_shapes_diamond_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Diamond_Line.svg", "Diamond Line", R.drawable.ot_shapes_diamondline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Pentagon.svg", "Pentagon", R.drawable.ot_shapes_pentagon_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Pentagon_Line.svg", "Pentagon Line", R.drawable.ot_shapes_pentagonline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Hexagon.svg", "Hexagon", R.drawable.ot_shapes_hexagon_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Hexagon_Line.svg", "Hexagon Line", R.drawable.ot_shapes_hexagonline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Octagon.svg", "Octagon", R.drawable.ot_shapes_octagon_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Octagon_Line.svg", "Octagon Line", R.drawable.ot_shapes_octagonline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Chevron.svg", "Chevron", R.drawable.ot_shapes_chevron_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Chevron_Line.svg", "Chevron Line", R.drawable.ot_shapes_chevronline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Arrow.svg", "Arrow", R.drawable.ot_shapes_arrow_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Arrow_Line.svg", "Arrow Line", R.drawable.ot_shapes_arrowline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Star.svg", "Star", R.drawable.ot_shapes_star_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Star_Line.svg", "Star Line", R.drawable.ot_shapes_starline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Seal.svg", "Seal", R.drawable.ot_shapes_seal_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Seal_Line.svg", "Seal Line", R.drawable.ot_shapes_sealline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Saw.svg", "Saw", R.drawable.ot_shapes_saw_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Saw_Line.svg", "Saw Line", R.drawable.ot_shapes_sawline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Heart.svg", "Heart", R.drawable.ot_shapes_heart_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Heart_Line.svg", "Heart Line", R.drawable.ot_shapes_heartline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Half_Circle.svg", "Half Circle", R.drawable.ot_shapes_halfcircle_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Half_Circle_Line.svg", "Half Circle Line",
				R.drawable.ot_shapes_halfcircleline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Moon.svg", "Moon", R.drawable.ot_shapes_moon_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Moon_Line.svg", "Moon Line", R.drawable.ot_shapes_moonline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Cloud.svg", "Cloud", R.drawable.ot_shapes_cloud_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Cloud_Line.svg", "Cloud Line", R.drawable.ot_shapes_cloudline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Donut.svg", "Donut", R.drawable.ot_shapes_donut_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Donut_Line.svg", "Donut Line", R.drawable.ot_shapes_donutline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Egg.svg", "Egg", R.drawable.ot_shapes_egg_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Egg_Line.svg", "Egg Line", R.drawable.ot_shapes_eggline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Drop.svg", "Drop", R.drawable.ot_shapes_drop_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Drop_Line.svg", "Drop Line", R.drawable.ot_shapes_dropline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Eye.svg", "Eye", R.drawable.ot_shapes_eye_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Eye_Line.svg", "Eye Line", R.drawable.ot_shapes_eyeline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/X.svg", "X", R.drawable.ot_shapes_x_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/X_Line.svg", "X Line", R.drawable.ot_shapes_xline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Thin_X.svg", "Thin X", R.drawable.ot_shapes_thinx_big, 0));

			// Shapes is the first basic set and therefore the first set getSVGBySVGFileName
			// searches.
			this.mBasicPacks.add(set);


			// ********* BASIC LINES
			set = new StudioSVGSet("Lines", 240);
			is = assets.open("studio/elements/BasicLines/0_BasicLines.png");

			// Lines thumbnail decoded as for the other sets.
			image = BitmapFactory.decodeStream(is);
			set.setImage(image);

			// This entry reads its SVG from the BasicShapes folder; an entry's asset path does not
			// have to sit under its own set's folder.
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Thin_Line.svg", "Line", R.drawable.ot_lines_line_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Dashed.svg", "Dashed Line", R.drawable.ot_lines_dashedline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Dotted.svg", "Dotted Line", R.drawable.ot_lines_dottedline_big,
				0));

			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Double_Line.svg", "Double Line", R.drawable.ot_lines_doubleline_big,
				0));

			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Beads.svg", "Beaded Line", R.drawable.ot_lines_beadedline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Diamonds.svg", "Diamond Line", R.drawable.ot_lines_diamondline_big,
				0));

			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Bowed.svg", "Bowed Line", R.drawable.ot_lines_bowedline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Distorted.svg", "Distorted Line",
				R.drawable.ot_lines_distortedline_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Wave_Thin.svg", "Wave Line Thin", R.drawable.ot_lines_wavelinethin_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Wave_Thick.svg", "Wave Line Thick", R.drawable.ot_lines_wavelinethick_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Wave_Large.svg", "Wave Line Large", R.drawable.ot_lines_wavelinelarge_big,
				0));

			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Zig_Zag_Thin.svg", "Zig Zag Line Thin",
				R.drawable.ot_lines_zigzaglinethin_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Zig_Zag_Thick.svg", "Zig Zag Line Thick",
				R.drawable.ot_lines_zigzaglinethick_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Zig_Zag_Large.svg", "Zig Zag Line Large",
				R.drawable.ot_lines_zigzaglinelarge_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Etched.svg", "Etched Line", R.drawable.ot_lines_etchedline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Brushed.svg", "Brushed Line", R.drawable.ot_lines_brushedline_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Chalk.svg", "Chalk Line", R.drawable.ot_lines_chalkline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Distressed.svg", "Distressed Line",
				R.drawable.ot_lines_distressedline_big, 0));

			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Arrow.svg", "Arrow Line", R.drawable.ot_lines_arrowline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicLines/Line_Olive_Branch.svg", "Leafy Line", R.drawable.ot_lines_leafyline_big,
				0));

			// Second basic set appended.
			this.mBasicPacks.add(set);


			// ******** BASIC FRAMES
			set = new StudioSVGSet("Frames", 320);
			is = assets.open("studio/elements/BasicFrames/0_BasicFrames.png");

			// Frames thumbnail. This set is built with 320 as its second constructor argument, as
			// are Textures, Crops and Fancy Crops.
			image = BitmapFactory.decodeStream(is);
			set.setImage(image);

			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_double.svg", "Double Line Frame", R.drawable.ot_frames_doublelineframe_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_shadeddouble.svg", "Double Line Shaded",
				R.drawable.ot_frames_doublelineshaded_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_triple.svg", "Triple Line", R.drawable.ot_frames_tripleline_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_dotted.svg", "Dotted", R.drawable.ot_frames_dotted_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_dashed.svg", "Dashed", R.drawable.ot_frames_dashed_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_crisscross.svg", "Crosshatch", R.drawable.ot_frames_crosshatch_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_concavecorners.svg", "Cut Corners", R.drawable.ot_frames_cutcorners_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_buddingcorners.svg", "Budding Corners",
				R.drawable.ot_frames_buddingcorners_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_intersect.svg", "Intersecting", R.drawable.ot_frames_intersecting_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_zigzag.svg", "Zig Zag", R.drawable.ot_frames_zigzag_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_wavy.svg", "Wavy", R.drawable.ot_frames_wavy_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_stamp.svg", "Stamp", R.drawable.ot_frames_stamp_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_arrows.svg", "Arrows", R.drawable.ot_frames_arrows_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_photoholder.svg", "Photo Holder", R.drawable.ot_frames_photoholder_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_grunge.svg", "Grunge", R.drawable.ot_frames_grunge_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_brushedthin.svg", "Brushed Thin", R.drawable.ot_frames_brushedthin_big,
				0));
			// Flags 1 has bit 2 clear, as (1 & 2) == 0, so these two frames still match only
			// lookups with cropped false. No code in this class reads bit 1.
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_brushedheavy.svg", "Brushed Heavy", R.drawable.ot_frames_brushedheavy_big,
				1));
			set.add(new InternalSVG(resources, "studio/elements/BasicFrames/frame_scribbled.svg", "Scribbled", R.drawable.ot_frames_scribbled_big,
				1));

			// Third basic set appended.
			this.mBasicPacks.add(set);


			// **** BASIC TEXTURES
			set = new StudioSVGSet("Textures", 320);
			is = assets.open("studio/elements/BasicTextures/0_BasicTextures.png");

			// Textures thumbnail decoded; all texture entries use flags 0.
			image = BitmapFactory.decodeStream(is);
			set.setImage(image);

			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Straight_Lines.svg", "Straight Lines",
				R.drawable.ot_textures_straightlines_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Diagonal_Lines.svg", "Diagonal Lines",
				R.drawable.ot_textures_diagonallines_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Grid.svg", "Grid", R.drawable.ot_textures_grid_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Grid_Diagonal.svg", "Grid Diagonal",
				R.drawable.ot_textures_griddiagonal_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Zig_Zag.svg", "Zig Zag", R.drawable.ot_textures_zigzag_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Wavy.svg", "Wavy", R.drawable.ot_textures_wavy_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Plus_Signs.svg", "Plus Signs", R.drawable.ot_textures_plussigns_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Starfield.svg", "Starfield", R.drawable.ot_textures_starfield_big,
				0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Dots.svg", "Dots", R.drawable.ot_textures_dots_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Hearts.svg", "Hearts", R.drawable.ot_textures_hearts_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Repeating_Square.svg", "Repeating Squares",
				R.drawable.ot_textures_repeatingsquares_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Repeating_Circle.svg", "Repeating Circles",
				R.drawable.ot_textures_repeatingcircles_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Repeating_Diamond.svg", "Repeating Diamonds",
				R.drawable.ot_textures_repeatingdiamonds_big, 0));
			set.add(new InternalSVG(resources, "studio/elements/BasicTextures/Tex_Repeating_Waves.svg", "Repeating Waves",
				R.drawable.ot_textures_repeatingwaves_big, 0));

			// Fourth basic set appended.
			this.mBasicPacks.add(set);


			// ***** Basic CROPS


			set = new StudioSVGSet("Crops", 320);
			is = assets.open("studio/elements/BasicShapes/0_BasicCrops.png");

			// The Crops thumbnail is read from the BasicShapes folder, next to the shape files its
			// entries reuse.
			image = BitmapFactory.decodeStream(is);
			set.setImage(image);

			// Same asset file as the Shapes Circle entry, but with flags 2 and a different
			// drawable. getSVGBySVGFileName tells the two apart first by set name and then by the
			// crop bit.
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Circle.svg", "Circle", R.drawable.ot_crops_circle_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Square.svg", "Square", R.drawable.ot_crops_square_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Square.svg", "Square Rounded", R.drawable.ot_crops_squarerounded_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rectangle.svg", "Rectangle", R.drawable.ot_crops_rectangle_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Rectangle.svg", "Rectangle Rounded",
				R.drawable.ot_crops_rectanglerounded_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Triangle.svg", "Triangle", R.drawable.ot_crops_triangle_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Rounded_Triangle.svg", "Triangle Rounded",
				R.drawable.ot_crops_trianglerounded_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Oval.svg", "Oval", R.drawable.ot_crops_oval_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Diamond.svg", "Diamond", R.drawable.ot_crops_diamond_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Pentagon.svg", "Pentagon", R.drawable.ot_crops_pentagon_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Hexagon.svg", "Hexagon", R.drawable.ot_crops_hexagon_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Octagon.svg", "Octagon", R.drawable.ot_crops_octagon_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Seal.svg", "Seal", R.drawable.ot_crops_seal_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Cloud.svg", "Cloud", R.drawable.ot_crops_cloud_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Heart.svg", "Heart", R.drawable.ot_crops_heart_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Star.svg", "Star", R.drawable.ot_crops_star_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Saw.svg", "Saw", R.drawable.ot_crops_saw_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Half_Circle.svg", "Half Circle", R.drawable.ot_crops_halfcircle_big,
				2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Egg.svg", "Egg", R.drawable.ot_crops_egg_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Drop.svg", "Drop", R.drawable.ot_crops_drop_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Eye.svg", "Eye", R.drawable.ot_crops_eye_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Donut.svg", "Donut", R.drawable.ot_crops_donut_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/Arrow.svg", "Arrow", R.drawable.ot_crops_arrow_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/BasicShapes/X.svg", "X", R.drawable.ot_crops_x_big, 2));


			// These reuse voice and thought bubble files from another folder with flags 2, so they
			// can be looked up with cropped true under the name Crops.
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Round_Center.svg", "Voice Round Centered",
				R.drawable.ot_crops_voiceroundcentered_big, 2));
			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Voice_Square_Centered.svg", "Voice Square Centered",
				R.drawable.ot_crops_voicesquarecentered_big, 2));


			set.add(new InternalSVG(resources, "studio/elements/Voice_Bubbles/Thought_Bubble_1.svg", "Thought Bubble", R.drawable.ot_crops_thoughtbubble_big,
				2));


			// Crops is the last basic set; reaching this line means all five basic sets are in the
			// tree.
			this.mBasicPacks.add(set);

		} catch (Exception ex) {
			// Kept for the callback; the sets appended before the failure remain in mBasicPacks.
			e = ex;
		}

		// Single report to the execution list, with the stopping exception or null.
		callback.eventOccurred(e);
	}

	/**
	 * Diagnostic pass over the purchased group only, logging each SVG as broken or ok; it changes
	 * nothing in the tree.
	 */
	public void checkTree() {
		checkSet("Purchased", this.getPurchasedPacks());
	}

	/**
	 * For each SVG in each set, builds it with createSVG(-1) and asks for its Picture. A thrown
	 * exception, a null SVG or a null Picture all count as broken and are logged with the file
	 * name; otherwise the friendly name is logged as ok. Each SVG has its own try block, so one
	 * bad file does not stop the rest of the check.
	 */
	private void checkSet(String baseName, List<StudioSVGSet> packOfSets) {
		for (StudioSVGSet set : packOfSets) {
			for (StudioSVG studioSVG : set) {

				Exception e = null;
				SVG svg = null;
				Picture pic = null;
				try {
					svg = studioSVG.createSVG(-1);
					pic = svg.getPicture();
				} catch (Exception e1) {
					e = e1;
				}

				// Any one of the three conditions marks the entry broken; when createSVG throws,
				// svg and pic both stay null.
				if (svg == null || pic == null || e != null) {
					// MWSLog.e receives null as its throwable, so the entry holds
					// baseName/set/file but no stack trace.
					MWSLog.e(TAG, "Broken SVG: " + baseName + "/" + set.getName() + "/" + studioSVG.getSVGFileName() + " is broken.", null);
				}
				else {
					MWSLog.d(TAG, "OK SVG: " + baseName + "/" + set.getName() + "/" + studioSVG.getFriendlyName() + " is ok.");
				}
			}
		}
	}
}
