/*
 * Adapts a list of IabProduct entries into PackListItemView rows for an Android list, reusing
 * recycled rows where it can. Each row is bound to its product, tagged with the product's pack
 * object id and given a configurable background. Taps on a row go to the overlay market listener
 * as pack previews.
 */
package com.jalnovik.studio.studio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnovik.studio.R;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.studio.drawers.OverlayMarketDrawer;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;

import java.util.List;

public class PackListAdapter extends BaseAdapter {
    public static final int DEFAULT_BACKGROUND_RESOURCE = android.R.drawable.list_selector_background;

    protected final Context mContext;
    protected final List<IabProduct> mPackList;
    protected int mBackgroundResource = DEFAULT_BACKGROUND_RESOURCE;
    protected OverlayMarketDrawer.IOverlayMarketDrawerListener mListener;

    public PackListAdapter(final Context context, @NonNull final List<IabProduct> packList) {
        mContext = context;
        mPackList = packList;
    }

    public void setBackgroundResource(int backgroundResource) {
        mBackgroundResource = backgroundResource;
    }

    public void setOverlayMarketDrawerListener(final OverlayMarketDrawer.IOverlayMarketDrawerListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPackList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackListItemView packView;
        // A recycled view is reused only when its id is R.id.root and it casts to
        // PackListItemView; anything else gets a fresh row.
        if (convertView == null || convertView.getId() != R.id.root) {
            packView = newPackView();
        } else {
            try {
                packView = (PackListItemView) convertView;
            } catch (ClassCastException e) {
                packView = newPackView();
            }
        }

        final IabProduct pack = mPackList.get(position);
        // Rebinds only when the row holds a different product object, so a recycled row already
        // showing this exact product keeps its tag and background and picks up a later
        // setBackgroundResource only once rebound.
        if (pack != packView.getIabProduct()) {
            packView.setIabProduct(pack);
            packView.setTag(pack.getPackInfo().getObjectId());
            packView.setBackgroundResource(mBackgroundResource);
        }

        return packView;
    }

    protected final PackListItemView newPackView() {
        final PackListItemView packView = new PackListItemView(mContext);
        // The actions listener is handed over at creation, so rows made before
        // setOverlayMarketDrawerListener keep the earlier value; the click handler below reads
        // mListener at tap time instead.
        packView.setPackListItemViewActionsListener(mListener);
        packView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.clickPackPreview(packView, v, packView.getIabProduct());
            }
        });

        return packView;
    }

}
