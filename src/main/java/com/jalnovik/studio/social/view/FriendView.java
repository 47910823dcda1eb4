/*
 * FindFriendsFriendView variant that sets the inherited mForceFollow flag from its constructor,
 * false unless it is given. It writes the username and full name into label_info and
 * label_username, reading both from mUser.
 */
package com.jalnovik.studio.social.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnovik.studio.R;
import com.jalnovik.studio.main.view.FindFriendsFriendView;

public class FriendView extends FindFriendsFriendView
{


    public FriendView(Context context)
    {
        super(context);

        mForceFollow = false;
    }

    public FriendView(Context context, boolean forceFollow)
    {
        super(context);
        mForceFollow = forceFollow;
    }

    public FriendView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mForceFollow = false;
    }

    public FriendView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mForceFollow = false;
    }
    
    
    /**
     * The followers count is ignored; the info label shows mUser's username, so mUser must already
     * be set.
     */
    public void setFollowers(int followers)
    {
        String username = mUser.getUsername();
        findTextViewById(R.id.label_info).setText(username);
    }

    /**
     * The argument is ignored; the label shows mUser's full name.
     */
    protected void setUsername(String username)
    {
        String fullName = mUser.getFullName();
        findTextViewById(R.id.label_username).setText(fullName);
    }

}
