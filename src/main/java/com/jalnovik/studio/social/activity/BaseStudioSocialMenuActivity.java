/*
 * Abstract base activity that, for subclasses reporting themselves as social roots, wraps their
 * layout in a navigation-drawer frame, wires five drawer items to navigation handlers and
 * highlights the item for the current screen. onCreate styles the action bar title, builds the
 * drawer toggle, installs an optional custom action bar view, then marks the active drawer item;
 * onPostCreate syncs the toggle afterwards. Each navigation handler does nothing when the target
 * is the current screen; otherwise it posts a delayed task that finishes this activity and starts
 * the target. Subclasses supply the custom view id and its setup, the root flag and their own
 * SocialButton.
 */
package com.jalnovik.studio.social.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.BaseStudioActivity;
import com.jalnovik.studio.activity.iface.IButtonsSocialMenu;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.social.view.SocialButton;
import com.jalnovik.studio.view.impl.NavItemView;

public abstract class BaseStudioSocialMenuActivity extends BaseStudioActivity implements IButtonsSocialMenu {

   private static final String TAG = "BaseStudioMenuActivity";

   protected DrawerLayout mNavDrawer;
   private NavItemView     navFeed;
   private NavItemView     navReactions;
   private NavItemView     navSearch;
   private NavItemView     navAccount;
   private NavItemView     navOverlays;
   ActionBarDrawerToggle   toggle;
   /**
    * Holds the title shown before the drawer opened so onDrawerClosed can restore it; it starts
    * empty.
    */
   String                  titleString = "";

   /**
    * Created with the activity and used only to delay navigation launches by ACTIVITY_START_DELAY.
    */
   Handler launchHandler = new Handler();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Styling the action bar title
      int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
      TextView title = ((TextView) findViewById(titleId));

      if (title != null) {
         title.setTypeface(Fonts.getFontFromCache(this, "bebasneue.ttf"));
         title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
      }

      // The drawer, toggle and nav item fields are set only inside this branch; onPostCreate and
      // onOptionsItemSelected test the same flag before using toggle.
      if (isASocialRoot()) {
         mNavDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
         toggle = new ActionBarDrawerToggle(this, mNavDrawer, R.drawable.ic_navigation_drawer, R.string.desc_full, R.string.desc_full) {
            @Override
            public void onDrawerClosed(View drawerView) {
               super.onDrawerClosed(drawerView);
               // Restores the title saved in onDrawerOpened.
               setTitle(titleString);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
               super.onDrawerOpened(drawerView);
               // Saves the current screen title before replacing it with the app name while the
               // drawer is open.
               titleString = getTitle().toString();
               setTitle(R.string.app_name);
            }
         };
         mNavDrawer.setDrawerListener(toggle);
         navFeed = (NavItemView) findViewById(R.id.nav_feed);
         navReactions = (NavItemView) findViewById(R.id.nav_reactions);
         navSearch = (NavItemView) findViewById(R.id.nav_search);
         navAccount = (NavItemView) findViewById(R.id.nav_account);
         navOverlays = (NavItemView) findViewById(R.id.nav_overlays);

         navFeed.setOnClickListener(navClickListener);
         navReactions.setOnClickListener(navClickListener);
         navSearch.setOnClickListener(navClickListener);
         navAccount.setOnClickListener(navClickListener);
         navOverlays.setOnClickListener(navClickListener);
      }

      ActionBar ab = getActionBar();
      if (ab != null) {
         ab.setDisplayHomeAsUpEnabled(true);
         ab.setHomeButtonEnabled(true);
         ab.setDisplayUseLogoEnabled(true);
      }

