/*
 * List row for a purchasable pack that shows its title, subtitle and icon, plus a purchase area.
 * The purchase area switches between a price button, a purchasing button and a bought marker
 * according to the product's state. setIabProduct moves this view's state listener to the new
 * product, then refreshes the row on the main thread from whichever thread it was called on. State
 * changes arrive through onStateChanged and redraw only the purchase area. Clicking the price
 * button hands the view, the button and the current product to the registered market listener.
 */
package com.jalnovik.studio.studio.view.drawer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.studio.drawers.OverlayMarketDrawer;
import com.jalnovik.studio.view.image.LoadingImageView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class PackListItemView extends BetterRelativeLayout implements IabProduct.IabProductListener
{
    public static final int SHOW_PURCHASED = 0;
    public static final int SHOW_PURCHASING = 1;
    public static final int SHOW_PRICE = 2;

    private IabProduct mProduct;
    /**
     * Receives purchase clicks. It and mProduct are both read when the click happens, so either
     * may be set before or after start.
     */
    private OverlayMarketDrawer.IOverlayMarketDrawerListener mListener;

    public PackListItemView(Context context)
    {
        super(context);
    }

    public PackListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PackListItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Context context)
    {
        super.start(context);

        // No product is set yet at this point, so this shows the initial state with only the price
        // button visible.
        updateButtonVisibility();
        wireEvents();

        //default state
        setSelected(true);
    }

    @Override
    public void setFonts(Context context)
    {
        final View parent = findViewById(R.id.root);

        Fonts.setButtonFonts(context, parent, "Quicksand-Regular.ttf", R.id.button_purchasing, R.id.button_price);
        Fonts.setTextViewFonts(context, parent, "bebasneue.ttf", R.id.text_title);
        Fonts.setTextViewFonts(context, parent, "Quicksand-Regular.ttf", R.id.text_subtitle);
    }

    public void setPackListItemViewActionsListener(OverlayMarketDrawer.IOverlayMarketDrawerListener listener)
    {
        mListener = listener;
    }

    /**
     * NOTE: may be called from a background thread!
     */
    public void setIabProduct(IabProduct product)
    {
        // Listener registration changes only when the product object differs. Passing the same
        // product again adds no duplicate listener but still refreshes the row.
        if (product != mProduct)
        {
            if (mProduct != null)
            {
                mProduct.removeListener(this);
            }
            if (product != null)
            {
                product.addListener(this);
            }
        }

        mProduct = product;

        //the following updates ui so be sure to update it on ui thread
        if(Looper.myLooper() == Looper.getMainLooper())
        {
            //already on main thread so just update immediately
            refreshProduct();
        }
        else
        {
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    refreshProduct();
                }
            };

            //use the activity's UI thread if available, otherwise post to the main looper
            Context context = getContext();
            // An activity context runs the refresh on its UI thread; any other context falls back
            // to a handler on the main looper. Either way the refresh runs on the main thread.
            if(context instanceof Activity)
            {
                ((Activity) context).runOnUiThread(r);
            }
            else
            {
                Handler handler =  new Handler(Looper.getMainLooper());
                handler.post(r);
            }
        }
    }

    /**
     * Expects mProduct to be set, since the title, subtitle and icon are all read from its pack
     * info. It touches views, so it must run on the main thread.
     */
    public void refreshProduct()
    {
        setTitle(mProduct.getPackInfo().getTitle());
        setSubtitle(mProduct.getPackInfo().getSubtitle());

        final StudioPackDataItem packInfo = mProduct.getPackInfo();
        final LoadingImageView packImage = (LoadingImageView) findViewById(R.id.image_pack_icon);
        packInfo.loadPackIconIntoView(packImage);

        updateButtonVisibility();
    }

    private void setTitle(String title)
    {
        findTextViewById(R.id.text_title).setText(title);
    }

    private void setSubtitle(String subtitle)
    {
        findTextViewById(R.id.text_subtitle).setText(subtitle);
    }

    /**
     * Switches the row to a white background with black title and subtitle text, overriding the
     * layout's styling.
     */
    public void setSearchListStyle()
    {
        findViewById(R.id.root).setBackgroundColor(0xffffffff);

        TextView title = (TextView) findViewById(R.id.text_title);
        title.setTextColor(0xff000000);
        TextView subtitle = (TextView) findViewById(R.id.text_subtitle);
        subtitle.setTextColor(0xff000000);
    }

    private void wireEvents()
    {
        final OnClickListener purchaseListener = new OnClickListener()
        {
            @Override
            public void onClick(final View sender)
            {
                final PackListItemView view = PackListItemView.this;
                final OverlayMarketDrawer.IOverlayMarketDrawerListener listener = PackListItemView.this.mListener;
                final IabProduct product = PackListItemView.this.mProduct;

                if (listener != null && product != null)
                {
                    listener.clickPurchase(view, sender, product);
                }
            }
        };

        findButtonById(R.id.button_price).setOnClickListener(purchaseListener);

    }

    private void updateButtonVisibility()
    {
        final IabProduct product = mProduct;
        // A null product is treated as NONE, which shows the same layout as the parsing state.
        final IabProduct.ProductState state = (product == null) ? IabProduct.ProductState.NONE : product.getState();

        switch (state)
        {
            case PURCHASED:
                loadButtonState_purchased();
                break;
            case PURCHASING:
                loadButtonState_purchasing();
                break;
            case UNPURCHASED:
                loadButtonState_unpurchased();
                break;

            case NONE:
            case PARSE_PURCHASE_INFO:
                //null product or parsing info
                loadButtonState_initial();
                break;
            // Any other state leaves the current buttons as they are.
            default:
                break;
        }
    }

    /**
     * Keeps the price button visible without setting its text, so it shows whatever text it last
     * had or the layout's default.
     */
    private void loadButtonState_initial()
    {
        findViewById(R.id.image_bought).setVisibility(View.GONE);
        findViewById(R.id.button_purchasing).setVisibility(View.GONE);
        findViewById(R.id.button_price).setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.GONE);
    }
    private void loadButtonState_purchased()
    {
        findViewById(R.id.image_bought).setVisibility(View.VISIBLE);
        findViewById(R.id.button_purchasing).setVisibility(View.GONE);
        findViewById(R.id.button_price).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void loadButtonState_purchasing()
    {
        findViewById(R.id.image_bought).setVisibility(View.GONE);
        findViewById(R.id.button_purchasing).setVisibility(View.VISIBLE);
        findViewById(R.id.button_price).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void loadButtonState_unpurchased()
    {
        //button price
        String price = mProduct.getCost();

        // A missing cost, or the exact string 0.00, is shown as FREE. Any other text, including a
        // zero price formatted differently, is shown unchanged.
        if(price == null || price.equals("0.00"))
        {
            price = "FREE";
        }

        findViewById(R.id.image_bought).setVisibility(View.GONE);
        findViewById(R.id.button_purchasing).setVisibility(View.GONE);
        findViewById(R.id.button_price).setVisibility(View.VISIBLE);
        findTextViewById(R.id.button_price).setText(price);
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    /**
     * Hides the whole purchase area whatever the state is; a later state change or refresh shows
     * the matching buttons again.
     */
    public void removeButtons()
    {
        findImageViewById(R.id.image_bought).setVisibility(View.GONE);
        findButtonById(R.id.button_purchasing).setVisibility(View.GONE);
        findButtonById(R.id.button_price).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.view_pack_list_item;
    }

    public IabProduct getIabProduct()
    {
        return mProduct;
    }

    @Override
    public void onStateChanged(IabProduct sender, IabProduct.ProductState state)
    {
        // Rereads the state from mProduct instead of using the state passed in.
        updateButtonVisibility();
    }
}
