/*
 * Shows or hides one tagged descendant on request and leaves the rest of the layout untouched.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout whose tag child (the child with android:tag="tag") shows only while the tag is
 * enabled.
 */
public class TagChildLinearLayout extends LinearLayout {

    public TagChildLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableTag(boolean enable) {
        // findViewWithTag searches this view and its descendants and returns the first view whose
        // tag equals "tag".
        View tag = findViewWithTag("tag");
        if (tag != null) {
            // GONE also removes the view from the layout, so the space it used closes up.
            tag.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }
}
