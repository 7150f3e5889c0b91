/*
 * Holds the activity that store pages open in and adds pages to it by fragment transaction. The
 * host is kept weakly, so once the activity is collected getHostActivity returns null and
 * addFragment opens nothing, as before any host is set. setHostActivity also attaches a
 * BackStackChangeListener to the activity's fragment manager.
 */
package com.torbedor.iReader.nativeBookStore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.torbedor.iReader.app.ui.FragmentActivityBase;

import java.lang.ref.WeakReference;

import fragment.BaseFragment;

/**
 * The activity the store pages open in (HomeActivity registers itself).
 */
public class BookStoreHost {

    private static final BookStoreHost instance = new BookStoreHost();

    private WeakReference<FragmentActivityBase> hostActivity;

    public static BookStoreHost getInstance() {
        return instance;
    }

    public void setHostActivity(FragmentActivityBase activity) {
        hostActivity = new WeakReference<>(activity);
        // Each call adds another listener, so calling it twice for one activity attaches two.
        activity.getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener(this));
    }

    public FragmentActivityBase getHostActivity() {
        return hostActivity == null ? null : hostActivity.get();
    }

    public void addFragment(int containerId, Fragment fragment, Bundle bundle) {
        addFragment(containerId, fragment, bundle, true);
    }

    /**
     * Adds the page over the ones showing, on the back stack under its tag when addBackStack is
     * set. Without a host activity nothing opens.
     */
    public void addFragment(int containerId, Fragment fragment, Bundle bundle, boolean addBackStack) {
        FragmentActivityBase activity = getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        fragment.setArguments(bundle);
        // Only a BaseFragment supplies a tag; any other fragment is added and stacked with a null
        // tag.
        String tag = fragment instanceof BaseFragment ? ((BaseFragment) fragment).getFragmentTag() : null;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag);
        if (addBackStack) {
            transaction.addToBackStack(tag);
        }
        // Committing with state loss lets a page open after the activity has saved its state, at
        // the cost of that transaction not being restored.
        transaction.commitAllowingStateLoss();
    }
}
