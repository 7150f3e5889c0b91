/*
 * Builds its back control and title in code rather than from a layout. Callers reach the back
 * control through getLeftIconView to replace its click listener. Title setters can be called at
 * any time after construction.
 */
package com.torbedor.iReader.ui.extension.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * Title bar: a back icon on the left (finishing its activity unless a caller sets another click
 * listener) and the title.
 */
public class ZYTitleBar extends LinearLayout {

    private TextView leftIcon;
    private TextView titleView;

    public ZYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal orientation, together with the order of the addView calls, puts the back
        // control to the left of the title.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel(context, 12);
        leftIcon = new TextView(context);
        // The back control is a TextView showing a string resource, not an image.
        leftIcon.setText(R.string.title_bar_back);
        leftIcon.setPadding(padding, padding, padding, padding);
        // The default action finishes the host only when the context is an Activity; with a
        // wrapped context, the click does nothing.
        leftIcon.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.color_font_box_Subject));
        addView(leftIcon);
        addView(titleView);
    }

    public View getLeftIconView() {
        return leftIcon;
    }

    /**
     * setTitleName and setTitleText(int) do the same thing.
     */
    public void setTitleName(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
