/*
 * Drives FeeDetailWindow under Robolectric against a local test server. The server's mutable state
 * sets balances, coupons and book rules, and it records purchases. Each test shows a window
 * through the show helper, which waits until the window is attached. The test then checks prices,
 * button text, started activities, downloaded files and server balances. Expected prices follow
 * the server data: book 12 has chapters at 10 coins and a 0.8 coupon, and the final price is
 * rounded down to a multiple of 6. Windows are collected so that tearDown dismisses them before
 * the server stops.
 */
package app.fee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCharge;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.fee.event.FeeEventBus;
import app.fee.event.RecallFeeTplEvent;
import app.fee.logic.ChapterFeeLogic;
import standin.RewardAdNetwork;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.torbedor.iReader.TestWait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class FeeWindowTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Every window shown is kept here so tearDown can dismiss it, even when a test fails partway
     * through.
     */
    private final List<FeeDetailWindow> windows = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        windows.forEach(FeeDetailWindow::dismiss);
        server.stop();
    }


    private FeeDetailWindow show(String bookId, int feeType, String chapterId, int batchSize, String path) throws Exception {
        FeeDetailWindow w = new FeeDetailWindow(activity);
        windows.add(w);
        // The window's own show takes path before chapterId, unlike this helper's signature.
        w.show(bookId, feeType, path, chapterId, 0, batchSize);
        // The view may not exist yet when show returns, so the helper waits until it is built and
        // attached.
        waitFor(() -> w.windowView != null && w.windowView.getParent() != null);
        return w;
    }

    private static TextView view(FeeDetailWindow w, int id) {
        return (TextView) w.windowView.findViewById(id);
    }

    private static String text(FeeDetailWindow w, int id) {
        return view(w, id).getText().toString();
    }

    @Test
    public void bookQuoteShowsPricesAndTooLittleBalanceOpensRecharge() throws Exception {
        FeeDetailWindow w = show("12", 3, "0", 0, null);
        // 27 paid chapters at 10; coupon CP-80 preselected: 216, a multiple of 6.
        assertEquals("The Silent River", text(w, R.id.chapter_name_text));
        // The original price is 27 × 10 = 270, and the 0.8 coupon gives 216. 100 coins plus 30
        // vouchers makes 130, which is below 216, so the button reads Top up.
        assertEquals("216 coins", text(w, R.id.tv_nowPrice));
        assertEquals("270 coins", text(w, R.id.tv_originalPrice));
        assertTrue((view(w, R.id.tv_originalPrice).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("20% off", text(w, R.id.coupon_available_tip));
        assertEquals("100 coins + 30 vouchers", text(w, R.id.balance_text));
        assertEquals(View.GONE, w.windowView.findViewById(R.id.fee_auto_buy_check_layout).getVisibility());
        assertEquals("Top up", text(w, R.id.fee_ok));
        // The click is made with a saved account so that it reaches the recharge screen.
        Account.getInstance().save("u1001", "Reader", null, "token");
        w.windowView.findViewById(R.id.fee_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCharge.class.getName(), next.getComponent().getClassName());
        // Topping up only navigates; no coins are spent.
        assertEquals(100, server.state.coins);
    }

    @Test
    public void chapterQuoteAdUnlockAndBuyDownloadsChapter() throws Exception {
        FeeDetailWindow w = show("12", 1, "5", 0, null);
        assertEquals("Chapter 5", text(w, R.id.chapter_name_text));
        assertEquals("6 coins", text(w, R.id.tv_nowPrice)); // 10 * 0.8 = 8, down to 6
        // The ad unlock row stays hidden until a reward ad is loaded for chapterUnlockKey.
        assertEquals(View.GONE, w.windowView.findViewById(R.id.ad_chapter_unlock).getVisibility());
        CheckBox autoBuy = (CheckBox) w.windowView.findViewById(R.id.fee_auto_buy_check);
        // Auto-buy starts checked for this book.
        assertTrue(autoBuy.isChecked());

        RewardAdNetwork.load(AdManager.chapterUnlockKey);
        // Showing a second window takes the first one off its parent, so only one fee window is
        // attached at a time.
        FeeDetailWindow adWindow = show("12", 1, "5", 0, null);
        assertNull(w.windowView.getParent());
        View adRow = adWindow.windowView.findViewById(R.id.ad_chapter_unlock);
        assertEquals(View.VISIBLE, adRow.getVisibility());
        // Clicking the ad row uses up the loaded ad.
        adRow.performClick();
        assertFalse(RewardAdNetwork.isLoaded(AdManager.chapterUnlockKey));

        // A third window. Unchecking auto-buy before buying makes isAutoBuy(12) false below, while
        // book 34 keeps its default of true.
        w = show("12", 1, "5", 0, null);
        ((CheckBox) w.windowView.findViewById(R.id.fee_auto_buy_check)).setChecked(false);
        File chapter = new File(PATH.getChapter2Path(12, 4));
        assertFalse(chapter.exists());
        w.windowView.findViewById(R.id.fee_ok).performClick();
        // The purchase downloads the chapter file. The 6-coin price comes out of the 30 vouchers,
        // which leaves 24.
        waitFor(chapter::exists);
        assertFalse(ChapterFeeLogic.isAutoBuy(12));
        assertTrue(ChapterFeeLogic.isAutoBuy(34));
        assertEquals(24, server.state.vouchers);
    }

    @Test
    public void batchWithBadChapterIdStartsAtFirstUnboughtChapter() throws Exception {
        // Chapter id "x" is not a number, so the batch starts at the first unbought chapter, 4,
        // and five chapters run through 8.
        FeeDetailWindow w = show("12", 2, "x", 5, null);
        assertEquals("Chapters 4 to 8", text(w, R.id.chapter_name_text));
        assertEquals("Chapters", text(w, R.id.book_name_hint));
        assertEquals("36 coins", text(w, R.id.tv_nowPrice)); // 5 * 10 * 0.8 = 40, down to 36
    }

    @Test
    public void pickedCouponSetsPriceAndBuyDownloadsBook() throws Exception {
        server.state.coins = 200; // + 30 vouchers
        String path = new File(activity.getFilesDir(), "12.ebk3").getPath();
        FeeDetailWindow w = show("12", 3, "0", 0, path);
        // Tapping the coupon row starts ActivityCoupon with isFromFee set, and the test builds
        // that activity from the intent itself.
        w.windowView.findViewById(R.id.coupon_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isFromFee", false));
        ActivityCoupon coupons = Robolectric.buildActivity(ActivityCoupon.class, intent).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
        // The server holds two coupons.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1); // CP-90: 270 * 0.9 = 243, down to 240
        // Picking a coupon finishes the list screen and sends the choice back to the window.
        assertTrue(coupons.isFinishing());
        assertEquals("240 coins", text(w, R.id.tv_nowPrice));
        // 240 is more than the 230 on hand, so the button reads Top up.
        assertEquals("Top up", text(w, R.id.fee_ok));
        // Calls the window's static listener directly to switch back to CP-80 without reopening
        // the list.
        FeeDetailWindow.couponListener.onFinish((CouponBean) list.getItemAtPosition(0)); // CP-80: 216
        // 216 fits within 230, so the button turns to Buy.
        assertEquals("Buy", text(w, R.id.fee_ok));
        w.windowView.findViewById(R.id.fee_ok).performClick();
        waitFor(() -> new File(path).exists());
        // Vouchers are spent first: 216 − 30 = 186 coins, and 200 − 186 leaves 14. The used coupon
        // is removed.
        assertEquals(14, server.state.coins);
        assertFalse(server.state.coupons.containsKey("CP-80"));
    }

    @Test
    public void existingBookFileIsDownloadedAgainOnlyAfterConfirm() throws Exception {
        server.state.coins = 300;
        File file = new File(activity.getFilesDir(), "12.ebk3");
        // Writes a 3-byte file so that the book already exists at the path.
        Files.write(file.toPath(), "old".getBytes());
        FeeDetailWindow w = show("12", 3, "0", 0, file.getPath());
        w.windowView.findViewById(R.id.fee_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // While the confirm dialog is open, the old 3-byte file stays untouched.
        assertEquals(3, file.length());
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches partial text, so only views whose text is exactly OK are
        // kept.
        ok.removeIf(v -> !"OK".equals(((TextView) v).getText().toString()));
        ok.get(0).performClick();
        // After OK the file is rewritten with more bytes, and the temporary download file is gone.
        waitFor(() -> file.length() > 3 && !new File(PATH.getTmpFileName(file.getPath())).exists());
    }

    @Test
    public void backDismissesAndUnregisters() throws Exception {
        FeeDetailWindow w = show("12", 3, "0", 0, null);
        assertTrue(FeeEventBus.isRegistered(w));
        // handleBack returns true to show it consumed the press. It also clears the static coupon
        // listener and unregisters from the bus straight away.
        assertTrue(w.handleBack());
        assertNull(FeeDetailWindow.couponListener);
        assertFalse(FeeEventBus.isRegistered(w));
        // The view is removed only after a delay, so the looper is advanced by one second before
        // checking.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(w.windowView.getParent());
    }

    @Test
    public void bookDiscountTipAndRecallRequote() throws Exception {
        // Book 34 has one paid chapter.
        FeeDetailWindow w = show("34", 1, "3", 0, null);
        // One paid chapter at 6, book discount 0.8: 4 (original 6).
        assertEquals("1 paid chapters, 20.0% off", text(w, R.id.no_discount_tip));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE); // zh: in tenths
        try {
            // In zh the same 0.8 discount is written as 8.0, in tenths of the price, instead of as
            // percent off.
            assertEquals("1 paid chapters, 8.0% off", text(show("34", 1, "3", 0, null), R.id.no_discount_tip));
        } finally {
            Locale.setDefault(locale);
        }
        server.state.coins = 500;
        // The recall event makes the open window fetch its quote again, so the new 500-coin
        // balance appears.
        FeeEventBus.post(new RecallFeeTplEvent());
        waitFor(() -> text(w, R.id.balance_text).startsWith("500 coins"));
    }

    @Test
    public void feeUnit10SellsWholeBookAndVouchersCountOnlyWhenAllowed() throws Exception {
        server.state.coupons.clear();
        FeeDetailWindow w = show("56", 1, "2", 0, null);
        assertEquals("Garden of Letters", text(w, R.id.chapter_name_text));
        // Book 56 is sold whole, so the auto-buy option is hidden even for a chapter request.
        assertEquals(View.GONE, w.windowView.findViewById(R.id.fee_auto_buy_check_layout).getVisibility());
        assertEquals("120 coins", text(w, R.id.tv_nowPrice));
        assertEquals("Top up", text(w, R.id.fee_ok)); // 100 coins; the 30 vouchers do not count
        assertEquals("Vouchers cannot be used for this book", text(w, R.id.no_vouchers));
        // Once vouchers are allowed, 100 + 30 = 130 covers 120, so a new window offers Buy.
        server.state.books.get("56").vouchersAllowed = true;
        w = show("56", 1, "2", 0, null);
        assertEquals("Buy", text(w, R.id.fee_ok));
    }

    @Test
    public void unknownFeeTypeShowsNoWindow() {
        FeeDetailWindow w = new FeeDetailWindow(activity);
        // Fee type 5 is not handled, so no view is built and the net error toast shows instead.
        w.show("12", 5, null, "1", 0, 0);
        // Runs the posted main-thread work so that the toast has been shown.
        shadowOf(getMainLooper()).idle();
        assertNull(w.windowView);
        assertEquals(activity.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());
    }
}
