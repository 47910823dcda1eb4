package com.jalnovik.studio.iab.data;

import android.os.Handler;

import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackPurchaseDataItem;
import com.jalnovik.studio.helpers.Callbacks.IStudioCallbackResultEvent;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.iab.data.IabProduct.ProductState;
import com.jalnovik.studio.iab.utils.IabHelper;
import com.jalnovik.studio.iab.utils.IabHelper.QueryInventoryFinishedListener;
import com.jalnovik.studio.iab.utils.IabResult;
import com.jalnovik.studio.iab.utils.Inventory;
import com.jalnovik.studio.iab.utils.Purchase;
import com.jalnovik.studio.iab.utils.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Singleton manager for the IAB data
 * Acts as central point of contact for active parsing and retrieval
 * of both purchase and listing data, and maintains centralized pools, so redundant requests
 * aren't being fired off.
 *
 */
public class IabData
{
    private static final String TAG = "IabData";

    /**
     * These category names are both map keys and the category passed to remote data. CATEGORY_ALL
     * also backs the pricing pass.
     */
    public static final String CATEGORY_ALL = "All";
    public static final String CATEGORY_POPULAR = "Popular";

    /** The current singleton instance */
    private static IabData sInstance;
    /** A list of pack objects, so that we can reference them by title */
    private final List<IabProduct> masterProductList = new ArrayList<IabProduct>();

    private enum LoadingState
    {
        /** Nothing happening yet */
        NONE,
        /** In the process of loading pricing information */
        LOADING,
        /** Purchases and sku details have been loaded */
        COMPLETE
    }

    /**
     * Delay in milliseconds between retries while pricing is LOADING.
     */
    private static final long HOLDING_WAIT = 100L;

    /** Mapping of the product categories the app knows about to the objects holding their contents */
    private Map<String, DownloadablePackList> productsByCategory = new HashMap<String, DownloadablePackList>();

    /** The products that the user has purchased */
    private DownloadablePackList userPurchasedProducts = null;

    /** An array of Packs that are currently being downloaded */
    private List<DownloadingProduct> downloadingProducts = new ArrayList<DownloadingProduct>();

    /** The state of the pricing information providing, for guarding reentrancy */
    private LoadingState priceLoadingState = LoadingState.NONE;

