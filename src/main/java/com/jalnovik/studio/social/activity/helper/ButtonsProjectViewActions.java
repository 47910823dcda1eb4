/*
 * Handles the taps a ProjectView forwards through IButtonsProjectView for one feed item. Each tap
 * becomes a screen change through ActivitySwitcher, a call on the remote data adapter, a Parse
 * cloud function, or a StudioDialog. Every handler shares the activity and data adapter given to
 * the constructor. clickMoreOptions builds a three-button dialog whose first two buttons depend on
 * whether the view allows deletion; its delete button leads to clickDelete, and that confirmation
 * ends in the activity's onDelete. Two instance flags carry state from a click to its later dialog
 * or network callback.
 */
package com.jalnovik.studio.social.activity.helper;

import android.content.DialogInterface;
import android.view.View;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.BaseStudioActivity;
import com.jalnovik.studio.activity.iface.IButtonsProjectView;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.cache.impl.StudioBookmarkDataItemListCache;
import com.jalnovik.studio.data.items.impl.StudioBookmarkDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioLikesDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.ParseUtils;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.social.view.ProjectView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;

public class ButtonsProjectViewActions implements IButtonsProjectView
{
	private static final String TAG = "ButtonsProjectViewActions";

	protected BaseStudioActivity mActivity;

	protected IRemoteStudioDataAdapter mRemoteData;

	/**
	 * Guards clickLike: set before the like request goes out and cleared only in its result
	 * callback, so taps arriving meanwhile are ignored; being per instance, it covers every view
	 * that shares this handler.
	 */
	protected boolean isLiking = false;
	/**
	 * Recomputed each time the options dialog is built and read later by the bookmark button's
	 * listener to choose delete or add; opening another options dialog before tapping overwrites
	 * it.
	 */
	protected boolean isBookmarked = false;
	
	
	public ButtonsProjectViewActions( BaseStudioActivity context, IRemoteStudioDataAdapter remoteData )
	{
		mActivity = context;
		mRemoteData = remoteData;
	}

	@Override
	public void clickUser( ProjectView view, View sender, final StudioFeedDataItem feedItem)
	{
		// Tapping one's own name opens the account screen instead of the public profile; the test
		// is equals on the two user proxy items.
		StudioUserProxyDataItem user = feedItem.getCreator();
		StudioUserProxyDataItem accountUser = mRemoteData.getCurrentUser();
		if ( user.equals( accountUser ) )
		{
			ActivitySwitcher.goToAccountActivity( mActivity );
		}
		else
		{
			ActivitySwitcher.goToProfileActivityCached( mActivity, user );
		}
	}

	@Override
	public void clickMoreOptions( final ProjectView view, View sender, final StudioFeedDataItem feedItem)
	{
		StudioDialog dialog = StudioDialog.threeButtonDialog(mActivity);
		dialog.setDialogTitle(R.string.OPTIONS);
		dialog.setDialogBody(R.string.empty_string);
		
		 
		// When the view can't delete, the first two buttons are report and bookmark; otherwise
		// they are share and delete, and cancel is added in both cases.
		if(view.getCanDelete() == false)
		{
			// Reset before the scan so a value from a previous dialog can't carry over; the scan
			// stops at the first cached bookmark whose project equals this item's project,
			// skipping bookmarks with no project.
			isBookmarked = false;
			StudioBookmarkDataItemListCache cache = StudioBookmarkDataItemListCache.getInstance();
			List<StudioBookmarkDataItem> bookmarks = cache.getData();
			for(StudioBookmarkDataItem bm : bookmarks)
			{
				if(bm.getProject() != null && bm.getProject().equals(feedItem.getProject()))
				{
					isBookmarked = true;
					break;
				}
			}
					
			int bookmarkBtn = isBookmarked ? R.string.remove_bookmark : R.string.bookmark;
			
			dialog.setDialogFirstButton(R.string.report_inappropriate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The cloud function gets only the project's object id; success shows nothing,
					// and only a ParseException reaches ParseUtils.handleError.
					params.put("projectId", feedItem.getProject().getObjectId());
					ParseCloud.callFunctionInBackground("reportProject", params, new FunctionCallback<Object>() {
						@Override
						public void done(Object output, ParseException e) {
							if(e != null)
							{
								ParseUtils.handleError(e, mActivity);
							}
						}
					});
				}
			});
			
