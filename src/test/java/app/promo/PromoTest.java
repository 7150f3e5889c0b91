/*
 * Exercises DialogTipManager's cached tip dialogs, gift popup and dot request under Robolectric
 * against a local test server. saveTipJson stores tip JSON under SPHelper keys. showTipIfNeeded
 * later shows it and keeps the dialog in the static DialogTipManager.dialog. That field and
 * canShowTip are static, so setUp and tearDown reset them to keep one test's dialog from affecting
 * the next. Tests check the cached keys, dialog views, started intents and the server's voucher
 * count.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.ui.extension.view.DotLinearLayout;
import com.torbedor.read.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.torbedor.iReader.TestWait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    /**
     * A daily tip (popType 2) that links to the coupon page and carries a 5-voucher gift; its text
     * colour "nope" cannot be parsed.
     */
    private static final String DAILY = "{\"popType\":2,\"content\":\"A gift\",\"btContent\":\"Claim\","
            + "\"nativeUrl\":\"native://mycoupon\",\"btColor\":\"#FF00AA00\",\"btTxtColor\":\"nope\","
            + "\"giftInfo\":{\"gift_list\":[{\"gift_type\":\"voucher\",\"gift_amount\":\"5\",\"gift_key\":\"k1\"}]}}";
    private StandInServer server;
    private Activity activity;
    private final SPHelper sp = SPHelper.getInstance();

    @Before
    public void setUp() {
        server = StandInServer.start();
        DialogTipManager.dialog = null;
        DialogTipManager.canShowTip = false;
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Closes any dialog a test left open before the field is cleared.
        DialogTipManager.dismissDialogs();
        DialogTipManager.dialog = null;
    }

    /**
     * Depth-first search for the first view whose text equals the given string exactly; returns
     * null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Intent nextStarted() {
        // Taken from the application, so intents started through any context are seen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateTipIsSplitShownOnceAndOpensTheDownload() throws Exception {
        String url = "https://api.store.example/files/app.apk";
        // target_version 1 is not treated as older, unlike the 0 used in the last test, so this
        // update tip is kept.
        DialogTipManager.saveTipJson("{\"popType\":1,\"title\":\"New version\",\"nativeUrl\":\"" + url
                + "\",\"btContent\":\"Update\",\"content\":\"Fixes\",\"giftType\":\"voucher\",\"giftAmount\":5,\"giftInfo\":{\"target_version\":1}}");
        // saveTipJson moves giftType and giftAmount into dialog_update_json and strips giftInfo
        // from the cached tip.
        JSONObject gift = new JSONObject(sp.getString("dialog_update_json", ""));
        assertEquals("voucher", gift.getString("giftType"));
        assertEquals(5, gift.getInt("giftAmount"));
        assertFalse(sp.getString("dialog_tip_json", "").contains("giftInfo"));

        DialogTipManager.showTipIfNeeded();
        Dialog dialog = DialogTipManager.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("New version", text(dialog.getWindow().getDecorView(), R.id.update_title));
        assertEquals("Fixes", text(dialog.getWindow().getDecorView(), R.id.update_content));
        // Showing the tip stores the download address under the key ActivityOpener.openUpdate
        // reads. It also clears the tip cache, so the tip is shown only once.
        assertEquals(url, sp.getString("SoftUpdateDownloadURL", ""));
        assertEquals("", sp.getString("dialog_tip_json", ""));

        // Confirm closes the dialog and starts a view intent for the saved address.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static Dialog showDaily(String tip) {
        DialogTipManager.saveTipJson(tip);
        DialogTipManager.showTipIfNeeded();
        return DialogTipManager.dialog;
    }

    @Test
    public void dailyTipAsksBeforeClosingACouponLinkAndIsDismissable() {
        Dialog dialog = showDaily(DAILY);
        assertTrue(dialog.isShowing());
        // isCancelable is false, so back presses and outside taps do not close the tip.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("A gift", text(dialog.getWindow().getDecorView(), R.id.content));
        TextView button = (TextView) dialog.findViewById(R.id.btn_content);
        // The parsed btColor becomes the background, and the unparseable btTxtColor falls back to
        // white.
        assertEquals(0xFF00AA00, ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, button.getCurrentTextColor());

        dialog.findViewById(R.id.close).performClick();
        // Lets the posted close handling run.
        shadowOf(Looper.getMainLooper()).idle();
        // Close clears the cache at once. Because the link is the coupon page, the dialog stays
        // open behind a confirmation.
        assertEquals("", sp.getString("dialog_tip_json", ""));
        assertTrue(dialog.isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // Choosing Close anyway dismisses the tip.
        withText(ask.getWindow().getDecorView(), "Close anyway").performClick();
        assertFalse(dialog.isShowing());

        Dialog next = showDaily(DAILY);
        // dismissDialogs closes whatever tip is showing.
        DialogTipManager.dismissDialogs();
        assertFalse(next.isShowing());
        // other links jump, clear the cache and close
        showDaily(DAILY.replace("native://mycoupon", "native://bookstore")).findViewById(R.id.btn_content).performClick();
        // A link other than mycoupon jumps straight away; bookstore leads to HomeActivity.
        assertFalse(DialogTipManager.dialog.isShowing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", sp.getString("dialog_tip_json", ""));
    }

    @Test
    public void couponLinkSendsLoggedOutUserToLoginAndClaimsForALoggedInOne() throws Exception {
        Dialog dialog = showDaily(DAILY);
        // When logged out, the coupon button starts LoginActivity and leaves the tip open so it
        // can be tried again.
        dialog.findViewById(R.id.btn_content).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(dialog.isShowing());

        // With a saved account, the same button claims the gift on the server.
        Account.getInstance().save("u1001", "Reader", "", "token-1");
        dialog.findViewById(R.id.btn_content).performClick();
        waitFor(() -> !dialog.isShowing());
        // The 5-voucher gift raises the server's 30 to 35. A toast, a cleared cache and
        // ActivityCoupon follow.
        assertEquals(35, server.state.vouchers);
        assertEquals("Coupon claimed! Find it in My Coupons", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp.getString("dialog_tip_json", ""));
        assertEquals(ActivityCoupon.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dotFollowsTheServerFlag() throws Exception {
        DotLinearLayout dot = new DotLinearLayout(activity, null);
        server.state.dot = true;
        // The dot follows server.state.dot; each request finishes later, hence the waitFor.
        DialogTipManager.requestDotState(dot);
        waitFor(dot::isDotEnable);
        server.state.dot = false;
        DialogTipManager.requestDotState(dot);
        waitFor(() -> !dot.isDotEnable());
    }

    @Test
    public void giftPopupShowsTheDaysOncePerInterval() {
        // Leaves a closed dialog in DialogTipManager.dialog, so the later check has a dialog to
        // test.
        showDaily(DAILY).dismiss();
        sp.setInt("registerInterval", 2);
        sp.setInt("UserGetGiftStatus", 0x24); // day one 0, day two 1, day three 2
        assertTrue(DialogTipManager.hasGiftAvailable());
        // True means the popup was shown, with text set for each day's status.
        assertTrue(DialogTipManager.tryShowGiftDialog());
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        assertEquals("Not yet received", text(view, R.id.new_user_gift_day_one_unget));
        assertEquals(View.VISIBLE, view.findViewById(R.id.new_user_gift_day_two_got).getVisibility());
        assertEquals("Expired", text(view, R.id.new_user_gift_day_three_unget));
        // canShowTip is true while the popup is open.
        assertTrue(DialogTipManager.canShowTip);
        // while it shows, no tip dialog is put over it, even after an earlier one was closed
        DialogTipManager.showTipIfNeeded();
        assertFalse(DialogTipManager.dialog.isShowing());

        view.findViewById(R.id.new_user_gift_dialog_close).performClick();
        // Closing the popup turns canShowTip off, and a second try in the same interval shows
        // nothing.
        assertFalse(DialogTipManager.canShowTip);
        assertFalse(DialogTipManager.tryShowGiftDialog());
        sp.setInt("UserGetGiftStatus", 0x2A); // all expired
        // When every day has expired, no gift is left to offer.
        assertFalse(DialogTipManager.hasGiftAvailable());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void welfareLayoutPlacesItsChildrenOnTheDialog() {
        // mdpi: star 375x300 scaled to 1080 wide is 864 high, the 300x260 dialog starts at 864 / 2.5
        ViewGroup layout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.store_new_user_gift_layout, null);
        // Measured and laid out at 1080 × 1920 so that the positions below can be compared in
        // pixels.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        layout.measure(w, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        View content = layout.findViewById(R.id.new_user_gift_dialog_content);
        assertEquals(222, content.getMeasuredWidth());
        // Children are offset from the dialog top at 345: the content starts 52 below it, the
        // title 13 below it, and the close button 260 below it.
        assertEquals(345 + 52, content.getTop());
        assertEquals(345 + 13, layout.findViewById(R.id.new_user_gift_dialog_title).getTop());
        assertEquals(345 + 260, layout.findViewById(R.id.new_user_gift_dialog_close).getTop());
    }

    @Test
    public void tipRulesTimeRangeVersionAndMalformedJson() {
        // an ended tip is not shown and its cache is cleared; a tip not yet started likewise
        for (String range : new String[]{"\"endTime\":\"2000-01-01 00:00:00\"", "\"startTime\":\"2999-01-01 00:00:00\""}) {
            DialogTipManager.saveTipJson("{\"popType\":2,\"content\":\"x\"," + range + "}");
            DialogTipManager.showTipIfNeeded();
            assertNull(DialogTipManager.dialog);
            assertEquals("", sp.getString("dialog_tip_json", ""));
        }
        // an update tip for an older version is dropped with its gift
        sp.setString("dialog_update_json", "{}");
        // target_version 0 counts as older, so both the tip cache and the update gift cache are
        // cleared.
        DialogTipManager.saveTipJson("{\"popType\":1,\"giftInfo\":{\"target_version\":0}}");
        assertEquals("", sp.getString("dialog_tip_json", ""));
        assertEquals("", sp.getString("dialog_update_json", ""));
        // malformed input leaves the cache; a cached tip without popType shows nothing
        sp.setString("dialog_tip_json", "{\"content\":\"x\"}");
        DialogTipManager.saveTipJson("{not json");
        // Unparseable input is ignored and the earlier cache remains.
        assertEquals("{\"content\":\"x\"}", sp.getString("dialog_tip_json", ""));
        DialogTipManager.showTipIfNeeded();
        // Without popType no dialog is created.
        assertNull(DialogTipManager.dialog);
    }
}
