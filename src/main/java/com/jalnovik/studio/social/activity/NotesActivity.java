/*
 * Shows the notes (comments) on the project of the feed item passed in the intent extras, and lets
 * the user add notes, delete their own notes and report other users' notes. Every server action is
 * a Parse cloud function called in the background, and its callback updates the list adapter and
 * the header count. A footer view at the end of the list works as a busy indicator: it is made
 * visible before a cloud call and hidden in the callback. mNumNotes holds the count shown in the
 * header, and setNotes, addNote and the delete callback keep it in step with the adapter.
 */
package com.jalnovik.studio.social.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsAddNote;
import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.activity.iface.IButtonsUser;
import com.jalnovik.studio.activity.iface.INoteOptions;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.DialogMessages;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.ParseUtils;
import com.jalnovik.studio.helpers.dialog.AddNoteDialog;
import com.jalnovik.studio.helpers.dialog.StudioDialog;
import com.jalnovik.studio.social.adapter.NotesArrayAdapter;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.view.GridFooterView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the click and dialog listener interfaces so it can pass itself to NotesArrayAdapter
 * and AddNoteDialog as their callback target.
 */
public class NotesActivity extends BaseStudioSocialMenuActivity implements INoteOptions, IButtonsBack, IButtonsUser, IButtonsAddNote,AddNoteDialog.IAddNoteDialogListener{

	private static final String TAG = "NotesActivity";

	@Override
	public boolean isASocialRoot() {
		return false;
	}
	
	private TextView labelHeader;
	private GridFooterView footer;
	private StudioFeedDataItem mFeedItem;
	private StudioProjectDataItem mProject;
	private NotesArrayAdapter mAdapter;
	/**
	 * Number of notes shown in the header; each change goes through setNumNotes so the label is
	 * updated too.
	 */
	private int mNumNotes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The footer must exist before setUpAdapter, which attaches it to the list; it starts
		// hidden and is shown only while a cloud call runs.
		this.footer = new GridFooterView(this);
		footer.setVisibility(View.GONE);
		this.mFeedItem = getStudioFeedDataItemFromExtras();
		
		// mProject must be set before setUpAdapter and loadNotes, because both read it.
		this.mProject = this.mFeedItem.getProject();
		
		setUpAdapter();
		
