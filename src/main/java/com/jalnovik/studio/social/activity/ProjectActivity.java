/*
 * Shows a single feed item's project in a ProjectView, with the view's actions handled by
 * ButtonsProjectViewActions built over the remote adapter. The feed item is read from the extras
 * both in onCreate and again on every resume; when it is missing on resume the screen closes, and
 * otherwise the view is refreshed. The screen also closes on back and once a project delete has
 * finished.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.social.activity.helper.ButtonsProjectViewActions;
import com.jalnovik.studio.social.view.ProjectView;
import com.jalnovik.studio.social.view.SocialButton;

public class ProjectActivity extends BaseStudioSocialMenuActivity implements
		IButtonsBack
{
	private static String TAG = "ProjectActivity";
	private ProjectView mProjectView;
	private ButtonsProjectViewActions mProjectViewActionsListener;
	private TextView labelHeader;

	@Override
	public boolean isASocialRoot()
	{
		return false;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )  {
		super.onCreate( savedInstanceState );

		// A null item leaves the view empty here. onResume, which follows onCreate, finishes the
		// activity in that case.
		StudioFeedDataItem feedItem = getStudioFeedDataItemFromExtras(true);
		mProjectView = (ProjectView) findViewById( R.id.view_project );

		if (feedItem != null) {
			mProjectView.setFeedItem(feedItem);
		}

		wireEvents( mProjectView );
	}

	@Override
	public int getCustomActionBarView()
	{
		return R.layout.action_bar_text_view;
	}

	@Override
	public void onActionBarSetUp(View v)
	{
		labelHeader = (TextView) v.findViewById(R.id.textView);
		labelHeader.setText( R.string.DESIGN );
		setFonts();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The extras are re-read on each resume so the view shows the item again after returning
		// to this screen.
		StudioFeedDataItem feedItem = getStudioFeedDataItemFromExtras(true);

		if (feedItem == null ) {
			finish();
		} else {
			mProjectView.setFeedItem(feedItem);
			mProjectView.invalidate();
		}
	}

	private void wireEvents( ProjectView projectView )
	{
		// The listener is kept in a field as well as handed to the view.
		mProjectViewActionsListener = new ButtonsProjectViewActions( this, getRemoteStudioDataAdapter() );

		projectView.setProjectViewActionsListener( mProjectViewActionsListener );
	}

	private void setFonts()
	{
		Typeface myFont = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");

		labelHeader.setTypeface(myFont);
	}

	@Override
	public void setFonts(Context context) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_design;
	}

	@Override
	public SocialButton getRelevantSocialButton() {
		return null;
	}

	@Override
	public void clickBack(View view) {
		finish();
	}

	@Override
	protected boolean needsPurchases() {
		return false;
	}

	@Override
	protected void onDeleteFinish( StudioProjectDataItem projectDataItem )
	{
		finish();
	}
}
