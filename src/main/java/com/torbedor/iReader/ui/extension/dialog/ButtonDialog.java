/*
 * Uses ZYDialogBase's bottomLayout and centerLayout to add a row of buttons and to attach
 * check-box listeners, and wires up the close view found by id. Closing dismisses the dialog first
 * and then notifies the close listener. A button click never dismisses the dialog here; it only
 * forwards the text, the index and the flag to the click listener.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * Dialog with a title, the center content, a close button and a row of buttons. A button click
 * reports the button's text and its flag (setButtons).
 */
public class ButtonDialog extends ZYDialogBase {

    private OnCloseListener closeListener;
    private OnButtonClickListener buttonClickListener;

    public ButtonDialog(Context context) {
        super(context, R.style.DialogYesDimEnabled);
    }

    @Override
    protected void onInitView(Context c) {
        // When the layout has no close view, the method leaves everything as it is.
        View close = findViewById(R.id.zy_dialog_close);
        if (close == null) {
            return;
        }
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> {
            // The dialog is dismissed before onClose runs, so the listener sees it already
            // closing.
            dismiss();
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * One button per text; colors c, c1, c2 go to the first, second and third button.
     */
    public void setButtons(String[] texts, Boolean[] flags, int c, int c1, int c2) {
        // Without a bottom row in the layout, no buttons are made.
        if (bottomLayout == null) {
            return;
        }
        // Clearing the row first makes repeated calls replace the buttons rather than add more.
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        int[] colors = {c, c1, c2};
        int padding = Util.dipToPixel(getContext(), 12);
        for (int i = 0; i < texts.length; i++) {
            // Each iteration captures its own index for the click lambda.
            final int which = i;
            // A null or short flags array gives null flags: with 3 texts and 1 flag, buttons 1 and
            // 2 report null.
            final Object flag = flags == null || i >= flags.length ? null : flags[i];
            TextView button = new TextView(getContext());
            button.setText(texts[i]);
            // Math.min clamps the index, so the fourth and later buttons reuse c2: index 3 uses
            // colors[2].
            button.setTextColor(colors[Math.min(i, 2)]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(v -> {
                if (buttonClickListener != null) {
                    // The text is read at click time, so it reports any text set on the button
                    // later.
                    buttonClickListener.onClick(v, ((TextView) v).getText(), which, flag);
                }
            });
            // Width 0 with weight 1 shares the row's width equally among the buttons.
            bottomLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Puts the listener on every check box of the center content (null detaches it).
     */
    public void setCompoundChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        setCheckedListener(centerLayout, listener);
    }

    /**
     * Walks the tree depth-first, so check boxes at any depth get the listener; a null view
     * matches neither branch and is skipped.
     */
    private void setCheckedListener(View view, CompoundButton.OnCheckedChangeListener listener) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(listener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setCheckedListener(((ViewGroup) view).getChildAt(i), listener);
            }
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnButtonClickListener {
        void onClick(View v, CharSequence text, int which, Object flag);
    }
}