      // Check if current page has a custom view.
      // If so, inflate and pass it to that page.
      int viewId = getCustomActionBarView();
      // -1 means the subclass has no custom view; any other id is inflated into the action bar and
      // passed to onActionBarSetUp before custom display is switched on.
      if (viewId != -1) {
         ab.setCustomView(viewId);
         onActionBarSetUp(ab.getCustomView());
         ab.setDisplayShowCustomEnabled(true);
      }
      // Runs last so the nav item fields assigned above exist when one is marked activated.
      prepareSocialMenu();

   }

   @Override
   protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      // Sync the toggle state after onRestoreInstanceState has occurred.
      if (isASocialRoot()) {
         // Matches the drawer indicator to the drawer's restored open or closed state.
         toggle.syncState();
      }
   }

   abstract public int getCustomActionBarView();

   abstract public void onActionBarSetUp(View view);

   abstract public boolean isASocialRoot();

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Pass the event to ActionBarDrawerToggle, if it returns
      // true, then it has handled the app icon touch event

      if (isASocialRoot() && toggle.onOptionsItemSelected(item)) {
         return true;
      }

      if (item.getItemId() == android.R.id.home) {
         onBackPressed();
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   protected boolean usesActionBar() {
      return true;
   }

   public abstract SocialButton getRelevantSocialButton();

   @Override
   protected boolean inflate() {

      // A layout id of 0 means nothing is inflated and false is returned.
      int id = getLayoutId();
      if (id != 0) {
         // Social roots get the drawer base layout with their own layout inflated into
         // content_frame, so the drawer wraps every root screen.
         if (isASocialRoot()) {
            setContentView(R.layout.activity_navigation_base);
            FrameLayout container = (FrameLayout) findViewById(R.id.content_frame);
            getLayoutInflater().inflate(id, container);
         } else {
            setContentView(id);
         }
         return true;
      }
      return false;
   }

   /**
    * Closes the drawer first, then dispatches by view id; an id outside the five nav items only
    * closes the drawer.
    */
   private View.OnClickListener navClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         mNavDrawer.closeDrawers();
         switch (v.getId()) {
            case R.id.nav_feed:
               onSocialButtonClickFeed();
               break;
            case R.id.nav_search:
               onSocialButtonClickSearch();
               break;
            case R.id.nav_overlays:
               onSocialButtonClickOverlays();
               break;
            case R.id.nav_reactions:
               onSocialButtonClickReactions();
               break;
            case R.id.nav_account:
               onSocialButtonClickAccount();
               break;
         }
      }
   };

   /**
    * Delay in milliseconds between a tap and finishing this activity to start the next screen.
    */
   private static final long ACTIVITY_START_DELAY = 200;

   private void prepareSocialMenu() {
      SocialButton b = getRelevantSocialButton();
      if (b != null) {
         // Maps the subclass's SocialButton to its drawer item; for example FEED activates
         // navFeed.
         switch (getRelevantSocialButton()) {
            case FEED:
               navFeed.setActivated(true);
               break;
            case SEARCH:
               navSearch.setActivated(true);
               break;
            case OVERLAYS:
               navOverlays.setActivated(true);
               break;
            case REACTIONS:
               navReactions.setActivated(true);
               break;
            case ACCOUNT:
               navAccount.setActivated(true);
               break;
         }
      }
   }

   @Override
   public void onSocialButtonClickFeed() {
      // Skips when already on the feed; otherwise, 200 ms later, this activity finishes and the
      // feed screen starts.
      if (getRelevantSocialButton() != SocialButton.FEED) {
         launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               finish();
               ActivitySwitcher.goToFeedActivity(BaseStudioSocialMenuActivity.this);
            }
         }, ACTIVITY_START_DELAY);
      }
   }

   @Override
   public void onSocialButtonClickSearch() {
      if (getRelevantSocialButton() != SocialButton.SEARCH) {
         launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               finish();
               ActivitySwitcher.goToSearchActivity(BaseStudioSocialMenuActivity.this);
            }
         }, ACTIVITY_START_DELAY);
      }
   }

   @Override
   public void onSocialButtonClickCreate() {
      // Starts photo capture with no project, immediately and regardless of the current screen.
      capturePhotoForStudio(null);
   }

   @Override
   public void onSocialButtonClickReactions() {
      if (getRelevantSocialButton() != SocialButton.REACTIONS) {
         launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               finish();
               ActivitySwitcher.goToReactionsActivity(BaseStudioSocialMenuActivity.this);
            }
         }, ACTIVITY_START_DELAY);
      }
   }

   @Override
   public void onSocialButtonClickAccount() {
      if (getRelevantSocialButton() != SocialButton.ACCOUNT) {
         launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               finish();
               ActivitySwitcher.goToAccountActivity(BaseStudioSocialMenuActivity.this);
            }
         }, ACTIVITY_START_DELAY);
      }
   }

   @Override
   public void onSocialButtonClickOverlays() {
      if (getRelevantSocialButton() != SocialButton.OVERLAYS) {
         launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // Overlays also starts the timed "Market Browse" analytics event before switching.
               FlurryAgent.logEvent("Market Browse", true);
               finish();
               ActivitySwitcher.goToOverlaysActivity(BaseStudioSocialMenuActivity.this);
            }
         }, ACTIVITY_START_DELAY);
      }
   }
}
