package com.jalnovik.studio.data.items.iface;

/**
 * Items that are integral to Studio data storage
 */
public interface IDataItem {

}
