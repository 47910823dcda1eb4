/* Stand-in for the support library's ActionBarDrawerToggle: the action bar's home button opens and closes the start drawer and shows the drawer image while enabled. */
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int drawerImageRes, openDescRes, closeDescRes;
	private boolean enabled = true;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerImageRes = drawerImageRes;
		this.openDescRes = openDrawerContentDescRes;
		this.closeDescRes = closeDrawerContentDescRes;
	}

	public void syncState() {
		ActionBar bar = activity.getActionBar();
		if (bar == null) return;
		bar.setHomeAsUpIndicator(enabled ? drawerImageRes : 0);
		bar.setHomeActionContentDescription(!enabled ? 0 : drawerLayout.isDrawerOpen(Gravity.START) ? closeDescRes : openDescRes);
	}

	public void setDrawerIndicatorEnabled(boolean enable) {
		enabled = enable;
		syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home || !enabled) return false;
		// This closes every open drawer, where the library's toggle closes only the start drawer.
		if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawers();
		else drawerLayout.openDrawer(Gravity.START);
		return true;
	}

	@Override public void onDrawerOpened(View drawerView) { syncState(); }

	@Override public void onDrawerClosed(View drawerView) { syncState(); }

	/**
	 * The library's toggle animates its drawer image while sliding; this stub ignores the slide.
	 */
	@Override public void onDrawerSlide(View drawerView, float slideOffset) {}

	@Override public void onDrawerStateChanged(int newState) {}
}
