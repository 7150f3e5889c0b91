/*
 * Tests the top-up page ActivityCharge, its start routing, and the records page
 * ActivityChargeRecoder against the server's StoreState. Each test edits server.state before
 * opening a page, for example the promotion window or the package list. loadedList then waits for
 * the three default package rows to load in the background. BillingStandIn flags decide whether
 * billing is supported and whether a purchase is paid. They are static, so tearDown restores them
 * after every test.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginDialogActivity;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.BillingStandIn;
import standin.StandInServer;
import standin.StoreState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.torbedor.iReader.TestWait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The billing flags outlive the test, so they go back to unpaid and supported, the state
        // the other tests assume.
        BillingStandIn.setPaid(false);
        BillingStandIn.setSupported(true);
    }


    private static String at(long offset) {
        // Formats the current time plus an offset in milliseconds with the server's pattern:
        // -86400000 is one day earlier and 3600000 is one hour later.
        return new SimpleDateFormat(StoreState.TIME).format(new Date(System.currentTimeMillis() + offset));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static LinearLayout loadedList(Activity page) throws InterruptedException {
        LinearLayout list = page.findViewById(R.id.charge_list);
        // The default server state offers three packages, so three child rows mean the list has
        // finished loading.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    @Test
    public void pageListsThePackagesThePromotionAndTheAgreement() throws Exception {
        // The promotion runs from a day ago to an hour ahead, so it is active and its banner
        // shows. The banner text is "Promotion: " followed by the first ten characters of each
        // time, with dashes replaced by dots.
        server.state.promoStart = at(-86400000L);
        server.state.promoEnd = at(3600000L);
        ActivityCharge page = Robolectric.buildActivity(ActivityCharge.class).setup().get();
        LinearLayout list = loadedList(page);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // The second package shows 500 coins for 4.99 with a 50-coin bonus, a 100-voucher first
        // top-up gift and the active icon.
        assertEquals("500 Coins", text(second, R.id.coin_num));
        assertEquals("4.99", text(second, R.id.tv_charge));
        assertEquals("Bonus 50 coins", text(second, R.id.coin_gift));
        assertEquals("+First top-up: 100 voucher", text(second, R.id.coin_gift_active));
        assertEquals(View.VISIBLE, second.findViewById(R.id.active_iv).getVisibility());
        // The first package has no bonus, so its bonus text is gone. Its icon is INVISIBLE rather
        // than GONE, so the row keeps its layout.
        assertEquals(View.GONE, first.findViewById(R.id.coin_gift).getVisibility());
        assertEquals("First top-up: 20 voucher", text(first, R.id.coin_gift_active));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.active_iv).getVisibility());

        assertEquals(View.VISIBLE, page.findViewById(R.id.charge_active_time).getVisibility());
        assertEquals("Promotion: " + server.state.promoStart.substring(0, 10).replace("-", ".") + "-"
                + server.state.promoEnd.substring(0, 10).replace("-", "."), ((TextView) page.findViewById(R.id.charge_active_time_tv)).getText().toString());

        TextView agreement = page.findViewById(R.id.charge_user_tip_2);
        Spanned spanned = (Spanned) agreement.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The first clickable span covers exactly "Recharge Agreement", and clicking it opens the
        // Online page.
        assertEquals("Recharge Agreement", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(agreement);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(Online.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void countdownEndHidesTheBanner() throws Exception {
        // The promotion ends two seconds ahead. Idling three seconds carries the countdown past
        // the end, which hides both the banner and its content.
        server.state.promoStart = at(-60000L);
        server.state.promoEnd = at(2000L);
        ActivityCharge page = Robolectric.buildActivity(ActivityCharge.class).setup().get();
        loadedList(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.charge_active_time).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, page.findViewById(R.id.charge_active_time).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.charge_active_time_tv_content).getVisibility());
    }

    @Test
    public void clickIsAnsweredUnpaidUnlessBillingIsSetPaid() throws Exception {
        ActivityCharge page = Robolectric.buildActivity(ActivityCharge.class).setup().get();
        LinearLayout list = loadedList(page);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Purchases are unpaid by default, so the toast reports failure and the float button stays
        // visible. After setPaid(true), success hides the button.
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.active_float_btn).getVisibility());

        BillingStandIn.setPaid(true);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.active_float_btn).getVisibility());
    }

    @Test
    public void startChoosesLoginWebPageOrNativePage() {
        Activity host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        ActivityCharge.start(host);
        // With no saved account, start opens the login dialog for a result.
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginDialogActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(28672, login.requestCode);

        Account.getInstance().save("u1001", "Reader", "", "token-1");
        BillingStandIn.setSupported(false);
        // With an account saved but billing unsupported, start routes to Online, while
        // startForceOnline still opens ActivityCharge.
        ActivityCharge.start(host);
        assertEquals(Online.class.getName(), next().getComponent().getClassName());
        ActivityCharge.startForceOnline(host);
        assertEquals(ActivityCharge.class.getName(), next().getComponent().getClassName());

        BillingStandIn.setSupported(true);
        // startWithOrigin passes its origin as the "order_from" extra. With "is_show_char" set,
        // start routes to Online even though billing is supported.
        ActivityCharge.startWithOrigin(host, "shelf", false);
        assertEquals("shelf", next().getStringExtra("order_from"));
        SPHelper.getInstance().setBoolean("is_show_char", true);
        ActivityCharge.start(host);
        assertEquals(Online.class.getName(), next().getComponent().getClassName());
    }

    private static Intent next() {
        // These starts are read from the application's queue of started activities rather than
        // from the host activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void recordsShowEmptyThenTheServersRecords() throws Exception {
        ActivityChargeRecoder page = Robolectric.buildActivity(ActivityChargeRecoder.class).setup().get();
        // The first load returns no records, so once refreshing stops the empty view shows its
        // message.
        waitFor(() -> !page.refreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        assertEquals("No top-up records yet", page.emptyView.getText().toString());

        // One recharge of coin_500 is recorded on the server. Clicking the empty view reloads and
        // gives one row: 4.99 paid for 500 coins plus the 50 bonus, which is 550 coins, plus 100
        // voucher.
        server.state.recharge("coin_500");
        page.emptyView.performClick();
        waitFor(() -> page.adapter.getCount() == 1);
        View row = page.adapter.getView(0, null, page.listView);
        assertEquals("4.99", text(row, R.id.record_amount));
        assertEquals("550 coins + 100 voucher", text(row, R.id.record_coin));
        assertEquals(View.GONE, page.emptyView.getVisibility());
    }

    @Test
    public void loadFailureShowsTheErrorViewAndRetryReloads() throws Exception {
        server.stop();
        // The stopped server's address is kept as the target, so the first load fails and the
        // error view with its retry button appears.
        System.setProperty("torbedor.server", server.baseUrl); // nothing answers there now
        ActivityCharge page = Robolectric.buildActivity(ActivityCharge.class).setup().get();
        waitFor(() -> page.findViewById(R.id.error_retry) != null);
        server = StandInServer.start();
        // A new server is started before retry, and the retried load fills the list and hides the
        // error view's container.
        page.findViewById(R.id.error_retry).performClick();
        loadedList(page);
        assertEquals(View.GONE, ((View) page.findViewById(R.id.error_retry).getParent()).getVisibility());
    }

    @Test
    public void badPromotionDatesStillListThePackages() throws Exception {
        // "2020" does not fit the time pattern, and the packages must still load.
        server.state.promoStart = "2020";
        server.state.promoEnd = at(3600000L);
        loadedList(Robolectric.buildActivity(ActivityCharge.class).setup().get());
    }

    @Test
    public void aPackageWithoutGiftsIsSkipped() throws Exception {
        // A package with no bonus, gift or voucher is put first. It is skipped, so there are still
        // three rows and the first is the 100-coin package.
        server.state.charges.add(0, new StoreState.Charge("coin_50", "0.49", 50, 0, 0, 0, false));
        ActivityCharge page = Robolectric.buildActivity(ActivityCharge.class).setup().get();
        LinearLayout list = page.findViewById(R.id.charge_list);
        waitFor(() -> list.getChildCount() > 0); // the rows are added in one pass
        assertEquals(3, list.getChildCount());
        assertEquals("100 Coins", text(list.getChildAt(0), R.id.coin_num));
    }
}
