/*
 * Uses the TextView's top compound drawable for the picture, so one view holds both.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A list's empty state: a picture above a line of text.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyContent(int drawableRes, int stringRes) {
        // The picture goes in the top slot; resource 0 clears it.
        setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        setText(stringRes);
    }
}
