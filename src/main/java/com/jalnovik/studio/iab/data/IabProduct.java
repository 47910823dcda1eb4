package com.jalnovik.studio.iab.data;

import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackPurchaseDataItem;
import com.jalnovik.studio.iab.utils.Purchase;
import com.jalnovik.studio.iab.utils.SkuDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * There are four primary components of data
 * 
 * {@link StudioPackDataItem} - Application listing -- always available, independent of price or user info
 * {@link StudioPackPurchaseDataItem} - User's info about the purchase -- could be this user or not -- can be anywhere
 * in the lifecycle of the load
 * {@link Purchase} Internal google purchase -- could be null from either parse not loading or this user hasn't
 * purchased {@link SkuDetails} Internal google product info -- that pricing info
 * 
 * Grouping them all together so that they can be atomically be accessed, with appropriate load checking
 * 
 * Can be observed for loading events
 * 
 */
public class IabProduct
{
    /**
     * IabData moves products from NONE to PARSE_PURCHASE_INFO or UNPURCHASED. beginPurchase moves
     * UNPURCHASED to PURCHASING. endPurchase moves PURCHASING to PURCHASED or UNPURCHASED.
     */
    public enum ProductState
    {
        NONE, // just instantiated
        PARSE_PURCHASE_INFO, // just instantiated -- trying to pull parse purchase info from user. Once established, it
                             // is manually switched to unpurchased, since it doesn't have google price
        UNPURCHASED, // fetched remote pack info and parse purchase info, but user doesn't have it (or remote skudetails
                     // don't show purchase)
        PURCHASING, // in the middle of purchasing, but haven't saved the info to Parse yet
        PURCHASED // the user has definitely purchased this, and its data is properly formatted
    }

    public interface IabProductListener
    {
        void onStateChanged(IabProduct product, ProductState state);
    }
    /** The data for the pack itself */
    private StudioPackDataItem pack;
    /** The Parse data, if its been purchased */
    private StudioPackPurchaseDataItem purchase;
    /** The Google data, if its purchased */
    private Purchase iabPurchase;
    /** The Google price information */
    private SkuDetails skuDetails;
    /** The most 'recent' the state has effectively gotten */
    private ProductState state;
    /** The listeners for state change */
    private List<WeakReference<IabProductListener>> listeners;

    public IabProduct(StudioPackDataItem pack)
    {
        this.pack = pack;
        this.purchase = null;
        this.iabPurchase = null;
        this.state = ProductState.NONE;
    }

    /**
     * 
     * @return whether the pack is free
     */
    public boolean isFree()
    {
        return this.pack.isFree();
    }

    /**
     * 
     * @return the cost, if it is accurately loaded and available from billing
     */
    public String getCost()
    {
        // Returns null for free packs and for paid packs whose SKU details haven't loaded or
        // weren't returned by billing.
        return (isFree() || skuDetails == null) ? null : skuDetails.getPrice();
    }

    /**
     * Whether or not the product is in a state where purchase can happen
     * 
     * @return true if the product is unpurchased
     */
    public boolean canPurchase()
    {
        // Only UNPURCHASED allows purchase, so products still waiting on remote purchase info
        // can't be bought yet.
        return this.state == ProductState.UNPURCHASED;
    }

    /**
     * Method for external entities to specifically tell the product that it is beginning purchase
     */
    public void beginPurchase()
    {
        // Purchase can start only from UNPURCHASED. Any other state throws, including PURCHASED
        // and an ongoing PURCHASING.
        if (!canPurchase()) throw new IllegalStateException("Cannot purchase this product yet");
        setState(ProductState.PURCHASING);
    }

    /**
     * Method for external entities to specifically tell the product that it is ending purchase, in an indeterminate
     * case
     */
    public void endPurchase(boolean isPurchased)
    {
        // endPurchase is valid only after beginPurchase. Calling it twice throws the second time.
        if (this.state != ProductState.PURCHASING) throw new IllegalStateException("Product not being purchased");
        setState(isPurchased ? ProductState.PURCHASED : ProductState.UNPURCHASED);
    }

    /**
     * Package-private so that only the iab.data classes can force a state. Listeners fire only
     * when the state actually changes, so repeated identical calls stay silent.
     */
    void setState(ProductState state)
    {
        if (state != this.state)
        {
            this.state = state;
            notifyStateListeners();
        }
    }
    /**
    *
    * @return the current state of the product
    */
    public ProductState getState()
    {
        return this.state;
    }

