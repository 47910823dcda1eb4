/*
 * Fetches and changes the current user's like state for feed projects through Parse. One shared
 * instance keeps a list of project ids whose like query is still running. getLikeStatuses and
 * getLikeStatus both reach getLikeStatusesFromParse, which adds ids to that list before querying
 * and removes them in the query callback. getLikeStatus polls the list when its project is already
 * pending, instead of querying again. setLikeStatus calls the "likeProject" cloud function and
 * applies the returned activity to the project's like count and to the item's likes.
 */
package com.jalnovik.studio.data.adapters.impl.command;

import android.content.Context;
import android.os.Handler;

import com.jalnovik.studio.data.adapters.iface.command.IRemoteStudioDataCommand;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioLikesDataItem;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.ParseUtils;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetLikeStatus implements IRemoteStudioDataCommand
{
	/**
	 * Ids of projects whose like query is running. They are added before findInBackground and
	 * removed in its callback on both success and error. List.remove drops only one occurrence, so
	 * an id added by two overlapping queries stays until both have finished.
	 */
	private List<String> mProjectsBeingGotten;
	
	private static GetLikeStatus sInstance;
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards, so every
	 * caller shares mProjectsBeingGotten.
	 */
	public static GetLikeStatus getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new GetLikeStatus();
		}

		return sInstance;
	}

	private GetLikeStatus()
	{
		mProjectsBeingGotten = new ArrayList<String>();		
	}

	/*
	 * Gets the like activity for all the items with one query
	 * rather than a separate query for each.
	 */
	private synchronized void getLikeStatusesFromParse(final ParseUser currentUser, final List<StudioFeedDataItem> feedItems,
			final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		// Only items whose like status is not yet acquired are queried. Their ids stay in
		// mProjectsBeingGotten until the query completes.
		List<StudioProjectDataItem> updateThese = new ArrayList<StudioProjectDataItem>(feedItems.size());
		// Kept so the callback can tell which items this query covered, because feedItems also
		// holds items that were already acquired.
		final List<String> updateIds = new ArrayList<String>(feedItems.size());
		
		for (StudioFeedDataItem feedItem : feedItems)
		{
			StudioLikesDataItem likes = feedItem.getLikes();

			if (likes.userLikeAcquired() == false)
			{
				StudioProjectDataItem project = feedItem.getProject();
				String projectId = project.getObjectId();

				mProjectsBeingGotten.add(projectId);
				updateIds.add(projectId);

				updateThese.add(project);
			}
		}

		// We care about likes (4) and unlikes (8), not copies, reuses, etc.
		List<Integer> likeTypes = new ArrayList<Integer>(2);
		likeTypes.add(4);
		likeTypes.add(8);

		ParseQuery<StudioActivityDataItem> query = ParseQuery.getQuery(StudioActivityDataItem.class);
		query.whereEqualTo("from", currentUser);
		// Matches activities whose project is any of the queried project objects; together with
		// the next line, only likes and unlikes count.
		query.whereContainedIn("project", updateThese);
		query.whereContainedIn("type", likeTypes);
		// The included keys make the response carry the sending user and that user's
		// kProfilePictureKey field, not just pointers to them.
		query.include("from");
		query.include(String.format("%s.%s", "from", "kProfilePictureKey"));

		FindCallback<StudioActivityDataItem> findCallback = new FindCallback<StudioActivityDataItem>()
		{
			@Override
			public void done(List<StudioActivityDataItem> foundActivities, ParseException e)
			{
				// On error or a null list, no item is updated and the pending ids of this query are removed.
				if (e == null && foundActivities != null)
				{
					// Only items that were queried get setUserLike and have their id removed. Items
					// already acquired before the query are left as they are.
					for (StudioFeedDataItem feedItem : feedItems)
					{
						StudioLikesDataItem likes = feedItem.getLikes();
						StudioProjectDataItem feedProject = feedItem.getProject();
						String feedProjectId = feedProject.getObjectId();

						if (updateIds.contains(feedProjectId) == false)
						{
							continue;
						}

						// match stays null when the user has no like or unlike activity for this
						// project, and that null is passed on to setUserLike. If several
						// activities match, the first one in the result list is used.
						StudioActivityDataItem match = null;

						for (StudioActivityDataItem activity : foundActivities)
						{
							StudioProjectDataItem project = activity.getProject();
							String projectId = project.getObjectId();

							if (projectId.equals(feedProjectId))
							{
								match = activity;
								break;
							}
						}
						
						likes.setUserLike(match);
						
						mProjectsBeingGotten.remove(feedProjectId);
					}
				}
				else
				{
					for (String updateId : updateIds)
					{
						mProjectsBeingGotten.remove(updateId);
					}
				}
				
				// Called once per query, after the items and the pending list have been updated;
				// it gets the query exception, or null on success.
				callback.eventOccurred(e);
			}			
		};
		
		query.findInBackground(findCallback);
	}
	
	/**
	 * With an empty list, or when every item is already acquired, the callback fires at once with
	 * null and no query runs. Otherwise the whole list is handed on, and ids that are already
	 * pending are not checked, so they are queried again.
	 */
	public void getLikeStatuses(ParseUser currentUser, List<StudioFeedDataItem> feedItems, Callbacks.IStudioCallbackAsyncEvent callback)
	{
		// Collect the ones that we don't know yet...
		List<StudioProjectDataItem> ungottenProjects = new ArrayList<StudioProjectDataItem>();
		
		for (StudioFeedDataItem feedItem : feedItems)
		{
			StudioLikesDataItem likes = feedItem.getLikes();
			
			if (likes.userLikeAcquired() == false)
			{
				ungottenProjects.add(feedItem.getProject());
			}
		}
		
		if (ungottenProjects.size() == 0)
		{
			callback.eventOccurred(null);
		}
		else
		{
			getLikeStatusesFromParse(currentUser, feedItems, callback);
		}		
	}
	
	// Check every 50 ms if it's done getting the like status
	// for this project.
	private void waitForFeedStatus(final String projectId, final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		final Handler waitFor = new Handler();

		final Runnable condition = new Runnable()
		{ 
			public void run()
			{
				if (mProjectsBeingGotten.contains(projectId))
				{
					waitFor.postDelayed(this, 50); 
				}
				else
				{
					callback.eventOccurred(null);
				}
			}
		};

		waitFor.postDelayed(condition, 50); 
	}

	// Single item update.
	public void getLikeStatus(ParseUser currentUser, final StudioFeedDataItem feedItem, Callbacks.IStudioCallbackAsyncEvent callback)
	{
		StudioLikesDataItem likes = feedItem.getLikes();
		
		if (likes.userLikeAcquired() == false)
		{
			if (mProjectsBeingGotten.contains(feedItem.getProjectId()))
			{
				waitForFeedStatus(feedItem.getProjectId(), callback);
			}
			else
			{
				List<StudioFeedDataItem> feedItems = new ArrayList<StudioFeedDataItem>(1);
				feedItems.add(feedItem);

				getLikeStatusesFromParse(currentUser, feedItems, callback);
			}
		}
		else
		{
			callback.eventOccurred(null);
		}
	}

	public void setLikeStatus(Context context, ParseUser currentUser, boolean like, StudioFeedDataItem feedItem, final Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem> callback)
	{
		StudioProjectDataItem project = feedItem.getProject();
		StudioLikesDataItem likes = feedItem.getLikes();		
		
		// Always passes false for multiplePrelikes.
		updateLikedness(context, like, false, currentUser, likes, project, callback);
	}

	private void updateLikedness(final Context context, boolean like, boolean multiplePrelikes, final ParseUser currentUser,
			final StudioLikesDataItem likes, final StudioProjectDataItem project, final Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem> callback)
	{
		Map<String, Object> params = new HashMap<String, Object>(2);
		// The cloud function gets the project's object id and the desired like state, and is
		// expected to return a map holding "likeActivity".
		params.put("projectID", project.getObjectId());

		// The desired like state.
		params.put("shouldLike", like);
		
		FunctionCallback<HashMap<String, Object>> functionCallback = new FunctionCallback<HashMap<String, Object>>()
		{
			@Override
		    public void done(HashMap<String, Object> result, ParseException e)
		    {
				if (e != null)
				{
					// The error goes to ParseUtils.handleError before the callback gets a null
					// result together with the exception.
					ParseUtils.handleError(e, context);
					callback.resultReceived(null, e);
				}
				else if (result == null)
				{
				    // A call that succeeds but returns no map reports neither a result nor an
				    // error.
				    callback.resultReceived(null, null);
				}
				else
				{
				    StudioActivityDataItem likeActivity = (StudioActivityDataItem)result.get("likeActivity");

				    if (likeActivity != null)
					{
						// A type of 0 is stored as 4 before counting, so it adds a like.
						if (likeActivity.getType() == 0)
						{
							likeActivity.setType(4);
						}

						// The count moves by one per response: with numLikes 10, type 4 gives 11
						// and type 8 gives 9. Any other type leaves it unchanged.
						if (likeActivity.getType() == 4)
						{
							project.setNumLikes(project.getNumLikes() + 1);
						}
						else if (likeActivity.getType() == 8)
						{
							project.setNumLikes(project.getNumLikes() - 1);
						}

						// With no user like recorded yet, the activity is added as a new like from
						// a proxy of the current user; otherwise the existing user like is
						// replaced.
						if (likes.getUserLike() == null)
						{
							StudioUserProxyDataItem fromUser = new StudioUserProxyDataItem(currentUser);
							likes.addLike(fromUser, likeActivity);
						}
						else
						{
							likes.setUserLike(likeActivity);
						}
				        
				        // The result is a new StudioLikesDataItem built from the activity's
				        // project, not the likes object that was just updated.
				        callback.resultReceived(new StudioLikesDataItem(likeActivity.getProject()), null);
					}
				}
			}
		};
		
		ParseCloud.callFunctionInBackground("likeProject", params, functionCallback);
	}
}
