package com.jalnovik.studio.main.activity.signup.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.helpers.FriendFinder;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.main.view.FindFriendsFriendView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Groups are built once, in the order featured, follow, invite, contacts. Any empty category is
 * left out, so a group index does not always mean the same category.
 */
public class FindFriendsFriendViewArrayAdapter extends BaseExpandableListAdapter {
	public static final String TAG = "FindFriendsFriendViewArrayAdapter";

	/**
	 * ArrayList carrying the name of its group
	 */
	protected class NamedList<T> extends ArrayList<T> {
		private static final long serialVersionUID = 6158584853980274284L;
		private String mName;

		public NamedList(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}
	}

	/**
	 * master friend lists...all groups
	 */
	private List<NamedList<FindFriendsFriend>> mFriends;
	private Context mContext;
	private boolean mBriefingEnabled;

	/**
	 * Construct a new expandablelistadapter for friendview arrays...
	 * 
	 * @param context the context to build the adapter for
	 * @param briefingEnabled whether featured users are shown with the briefing view
	 * @param friends the featured, facebook and contacts friends to show
	 */
	public FindFriendsFriendViewArrayAdapter(Context context, boolean briefingEnabled, FriendFinder.FindFriendsResult friends) {
		mContext = context;
		mBriefingEnabled = briefingEnabled;
		// mContext must be set before this call because buildMasterList reads its resources.
		mFriends = buildMasterList(friends);
	}

	/**
	 * NOTE: NamedList is a special named ArrayList class only used for this adapter
	 * 
	 * @param facebookFriendsResult contains featured, contacts and facebook friends
	 * @return List<NamedList<FindFriendsFriend>> master friend list object, each entry being a named list of friends
	 */
	private List<NamedList<FindFriendsFriend>> buildMasterList(FriendFinder.FindFriendsResult facebookFriendsResult) {
		List<NamedList<FindFriendsFriend>> masterList = new ArrayList<NamedList<FindFriendsFriend>>();
		Resources resources = mContext.getResources();
		// Featured users
		addChildList(masterList, resources.getString(R.string.FEATURED), adaptStudioUserList(facebookFriendsResult.getFeaturedFriends()));
		// Facebook is a little more complicated as we want to present the facebook friends to follow and all non members as invite
		addChildList(masterList, resources.getString(R.string.FOLLOW), resources.getString(R.string.INVITE), facebookFriendsResult.getFacebookFriends());
		// Contacts
		addChildList(masterList, resources.getString(R.string.CONTACTS), adaptStudioUserList(facebookFriendsResult.getContactsFriends()));
		return masterList;
	}

	/**
	 * add the follow and invite lists from the passed facebook friends data object to the current master list
	 * 
	 * @param masterList where to add the facebook learned friends to
	 * @param followName title for the follow group
	 * @param inviteName title for the invite group
	 * @param contents data object implementing facebook friends
	 */
	private void addChildList(List<NamedList<FindFriendsFriend>> masterList, String followName, String inviteName, IRemoteStudioDataAdapter.IFacebookFriends contents) {
		addChildList(masterList, followName, adaptStudioUserList(contents.getFollowList()));
		addChildList(masterList, inviteName, adaptGraphUserList(contents.getInviteList()));
	}

	/**
	 * add a named list of list
	 * 
	 * @param masterList where to add to the current master list
	 * @param name name of the sub list
	 * @param contents the friendview array objects to add to this sub list
	 */
	private void addChildList(List<NamedList<FindFriendsFriend>> masterList, String name, List<FindFriendsFriend> contents) {
		// Only non-empty groups are added, so no header ever appears without children.
		if (contents!=null && contents.size()>0) {
			NamedList<FindFriendsFriend> list = new NamedList<FindFriendsFriend>(name);
			list.addAll(contents);
			masterList.add(list);
		}
	}

