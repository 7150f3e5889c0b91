/*
 * Reacts to changes in the host activity's fragment back stack by finding the topmost fragment
 * that is not hidden and is a BaseFragment, then calling its onBackStackResumed. It does nothing
 * when the host has no activity or that activity returns no fragment manager.
 */
package com.torbedor.iReader.nativeBookStore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torbedor.iReader.app.ui.FragmentActivityBase;

import fragment.BaseFragment;

import java.util.List;

class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {

    final BookStoreHost host;

    BackStackChangeListener(BookStoreHost host) {
        this.host = host;
    }

    @Override
    public void onBackStackChanged() {
        FragmentActivityBase context = host.getHostActivity();
        if (context == null) {
            return;
        }
        FragmentManager fm = context.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        final List<Fragment> fragmentList = fm.getFragments();
        Fragment showingFragment = null;
        // notify the topmost visible fragment
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment f = fragmentList.get(i);
            // The scan runs from the end of the list, so the last matching fragment counts as the
            // topmost one.
            if (!f.isHidden() && f instanceof BaseFragment) {
                showingFragment = f;
                break;
            }
        }
        // showingFragment stays null when no fragment qualifies, and then this check fails and
        // nothing is notified.
        if (showingFragment instanceof BaseFragment) {
            ((BaseFragment)showingFragment).onBackStackResumed();
        }
    }
}
