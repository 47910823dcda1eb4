/*
 * A list adapter that shows one preview row, then rows of thumbnails, each row a PreviewStripView
 * over a fixed-size chunk of the item list. Row 0 is always the preview view built in
 * setPreviewData, and row p shows strip p-1. Strips are rebuilt from originalData on
 * notifyDataSetChanged. Every strip view the adapter creates is kept so it can be refreshed in
 * place. Thumbnail taps come back through clickItem and are forwarded to the listener given at
 * construction.
 */
package com.jalnovik.studio.social.view.strippable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalnovik.studio.view.image.ILoadImageFromUrl;
import com.jalnovik.studio.view.image.StretchyLoadingImageView;

import java.util.ArrayList;
import java.util.List;

/* Two kinds of rows:
 * 	- the preview view at position 0, typically impl. by StretchyLoadingImageView 
 *  - a PreviewStripView - that shows a PreviewStrip
 */
public class PreviewStripArrayAdapter<T extends PreviewStripView.IThumbPreviewLoadable>
extends DataArrayAdapter<PreviewStrip<T>>
implements PreviewStripView.OnClickListener<T>
{
	private static final int VIEW_TYPE_PREVIEW = 0;
	private static final int VIEW_TYPE_STRIP = 1;
	
	public interface IPreviewLoadable {
		public void loadPreviewIntoView(ILoadImageFromUrl view);
	}
	
	/**
	 * The item list the strips are cut from; it is held by reference, so changes to it show after
	 * notifyDataSetChanged.
	 */
	protected List<T> originalData;
	protected List<PreviewStrip<T>> strips;
	protected int stripSize;
	/**
	 * A single instance reused for row 0 on every getView call; it is an empty View when no
	 * preview data was given.
	 */
	protected View previewView;
	/**
	 * Every strip view created by getView, so refreshStripViews can reload them all.
	 */
	protected List<PreviewStripView<T>> stripViews;
	
	protected PreviewStripView.OnClickListener<T> listener;

	public PreviewStripArrayAdapter(Context context)
	{
		super(context, new ArrayList<PreviewStrip<T>>());
		originalData = new ArrayList<T>();
		strips = new ArrayList<PreviewStrip<T>>();
		// Default adapter: no items, strips of 4, an empty preview and no click listener.
		stripSize = 4;
		setPreviewData(null);
		stripViews = new ArrayList<PreviewStripView<T>>();
	}
	
	public PreviewStripArrayAdapter(Context context, IPreviewLoadable previewData, List<T> data, int stripSize, PreviewStripView.OnClickListener<T> listener) {
		super(context, PreviewStrip.createStrips(data, stripSize));
		originalData = data;
		strips = getData();
		this.stripSize = stripSize;
		setPreviewData(previewData);
		stripViews = new ArrayList<PreviewStripView<T>>();
		this.listener = listener;
	}
	
	protected View createPreviewView(Context context, IPreviewLoadable previewData) {
		StretchyLoadingImageView view = new StretchyLoadingImageView(context);
		AbsListView.LayoutParams lyp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lyp);
		previewData.loadPreviewIntoView(view);
		return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Strips are rebuilt, then each created strip view is reloaded. Old strip views still hold
		// their earlier PreviewStrip, but since strips are windows over the same list,
		// refreshStrip reads the current items.
		if (originalData != null)
		{
			updateStrips();
			refreshStripViews();
		}
		else
		{
			super.notifyDataSetChanged();
		}
	}
	
	public void setPreviewData(IPreviewLoadable previewData)
	{
		Context context = getContext();
		if (previewData == null)
			previewView = new View(context);
		else
			previewView = createPreviewView(context, previewData);
		// The base notify is called directly because the override would also rebuild strips and
		// walk stripViews, which the default constructor has not yet created when it calls this.
		super.notifyDataSetChanged();
	}

	private void refreshStripViews()
	{
		for (PreviewStripView<T> stripView : stripViews)
			stripView.refreshStrip();
	}
	
	private void updateStrips()
	{
		strips = PreviewStrip.createStrips(originalData, stripSize);
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		int viewType = getItemViewType(position);
		
		switch (viewType)
		{
		case VIEW_TYPE_PREVIEW:
			view = previewView;
			break;

		default:
		{
			// Strip rows are offset by the preview row, so position 1 shows strip 0.
			int stripIndex = position - 1;
			final PreviewStripView<T> stripView;
			// The preview row has its own view type, so a recycled convertView reaching this
			// branch is a strip view.
			if (convertView == null)
			{
				Context context = getContext();
				stripView = new PreviewStripView<T>(context);
				view = stripView;
				stripView.setStripSize(stripSize);
				AbsListView.LayoutParams lyp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				stripView.setLayoutParams(lyp);
				// The adapter itself is the strip view's listener, so taps funnel through
				// clickItem.
				stripView.setOnClickListener(this);
				
				stripViews.add(stripView);
			}
			else
			{
				stripView = (PreviewStripView<T>) convertView;
				view = stripView;
			}
			
			PreviewStrip<T> stripData = strips.get(stripIndex);
			stripView.setStrip(stripData);
			break;
		}
		}

		return view;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_TYPE_PREVIEW : VIEW_TYPE_STRIP;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// With 10 items in strips of 4, the count is 1 + 3 = 4.
		int count = (strips == null) ? 0 : strips.size();
		// add 1 in since the zeroth index is the preview
		return 1 + count;
	}

	@Override
	public void clickItem(T item) {
		if (listener != null)
			listener.clickItem(item);
	}
	
	
}
