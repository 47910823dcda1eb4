/*
 * Shows one project's image and offers to share it, save it to the gallery, overlay a username
 * watermark, bookmark or unbookmark it, and delete it. onCreate fetches the project, checks the
 * shared bookmark cache, then asks the remote data adapter for the bitmap. It also builds a list
 * of rows: one per share target, then a spacer, a bookmark row and a delete row. The share
 * handlers read the fields mProjectBitmap, mUsername and isWatermarkEnabled at tap time, so
 * sharing does nothing until the bitmap callback has stored an image. The footer strip is shown
 * with progress text while a bookmark or delete call runs and hidden when its callback fires.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.cache.impl.StudioBookmarkDataItemListCache;
import com.jalnovik.studio.data.items.impl.StudioBookmarkDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.ParseUtils;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.social.helpers.SharingHelper;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.studio.view.drawer.share.DrawerShareActivityView;
import com.jalnovik.studio.view.GridFooterView;
import com.jalnovik.studio.view.image.ILoadImageFromUrl;
import com.jalnovik.studio.view.image.StretchyImageView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;

public class ProjectMoreOptionsActivity extends BaseStudioSocialMenuActivity{


	private final String TAG = "ProjectMoreOptionsActivity";
	private StudioProjectDataItem mProject;
	private Bitmap mProjectBitmap;
	private String mUsername;
	private boolean isWatermarkEnabled;
	private IRemoteStudioDataAdapter mRemoteDataAdapter;
	private TextView labelHeader;
	/**
	 * Set from the shared bookmark cache at startup and flipped only inside the cloud callbacks.
	 * It picks both the bookmark row's label and which cloud function a tap calls.
	 */
	private boolean mIsBookmarked = false;
	/**
	 * Created in onCreate before getShareableActivities runs, so addActivities can embed it in the
	 * spacer row.
	 */
	private GridFooterView footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mProject = getStudioProjectDataItemFromExtras();
		
		// Must run before getShareableActivities, because the bookmark row's label is chosen from
		// mIsBookmarked when that row is built.
		checkBookmarks(mProject);
		
		wireEvents();
		
		// Starts with the watermark off, so shared images are left unaltered until the user
		// toggles it.
		setWatermarkEnabled(false);
		
		footer = new GridFooterView(this);
		footer.setVisibility(View.GONE);
		
		mRemoteDataAdapter = getRemoteStudioDataAdapter();
		
		// On error setImage is never called, so mProjectBitmap stays null and the share rows
		// ignore taps.
		mRemoteDataAdapter.getProjectImageBitmap(mProject, new Callbacks.IStudioCallbackResultEvent<Bitmap>()
		{
			@Override
			public void resultReceived(Bitmap result, Exception error)
			{
				if (error == null)
					setImage(result);
			}
		});
		
		// The username is both shown in the label and drawn into watermarked bitmaps.
		StudioUserProxyDataItem user = mRemoteDataAdapter.getCurrentUser();
		String username = user.getUsername();
		setUsername(username);
		
		getShareableActivities();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public boolean isASocialRoot() {
		return false;
	}
	
	@Override
	public int getCustomActionBarView() {
		return R.layout.action_bar_projectmoreoptions;
	}
	
	@Override
	public void onActionBarSetUp(View actionBarView) {
		// setFonts() styles labelHeader, so it has to be called after this assignment, as it is
		// below.
		labelHeader = (TextView)actionBarView.findViewById(R.id.label_header);
		
		actionBarView.findViewById(R.id.button_complete).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		setFonts();
	}

	private void setFonts(){
		Typeface font = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		
		labelHeader.setTypeface(font);
	}
	
	@Override
	public void setFonts(Context c){
		// Applies one font to the watermark and username labels and another to the watermark
		// toggle text, found under the root view.
		View root = findViewById(R.id.root);
		Fonts.setTextViewFonts(this, root, "bebasneue.ttf",
				R.id.label_watermark, R.id.label_username);
		Fonts.setTextViewFonts(this, root, "Quicksand-Regular.ttf",
				R.id.label_watermark_toggle);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_projectmoreoptions;
	}
	
	@Override
	protected boolean needsPurchases() {
		return false;
	}
	
	private void wireEvents() {
		findViewById(R.id.button_watermark).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flips the local flag, which updates the preview and icon, and passes the same
				// value to setStudioWatermarkEnabled.
				boolean isEnabled = !isWatermarkEnabled;
				setWatermarkEnabled(isEnabled);
				setStudioWatermarkEnabled(isEnabled);
			}
		});
		
	}
	
	/**
	 * Does a linear scan of the cached bookmarks and stops at the first whose project equals this
	 * one by equals(). Entries with no project are skipped, and an empty cache leaves the flag
	 * false.
	 */
	private void checkBookmarks(StudioProjectDataItem project) {
		this.mIsBookmarked = false;
		
		StudioBookmarkDataItemListCache cache = StudioBookmarkDataItemListCache.getInstance();
		List<StudioBookmarkDataItem> bookmarks = cache.getData();
		
		for (StudioBookmarkDataItem bm : bookmarks) {
			if (bm.getProject() != null && bm.getProject().equals(project)) {
				this.mIsBookmarked = true;
				break;
			}
		}
	}
	

	private void getShareableActivities() {
		
		List<DrawerShareActivityView> activityList = SharingHelper.createShareViews(this);
		
		addActivities(activityList);
	}

	private void addActivities(List<DrawerShareActivityView> activities)
	{
		ViewGroup activitiesLayout = (ViewGroup)findViewById(R.id.vg_share_activities);
		// Clearing first means a rebuild does not leave duplicate rows.
		activitiesLayout.removeAllViews();
		for (DrawerShareActivityView activityView : activities)
		{
			activityView.setClickable(true);
			activityView.setBackgroundDrawable(getResources().getDrawable(R.drawable.barebutton));
			activityView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Taps are ignored while no bitmap is stored, either before the load callback
					// fires or after a failed or null load.
					if (mProjectBitmap != null)
					{
						DrawerShareActivityView view = (DrawerShareActivityView)v;
						Bitmap bmp = null;
						// The watermark is applied at tap time to a new bitmap made from
						// mProjectBitmap and mUsername. Toggling it therefore affects the next
						// share without reloading anything.
						if (isWatermarkEnabled){
							bmp = SharingHelper.createWatermarkedBitmap(view.getContext(), mProjectBitmap, mUsername);
						} else {
							bmp = mProjectBitmap;
						}
						
						// A gallery-saver row stores the image locally. Any other row sends the
						// current note text and image through that row's own intent.
						if (view.isGallerySaver()){
							sharingSaveToGallery(bmp);
						} else {
							String note = getNote();
							Intent i = ((DrawerShareActivityView)v).getIntent();
							sharingAppPicked(note, bmp, i);
						}
					}
				}
				
			});
			activitiesLayout.addView(activityView);
		}
		
		// This blank spacer row spans the screen width and hosts the 100-pixel-tall footer, which
		// separates the share targets from the bookmark and delete rows.
		DrawerShareActivityView empty = new DrawerShareActivityView(this);
		empty.setText(R.string.empty_string);
		empty.addView(footer, getResources().getDisplayMetrics().widthPixels, 100);
		empty.hideImageView();
		empty.setBackgroundColor(Color.rgb(220, 224, 225));
		
		activitiesLayout.addView(empty);
		
		DrawerShareActivityView bookmark = new DrawerShareActivityView(this);
		bookmark.setImage(R.drawable.ic_add_template);
		bookmark.setText(mIsBookmarked ? R.string.remove_bookmark : R.string.bookmark);
		bookmark.setBackgroundDrawable(getResources().getDrawable(R.drawable.barebutton));
		bookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				
				// The footer shows before the cloud call and is hidden in both the success and
				// failure branches of either callback.
				footer.setText(R.string.updating);
				footer.setVisibility(View.VISIBLE);

				if (mIsBookmarked) {
					final StudioBookmarkDataItemListCache cache = StudioBookmarkDataItemListCache.getInstance();
					// The cached bookmark for this project supplies the objectId that the server
					// needs to find the bookmark to delete.
					final StudioBookmarkDataItem bkmark = cache.get(mProject);

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("bookmarkId", bkmark.getObjectId());
					
					ParseCloud.callFunctionInBackground("deleteBookmark", params,
							new FunctionCallback<HashMap<String, Object>>() {
								public void done(HashMap<String, Object> output,
										ParseException e) {
									
									if (e == null) {
										// The cache entry is removed and the label switched only
										// after the server confirms, so a failed call leaves the
										// local state unchanged.
										cache.remove(bkmark);
										((DrawerShareActivityView)v).setText(R.string.bookmark);
										mIsBookmarked = false;
									} else {
										ParseUtils.handleError(e, ProjectMoreOptionsActivity.this);
									}
									
									footer.setVisibility(View.GONE);

								}
							});
				} else {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("projectId", mProject.getObjectId());

					ParseCloud.callFunctionInBackground("bookmarkDesign",
							params,
							new FunctionCallback<HashMap<String, Object>>() {
								public void done(HashMap<String, Object> output,
										ParseException e) {
									if (e == null) {
										StudioBookmarkDataItemListCache cache = StudioBookmarkDataItemListCache.getInstance();
										// The server's response carries the new bookmark under
										// "bookmarkObject". It is inserted at the front of the
										// shared cache, so later checkBookmarks calls see it.
										cache.addFront((StudioBookmarkDataItem)output.get("bookmarkObject"));
										
										((DrawerShareActivityView)v).setText(R.string.remove_bookmark);
										mIsBookmarked = true;
									} else {
										ParseUtils.handleError(e, ProjectMoreOptionsActivity.this);
									}
									
									footer.setVisibility(View.GONE);
								}
							});
				}
			}
			
		});
		
		activitiesLayout.addView(bookmark);
		
		DrawerShareActivityView delete = new DrawerShareActivityView(this);
		delete.setText(R.string.delete);
		delete.setImage(R.drawable.share_i_delete);
		delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.barebutton));
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptDelete();
			}
		});
		
		activitiesLayout.addView(delete);
	}

	/**
	 * A two-button confirmation: "no" only dismisses the dialog, while "yes" shows the deleting
	 * footer and asks the remote adapter to delete the project.
	 */
	private void promptDelete() {
		StudioDialog dialog = StudioDialog.twoButtonDialog(this);
		dialog.setDialogTitle(R.string.delete_question);
		dialog.setDialogBody(R.string.delete_project_body);
		dialog.setDialogFirstButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setDialogSecondButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				footer.setText(R.string.deleting);
				footer.setVisibility(View.VISIBLE);
				
				final ProjectMoreOptionsActivity activity = ProjectMoreOptionsActivity.this;
				
				IRemoteStudioDataAdapter adapter = mRemoteDataAdapter;
				
				adapter.deleteProject(mProject, new Callbacks.IStudioCallbackResultEvent<StudioProjectDataItem>() {

					@Override
					public void resultReceived(StudioProjectDataItem result,
							Exception error) {

						// Hidden before branching, so the footer clears whether or not the delete
						// succeeded.
						footer.setVisibility(View.GONE);
						
						if (error != null) {
							MWSLog.d(TAG, "Error Deleting Design: " + error);
							
							activity.showToast("Error Deleting Design", R.drawable.ic_error);
						} else {
							MWSLog.d(TAG, "Design Deleted Successfully: " + result.toString());
							
							activity.showToast("Design Deleted Successfully", R.drawable.ic_check);
							
							FlurryAgent.logEvent("Project Deleted");
							
							// After a successful delete the activity logs an analytics event and
							// closes, because the project it shows no longer exists.
							activity.finish();
						}
						
					}
					
				});
			}
		});
		dialog.show();
	}
	

	private void sharingAppPicked(String note, Bitmap image, Intent intentToStart)
	{	
		SharingHelper.share(this, note, image, intentToStart);
	}
	
	private void sharingSaveToGallery(Bitmap image)
	{	
		SharingHelper.saveToGallery(this, image);
	}
	
	/**
	 * A non-null bitmap is stored and drawn directly. A null one leaves mProjectBitmap null, so
	 * sharing stays disabled while the project loads its own image into the view.
	 */
	private void setImage(Bitmap bmp)
	{
		mProjectBitmap = bmp;
		if (bmp == null)
		{
			ILoadImageFromUrl imageView = (ILoadImageFromUrl)findViewById(R.id.image_preview);
			mProject.loadProjectImageIntoView(imageView);
		}
		else
		{
			StretchyImageView imageView = (StretchyImageView)findViewById(R.id.image_preview);
			imageView.setImageBitmap(bmp);
		}
	}
	
	private void setUsername(String username)
	{
		mUsername = username;
		// The label shows the name with an "@" prefix, so "studio" is displayed as "@studio".
		setTextViewTextById(R.id.label_username, "@" + username);
	}
	
	private void setWatermarkEnabled(boolean enabled)
	{
		isWatermarkEnabled = enabled;
		// Enabling the watermark shows the watermark preview group and swaps the button icon;
		// disabling it hides the group.
		findViewById(R.id.vg_watermark).setVisibility(enabled ? View.VISIBLE : View.GONE);
		setImageViewImageById(R.id.button_watermark, enabled ? R.drawable.ic_watermark_on : R.drawable.ic_watermark_off);
	}
	

	/**
	 * Read fresh on each share tap, so edits made after the screen opened are included.
	 */
	private String getNote()
	{
		return getTextViewTextById(R.id.text_note);
	}
	
	@Override
	public SocialButton getRelevantSocialButton() {
		return null;
	}
	
}
