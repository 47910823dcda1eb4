/*
 * Row for one note in a feed, laid out from view_note, with the author's profile image and
 * username, the note text, and an options button. start wires a tap on the profile image to the
 * user listener, a swipe either way to show or hide the options button, and a tap on that button
 * to the options listener. setNote fills the row. If setCurrentUser was called first, the options
 * icon becomes a delete icon for the viewer's own notes and the ic_error icon otherwise.
 */
package com.jalnovik.studio.social.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsUser;
import com.jalnovik.studio.activity.iface.INoteOptions;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.social.activity.helper.OnSwipeTouchListener;
import com.jalnovik.studio.view.image.LoadingImageView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class NoteView extends BetterRelativeLayout
{
    private StudioActivityDataItem mNote;
    private IButtonsUser mUserClickListener;
    private INoteOptions mNoteOptionsListener;
    /**
     * Compared by username in setNote to choose the options icon; while null, the icon stays as
     * laid out.
     */
    private StudioUserProxyDataItem mCurrentUser;
    /**
     * Set in wireClick, so start must run before setNote or a swipe uses it.
     */
    private ImageButton mButtonOptions;
    
    public NoteView(Context context)
    {
        super(context);
    }

    public NoteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Context context)
    {
        super.start(context);
        wireClick();
    }

    public void setCurrentUser(StudioUserProxyDataItem currentUser)
    {
        mCurrentUser = currentUser;
    }

    public void setUserClickListener(IButtonsUser userClickListener)
    {
        mUserClickListener = userClickListener;
    }

    public void setNoteOptionsListener(INoteOptions noteOptionsListener)
    {
        mNoteOptionsListener = noteOptionsListener;
    }
    
    private void wireClick()
    {
        View profile = findViewById(R.id.image_profileImage);
        profile.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The listener is read when the tap happens, so a listener set or replaced
                        // after start still takes effect; with none set the tap is ignored.
                        IButtonsUser userClickListener = mUserClickListener;
                        if (userClickListener != null)
                        {
                            StudioActivityDataItem note = NoteView.this.getNote();
                            // Uses the note current at tap time, which setNote must have supplied
                            // first.
                            StudioUserProxyDataItem user = note.getFromUser();
                            userClickListener.clickUser(user);
                        }
                    }
                });

        View noteView = findViewById(R.id.root);
        noteView.setOnTouchListener(new OnSwipeTouchListener(getContext())
                {
                    @Override
                    public void onSwipeRight()
                    {
                        toggleOptions();
                    }
                    @Override
                    public void onSwipeLeft()
                    {
                        toggleOptions();
                    }
                });
        // The options tap passes getNote(), which is null if setNote has not been called.
        mButtonOptions = findImageButtonById(R.id.button_note_options);
        mButtonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                INoteOptions noteOptionsListener = mNoteOptionsListener;
                if(noteOptionsListener != null)
                {
                    StudioActivityDataItem noteDataItem = getNote();
                    noteOptionsListener.onClickOptions(noteDataItem);
                }
            }
        });
    }

    /**
     * Anything other than INVISIBLE, including GONE, counts as shown, so the first swipe from GONE
     * hides the button rather than showing it.
     */
    private void toggleOptions()
    {
        if (mButtonOptions.getVisibility() == View.INVISIBLE)
        {
            mButtonOptions.setVisibility(View.VISIBLE);
        }
        else
        {
            mButtonOptions.setVisibility(View.INVISIBLE);
        }
    }
    
    public StudioActivityDataItem getNote()
    {
        return mNote;
    }

    public void setNote(StudioActivityDataItem note)
    {
        this.mNote = note;
        
        // The profile image and username come from the note's author, not the current user.
        StudioUserProxyDataItem user = note.getFromUser();
        LoadingImageView imageView = (LoadingImageView) findViewById(R.id.image_profileImage);
        user.loadProfileImageIntoView(imageView);
        setTextViewTextById(R.id.label_username, user.getUsername());
        
        String noteText = note.getNote();
        setTextViewTextById(R.id.label_note, noteText);
        // Without a current user, the options icon keeps whatever it last showed, which matters
        // when rows are reused.
        if(mCurrentUser != null)
            if (mCurrentUser.getUsername().equals(user.getUsername()))
            {
                mButtonOptions.setImageResource(R.drawable.ic_note_delete);
            }
            else
            {
                mButtonOptions.setImageResource(R.drawable.ic_error);
            }

    }

    @Override
    public void setFonts(Context context)
    {
        Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_username);
        Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_note);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.view_note;
    }
}
