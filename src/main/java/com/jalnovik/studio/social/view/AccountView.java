/*
 * Shows one account as a layout inflated from view_account: full name, username and profile image,
 * each taken from a FindFriendsFriend. setUser is the entry point. It stores the user first,
 * because setUsername and setFollowers read their label text from mUser rather than from their
 * arguments. The arguments are still kept in mFollowers and mUsername for the getters.
 */
package com.jalnovik.studio.social.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteParseStudioDataConstants;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.enums.FollowStatus;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.main.view.FindFriendsFriendView;
import com.jalnovik.studio.view.image.LoadingProfileView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class AccountView extends BetterRelativeLayout implements IRemoteParseStudioDataConstants{
    protected int mFollowers = 0;
    protected String mUsername = null;

    /**
     * Callbacks passed a FindFriendsFriendView, for a profile tap and for a change in follow
     * status.
     */
    public interface IFindFriendsFriendViewListener
    {
        public void clickProfile(FindFriendsFriendView deal, StudioUserProxyDataItem i);
        public void updatedFollowStatus(FindFriendsFriendView findFriendsFriendView, FollowStatus currentStatus);
    }
    
    protected FindFriendsFriend mUser = null;

    public AccountView(Context context)
    {
        super(context);
    }

    public AccountView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * forceFollow is accepted but not stored; this behaves like the one-argument constructor.
     */
    public AccountView(Context context, boolean forceFollow)
    {
        super(context);
    }

    @Override
    public void start(Context context)
    {
        super.start(context);
    }

    @Override
    public void setFonts(Context context)
    {
        // All three labels use the same font, looked up by id inside this view.
        Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_account_username);
        Fonts.setButtonFonts(context, this, "Quicksand-Regular.ttf", R.id.button_follow);
        Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_account_info);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.view_account;
    }

    /**
     * The argument is stored for getFollowers. The info label shows mUser's username, so mUser
     * must already be set.
     */
    public void setFollowers(int mFollowers)
    {
        this.mFollowers = mFollowers;
        String username = mUser.getUsername();
        findTextViewById(R.id.label_account_info).setText(username);
    }

    /**
     * The argument is stored for getUsername. The label shows mUser's full name, so mUser must
     * already be set.
     */
    protected void setUsername(String mUsername)
    {
        this.mUsername = mUsername;
        String fullName = mUser.getFullName();
        findTextViewById(R.id.label_account_username).setText(fullName);
    }
    
    /**
     * Uses the user passed in, not mUser, so it works even before mUser is set.
     */
    protected void setImage(FindFriendsFriend mUser)
    {
        LoadingProfileView image = (LoadingProfileView) findViewById(R.id.image_accountImage);
        mUser.loadProfileImage(image);
    }

    /**
     * Order matters here: mUser must be assigned before setUsername and setFollowers, which would
     * otherwise read a null user.
     */
    public void setUser(FindFriendsFriend user)
    {
        mUser = user;
        setUsername(user.getUsername());
        setFollowers(user.getNumFollowers());
        setImage(user);
    }
    
    public FindFriendsFriend getUser()
    {
        return mUser;
    }
    
    public int getFollowers()
    {
        return mFollowers;
    }

    public String getUsername()
    {
        return mUsername;
    }
}