		loadNotes();
	}
	
	@Override
	public int getCustomActionBarView() {
		return R.layout.action_bar_notes;
	}
	
	@Override
	public void onActionBarSetUp(View view) {
		// setNumNotes writes into labelHeader, so it needs this assignment to have run before any
		// note count arrives.
		labelHeader = (TextView)view.findViewById(R.id.label_header);
		ImageButton button_messageWhite = (ImageButton)view.findViewById(R.id.button_messageWhite);
		
		button_messageWhite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAddNote(v);
			}
		});
		
		setFonts();
	}
	
	private void setFonts() {
		Typeface typefaceLight = Fonts.getFontFromCache(getApplicationContext(), "bebasneue.ttf");
		labelHeader.setTypeface(typefaceLight);
	}

	/**
	 * Left empty; the header font is applied by the private setFonts() called from
	 * onActionBarSetUp.
	 */
	@Override
	public void setFonts(Context c) {
		
	}
	
	private void setUpAdapter() {
		IRemoteStudioDataAdapter remoteStudioDataAdapter = this.getRemoteStudioDataAdapter();
		// The adapter starts with an empty list, and loadNotes fills it once the server replies.
		List<StudioActivityDataItem> comments = new ArrayList<StudioActivityDataItem>();
		
		NotesArrayAdapter adapter = new NotesArrayAdapter(this, 0,
				comments, this.mProject, remoteStudioDataAdapter.getCurrentUser(),
				this, this);
		
		ListView list = (ListView)findViewById(R.id.list_notes);
		// The footer is added before setAdapter, because older ListView versions reject
		// addFooterView after an adapter is set.
		list.addFooterView(footer);
		list.setAdapter(adapter);
		
		mAdapter = adapter;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notes;
	}

	@Override
	protected boolean needsPurchases() {
		return false;
	}

	@Override
	public SocialButton getRelevantSocialButton() {
		return null;
	}
	
	/**
	 * Replaces the whole list; a null result from the server gives an empty list and a header
	 * count of 0.
	 */
	private void setNotes(List<StudioActivityDataItem> notes) {
		mAdapter.clear();
		
		if (notes == null) {
			setNumNotes(0);
		} else {
			setNumNotes(notes.size());
			
			for (StudioActivityDataItem note : notes) {
				mAdapter.add(note);
			}
		}
	}
	
	private void addNote(StudioActivityDataItem item) {
		mAdapter.add(item);
		setNumNotes(this.mNumNotes + 1);
	}
	
	/**
	 * getQuantityString picks the plural form for numNotes and formats numNotes into it, so 1 and
	 * 3 can produce different wording from the same resource.
	 */
	private void setNumNotes(int numNotes) {
		this.mNumNotes = numNotes;
		
		Resources res = this.getResources();
		String title = res.getQuantityString(R.plurals.TITLE_NOTES, numNotes, numNotes);
		
		labelHeader.setText(title);
	}
	
	/**
	 * Asks the commentsForDesign cloud function for all notes of mProject; the reply map carries
	 * them under commentObjects.
	 */
	private void loadNotes() {
		footer.setVisibility(View.VISIBLE);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("projectId", mProject.getObjectId());
		
		ParseCloud.callFunctionInBackground("commentsForDesign", params, new FunctionCallback<HashMap<String, Object>>() {
			@Override
			public void done(HashMap<String, Object> obj, ParseException e) {
				if (e == null) {
					@SuppressWarnings("unchecked")
					List<StudioActivityDataItem> comments = (List<StudioActivityDataItem>)obj.get("commentObjects");
					
					setNotes(comments);
				} else if (!ParseUtils.handleError(e, NotesActivity.this)) {
					DialogMessages.handleAsyncError(NotesActivity.this, TAG, R.string.system_error_loading_notes, e, true);
				}
				
				// Runs after both success and failure, so the busy footer never stays on after a
				// load.
				footer.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void clickUser(StudioUserProxyDataItem user) {
		IRemoteStudioDataAdapter remoteData = this.getRemoteStudioDataAdapter();
		StudioUserProxyDataItem accountUser = remoteData.getCurrentUser();
		
		// Tapping your own name opens the account screen; tapping anyone else's opens their cached
		// profile.
		if (user.equals(accountUser)) {
			ActivitySwitcher.goToAccountActivity(this);
		} else {
			ActivitySwitcher.goToProfileActivityCached(this, user);
		}
	}

	@Override
	public void clickBack(View button) {
		this.finish();
	}

	@Override
	public void clickAddNote(View button) {
		AddNoteDialog d = new AddNoteDialog(this, this);
		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		d.show();
	}

	@Override
	public void clickAdd(AddNoteDialog addNoteDialog, String s) {
		// Null or empty text is dropped without a server call, and the footer stays hidden.
		if (s != null && s.length() > 0) {
			footer.setVisibility(View.VISIBLE);
			addNote(s);
		}
	}
	
	/**
	 * Overload of addNote(StudioActivityDataItem): this one posts the text to the server, then the
	 * callback passes the returned item to the other overload.
	 */
	private void addNote(String s) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("commentString", s);
		params.put("projectId", mProject.getObjectId());
		
		ParseCloud.callFunctionInBackground("postComment", params, new FunctionCallback<HashMap<String, Object>>(){
			@Override
			public void done(HashMap<String, Object> out, ParseException error) {
				if (error == null) {
					StudioActivityDataItem activityDataItem = (StudioActivityDataItem)out.get("comment");
					
					addNote(activityDataItem);
					
					// The project's own note counter is raised too, so it matches the list without
					// a reload.
					mProject.setNumNotes(mProject.getNumNotes() + 1);
				} else if (!ParseUtils.handleError(error, NotesActivity.this)) {
					DialogMessages.handleAsyncError(NotesActivity.this, TAG, R.string.system_error_posting_note, error, true);
				}
				
				footer.setVisibility(View.GONE);
			}
			
		});
	}

	@Override
	public void onClickOptions(final StudioActivityDataItem note) {
		
		IRemoteStudioDataAdapter adapter = this.getRemoteStudioDataAdapter();
		StudioUserProxyDataItem user = adapter.getCurrentUser();
		StudioUserProxyDataItem noteAuthor = note.getFromUser();
		
		// Own notes are deleted, other users' notes can be reported
		if (noteAuthor.getUsername().equals(user.getUsername())) {
			footer.setVisibility(View.VISIBLE);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("commentId", note.getObjectId());
	
			ParseCloud.callFunctionInBackground("deleteComment", params, new FunctionCallback<HashMap<String, Object>>() {
				@Override
				public void done(HashMap<String, Object> project, ParseException e) {
					if (e == null) {
						// The header count drops by one, for example from 3 to 2, and the note is
						// removed from the adapter.
						setNumNotes(mNumNotes - 1);
						mAdapter.remove(note);
						mAdapter.notifyDataSetChanged();
						
						footer.setVisibility(View.GONE);
						
						mProject.setNumNotes(mProject.getNumNotes() - 1);
					} else {
						// On failure the list and both counters stay unchanged.
						ParseUtils.handleError(e, NotesActivity.this);
					}
				}
			});
			
			
		} else {
			StudioDialog d = StudioDialog.twoButtonDialog(this);
			d.setDialogTitle(R.string.report);
			d.setDialogBody(R.string.report_inappropriate);
			d.setDialogFirstButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			d.setDialogSecondButton(R.string.yes,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("commentId", note.getObjectId());
					
					// The reply is not read, so the callback is typed on Object; only success or
					// failure decides which message is shown.
					ParseCloud.callFunctionInBackground("reportComment", params, new FunctionCallback<Object>() {
						@Override
						public void done(Object obj, ParseException e) {
							if (e == null) {
								showToast("This Note Has Been Reported", R.drawable.ic_check);
							} else {
								ParseUtils.handleError(e, NotesActivity.this);
							}
						}
					});
					
					// The dialog closes as soon as the report call starts, without waiting for its
					// result.
					dialog.dismiss();
				}
			});
			
			d.show();
		}
	}
}
