/*
 * Draws a star background scaled to the view width, with a fixed-size dialog background over it,
 * and places its children relative to the dialog. onMeasure computes the bounds of both drawables.
 * onLayout reads the dialog bounds to position the title, content and close children, so layout
 * depends on a prior measure pass. Children are drawn after onDraw, so they appear on top of both
 * backgrounds.
 */
package com.torbedor.iReader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.read.R;

public class NewUserWelfareLayout extends FrameLayout {
    private int dialogHeight;
    private int dialogWidth;
    private Drawable dialogDrawable;
    private Drawable starDrawable;

    public NewUserWelfareLayout(@NonNull Context context) {
        super(context);
        initResources(context);
    }

    public NewUserWelfareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public NewUserWelfareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    /**
     * The dialog size comes from pixel dimension resources and stays fixed; only the star
     * background follows the view width.
     */
    private void initResources(Context context) {
        starDrawable = context.getResources().getDrawable(R.drawable.new_user_gift_star_bg);
        dialogDrawable = context.getResources().getDrawable(R.drawable.new_user_gift_dialog_bg);
        dialogWidth = context.getResources().getDimensionPixelOffset(R.dimen.new_user_gift_dialog_drawable_width);
        dialogHeight = context.getResources().getDimensionPixelOffset(R.dimen.new_user_gift_dialog_drawable_height);
    }

    // 星星背景按宽度等比缩放，
    // 弹窗背景水平居中，顶部位于星星背景高度的1/2.5处
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starBgW = MeasureSpec.getSize(widthMeasureSpec);
        // Keeps the star's aspect ratio with integer math; e.g. a 1080 px width and a 360x480
        // drawable give 1080*480/360 = 1440 px height.
        int starBgH = starBgW * starDrawable.getIntrinsicHeight() / starDrawable.getIntrinsicWidth();
        starDrawable.setBounds(0, 0, starBgW, starBgH);
        // With a 900 px dialog in a 1080 px view, dL = (1080-900)/2 = 90 and dT = 1440/2.5 = 576.
        int dL = (starBgW - dialogWidth) >> 1;
        int dT = (int) (starBgH / 2.5f);
        int dR = dL + dialogWidth;
        int dB = dT + dialogHeight;
        dialogDrawable.setBounds(dL, dT, dR, dB);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.new_user_gift_dialog_content) {
                // The content child is forced to exactly 74% of the dialog's width and height,
                // ignoring its own layout params.
                child.measure(MeasureSpec.makeMeasureSpec((int) (dialogWidth * 0.74f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (dialogHeight * 0.74f), MeasureSpec.EXACTLY));
            } else {
                // Other children measure normally; the cast holds because FrameLayout gives its
                // children FrameLayout.LayoutParams, a MarginLayoutParams subclass. Margins only
                // shrink the space offered, and onLayout ignores them.
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.measure(getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                        lp.width),
                        getChildMeasureSpec(heightMeasureSpec,
                                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                                lp.height));
            }
        }
        // Reports the spec sizes whatever the spec mode, so the view never sizes itself to its
        // content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is centered horizontally.
            int l = (getMeasuredWidth() - child.getMeasuredWidth()) >> 1;
            int t = 0;
            // The title sits 5.2% and the content 20% of the dialog height below the dialog top;
            // e.g. with a top of 576 and a dialog height of 1000, the title starts at 628 and the
            // content at 776.
            if (child.getId() == R.id.new_user_gift_dialog_title) {
                t = dialogDrawable.getBounds().top + (int) (dialogHeight * 0.052f);
            } else if (child.getId() == R.id.new_user_gift_dialog_content) {
                t = dialogDrawable.getBounds().top + (int) (dialogHeight * 0.2f);
            } else if (child.getId() == R.id.new_user_gift_dialog_close){
                // The close button goes just below the dialog's bottom edge; any other child stays
                // at top 0.
                t = dialogDrawable.getBounds().bottom;
            }
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The star is drawn first, then the dialog, so the dialog covers the star.
        starDrawable.draw(canvas);
        dialogDrawable.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
