package com.jalnovik.studio.social.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.jalnovik.studio.R;
import com.jalnovik.studio.view.impl.BetterLinearLayout;

/**
 * Menu of social buttons. At most one is active; it shows its "on" image and is disabled.
 */
public class SocialMenuView
		extends BetterLinearLayout
{
	// ******************************************************************************
	// * Fields
	// ******************************************************************************
	private SocialButton mActiveSocialButton;
	private ISocialMenuButtonOnClickListener mISocialMenuButtonOnClickListener;

	//Static array that holds the constants for the id of the inactive state and the id of the active state. 
	public static final int[][] sImages = new int[][] {
		 {R.drawable.ic_feed, R.drawable.ic_feed_on},
		 {R.drawable.ic_search, R.drawable.ic_search_on},
		 {R.drawable.ic_create, R.drawable.ic_create},
		 {R.drawable.ic_reactions, R.drawable.ic_reactions_on},
		 {R.drawable.ic_account, R.drawable.ic_account_on}
	};

	// ******************************************************************************
	// * Inner Types
	// ******************************************************************************
	public enum SocialButtonState
	{
		INACTIVATED(0),
		ACTIVATED(1);

		private int mValue;
		SocialButtonState(int value)
		{
			mValue = value;
		}

		public int getIntValue()
		{
			return mValue;
		}
	};

	/**
	 * Shadows the top-level SocialButton inside this class. Each value is also the row in sImages,
	 * so the order must match that table (OVERLAYS is 2 here).
	 */
	public enum SocialButton
	{
		FEED(0),
		SEARCH(1),
		OVERLAYS(2),
		REACTIONS(3),
		ACCOUNT(4);

		private int mValue;
		SocialButton(int value)
		{
			mValue = value;
		}

		public int getIntValue()
		{
			return mValue;
		}
	}

	// *******************************************************************************
	// * Inheritance
	// *******************************************************************************
	public SocialMenuView(Context context)
	{
		super(context);
	}

	public SocialMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SocialMenuView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void start(Context context)
	{
		// The menu starts hidden and stays GONE until a caller makes it visible.
		setVisibility(GONE);
		super.start(context);

		wireButtons();
		// Starts with nothing active; getActiveSocialButton returns null until
		// setActiveSocialButton is called.
		inactivateAllButtons();
	}

	@Override
	public void setFonts(Context context)
	{
		//NOTE: Nothing to do here!
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.view_socialmenu;
	}

	// ******************************************************************************
	// * Public API
	// ******************************************************************************

	/**
	 * Method that retrieves the ImageButton for the corresponding enum of {@link SocialButton}.
	 *
	 * @param btn the enum constant of {@link SocialButton} for the desired button.
	 *
	 * @return the ImageButton that corresponds to the provided value.
	 */
	public ImageButton getImageButton(SocialButton btn)
	{
		// All five constants set an id. A null btn throws in the switch.
		int id = 0;

		switch (btn)
		{
			case FEED:
				id = R.id.button_feed;
				break;
			case SEARCH:
				id = R.id.button_search;
				break;
			case OVERLAYS:
				id = R.id.button_overlays;
				break;
			case REACTIONS:
				id = R.id.button_reactions;
				break;
			case ACCOUNT:
				id = R.id.button_profile;
				break;
		}

		return findImageButtonById(id);
	}

	/**
	 * Method that changes the active state of a specific social menu button.
	 * @param btn the enum of {@link SocialButton} that represents the desired button.
	 */
	public void setActiveSocialButton(SocialButton btn)
	{
		// Every button is reset, so the previously active one is deactivated too.
		for (SocialButton other : SocialButton.values())
		{
			setSocialButtonState(other, other == btn ? SocialButtonState.ACTIVATED : SocialButtonState.INACTIVATED);
		}

		mActiveSocialButton = btn;
	}

	/**
	 * Method that changes the button image and state to the desired button state.
	 *
	 * @param btn The desired button for which the state must be set.
	 * @param state The state that should be associated with the provided btn.
	 */
	private void setSocialButtonState(SocialButton btn, SocialButtonState state)
	{
		ImageButton btnView = getImageButton(btn);

		int stateValue = state.getIntValue();

		// Only inactive buttons are enabled, so the active button ignores further clicks.
		boolean enabled = (stateValue == 0);
		// Row = button, column = state. For example, REACTIONS active gives sImages[3][1],
		// ic_reactions_on. The OVERLAYS row uses ic_create for both states, so its image never
		// changes.
		int resource = sImages[btn.getIntValue()][stateValue];

		btnView.setImageResource(resource);
		btnView.setEnabled(enabled);
	}

	/**
	 * Getter method that retrieves the currently active social button.
	 *
	 * @return the {@link SocialButton} that is currently active.
	 */
	public SocialButton getActiveSocialButton()
	{
		return mActiveSocialButton;
	}

	/**
	 * This method attaches a new ISocialMenuButtonOnClickListener to this object.
	 *
	 * @param listener is a ISocialMenuButtonOnClickListener that will receive a callback when the
	 *                 user clicks on one of the buttons in the social menu view.
	 */
	public void setSocialMenuButtonOnClickListener(ISocialMenuButtonOnClickListener listener)
	{
		mISocialMenuButtonOnClickListener = listener;
	}

	// ******************************************************************************
	// * Internal Logic
	// ******************************************************************************

	/**
	 * Method that wires up the click event listeners for all social menu buttons.
	 */
	private void wireButtons()
	{
		// Each listener captures its own btn. The external listener is read on click, so it can be
		// set after start.
		for (final SocialButton btn : SocialButton.values())
		{
			ImageButton btnView = getImageButton(btn);

			OnClickListener click = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ISocialMenuButtonOnClickListener listener = mISocialMenuButtonOnClickListener;
					SocialButton clicked = btn;

					if (listener != null)
					{
						listener.onClick(clicked);
					}
				}
			};

			btnView.setOnClickListener(click);
		}
	}

	/**
	 * Method that is simply a helper method by calling the
	 * {@link #setSocialButtonState(SocialButton, SocialButtonState)} method for each button passing
	 * it {@link SocialButtonState#INACTIVATED}.
	 */
	private void inactivateAllButtons()
	{
		for (SocialButton btn : SocialButton.values())
		{
			setSocialButtonState(btn, SocialButtonState.INACTIVATED);
		}
	}

	// ******************************************************************************
	// * Inner Interfaces
	// ******************************************************************************
	public interface ISocialMenuButtonOnClickListener
	{
		void onClick(SocialButton clickedButton);
	}
}
