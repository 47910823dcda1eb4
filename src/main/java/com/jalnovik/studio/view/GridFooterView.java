/*
 * Footer view that inflates a text label and a progress indicator into itself, and lets callers
 * set the text or toggle the indicator. Text set before the label is found is held in text or
 * textId and applied in onFinishInflate.
 */
package com.jalnovik.studio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovik.studio.R;

public class GridFooterView extends LinearLayout {

	private TextView	footerText;
	private View progressBar;
	private String	  text;
	/**
	 * -1 marks that no resource id is pending.
	 */
	private int textId = -1;

	public GridFooterView(Context context) {
		super(context);
		init(context);
	}

	public GridFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GridFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		inflate(context, R.layout.view_grid_footer, this);

		View v = findViewById(R.id.footerText);
		progressBar = findViewById(R.id.progressBar);

		if(v!=null){
			footerText = (TextView)v;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Lookups run again here for the case where the view is inflated from XML. A pending
		// string takes precedence over a pending resource id.
		footerText = (TextView) findViewById(R.id.footerText);
		progressBar = findViewById(R.id.progressBar);
		if(text!=null){
			footerText.setText(text);
		}else if(textId!=-1){
			footerText.setText(textId);
		}
	}

	public void setText(String text) {
		if(footerText!=null){
			footerText.setText(text);
		}else{
			this.text = text;
		}
	}

	public void setText(int textId) {
		if(footerText!=null){
			footerText.setText(textId);
		}else{
			// Clearing text makes this id the one applied later, since onFinishInflate checks text
			// first.
			this.text = null;
			this.textId = textId;
		}
	}

	/**
	 * Does nothing until progressBar has been assigned.
	 */
	public void hideProgessBar() {
		if(progressBar!=null){
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showProgessBar() {
		if(progressBar!=null){
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
