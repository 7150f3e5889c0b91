/*
 * Static access point shared by the whole app. setApplication must run first, because resources,
 * strings and toasts all read the stored application. The current activity, set through
 * setCurrActivity, decides where intents start, which handler gets messages and where dialogs
 * appear. UI work goes through runOnUiThread, so the toast, progress dialog and button dialog
 * helpers can be called from any thread. Only one progress dialog exists at a time, held in
 * sProgressDialog.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.dialog.ButtonDialog;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.TextProgressDialog;
import com.torbedor.read.R;

/**
 * Static hub of the app: the application, the current activity (kept by
 * ApplicationLifecycleCallbacks), its handler, toasts and the dialogs shown on it.
 */
public class APP {

    /** Colours and drawables of the current theme, read from the app's (skin-aware) resources. */
    public static final Theme mITheme = new Theme();

    public static boolean openAfterDownload;

    /** Language of the book last opened from the store. */
    public static String mBookLang;

    /**
     * Null until setApplication; getAppContext returns null and getResources throws before then.
     */
    private static Application sApplication;
    private static Activity sCurrActivity;
    private static TextProgressDialog sProgressDialog;
    /**
     * Bound to the main looper, so anything posted here runs on the main thread whichever thread
     * posts it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void setApplication(Application application) {
        // A different application drops the activity and dialog tied to the old one; setting the
        // same application again keeps both.
        if (sApplication != application) {
            sCurrActivity = null;
            sProgressDialog = null;
        }
        sApplication = application;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Resources getResources() {
        return sApplication.getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    static void setCurrActivity(Activity activity) {
        sCurrActivity = activity;
    }

    public static Activity getCurrActivity() {
        return sCurrActivity;
    }

    /** The current activity's handler, else the application's. */
    public static Handler getCurrHandler() {
        // An activity derived from neither base class, or no current activity, falls back to the
        // application's handler, so messages are still handled.
        if (sCurrActivity instanceof ActivityBase) {
            return ((ActivityBase) sCurrActivity).getHandler();
        }
        if (sCurrActivity instanceof FragmentActivityBase) {
            return ((FragmentActivityBase) sCurrActivity).getHandler();
        }
        return IreaderApplication.getInstance().getHandler();
    }

    public static void sendMessage(Message msg) {
        getCurrHandler().sendMessage(msg);
    }

    public static void sendEmptyMessage(int what) {
        getCurrHandler().sendEmptyMessage(what);
    }

    public static void startActivity(Intent intent) {
        if (sCurrActivity != null) {
            sCurrActivity.startActivity(intent);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sApplication.startActivity(intent);
        }
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    public static void runOnUiThread(Runnable r) {
        // Running inline on the main thread keeps the order of calls made there; calls from other
        // threads queue behind what is already posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(final String text) {
        // Using the application context lets a toast show even when no activity is current.
        runOnUiThread(() -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show());
    }

    public static void showRequestError() {
        showToast(R.string.tip_net_error);
    }

    public static void openOuterLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    public static void setBookLang(String lang) {
        mBookLang = lang;
    }

    public static void setBookLang(int lang) {
        // Stored as decimal text, so 3 becomes "3".
        setBookLang(String.valueOf(lang));
    }

    public static boolean isInReadMode() {
        // True only while the current activity is the TXT book browser.
        return sCurrActivity instanceof Activity_BookBrowser_TXT;
    }

    public static void showProgressDialog(String text) {
        // sCurrActivity is read at the call, so the dialog goes to the activity that was current
        // when it was requested.
        showProgressDialog(sCurrActivity, text, true);
    }

    /** One progress dialog for the whole app; a new one replaces the one showing. */
    public static void showProgressDialog(final Activity activity, final String text, final boolean cancelable) {
        runOnUiThread(() -> {
            // The old dialog is dismissed first, even when the new one will not show because the
            // activity is missing or finishing.
            dismissProgress();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            sProgressDialog = new TextProgressDialog(activity);
            sProgressDialog.setText2(text);
            sProgressDialog.setCancelable(cancelable);
            sProgressDialog.show();
        });
    }

    public static void hideProgressDialog() {
        runOnUiThread(APP::dismissProgress);
    }

    private static void dismissProgress() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        // Cleared whether or not it was showing, so a later call never dismisses a stale dialog.
        sProgressDialog = null;
    }

    public static void showDialog(String title, String msg, ListenerDialogEvent listener, Object data) {
        showDialog(title, msg, R.array.alert_btn_d, listener, data);
    }

    public static void showConfirmDialog(String title, String msg, ListenerDialogEvent listener, Object data) {
        // Same buttons and behaviour as showDialog with these arguments.
        showDialog(title, msg, R.array.alert_btn_d, listener, data);
    }

    public static void showDialog(String title, String msg, int arrayRes, ListenerDialogEvent listener, Object data) {
        showDialog_custom(title, msg, arrayRes, listener, true, data);
    }

    public static void showDialog_custom(final String title, final String msg, final int arrayRes,
            final ListenerDialogEvent listener, final boolean cancelable, final Object data) {
        // Unlike showProgressDialog(String), this reads the current activity when the posted code
        // runs, so a screen that opened in between gets the dialog.
        runOnUiThread(() -> showDialog(sCurrActivity, title, msg, arrayRes, listener, cancelable, data));
    }

    /**
     * The buttons are the labels of arrayRes; the last one is the positive button. A click reports
     * onEvent(1, true|false, data, buttonIndex); closing or cancelling reports onEvent(2, null, data, -1).
     */
    public static ButtonDialog showDialog(Activity activity, String title, String msg, int arrayRes,
            final ListenerDialogEvent listener, boolean cancelable, final Object data) {
        // Returns null and shows nothing when there is no usable activity, so callers must check
        // the result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        String[] texts = activity.getResources().getStringArray(arrayRes);
        Boolean[] flags = new Boolean[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Only the last button is positive: three labels give flags {false, false, true}.
            flags[i] = i == texts.length - 1;
        }
        int[] colors = new int[3];
        for (int i = 0; i < colors.length; i++) {
            // There are always three colours, and slot i gets the selector colour only when i is
            // the last button's index. For example, two buttons give {box, selector, box}, and
            // four buttons give box colours in all three slots.
            colors[i] = mITheme.loadColor(i == texts.length - 1 ? R.color.color_font_Subject_Selector
                    : R.color.color_font_box_Subject);
        }
        final ButtonDialog dialog = new ButtonDialog(activity);
        dialog.setTitleText(title);
        dialog.setTipText(msg);
        dialog.setButtons(texts, flags, colors[0], colors[1], colors[2]);
        dialog.setCancelable(cancelable);
        dialog.setOnButtonClickListener((v, text, which, positive) -> {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closed.
            dialog.dismiss();
            if (listener != null) {
                listener.onEvent(1, positive, data, which);
            }
        });
        dialog.setCloseListener(() -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onEvent(2, null, data, -1);
            }
        });
        dialog.show();
        // Set after show. On a cancelable dialog, a back press or outside touch reports the same
        // event 2 as the close button.
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onEvent(2, null, data, -1);
            }
        });
        return dialog;
    }

    public static class Theme {

        public int loadColor(int colorRes) {
            // Reads the colour from the app resources without a theme.
            return getResources().getColor(colorRes);
        }

        /** The drawable of the current resources, or null when they hold none under this id. */
        public Drawable theme(int id) {
            try {
                return getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
    }
}
