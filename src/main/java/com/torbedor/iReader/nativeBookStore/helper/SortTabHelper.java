/*
 * Turns the direct children of one ViewGroup into exclusive tabs, using each child's selected
 * state as the only record of the current tab. A child's click calls select with its index, and
 * the listener fires only on a real change.
 */
package com.torbedor.iReader.nativeBookStore.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sort tabs: the children of a tab bar; a click selects one and reports the change.
 */
public class SortTabHelper {

    private final ViewGroup tabBar;
    private final OnTabChangeListener listener;

    public SortTabHelper(ViewGroup tabBar, OnTabChangeListener listener) {
        this.tabBar = tabBar;
        this.listener = listener;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int index = i;
            tabBar.getChildAt(i).setOnClickListener(v -> select(index));
        }
        // Reports nothing when no child starts selected, since getSelected then returns -1.
        select(0);
    }

    private int getSelected() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            if (tabBar.getChildAt(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selecting another tab than the selected one reports a change.
     */
    private void select(int index) {
        int old = getSelected();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        // Clicking the current tab, e.g. index 2 while 2 is selected, leaves old equal to index
        // and reports nothing.
        if (old != -1 && old != index) {
            listener.onTabChanged();
        }
    }

    public interface OnTabChangeListener {
        void onTabChanged();
    }
}
