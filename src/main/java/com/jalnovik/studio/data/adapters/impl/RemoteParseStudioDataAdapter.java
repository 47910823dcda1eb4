/*
 * Implements the app's remote data adapter on top of the Parse SDK and the Facebook Graph SDK. It
 * covers user accounts and login, follows, the design feed, notes, likes, bookmarks, trends,
 * packs, purchases and reactions. Nearly every public method starts an asynchronous Parse query,
 * cloud function call or Graph request and reports through a Callbacks listener. Many of them
 * first update a shared singleton cache (feed, bookmarks, follow activity, projects, trends,
 * featured users) or the local adapter's stored follow statuses and Facebook friends. Several
 * flows chain callbacks, such as saving image files before saving a user or publishing a project,
 * or logging in to Facebook before reading profile details. The local adapter lives in a static
 * field shared by all instances, while the Context given to the constructor is used for error
 * handling and for delivering results on the UI thread.
 */
package com.jalnovik.studio.data.adapters.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.jalnovik.studio.R;
import com.jalnovik.studio.ThreadUtils;
import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.command.GetFeedItemLikes;
import com.jalnovik.studio.data.adapters.impl.command.GetFollowingActivity;
import com.jalnovik.studio.data.adapters.impl.command.GetLikeStatus;
import com.jalnovik.studio.data.adapters.impl.command.ParsePushNotification;
import com.jalnovik.studio.data.adapters.impl.reaction.FollowReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.FollowRequestReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.FriendJoinedReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.IReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.LikedReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.MentionReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.NewNoteReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.NewPackReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.ReuseReactionData;
import com.jalnovik.studio.data.cache.impl.StudioBookmarkDataItemListCache;
import com.jalnovik.studio.data.cache.impl.StudioFeedDataItemListCache;
import com.jalnovik.studio.data.cache.impl.StudioFollowActivityCollectionDataCache;
import com.jalnovik.studio.data.cache.impl.StudioProjectDataItemCache;
import com.jalnovik.studio.data.cache.impl.StudioTrendDataItemCache;
import com.jalnovik.studio.data.cache.impl.StudioUserProxyDataItemListCache;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioBookmarkDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.data.items.impl.StudioPackPurchaseDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioReportDataItem;
import com.jalnovik.studio.data.items.impl.StudioTagDataItem;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.DefaultProfileImage;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFollowActivityDataItemCollection;
import com.jalnovik.studio.data.items.impl.compound.StudioLikesDataItem;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.ParseUtils;
import com.jalnovik.studio.helpers.svg.downloads.DownloadedSVGSetHelper;
import com.jalnovik.studio.iab.data.IabData;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.main.task.LoadUrlBitmapTask;
import com.jalnovik.studio.social.activity.ReactionsActivity;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteParseStudioDataAdapter implements IRemoteStudioDataAdapter, IRemoteParseStudioDataConstants
{
	private static final String TAG = "RPSDataAdapter";
	/**
	 * Shared by every instance of this class and created lazily by getLocalStudioDataAdapter with
	 * the Context of whichever instance asks for it first; later instances reuse that same object.
	 */
	protected static ILocalStudioDataAdapter localDataAdapter;


    /**
     * Creates the shared local adapter on first use with this instance's Context and returns the
     * same object on every later call from any instance.
     */
    @Override
	public ILocalStudioDataAdapter getLocalStudioDataAdapter()
	{
		if (localDataAdapter == null) localDataAdapter = new LocalSavedStudioDataAdapter(mContext);
		return localDataAdapter;
	}

    /**
     * Looks for another user with exactly this username and reports true when none is found. The
     * current user is excluded from the query, so a user who re-enters their own name is told it
     * is unique.
     */
    @Override
	public void isUsernameUnique(String username, final Callbacks.IStudioCallbackResultEvent<Boolean> callback) {
		GetCallback<ParseUser> getUserCallback = new GetCallback<ParseUser>()
		{
			@Override
			public void done(ParseUser user, ParseException e)
			{
				Exception saneError = null;
				if (e != null)
				{
					// getFirst reports "no match" as OBJECT_NOT_FOUND, which is the expected
					// outcome for a free name, so it is cleared and the callback gets (true, null)
					// rather than an error. Any other Parse error is passed on alongside isUnique,
					// which stays true because no user was returned.
					if(e.getCode() == ParseException.OBJECT_NOT_FOUND) saneError = null;
					else saneError = e;
				}

				boolean isUnique = true;
				if ((user != null))
				{
					isUnique = false;
				}
				if (callback != null) callback.resultReceived(isUnique, saneError);
			}
		};
		// access our app's user class
		ParseUser currentUser = ParseUser.getCurrentUser();
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		// Without a signed-in user no exclusion is added, so every account is checked.
		if(currentUser != null) query.whereNotEqualTo("objectId",currentUser.getObjectId());
		query.whereEqualTo("username", username);
		query.getFirstInBackground(getUserCallback);
	}

	/**
	 * Wraps the Parse session user in a new proxy on each call, so two calls give two distinct
	 * proxy objects over the same ParseUser; returns null when nobody is signed in.
	 */
	@Override
	public StudioUserProxyDataItem getCurrentUser()
	{
		ParseUser parseUser = ParseUser.getCurrentUser();
		StudioUserProxyDataItem user = null;
		if (parseUser != null)
		{
			user = new StudioUserProxyDataItem(parseUser);
		}
		return user;
	}

	/**
	 * Re-fetches the signed-in user from the server by objectId so that follower and following
	 * counts reflect other users' actions. The callback receives a proxy over the fetched object,
	 * or null with the Parse error on failure.
	 */
	@Override
	public void getFreshCurrentUser(final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback)
	{
		ParseUser parseUser = ParseUser.getCurrentUser();
		String userId = parseUser.getObjectId();
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.getInBackground(userId, new GetCallback<ParseUser>()
		{
			@Override
			public void done(ParseUser freshParseUser, ParseException e)
			{
				if (e != null)
				{
					if (callback != null) callback.resultReceived(null, e);
				}
				else
				{
					StudioUserProxyDataItem fresh = new StudioUserProxyDataItem(freshParseUser);
					StudioUserProxyDataItem current = getCurrentUser();
					// The fresh counts and ParseUser are also copied onto the proxy returned by
					// getCurrentUser, which wraps the locally stored session user.
					if (current != null)
					{
						current.setNumFollowing(fresh.getNumFollowing());
						current.setNumFollowers(fresh.getNumFollowers());
						current.setParseUser(freshParseUser);
					}
					if (callback != null) callback.resultReceived(fresh, null);
				}
			}
		});
	}

    /**
     * Signs up a new user, or saves an existing one, after attaching a profile picture. An object
     * without an objectId has never been saved, so it goes through signUpInBackground, which needs
     * the password set above; one with an id is queued with saveEventually. When both a file name
     * and a bitmap are given, the picture is uploaded first; otherwise the shared default profile
     * image is attached when it is available.
     */
    @Override
	public void createUser(StudioUserProxyDataItem user, String password, String saveProfileImageAs, final Bitmap profileImage, final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		ParseUser parseUser = user.getParseUser();
		parseUser.setPassword(password);
		final ParseUser finalParseUser = parseUser;

		// Both completion handlers call ParseConfigurator.updateInstallationDetails and then
		// report the save result. They differ only in which write they follow: one handles
		// signUpInBackground and the other saveEventually.
		final SignUpCallback signUpCallBack = new SignUpCallback()
		{
			@Override
			public void done(ParseException saveUserError)
			{
				if (callback != null)
				{
					ParseConfigurator.updateInstallationDetails("");
					callback.eventOccurred(saveUserError);
				}
			}
		};
		final SaveCallback saveCallback = new SaveCallback()
		{
			@Override
			public void done(ParseException saveUserError)
			{
				if (callback != null)
				{
					ParseConfigurator.updateInstallationDetails("");
					callback.eventOccurred(saveUserError);
				}
			}
		};

		final boolean shouldSignUp = (user.getObjectId() == null);

		if ((saveProfileImageAs != null) && (profileImage != null))
		{
			//Convert bitmap to byte array
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Encoded as JPEG at quality 90; the resulting bytes become a ParseFile named by
			// saveProfileImageAs.
			profileImage.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			byte[] imageData = stream.toByteArray();

			final ParseFile image = new ParseFile(saveProfileImageAs, imageData);
			image.saveInBackground(new SaveCallback()
			{
				@Override
				public void done(ParseException saveImageError)
				{
					// The picture is stored before the user references it. If its upload fails,
					// the user is not written at all and only the image error is reported.
					if (saveImageError != null)
					{
						if (callback != null) callback.eventOccurred(saveImageError);
					}
					else
					{
						finalParseUser.put("kProfilePictureKey", image);
						if (shouldSignUp)
						{
							finalParseUser.signUpInBackground(signUpCallBack);
						}
						else
						{
							finalParseUser.saveEventually(saveCallback);
						}
					}
				}
			});
		}
		else
		{
			getDefaultProfileImage(new Callbacks.IStudioCallbackResultEvent<DefaultProfileImage>()
			{
				@Override
				public void resultReceived(DefaultProfileImage result, Exception error)
				{
					// A failed or empty default-image lookup gives a null result. The user is then
					// written without any kProfilePictureKey value, and the lookup error is not
					// passed on.
					if (result != null)
					{
						ParseFile defaultProfileImage = result.getParseFile();
						finalParseUser.put("kProfilePictureKey", defaultProfileImage);
					}
					if (shouldSignUp)
					{
						finalParseUser.signUpInBackground(signUpCallBack);
					}
					else
					{
						finalParseUser.saveEventually(saveCallback);
					}
				}
			});
		}
	}

    /**
     * Convenience overload for the signed-in user. With nobody signed in, the callback receives
     * eventDidntOccur and no request is made.
     */
    @Override
	public void letFriendsOnFacebookKnowUserJoined(final Callbacks.IStudioCallbackAsyncMaybeEvent callback)
	{
		StudioUserProxyDataItem user = getCurrentUser();
		if (user != null)
		{
			letFriendsOnFacebookKnowUserJoined(user, callback);
		}
		else
		{
			if (callback != null) callback.eventDidntOccur();
		}
	}

    /**
     * Notifies the app users who list this user among their Facebook friends. Each NetworkFriends
     * row holds an app user's friend ids in its Facebook array (see getFacebookFriends). An
     * equality constraint on an array field matches rows whose array contains the value, so the
     * query finds the users who count this user as a friend. One Activity of type 3, from this
     * user to each of them, is then saved in a single batch.
     */
    @Override
	public void letFriendsOnFacebookKnowUserJoined(StudioUserProxyDataItem user, final Callbacks.IStudioCallbackAsyncMaybeEvent callback)
	{
		final ParseUser parseUser = user.getParseUser();
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("NetworkFriends");
		String facebookId = user.getFacebookId();
		// A user not linked to Facebook cannot appear in anyone's friend list, so nothing is sent.
		if (facebookId == null)
		{
			if (callback != null) callback.eventDidntOccur();
			return;
		}
		query.whereEqualTo("Facebook", facebookId);
		List<String> selectKeys = new ArrayList<>();
		selectKeys.add("User");
		// Only the User pointer is needed to address each new Activity, so the other columns are
		// left out of the response.
		query.selectKeys(selectKeys);
		query.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> objects, ParseException e)
			{
				if (e != null)
				{
					if (callback != null) callback.eventOccurred(e);
					return;
				}
				List<ParseObject> allNewJoins = new ArrayList<>();
				for (ParseObject object : objects)
				{
					ParseObject newJoin = new ParseObject("Activity");
					newJoin.put("to", object.get("User"));
					newJoin.put("type", 3);
					newJoin.put("from", parseUser);
					allNewJoins.add(newJoin);
				}
				// With no matching rows the batch is empty; it is still saved and its result
				// reported through eventOccurred.
				ParseObject.saveAllInBackground(allNewJoins, new SaveCallback()
				{
					@Override
					public void done(ParseException e)
					{
						if (callback != null) callback.eventOccurred(e);
					}
				});
			}
		});
	}

    /**
     * Returns users flagged Featured, serving them from the featured-users cache while
     * hasUnexpiredData is true. On a cache miss the users are queried, wrapped in proxies, stored
     * in the cache with 600 as its lifetime argument, and returned. Errors skip the cache update,
     * so the next call queries again.
     */
    @Override
	public void findFeaturedUsers(final Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>> callback)
	{
		final StudioUserProxyDataItemListCache featuredUsersCache = StudioUserProxyDataItemListCache.getFeaturedUsersCache();
		if(featuredUsersCache.hasUnexpiredData()) {
			if (callback != null) {
				List<StudioUserProxyDataItem> cachedResults = featuredUsersCache.getData();
				callback.resultReceived(cachedResults, null);
			}
		} else {
			ParseQuery<ParseUser> query = ParseUser.getQuery();
			query.whereEqualTo("Featured", true);
			query.findInBackground(new FindCallback<ParseUser>()
			{
				@Override
				public void done(List<ParseUser> objects, ParseException error)
				{
					if (error != null)
					{
						if (callback != null) callback.resultReceived(null, error);
					}
					else
					{
						List<StudioUserProxyDataItem> featuredUsers = new ArrayList<>();
						for (ParseUser parseUser : objects)
						{
							StudioUserProxyDataItem user = new StudioUserProxyDataItem(parseUser);
							featuredUsers.add(user);
						}
						featuredUsersCache.setData(600, featuredUsers);
						if (callback != null) callback.resultReceived(featuredUsers, null);
					}
				}
			});
		}
	}

	/**
	 * Produces the signed-in user's Facebook friends as the Graph JSON array. Signed out gives an
	 * empty array, and a copy stored in the local adapter is returned without any network request.
	 * Without a Facebook access token the callback gets (null, null). Otherwise the Graph friends
	 * request runs, its result is stored locally, and the friend ids are written to this user's
	 * NetworkFriends row so that other users' lookups can find them.
	 */
	protected void getFacebookFriends(final Callbacks.IStudioCallbackResultEvent<JSONArray> callback)
	{
		final ILocalStudioDataAdapter localDataAdapter = getLocalStudioDataAdapter();

		StudioUserProxyDataItem currentUser = getCurrentUser();
		final ParseUser ownerParseUser = (currentUser == null) ? null : currentUser.getParseUser();

		GraphRequest.GraphJSONArrayCallback myFriendsCallback = new GraphRequest.GraphJSONArrayCallback()
		{
			@Override
			public void onCompleted(final JSONArray facebookFriends, GraphResponse response)
			{
				FacebookRequestError fbError = response.getError();
				if (fbError == null)
				{
					// Stored first so that later calls are answered from the local adapter instead
					// of the Graph API; linkToFacebook resets this copy.
					localDataAdapter.setFacebookFriends(facebookFriends);

					final List<String> facebookFriendIds = new ArrayList<>(facebookFriends.length());
					// Collects each friend's id. An entry that is not an object or that lacks an
					// id is logged and skipped, so the id list can be shorter than the array.
					for (int i = 0; i != facebookFriends.length(); ++i)
					{
						JSONObject jsonObject = null;
						try
						{
							jsonObject = facebookFriends.getJSONObject(i);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							continue;
						}
						try
						{
							String id = jsonObject.getString("id");
							facebookFriendIds.add(id);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					// Upserts the single NetworkFriends row for this user: a row is created when
					// the query finds none, otherwise the first match is updated, and its Facebook
					// array is replaced with the current ids. This runs in the background without
					// being awaited, and a query error simply abandons the write.
					final ParseQuery<ParseObject> query = ParseQuery.getQuery("NetworkFriends");
					query.whereEqualTo("User", ownerParseUser);
					query.findInBackground(new FindCallback<ParseObject>()
					{
						@Override
						public void done(List<ParseObject> objects, ParseException e)
						{
							if (e != null) return;
							ParseObject friendsObject;
							if (objects.size() == 0)
							{
								friendsObject = ParseObject.create("NetworkFriends");
								friendsObject.put("User", ownerParseUser);
							}
							else
							{
								friendsObject = objects.get(0);
							}
							friendsObject.put("Facebook", facebookFriendIds);
							friendsObject.saveInBackground();
						}
					});
					// The caller gets the friends as soon as the Graph response arrives, before
					// the NetworkFriends write completes.
					if (callback != null) callback.resultReceived(facebookFriends, null);
				}
				else
				{
					// A Graph error is wrapped in a plain Exception carrying its message, and the
					// array is still passed along.
					Exception error = new Exception(fbError.getErrorMessage());
					if (callback != null) callback.resultReceived(facebookFriends, error);
				}
			}
		};

		if(currentUser == null) {
			JSONArray results = new JSONArray();
			if (callback != null) callback.resultReceived(results, null);
		} else {
			JSONArray users = localDataAdapter.getFacebookFriends();
			if (users != null)
			{
				if (callback != null) callback.resultReceived(users, null);
			}
			else
			{
				AccessToken currentSession = getFacebookSession();
				if (currentSession == null) {
					callback.resultReceived(null, null);
				} else {
					GraphRequest request = GraphRequest.newMyFriendsRequest(currentSession, myFriendsCallback);
					request.executeAsync();
				}
			}
		}
	}

    /**
     * Splits the user's Facebook friends into two lists. Friends who already have fully registered
     * app accounts go into followList as proxies; the rest go into inviteList as Graph JSON. A
     * null friends array with no error, as when no access token exists, yields two empty lists.
     */
    @Override
	public void findFacebookUsers(final Callbacks.IStudioCallbackResultEvent<IFacebookFriends> callback)
	{
		getFacebookFriends(new Callbacks.IStudioCallbackResultEvent<JSONArray>()
		{
			@Override
			public void resultReceived(final JSONArray facebookFriends, Exception error)
			{
				if (error != null)
				{
					if (callback != null) callback.resultReceived(null, error);
				}
				else
				{
					if (facebookFriends == null)
					{
						//build the list
						List<JSONObject> inviteList = new ArrayList<>(0);
						List<StudioUserProxyDataItem> followList = new ArrayList<>();
						FacebookFriends result = new FacebookFriends(inviteList, followList);
						callback.resultReceived(result, null);
					}
					else
					{
						final List<String> facebookFriendIds = new ArrayList<>(facebookFriends.length());
						for (int i = 0; i != facebookFriends.length(); ++i)
						{
							JSONObject jsonObject = null;
							try
							{
								jsonObject = facebookFriends.getJSONObject(i);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								continue;
							}
							try
							{
								String id = jsonObject.getString("id");
								facebookFriendIds.add(id);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						ParseQuery<ParseUser> query = ParseUser.getQuery();
						// Matches users whose stored kFacebookID is one of the friend ids; users
						// who started but did not finish registration are excluded by the next
						// constraint.
						query.whereContainedIn("kFacebookID", facebookFriendIds);
						//only fully registered users
						query.whereEqualTo("FullyRegistered",true);
						query.findInBackground(new FindCallback<ParseUser>()
						{
							@Override
							public void done(List<ParseUser> objects, ParseException e)
							{
								if (e == null)
								{
									List<StudioUserProxyDataItem> followList = new ArrayList<>(objects.size());
									// Holds the Facebook ids of the matched accounts. A friend
									// whose id is in this list is left out of the invite list, so
									// nobody appears in both lists.
									List<String> foundFacebookIds = new ArrayList<>(facebookFriends.length());
									for (ParseUser parseUser : objects)
									{
										StudioUserProxyDataItem studioUser = new StudioUserProxyDataItem(parseUser);
										followList.add(studioUser);
										foundFacebookIds.add(studioUser.getFacebookId());
									}
									//build the list
									List<JSONObject> inviteList = new ArrayList<>();
									for (int i = 0; i != facebookFriends.length(); ++i)
									{
										JSONObject graphUser;
										try
										{
											graphUser = facebookFriends.getJSONObject(i);
										}
										catch (JSONException e1)
										{
											e1.printStackTrace();
											continue;
										}
										String graphId;
										try
										{
											graphId = graphUser.getString("id");
										}
										catch (JSONException e1)
										{
											e1.printStackTrace();
											continue;
										}
										if (!foundFacebookIds.contains(graphId))
										{
											inviteList.add(graphUser);
										}
									}

									// Invitees are ordered by their name field using
									// String.compareTo, which is case-sensitive: "Bob" sorts
									// before "alice" because 'B' (66) precedes 'a' (97). An entry
									// without a name is compared by its whole JSON text instead.
									Collections.sort(inviteList, new Comparator<JSONObject>()
									{
										@Override
										public int compare(JSONObject lhs, JSONObject rhs)
										{
											String leftName;
											try
											{
												leftName = lhs.getString("name");
											}
											catch (JSONException e)
											{
												e.printStackTrace();
												leftName = lhs.toString();
											}
											String rightName;
											try
											{
												rightName = rhs.getString("name");
											}
											catch (JSONException e)
											{
												e.printStackTrace();
												rightName = rhs.toString();
											}
											return leftName.compareTo(rightName);
										}
									});
									FacebookFriends result = new FacebookFriends(inviteList, followList);
									if (callback != null) callback.resultReceived(result, null);
								}
								else
								{
									if (callback != null) callback.resultReceived(null, e);
								}
							}
						});
					}
				}
			}
		});
	}

    /**
     * Returns an empty list on every call; no contact lookup is performed.
     */
    @Override
	public void findContactsUsers(Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>> callback)
	{
		if (callback != null) callback.resultReceived(new ArrayList<StudioUserProxyDataItem>(), null);
	}

    /**
     * Asks the followUser cloud function to start or stop following targetUser. The local follow
     * status is set to FollowStatusChanging first. It is then replaced with the type of the
     * activity the server returns or, on failure, reverted to the status the request was trying to
     * leave. Asking a user to follow themselves ends immediately with (null, null).
     */
    @Override
	public void followUser(final boolean follow, final StudioUserProxyDataItem sourceUser, final StudioUserProxyDataItem targetUser, final Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback){
		String sourceId = sourceUser.getObjectId();
		final String targetId = targetUser.getObjectId();
		if(sourceId.equals(targetId))
		{
			if (callback != null) callback.resultReceived(null, null);
			return;
		}

		Map<String, Object> followParams = new HashMap<>(2);
		followParams.put("userID", targetId);
		followParams.put("shouldFollow", follow);
		final ILocalStudioDataAdapter localData = getLocalStudioDataAdapter();
		localData.setFollowStatus(targetId, FollowStatus.FollowStatusChanging);
		ParseCloud.callFunctionInBackground("followUser",
				followParams, new FunctionCallback<Map<String, Object>>()
		{
			@Override
			public void done(Map<String, Object> stringObjectMap, ParseException e)
			{

				if (e != null) {
					ParseUtils.handleError(e, mContext);
				}

				StudioActivityDataItem newActivity = null;

				if(e == null && stringObjectMap != null) {

					// The server's followActivity is taken as the new state. Its type becomes the
					// stored follow status, the activity is appended to the source user's cached
					// following list, and the target's recent projects are merged into the feed.
					newActivity = (StudioActivityDataItem) stringObjectMap.get("followActivity");

					localData.setFollowStatus(targetId, newActivity.getType());
					StudioFollowActivityCollectionDataCache cache = StudioFollowActivityCollectionDataCache.getCacheForUser(sourceUser);
					StudioFollowActivityDataItemCollection collection = cache.getOrCreateData();
					List<StudioActivityDataItem> list = collection.getFollowingActivities();
					list.add(newActivity);
					addUserToFeed(sourceUser, targetUser, null);
				} else {
					// A failure or an empty response rolls back: a failed follow leaves the user
					// not following, and a failed unfollow leaves them following.
					if(follow) {
						localData.setFollowStatus(targetId, FollowStatus.FollowStatusNotFollowing);
					} else {
						localData.setFollowStatus(targetId, FollowStatus.FollowStatusFollowing);
					}
				}

				if (callback != null)
					callback.resultReceived(newActivity, e);
			}
		});
	}

	/**
	 * Withdraws a pending follow request through the deleteFollowRequest cloud function, marking
	 * the target as FollowStatusChanging in the meantime. When the server returns a savedActivity,
	 * the stored status is set from that activity's type (follow stays follow, anything else
	 * becomes no-longer-follow) and the activity is dropped from the source user's follow cache.
	 * Without one, the status goes back to FollowStatusRequested. The callback receives the Parse
	 * error in both cases.
	 */
	@Override
	public void deleteFollowRequest(final StudioUserProxyDataItem sourceUser, final StudioUserProxyDataItem targetUser, final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		final String targetId = targetUser.getObjectId();
		Map<String, Object> deleteRequestParams = new HashMap<>(1);
		deleteRequestParams.put("userID", targetId);
		final ILocalStudioDataAdapter localData = getLocalStudioDataAdapter();
		localData.setFollowStatus(targetId, FollowStatus.FollowStatusChanging);
		ParseCloud.callFunctionInBackground("deleteFollowRequest", deleteRequestParams, new FunctionCallback<Map<String, Object>>()
		{
			@Override
			public void done(Map<String, Object> stringObjectMap, ParseException error)
			{
				if (error != null)
				{
					ParseUtils.handleError(error, mContext);
				}

				StudioActivityDataItem activity = null;

				if (stringObjectMap != null)
				{
					activity = (StudioActivityDataItem) stringObjectMap.get("savedActivity");
				}

				if (activity != null)
				{
					StudioFollowActivityCollectionDataCache cache = StudioFollowActivityCollectionDataCache.getCacheForUser(sourceUser);
					final ILocalStudioDataAdapter freshLocalData = getLocalStudioDataAdapter();
					if(activity.getType() == ActivityTypeFollow) {
						freshLocalData.setFollowStatus(targetUser.getObjectId(), ActivityTypeFollow);
					} else {
						freshLocalData.setFollowStatus(targetUser.getObjectId(), ActivityTypeNoLongerFollow);
					}
					cache.remove(activity);
					if (callback != null) callback.eventOccurred(error);
				}
				else
				{
					localData.setFollowStatus(targetId, FollowStatus.FollowStatusRequested);
					if (callback != null) callback.eventOccurred(error);
				}
			}
		});
	}

	/**
	 * Delegates to the GetFollowingActivity singleton, handing on the setStatus flag and the
	 * shared local adapter unchanged; the wrapper only adds a null check on the callback.
	 */
	@Override
	public void requestFollowingArrays(boolean setStatus, StudioUserProxyDataItem sourceUser, Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection> callback)
	{
		GetFollowingActivity getActivity = GetFollowingActivity.getInstance();
		ILocalStudioDataAdapter localData = getLocalStudioDataAdapter();

		getActivity.getFollowingArray(setStatus, sourceUser, localData, new Callbacks.IStudioCallbackResultEvent<StudioFollowActivityDataItemCollection>()
		{
			@Override
			public void resultReceived(StudioFollowActivityDataItemCollection result, Exception error)
			{
				if(callback != null) callback.resultReceived(result, error);
			}
		});
	}

	/**
	 * Same delegation as requestFollowingArrays, for the single activity between sourceUser and
	 * targetUser.
	 */
	@Override
	public void requestActivityForUser(boolean setStatus, StudioUserProxyDataItem sourceUser, StudioUserProxyDataItem targetUser, Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback)
	{
		GetFollowingActivity getActivity = GetFollowingActivity.getInstance();
		ILocalStudioDataAdapter localData = getLocalStudioDataAdapter();

		getActivity.getFollowActivity(setStatus, sourceUser, targetUser, localData, new Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem>()
		{
			@Override
			public void resultReceived(StudioActivityDataItem result, Exception error)
			{
				if(callback != null) callback.resultReceived(result, error);
			}
		});
	}

	/**
	 * Changes an existing follow activity in place rather than creating a new one: its type
	 * becomes 1 when following and 7 otherwise, and it is saved. After the save, the activity is
	 * moved within the cached collection of the user returned by pullProxyDataItemFromUser. The
	 * stored follow status is then set from the new type, and the feed gains or loses the target's
	 * projects. A save error is reported with a null activity and no cache changes.
	 */
	@Override
	public void follow(final boolean follow, final StudioActivityDataItem activity, final Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback)
	{
		activity.setType(follow ? 1 : 7);
		activity.saveInBackground(new SaveCallback()
		{
			@Override
			public void done(ParseException error)
			{
				if (error == null)
				{
					activity.pullProxyDataItemFromUser(new StudioActivityDataItem.ProxyDataCallback()
					{
						@Override
						public void callback(final StudioUserProxyDataItem item)
						{
							StudioUserProxyDataItem targetUser = activity.getToUser();

							StudioFollowActivityCollectionDataCache cache = StudioFollowActivityCollectionDataCache.getCacheForUser(item);
							// Removing the activity first keeps it from being listed twice, or in
							// both lists, when its type flips.
							cache.remove(activity);
							StudioFollowActivityDataItemCollection collection = cache.getOrCreateData();
							List<StudioActivityDataItem> list;

							if (follow)
							{
								list = collection.getFollowingActivities();
							}
							else
							{
								list = collection.getNoLongerFollowingActivities();
							}
							list.add(activity);

							final ILocalStudioDataAdapter localStudioDataAdapter = getLocalStudioDataAdapter();
							final StudioUserProxyDataItem finalTargetUser = targetUser;

							localStudioDataAdapter.setFollowStatus(finalTargetUser.getObjectId(), activity.getType());

							if (follow)
							{
								addUserToFeed(item, finalTargetUser, null);
							}
							else
							{
								removeUserFromFeed(item, finalTargetUser, null);
							}

							if (callback != null) callback.resultReceived(activity, null);
						}
					});
				}
				else
				{
					if (callback != null) callback.resultReceived(null, error);
				}
			}
		});
	}

	/**
	 * Merges a newly followed user's projects into the cached feed. Only projects created strictly
	 * between the cache's earliest and latest dates are fetched, so nothing outside the already
	 * loaded range is added. The owner is included so feed items can show it without another
	 * fetch.
	 */
	protected void addUserToFeed(final StudioUserProxyDataItem sourceUser, final StudioUserProxyDataItem targetUser,final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		StudioFeedDataItemListCache cache = StudioFeedDataItemListCache.getInstance();
		final ParseQuery<StudioProjectDataItem> query = ParseQuery.getQuery(StudioProjectDataItem.class);
		query.whereEqualTo("owner", targetUser.getParseUser());
		query.whereGreaterThan("createdAt",cache.getEarliestDate());
		query.whereLessThan("createdAt", cache.getLatestDate());
		query.include("owner");
		query.findInBackground(new FindCallback<StudioProjectDataItem>()
		{
			@Override
			public void done(List<StudioProjectDataItem> results, ParseException error)
			{
				if(error == null && results != null) {
					// A result that fills the query's limit may be truncated. Instead of adding a
					// partial page, the whole feed cache is cleared and reloaded with
					// getMoreDesignsForCurrentUsersFeed.
					if(results.size() == query.getLimit()) {
						cache.removeAll();
						getMoreDesignsForCurrentUsersFeed(null);
					} else {
						for (StudioProjectDataItem result : results)
						{
							StudioFeedDataItem feedItem = new StudioFeedDataItem(result);
							cache.addItem(feedItem);
						}
					}
				}
				else
				{
					MWSLog.e(TAG, "Error pulling in followed user feed items");
				}
			}
		});
	}

	/**
	 * Removes from the cached feed every item whose project owner has the target's objectId.
	 * Deletion goes through the iterator because the list is changed while it is walked. Items
	 * whose owner pointer is missing are kept.
	 */
	protected void removeUserFromFeed(StudioUserProxyDataItem sourceUser, StudioUserProxyDataItem targetUser, Callbacks.IStudioCallbackAsyncEvent callback)
	{
		StudioFeedDataItemListCache cache = StudioFeedDataItemListCache.getInstance();
		List<StudioFeedDataItem> data = cache.getData();
		Iterator<StudioFeedDataItem> it = data.iterator();
		while (it.hasNext())
		{
			StudioFeedDataItem feedItem = it.next();
			ParseUser user = feedItem.getProject().getOwnerRaw();
			if ((user != null) && user.getObjectId().equals(targetUser.getObjectId()))
			{
				it.remove();
			}
		}
	}

	/**
	 * Ends the Facebook session only when one exists, then ends the Parse session. It then
	 * refreshes the installation record and clears the stored purchase information for the
	 * signed-out account.
	 */
	@Override
	public void logUserOut()
	{
		//logging out of facebook if we have an active session.
		AccessToken sess = AccessToken.getCurrentAccessToken();
		if (sess != null) {
			LoginManager.getInstance().logOut();
		}

		ParseUser.logOut();
		ParseConfigurator.updateInstallationDetails("");
		IabData.getInstance().clearPurchaseInfo();
	}

	/**
	 * Makes the signed-in user follow every featured user by saving one follow Activity per user
	 * in a single batch. The activities are written directly rather than through the followUser
	 * cloud function, so no local follow status or cache is touched. The callback gets true on
	 * success, or false with the error if either the featured-user lookup or the save fails.
	 */
	@Override
	public void followFeaturedUsers(Context context, final Callbacks.IStudioCallbackResultEvent<Boolean> callback) {
		final StudioUserProxyDataItem currentUser = getCurrentUser();

		final SaveCallback parseActivitySaveCallback = new SaveCallback() {
			@Override
			public void done(ParseException error)
			{
				if(callback != null) {
					if(error == null) {
						callback.resultReceived(true, null);
					} else {
						callback.resultReceived(false, error);
					}
				}
			}
		};

		findFeaturedUsers(new Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>>() {
			@Override
			public void resultReceived(List<StudioUserProxyDataItem> result, Exception error) {
				if(error != null || result == null) {
					MWSLog.d(TAG, "Error getting featured users from parse");
					if(callback != null) {
						callback.resultReceived(false, error);
					}
				} else {
					List<ParseObject> activities = new ArrayList<ParseObject>();
					for(StudioUserProxyDataItem featuredUser : result) {
						StudioActivityDataItem newActivity = new StudioActivityDataItem();
						newActivity.setFromUser(currentUser);
						newActivity.setToUser(featuredUser);
						newActivity.setType(ActivityTypeFollow);
						activities.add(newActivity);
					}
					ParseObject.saveAllInBackground(activities, parseActivitySaveCallback);
				}
			}
		});
	}

	/**
	 * Resets per-user state after a login. The feed and all follow-activity caches are cleared
	 * before following data is requested again. The bookmark cache is cleared before reloading
	 * because loadBookmarksForUser returns any non-empty cached list instead of querying, and
	 * would otherwise hand back the previous account's bookmarks. Both reloads run without
	 * callbacks.
	 */
	@Override
	public void onLogin(Context context)
	{
		StudioUserProxyDataItem user = getCurrentUser();

		//Clear and re-request follows array
		StudioFeedDataItemListCache feedCache = StudioFeedDataItemListCache.getInstance();
		feedCache.removeAll();
		StudioFollowActivityCollectionDataCache.clearAll();
		requestFollowingArrays(true, user, null);

		//Clear and re-request bookmarks
		StudioBookmarkDataItemListCache bookmarkCache = StudioBookmarkDataItemListCache.getInstance();
		bookmarkCache.removeAll();
		loadBookmarksForUser(user, null);
	}


	/**
	 * Logs in through Facebook via Parse and makes sure the account has its profile details. A
	 * brand-new user gets name, email and picture from the Graph API and is then saved with
	 * FullyRegistered and kPrivateUserKey both false. An existing user who never finished
	 * registration has the details refreshed and passed straight through, and a fully registered
	 * user is returned at once. A failed login reports the error with a null user.
	 */
	@Override
	public void getDetailsFromFacebook(final Activity callbackActivity, final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback) {

		// Mutable holder for the logged-in ParseUser. The inner callbacks are created before login
		// completes, so they read the user from here once fbLoginCallback has stored it.
		final MutableStore<ParseUser> currentUserStore = new MutableStore<ParseUser>(ParseUser.getCurrentUser());


		final SaveCallback saveCurrentUserCallback = new SaveCallback() {
			@Override
			public void done(ParseException error) {
				if(callback != null) {
					StudioUserProxyDataItem studioUser = null;
					ParseUser currentUser = currentUserStore.getData();
					if(currentUser != null) {
						studioUser = new StudioUserProxyDataItem(currentUser);
					}
					callback.resultReceived(studioUser, error);
				}
			}
		};

		final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> newUserDataRequestCallback = new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {
			@Override
			public void resultReceived(StudioUserProxyDataItem result, Exception error) {
				if(error == null) {
					ParseUser currentUser = currentUserStore.getData();
					currentUser.put("FullyRegistered",false);
					currentUser.put("kPrivateUserKey", false);
					currentUser.saveInBackground(saveCurrentUserCallback);
				} else if(callback != null) {
					callback.resultReceived(null, error);
				}
			}
		};

		final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> oldUserDataRequestCallback = new Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem>() {
			@Override
			public void resultReceived(StudioUserProxyDataItem result, Exception error) {
				if(callback != null) {
					callback.resultReceived(result, error);
				}
			}
		};

		LogInCallback fbLoginCallback = new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException error) {

				if(user != null) {
					//set the current user in the store
					currentUserStore.setData(user);
					//new user signing up
					if(user.isNew()) {
						requestForFacebookUserDetails(user, newUserDataRequestCallback);
					} else {

						if(!user.getBoolean("FullyRegistered")) {
							requestForFacebookUserDetails(user, oldUserDataRequestCallback);
						} else {
							StudioUserProxyDataItem studioUser = new StudioUserProxyDataItem(user);
							if(callback != null) {
								callback.resultReceived(studioUser, null);
							}
						}
					}
				} else {
					if(callback != null) {
						callback.resultReceived(null, error);
					}
				}
			}
		};
		// The permissions requested are user_friends, public_profile and email. Completion depends
		// on finishFacebookAuthentication receiving the login Activity's result.
		List<String> permissions = getFacebookPermissions();

		ParseFacebookUtils.logInWithReadPermissionsInBackground(callbackActivity, permissions, fbLoginCallback);
	}

	/**
	 * Copies the Graph "me" profile onto the ParseUser and saves it. The name, id and email are
	 * read one at a time, and a missing field is only logged. A picture is downloaded from
	 * Facebook only when the user has no kProfilePictureKey file yet. The callback receives a
	 * proxy over the user together with the save error.
	 */
	protected void requestForFacebookUserDetails(final ParseUser currentUser, final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback) {

		final SaveCallback saveCallback = new SaveCallback() {
			@Override
			public void done(ParseException error) {
				StudioUserProxyDataItem user = new StudioUserProxyDataItem(currentUser);
				if(callback != null) {
					callback.resultReceived(user, error);
				}
			}
		};

		final Callbacks.IStudioCallbackResultEvent<Bitmap> profilePicCallback = new Callbacks.IStudioCallbackResultEvent<Bitmap>() {
			@Override
			public void resultReceived(Bitmap bmp, Exception error) {
				if(bmp != null) {
					// The downloaded picture is stored as profileImage.jpg at JPEG quality 100. If
					// no bitmap arrived, the user is saved anyway, just without a new picture.
					currentUser.put("kProfilePictureKey", new ParseFile("profileImage.jpg", toBytes(bmp)));
				}
				currentUser.saveInBackground(saveCallback);
			}
		};

		GraphRequest.GraphJSONObjectCallback meRequestCallback = new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject fbUser, GraphResponse response) {
				String firstName;
				String lastName;
				String facebookId;
				String email;

				try {
					firstName = fbUser.getString("first_name");
				} catch (JSONException e) {
					e.printStackTrace();
					firstName = null;
				}
				try {
					lastName = fbUser.getString("last_name");
				} catch (JSONException e) {
					e.printStackTrace();
					lastName = null;
				}

				// Joins the names with one space, so first name "Ada" and last name "Lovelace"
				// give "Ada Lovelace"; with only a first name, the full name is just that name.
				String fullName = "";
				if(firstName != null) {
					fullName = firstName;
				}

				if (lastName != null) {
					if (fullName == null) {
						fullName = lastName;
					} else {
						fullName = fullName + " " + lastName;
					}
				}

				try {
					facebookId = fbUser.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
					facebookId = "";
				}

				try {
					email = fbUser.getString("email");
				} catch (JSONException e) {
					e.printStackTrace();
					email = null;
				}

				if(email != null) {
					currentUser.setEmail(email);
				}

				if (fullName != null) {
					currentUser.put("kFullNameKey", fullName);
				}

				if(currentUser.getParseFile("kProfilePictureKey") == null) {
					getImageFromFacebook(facebookId, profilePicCallback);
				} else {
					currentUser.saveInBackground(saveCallback);
				}
			}
		};

		// Uses the current Facebook access token, which exists here because this method runs after
		// the Facebook login in getDetailsFromFacebook.
		AccessToken fbSession = getFacebookSession();

		GraphRequest request = GraphRequest.newMeRequest(fbSession, meRequestCallback);
		request.executeAsync();
	}

	/**
	 * Fetches the signed-in Facebook user's own picture; "me" is the Graph API alias for the
	 * token's user.
	 */
	@Override
	public void getImageFromFacebook(final Callbacks.IStudioCallbackResultEvent<Bitmap> callback) {
		getImageFromFacebook("me", callback);
	}

	/**
	 * Requests only the picture field for the given Graph id, reads the URL at picture.data.url
	 * and downloads it with LoadUrlBitmapTask. The bitmap is delivered from onProgressUpdate, so
	 * the callback runs each time the task publishes progress and receives its first value. A
	 * missing URL path reports the JSON error. A response with no JSON object reports the Graph
	 * error message, or "No picture data" when there is none.
	 */
	@Override
	public void getImageFromFacebook(String facebookId, final Callbacks.IStudioCallbackResultEvent<Bitmap> callback) {
		Bundle facebookPictureParameters = new Bundle();
		facebookPictureParameters.putString("fields", "picture");

		GraphRequest.Callback callbackFromFacebook = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JSONObject graphObject = response.getJSONObject();
				if(graphObject != null) {
					String url;
					try {
						url = graphObject.getJSONObject("picture").getJSONObject("data").getString("url");
					} catch (JSONException e) {
						Log.e(TAG, "Failed to get the Facebook picture", e);
						callback.resultReceived(null, e);
						return;
					}

					LoadUrlBitmapTask loadUrlBitmapTask = new LoadUrlBitmapTask() {
						@Override
						protected void onProgressUpdate(Bitmap... values) {
							if(callback != null) {
								callback.resultReceived(values[0], null);
							}
						}
					};

					loadUrlBitmapTask.execute(url);
				} else if(callback != null) {
					FacebookRequestError fbError = response.getError();
					callback.resultReceived(null, new Exception(fbError == null ? "No picture data" : fbError.getErrorMessage()));
				}
			}
		};

		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				facebookId,
				facebookPictureParameters,
				HttpMethod.GET,
				callbackFromFacebook
		);

		// A single request, sent as a one-item batch.
		GraphRequest.executeBatchAsync(request);

	}

	/**
	 * Logs in with Facebook read permissions first, then fetches the "me" picture. A login that
	 * yields no user or an error reports that error with a null bitmap.
	 */
	@Override
	public void getImageFromFacebook(final Activity activity, final Callbacks.IStudioCallbackResultEvent<Bitmap> callback)
	{

		List<String> permissions = getFacebookPermissions();

		ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback()
		{
			@Override
			public void done(ParseUser user, ParseException e)
			{
				if ((e == null) && (user != null))
				{
					getImageFromFacebook(callback);
				}
				else
				{
					if (callback != null) callback.resultReceived(null, e);
				}
			}
		});
	}

	/**
	 * Hands the login Activity's result to ParseFacebookUtils. The Facebook login and link flows
	 * in this adapter only call back after this has been invoked from that Activity's
	 * onActivityResult.
	 */
	@Override
	public void finishFacebookAuthentication(int requestCode, int resultCode, Intent data)
	{
		ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Delegates to GetFollowingActivity.getFollowStatus with the shared local adapter;
	 * userCanViewOtherUser calls it with setStatus false.
	 */
	@Override
	public void requestFollowStatusForUser(boolean setStatus, StudioUserProxyDataItem sourceUser, StudioUserProxyDataItem targetUser, final Callbacks.IStudioCallbackResultEvent<FollowStatus> callback)
	{
		GetFollowingActivity getActivity = GetFollowingActivity.getInstance();
		ILocalStudioDataAdapter localData = getLocalStudioDataAdapter();

		getActivity.getFollowStatus(setStatus, sourceUser, targetUser, localData, new Callbacks.IStudioCallbackResultEvent<FollowStatus>()
		{
			@Override
			public void resultReceived(FollowStatus result, Exception error)
			{
				if(callback != null) callback.resultReceived(result, error);
			}
		});
	}


	/**
	 * Links the given account to Facebook with the standard read permissions. On success, the
	 * friends list stored in the local adapter is reset, so the next getFacebookFriends call asks
	 * the Graph API again. The callback is used without a null check, so it must be supplied.
	 */
	@Override
	public void linkToFacebook(final StudioUserProxyDataItem user, Activity callbackActivity, final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		SaveCallback linkCallback = new SaveCallback()
		{
			@Override
			public void done(ParseException error)
			{
				if(error == null) {
					ILocalStudioDataAdapter localDataAdapter = getLocalStudioDataAdapter();
					localDataAdapter.resetFacebookFriends();
					callback.eventOccurred(null);
				} else {
					callback.eventOccurred(error);
				}
			}
		};

		ParseUser targetUser = user.getParseUser();

		List<String> permissions = getFacebookPermissions();

		ParseFacebookUtils.linkWithReadPermissionsInBackground(targetUser, callbackActivity, permissions, linkCallback);
	}

	/**
	 * Returns the Facebook SDK's current access token, or null when there is no Facebook session.
	 */
	@Override
	public AccessToken getFacebookSession()
	{
		return AccessToken.getCurrentAccessToken();

	}

	/**
	 * Read permissions used by each Facebook login and link call in this adapter.
	 */
	protected List<String> getFacebookPermissions()
	{
		List<String> permissions = new ArrayList<>(2);
		permissions.add("user_friends");
		permissions.add("public_profile");
		permissions.add("email");

		return permissions;
	}

	/**
	 * Accepts or denies the follow request from userId through the acceptFollowRequest or
	 * denyFollowRequest cloud function. Errors are shown through ParseUtils.handleError and also
	 * passed to the callback. No local follow status or cache is changed.
	 */
	@Override
	public void acceptFollowStatus(final String userId, final boolean accept, final Callbacks.IStudioCallbackAsyncEvent callback){
		Map<String, Object> acceptParams = new HashMap<>(1);
		acceptParams.put("userID", userId);

		String function;
		if(accept) {
			function = "acceptFollowRequest";
		} else {
			function = "denyFollowRequest";
		}

		ParseCloud.callFunctionInBackground(function,
				acceptParams, new FunctionCallback<Map<String, Object>>()
		{
			@Override
			public void done(Map<String, Object> stringObjectMap, ParseException e)
			{
				if (e != null) {
					ParseUtils.handleError(e, mContext);
				}

				if (callback != null)
					callback.eventOccurred(e);
			}
		});
	}

	/**
	 * Logs in with Parse credentials and refreshes the installation record before reporting. The
	 * callback gets a proxy for the user, or null with the error, and must not be null.
	 */
	@Override
	public void loginWithUserNameAndPassword(String username, String password, final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback)
	{
		LogInCallback loginCallback = new LogInCallback()
		{
			@Override
			public void done(ParseUser user, ParseException error)
			{
				StudioUserProxyDataItem studioUser = null;
				if(user != null) {
					studioUser = new StudioUserProxyDataItem(user);
				}
				ParseConfigurator.updateInstallationDetails("");
				callback.resultReceived(studioUser, error);
			}
		};

		ParseUser.logInInBackground(username, password, loginCallback);
	}

    /**
     * Asks Parse to send a password-reset email. The callback, which is required, receives only
     * the error, if any.
     */
    @Override
	public void requestPasswordReset(String emailAddress, final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		RequestPasswordResetCallback resetCallback = new RequestPasswordResetCallback()
		{
			@Override
			public void done(ParseException error)
			{
				callback.eventOccurred(error);
			}
		};
		ParseUser.requestPasswordResetInBackground(emailAddress, resetCallback);
	}

	/**
	 * Loads the next older page of the feed through the getFeedV2 cloud function. The cache's
	 * earliest date is sent as lessThanDate so that only older projects come back; with an empty
	 * cache no date is sent. Each returned project becomes a feed item that is appended to the
	 * cache. The current user's like activity from the response is attached before like statuses
	 * are requested for the whole batch.
	 */
	@Override
	public void getMoreDesignsForCurrentUsersFeed(final Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>> callback) {

		final StudioFeedDataItemListCache cache = StudioFeedDataItemListCache.getInstance();
		Date earliest = cache.getEarliestDate();

		Map<String, Object> params = new HashMap<>();

		if(earliest != null) {
			params.put("lessThanDate",earliest);
		}

		FunctionCallback<Map<String,Object>> functionCallback = new FunctionCallback<Map<String,Object>>() {
			@Override
			public void done(Map<String, Object> response, ParseException error) {
				if(error == null) {

					List<StudioProjectDataItem> projects = (List<StudioProjectDataItem>) response.get("projects");
					List<StudioActivityDataItem> activities = (List<StudioActivityDataItem>) response.get("activities");
					List<StudioFeedDataItem> newFeedItems = new ArrayList<StudioFeedDataItem>();

					for(StudioProjectDataItem proj : projects) {
						StudioFeedDataItem feedItem = new StudioFeedDataItem(proj);
						String projId = proj.getObjectId();
						// Attaches the first activity that points at this project as the user's
						// like; activities without a project are skipped. This is a nested scan,
						// so p projects and a activities cost up to p×a comparisons.
						for(StudioActivityDataItem act : activities) {
							StudioProjectDataItem actProj = act.getProject();
							if(actProj != null) {
								if(actProj.getObjectId().equals(projId)) {
									//update the user's like on the feed item
									StudioLikesDataItem likes = feedItem.getLikes();
									likes.setUserLike(act);
									break;
								}
							}
						}
						newFeedItems.add(feedItem);
						cache.addItem(feedItem);
					}

					// Like statuses load in the background and are not awaited; the callback
					// receives the new items immediately.
					getLikeStatus(newFeedItems, null);
					if(callback != null) {
						callback.resultReceived(newFeedItems, null);
					}
				} else {
					ParseUtils.handleError(error, mContext);
					if(callback != null) callback.resultReceived(null, error);
				}
			}
		};

		ParseCloud.callFunctionInBackground("getFeedV2", params, functionCallback);
	}

	/**
	 * Mirror of getMoreDesignsForCurrentUsersFeed for newer items. The cache's latest date is sent
	 * as greaterThanDate, so only projects created after the newest cached one are returned and
	 * added to the cache.
	 */
	@Override
	public void refreshDesignsForCurrentUsersFeed(final Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>> callback) {

		final StudioFeedDataItemListCache cache = StudioFeedDataItemListCache.getInstance();
		Date latest = cache.getLatestDate();

		Map<String, Object> params = new HashMap<>();

		if(latest != null) {
			params.put("greaterThanDate",latest);

		}

		FunctionCallback<Map<String,Object>> functionCallback = new FunctionCallback<Map<String,Object>>() {
			@Override
			public void done(Map<String, Object> response, ParseException error) {
				if(error == null) {

					List<StudioProjectDataItem> projects = (List<StudioProjectDataItem>) response.get("projects");
					List<StudioActivityDataItem> activities = (List<StudioActivityDataItem>) response.get("activities");
					List<StudioFeedDataItem> newFeedItems = new ArrayList<StudioFeedDataItem>();

					for(StudioProjectDataItem proj : projects) {
						StudioFeedDataItem feedItem = new StudioFeedDataItem(proj);
						String projId = proj.getObjectId();
						for(StudioActivityDataItem act : activities) {
							StudioProjectDataItem actProj = act.getProject();
							if(actProj != null) {
								if(actProj.getObjectId().equals(projId)) {
									//update the user's like on the feed item
									StudioLikesDataItem likes = feedItem.getLikes();
									likes.setUserLike(act);
									break;
								}
							}
						}
						newFeedItems.add(feedItem);
						cache.addItem(feedItem);
					}

					getLikeStatus(newFeedItems, null);
					if(callback != null) {
						callback.resultReceived(newFeedItems, null);
					}
				} else {
					ParseUtils.handleError(error, mContext);
					callback.resultReceived(null, error);
				}
			}
		};

		ParseCloud.callFunctionInBackground("getFeedV2", params, functionCallback);
	}

	/**
	 * Fetches one project by id through the refreshProjects cloud function, which takes a list of
	 * ids, here a list of one. Returned projects are added to the feed cache as feed items, and
	 * their like statuses are requested in the background.
	 */
	@Override
	public void getProjectWithID(String id, final Callbacks.IStudioCallbackResultEvent<List<StudioFeedDataItem>> callback) {
		final StudioFeedDataItemListCache cache = StudioFeedDataItemListCache.getInstance();

		Map<String, Object> params = new HashMap<>();
		ArrayList<String> ids = new ArrayList<>();
		ids.add(id);
		params.put("projectIds", ids);

		FunctionCallback<Map<String,Object>> functionCallback = new FunctionCallback<Map<String,Object>>() {
			@Override
			public void done(Map<String, Object> response, ParseException error) {
				if(error == null) {
					List<StudioProjectDataItem> projects = (List<StudioProjectDataItem>) response.get("projects");
					List<StudioFeedDataItem> newFeedItems = new ArrayList<StudioFeedDataItem>();
					for(StudioProjectDataItem proj : projects) {
						StudioFeedDataItem feedItem = new StudioFeedDataItem(proj);
						newFeedItems.add(feedItem);
						cache.addItem(feedItem);
					}

					getLikeStatus(newFeedItems, null);

					if(callback != null) {
						callback.resultReceived(newFeedItems, null);
					}
				} else {
					error.printStackTrace();
					ParseUtils.handleError(error, mContext);
					if(callback != null) {
						callback.resultReceived(null, error);
					}
				}
			}
		};

		ParseCloud.callFunctionInBackground("refreshProjects", params, functionCallback);
	}

	/**
	 * Returns trends marked ready with a release date no later than today at 23:59, newest first,
	 * with each trend's project included. Once the cache holds data, it is returned without a
	 * query. After a query the cache keeps only trends whose isReady is true; after an error the
	 * cache is set to an empty list.
	 */
	@Override
	public void getTrends(final Callbacks.IStudioCallbackResultEvent<List<StudioTrendDataItem>> callback)
	{
		final StudioTrendDataItemCache cache = StudioTrendDataItemCache.getInstance();

		if (cache.hasData())
		{
			//If we are cached then don't make another request
			callback.resultReceived(cache.getData(), null);
		}
		else
		{
			// include every trend released up to the end of today
			Calendar calendar = Calendar.getInstance();
			// Only the hour and minute are moved; seconds and milliseconds stay as they are now.
			// So at 10:15:30.250 the cutoff becomes 23:59:30.250 today, in the device's time zone.
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			Date now = calendar.getTime();

			ParseQuery<StudioTrendDataItem> query = ParseQuery.getQuery(StudioTrendDataItem.class);
			query.include("project");
			query.orderByDescending("releaseDate");
			query.whereEqualTo("ready", true);
			query.whereLessThanOrEqualTo("releaseDate", now);
			query.findInBackground(new FindCallback<StudioTrendDataItem>()
			{
				@Override
				public void done(List<StudioTrendDataItem> objects, ParseException e)
				{
					if (e == null)
					{
						List<StudioTrendDataItem> readyObjects = new ArrayList<>(objects.size());
						for (StudioTrendDataItem trend : objects)
						{
							if (trend.isReady())
							{
								readyObjects.add(trend);
							}
						}
						cache.setData(readyObjects);
						if (callback != null) callback.resultReceived(objects, null);
					}
					else
					{
						cache.setData(new ArrayList<StudioTrendDataItem>());
						if (callback != null) callback.resultReceived(null, e);
					}
				}
			});
		}
	}

	/**
	 * Takes the first trend from getTrends, which is ordered by releaseDate descending, so it is
	 * the most recently released one; an empty list gives (null, null).
	 */
	@Override
	public void getDailyTrend(final Callbacks.IStudioCallbackResultEvent<StudioTrendDataItem> callback)
	{
		getTrends(new Callbacks.IStudioCallbackResultEvent<List<StudioTrendDataItem>>()
		{
			@Override
			public void resultReceived(List<StudioTrendDataItem> result, Exception error)
			{
				if(callback != null) {
					if (error == null) {
						if (result.size() > 0) {
							callback.resultReceived(result.get(0), null);
						} else {
							callback.resultReceived(null, null);
						}
					} else {
						callback.resultReceived(null, error);
					}
				}
			}
		});
	}

	/**
	 * Returns the notes already stored on the feed item when there are any. Otherwise it queries
	 * type 0 activities on the project, oldest first, with the author included and at most 1000
	 * rows. Activities with a null or empty note text are dropped, each kept note gets the project
	 * attached, and the list is stored on the feed item for later calls. The callback is required.
	 */
	@Override
	public void loadNotesForFeedItem(final StudioFeedDataItem feedItem, final Callbacks.IStudioCallbackResultEvent<List<StudioActivityDataItem>> callback) {
		final StudioProjectDataItem project = feedItem.getProject();

		// A feed item without a project always goes to the query, whatever notes it holds.
		List<StudioActivityDataItem> notes = null;
		if(project != null) {
			notes = feedItem.getNotes();
		}

		if(notes != null) {
			callback.resultReceived(notes, null);
		} else {
			FindCallback<StudioActivityDataItem> findCallback = new FindCallback<StudioActivityDataItem>() {
				@Override
				public void done(List<StudioActivityDataItem> objects, ParseException error) {
					if(error == null) {
						List<StudioActivityDataItem> notes = new ArrayList<StudioActivityDataItem>();
						for(StudioActivityDataItem obj : objects) {
							String note = obj.getNote();
							if(note != null && note.length() > 0) {
								obj.setProject(project);
								notes.add(obj);
							}
						}
						feedItem.setNotes(notes);
						callback.resultReceived(notes, null);
					} else {
						callback.resultReceived(null, error);
					}
				}
			};

			ParseQuery<StudioActivityDataItem> query = ParseQuery.getQuery(StudioActivityDataItem.class);
			query.whereEqualTo("type", 0);
			query.whereEqualTo("project", project);
			query.orderByAscending("createdAt");
			query.include("from");
			query.setLimit(1000);
			query.findInBackground(findCallback);
		}
	}


	/**
	 * Returns the user's projects from the proxy when they have been loaded before. Otherwise it
	 * queries up to 1000 projects owned by the user, newest first, adds them to the shared project
	 * cache and stores them on the proxy.
	 */
	@Override
	public void loadProjectsForUser(final StudioUserProxyDataItem user, final Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback) {
		List<StudioProjectDataItem> projects = user.getProjects();

		if(projects != null) {
			callback.resultReceived(projects, null);
		} else {
			final StudioProjectDataItemCache cache = StudioProjectDataItemCache.getInstance();

			FindCallback<StudioProjectDataItem> findCallback = new FindCallback<StudioProjectDataItem>() {
				@Override
				public void done(List<StudioProjectDataItem> objects, ParseException e) {
					if (e != null) {
						callback.resultReceived(null, e);
						return;
					}
					cache.addAll(objects);
					user.setProjects(objects);
					for(StudioProjectDataItem proj : objects) {
						// This makes the projects and the proxy refer to one owner object.
						proj.setOwner(user);
					}
					callback.resultReceived(objects, e);
				}
			};

			ParseQuery<StudioProjectDataItem> query = ParseQuery.getQuery(StudioProjectDataItem.class);
			query.whereEqualTo("owner", user.getParseUser());
			query.orderByDescending("createdAt");
			query.setLimit(1000);
			query.setSkip(0);
			query.findInBackground(findCallback);
		}
	}

	/**
	 * Same query and caching as loadProjectsForUser, but it always goes to the server and replaces
	 * the proxy's project list.
	 */
	@Override
	public void reloadProjectsForUser(final StudioUserProxyDataItem user, final Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback) {

		final StudioProjectDataItemCache cache = StudioProjectDataItemCache.getInstance();

		FindCallback<StudioProjectDataItem> findCallback = new FindCallback<StudioProjectDataItem>() {
			@Override
			public void done(List<StudioProjectDataItem> objects, ParseException e) {
				if (e != null) {
					callback.resultReceived(null, e);
					return;
				}
				cache.addAll(objects);
				user.setProjects(objects);
				for(StudioProjectDataItem proj : objects) {
					proj.setOwner(user);
				}
				callback.resultReceived(objects, e);
			}
		};

		ParseQuery<StudioProjectDataItem> query = ParseQuery.getQuery(StudioProjectDataItem.class);
		query.whereEqualTo("owner", user.getParseUser());
		query.orderByDescending("createdAt");
		query.setLimit(1000);
		query.setSkip(0);
		query.findInBackground(findCallback);
	}

	/**
	 * Delegates to the GetLikeStatus singleton with the Parse session user; the list overload
	 * below does the same for a batch of feed items.
	 */
	@Override
	public void getLikeStatus(final StudioFeedDataItem feedItem, final Callbacks.IStudioCallbackAsyncEvent callback) {
		GetLikeStatus likeStatus = GetLikeStatus.getInstance();

		ParseUser currentUser = ParseUser.getCurrentUser();

		likeStatus.getLikeStatus(currentUser, feedItem, new Callbacks.IStudioCallbackAsyncEvent() {
			@Override
			public void eventOccurred(Exception error) {
				if (callback != null)
					callback.eventOccurred(error);
			}
		});
	}

	@Override
	public void getLikeStatus(final List<StudioFeedDataItem> feedItems, final Callbacks.IStudioCallbackAsyncEvent callback) {
		GetLikeStatus likeStatus = GetLikeStatus.getInstance();

		ParseUser currentUser = ParseUser.getCurrentUser();

		likeStatus.getLikeStatuses(currentUser, feedItems, new Callbacks.IStudioCallbackAsyncEvent() {
			@Override
			public void eventOccurred(Exception error) {
				if (callback != null)
					callback.eventOccurred(error);
			}
		});
	}

	/**
	 * Skips the request when the user's like activity already has the requested type, 4 for like
	 * and 8 for unlike, and answers (null, null). Otherwise GetLikeStatus.setLikeStatus performs
	 * the change with this adapter's Context and the session user.
	 */
	@Override
	public void setLikeStatus(boolean like, final StudioFeedDataItem feedItem, final Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem> callback) {

		GetLikeStatus likeStatus = GetLikeStatus.getInstance();

		if(feedItem.getLikes().getUserLike() != null && feedItem.getLikes().getUserLike().getType() == (like ? 4 : 8)) {
			//already up to date
			if(callback != null) {
				callback.resultReceived(null, null);
			}
		} else {
			likeStatus.setLikeStatus(mContext, ParseUser.getCurrentUser(), like, feedItem, new Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem>() {
				@Override
				public void resultReceived(StudioLikesDataItem result, Exception error) {
					if(callback != null) {
						callback.resultReceived(result, error);
					}
				}
			});
		}
	}

	@Override
	public void updateNumberOfLikes(StudioFeedDataItem feedItem) {
	}

	/**
	 * Delegates to GetFeedItemLikes with the current user proxy and afterDate.
	 */
	@Override
	public void getLikesForFeedItem(StudioFeedDataItem feedItem, Date afterDate, final Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem> callback) {

		GetFeedItemLikes likeGetter = GetFeedItemLikes.getInstance();
		StudioUserProxyDataItem currentUser = getCurrentUser();

		likeGetter.getLikesForFeedItem(currentUser,feedItem,afterDate, new Callbacks.IStudioCallbackResultEvent<StudioLikesDataItem>() {
			@Override
			public void resultReceived(StudioLikesDataItem result, Exception error) {
				if(callback != null) {
					callback.resultReceived(result,error);
				}
			}
		});
	}

	/**
	 * Finds projects related by remixing, newest first, with owners included. PARENT returns the
	 * projects whose objectIds are listed in this project's BasedOnArray. CHILD returns the
	 * projects whose BasedOnArray contains this project's id, since an equality test on an array
	 * field matches containment. Any other type adds no constraint. Whatever list comes back is
	 * added to the project cache, even when an error accompanies it.
	 */
	@Override
	public void getRemixesForProject(
			final StudioProjectDataItem project,
			final RemixType remixType,
			final Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback)
	{

		final ParseQuery<StudioProjectDataItem> query = ParseQuery.getQuery(StudioProjectDataItem.class);
		switch(remixType) {
			case PARENT: {
				List<String> basedOn = project.getBasedOnArray();
				query.whereContainedIn("objectId", basedOn);
				break;
			}
			case CHILD: {
				String projectId = project.getObjectId();
				query.whereEqualTo("BasedOnArray", projectId);
				break;
			}
			default: {
				break;
			}
		}
		query.orderByDescending("createdAt");
		query.include("owner");
		FindCallback<StudioProjectDataItem> findCallback = new FindCallback<StudioProjectDataItem>() {
			@Override
			public void done(List<StudioProjectDataItem> objects, ParseException e) {
				if(objects != null) {
					StudioProjectDataItemCache cache = StudioProjectDataItemCache.getInstance();
					cache.addAll(objects);
				}

				if(callback != null) {
					callback.resultReceived(objects, e);
				}
			}
		};
		query.findInBackground(findCallback);
	}


	/**
	 * Encodes the bitmap as JPEG at quality 90 and returns it as Base64 text. Base64.DEFAULT
	 * inserts line breaks, so the string spans several lines for any but tiny images.
	 */
	public static String encodeTobase64(Bitmap image)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		return imageEncoded;
	}

	/**
	 * Publishes a design. The bitmap is stored as a 640-pixel and a 212-pixel square JPEG. Then
	 * the publishProjectV3 cloud function is called with those files, the project's basedOn ids,
	 * its JSON converted to nested maps and lists, and its original note. The callback receives
	 * the same local project object plus the cloud function error, or null plus the upload error
	 * if a file failed to save.
	 */
	@Override
	public void saveProject(
			final Context context,
			final StudioProjectDataItem project,
			List<String> packTags,
			List<String> designTags,
			List<String> designMentions,
			StudioProjectDataItem basedOn,
			Bitmap image,
			final Callbacks.IStudioCallbackResultEvent<StudioProjectDataItem> callback)
	{
		// createScaledBitmap does not keep the aspect ratio, so a 1000×800 input becomes 640×640
		// and 212×212 images.
		final ParseFile fullImageFile = toParseFile(image,640);
		final ParseFile thumbnailFile = toParseFile(image,212);
		List<ParseFile> filesToSave = new ArrayList<>(2);
		filesToSave.add(fullImageFile);
		filesToSave.add(thumbnailFile);

		// The uploads finish one after another before publishing, so the cloud function is never
		// called with an unsaved file, and one failed upload stops the publish.
		saveFiles(filesToSave, new SaveCallback()
		{
			@Override
			public void done(ParseException e)
			{
				if (e == null)
				{
					Map<String, Object> publishparams = new HashMap<>(6);
					publishparams.put("imageFile", fullImageFile);
					publishparams.put("thumbFile", thumbnailFile);
					publishparams.put("basedOnIds", project.getBasedOnArray());
					Map<String, Object> jsonMap = null;
					try
					{
						// A JSON conversion failure leaves json as null rather than stopping the
						// publish.
						jsonMap = jsonToMap(project.getProjectJSON());
					}
					catch (JSONException ignore)
					{
					}
					publishparams.put("json", jsonMap);
					publishparams.put("commentString", project.getOriginalNote());
					publishparams.put("savedToCameraRoll", false);

					ParseCloud.callFunctionInBackground("publishProjectV3", publishparams, new FunctionCallback<Map<String, Object>>()
					{
						@Override
						public void done(Map<String, Object> stringObjectMap, ParseException e)
						{
							if (e != null)
							{
								ParseUtils.handleError(e, context);
							}

							if (callback != null)
								callback.resultReceived(project, e);
						}
					});
				}
				else
				{
					if (callback != null) callback.resultReceived(null, e);
				}

			}
		});
	}


    /**
     * Converts a JSONObject into plain maps and lists so it can be passed as a cloud function
     * parameter; the JSONObject.NULL sentinel gives an empty map.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        if(json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

	/**
	 * Copies every key, recursing into nested objects and arrays. For example, {"a":[1,{"b":2}]}
	 * becomes a map from a to a list holding 1 and a map from b to 2. Other values, including
	 * JSONObject.NULL, are stored unchanged.
	 */
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();

		Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			Object o = object.get(key);

			if(o instanceof JSONArray) {
				o = toList((JSONArray) o);
			}
			else if(o instanceof JSONObject) {
				o = toMap((JSONObject) o);
			}

			map.put(key, o);
		}
		return map;
	}

	/**
	 * List counterpart of toMap; it keeps the array's order and converts nested arrays and objects
	 * the same way.
	 */
	public static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++) {
			Object o = array.get(i);
			if(o instanceof JSONArray) {
				o = toList((JSONArray) o);
			}
			else if(o instanceof JSONObject) {
				o = toMap((JSONObject) o);
			}
			list.add(o);
		}
		return list;
	}

	/**
	 * This will save all the ParseFiles in the background, one at a time.
	 *
	 * @param filesToSave The files to save
	 * @param functionCallback A callback that is called when all files are finished running
	 */
	private void saveFiles(@NonNull final List<ParseFile> filesToSave, @Nullable final SaveCallback functionCallback) {
		// Starts the recursive save at the first file; an empty list completes at once with a null
		// error.
		saveFiles(filesToSave, 0, functionCallback);
	}

	/**
	 * This will save remaining ParseFiles from {@code filesToSave} in the background, one at a time.
	 *
	 * @param filesToSave
	 * @param currentFileIndex
	 * @param functionCallback
	 */
	private void saveFiles(@NonNull final List<ParseFile> filesToSave, final int currentFileIndex, @Nullable final SaveCallback functionCallback) {
		// Each save starts only from the previous save's callback, so files upload strictly in
		// order. With two files, index 0 saves, then index 1, then index 2 is past the end and
		// functionCallback gets done(null). If index 1 fails, done gets that error and nothing
		// further runs.
		if(currentFileIndex >= filesToSave.size()) {
			if(functionCallback != null) {
				functionCallback.done(null);
			}
		} else {
			ParseFile file = filesToSave.get(currentFileIndex);
			file.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e != null) {
						if (functionCallback != null) functionCallback.done(e);
						return;
					}
					saveFiles(filesToSave, currentFileIndex + 1, functionCallback);
				}
			});
		}
	}


	/**
	 * Scales to a size×size square before encoding; used for both the full image and the
	 * thumbnail.
	 */
	private ParseFile toParseFile(Bitmap image, int size) {
		Bitmap scaledImage = Bitmap.createScaledBitmap(image,size,size,true);
		return toParseFile(scaledImage);
	}

	@NonNull
	private ParseFile toParseFile(@NonNull Bitmap image) {
		// Every file made here is named image.jpg and holds JPEG data at quality 100 from toBytes.
		return new ParseFile("image.jpg",toBytes(image));
	}

	@NonNull
	private byte[] toBytes(@NonNull Bitmap image)
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Adds one to the stored use count of each tag, creating a tag row with count 1 when no row
	 * has that exact tag. Each tag is handled by its own independent query and save, none of which
	 * is awaited or checked for errors.
	 */
	private void incrementCountForTags(List<String> tags) {
		if(tags != null && tags.size() > 0) {
			for(final String tag : tags) {
				ParseQuery<StudioTagDataItem> query = ParseQuery.getQuery(StudioTagDataItem.class);
				query.whereEqualTo("tag", tag);
				query.getFirstInBackground(new GetCallback<StudioTagDataItem>() {
					@Override
					public void done(StudioTagDataItem object, ParseException e) {
						// A null object means the lookup found nothing or failed. In both cases a
						// new row is created, with public write access so that other users' notes
						// can raise its count later.
						if(object == null) {
							StudioTagDataItem newTag = new StudioTagDataItem();
							ParseACL acl = newTag.getACL();
							acl.setPublicWriteAccess(true);

							newTag.setCount(1);
							newTag.setTag(tag);
							newTag.saveInBackground();
						} else {
							object.setCount(object.getCount() + 1);
							object.saveInBackground();
						}
					}
				});
			}
		}
	}

	/**
	 * Saves a bookmark linking the current user to the project and, only on success, puts it at
	 * the front of the bookmark cache, matching the newest-first order used when bookmarks are
	 * loaded. The callback gets the bookmark even when saving failed.
	 */
	@Override
	public void addBookmark(StudioProjectDataItem project, final Callbacks.IStudioCallbackResultEvent<StudioBookmarkDataItem> callback) {

		StudioUserProxyDataItem currentUser = getCurrentUser();
		final StudioBookmarkDataItem bookmark = new StudioBookmarkDataItem();
		bookmark.setProject(project);
		bookmark.setUser(currentUser);

		final StudioBookmarkDataItemListCache cache = StudioBookmarkDataItemListCache.getInstance();

		SaveCallback saveCallback = new SaveCallback() {
			@Override
			public void done(ParseException error) {
				if(error == null) {
					cache.addFront(bookmark);
				}
				if(callback != null) {
					callback.resultReceived(bookmark, error);
				}
			}
		};

		bookmark.saveInBackground(saveCallback);
	}

	/**
	 * Finds the bookmark for this project in the cache, so only bookmarks already loaded can be
	 * deleted; when none is found the callback gets (null, null). The cached entry is removed only
	 * after the server delete succeeds.
	 */
	@Override
	public void deleteBookmark(StudioProjectDataItem project, final Callbacks.IStudioCallbackResultEvent<StudioBookmarkDataItem> callback) {

		final StudioBookmarkDataItemListCache cache = StudioBookmarkDataItemListCache.getInstance();
		final StudioBookmarkDataItem bookmark = cache.get(project);

		if(bookmark == null) {
			if(callback != null) {
				callback.resultReceived(null, null);
			}
			return;
		}

		DeleteCallback removeBookmarkCallback = new DeleteCallback() {
			@Override
			public void done(ParseException error) {
				if(error == null) {
					cache.remove(bookmark);
				}

				if(callback != null) {
					callback.resultReceived(bookmark, error);
				}
			}
		};
		bookmark.deleteInBackground(removeBookmarkCallback);
	}

	/**
	 * Deletes a project through the deleteProject cloud function. The project cache entry is
	 * removed only when the server reports success. Cached bookmarks and feed items for the
	 * project, however, are removed right away, before the server answers and regardless of its
	 * result. A null project gives (null, null).
	 */
	@Override
	public void deleteProject(final StudioProjectDataItem project, final Callbacks.IStudioCallbackResultEvent<StudioProjectDataItem> callback)
	{
		if (project == null)
		{
			if (callback != null) callback.resultReceived(null, null);
			return;
		}

		Map<String, Object> deleteProjectParams = new HashMap<>(1);
		deleteProjectParams.put("projectId", project.getObjectId());
		ParseCloud.callFunctionInBackground("deleteProject", deleteProjectParams, new FunctionCallback<Map<String, Object>>()
		{
			@Override
			public void done(Map<String, Object> stringObjectMap, ParseException error)
			{
				StudioProjectDataItemCache cache = StudioProjectDataItemCache.getInstance();
				if (error == null)
				{
					cache.remove(project);
				}
				else
				{
					ParseUtils.handleError(error, mContext);
				}
				if (callback != null)
					callback.resultReceived(project, error);
			}
		});

		//remove this project from the cached bookmarks and feed
		StudioBookmarkDataItemListCache bookmarkCache = StudioBookmarkDataItemListCache.getInstance();
		// Matching is by objectId rather than object identity; entries without a project are kept.
		List<StudioBookmarkDataItem> bms = bookmarkCache.getData();
		Iterator<StudioBookmarkDataItem> it = bms.iterator();
		while (it.hasNext()) {
			StudioBookmarkDataItem bm = it.next();
			if((bm.getProject() != null) && (bm.getProject().getObjectId().equals(project.getObjectId()))) {
				it.remove();
			}
		}

		StudioFeedDataItemListCache feedCache = StudioFeedDataItemListCache.getInstance();
		List<StudioFeedDataItem> feedItems = feedCache.getData();
		Iterator<StudioFeedDataItem> itt = feedItems.iterator();
		while (itt.hasNext()) {
			StudioFeedDataItem feed = itt.next();
			if((feed.getProject() != null) && (feed.getProject().getObjectId().equals(project.getObjectId()))) {
				itt.remove();
			}
		}
	}

	/**
	 * Deletes a note activity on the server and, when that completes, removes it from the cached
	 * feed and reports it; a null note gives (null, null).
	 */
	@Override
	public void deleteNote(final StudioActivityDataItem note, final Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback){
		if (note == null) {
			if(callback != null)
			{
				callback.resultReceived(null, null);
			}
		}
		else {
			final StudioFeedDataItemListCache feedCache = StudioFeedDataItemListCache.getInstance();

			DeleteCallback deleteNoteCallback = new DeleteCallback() {
				@Override
				public void done(ParseException error)
				{

					if(callback != null)
					{

						if(feedCache != null) {
							feedCache.deleteNote(note);
						}

						callback.resultReceived(note, error);
					}
				}
			};
			note.deleteInBackground(deleteNoteCallback);
		}
	}

	/**
	 * Returns the cached bookmarks when the cache is non-empty. An empty cache counts as not
	 * loaded, so a user with no bookmarks queries the server on every call. The query fetches up
	 * to 1000 of the user's bookmarks, newest first, with projects included, and adds them to the
	 * cache.
	 */
	@Override
	public void loadBookmarksForUser(StudioUserProxyDataItem user, final Callbacks.IStudioCallbackResultEvent<List<StudioBookmarkDataItem>> callback) {

		//use the cached bookmarks if there are any
		final StudioBookmarkDataItemListCache cache = StudioBookmarkDataItemListCache.getInstance();

		List<StudioBookmarkDataItem> bookmarks = cache.getData();

		if(bookmarks != null && bookmarks.size() > 0) {
			if (callback != null) {
				callback.resultReceived(bookmarks, null);
			}
		} else {
			FindCallback<StudioBookmarkDataItem> findBookmarksCallback = new FindCallback<StudioBookmarkDataItem>() {
				@Override
				public void done(List<StudioBookmarkDataItem> objects, ParseException e) {
					if(e == null) {
						cache.addAll(objects);
						if (callback != null) {
							callback.resultReceived(objects, e);
						}
					} else if (callback != null) {
						callback.resultReceived(null, e);
					}
				}
			};

			ParseQuery<StudioBookmarkDataItem> bookmarkQuery = ParseQuery.getQuery(StudioBookmarkDataItem.class);
			bookmarkQuery.whereEqualTo("user", user.getParseUser());
			bookmarkQuery.include("project");
			bookmarkQuery.orderByDescending("createdAt");
			bookmarkQuery.setLimit(1000);
			bookmarkQuery.findInBackground(findBookmarksCallback);
		}
	}

	/**
	 * Saves a note as an activity from the current user to the project's owner, with the owner
	 * given read and write access, plus optional tags. On success the note is added to the feed
	 * item, the project's note count goes up by one locally, and the tags' use counts are
	 * incremented. The owner also gets a push notification unless they wrote the note themselves.
	 * The callback, which is required, gets the activity together with any save error.
	 */
	@Override
	public void addNote(final Context context, String note, final List<String> tags, final StudioFeedDataItem feedItem, final Callbacks.IStudioCallbackResultEvent<StudioActivityDataItem> callback) {
		final StudioProjectDataItem project = feedItem.getProject();
		StudioUserProxyDataItem currentUser = getCurrentUser();
		final ParseUser user = currentUser.getParseUser();
		final ParseUser owner = project.getOwnerRaw();

		final StudioActivityDataItem activity = new StudioActivityDataItem();

		//save note
		ParseACL acl = activity.getACL();
		acl.setWriteAccess(owner,true);
		acl.setReadAccess(owner,true);

		activity.setType(ActivityTypeNote);
		activity.setNote(note);
		activity.setProject(project);
		activity.setFromUser(user);
		activity.setToUser(owner);
		if(tags != null && tags.size() > 0) {
			activity.setTags(tags);
		}


		SaveCallback saveCallback = new SaveCallback() {
			@Override
			public void done(ParseException error) {
				if(error == null) {
					feedItem.addNote(activity);
					project.setNumNotes(project.getNumNotes() + 1);
					if(owner != null && !owner.getObjectId().equals(user.getObjectId())) {

						Resources resources = context.getResources();
						String username = user.getUsername();
						String message = resources.getString(R.string.push_note, username);
						String projectId = project.getObjectId();

						//push note time
						JSONObject data = new JSONObject();
						try
						{
							data.put("p", projectId);
							data.put("t", 0);
							ParsePushNotification.send(context, owner, message, data);
						}
						catch (JSONException error1)
						{
							// A JSON failure is shown through DialogMessages rather than failing
							// the note, which is already saved at this point.
							DialogMessages.handleAsyncError(context, TAG, R.string.system_push_react, error1, false);
						}
					}

					if(tags != null && tags.size() > 0) {
						incrementCountForTags(tags);
					}
				}
				callback.resultReceived(activity,error);
			}
		};
		activity.saveInBackground(saveCallback);
	}

	/**
	 * Files a report on the project by the current user; the report is saved in the background and
	 * no result is reported.
	 */
	@Override
	public void reportInappropriateProject(StudioProjectDataItem project) {
		StudioUserProxyDataItem currentUser = getCurrentUser();

		StudioReportDataItem report = new StudioReportDataItem();

		report.setProject(project);
		report.setUser(currentUser);

		report.saveInBackground();
	}

	/**
	 * Same as reportInappropriateProject, but reports a note instead of a project.
	 */
	@Override
	public void reportInappropriateNote(StudioActivityDataItem note) {
		StudioUserProxyDataItem currentUser = getCurrentUser();

		StudioReportDataItem report = new StudioReportDataItem();

		report.setNote(note);
		report.setUser(currentUser);

		report.saveInBackground();
	}

	/**
	 * Finds up to 1000 tags starting with the lowercased text, so stored tags must be lowercase to
	 * match.
	 */
	@Override
	public void searchTheme(String searchTheme, final Callbacks.IStudioCallbackResultEvent<List<StudioTagDataItem>> callback) {
		FindCallback<StudioTagDataItem> searchTagsCallback = new FindCallback<StudioTagDataItem>() {
			@Override
			public void done(List<StudioTagDataItem> objects, ParseException e) {
				if (callback != null) callback.resultReceived(objects, e);
			}
		};

		ParseQuery<StudioTagDataItem> query = ParseQuery.getQuery(StudioTagDataItem.class);
		query.whereStartsWith("tag", searchTheme.toLowerCase());
		query.setLimit(1000);
		query.findInBackground(searchTagsCallback);
	}

	/**
	 * Prefix search on username after lowercasing the input, limited to 200 fully registered users
	 * in ascending username order. The callback receives proxies plus any error.
	 */
	@Override
	public void searchDesigners(String searchDesigners, final Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>> callback) {

		FindCallback<ParseUser> searchDesignersCallback = new FindCallback<ParseUser>() {
			@Override
			public void done(List<ParseUser> objects, ParseException e) {
				if (callback != null) {

					List<StudioUserProxyDataItem> results = new ArrayList<>();
					for (ParseUser user : objects) {
						StudioUserProxyDataItem proxied = new StudioUserProxyDataItem(user);
						results.add(proxied);
					}

					callback.resultReceived(results, e);
				}
			}
		};

		ParseQuery<ParseUser> query = ParseQuery.getQuery(ParseUser.class);
		query.whereStartsWith("username",searchDesigners.toLowerCase());
		query.orderByAscending("username");
		query.whereEqualTo("FullyRegistered",true);
		query.setLimit(200);
		query.findInBackground(searchDesignersCallback);
	}


	/**
	 * Looks up a user by exact username. A missing user is not treated as an error:
	 * OBJECT_NOT_FOUND becomes (null, null), while any other failure passes on the error. The
	 * callback is required.
	 */
	@Override
	public void getUserByUsername(String username, final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback) {
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username",username);
		query.getFirstInBackground(new GetCallback<ParseUser>() {
			@Override
			public void done(ParseUser user, ParseException error) {
				if(error == null) {
					StudioUserProxyDataItem proxied = new StudioUserProxyDataItem(user);
					callback.resultReceived(proxied, null);
				} else {
					if(error.getCode() == ParseException.OBJECT_NOT_FOUND) {
						callback.resultReceived(null, null);
					} else {
						callback.resultReceived(null, error);
					}
				}
			}
		});
	}

	/**
	 * Loads a user through the userWithId cloud function, whose response map carries the ParseUser
	 * under "user". Errors are printed, shown through ParseUtils.handleError and returned with a
	 * null proxy.
	 */
	@Override
	public void getUserByID(String id, final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId",id);
		FunctionCallback<Map<String, Object>> functionCallback = new FunctionCallback<Map<String, Object>>() {
			@Override
			public void done(Map<String, Object> response, ParseException error) {
				if(error == null) {
					Log.d("ANIMUS", response+"");
					StudioUserProxyDataItem proxied = new StudioUserProxyDataItem((ParseUser) response.get("user"));
					if(callback != null) {
						callback.resultReceived(proxied, null);
					}
				} else {
					error.printStackTrace();
					ParseUtils.handleError(error, mContext);
					if(callback != null) {
						callback.resultReceived(null, error);
					}
				}
			}
		};
		ParseCloud.callFunctionInBackground("userWithId", params, functionCallback);
	}

	/**
	 * Cached default profile image, loaded by getDefaultProfileImage and reused by this instance
	 * afterwards; it stays null after a failed load, so the next request tries again.
	 */
	private DefaultProfileImage defaultProfileImage = null;

	/**
	 * Reads the image file of the first DefaultImage row, decodes it into a bitmap and keeps both
	 * in defaultProfileImage. An error, or a query with no rows, leaves it null, and the callback
	 * gets null plus any error.
	 */
	@Override
	public void getDefaultProfileImage(final Callbacks.IStudioCallbackResultEvent<DefaultProfileImage> callback)
	{
		if (defaultProfileImage == null)
		{
			ParseQuery<ParseObject> query = ParseQuery.getQuery("DefaultImage");
			query.findInBackground(new FindCallback<ParseObject>()
			{
				@Override
				public void done(List<ParseObject> images, ParseException error)
				{
					if ((error == null) && (images != null) && (images.size() > 0))
					{
						ParseFile file = images.get(0).getParseFile("image");
						byte[] imageData = null;
						try
						{
							// getData downloads synchronously inside this callback. If it fails,
							// the file is kept with a null bitmap, and that half-filled result is
							// cached too.
							imageData = file.getData();
						}
						catch (ParseException ignore)
						{
						}
						Bitmap bmp = null;
						if (imageData != null)
						{
							bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
						}
						defaultProfileImage = new DefaultProfileImage(file, bmp);
					}
					if (callback != null)
						callback.resultReceived(defaultProfileImage, error);
				}
			});
		}
		else
		{
			if (callback != null) callback.resultReceived(defaultProfileImage, null);
		}
	}

	/**
	 * Downloads the project's image file and decodes it into a bitmap; a project without one gives
	 * (null, null).
	 */
	@Override
	public void getProjectImageBitmap(StudioProjectDataItem project, final Callbacks.IStudioCallbackResultEvent<Bitmap> callback) {
		ParseFile projImage = project.getParseFile("image");
		if(projImage != null) {
			projImage.getDataInBackground(new GetDataCallback() {
				@Override
				public void done(byte[] data, ParseException error) {

					if (callback != null) {
						if (error == null) {
							Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
							callback.resultReceived(bmp, null);
						} else {
							MWSLog.d(TAG, "Error getting project image from parse: " + error);
							callback.resultReceived(null, error);
						}
					}
				}
			});
		} else if (callback != null) {
			callback.resultReceived(null, null);
		}
	}

	/**
	 * Finds projects through activities tagged with the hashtag, including each activity's project
	 * and its owner. Paging with amount and skip counts activities, not projects. A page can
	 * therefore hold fewer than amount projects once activities without a project, or with private
	 * or not fully registered owners, are filtered out. Kept projects are also added to the
	 * project cache.
	 */
	@Override
	public void searchHashtag(String hashtag, int amount, int skip, final Callbacks.IStudioCallbackResultEvent<List<StudioProjectDataItem>> callback) {

		final StudioProjectDataItemCache cache = StudioProjectDataItemCache.getInstance();

		ParseQuery<StudioActivityDataItem> query = ParseQuery.getQuery(StudioActivityDataItem.class);
		query.whereEqualTo("tags", hashtag);
		query.include(String.format("%s.%s", "project", "owner"));
		query.setLimit(amount);
		query.setSkip(skip);

		query.findInBackground(new FindCallback<StudioActivityDataItem>() {
			@Override
			public void done(List<StudioActivityDataItem> objects, ParseException e) {
				if(e == null) {
					List<StudioProjectDataItem> projects = new ArrayList<>(objects.size());
					for (StudioActivityDataItem activity : objects) {
						StudioProjectDataItem project = activity.getProject();
						if (project != null) {
							StudioUserProxyDataItem owner = project.getOwner();
							boolean isOwnerPrivate = owner.isUserPrivate();
							boolean isRegistered = owner.isFullyRegistered();
							// only public projects of fully registered users
							if (!isOwnerPrivate && isRegistered) {
								cache.add(project);
								projects.add(project);
							}
						}
					}
					callback.resultReceived(projects, null);
				}
				else {
					callback.resultReceived(null, e);
				}
			}
		});
	}


	/**
	 * Lists users related to the given one through type 1 activities. FEATURED ignores user,
	 * amount and skip and returns findFeaturedUsers. FOLLOWERS matches activities pointing to the
	 * user and returns their from users; any other type matches activities from the user and
	 * returns their to users. With no callback, the query is not sent.
	 */
	@Override
	public void loadFollowers(StudioUserProxyDataItem user, final FollowingType followType, int amount, int skip, final Callbacks.IStudioCallbackResultEvent<List<StudioUserProxyDataItem>> callback) {

		if(followType == FollowingType.FEATURED) {
			findFeaturedUsers(callback);
		} else {

			ParseQuery<StudioActivityDataItem> query = ParseQuery.getQuery(StudioActivityDataItem.class);
			ParseUser parseUser = user.getParseUser();

			final String lookFor;
			String match;

			// For example, if A follows B, the activity runs from A to B. B's followers query
			// matches to = B and yields A, while A's following query matches from = A and yields
			// B.
			if (followType == FollowingType.FOLLOWERS)
			{
				lookFor = "from";
				match = "to";
			}
			else
			{
				lookFor = "to";
				match = "from";
			}


			query.whereEqualTo(match, parseUser);
			query.include(lookFor);
			query.whereEqualTo("type", 1);
			query.setLimit(amount);
			query.setSkip(skip);

			if(callback != null) {
				query.findInBackground(new FindCallback<StudioActivityDataItem>() {
					@Override
					public void done(List<StudioActivityDataItem> objects, ParseException e) {
						MWSLog.d(TAG, "loadFollowers:" + followType + " objects:" + (objects == null ? 0 : objects.size()) + " e:" + e);
						if(e == null) {
							ArrayList<StudioUserProxyDataItem> users = new ArrayList<StudioUserProxyDataItem>(objects.size());
							for(StudioActivityDataItem object : objects) {
								StudioUserProxyDataItem proxy = null;
								if (followType == FollowingType.FOLLOWERS) {
									// Activities whose to pointer is missing are logged and left
									// out, in both branches.
									ParseUser toUser = object.getToUserRaw();
									if(toUser == null) {
										MWSLog.e(TAG, "NULL PROXY (followers): " + user.getUsername());
									} else {
										proxy = object.getFromUser();
									}
								} else {
									ParseUser toUser = object.getToUserRaw();
									if(toUser == null) {
										MWSLog.e(TAG, "NULL PROXY (following): " + user.getUsername());
									} else {
										proxy = object.getToUser();
									}
								}
								if(proxy != null) {
									users.add(proxy);
								}
							}
							callback.resultReceived(users, null);
						} else {
							callback.resultReceived(null, e);
						}
					}
				});
			}
		}
	}

	/**
	 * Sets a boolean field on the session user, saves it, and delivers the result on the UI thread
	 * through ThreadUtils using the constructor's Context. On success the callback gets a new
	 * proxy for the saved user; on failure it gets null and the error. The field is changed
	 * locally before the save and stays changed if the save fails.
	 */
	@Override
	public void setUserAccountItem(String attribute, boolean status, final Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback) {
		ParseUser puser = ParseUser.getCurrentUser();
		puser.put(attribute,status);

		final Context finalContext = mContext;
		SaveCallback saveCallback = new SaveCallback() {
			@Override
			public void done(ParseException error) {
				StudioUserProxyDataItem updatedUser = null;
				if(error == null) updatedUser = new StudioUserProxyDataItem(ParseUser.getCurrentUser());
				final StudioUserProxyDataItem finalUpdatedUser = updatedUser;
				ThreadUtils.runOnUiThread(finalContext, new Runnable() {
					@Override
					public void run() {
						if(callback != null) {
							callback.resultReceived(finalUpdatedUser, error);
						}
					}
				});
			}
		};
		puser.saveInBackground(saveCallback);
	}

	/**
	 * Saves the user's account with one of three picture choices. With useDefault, the shared
	 * default image is attached when it can be loaded. With a bitmap, the picture is uploaded as
	 * profileImage.jpg and then saved with the user. With neither, the user is saved as it is. The
	 * callback receives the error of the last write made.
	 */
	@Override
	public void updateUserAccount(StudioUserProxyDataItem user, boolean useDefault, Bitmap profileImageBitmap, final Callbacks.IStudioCallbackAsyncEvent callback)
	{

		final ParseUser parseUser = user.getParseUser();
		final String userId = user.getObjectId();

		final SaveCallback saveCallback = new SaveCallback()
		{
			@Override
			public void done(ParseException saveUserError)
			{
				if (callback != null) callback.eventOccurred(saveUserError);
			}
		};

		if (useDefault)
		{
			getDefaultProfileImage(new Callbacks.IStudioCallbackResultEvent<DefaultProfileImage>()
			{
				@Override
				public void resultReceived(DefaultProfileImage result, Exception error)
				{
					if (result != null)
					{
						ParseFile defaultProfileImage = result.getParseFile();
						parseUser.put("kProfilePictureKey", defaultProfileImage);
					}
					parseUser.saveInBackground(saveCallback);
				}
			});
		}
		else
		{
			if (profileImageBitmap != null)
			{

				//Convert bitmap to byte array
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				profileImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				byte[] imageData = stream.toByteArray();

				final ParseFile image = new ParseFile("profileImage.jpg", imageData);
				// The file is attached before it is uploaded. The user itself is saved only after
				// the upload succeeds, and an upload error ends the update without saving the
				// user.
				parseUser.put("kProfilePictureKey", image);
				image.saveInBackground(new SaveCallback()
				{
					@Override
					public void done(ParseException saveImageError)
					{
						if (saveImageError != null)
						{
							if (callback != null) callback.eventOccurred(saveImageError);
						}
						else
						{
							parseUser.saveInBackground(new SaveCallback()
							{
								@Override
								public void done(ParseException saveUserError)
								{
									//re-fetch the current user
									try
									{
										// fetch is a blocking call inside the save callback; it
										// reloads the session user so the reactions screen and the
										// cached feed below see the new picture. Its errors are
										// ignored.
										ParseUser.getCurrentUser().fetch();
									}
									catch (Exception e)
									{
									}

									//set the profile picture for reactions activity
									ReactionsActivity.updateReactionProfileImage(getCurrentUser());

									// Swaps the picture on every cached feed project owned by this
									// user, so the feed shows it without reloading.
									StudioFeedDataItemListCache cache = StudioFeedDataItemListCache.getInstance();
									List<StudioFeedDataItem> data = cache.getData();
									if (data != null && data.size() > 0)
									{
										for (StudioFeedDataItem feedItem : data)
										{
											StudioProjectDataItem project = feedItem.getProject();
											if (project != null)
											{
												if (project.isOwnedBy(userId))
												{
													project.updateOwnerProfileImage(image);
												}
											}
										}
									}

									if (callback != null)
										callback.eventOccurred(saveUserError);
								}
							});
						}
					}
				});
			}
			else
			{
				parseUser.saveInBackground(saveCallback);
			}
		}
	}

	/**
	 * Sets the new password on the user and saves it; the callback receives the save error.
	 */
	@Override
	public void changeUserPassword(StudioUserProxyDataItem user, String newPassword, final Callbacks.IStudioCallbackAsyncEvent callback) {
		ParseUser parseUser = user.getParseUser();
		parseUser.setPassword(newPassword);

		SaveCallback saveCallback = new SaveCallback() {
			@Override
			public void done(ParseException saveUserError) {
				if (callback != null) callback.eventOccurred(saveUserError);
			}
		};

		parseUser.saveInBackground(saveCallback);
	}

	/**
	 * Checks a password by logging in with it and reports only the error. A successful login
	 * becomes the Parse session for that username, so calling it with another username switches
	 * the signed-in account. The callback is required.
	 */
	@Override
	public void verifyPassword(String username, String password, final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		LogInCallback loginCallback = new LogInCallback()
		{
			@Override
			public void done(ParseUser user, ParseException error)
			{
				callback.eventOccurred(error);
			}
		};

		ParseUser.logInInBackground(username, password, loginCallback);
	}

	/**
	 * Builds the reactions list from activities created after the given date. These are the
	 * activities addressed to the current user plus every type 9 activity from anyone, newest
	 * first, with the related users, projects, products and project owners included.
	 * NETWORK_ELSE_CACHE answers from the query cache when the network request fails. Each
	 * activity is turned into a reaction object according to its type. Unknown types, and pack
	 * announcements that match no product, are dropped.
	 */
	@Override
	public void getReactions(final Context context,
	                         Date after,
	                         final List<IabProduct> products,
	                         final Callbacks.IStudioCallbackResultEvent<List<IReactionData>> callback)
	{
        // Load reactions data.
        ParseUser currentUser = ParseUser.getCurrentUser();

        ParseQuery<StudioActivityDataItem> reactionsQuery = ParseQuery.getQuery(StudioActivityDataItem.class);
        reactionsQuery.whereEqualTo("to", currentUser);

        ParseQuery<StudioActivityDataItem> packsQuery = ParseQuery.getQuery(StudioActivityDataItem.class);
        packsQuery.whereEqualTo("type", 9);

        List<ParseQuery<StudioActivityDataItem>> queries = new ArrayList<>(2);
        queries.add(reactionsQuery);
        queries.add(packsQuery);
        // ParseQuery.or combines the two queries; ordering, includes and the date constraint are
        // then set on the combined query.
        ParseQuery<StudioActivityDataItem> query3 = ParseQuery.or(queries);

		query3.orderByDescending("createdAt");
		query3.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

        query3.include("from");
        query3.include("project");
        query3.include("newProject");
        query3.include("Product");
        query3.include(String.format("%s.%s", "project", "owner"));
        query3.include(String.format("%s.%s", "newProject", "owner"));
        query3.whereGreaterThan("createdAt", after);

        FindCallback<StudioActivityDataItem> findCallback = new FindCallback<StudioActivityDataItem>()
		{
			@Override
            public void done(List<StudioActivityDataItem> objects, ParseException e)
            {
                if (callback != null )
				{
					if (e == null)
					{
						List<IReactionData> data = new ArrayList<>(objects.size());
						for (StudioActivityDataItem cause : objects)
						{
							IReactionData reactionData = null;

							int type = cause.getType();
							switch (type)
							{
								case ActivityTypeLiked:
									reactionData = new LikedReactionData(context, cause);
									break;
								case ActivityTypeReact:
									reactionData = new ReuseReactionData(context, cause);
									break;
								case ActivityTypeMention:
									reactionData = new MentionReactionData(context, cause);
									break;
								case ActivityTypeNote:
									reactionData = new NewNoteReactionData(context, cause);
									break;
								case ActivityTypeFollow:
									reactionData = new FollowReactionData(context, cause);
									break;
								case ActivityTypeFollowRequest:
									reactionData = new FollowRequestReactionData(context, cause);
									break;
								case ActivityTypeJoined:
									reactionData = new FriendJoinedReactionData(context, cause);
									break;
								case ActivityTypePackAnnoucement:
									// A pack announcement becomes a reaction only when its
									// Product's title equals the title of one of the supplied
									// products' packs. The first match wins, and with no products
									// the announcement is skipped.
									if(products != null && products.size() > 0) {

										//fetch a product to get the product name
										ParseObject product = cause.getParseObject("Product");
										if(product != null) {
											String productTitle = product.getString("title");

											for (IabProduct iabProduct : products)
											{
												StudioPackDataItem pack = iabProduct.getPackInfo();
												if (pack != null)
												{
													String packTitle = pack.getTitle();
													if (productTitle.equals(packTitle))
													{
														reactionData = new NewPackReactionData(context, iabProduct, cause.getCreatedAt());
														break;
													}
												}
											}
										}
									}
									break;
								default:
									reactionData = null;
									break;
							}

							//add to list
							if (reactionData != null)
							{
								data.add(reactionData);
							}
						}
						callback.resultReceived(data, null);
					}
					else
					{
						callback.resultReceived(null, e);
					}
                }
            }
        };

		query3.findInBackground(findCallback);
	}


	/**
	 * Single-title form of getPacks; returns the first pack found, or null. The callback is
	 * required.
	 */
	@Override
	public void getPack(String packTitle, final Callbacks.IStudioCallbackResultEvent<StudioPackDataItem> callback)
	{
		List<String> packTitles = new ArrayList<>();
		packTitles.add(packTitle);
		getPacks(packTitles, new Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>>()
		{
			@Override
			public void resultReceived(List<StudioPackDataItem> result, Exception error)
			{
				callback.resultReceived((result == null || result.isEmpty()) ? null : result.get(0), error);
			}
		});
	}

	/**
	 * Calls getPacksWithNames with the titles; ReceivePacksHandler turns the response into a list.
	 */
	@Override
	public void getPacks(List<String> packTitles, final Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>> callback)
	{
		Map<String, Object> params = new HashMap<>(1);
		params.put("packNames", packTitles);

		ParseCloud.callFunctionInBackground("getPacksWithNames", params, new ReceivePacksHandler(callback));
	}

	/**
	 * "All" is passed as the category name to fetch every pack.
	 */
	@Override
	public void getAllPacks(final Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>> callback)
	{
		getPacksInCategory("All", callback);
	}

	@Override
    public void getPacksInCategory(String category, final Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>> callback)
	{
		Map<String, Object> params = new HashMap<>(1);
		params.put("packCategoryName", category);

		ParseCloud.callFunctionInBackground("getAllPacksFromCategory", params, new ReceivePacksHandler(callback));
	}

	/**
	 * Returns the signed-in user's pack purchases with the pack included; when signed out, an
	 * empty list is returned without a query.
	 */
	@Override
	public void getAllPurchases(final Callbacks.IStudioCallbackResultEvent<List<StudioPackPurchaseDataItem>> callback)
	{
		ParseUser parseUser = ParseUser.getCurrentUser();
		if (parseUser == null)
		{
			if (callback != null) callback.resultReceived(new ArrayList<StudioPackPurchaseDataItem>(), null);
		}
		else
		{
			ParseQuery<StudioPackPurchaseDataItem> query = ParseQuery.getQuery(StudioPackPurchaseDataItem.class);
			query.whereEqualTo("user", parseUser);
			query.include("pack");

			query.findInBackground(new FindCallback<StudioPackPurchaseDataItem>()
			{
				@Override
				public void done(List<StudioPackPurchaseDataItem> objects, ParseException e)
				{
					if (callback != null)
						callback.resultReceived(objects, e);
				}
			});
		}
	}

	/**
	 * Saves a purchase record for the current user and product, with the price text as given; the
	 * callback is required.
	 */
	@Override
	public void savePurchase(
			IabProduct product, String priceString,
			final Callbacks.IStudioCallbackResultEvent<StudioPackPurchaseDataItem> callback)
	{
		StudioUserProxyDataItem currentUser = getCurrentUser();
		final StudioPackPurchaseDataItem purchase = new StudioPackPurchaseDataItem(currentUser, product);
		purchase.setPurchasePrice(priceString);
		purchase.saveInBackground(new SaveCallback()
		{
			@Override
			public void done(ParseException e)
			{
				callback.resultReceived(purchase, e);
			}
		});
	}

	/**
	 * Downloads the pack's download file and unpacks it into the product's folder with
	 * DownloadedSVGSetHelper.explodePack. The callback receives the download error, the unpacking
	 * IOException, or null.
	 */
	@Override
	public void downloadPack(final Context context, final IabProduct product, final Callbacks.IStudioCallbackAsyncEvent callback)
	{
		final StudioPackDataItem packInfo = product.getPackInfo();

		ParseFile file = packInfo.getParseFile("download");
		// Without a file, the error is still delivered asynchronously, like a real download
		// result, and never from inside this call.
		if (file == null)
		{
			NullPointerException e = new NullPointerException();
			MWSLog.e(TAG, "downloadPack: " + packInfo.getTitle() + ": No file to download!", e);
			final Exception error = new Exception("No file to download");
			// On the main thread, a Handler posts the callback to run after this call returns. On
			// other threads, which may have no Looper for a Handler, a Timer delivers it after
			// 2000 ms on the Timer's own thread and is then cancelled so that thread ends.
			if (Looper.getMainLooper() == Looper.myLooper())
			{
				Handler handler = new Handler();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.eventOccurred(error);
					}
				});
			}
			else
			{
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						callback.eventOccurred(error);
						timer.cancel();
					}
				}, 2000);
			}
		}
		else
		{
			file.getDataInBackground(new GetDataCallback()
			{
				@Override
				public void done(byte[] data, ParseException parseError)
				{
					MWSLog.d(TAG, "downloadPack: " + packInfo.getTitle() + ":error: " + parseError);
					Exception error = null;
					if (parseError != null)
					{
						error = parseError;
					}
					else
					{
						try
						{
							DownloadedSVGSetHelper.explodePack(context, product.getFolderName(), data);
						}
						catch (IOException ioError)
						{
							error = ioError;
						}
					}
					if (callback != null) callback.eventOccurred(error);
				}
			});
		}
	}

	@Override
	public void userCanViewOtherUser(StudioUserProxyDataItem viewer, StudioUserProxyDataItem target, final Callbacks.IStudioCallbackResultEvent<Boolean> callback)
	{
		String viewerId = viewer.getObjectId();
		String targetId = target.getObjectId();

		if (target.isUserPrivate() && (!viewerId.equals(targetId)))
		{
			requestFollowStatusForUser(false, viewer, target, new Callbacks.IStudioCallbackResultEvent<FollowStatus>()
			{
				@Override
				public void resultReceived(FollowStatus result, Exception error)
				{
					if (callback != null)
					{
						if (result == FollowStatus.FollowStatusFollowing)
						{
							callback.resultReceived(true, null);
						}
						else
						{
							callback.resultReceived(false, error);
						}
					}
				}
			});
		}
		else
		{
			if (callback != null) callback.resultReceived(true, null);
		}
	}


	/**
	 * Keeps the Context used for ParseUtils error handling, UI-thread delivery and creating the
	 * shared local adapter.
	 */
	public RemoteParseStudioDataAdapter(Context context)
	{
		mContext = context;
	}

	protected Context mContext;


	/**
	 * Shared completion handler for the pack cloud functions. It reads the "packs" entry of the
	 * response, logs any Parse error and forwards it through ParseUtils.handleError. It then
	 * passes the callback a copy of the list, or null when the entry is absent or not a list,
	 * along with the error. The callback is required.
	 */
	protected class ReceivePacksHandler implements FunctionCallback<Map<String, Object>>
	{
		protected final Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>> callback;

		public ReceivePacksHandler(Callbacks.IStudioCallbackResultEvent<List<StudioPackDataItem>> callback)
		{
			this.callback = callback;
		}

		@Override
		public void done(Map<String, Object> stringObjectMap, ParseException e)
		{
			List<StudioPackDataItem> packs = null;
			if (stringObjectMap != null)
			{
				Object packsObject = stringObjectMap.get("packs");
				if (packsObject != null)
				{
					try
					{
						//noinspection unchecked
						packs = (List<StudioPackDataItem>) packsObject;
					}
					catch (ClassCastException exception)
					{
						MWSLog.e(TAG, "Return value \"packs\" is not the expected type.", exception);
					}
				}
			}
			if (e != null)
			{
				MWSLog.e(TAG, "Failed to retrieve packs due to Parse error: " + e.getMessage(), e);
				ParseUtils.handleError(e, mContext);
			}
			List<StudioPackDataItem> baseList = null;
			if (packs != null)
			{
				baseList = new ArrayList<>(packs.size());
				for (StudioPackDataItem pack : packs)
				{
					baseList.add(pack);
				}
			}
			callback.resultReceived(baseList, e);
		}
	}


	/**
	 * Holder whose content can be replaced after creation. Anonymous callbacks may only capture
	 * effectively final variables, so they share a final MutableStore and change what it holds.
	 */
	public class MutableStore<T>
	{
		public MutableStore()
		{
			this(null);
		}

		public MutableStore(T initial)
		{
			data = initial;
		}

		public T getData()
		{
			return data;
		}

		public void setData(T data)
		{
			this.data = data;
		}

		private T data;
	}

	/**
	 * Result of findFacebookUsers: friends to invite, as Graph JSON, and friends already
	 * registered, as proxies. The private constructor means only this adapter creates them.
	 */
	public class FacebookFriends implements IFacebookFriends
	{
		private FacebookFriends(List<JSONObject> inviteList, List<StudioUserProxyDataItem> followList)
		{
			mInviteList = inviteList;
			mFollowList = followList;
		}

		@Override
		public List<JSONObject> getInviteList()
		{
			return mInviteList;
		}

		@Override
		public List<StudioUserProxyDataItem> getFollowList()
		{
			return mFollowList;
		}

		private List<JSONObject> mInviteList;
		private List<StudioUserProxyDataItem> mFollowList;
	}
}
