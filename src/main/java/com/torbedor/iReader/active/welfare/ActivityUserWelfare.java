/*
 * start() opens the welfare screen from the given activity, with the tab number in the int extra
 * TAB; values outside the listed tabs are passed on unchanged.
 */
package com.torbedor.iReader.active.welfare;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The welfare screen, opened at a tab (1 new user, 2 tasks, 3 daily, 4 new books).
 */
public class ActivityUserWelfare extends ActivityBase {

    public static final String TAB = "tab";

    public static void start(Activity activity, int tab) {
        Intent intent = new Intent(activity, ActivityUserWelfare.class);
        intent.putExtra(TAB, tab);
        activity.startActivity(intent);
    }
}
