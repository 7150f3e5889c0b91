/*
 * Base activity that routes main-thread messages through an overridable onHandleMessage, treats a
 * fling from the left edge as back, and colours the status bar on create. The static gesture and
 * message helpers are shared with FragmentActivityBase, so both bases behave the same. A sender
 * calls setDialogEventListener, then posts MSG_SHOW_CONFIRM_DIALOG to getHandler, and the stored
 * listener and data go to APP.showDialog.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

/**
 * Base of the app's activities: a main-thread handler passing messages to onHandleMessage,
 * the shared progress dialog, and the confirm dialog of message 3103.
 */
public class ActivityBase extends Activity {

    /** Shows the confirm dialog: obj = {title, text}, arg1 = the button labels' array. */
    public static final int MSG_SHOW_CONFIRM_DIALOG = 3103;

    /**
     * The callback returns true, so Handler.handleMessage never runs; subclasses override
     * onHandleMessage instead.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        onHandleMessage(msg);
        return true;
    });

    /** When true (the default), onCreate gives the status bar the app's colour. */
    protected boolean mIsInitBaseStatusBar = true;

    private boolean mGuestureEnable = true;
    private GestureDetector mBackGesture;
    private ListenerDialogEvent mDialogListener;
    private Object mDialogData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, before any touch arrives; to skip the colour, a subclass
        // must set mIsInitBaseStatusBar to false before this runs, e.g. in a field initializer.
        mBackGesture = createBackGesture(this);
        if (mIsInitBaseStatusBar) {
            SystemBarUtil.initMainStatusBar(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onTouchEvent returns true only for the event that completes a matching fling, so all
        // other touches still reach the views.
        if (isEnableGuesture() && mBackGesture != null && mBackGesture.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected void onHandleMessage(Message msg) {
        // Overrides should call super to keep the confirm dialog working.
        handleBaseMessage(this, msg, mDialogListener, mDialogData);
    }

    /** While the gesture is enabled, a fling to the right from the left edge finishes the activity. */
    static GestureDetector createBackGesture(final Activity activity) {
        return new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // e1 can be null, so it is checked first. The fling must start within 30dp of the
                // left edge, travel more than 100dp to the right, and move faster across than
                // down; e.g. a start at 10dp, an end at 150dp, vx 800 and vy 200 finish the
                // activity.
                if (e1 != null && e1.getX() < Util.dipToPixel(activity, 30)
                        && e2.getX() - e1.getX() > Util.dipToPixel(activity, 100) && vx > Math.abs(vy)) {
                    activity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    static void handleBaseMessage(Activity activity, Message msg, ListenerDialogEvent listener, Object data) {
        if (msg.what == MSG_SHOW_CONFIRM_DIALOG) {
            String[] texts = (String[]) msg.obj;
            // Requires obj to be a String[] of at least two entries, or this throws on the main
            // thread.
            APP.showDialog(activity, texts[0], texts[1], msg.arg1, listener, true, data);
        }
    }

    /** The listener and data of the dialog that message 3103 shows. */
    public void setDialogEventListener(ListenerDialogEvent listener, Object data) {
        mDialogListener = listener;
        mDialogData = data;
    }

    /** Turns the swipe-back gesture on or off. */
    public void setGuestureEnable(boolean enable) {
        mGuestureEnable = enable;
    }

    public boolean isEnableGuesture() {
        return mGuestureEnable;
    }

    public void showProgressDialog(String text) {
        showProgressDialog(text, true);
    }

    public void showProgressDialog(String text, boolean cancelable) {
        APP.showProgressDialog(this, text, cancelable);
    }

    public void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    /** Finishes without the exit animation that finish() overrides may add. */
    public void finishNoAnim() {
        super.finish();
        // Zero for both enter and exit means no transition animation.
        overridePendingTransition(0, 0);
    }
}
