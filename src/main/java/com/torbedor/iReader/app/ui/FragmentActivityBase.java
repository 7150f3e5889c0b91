/*
 * Gives fragment-hosting activities the same message routing, swipe-back gesture and status bar
 * set-up as ActivityBase by reusing its static helpers. A subclass that binds views with
 * ButterKnife stores the Unbinder in mUnbinder, and onDestroy releases it.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

import butterknife.Unbinder;

/**
 * ActivityBase on a FragmentActivity, plus the ButterKnife binding unbound in onDestroy.
 */
public class FragmentActivityBase extends FragmentActivity {

    public final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        onHandleMessage(msg);
        return true;
    });

    protected boolean mIsInitBaseStatusBar = true;

    /**
     * Set by subclasses after binding; unbinding drops the bound view references held for the
     * destroyed activity.
     */
    protected Unbinder mUnbinder;

    private boolean mGuestureEnable = true;
    private GestureDetector mBackGesture;
    private ListenerDialogEvent mDialogListener;
    private Object mDialogData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBackGesture = ActivityBase.createBackGesture(this);
        if (mIsInitBaseStatusBar) {
            SystemBarUtil.initMainStatusBar(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Cleared after unbinding, so the binding is released only once.
            mUnbinder = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a completed left-edge fling is consumed; other events go on to the views.
        if (isEnableGuesture() && mBackGesture != null && mBackGesture.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected void onHandleMessage(Message msg) {
        // Uses the listener and data last passed to setDialogEventListener, null if it was never
        // called.
        ActivityBase.handleBaseMessage(this, msg, mDialogListener, mDialogData);
    }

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

    public void finishNoAnim() {
        super.finish();
        // Passing 0 for both animations removes the close transition.
        overridePendingTransition(0, 0);
    }
}