    /**
     * 
     * Get the single instance of this class. If there was no instance yet, one will be created
     * and initialized.
     * 
     * @return the instance
     */
    public static IabData getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new IabData();
        }
        return sInstance;
    }

    /**
     * 
     * Forcibly dirties and clears the snapshot for IAB data locally. Won't do anything in the remote data.
     */
    public synchronized void clearPurchaseInfo()
    {
        // The pricing pass starts over too, since the cached "All" list it answers from is dropped.
        priceLoadingState = LoadingState.NONE;
        masterProductList.clear();
        productsByCategory = new HashMap<String, IabData.DownloadablePackList>();
        userPurchasedProducts = null;
        downloadingProducts = new ArrayList<IabData.DownloadingProduct>();
    }

    /**
     * 
     * Gets a product by its name.
     * 
     * In the case purchases haven't been loaded, will reattempt a reload
     * 
     * @param packTitle
     *            The title of the product assumed to to be associated with the given product
     * @param dataAdapter
     *            The remote data source
     * @param callback
     *            The callback to receive the product
     */
    public synchronized void getProductByTitle(String packTitle, IRemoteStudioDataAdapter dataAdapter,
            IStudioCallbackResultEvent<IabProduct> callback)
    {
        IabProduct product = getProductFromMasterList(packTitle);
        if (product == null)
        {
            for (DownloadingProduct downloadingProduct : downloadingProducts)
            {
                // The == check matches two null titles and equals matches equal strings. A title
                // already being fetched gets the callback queued, with no second fetch.
                if (downloadingProduct.title == packTitle
                        || (packTitle != null && packTitle.equals(downloadingProduct.title)))
                {
                    downloadingProduct.addOnLoadCallback(callback);
                    return;
                }
            }

            DownloadingProduct downloadingProduct = new DownloadingProduct(packTitle);
            downloadingProduct.addOnLoadCallback(callback);
            downloadingProduct.startDownload(dataAdapter);

            // This starts the user-purchase load if it hasn't started yet, so the new product's
            // state can move past PARSE_PURCHASE_INFO.
            getUserPurchasedProducts(dataAdapter, null);
            return;
        }
        // A product already in the master list is delivered synchronously. Here the callback must
        // not be null, because it is called without a check.
        callback.resultReceived(product, null);
    }

    /**
     * 
     * Get all of the in-app products that are loaded.
     * 
     * @param dataAdapter
     *            The remote data source
     * @param callback
     *            The callback to receive the data
     */
    public synchronized void getAllListedProducts(IRemoteStudioDataAdapter dataAdapter,
            IStudioCallbackResultEvent<List<IabProduct>> callback)
    {
        getProductsByCategory(dataAdapter, CATEGORY_ALL, callback);
    }

    /**
     * 
     * Get all the products tagged as popular in remote data
     * 
     * @result The callback will receive a list of all {@link IabProduct}s tagged popular by remote data
     * @param dataAdapter
     *            The remote data source
     * @param callback
     */
    public synchronized void getPopularProducts(IRemoteStudioDataAdapter dataAdapter,
            IStudioCallbackResultEvent<List<IabProduct>> callback)
    {
        getProductsByCategory(dataAdapter, CATEGORY_POPULAR, callback);
    }

    /**
     * 
     * Get all the products in a given category
     * 
     * @result The callback will receive a list of all {@link IabProduct}s tagged with the given category in remote data
     * @param dataAdapter
     *            The remote data source
     * @param category
     * @param callback
     */
    public synchronized void getProductsByCategory(IRemoteStudioDataAdapter dataAdapter, final String category,
            IStudioCallbackResultEvent<List<IabProduct>> callback)
    {
        // There is one DownloadablePackList per category, and only the first request for a
        // category hits remote data. Later callers are queued or, once the list is in, answered
        // immediately.
        DownloadablePackList list = productsByCategory.get(category);
        if (list != null)
        {
            list.addOnDownloadedCallback(callback);
        }
        else
        {
            list = new DownloadablePackList();
            productsByCategory.put(category, list);
            list.addOnDownloadedCallback(callback);
            dataAdapter.getPacksInCategory(category, list.getStudioPackDataItemListReceiver());
        }

        // The purchase load is started alongside every category request so product states resolve.
        // A null callback just triggers the load.
        getUserPurchasedProducts(dataAdapter, null);
    }

    /**
     * 
     * Fetch all the Packs that were owned by the current user
     * 
     * @result The callback will receive a list of {@link IabProduct} objects for the packs purchases.
     * @param dataAdapter
     *            The remote data source
     * @param callback
     */
    public synchronized void getUserPurchasedProducts(IRemoteStudioDataAdapter dataAdapter,
            IStudioCallbackResultEvent<List<IabProduct>> callback)
    {
        // The purchase list is fetched once and cached here until clearPurchaseInfo sets it back
        // to null.
        if (userPurchasedProducts != null)
        {
            userPurchasedProducts.addOnDownloadedCallback(callback);
        }
        else
        {
            userPurchasedProducts = new DownloadablePackList();
            userPurchasedProducts.addOnDownloadedCallback(callback);
            dataAdapter.getAllPurchases(userPurchasedProducts.getPurchaseDataItemListReceiver());
        }
    }

    /**
     * 
     * Ensure that all products know their remote pricing data and whether it was actually purchased
     * by this user.
     * 
     * If there's reentrancy in this call, for example, prices data must hit before actual purchase remote data, then it
     * simply pauses and attempts the call again until all data is loaded. Once loaded, it will short-circuit to the
     * current cached data
     * 
     * @param iabHelper
     *            The helper used to connect to google IAB for price data
     * @param dataAdapter
     *            The remote data source
     * @param callback
     *            The callback to receive the purchase information
     */
    public synchronized void updatePriceInformation(final IabHelper iabHelper, final IRemoteStudioDataAdapter dataAdapter,
            final IStudioCallbackResultEvent<List<IabProduct>> callback)
    {
        // Until the first pricing pass finishes, repeat callers don't start another one. They
        // re-post themselves every HOLDING_WAIT ms. new Handler() binds to the calling thread's
        // Looper, so this must run on a thread that has one, such as the main thread.
        switch (priceLoadingState)
        {
            case LOADING:
                Handler handler = new Handler();
                Runnable holdingPattern = new Runnable()
                {
                    public void run()
                    {
                        IabData.this.updatePriceInformation(iabHelper, dataAdapter, callback);
                    }
                };
                handler.postDelayed(holdingPattern, HOLDING_WAIT);
                break;
            case COMPLETE:
                // This relies on the CATEGORY_ALL entry that actuallyUpdatePricing created through
                // getAllListedProducts before the state could reach COMPLETE.
                DownloadablePackList allListedProducts = productsByCategory.get(CATEGORY_ALL);
                callbackProducts(allListedProducts.list, null, callback);
                break;
            case NONE:
            default:
                actuallyUpdatePricing(iabHelper, dataAdapter, callback);
                break;
        }
    }

    private IabData()
    {

    }

    private IabProduct getProductFromMasterList(String title)
    {
        IabProduct result = null;
        for (IabProduct product : masterProductList)
        {
            // Matching needs a non-null pack title. A null title never matches, because
            // equals(null) is false.
            if (product.getPackInfo().getTitle().equals(title))
            {
                result = product;
                break;
            }
        }
        return result;
    }

    /**
     * 
     * Safely retrieves a product from the master list, even if it hasn't been synchronized yet, so that the same
     * object can be used by any view using it. For example, when a category comes in, and then they try to purchase
     * the object from there, they will have the same object in both cases.
     * 
     * @param pack
     *            The pack to retrieve a corresponding {@link IabProduct} for
     * @return a non-null reference to the appropriate object.
     */
    private IabProduct safeGetProductFromMasterList(StudioPackDataItem pack)
    {
        IabProduct result = getProductFromMasterList(pack.getTitle());
        if (result == null)
        {
            result = new IabProduct(pack);
            // If the user's purchases have already loaded, a product not yet known can't be in
            // them, so it starts UNPURCHASED. Otherwise it waits in PARSE_PURCHASE_INFO until the
            // purchase receiver sets its state.
            result.setState(userPurchasedProducts != null && userPurchasedProducts.list != null ? ProductState.UNPURCHASED : ProductState.PARSE_PURCHASE_INFO);
            masterProductList.add(result);
        }
        return result;
    }

    private void actuallyUpdatePricing(final IabHelper iabHelper, final IRemoteStudioDataAdapter dataAdapter,
            final IStudioCallbackResultEvent<List<IabProduct>> callback)
    {
        // The state is set before any request goes out, so calls that arrive during the async
        // chain go into the holding pattern instead of firing a second billing query.
        priceLoadingState = LoadingState.LOADING;

        getAllListedProducts(dataAdapter, new IStudioCallbackResultEvent<List<IabProduct>>()
        {
            @Override
            public void resultReceived(List<IabProduct> allListedProducts, Exception e)
            {
                // This prices every product in the master list, not just the "All" result, so
                // products first met through other categories or title lookups get SKU details
                // too.
                final List<IabProduct> products = IabData.this.masterProductList;

                if (e == null)
                {
                    
                    List<String> skus = new ArrayList<String>(products.size());
                    for (IabProduct product : products)
                    {
                        // Free packs have no billing SKU and are kept out of the query.
                        if (!product.isFree())
                        {
                            String productId = product.getProductIdentifier();
                            skus.add(productId);
                        }
                    }
                
                    // With no paid products the billing service isn't contacted, and pricing
                    // completes with the listed products.
                    if (skus.size() == 0)
                    {
                        MWSLog.v(TAG, "No purchasable products to update the price, so no product needs to be updated.");
                        completePricing(allListedProducts, null, callback);
                    }
                    else
                    {
                        final IabData data = IabData.this;

                        MWSLog.d(TAG, "iabHelper: " + iabHelper);
                        iabHelper.queryInventoryAsync(true, skus, new QueryInventoryFinishedListener()
                        {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv)
                            {
                                if (result.isSuccess())
                                {
                                    for (IabProduct product : products)
                                    {
                                        if (!product.isFree())
                                        {
                                            String sku = product.getProductIdentifier();
                                            SkuDetails skuDetails = inv.getSkuDetails(sku);
                                            Purchase purchase = inv.getPurchase(sku);
                                            // Billing reports the purchase but there is no remote
                                            // record for it yet, so one is saved with the billing
                                            // price. The record is attached to the product only if
                                            // the save returns one.
                                            if (purchase != null && product.getPurchaseInfo() == null)
                                            {
                                                dataAdapter.savePurchase(product, skuDetails.getPrice(), new IStudioCallbackResultEvent<StudioPackPurchaseDataItem>()
                                                {
                                                    @Override
                                                    public void resultReceived(StudioPackPurchaseDataItem result, Exception e)
                                                    {
                                                        if (result != null) product.setPurchaseInfo(result);
                                                    }
                                                });
                                            }
    
                                            product.setIabSkuDetails(skuDetails);
                                            product.setIabPurchase(purchase);
                                            // For paid products, the billing inventory decides
                                            // PURCHASED or UNPURCHASED. Free products have no SKU
                                            // and go by whether a remote purchase record exists.
                                            product.setState(purchase != null ? ProductState.PURCHASED : ProductState.UNPURCHASED);
                                        }
                                        else
                                        {
                                            product.setState(product.getPurchaseInfo() != null ? ProductState.PURCHASED : ProductState.UNPURCHASED);
                                        }
                                    }
    
                                    data.completePricing(allListedProducts, null, callback);
                                }
                                else
                                {
                                    // On billing failure the products keep their current state and
                                    // the callback gets a null list.
                                    data.completePricing(null, new Exception("Error querying skus"), callback);
                                }
                            }
                        });
                    }
                }
                else
                {
                    completePricing(null, e, callback);
                }
            }
        });
    }

    private void callbackProducts(List<IabProduct> result, Exception e,
            IStudioCallbackResultEvent<List<IabProduct>> callback)
    {
        if (callback != null) callback.resultReceived(result, e);
    }

    private void completePricing(List<IabProduct> result, Exception e,
            IStudioCallbackResultEvent<List<IabProduct>> callback)
    {
        // The state becomes COMPLETE even when loading or the billing query failed. From then on,
        // updatePriceInformation answers straight from the cached "All" list and doesn't query
        // again.
        priceLoadingState = LoadingState.COMPLETE;
        callbackProducts(result, e, callback);
    }

    /**
     * 
     * Structure to manage all of the callbacks entailed when simultaneously requesting a meta-model of the application
     */
    private class DownloadablePackList
    {

        /**
         * Null until the first delivery, and it stays null if that delivery carried no list.
         */
        private List<IabProduct> list = null;
        private final List<IStudioCallbackResultEvent<List<IabProduct>>> onDownloadedCallbacks = new ArrayList<IStudioCallbackResultEvent<List<IabProduct>>>();

        public DownloadablePackList()
        {
            
        }

        public IStudioCallbackResultEvent<List<StudioPackDataItem>> getStudioPackDataItemListReceiver()
        {
            IStudioCallbackResultEvent<List<StudioPackDataItem>> receiver = new IStudioCallbackResultEvent<List<StudioPackDataItem>>()
            {
                @Override
                public void resultReceived(List<StudioPackDataItem> result, Exception e)
                {
                    // Results can arrive on another thread. They lock the same singleton monitor
                    // as the synchronized public methods before touching the master list.
                    IabData data = IabData.getInstance();
                    synchronized (data)
                    {
                        ArrayList<IabProduct> list = null;
                        if (result != null)
                        {
                            list = new ArrayList<IabProduct>();
                            for (StudioPackDataItem pack : result)
                            {
                                IabProduct product = data.safeGetProductFromMasterList(pack);
                                list.add(product);
                            }
                        }

                        onListDownloaded(list, e);
                    }
                }
            };
            return receiver;
        }

        public IStudioCallbackResultEvent<List<StudioPackPurchaseDataItem>> getPurchaseDataItemListReceiver()
        {
            IStudioCallbackResultEvent<List<StudioPackPurchaseDataItem>> receiver = new IStudioCallbackResultEvent<List<StudioPackPurchaseDataItem>>()
            {
                @Override
                public void resultReceived(List<StudioPackPurchaseDataItem> result, Exception e)
                {
                    IabData data = IabData.getInstance();
                    synchronized (data)
                    {
                        List<IabProduct> userPurchasedProducts = null;
                        if (result != null)
                        {
                            userPurchasedProducts = new ArrayList<IabProduct>(result.size());
                            for (StudioPackPurchaseDataItem purchase : result)
                            {
                                StudioPackDataItem pack = purchase.getPack();
                                if (pack != null)
                                {
                                    IabProduct product = data.safeGetProductFromMasterList(pack);
                                    product.setPurchaseInfo(purchase);
                                    product.setState(ProductState.PURCHASED);
                                    userPurchasedProducts.add(product);
                                }
                                else
                                {
                                    // Purchases whose pack is gone are logged and left out of the
                                    // result.
                                    MWSLog.w(TAG, "Purchase " + purchase.getObjectId() + " refers to a deleted pack, " + purchase.getString("pack"));
                                }
                            }

                            // Once purchases arrive, every product without a remote purchase
                            // becomes UNPURCHASED. Products in PURCHASING are skipped so an open
                            // checkout isn't reset.
                            for (IabProduct product : data.masterProductList)
                            {
                                if (product.getPurchaseInfo() == null
                                        && product.getState() != ProductState.PURCHASING)
                                    product.setState(ProductState.UNPURCHASED);
                            }
                        }

                        onListDownloaded(userPurchasedProducts, e);
                    }
                }
            };
            return receiver;
        }

        public void addOnDownloadedCallback(IStudioCallbackResultEvent<List<IabProduct>> callback)
        {
            if (callback != null)
            {
                // A list that has already loaded is handed over at once with a null error.
                // Otherwise the callback waits for onListDownloaded.
                synchronized (onDownloadedCallbacks)
                {
                    if (list != null) callback.resultReceived(list, null);
                    else onDownloadedCallbacks.add(callback);
                }
            }
        }

        private void onListDownloaded(List<IabProduct> list, Exception e)
        {
            // Only the first delivered list is kept. A second delivery is logged and its list
            // dropped, though its error still reaches queued callbacks.
            if (this.list == null)
            {
                this.list = list;
            }
            else MWSLog.e(TAG, "List downloaded twice!", new Exception());

            synchronized (onDownloadedCallbacks)
            {
                for (IStudioCallbackResultEvent<List<IabProduct>> callback : onDownloadedCallbacks)
                {
                    callback.resultReceived(this.list, e);
                }

                // Each queued callback fires once and is then discarded.
                onDownloadedCallbacks.clear();
            }
        }
    }

    /**
     * 
     * An individual product fetch, collecting the callbacks waiting for it
     * 
     */
    private class DownloadingProduct implements IStudioCallbackResultEvent<StudioPackDataItem>
    {
        public final String title;
        private List<IStudioCallbackResultEvent<IabProduct>> onLoadCallbacks = new ArrayList<IStudioCallbackResultEvent<IabProduct>>();

        public DownloadingProduct(String title)
        {
            this.title = title;
        }

        public void startDownload(IRemoteStudioDataAdapter dataAdapter)
        {
            // The entry is registered before getPack is called, so a result delivered
            // synchronously can still find and remove it. The caller holds the IabData lock.
            IabData.getInstance().downloadingProducts.add(this);
            dataAdapter.getPack(title, this);
        }

        public void addOnLoadCallback(IStudioCallbackResultEvent<IabProduct> onLoadCallback)
        {
            if (onLoadCallback != null)
            {
                onLoadCallbacks.add(onLoadCallback);
            }
        }

        @Override
        public void resultReceived(StudioPackDataItem result, Exception e)
        {
            IabProduct product = null;
            if (result != null)
            {
                IabData data = IabData.getInstance();
                // The entry leaves the downloading list only when a pack arrives. On a null result
                // it stays listed, and only its queued callbacks are flushed.
                data.downloadingProducts.remove(this);
                product = data.safeGetProductFromMasterList(result);
            }

            onProductDownloaded(product, e);
        }

        private void onProductDownloaded(IabProduct result, Exception e)
        {
            for (IStudioCallbackResultEvent<IabProduct> onLoadCallback : onLoadCallbacks)
            {
                onLoadCallback.resultReceived(result, e);
            }
            // Callbacks fire once per result and are cleared, so a later result reaches only
            // callbacks added after this one.
            onLoadCallbacks.clear();
        }
    }
}
