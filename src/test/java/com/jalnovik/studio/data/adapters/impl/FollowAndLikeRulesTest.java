/*
 * Checks follow statuses on two levels. First, LocalSavedStudioDataAdapter stores them per user id
 * from integer codes or enum values and tells a listener about each change. Second, against the
 * local Parse server, SocialData's follow and like calls move the stored counters only for an
 * accepted first action, and never below zero. The server tests register users through the base
 * class, and each test runs as whichever user is logged in when its calls are made.
 */
package com.jalnovik.studio.data.adapters.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.social.activity.SocialData;
import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Follow statuses kept on the device, and the counters the backend keeps for follows and likes. */
public class FollowAndLikeRulesTest extends StudioTestBase {

	@Test
	public void followStatusCodesAndListeners() {
		LocalSavedStudioDataAdapter local = new LocalSavedStudioDataAdapter(null);
		final List<String> heard = new ArrayList<>();
		// Every notification becomes "userId:status", so the final assertion checks both which
		// calls notify and in what order.
		ILocalStudioDataAdapter.IFollowStatusChangeListener listener = (adapter, userId, status) -> heard.add(userId + ":" + status);
		local.addListener(listener);

		// A user with nothing stored reads as null, not as FollowStatusUnknown.
		assertNull(local.getFollowStatus("u"));
		// Code 6 reads back as FollowStatusRequested, code 1 gives FollowStatusFollowing in the
		// heard list, and code 7 gives FollowStatusNoLongerFollowing.
		local.setFollowStatus("u", 6);
		assertEquals(FollowStatus.FollowStatusRequested, local.getFollowStatus("u"));
		// Setting code 4 and then Requested again adds nothing to heard, and the status still
		// reads Requested afterwards.
		local.setFollowStatus("u", 4);
		local.setFollowStatus("u", FollowStatus.FollowStatusRequested);
		assertEquals(FollowStatus.FollowStatusRequested, local.getFollowStatus("u"));
		local.setFollowStatus("u", 1);
		local.setFollowStatus("v", 7);
		assertEquals(FollowStatus.FollowStatusNoLongerFollowing, local.getFollowStatus("v"));
		// With the cast, null goes to the FollowStatus overload. It clears the entry, which reads
		// back as null, but listeners hear FollowStatusUnknown.
		local.setFollowStatus("v", (FollowStatus) null);
		assertNull(local.getFollowStatus("v"));
		// Only u is reported here, because v was already cleared, so the reset notifies only users
		// who still hold a status.
		local.resetFollowStatuses();
		assertNull(local.getFollowStatus("u"));
		assertEquals(Arrays.asList("u:FollowStatusRequested", "u:FollowStatusFollowing", "v:FollowStatusNoLongerFollowing",
				"v:FollowStatusUnknown", "u:FollowStatusUnknown"), heard);
	}

	/**
	 * Fetches the object from the server again, so the value is the stored counter rather than a
	 * cached copy.
	 */
	private static int count(String className, String id, String key) throws Exception {
		return ParseQuery.getQuery(className).get(id).getInt(key);
	}

	/**
	 * Sends a single named string parameter to a cloud function and throws away the result; a
	 * server error surfaces as a ParseException.
	 */
	private static void call(String function, String key, String value) throws Exception {
		ParseCloud.callFunction(function, Collections.<String, Object>singletonMap(key, value));
	}

	@Test
	public void followCountersCountOnlyAcceptedFollows() throws Exception {
		// Each registration also logs in, so logging out between them leaves the third user, me,
		// as the session user for the follow calls below.
		String privateName = unique("rp");
		ParseUser hidden = registerPrivateAndLogIn(privateName);
		String hiddenId = hidden.getObjectId();
		ParseUser.logOut();
		String openId = registerAndLogIn(unique("ro")).getObjectId();
		ParseUser.logOut();
		String me = unique("rf");
		String myId = registerAndLogIn(me).getObjectId();

		// A public account gives type 1 at once. Following twice still counts one follower, and
		// unfollowing gives type 7. A second unfollow leaves the count at 0 rather than -1.
		assertEquals(1, SocialData.follow(openId, true).getInt("type"));
		assertEquals(1, SocialData.follow(openId, true).getInt("type"));
		assertEquals(1, count("_User", openId, "NumFollowers"));
		assertEquals(7, SocialData.follow(openId, false).getInt("type"));
		SocialData.follow(openId, false);
		assertEquals(0, count("_User", openId, "NumFollowers"));

		// A private account gives type 6, a request, and neither its followers nor my following
		// count moves.
		assertEquals(6, SocialData.follow(hiddenId, true).getInt("type"));
		assertEquals(0, count("_User", hiddenId, "NumFollowers"));
		assertEquals(0, count("_User", myId, "NumFollowing"));
		ParseUser.logOut();
		// The request is accepted while logged in as the private account, with userID naming the
		// requester; only then do both counters become 1.
		ParseUser.logIn(privateName, "password1");
		call("acceptFollowRequest", "userID", myId);
		assertEquals(1, count("_User", hiddenId, "NumFollowers"));
		assertEquals(1, count("_User", myId, "NumFollowing"));
	}

	@Test
	public void likesCountOncePerPerson() throws Exception {
		// Two likes by the same person count once, and two unlikes bring NumLikes back to 0, not
		// below it.
		registerAndLogIn(unique("rl"));
		String design = SocialData.publishDesign("like me", null).getObjectId();
		SocialData.like(design, true);
		SocialData.like(design, true);
		assertEquals(1, count("Project", design, "NumLikes"));
		SocialData.like(design, false);
		SocialData.like(design, false);
		assertEquals(0, count("Project", design, "NumLikes"));
	}
}