	/**
	 * Xlate a list of studiousers to list of friendview array items
	 * 
	 * @param list studiouser list to translate
	 * @return List<FindFriendsFriend> all user converted to friendview
	 */
	private List<FindFriendsFriend> adaptStudioUserList(List<StudioUserProxyDataItem> list) {
		// A null list throws here, so callers must pass an empty list when there are no users.
		List<FindFriendsFriend> results = new ArrayList<FindFriendsFriend>(list.size());
		for (StudioUserProxyDataItem studioUser:list) {
			results.add(new FindFriendsFriend(studioUser));
		}
		return results;
	}

	/**
	 * Convert a list of Facebook items to list of friendview array items
	 * 
	 * @param list Facebook item list
	 * @return List<FindFriendsFriend> all items converted to friendview array items
	 */
	private List<FindFriendsFriend> adaptGraphUserList(List<JSONObject> list) {
		List<FindFriendsFriend> results = new ArrayList<FindFriendsFriend>(list.size());
		for (JSONObject graphUser:list) {
			results.add(new FindFriendsFriend(graphUser));
		}
		return results;
	}

	@Override
	public int getGroupCount() {
		return mFriends.size();
	}

	@Override
	public int getChildrenCount(int groupIndex) {
		return mFriends.get(groupIndex).size();
	}

	@Override
	public Object getGroup(int groupIndex) {
		return mFriends.get(groupIndex);
	}

	@Override
	public Object getChild(int groupIndex, int childIndex) {
		return mFriends.get(groupIndex).get(childIndex);
	}

	@Override
	public long getGroupId(int groupIndex) {
		// The id comes from the group title's hash, so two groups with the same title would share
		// an id.
		return mFriends.get(groupIndex).getName().hashCode();
	}

	@Override
	public long getChildId(int groupIndex, int childIndex) {
		return mFriends.get(groupIndex).get(childIndex).getUniqueId();
	}

	@Override
	public boolean hasStableIds() {
		// This relies on group ids coming from titles and child ids from getUniqueId staying the
		// same across rebuilds.
		return true;
	}

	@Override
	public View getGroupView(int groupIndex, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.view_expandablelistgroup, null);
			// The font is set only when the view is inflated, and recycled views keep it.
			Fonts.setTextViewFonts(mContext, convertView, "bebasneue.ttf", R.id.root);
		}
		TextView view = (TextView)convertView.findViewById(R.id.root);
		view.setText(mFriends.get(groupIndex).getName());
		return view;
	}

	/**
	 * NOTE: Reuse the friendview array view to improve performance...
	 */
	@Override
	public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View convertView, ViewGroup parent) {
		FindFriendsFriend user = mFriends.get(groupIndex).get(childIndex);
		FindFriendsFriendView view = null;
   		// The briefing style is chosen only when a view is created. Recycled views come back
   		// only for users of the same child type, so the style stays right.
   		if (convertView == null) {
   			// Show featured users with the briefing view if briefing is enabled
   			StudioUserProxyDataItem studioUser = user.getStudioUser();
   			if (mBriefingEnabled && studioUser!=null && studioUser.isFeatured()) {
   				view = new FindFriendsFriendView(mContext, true);
   			}
   			else {
   			   // Otherwise show normally
   			   view = new FindFriendsFriendView(mContext);
   			}
   		}
   		else {
   			// Reuse the friendview array view
   			view = (FindFriendsFriendView)convertView;
   		}

   		// Clear any status left from a reused view before setting the user
		view.clearStatus();
		view.setUser(user);
		return view;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupIndex, int childIndex) {
		StudioUserProxyDataItem studioUser = mFriends.get(groupIndex).get(childIndex).getStudioUser();
		return (mBriefingEnabled && studioUser!=null && studioUser.isFeatured()) ? 1 : 0;
	}

	@Override
	public boolean isChildSelectable(int groupIndex, int childIndex) {
		// ALL child views are clickable...
		return true;
	}
}
