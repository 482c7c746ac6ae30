package com.welrerel.softwareupdatemanager.navigation;

/**
 * Implemented by the activity that hosts the navigation drawer; told which item was tapped.
 */
public interface DrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
