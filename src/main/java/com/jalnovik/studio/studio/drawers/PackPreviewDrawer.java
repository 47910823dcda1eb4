/*
 * Shows the details of one market pack: its list row, title, featured and content images, and an
 * optional link label. loadPack fills the views from the product's pack info. It hands the row the
 * same IOverlayMarketDrawerListener type the market drawer uses, so preview and purchase actions
 * reach one listener. A tap on the link reports the pack title and URL through clickPackUrl.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;
import com.jalnovik.studio.view.image.FitImageImageView;
import com.jalnovik.studio.view.image.StretchyLoadingImageView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class PackPreviewDrawer extends BetterRelativeLayout {

	private View mPrevDrawer;
	/**
	 * Passed to the pack row inside loadPack, so it must be set before loadPack; the link handler
	 * reads it at tap time.
	 */
	private OverlayMarketDrawer.IOverlayMarketDrawerListener mListener;

	public PackPreviewDrawer(Context context) {
		super(context);
	}

	public PackPreviewDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PackPreviewDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public void start(Context context) {
		super.start(context);
		wireEvents(context);
	}

	@Override
	public void setFonts(Context context) {
		Fonts.setTextViewFonts(context, this, "bebasneue.ttf", R.id.label_header);
		Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_url);
	}
	public void setOverlayMarketDrawerListener(OverlayMarketDrawer.IOverlayMarketDrawerListener listener){
		mListener=listener;
	}

	public void loadPack(IabProduct product, View previousDrawer){
		mPrevDrawer=previousDrawer;
		PackListItemView pack= (PackListItemView)findViewById(R.id.view_pack_list_item);
		final StudioPackDataItem packInfo=product.getPackInfo();
		pack.setIabProduct(product);
		pack.setPackListItemViewActionsListener(mListener);
		pack.setBackgroundResource(android.R.drawable.list_selector_background);

		// Both images are filled by the pack info's own loaders rather than by this class.
		final StretchyLoadingImageView packImage=(StretchyLoadingImageView)findViewById(R.id.image_pack);
		final FitImageImageView detailImage=(FitImageImageView)findViewById(R.id.image_pack_details);
		TextView title=(TextView)findViewById(R.id.label_header);
		// When no label_header view is found, the title step is skipped.
		if (title != null) {
			title.setText(packInfo.getTitle());
		}
		packInfo.loadPackContentImageIntoView(detailImage);
		packInfo.loadPackFeaturedImageIntoView(packImage);

		TextView urlTextView=findTextViewById(R.id.label_url);
		// Final so the click handler below can capture it.
		final String url=packInfo.getUrl();
		String urlDescription=packInfo.getUrlDescription();
		// With a URL, the label shows the description, or the URL itself when the description is
		// null. Without a URL, the label is hidden.
		if(url!=null ){
			if(urlDescription==null)urlDescription=url;
			urlTextView.setVisibility(VISIBLE);
			urlTextView.setText(urlDescription);
			urlTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.clickPackUrl(packInfo.getTitle(),url);
					}
				}
			});
		}else{
			urlTextView.setVisibility(GONE);
		}
	}

	private void wireEvents(Context context) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.drawer_packpreview;
	}
}
