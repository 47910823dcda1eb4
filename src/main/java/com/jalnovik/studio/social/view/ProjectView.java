/*
 * Shows one feed project as a card with its like and note counts, parent and remix counts, owner
 * name and images. setFeedItem stores the feed item, caches its project and redraws through
 * refreshDesign, which also starts an asynchronous like-status lookup in updateLike. start wires
 * every button once, and each handler passes this view, the clicked view and the current feed item
 * to the IButtonsProjectView set through setProjectViewActionsListener. Clicks do nothing until
 * both a listener and a feed item are set, and refreshDesign and getCanDelete expect setFeedItem
 * to have run.
 */
package com.jalnovik.studio.social.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsProjectView;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioLikesDataItem;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.view.image.LoadingProfileView;
import com.jalnovik.studio.view.image.SquareLoadingImageView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;
import com.squareup.picasso.Picasso;

public class ProjectView
		extends BetterRelativeLayout
{
	// *************************************************************************
	// *                            FIELDS
	// *************************************************************************
	private IButtonsProjectView mButtonsProjectView;

	/**
	 * Feed item shown by the card and passed to every click callback; stays null until setFeedItem
	 * runs.
	 */
	private StudioFeedDataItem mFeedItem;

	/**
	 * Project taken from mFeedItem in setFeedItem, so the two always change together through that
	 * setter.
	 */
	private StudioProjectDataItem mProject;

	// *************************************************************************
	// *                            INITIALIZATIONS
	// *************************************************************************

	public ProjectView(Context context)
	{
		super(context);
	}

	public ProjectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ProjectView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void start(Context context)
	{
		super.start(context);

		// The wiring comes after super.start because every wire method looks its views up by id
		// and attaches listeners to what it finds.
		wireEvents();
	}

	@Override
	public void setFonts(Context context)
	{
		// Font lookups are limited to the header group, so the ids below must be inside vg_header.
		View parent = findViewById(R.id.vg_header);

		Fonts.setButtonFonts(context, parent, "Quicksand-Regular.ttf", R.id.button_notes, R.id.button_likes);
		Fonts.setButtonFonts(context, parent, "Quicksand-Regular.ttf", R.id.button_previous, R.id.button_remixes);

		Fonts.setTextViewFonts(context, parent, "Quicksand-Regular.ttf", R.id.label_username);
		Fonts.setTextViewFonts(context, parent, "Quicksand-Regular.ttf", R.id.label_previous, R.id.label_remixes);
	}

	// *************************************************************************
	// *                         PUBLIC API: Project View
	// *************************************************************************

	public void setProjectViewActionsListener(IButtonsProjectView buttonsProjectView)
	{
		// Passing null is allowed and makes later clicks do nothing, since each handler checks for
		// a listener first.
		mButtonsProjectView = buttonsProjectView;
	}

	// *************************************************************************
	// *                         INTERNAL LOGIC: Wire up Buttons
	// *************************************************************************

	private void wireEvents()
	{
		// Each wire method attaches one new listener to its own buttons, so calling this twice
		// would replace the earlier handlers rather than add to them.
		wireUser();
		wireMoreOptions();
		wireGoToPrevious();
		wireGoToRemixes();
		wireGoToNotes();
		wireLikes();
		wireLike();
		wireRemix();
	}

	private void wireUser()
	{
		// One listener serves both the profile image and the username button, so both send the
		// same clickUser callback.
		OnClickListener click = new OnClickListener()
		{

			@Override
			public void onClick(final View sender)
			{
				ProjectView view = ProjectView.this;

				// The listener and feed item are read when the click happens, not when it is
				// wired, so a later setFeedItem or setProjectViewActionsListener takes effect
				// without rewiring.
				IButtonsProjectView listener = mButtonsProjectView;
				StudioFeedDataItem feedItem = mFeedItem;

				if (listener != null && feedItem != null)
				{
					listener.clickUser(view, sender, feedItem);
				}
			}
		};

		this.findViewById(R.id.image_profileImage).setOnClickListener(click);
		findButtonById(R.id.button_username).setOnClickListener(click);
	}

	private void wireMoreOptions()
	{
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(final View sender)
			{
				ProjectView view = ProjectView.this;

				IButtonsProjectView listener = mButtonsProjectView;
				StudioFeedDataItem feedItem = mFeedItem;

				if (listener != null && feedItem != null)
				{
					listener.clickMoreOptions(view, sender, feedItem);
				}
			}
		};

		findImageButtonById(R.id.button_more).setOnClickListener(click);
	}

	private void wireGoToPrevious()
	{
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(final View sender)
			{
				ProjectView view = ProjectView.this;

				IButtonsProjectView listener = mButtonsProjectView;
				StudioFeedDataItem feedItem = mFeedItem;
				// The previous button always asks for the PARENT direction, while the remixes
				// button below asks for CHILD.
				IRemoteStudioDataAdapter.RemixType remixType =
						IRemoteStudioDataAdapter.RemixType.PARENT;

				if (listener != null && feedItem != null)
				{
					listener.clickPrevious(view, sender, feedItem, remixType);
				}
			}
		};

		findButtonById(R.id.button_previous).setOnClickListener(click);
	}

	private void wireGoToRemixes()
	{
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(final View sender)
			{
				ProjectView view = ProjectView.this;

				IButtonsProjectView listener = mButtonsProjectView;
				StudioFeedDataItem feedItem = mFeedItem;
				IRemoteStudioDataAdapter.RemixType remixType =
						IRemoteStudioDataAdapter.RemixType.CHILD;

				if (listener != null && feedItem != null)
				{
					listener.clickRemixes(view, sender, feedItem, remixType);
				}
			}
		};

		findButtonById(R.id.button_remixes).setOnClickListener(click);


	}

	private void wireGoToNotes()
	{
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(final View sender)
			{
				ProjectView view = ProjectView.this;

				IButtonsProjectView listener = mButtonsProjectView;
				StudioFeedDataItem feedItem = mFeedItem;

				if (listener != null && feedItem != null)
				{
					listener.clickNotes(view, sender, feedItem);
				}
			}
		};

		// The notes icon and the notes count button share one handler.
		findImageButtonById(R.id.button_notesImage).setOnClickListener(click);
		findButtonById(R.id.button_notes).setOnClickListener(click);

	}

	private void wireLikes()
	{
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(final View sender)
			{
				ProjectView view = ProjectView.this;

				IButtonsProjectView listener = mButtonsProjectView;
				StudioFeedDataItem feedItem = mFeedItem;

				if (listener != null && feedItem != null)
				{
					listener.clickLikes(view, sender, feedItem);
				}
			}
		};

		findButtonById(R.id.button_likes).setOnClickListener(click);
	}

	private void wireLike()
	{
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(final View sender)
			{
				ProjectView view = ProjectView.this;

				IButtonsProjectView listener = mButtonsProjectView;
				StudioFeedDataItem feedItem = mFeedItem;

				if (listener != null && feedItem != null)
				{
					listener.clickLike(view, sender, feedItem);
				}
			}
		};

		findImageButtonById(R.id.button_likeImage).setOnClickListener(click);
	}

	private void wireRemix()
	{
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(final View sender)
			{
				ProjectView view = ProjectView.this;

				IButtonsProjectView listener = mButtonsProjectView;
				StudioFeedDataItem feedItem = mFeedItem;

				if (listener != null && feedItem != null)
				{
					listener.clickRemix(view, sender, feedItem);
				}
			}
		};

		findImageButtonById(R.id.button_remix).setOnClickListener(click);
	}

	// *************************************************************************
	// *                         INTERNAL LOGIC
	// *************************************************************************

	@Override
	public int getLayoutId()
	{
		return R.layout.view_project;
	}

	public boolean getCanDelete()
	{
		// The result compares the feed item's creator with the adapter's current user using
		// equals; it needs a feed item to be set.
		return (getFeedItem().getCreator().equals(getRemoteStudioDataAdapter().getCurrentUser()));
	}

	public StudioFeedDataItem getFeedItem()
	{
		return mFeedItem;
	}

	public void setFeedItem(@NonNull
	StudioFeedDataItem feedItem)
	{
		mFeedItem = feedItem;
		mProject = feedItem.getProject();

		// The card redraws right away, so the new item is shown without a separate refresh call.
		refreshDesign();
	}

	public void refreshDesign()
	{
		Resources resources = getResources();

		// The likes count first comes from the feed item's likes object; updateLike then rewrites
		// the same button once the like status comes back.
		StudioLikesDataItem likes = mFeedItem.getLikes();
		int numLikes = likes.getNumLikes();
		// getQuantityString picks the plural form for the count and also uses the count as the
		// format argument, so 3 likes picks the plural form filled with 3.
		String likesString = resources.getQuantityString(R.plurals.likes, numLikes, numLikes);
		setButtonTextById(R.id.button_likes, likesString);
		updateLike();

		int notes = mProject.getNumNotes();
		String notesString = resources.getQuantityString(R.plurals.notes, notes, notes);
		setButtonTextById(R.id.button_notes, notesString);

		Button previousBtn = findButtonById(R.id.button_previous);
		TextView previousLabel = findTextViewById(R.id.label_previous);

		// An original project has no parent, so the previous button is hidden and the label shows
		// the original text in gray.
		if (mProject.isOriginal())
		{
			previousBtn.setVisibility(GONE);
			previousLabel.setText(R.string.original);
			previousLabel.setTextColor(getResources().getColor(R.color.label_gray));
		}
		else
		{
			previousBtn.setVisibility(VISIBLE);
			int previous = mProject.getNumOriginals();
			// Shows the raw count, so a project with 2 originals reads "2" in blue.
			previousLabel.setText("" + previous);
			previousLabel.setTextColor(getResources().getColor(R.color.new_blue));
		}

		int reuses = mProject.getNumRemixes();

		setTextViewTextById(R.id.label_remixes, "" + reuses);

		String username;

		// A missing owner or username throws here; the error is logged and the name is left empty
		// so the rest of the card still draws.
		try
		{
			StudioUserProxyDataItem user = mProject.getOwner();
			username = user.getUsername();
		}
		catch (NullPointerException e)
		{
			Log.e("ProjectView", "Failed to get the user for project " + mProject.getObjectId());
			username = "";
		}

		setTextViewTextById(R.id.button_username, username);

		SquareLoadingImageView projectImageView = (SquareLoadingImageView) findViewById
				(R.id.image_project);
		// The project loads its own image into the square view, so no download happens here.
		mProject.loadProjectImageIntoView(projectImageView);

		LoadingProfileView profileImageView = (LoadingProfileView) findViewById(R.id
				.image_profileImage);

		// Separate from the username try above, so a missing owner skips only the profile image
		// and everything already set stays shown.
		try
		{
			mProject.getOwner().loadProfileImageIntoView(profileImageView);
		}
		catch (NullPointerException e)
		{
			Log.e("ProjectView", "Failed to get the user for project " + mProject.getObjectId());
		}
	}

	public void updateLike()
	{
		final Resources resources = getResources();

		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();

		final ProjectView self = this;

		// Looked up here and captured by the callback, which redraws this button when the status
		// arrives.
		final ImageButton btn = findImageButtonById(R.id.button_likeImage);

		Callbacks.IStudioCallbackAsyncEvent done = new Callbacks.IStudioCallbackAsyncEvent()
		{
			@Override
			public void eventOccurred(Exception error)
			{
				Context context = self.getContext();
				StudioLikesDataItem likes = self.mFeedItem.getLikes();

				// The heart is chosen from the likes object's liked flag; the callback does not
				// check the error argument before doing this.
				boolean favorited = likes.isLikedByUser();

				int imageId = favorited ? R.drawable.ic_social_favorite_on : R.drawable
						.ic_social_favorite_off;

				Picasso.with(context).load(imageId).into(btn);

				// This count is read from the project, while refreshDesign reads it from the feed
				// item's likes object.
				int numLikes = self.mProject.getNumLikes();
				String likesString = resources.getQuantityString(R.plurals.likes, numLikes,
						numLikes);
				self.setButtonTextById(R.id.button_likes, likesString);
			}
		};

		// Resource 0 clears the heart, so the old liked state is not shown while the lookup is
		// running.
		btn.setImageResource(0);
		// The result arrives through done, which redraws the heart and the likes count.
		remoteData.getLikeStatus(mFeedItem, done);

	}
}
