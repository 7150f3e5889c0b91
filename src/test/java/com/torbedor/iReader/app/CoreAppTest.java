/*
 * Checks that APP's static helpers act on whichever ActivityBase is current: toasts, the progress
 * dialog, messages and confirm dialogs. Dialog callbacks record their four arguments in events.
 * Messages arrive in the activity through its handler and are logged in messages, and idle runs
 * whatever these steps post to the main looper. Buttons are clicked by position inside the
 * dialog's button layout.
 */
package com.torbedor.iReader.app;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.extension.dialog.ButtonDialog;
import com.torbedor.iReader.ui.extension.dialog.TextProgressDialog;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreAppTest {

    /**
     * The base handling runs first, then each message's what value is recorded in arrival order.
     */
    public static class TestActivity extends ActivityBase {
        final List<Integer> messages = new ArrayList<>();

        @Override
        protected void onHandleMessage(Message msg) {
            super.onHandleMessage(msg);
            messages.add(msg.what);
        }
    }

    /**
     * One entry per dialog callback: the arguments w, d, e and i in call order.
     */
    private final List<Object[]> events = new ArrayList<>();

    private TestActivity start() {
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * index is the button's position among the children of the dialog's button layout. Idling
     * afterwards runs the callbacks the click posts.
     */
    private static void clickButton(Dialog dialog, int index) {
        ViewGroup buttons = dialog.findViewById(R.id.zy_dialog_buttom_layout);
        buttons.getChildAt(index).performClick();
        idle();
    }

    @Test
    public void appShowsToastProgressAndMessagesOnTheCurrentActivity() {
        TestActivity activity = start();
        assertSame(activity, APP.getCurrActivity());
        APP.showToast(R.string.tip_net_error);
        assertEquals(activity.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());

        APP.showProgressDialog("Loading");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof TextProgressDialog);
        assertTrue(progress.isShowing());
        APP.hideProgressDialog();
        assertFalse(progress.isShowing());

        // The message reaches onHandleMessage only after the looper runs, and exactly once.
        APP.sendEmptyMessage(680);
        idle();
        assertEquals(Arrays.asList(680), activity.messages);
    }

    @Test
    public void confirmDialogReportsButtonsAndCancelWithTheCallersData() {
        start();
        APP.showConfirmDialog("Title", "Text", (w, d, e, i) -> events.add(new Object[]{w, d, e, i}), "data");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ButtonDialog);
        assertEquals("Text", ((TextView) dialog.findViewById(R.id.alert_simple_confirm_tip)).getText().toString());
        // Button 1 dismisses the dialog and reports (1, true, "data", 1), with the caller's data
        // passed back unchanged.
        clickButton(dialog, 1);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(1, true, "data", 1), Arrays.asList(events.get(0)));

        APP.showDialog("Title", "Text", R.array.alert_btn_d, (w, d, e, i) -> events.add(new Object[]{w, d, e, i}), "x");
        // Cancelling reports (2, null, "x", -1). The size check shows that cancelling adds exactly
        // one event.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(Arrays.asList(2, null, "x", -1), Arrays.asList(events.get(1)));
        assertEquals(2, events.size());
    }

    @Test
    public void message3103ShowsTheConfirmDialogOfTheListenerSet() {
        TestActivity activity = start();
        activity.setDialogEventListener((w, d, e, i) -> events.add(new Object[]{w, d, e, i}), "d");
        Message msg = Message.obtain();
        // what 3103 takes its title and text from obj, a String array, and its buttons from the
        // array resource in arg1. The listener and data set by setDialogEventListener receive the
        // result, so button 0 reports (1, false, "d", 0).
        msg.what = 3103;
        msg.obj = new String[]{"Switch account", "Switch to bob?"};
        msg.arg1 = R.array.alert_btn_d;
        activity.mHandler.sendMessage(msg);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Switch to bob?", ((TextView) dialog.findViewById(R.id.alert_simple_confirm_tip)).getText().toString());
        clickButton(dialog, 0);
        assertEquals(Arrays.asList(1, false, "d", 0), Arrays.asList(events.get(0)));
    }
}
