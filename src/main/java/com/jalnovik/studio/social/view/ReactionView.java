/*
 * Shows one reaction entry in one of three layouts chosen by the data it holds: empty, a new-pack
 * notice, or a general reaction with an optional user image, project image and accept and reject
 * buttons. start stores the child views in fields and then wires their clicks, so gatherViews has
 * to run before wireEvents. setReactionData stores the data and redraws through refreshData. The
 * click handlers read the listener and data at click time and pass both to the
 * IReactionViewListener.
 */
package com.jalnovik.studio.social.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.impl.reaction.IReactionData;
import com.jalnovik.studio.data.adapters.impl.reaction.NewPackReactionData;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.view.image.LoadingImageView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

import java.util.Date;

public class ReactionView
		extends BetterRelativeLayout
{
	private LoadingImageView userImageView;

	private LoadingImageView projectImageView;

	private LoadingImageView packImageView;

	private TextView titleView;

	private TextView messageView;

	private TextView timeView;

	private TextView packTextView;

	private Button rejectButton;

	private Button acceptButton;

	private LinearLayout wordsVg;

	/**
	 * May be null; every click handler checks it and drops the click if it is missing.
	 */
	private IReactionViewListener listener;

	/**
	 * Redraws only happen through setReactionData or refreshData; clicks before any data is set
	 * pass null to the listener.
	 */
	private IReactionData data;

	public ReactionView(Context context)
	{
		super(context);
	}

	public ReactionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ReactionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void start(Context context)
	{
		super.start(context);

		// wireEvents uses the fields filled in by gatherViews, so swapping these two calls would
		// fail on null views.
		gatherViews();
		wireEvents();
	}

	private void gatherViews()
	{
		userImageView = (LoadingImageView) findViewById(R.id.image_user);
		projectImageView = (LoadingImageView) findViewById(R.id.image_project);

		titleView = findTextViewById(R.id.label_title);
		messageView = findTextViewById(R.id.label_message);
		timeView = findTextViewById(R.id.label_time);

		rejectButton = findButtonById(R.id.button_reject);
		acceptButton = findButtonById(R.id.button_accept);

		packImageView = (LoadingImageView) findViewById(R.id.image_pack);
		packTextView = findTextViewById(R.id.label_pack);

		wordsVg = (LinearLayout) findViewById(R.id.vg_words);
	}

	private void wireEvents()
	{
		// Captured so the anonymous listeners can read listener and data when a click happens, not
		// when they are wired.
		final ReactionView view = this;

		this.userImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (view.listener != null)
				{
					view.listener.clickUserImage(view, view.data);
				}
			}
		});

		this.projectImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (view.listener != null)
				{
					view.listener.clickProjectImage(view, view.data);
				}
			}
		});

		this.packImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (view.listener != null)
				{
					view.listener.clickPackImage(view, view.data);
				}
			}
		});

		wordsVg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (view.listener != null)
				{
					// The text area forwards to whichever image the current mode shows: the
					// project first, then the pack, then the user. For example, a new-pack entry
					// hides the project image and shows the pack, so a click here calls
					// clickPackImage.
					if (projectImageView.getVisibility() != View.GONE)
					{
						view.listener.clickProjectImage(view, view.data);
					}
					else if (packImageView.getVisibility() != View.GONE)
					{
						view.listener.clickPackImage(view, view.data);
					}
					else
					{
						view.listener.clickUserImage(view, view.data);
					}
				}
			}
		});

		this.rejectButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (view.listener != null)
				{
					view.listener.clickReject(view, view.data);
				}
			}
		});

		this.acceptButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (view.listener != null)
				{
					view.listener.clickAccept(view, view.data);
				}
			}
		});
	}

	public void setReactionViewListener(IReactionViewListener listener)
	{
		this.listener = listener;
	}

	public void setReactionData(IReactionData data)
	{
		this.data = data;
		// Redraws at once, so calling setReactionData(null) clears the view.
		refreshData();
	}

	public void refreshData()
	{
		// With no data, text is cleared and every image and button is hidden.
		if (this.data == null)
		{
			titleView.setText("");
			messageView.setText("");
			timeView.setText("");
			packTextView.setText("");

			userImageView.setVisibility(GONE);
			projectImageView.setVisibility(GONE);

			rejectButton.setVisibility(GONE);
			acceptButton.setVisibility(GONE);

			packImageView.setVisibility(GONE);
			packTextView.setVisibility(GONE);
		}
		else if (this.data instanceof NewPackReactionData)
		{
			// This local hides the field of the same name, so the code below uses the cast type.
			NewPackReactionData data = (NewPackReactionData) this.data;

			// Pack notices show only the pack icon and pack label; the other text and controls are
			// cleared or hidden.
			titleView.setText("");
			messageView.setText("");
			timeView.setText("");

			userImageView.setVisibility(GONE);
			projectImageView.setVisibility(GONE);

			rejectButton.setVisibility(GONE);
			acceptButton.setVisibility(GONE);

			packImageView.setVisibility(VISIBLE);
			packTextView.setVisibility(VISIBLE);

			// The icon comes from the product's pack info; a product or pack info that is null
			// throws here because nothing checks for it.
			IabProduct product = data.getProduct();
			StudioPackDataItem pack = product.getPackInfo();

			pack.loadPackIconIntoView(packImageView);

			// A null title becomes an empty string, the same way the general branch treats null
			// text.
			packTextView.setText(data.getTitle() == null ? "" : data.getTitle());

		}
		else
		{
			titleView.setText(this.data.getTitle() == null ? "" : this.data.getTitle());
			messageView.setText(this.data.getMessage() == null ? "" : this.data.getMessage());

			packTextView.setVisibility(GONE);

			// The time label is only filled when a date is present; a null time gives an empty
			// label.
			timeView.setText(this.data.getTime() == null ? "" : getTimeString(this.data.getTime
					()));

			int visibility;

			// Accept and reject are shown together only when the reaction needs an answer, and
			// hidden together otherwise.
			visibility = this.data.getActionRequired() ? VISIBLE : GONE;

			rejectButton.setVisibility(visibility);
			acceptButton.setVisibility(visibility);

			packImageView.setVisibility(GONE);

			// Set user image
			StudioUserProxyDataItem user = this.data.getUser();
			// Each image is shown only when its item is present, which also sets what the
			// text-area click forwards to.
			if (user == null)
			{
				userImageView.setVisibility(GONE);
			}
			else
			{
				userImageView.setVisibility(VISIBLE);

				user.loadProfileImageIntoView(userImageView);
			}

			// Set project image
			StudioProjectDataItem project = this.data.getProject();
			if (project == null)
			{
				projectImageView.setVisibility(GONE);
			}
			else
			{
				projectImageView.setVisibility(VISIBLE);

				project.loadThumbImageIntoView(projectImageView);
			}
		}
	}

	/**
	 * Gives a phrase relative to now with the clock time added, using minutes as the smallest unit
	 * and default flags.
	 */
	private CharSequence getTimeString(Date date)
	{
		CharSequence result = DateUtils.getRelativeDateTimeString(getContext(), date.getTime(), DateUtils
				.MINUTE_IN_MILLIS, DateUtils.YEAR_IN_MILLIS, 0);

		return result;
	}

	// *************************************************************************
	// *                            INNER INTERFACES
	// *************************************************************************

	public interface IReactionViewListener
	{
		void clickUserImage(ReactionView view, IReactionData data);

		void clickProjectImage(ReactionView view, IReactionData data);

		void clickPackImage(ReactionView view, IReactionData data);

		void clickReject(ReactionView view, IReactionData data);

		void clickAccept(ReactionView view, IReactionData data);

	}

	// *************************************************************************
	// *                            INHERITANCE
	// *************************************************************************

	@Override
	public void setFonts(Context context)
	{
		// The lookups use this view as the root, so every id listed must be somewhere inside it.
		Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_title, R.id.label_pack);
		Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_message);
		Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_time);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.view_reactioncell;
	}
}
