/*
 * Draws a circle over its children in dispatchDraw whenever dotEnable is set, and redraws itself
 * each time the flag changes. The dot's radius is 4dp, converted at draw time, and its color comes
 * from color_dot_red, read once in the constructor.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * LinearLayout that draws a red dot at its top-right corner while the dot is enabled.
 */
public class DotLinearLayout extends LinearLayout {

    private boolean dotEnable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.color_dot_red));
        // Clears the no-draw flag that ViewGroups set by default.
        setWillNotDraw(false);
    }

    public void setDotEnable(boolean enable) {
        this.dotEnable = enable;
        // invalidate makes the change show at once instead of waiting for the next redraw.
        invalidate();
    }

    public boolean isDotEnable() {
        return dotEnable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the dot sits on top of them.
        super.dispatchDraw(canvas);
        if (dotEnable) {
            float r = Util.dipToPixel(getContext(), 4);
            // Centering at (width - r, r) makes the circle touch the top and right edges: at
            // density 2, r = 8 and the center is (width - 8, 8).
            canvas.drawCircle(getWidth() - r, r, r, paint);
        }
    }
}
