/*
 * Drives the design screen and its social features end to end under Robolectric against the Parse
 * backend. Each test registers fresh users through StudioTestBase and seeds projects, likes,
 * follows and notes through SocialData or cloud functions. It then opens activities, clicks their
 * views and polls with waitFor until the asynchronous results appear. Screens are chained by
 * taking the intent the last activity started and building it with Robolectric. The assertions
 * check both what the UI shows and what the backend stores afterwards. Because users are logged
 * out and in repeatedly, the current ParseUser at each step decides who owns, likes, follows or
 * posts.
 */
package com.jalnovik.studio.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.adapters.impl.RemoteParseStudioDataAdapter;
import com.jalnovik.studio.data.cache.impl.StudioProjectDataItemCache;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.social.adapter.SearchViewArrayAdapter;
import com.jalnovik.studio.social.view.ProjectView;
import com.jalnovik.studio.studio.activity.StudioActivity;
import com.jalnovik.studio.studio.view.svg.OverlayLayerView;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs B9–B16: notes, likes, search, hashtags, remixes, more options and reactions. */
public class DesignJobsTest extends StudioTestBase {

	/** Opens the design screen for a project, as a tap on a design in a list does. */
	private static ProjectActivity openProject(ParseObject project) {
		// The intent carries only the project's id, so the project is first put into the shared
		// cache, as a tap in a list would have done. The cast requires the fetched object to be a
		// StudioProjectDataItem.
		StudioProjectDataItemCache.getInstance().add((StudioProjectDataItem) project);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class)
				.putExtra(ActivitySwitcher.EXTRA_PROJECT_ID, project.getObjectId());
		// setup() runs the activity through create, start and resume, so its views exist and its
		// loads have been started when it is returned.
		return Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
	}

	/** Follows the intent the screen started last into its activity. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once. The assertion fails straight away if a different screen was opened.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void click(Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void swipe(View view) {
		// All three events share the down time t. x moves from 60 to 300 while y barely changes, a
		// 240-pixel drag to the right that the row treats as a swipe.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 3, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 4, 0));
	}

	@Test
	public void notesAreReadAddedDeletedAndReported() throws Exception {
		// Another user owns the design, so its caption note is not the tester's own. The later
		// checks depend on this: someone else's note can be reported, while one's own note is
		// deleted.
		String other = unique("b9o");
		registerAndLogIn(other);
		ParseObject project = SocialData.publishDesign("first look", null);
		ParseUser.logOut();
		String me = unique("b9m");
		registerAndLogIn(me);

		ProjectActivity design = openProject(project);
		design.findViewById(R.id.button_notes).performClick();
		final NotesActivity notes = follow(design, NotesActivity.class);
		final ListView list = (ListView) notes.findViewById(R.id.list_notes);
		// The caption is expected to appear as the design's only note, which is why the header
		// reads "1 NOTE".
		waitFor(() -> rows(list) == 1);
		assertEquals("1 NOTE", headerOf(notes));

		// an empty note sends nothing
		notes.clickAddNote(null);
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.button_add).performClick();
		// There is no UI change to wait for, so the test idles briefly and then checks that the
		// backend still holds just the one note.
		idleFor(300);
		assertEquals(1, notesOn(project).size());

		notes.clickAddNote(null);
		add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.text)).setText("mine #b9tag");
		add.findViewById(R.id.button_add).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals(2, notesOn(project).size());

		// someone else's note: report after the swipe shows its options
		View first = list.getChildAt(1);
		swipe(first.findViewById(R.id.root));
		View options = first.findViewById(R.id.button_note_options);
		assertEquals(View.VISIBLE, options.getVisibility());
		options.performClick();
		// The dialog's title and message are compared as one string joined by |.
		assertEquals(notes.getString(R.string.report) + "|" + notes.getString(R.string.report_inappropriate), latestDialogText());
		// button_second is the report choice in this dialog.
		click(ShadowDialog.getLatestDialog(), R.id.button_second);
		waitFor(() -> "This Note Has Been Reported".equals(latestToastText()));

		// my own note: deleted at once
		list.getChildAt(2).findViewById(R.id.button_note_options).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals(1, notesOn(project).size());

		// a note on a design deleted meanwhile is not posted, and the screen says so
		project.delete();
		notes.clickAddNote(null);
		add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.text)).setText("too late");
		add.findViewById(R.id.button_add).performClick();
		waitFor(() -> notes.getString(R.string.system_error_posting_note).equals(latestToastText()));
		assertEquals(1, rows(list));
	}

	@Test
	public void theLikesScreenListsWhoLikedADesign() throws Exception {
		registerAndLogIn(unique("b10o"));
		ParseObject project = SocialData.publishDesign("", null);
		// Two different users each like the design, so the like count reaches 2.
		for (int i = 0; i < 2; i++) {
			ParseUser.logOut();
			registerAndLogIn(unique("b10l"));
			SocialData.like(project.getObjectId(), true);
		}
		// The project is fetched again with its owner included, so the copy put into the cache
		// reflects the two likes.
		project = ParseQuery.getQuery("Project").include("owner").get(project.getObjectId());

		ProjectActivity design = openProject(project);
		design.findViewById(R.id.button_likes).performClick();
		final LikesActivity likes = follow(design, LikesActivity.class);
		final ListView list = (ListView) likes.findViewById(R.id.list_likes);
		// the design's image, then one strip of the likers' pictures
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
		assertEquals("2 LIKES", headerOf(likes));
	}

	@Test
	public void aNotesHashtagOpensThePublicDesignsCarryingIt() throws Exception {
		// The private user's design carries the same tag, and the public design writes it in upper
		// case. The tag link must therefore match regardless of case and must leave out designs of
		// private users.
		String tag = unique("tg").toLowerCase();
		registerPrivateAndLogIn(unique("b12p"));
		SocialData.publishDesign("secret #" + tag, null);
		ParseUser.logOut();
		registerAndLogIn(unique("b12o"));
		ParseObject project = SocialData.publishDesign("look at #" + tag.toUpperCase(), null);
		ParseUser.logOut();
		registerAndLogIn(unique("b12m"));

		ProjectActivity design = openProject(project);
		design.findViewById(R.id.button_notes).performClick();
		final NotesActivity notes = follow(design, NotesActivity.class);
		final ListView list = (ListView) notes.findViewById(R.id.list_notes);
		waitFor(() -> rows(list) == 1);
		TextView note = (TextView) list.getChildAt(1).findViewById(R.id.label_note);
		// The caption must contain exactly one link, made from the hashtag.
		URLSpan[] links = ((Spanned) note.getText()).getSpans(0, note.length(), URLSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(note);

		// The link is started from the application context rather than the activity, so the intent
		// is read from the application's shadow.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		HashtagActivity hashtag = Robolectric.buildActivity(HashtagActivity.class, view).setup().get();
		final GridView grid = (GridView) hashtag.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// After the first result arrives, the test idles and counts again, so a late second
		// result, such as the private design, would make it fail.
		idleFor(300);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(project.getObjectId(), ((ParseObject) grid.getAdapter().getItem(0)).getObjectId());
	}

	@Test
	public void remixListsShowARemixesOriginalAndAnOriginalsRemixes() throws Exception {
		registerAndLogIn(unique("b14o"));
		ParseObject original = SocialData.publishDesign("", null);
		ParseUser.logOut();
		registerAndLogIn(unique("b14r"));
		// The remix lists the original's id as its only ancestor.
		ParseObject remix = SocialData.publishDesign("", Arrays.asList(original.getObjectId()));
		// Fetched again so the copy opened later shows the remix count raised by the remix.
		original = ParseQuery.getQuery("Project").include("owner").get(original.getObjectId());

		ProjectActivity design = openProject(remix);
		// The previous button on a remix opens the list of designs it was based on.
		design.findViewById(R.id.button_previous).performClick();
		final RemixListActivity originals = follow(design, RemixListActivity.class);
		final GridView grid = (GridView) originals.findViewById(R.id.grid_remixList);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(original.getObjectId(), ((ParseObject) grid.getAdapter().getItem(0)).getObjectId());

		design = openProject(original);
		// An original has no ancestors, so its previous button is hidden. Its remix counter shows
		// the one remix.
		assertEquals(View.GONE, design.findViewById(R.id.button_previous).getVisibility());
		assertEquals("1", text(design, R.id.label_remixes));
		design.findViewById(R.id.button_remixes).performClick();
		final RemixListActivity remixes = follow(design, RemixListActivity.class);
		final GridView grid2 = (GridView) remixes.findViewById(R.id.grid_remixList);
		waitFor(() -> grid2.getAdapter().getCount() == 1);
		assertEquals(remix.getObjectId(), ((ParseObject) grid2.getAdapter().getItem(0)).getObjectId());
	}

	@Test
	public void aRemixStartsFromTheParentsDesignAndRecordsItsAncestry() throws Exception {
		registerAndLogIn(unique("b13o"));
		// A minimal design: colour settings plus one text overlay, encoded the same way the studio
		// stores layers.
		JSONObject json = new JSONObject().put("CCFL", new JSONObject().put("brightness", 0).put("contrast", 1).put("saturation", 1))
				.put("overlays", new JSONArray().put(new TextLayer(RuntimeEnvironment.getApplication(), "Abel", "parent words", false)
						.encodeJSON(RuntimeEnvironment.getApplication())));
		ParseObject parent = SocialData.publishDesign("", null, RemoteParseStudioDataAdapter.jsonToMap(json));
		ParseUser.logOut();
		registerAndLogIn(unique("b13m"));

		ProjectActivity design = openProject(parent);
		// Turning the studio tour off keeps it from running over the canvas before the layer
		// check.
		design.setStudioTutorialEnabled(false); // the tour was seen before
		// Storage permission is granted up front so the remix flow does not stop at a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		design.findViewById(R.id.button_remix).performClick();
		// button_third is the no-photo choice, so the remix opens with the parent's layers only.
		click(ShadowDialog.getLatestDialog(), R.id.button_third); // no photo
		final StudioActivity studio = follow(design, StudioActivity.class);
		final OverlayLayerView canvas = (OverlayLayerView) studio.findViewById(R.id.studio);
		// The parent's overlays are decoded asynchronously, so the test waits for the single text
		// layer to arrive.
		waitFor(() -> canvas.getLayers().size() == 1);
		assertEquals("parent words", ((TextLayer) canvas.getLayers().get(0)).getText());

		// Complete and then next publishes the remix, and the toast marks when publishing has
		// finished.
		studio.clickComplete(null);
		studio.findViewById(R.id.button_next).performClick();
		waitFor(() -> studio.getString(R.string.published_project).equals(latestToastText()));
		// whereEqualTo on an array field matches any element, which finds every design whose
		// ancestry includes the parent.
		List<ParseObject> remixes = ParseQuery.getQuery("Project").whereEqualTo("BasedOnArray", parent.getObjectId()).find();
		assertEquals(1, remixes.size());
		// The ancestry is exactly the parent, and the parent's RemixCount went from 0 to 1.
		assertEquals(Arrays.asList(parent.getObjectId()), remixes.get(0).getList("BasedOnArray"));
		assertEquals(1, parent.fetch().getInt("RemixCount"));
	}

	@Test
	public void moreOptionsReportAndBookmarkOthersDesignsAndDeleteMine() throws Exception {
		registerAndLogIn(unique("b15o"));
		final ParseObject theirs = SocialData.publishDesign("", null);
		ParseUser.logOut();
		registerAndLogIn(unique("b15m"));

		ProjectActivity design = openProject(theirs);
		Dialog options = moreOptions(design);
		// On someone else's design, button_first reports it, which sets its reported flag on the
		// backend.
		click(options, R.id.button_first); // report
		waitFor(() -> theirs.fetch().getBoolean("reported"));

		// liked first on the same page: the bookmark is stored all the same
		final View cell = design.findViewById(R.id.view_project);
		cell.findViewById(R.id.button_likeImage).performClick();
		waitFor(() -> ((ProjectView) cell).getFeedItem().getLikes().isLikedByUser());
		options = moreOptions(design);
		// While the design is not bookmarked, the second option reads "bookmark".
		assertEquals(design.getString(R.string.bookmark), ((TextView) options.findViewById(R.id.button_second)).getText().toString());
		click(options, R.id.button_second);
		final ParseQuery<ParseObject> bookmarks = ParseQuery.getQuery("Bookmark").whereEqualTo("project", theirs);
		waitFor(() -> bookmarks.count() == 1);
		// The row is in the backend before the app has handled the save's reply. The extra idle
		// lets the option label catch up before it is read.
		idleFor(500); // the saved bookmark's answer reaches the app
		options = moreOptions(design);
		// The label has flipped, and the same button now removes the bookmark.
		assertEquals(design.getString(R.string.remove_bookmark), ((TextView) options.findViewById(R.id.button_second)).getText().toString());
		click(options, R.id.button_second);
		waitFor(() -> bookmarks.count() == 0);

		final ParseObject mine = SocialData.publishDesign("", null);
		final ProjectActivity own = openProject(mine);
		options = moreOptions(own);
		// On one's own design the options change: the first is share and the second is delete,
		// which asks for confirmation.
		assertEquals(own.getString(R.string.share_option), ((TextView) options.findViewById(R.id.button_first)).getText().toString());
		click(options, R.id.button_second);
		assertEquals(own.getString(R.string.delete_question) + "|" + own.getString(R.string.delete_project_body), latestDialogText());
		click(ShadowDialog.getLatestDialog(), R.id.button_second); // yes
		waitFor(() -> "Design Deleted Successfully".equals(latestToastText()));
		assertEquals(0, ParseQuery.getQuery("Project").whereEqualTo("objectId", mine.getObjectId()).count());
		// After the deletion the screen closes itself.
		assertTrue(own.isFinishing());
	}

	private static Dialog moreOptions(Activity design) {
		design.findViewById(R.id.button_more).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void reactionsListWhatHappenedToMeAndAnswerFollowRequests() throws Exception {
		String me = unique("b16m");
		// The owner's account is private, so following it makes follow requests instead of
		// follows.
		ParseUser user = registerPrivateAndLogIn(me);
		ParseObject project = SocialData.publishDesign("", null);
		String[] requesters = { unique("b16a"), unique("b16r") };
		// The last requester stays logged in after the loop. That user is the one who likes the
		// design and posts the note.
		for (String name : requesters) {
			ParseUser.logOut();
			registerAndLogIn(name);
			SocialData.follow(user.getObjectId(), true);
		}
		SocialData.like(project.getObjectId(), true);
		Map<String, Object> note = new HashMap<>();
		note.put("projectId", project.getObjectId());
		note.put("commentString", "nice one");
		ParseCloud.callFunction("postComment", note);
		ParseUser.logOut();
		ParseUser.logIn(me, "password1");

		// The reactions cache is cleared so rows loaded in an earlier test are not shown again.
		ReactionsActivity.clearCache();
		ActivityController<ReactionsActivity> controller = Robolectric.buildActivity(ReactionsActivity.class).setup();
		final ReactionsActivity reactions = controller.get();
		final ListView list = (ListView) reactions.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
		// Rows come newest first: the note, the like, then the two requests, with the younger
		// request above the older one.
		assertEquals(Arrays.asList("NewNoteReactionData", "LikedReactionData", "FollowRequestReactionData", "FollowRequestReactionData"), rowTypes(list));

		// Accepting turns the older request row into a follow row in place, so the count stays at
		// four.
		row(list, 3).findViewById(R.id.button_accept).performClick(); // the older request
		waitFor(() -> rowTypes(list).get(3).equals("FollowReactionData"));
		// Rejecting removes the younger request's row, leaving three.
		row(list, 2).findViewById(R.id.button_reject).performClick();
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
		// Types 1, 6 and 7 are read in order of creation. The accepted, older request must have
		// become type 1, and the other request type 7.
		List<ParseObject> follows = ParseQuery.getQuery("Activity").whereEqualTo("to", user).whereContainedIn("type", Arrays.asList(1, 6, 7))
				.include("from").orderByAscending("createdAt").find();
		assertEquals(requesters[0], follows.get(0).getParseUser("from").getUsername());
		assertEquals(1, follows.get(0).getInt("type"));
		assertEquals(7, follows.get(1).getInt("type"));
		// The controller is taken through pause, stop and destroy so the activity does not outlive
		// the test.
		controller.pause().stop().destroy();
	}

	private static View row(ListView list, int position) {
		// A fresh view is built through the adapter with no view to reuse. This works for
		// positions that are not laid out on screen, and its buttons act on that row's data.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> rowTypes(ListView list) {
		List<String> types = new java.util.ArrayList<>();
		// Footers are left out, and each item's class name shows which kind of reaction the row
		// holds.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			types.add(list.getAdapter().getItem(i).getClass().getSimpleName());
		}
		return types;
	}

	@Test
	public void searchFindsPublicDesignersAndThemesForTermsOfThreeLetters() throws Exception {
		// The private user's name and the public user's name share this prefix. One search can
		// then be expected to find only the public one.
		String prefix = unique("b11").toLowerCase();
		registerPrivateAndLogIn(prefix + "priv");
		ParseUser.logOut();
		registerAndLogIn(prefix + "pub");
		SocialData.publishDesign("my #" + prefix + "tag", null);

		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ExpandableListView results = (ExpandableListView) search.findViewById(R.id.search_results_listview);
		SearchView box = (SearchView) search.getWindow().getDecorView().findViewById(R.id.search);
		// Before any query the list already holds groups, so "before" records that default
		// content.
		waitFor(() -> results.getExpandableListAdapter().getGroupCount() > 0); // featured users and popular packs
		final List<String> before = resultNames(results);
		// A two-letter query is submitted, and after the idle the results must still be the
		// defaults, so terms this short do not start a search.
		box.setQuery(prefix.substring(0, 2), true);
		idleFor(500);
		assertEquals(before, resultNames(results));

		box.setQuery(prefix, true);
		// The tag comes back in upper case with its #, next to the public designer.
		waitFor(() -> resultNames(results).contains("#" + (prefix + "tag").toUpperCase()) && resultNames(results).contains(prefix + "pub"));
		assertTrue(!resultNames(results).contains(prefix + "priv"));
	}

	private static List<String> resultNames(ExpandableListView list) {
		// Names from every group's children are collected into one flat list, so the checks do not
		// depend on which group holds a result.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> names = new java.util.ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				names.add(((SearchViewArrayAdapter.SearchListChild) adapter.getChild(g, c)).getName());
			}
		}
		return names;
	}

	@Test
	public void noteCountersFollowNotesAddedAndDeleted() throws Exception {
		String tag = unique("ct").toLowerCase();
		registerAndLogIn(unique("cnt"));
		ParseObject project = SocialData.publishDesign("first #" + tag, null);
		// The caption's hashtag counts as the design's first note, so NumComments starts at 1.
		assertEquals(1, project.getInt("NumComments"));
		Map<String, Object> params = new HashMap<>();
		params.put("projectId", project.getObjectId());
		// The same tag appears twice in different case, plus "#the". Only one lower-case tag is
		// stored, so duplicates differing in case are merged and "the" is not kept.
		params.put("commentString", "again #" + tag + " #" + tag.toUpperCase() + " #the");
		Map<String, Object> posted = ParseCloud.callFunction("postComment", params);
		ParseObject note = (ParseObject) posted.get("comment");
		assertEquals(Arrays.asList(tag), note.getList("tags"));
		assertEquals(2, project.fetch().getInt("NumComments"));
		// The count is 2: once from the caption and once from the new note, even though it appears
		// twice in that note.
		assertEquals(2, tagCount(tag));

		params.clear();
		params.put("commentId", note.getObjectId());
		// Deleting the note lowers both the design's note count and the tag count by one.
		ParseCloud.callFunction("deleteComment", params);
		assertEquals(1, project.fetch().getInt("NumComments"));
		assertEquals(1, tagCount(tag));
		params.clear();
		params.put("projectId", project.getObjectId());
		ParseCloud.callFunction("deleteProject", params);
		// Deleting the design takes away the caption's remaining use of the tag, leaving 0.
		assertEquals(0, tagCount(tag));
	}

	private static int tagCount(String tag) throws Exception {
		return ParseQuery.getQuery("Tags").whereEqualTo("tag", tag).getFirst().getInt("count");
	}

	private static int rows(ListView list) {
		// The list is wrapped to hold headers and footers, so the wrapped adapter is counted
		// instead. One is then subtracted for the image row, leaving only notes.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 1; // row 0 is the design's image
	}

	private static String headerOf(Activity a) {
		return ((TextView) a.findViewById(R.id.label_header)).getText().toString();
	}

	private static List<ParseObject> notesOn(ParseObject project) throws Exception {
		// Activity rows of type 0 on the project are the ones this test counts as notes.
		return ParseQuery.getQuery("Activity").whereEqualTo("project", project).whereEqualTo("type", 0).find();
	}
}
