/*
 * Switches the settings screen's content when an action bar tab is chosen. Each tab holds one
 * fragment instance.
 */
package com.bralero.fieldtracer.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;

import com.bralero.fieldtracer.R;

public final class TabSwitchListener implements android.app.ActionBar.TabListener {

    final Settings settings;
    private Fragment fragment;

    public TabSwitchListener(Settings settings, Fragment fragment) {
        this.settings = settings;
        this.fragment = fragment;
    }

    public final void onTabReselected(android.app.ActionBar.Tab tab, FragmentTransaction fragmenttransaction) {
    }

    public final void onTabSelected(android.app.ActionBar.Tab tab, FragmentTransaction fragmenttransaction) {
        // Replacing the container removes whichever fragment the last tab showed. That is why the
        // unselect and reselect callbacks are left empty.
        fragmenttransaction.replace(R.id.FragmentContainer, fragment);
    }

    public final void onTabUnselected(android.app.ActionBar.Tab tab, FragmentTransaction fragmenttransaction) {
    }
}
