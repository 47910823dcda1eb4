/*
 * Lists a project's notes beneath a header image of the project. Position 0 is always the header,
 * and each later position maps to note index position minus 1; that is why getCount adds one and
 * getItemViewType splits on position 0. Note rows get the current user on every bind and the two
 * listeners when created.
 */
package com.jalnovik.studio.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.jalnovik.studio.activity.iface.IButtonsUser;
import com.jalnovik.studio.activity.iface.INoteOptions;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.social.view.NoteView;
import com.jalnovik.studio.view.image.LoadingImageView;
import com.jalnovik.studio.view.image.StretchyLoadingImageView;

import java.util.List;

public class NotesArrayAdapter extends ArrayAdapter<StudioActivityDataItem>
{

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;


	private StretchyLoadingImageView mHeader;
	private StudioProjectDataItem mProject;
	private StudioUserProxyDataItem mCurrentUser;

	private IButtonsUser mUserClickListener;
	private INoteOptions mNoteOptionsListener;

	public NotesArrayAdapter( Context context, int resource, List<StudioActivityDataItem> data, StudioProjectDataItem project, StudioUserProxyDataItem currentUser, IButtonsUser userClickListener, INoteOptions noteOptionsListener )
	{
		super( context, resource, data );
		this.mProject = project;
		this.mCurrentUser = currentUser;
		this.mUserClickListener = userClickListener;
		this.mNoteOptionsListener = noteOptionsListener;
		// Must follow the assignment of mProject, since createHeader loads that project's image
		// into the header.
		createHeader();
	}

	private void createHeader()
	{
		Context context = this.getContext();

		StretchyLoadingImageView imageView = new StretchyLoadingImageView( context );
		AbsListView.LayoutParams layout = new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT );
		imageView.setLayoutParams( layout );

		mProject.loadProjectImageIntoView( imageView );

		mHeader = imageView;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		int viewType = getItemViewType( position );

		View view = null;
		switch ( viewType )
		{
		case VIEW_TYPE_ITEM:
			// Shifts past the header: with 3 notes getCount is 4, and position 2 shows note index
			// 1.
			view = getNoteView( position-1, convertView );
			break;
		default:
			// The list recycles by view type, so a non-null convertView here is the header view
			// itself.
			view = getHeaderView( convertView );
		}

		return view;
	}

	private View getNoteView(int position, View convertView )
	{
		NoteView noteView;
		if ( convertView == null )
		{
			Context context = this.getContext();
			noteView = new NoteView( context );
			noteView.setUserClickListener(mUserClickListener);
			noteView.setNoteOptionsListener(mNoteOptionsListener);
		}
		else
		{
			noteView = (NoteView) convertView;
		}
		
		StudioActivityDataItem note = getItem( position );
		// The current user is reapplied on every bind, whereas the listeners are set only when a
		// row is created.
		noteView.setCurrentUser(mCurrentUser);
		noteView.setNote( note );
		return noteView;
	}

	private View getHeaderView( View convertView )
	{
		if ( convertView == null )
		{
			convertView = mHeader;
		}
		return convertView;
	}

	public LoadingImageView getHeader()
	{
		return mHeader;
	}

	@Override
	public int getItemViewType( int position )
	{
		return position == 0 ? VIEW_TYPE_HEADER  : VIEW_TYPE_ITEM;
	}

	@Override
	public int getCount()
	{
		// One extra row for the header, so an empty note list still shows the header alone.
		return super.getCount() + 1;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two types keep header and note views in separate recycling pools, so the cast to
		// NoteView in getNoteView holds.
		return 2;
	}
}