    /**
     * 
     * NULL means that either parse failed, or the current user hasn't purchase it. One of these things can be
     * determined by the state
     * 
     * @param purchase
     *            The data object representing the current user's data
     */
    public void setPurchaseInfo(StudioPackPurchaseDataItem purchase)
    {
        this.purchase = purchase;
    }

    /**
     * 
     * @return Info about the Parse state of the purchase
     */
    public StudioPackPurchaseDataItem getPurchaseInfo()
    {
        return this.purchase;
    }

    /**
     * The data persisted remotely about the pack
     * 
     * @return the pack
     */
    public StudioPackDataItem getPackInfo()
    {
        return this.pack;
    }

    /**
     * Convenience method for getting the google identifier used for billing
     * 
     * @return the product identifier
     */
    public String getProductIdentifier()
    {
        return this.pack.getProductIdentifier();
    }

    /**
     * Convenience method for getting the name of the folder that the associated prop will load from. This is mostly an
     * internal concern, and not something that external entities should be independently determining.
     * 
     * @return the product identifier, or the pack title if there is no identifier
     */
    public String getFolderName()
    {
        String folderName = getProductIdentifier();
        // Falls back to the pack title when the product identifier is null or empty.
        if (folderName == null || folderName.length() == 0) folderName = getPackInfo().getTitle();
        return folderName;
    }

    /**
     * Low level billing data
     * 
     * @return the skuDetails
     */
    public SkuDetails getIabSkuDetails()
    {
        return this.skuDetails;
    }

    /**
     * Low level billing data
     * 
     * @return the iabPurchase
     */
    public Purchase getIabPurchase()
    {
        return this.iabPurchase;
    }

    /**
     *
     * @param skuDetails
     *            the pricing information descriptor for billing
     */
    public void setIabSkuDetails(SkuDetails skuDetails)
    {
        this.skuDetails = skuDetails;
    }

    /**
     * 
     * @param iabPurchase
     *            the raw IAB purchase object
     */
    public void setIabPurchase(Purchase iabPurchase)
    {
        this.iabPurchase = iabPurchase;
    }

    @Override
    public String toString()
    {
        String cost = isFree() ? "free" : "paid";
        String title = this.pack.getTitle();
        return String.format("Product:%s:%s:%s", title, cost, this.state);
    }

    /**
     * Add a listener that will get callbacks about the changes to the state of a pack
     * 
     * Listeners are held through weak references, so a listener that is no longer referenced elsewhere is dropped
     * and stops receiving callbacks
     * 
     * @param listener
     */
    public void addListener(IabProductListener listener)
    {
        if (this.listeners == null) this.listeners = new ArrayList<WeakReference<IabProductListener>>();
        // Only a weak reference is kept, so the caller must hold the listener strongly for as long
        // as it wants callbacks.
        WeakReference<IabProductListener> ref = new WeakReference<IabProduct.IabProductListener>(listener);
        this.listeners.add(ref);
    }

    /**
     * 
     * @param listener
     *            removes a listener
     */
    public void removeListener(IabProductListener listener)
    {
        if (this.listeners != null)
        {
            Iterator<WeakReference<IabProductListener>> it = this.listeners.iterator();
            while (it.hasNext())
            {
                WeakReference<IabProductListener> ref = it.next();
                IabProductListener inList = ref.get();
                // Comparison is by identity, so every registration of this listener goes. Any
                // entry whose referent has been collected is dropped in the same pass.
                if (inList == null || inList == listener)
                {
                    it.remove();
                }
            }
        }
    }

    /**
     * 
     * @return the min version required to use this pack
     */
    public double getMinVersion()
    {
        return this.pack.getMinVersion();
    }

    /**
     * Listeners run synchronously on the thread that changed the state. Adding or removing a
     * listener from inside onStateChanged would break this ArrayList iteration with a
     * ConcurrentModificationException.
     */
    private void notifyStateListeners()
    {
        if (this.listeners != null)
        {
            ProductState state = getState();
            Iterator<WeakReference<IabProductListener>> it = this.listeners.iterator();
            while (it.hasNext())
            {
                WeakReference<IabProductListener> ref = it.next();
                IabProductListener inList = ref.get();
                if (inList != null)
                {
                    inList.onStateChanged(IabProduct.this, state);
                }
                else
                {
                    // A listener that has been garbage collected is pruned while notifying.
                    it.remove();
                }
            }
        }
    }
}