			dialog.setDialogSecondButton(bookmarkBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
					
					// Read when the button is tapped, not when the dialog was built; both outcomes
					// of the remote call are only logged.
					if(isBookmarked)
					{
						mRemoteData.deleteBookmark(feedItem.getProject(), new Callbacks.IStudioCallbackResultEvent<StudioBookmarkDataItem>()
											{
												@Override
												public void resultReceived(StudioBookmarkDataItem result, Exception error)
												{
													if ( error != null )
													{
														MWSLog.d(TAG, "Error Removing Bookmark: " + error);
														return;
													}
													MWSLog.d(TAG, "Bookmark Removed Successfully: " + result.toString());
												}
											}
											);
					}
					else
					{
						mRemoteData.addBookmark(feedItem.getProject(), new Callbacks.IStudioCallbackResultEvent<StudioBookmarkDataItem>()
											{
												@Override
												public void resultReceived(StudioBookmarkDataItem result, Exception error)
												{
													if ( error != null )
													{
														MWSLog.d(TAG, "Error Adding Bookmark: " + error);
														return;
													}
													MWSLog.d(TAG, "Bookmark Added Successfully: " + result.toString());
												}
											}
											);
					}
						
				}
			});
		}
		else
		{
			dialog.setDialogFirstButton(R.string.share_option, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
					ActivitySwitcher.goToProjectMoreOptionsActivity(mActivity, feedItem.getProject());
				}
			});
		
			dialog.setDialogSecondButton(R.string.delete_option, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Takes the view's current feed item rather than the captured one, and asks
					// for confirmation before anything is deleted.
					clickDelete(view.getFeedItem());
				}
			});
			
		}
	
		
		dialog.setDialogThirdButton( R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	@Override
	public void clickPrevious( ProjectView view, View sender, final StudioFeedDataItem feedItem, IRemoteStudioDataAdapter.RemixType remixType)
	{
		// Passes the remix type straight through to the remix list screen, exactly as clickRemixes
		// does.
		ActivitySwitcher.goToRemixListActivity( mActivity, feedItem, remixType );
	}

	@Override
	public void clickRemixes( ProjectView view, View sender, final StudioFeedDataItem feedItem, final IRemoteStudioDataAdapter.RemixType remixType)
	{
		ActivitySwitcher.goToRemixListActivity( mActivity, feedItem, remixType );
	}
	
	
	/*
	 * Remix an existing design
	 */
	@Override public void clickRemix( ProjectView view, View sender, final StudioFeedDataItem feedItem )
	{
		// Only the project reaches capturePhotoForStudio; the rest of the feed item is not passed
		// on.
		StudioProjectDataItem project = feedItem.getProject();
		mActivity.capturePhotoForStudio( project );
	}
	
	@Override
	public void clickNotes( ProjectView view, View sender, StudioFeedDataItem feedItem )
	{
		ActivitySwitcher.goToNotesActivity( mActivity, feedItem );
	}

	/*
	 * Go to the list of likes for a project.
	 */
	@Override
	public void clickLikes( ProjectView view, View sender, StudioFeedDataItem feedItem )
	{
		ActivitySwitcher.goToLikesActivity( mActivity, feedItem );
	}

	/*
	 * User has told us to like/dislike a project
	 */
	@Override
	public synchronized void clickLike( final ProjectView view, View sender, final StudioFeedDataItem feedItem )
	{
		// synchronized makes this check-and-set atomic, while the reset in the callback runs
		// outside the lock. The new state is the inverse of isLikedByUser, and updateLike runs
		// whether or not the call failed, since the error is never inspected.
		if (isLiking == false)
		{
			isLiking = true;
			
			StudioLikesDataItem likes =  feedItem.getLikes();
			boolean alreadyLiked = likes.isLikedByUser();
			boolean shouldLike = alreadyLiked ? false : true;

			// Do the actual call
			mRemoteData.setLikeStatus( shouldLike, feedItem, new Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem>()
			{
				@Override
				public void resultReceived( StudioLikesDataItem result, Exception error )
				{
					isLiking = false;
					// Update the cell
					view.updateLike();
				}
			} );
		}

	}

	/**
	 * Only "yes" reaches the activity's onDelete with the project; "no" just dismisses.
	 */
	public void clickDelete( final StudioFeedDataItem feedItem )
	{
		
		StudioDialog dialog = StudioDialog.twoButtonDialog(mActivity);
		dialog.setDialogTitle(R.string.delete_question);
		dialog.setDialogBody(R.string.delete_project_body);
		dialog.setDialogFirstButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		dialog.setDialogSecondButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				mActivity.onDelete(feedItem.getProject());
			}
		});
		dialog.show();
	}

}
