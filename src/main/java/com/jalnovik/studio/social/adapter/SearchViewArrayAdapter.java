/*
 * Backs an expandable search list whose groups (designers, featured users, popular packs, themes)
 * each hold typed result rows. Each add method wraps source items in SearchListChild rows and
 * passes them to addGroupList, which inserts the group at the front of mGroups and then lets
 * orderGroupList adjust the first two positions. setDesignerResults and setThemesResults replace
 * their named group and notify the list. getChildView uses one shared row layout for every child,
 * showing the single sub-view that matches the row's type, and its click listeners forward taps to
 * ISearchViewArrayAdapterListener.
 */
package com.jalnovik.studio.social.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioTagDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.main.view.FindFriendsFriendView;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchViewArrayAdapter extends BaseExpandableListAdapter
{	
	/**
	 * Group titles, used both as the header text and as the key that setDesignerResults and
	 * setThemesResults search for.
	 */
	public  static final String DESIGNERS = "Designers";
	public static final String FEATURED_USERS = "Featured Users";
	public static final String POPULAR_PACKS = "Popular Packs";
	public static final String THEMES = "Themes";
	
	public static final String TYPE_THEME = "TYPE_THEME";
	public static final String TYPE_FINDFRIENDSFRIEND = "TYPE_FINDFRIENDSFRIEND";
	public static final String TYPE_PACK = "TYPE_PACK";
	public static final String TYPE_BUTTON = "TYPE_BUTTON";
	
	/**
	 * An ArrayList of result rows that carries a title; its element type is fixed to the adapter's
	 * SearchListChild, so the type parameter does not change what it holds.
	 */
	protected class SearchListGroup<SearchListChild> extends ArrayList<SearchViewArrayAdapter.SearchListChild> 
	{
		private static final long serialVersionUID = 8288253010836874952L;

		/**
		 * Title of the group, used for lookup by name, as the header text, and hashed by
		 * getGroupId.
		 */
		private String mName;
		
		public SearchListGroup(String name)
		{
			this.mName = name;
		}
		
		public String getName()
		{
			return mName;
		}
	}
	
	/**
	 * One result row, holding the source object, the display name and an int type that
	 * getChildView switches on to pick the sub-view.
	 */
	public class SearchListChild
	{
		public static final int TYPE_FINDFRIENDSFRIEND = 0;
		public static final int TYPE_THEME = 1;
		public static final int TYPE_PACK = 2;
		public static final int TYPE_ALLPACKS_BUTTON = 3;
		
		/**
		 * Source item for the row; its hashCode becomes the child id in getChildId.
		 */
		private Object mObject;
		private String mName;
		private int mType;
		/**
		 * Set true only for the placeholder rows built by noUsersFound and noThemesFound.
		 */
		private boolean isNoResultsPlaceholder;
		
		public SearchListChild(FindFriendsFriend user, boolean noResults)
		{
			this.mObject = user;
			this.mName = user.getUsername();
			this.mType = SearchListChild.TYPE_FINDFRIENDSFRIEND;
			this.isNoResultsPlaceholder = noResults;
		}
		
		public SearchListChild(StudioTagDataItem theme, boolean noResults)
		{
			this.mObject = theme;
			// The tag is upper-cased, so the "No Results" placeholder gets the name "NO RESULTS",
			// which getChildView compares against to make the row unclickable.
			this.mName = theme.getTag().toUpperCase();
			this.mType = SearchListChild.TYPE_THEME;
			this.isNoResultsPlaceholder = noResults;
		}
		
		public SearchListChild(IabProduct pack, boolean noResults)
		{
			this.mObject = pack;
			// The pack title is stored later as the pack view's tag, and clickPack reads it back.
			this.mName = pack.getPackInfo().getTitle();
			this.mType = SearchListChild.TYPE_PACK;
			this.isNoResultsPlaceholder = noResults;
		}
		
		/**
		 * The label serves as both object and name, so the string's hashCode is this row's id.
		 */
		public SearchListChild(String button, boolean noResults)
		{
			this.mObject = button;
			this.mName = button;
			this.mType = SearchListChild.TYPE_ALLPACKS_BUTTON;
			this.isNoResultsPlaceholder = noResults;
		}
		
		public Object getObject()
		{
			return mObject;
		}
		
		public String getName()
		{
			return mName;
		}
		
		public int getType()
		{
			return mType;
		}
		
		public boolean isNoResultsPlaceholder()
		{
			return isNoResultsPlaceholder;
		}
	}
	
	/**
	 * Extends the friend-view listener so the same object can be handed to every
	 * FindFriendsFriendView row.
	 */
	public interface ISearchViewArrayAdapterListener extends FindFriendsFriendView.IFindFriendsFriendViewListener
	{
		void clickTheme(SearchViewArrayAdapter adapter, String theme);
		void clickPack(SearchViewArrayAdapter adapter, String packName);
		void clickMarket(SearchViewArrayAdapter adapter);
	}
	
	private Context mContext;
	/**
	 * Groups in display order; a group's index here is its group position in the list.
	 */
	private List<SearchListGroup<SearchListChild>> mGroups;
	private ISearchViewArrayAdapterListener mListener;
	
	/**
	 * Starts with no groups; they arrive later through the add and set methods.
	 */
	public SearchViewArrayAdapter(Context context, ISearchViewArrayAdapterListener listener)
    {
		this.mListener = listener;
		mContext = context;
		mGroups = new ArrayList<SearchListGroup<SearchListChild>>(4);
    }
	
	/**
	 * Each add puts its group first, so after these two calls the order is Popular Packs, then
	 * Featured Users; a null or empty list adds no group.
	 */
	public SearchViewArrayAdapter(Context context, List<IabProduct> packs, List<FindFriendsFriend> users, ISearchViewArrayAdapterListener listener)
    {
		this.mListener = listener;
		mContext = context;
		mGroups = new ArrayList<SearchListGroup<SearchListChild>>(4);
		
		addUsers(FEATURED_USERS, users);
		addPacks(POPULAR_PACKS, packs);
    }
	
	// Keeps the Themes group from being placed ahead of the group that follows it
	private void orderGroupList()
	{
		// Swaps positions 0 and 1 only when there are more than three groups. For example, adding
		// Themes to [Designers, Popular Packs, Featured Users] gives [Themes, Designers, ...],
		// which this turns into [Designers, Themes, Popular Packs, Featured Users]; with three or
		// fewer groups, Themes stays first.
		if(mGroups.size() > 3)
		{
			if(mGroups.get(0).getName().equals(THEMES))
			{
				SearchListGroup<SearchListChild> tempDesigners = mGroups.get(1);
				mGroups.set(1, mGroups.get(0));
				mGroups.set(0, tempDesigners);
			}
		}
	}
	
	private void addGroupList(String name, List<SearchListChild> groupList)
	{
		// A null or empty list adds nothing, so no group with zero rows is ever created.
		if (groupList != null && groupList.size() > 0)
		{
			SearchListGroup<SearchListChild> listGroup = new SearchListGroup<SearchListChild>(name);
			listGroup.addAll(groupList);
			
			// New groups go to index 0, so the most recently added group is shown first unless
			// orderGroupList moves it.
			mGroups.add(0, listGroup);
			
			orderGroupList();
		}
	}
	
	/**
	 * Builds one pack row per product plus a trailing "See All Packs" button row, so the group
	 * holds packs.size() + 1 rows.
	 */
	public void addPacks(String categoryTitle, List<IabProduct> packs)
	{
		if (packs != null && packs.size() > 0)
		{
			List<SearchListChild> packList = new ArrayList<SearchListChild>();
			
			for (IabProduct pack : packs)
			{
				SearchListChild child = new SearchListChild(pack, false);
				packList.add(child);
			}
			SearchListChild allPacksButton = new SearchListChild("See All Packs", false);
			packList.add(allPacksButton);
			
			addGroupList(categoryTitle, packList);
		}
	}
	
	/**
	 * The placeholder is a theme-type row, so an empty Designers group shows plain text instead of
	 * a friend view.
	 */
	private void noUsersFound()
	{
		List<SearchListChild> childList = new ArrayList<SearchListChild>();
		
		StudioTagDataItem noResultData = new StudioTagDataItem();
		noResultData.setTag("No Results");
		SearchListChild child = new SearchListChild(noResultData, true);
		childList.add(child);
		
		addGroupList(DESIGNERS, childList);
	}
	
	/**
	 * The caller's title names the group; a null or empty list leaves mGroups unchanged.
	 */
	public void addUsers(String categoryTitle, List<FindFriendsFriend> users)
	{
		if (users != null && users.size() > 0)
		{
			List<SearchListChild> userList = new ArrayList<SearchListChild>();

			for (FindFriendsFriend user : users)
			{
				SearchListChild child = new SearchListChild(user, false);
				userList.add(child);
			}

			addGroupList(categoryTitle, userList);
		}
	}
	
	private void noThemesFound()
	{
		List<SearchListChild> childList = new ArrayList<SearchListChild>();
		
		StudioTagDataItem sti = new StudioTagDataItem();
		sti.setTag("No Results");
		SearchListChild child = new SearchListChild(sti, true);
		childList.add(child);
		
		addGroupList(THEMES, childList);
	}
	
	/**
	 * Always files the rows under THEMES; nothing is added for a null or empty list.
	 */
	private void addThemes(List<StudioTagDataItem> themes)
	{
		if (themes != null && themes.size() > 0)
		{
			List<SearchListChild> themeList = new ArrayList<SearchListChild>();
			
			for (StudioTagDataItem theme : themes)
			{
				SearchListChild child = new SearchListChild(theme, false);
				themeList.add(child);
			}
			addGroupList(THEMES, themeList);
		}
	}
		
	/**
	 * Removes the first Designers group, if any, then rebuilds it. When noResults is true, the
	 * group is simply dropped; otherwise results must be non-null, and an empty list produces the
	 * "No Results" placeholder group.
	 */
	public void setDesignerResults(boolean noResults, List<FindFriendsFriend> results)
	{
		SearchListGroup<SearchListChild> designerGroup = null;
		
		for (SearchListGroup<SearchListChild> listChild : mGroups)
		{
			if (listChild.getName().equals(DESIGNERS))
			{
				designerGroup = listChild;
				break;
			}
		}	

		if (designerGroup != null)
		{
			mGroups.remove(designerGroup);
		}
		if (!noResults)
		{
			if (results.size() > 0)
			{
				addUsers(DESIGNERS, results);
			}
			else
			{
				noUsersFound();
			}
		}

		// Tells the list to re-read groups and rows after the removal or addition.
		this.notifyDataSetChanged();
	}
	
	/**
	 * Same replace-by-name flow as setDesignerResults, applied to the Themes group.
	 */
	public void setThemesResults(boolean noResults, List<StudioTagDataItem> results)
	{
		SearchListGroup<SearchListChild> themesGroup = null;
		
		for (SearchListGroup<SearchListChild> listChild : mGroups)
		{
			if (listChild.getName().equals(THEMES))
			{
				themesGroup = listChild;
				break;
			}
		}
		

		if (themesGroup != null)
		{
			mGroups.remove(themesGroup);
		}
		if (!noResults)
		{
			if (results.size() > 0)
			{
				addThemes(results);
			}
			else
			{
				noThemesFound();
			}
		}

		this.notifyDataSetChanged();
	}
	

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return mGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// With hasStableIds true, ids come from the wrapped object's hashCode, so two rows holding
		// equal objects share an id.
		return mGroups.get(groupPosition).get(childPosition).getObject().hashCode();
	}

	/**
	 * Recycled rows can come from any child type, so each case hides the other sub-views and shows
	 * its own before binding data.
	 */
	@SuppressLint("CutPasteId")
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent)
	{
		SearchListChild child = (SearchListChild) this.getChild(groupPosition, childPosition);
				
		if (view == null) 
		{
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated once per new row; the same layout contains the friend view, theme text,
			// pack view and all-packs button.
			view = infalInflater.inflate(R.layout.view_searchlistchild, null);
		}
		switch(child.getType())
		{
			case SearchListChild.TYPE_FINDFRIENDSFRIEND:
				view.findViewById(R.id.theme).setVisibility(View.GONE);
				view.findViewById(R.id.pack_view).setVisibility(View.GONE);
				view.findViewById(R.id.button_allpacks).setVisibility(View.GONE);
				FindFriendsFriendView friendView = (FindFriendsFriendView) view.findViewById(R.id.friend_view);
				friendView.setVisibility(View.VISIBLE);
				
				friendView.setFindFriendsFriendViewListener(mListener);
				FindFriendsFriend user = (FindFriendsFriend) child.getObject();
				// Clears the previous status before binding, because the recycled view may still
				// hold another user's state.
				friendView.clearStatus();
				friendView.setUser(user);
				
				break;
				
			case SearchListChild.TYPE_THEME:
				view.findViewById(R.id.friend_view).setVisibility(View.GONE);
				view.findViewById(R.id.pack_view).setVisibility(View.GONE);
				view.findViewById(R.id.button_allpacks).setVisibility(View.GONE);
				TextView theme = (TextView) view.findViewById(R.id.theme);
				theme.setVisibility(View.VISIBLE);
				theme.setText(child.getName());
				// Matches the upper-cased placeholder name built in the SearchListChild theme
				// constructor.
				if(child.getName().equals("NO RESULTS"))
				{
					theme.setClickable(false);
				}
				else
				{
					theme.setOnClickListener(clickTheme );
				}
				break;
				
			case SearchListChild.TYPE_PACK:
				view.findViewById(R.id.theme).setVisibility(View.GONE);
				view.findViewById(R.id.button_allpacks).setVisibility(View.GONE);
				view.findViewById(R.id.friend_view).setVisibility(View.GONE);
				PackListItemView packView = (PackListItemView) view.findViewById(R.id.pack_view);
				packView.setSearchListStyle();
				packView.setVisibility(View.VISIBLE);
				// The tag carries the pack title for clickPack to pass on.
				packView.setTag(child.getName());
				packView.setIabProduct((IabProduct) child.getObject());
				packView.setOnClickListener(clickPack);
				packView.removeButtons();

				break;
				
			case SearchListChild.TYPE_ALLPACKS_BUTTON:
				view.findViewById(R.id.friend_view).setVisibility(View.GONE);
				view.findViewById(R.id.pack_view).setVisibility(View.GONE);
				// The all-packs row reuses the theme TextView as its label, next to the arrow
				// button.
				TextView allPacks = (TextView) view.findViewById(R.id.theme);
				Button nextArrow = (Button) view.findViewById(R.id.button_allpacks);
				
				nextArrow.setVisibility(View.VISIBLE);
				allPacks.setVisibility(View.VISIBLE);
				allPacks.setText(child.getName());
				allPacks.setOnClickListener(clickMarket);
				// The label and the arrow both lead to clickMarket.
				nextArrow.setOnClickListener(clickMarket);
				break;

		}

		return view;
	}
	
	private View.OnClickListener clickTheme = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mListener != null)
					{
						// The listener is set on the theme TextView itself, and findViewById
						// returns the view when its own id matches, so this reads the shown,
						// upper-cased name; a tag "sunset" is passed as "SUNSET".
						TextView textTheme = (TextView)v.findViewById(R.id.theme);
						String theme = textTheme.getText().toString();
						
						mListener.clickTheme(SearchViewArrayAdapter.this, theme);
					}
				}
			};

	private View.OnClickListener clickPack = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mListener != null)
					{
						PackListItemView packListItemView = (PackListItemView)v.findViewById(R.id.pack_view);
						// Returns the title that getChildView stored as the tag.
						String packName = packListItemView.getTag().toString();
						
						mListener.clickPack(SearchViewArrayAdapter.this, packName);
					}
				}
			};
	private View.OnClickListener clickMarket = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clicks are ignored when no listener was given.
					if(mListener != null)
					{
						mListener.clickMarket(SearchViewArrayAdapter.this);
					}
				}
			};
	
	@Override
	public int getChildrenCount(int groupPosition)
	{
		return mGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return mGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids come from the title's hash, so groups with the same title would share an id.
		return mGroups.get(groupPosition).getName().hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null) 
		{
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.view_expandablelistgroup, null);
			// The font is applied only on fresh inflation; recycled headers keep it.
			Fonts.setTextViewFonts(mContext, convertView, "bebasneue.ttf", R.id.root);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.root);
		title.setText(mGroups.get(groupPosition).getName());

		// Returns the view found under R.id.root, which the list hands back as convertView on the
		// next call.
		return title;
	}

	@Override
	public boolean hasStableIds()
	{
		// Both id methods derive ids from content hash codes rather than from positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
}
