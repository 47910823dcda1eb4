/*
 * Parse "PackPurchase" record of one user buying one pack: the buyer, the pack, the price as text,
 * a free flag and the purchase date. The two-argument constructor copies these values from an
 * in-app billing product at the moment of purchase.
 */
package com.jalnovik.studio.data.items.impl;

import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.iab.data.IabProduct;
import com.parse.ParseClassName;
import com.parse.ParseUser;

import java.util.Date;

/**
 * Data for the user's purchase of a given pack
 */
@ParseClassName("PackPurchase")
public class StudioPackPurchaseDataItem extends StudioParseDataItem implements IRemoteParseStudioDataConstants {

    /**
     * Parse instantiates subclasses through a public no-argument constructor, so this one must
     * stay.
     */
    public StudioPackPurchaseDataItem(){
        super();
    }

    public StudioPackPurchaseDataItem(StudioUserProxyDataItem user, IabProduct product){
        super();

        StudioPackDataItem pack = product.getPackInfo();
        String purchasePrice = product.getCost();
        boolean isFree = product.isFree();
        // The purchase date is the device's current time when the record is built.
        Date purchaseDate = new Date();

        setUser(user);
        setPack(pack);
        setPurchasePrice(purchasePrice);
        setFree(isFree);
        setPurchaseDate(purchaseDate);
    }

    public StudioUserProxyDataItem getUser(){
        ParseUser user = getParseUser("user");
        StudioUserProxyDataItem proxy = new StudioUserProxyDataItem(user);
        return proxy;
    }

    /**
     * A null user is stored as an explicit JSON null, which clears any previous buyer.
     */
    public void setUser(StudioUserProxyDataItem user){
        if (user != null){
            ParseUser parseUser = user.getParseUser();
            safePut("user", parseUser);
        } else {
            safePut("user", null);
        }
    }

    public String getProductIdentifier(){
        StudioPackDataItem pack = getPack();
        // Goes through the linked pack, so it returns null when no pack is set.
        return (pack == null)?null:pack.getProductIdentifier();
    }

    public StudioPackDataItem getPack(){
        return (StudioPackDataItem)getParseObject("pack");
    }

    public void setPack(StudioPackDataItem pack){
        safePut("pack", pack);
    }

    public Date getPurchaseDate(){
        return getDate("purchaseDate");
    }

    public void setPurchaseDate(Date date){
        safePut("purchaseDate", date);
    }

    public String getPurchasePrice(){
        return getString("purchasePrice");
    }

    public void setPurchasePrice(String price){
        // A missing price is stored as "0.00", taken from StudioPackDataItem.ZERO.
        safePut("purchasePrice", price==null?StudioPackDataItem.ZERO.toPlainString():price);
    }

    public boolean isFree(){
        return getBoolean("free");
    }

    public void setFree(boolean isFree){
        safePut("free", isFree);
    }
}
