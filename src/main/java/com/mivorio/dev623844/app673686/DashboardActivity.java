/*
 * Abstract base activity for dashboard screens. Subclasses decide whether the action bar is hidden
 * and whether ads are shown. onCreate either hides the action bar or works out this activity's
 * position in getActivityClassNames() by comparing full class names. It then sets up an ad in
 * contentAdLayout when asked and notifies AdHelper. The options menu adds a share item after the
 * inflated XML items. Share and preference items are handled here, and anything else goes to the
 * superclass. onDestroy releases the drawables of the optional image view.
 */
package com.mivorio.dev623844.app673686;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean shouldShowAds();

    /**
     * -1 means this activity's position in getActivityClassNames() has not been resolved or was
     * not found.
     */
    int activeIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share opens the intent built by DeviceCheck. The empty branch means PreferenceHelper
        // handled the item, and it still returns true. Only unhandled items reach super.
        if (id == R.id.share) {
            startActivity(DeviceCheck.createShareIntent(this));
        } else if (PreferenceHelper.handleOptionsItem(this, item)) {
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar ab = getSupportActionBar();
            if (ab != null)
                ab.hide();
        } else if (activeIndex == -1) {
            boolean found = false;
            String[] activityNames = getActivityClassNames();
            String myClassName = this.getClass().getName();
            String formattedClassName = getPackageName() + ".";

            // Each entry is a simple name with the package prefix added. Example: package com.x
            // and entry "Home" match the class com.x.Home.
            for (int i = 0; i < activityNames.length; i++) {
                if (myClassName.equals(formattedClassName + activityNames[i])) {
                    found = true;
                    activeIndex = i;
                    break;
                }
            }

            if (!found) {
                activeIndex = -1;
            }
        }

        if (shouldShowAds()) {
            // The layout is expected to contain contentAdLayout as a LinearLayout, because of the
            // cast.
            LinearLayout rootLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
            AdHelper.setupAd(this, rootLayout);
        }
        // Called whether or not ads are shown.
        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = getMenuInflater();
        if (mi != null)
            mi.inflate(R.menu.dashboard_options_menu, menu);

        // The share item is added in code after the XML menu is inflated and is shown as an action
        // only if there is room.
        MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (share != null) {
            share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            share.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both drawables before dropping the reference, so the view no longer holds onto
        // them.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
