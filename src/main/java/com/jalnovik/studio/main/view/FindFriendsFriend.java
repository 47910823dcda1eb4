/*
 * Presents either a Studio user or a Facebook graph JSON object through one set of getters. Each
 * constructor fills only one of the two fields. Each getter that branches checks the Studio user
 * first and otherwise reads the JSON "name" or "id" field. A missing JSON field gives an empty
 * string or zero, or leaves the image view unchanged.
 */
package com.jalnovik.studio.main.view;

import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.view.image.LoadingProfileView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper for a Studio user OR a FB graph user. A user might not be signed up for Studio but still be listed.
 */
public class FindFriendsFriend {

    /**
     * Set only by the Studio constructor; when non-null it wins over the graph user in every
     * branching getter.
     */
    private StudioUserProxyDataItem mStudioUser;
    private JSONObject mGraphUser;

    public FindFriendsFriend(StudioUserProxyDataItem user) {
        this.mStudioUser = user;
    }
    public FindFriendsFriend(JSONObject graphUser) {
        this.mGraphUser = graphUser;
    }

    public String getUsername() {
        if (mStudioUser != null) {
            return mStudioUser.getUsername();
        }
        else {
            //graph user
            try {
                // A graph user has no separate username, so its display name serves here and in
                // getFullName.
                return mGraphUser.getString("name");
            }
            catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

	public String getFullName() {
		if (mStudioUser != null) {
			return mStudioUser.getFullName();
		}
		else {
			//graph user
			try {
				return mGraphUser.getString("name");
			}
			catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
	}

    public int getNumFollowers() {
        if (mStudioUser != null) {
            return mStudioUser.getNumFollowers();
        }
        // No follower count is available for a graph user, so zero is reported.
        return 0;
    }

	public void loadProfileImage(LoadingProfileView view) {
	    if (mStudioUser != null) {
			mStudioUser.loadProfileImageIntoView(view);
	    } else {
		    try {
			    String fbid = mGraphUser.getString("id");
			    // The Facebook id lets the view load the picture itself rather than through a
			    // Studio item.
			    view.setProfileId(fbid);
		    } catch (JSONException e) {
			    e.printStackTrace();
		    }
		}


	}

    boolean isSignedUp() {
        // A Studio user who is not fully registered counts as not signed up, the same as a graph
        // user.
        return (mStudioUser != null && mStudioUser.isFullyRegistered());
    }

    public long getUniqueId() {
        long uniqueId = 0;
        if (mStudioUser != null) {
            // The source prefix keeps a Studio id and a Facebook id with the same text from
            // hashing alike. The int hash is widened to long, so different users can still
            // collide. A missing Facebook id leaves 0.
            uniqueId =  ("studio" + mStudioUser.getObjectId()).hashCode();
        } else {
            try {
                uniqueId =  ("fb" + mGraphUser.getString("id")).hashCode();
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        }
        return uniqueId;
    }

    public StudioUserProxyDataItem getStudioUser() {
        return mStudioUser;
    }

    JSONObject getGraphUser() {
        return mGraphUser;
    }
}
