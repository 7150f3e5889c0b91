/*
 * Wraps single fragment operations on the activity's support fragment manager. Each runs in its
 * own transaction committed with commitAllowingStateLoss, so a commit after state saving does not
 * throw, though the change may be lost if the activity is restored. A null fragment is ignored.
 */
package app.promo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentHelper {
    public static void addFragment(FragmentActivity context, Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        // Added fragments go into the container with id android.R.id.tabcontent, so the activity
        // layout must contain it.
        transaction.add(android.R.id.tabcontent, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public static void showFragment(FragmentActivity context, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void hideFragment(FragmentActivity context, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentActivity context, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }
}
