/*
 * Drives StoreLinkRouter and DeepLinkHandler inside a Robolectric HomeActivity and checks where
 * each link lands. A link either pushes a fragment onto the home activity's support
 * FragmentManager, whose arguments Bundle carries the page type and ids, or records an Intent with
 * the shadow application as a started activity. Each test starts a StandInServer and a fresh
 * HomeActivity and stops the server afterwards. The helpers top, page and type idle the main
 * looper before reading the newest fragment, so pending transactions are committed before anything
 * is asserted. Other tests cover handleUri's boolean result, trial-read downloads that write
 * chapter files, the re-download confirmation dialog, book-detail parsing and back-stack resume
 * notification.
 */
package com.torbedor.iReader.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.active.welfare.ActivityUserWelfare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreHost;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean;
import com.torbedor.iReader.ui.extension.dialog.ButtonDialog;
import com.torbedor.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.store.action.StoreLinkRouter;
import bookstore.BookKeys;
import bookstore.BookListBundleKeys;
import fragment.BaseFragment;
import fragment.CommentDetailFragment;
import fragments.WelfareDrawFragment;
import standin.StandInServer;
import static com.torbedor.iReader.TestWait.waitFor;

/**
 * The routers are called with no activity argument, yet every assertion reads pages from home's
 * FragmentManager, so the tests expect the links to reach the one HomeActivity built in setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Started before the activity in every test and stopped after it; the chapter downloads and
     * detail fetches triggered by trial links need it running.
     */
    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The loop after this line drains every Intent queued while the activity was built.
        // getNextStartedActivity removes one per call and returns null once the queue is empty, so
        // later started() calls only see Intents that a link produced.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (started() != null) ;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Removes and returns the oldest Intent not yet consumed, or null when there is none; each
     * call consumes one, so a test can read a link's Intent only once.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs pending main-looper work first so queued fragment transactions commit, then treats the
     * last fragment in the manager's list as the page on top; returns null when the list is empty.
     */
    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> list = home.getSupportFragmentManager().getFragments();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Fails with a NullPointerException when no fragment exists yet, which is why the waitFor
     * lambdas check top() before calling this.
     */
    private Bundle page() {
        return top().getArguments();
    }

    /**
     * getInt yields 0 when PAGE_TYPE is absent, so a page without a type reads as type 0.
     */
    private int type() {
        return page().getInt(BookStoreFragmentManager.PAGE_TYPE);
    }

    /**
     * A bare BaseEntity carrying only mValue, which is all the links below route on.
     */
    private static BaseEntity entity(String value) {
        BaseEntity e = new BaseEntity();
        e.mValue = value;
        return e;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * contentEquals compares the string with whatever CharSequence the view holds. Returns null
     * when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group, so leaf views need no separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void storeLinksOpenTheirPages() {
        // A book item is expected to open page type 1 with its mValue and mExt.mFullName copied
        // under BOOK_ID and BOOK_NAME.
        BookEntity book = new BookEntity();
        book.mValue = "12";
        book.mExt = new BookEntity.Ext();
        book.mExt.mFullName = "A B";
        StoreLinkRouter.handleItemClick("book", book, null);
        assertEquals(1, type());
        assertEquals("12", page().getString(BookKeys.BOOK_ID));
        assertEquals("A B", page().getString(BookKeys.BOOK_NAME));
        // With style SECTION_STYLE_SINGLE a "section" link still opens the book page, now with id
        // 13, unlike the plain section link below, which puts its value under LIST_ID.
        book.mStyle = "SECTION_STYLE_SINGLE";
        book.mValue = "13";
        StoreLinkRouter.handleLinkClick("c", "section", book, null);
        assertEquals("13", page().getString(BookKeys.BOOK_ID));

        // A category link stores its value under the literal key "KEY".
        StoreLinkRouter.handleLinkClick("c", "category", entity("7"), null);
        assertEquals("7", page().getString("KEY"));
        StoreLinkRouter.handleLinkClick("c", "section", entity("88"), null);
        assertEquals("88", page().getString(BookListBundleKeys.LIST_ID));
        // A bar item routes on mGotoID rather than mValue: the list id read back is 5 and the page
        // type is 7.
        StoreItemBarBean bar = new StoreItemBarBean();
        bar.mStyle = "STYLE_BAR";
        bar.mGotoID = "5";
        StoreLinkRouter.handleLinkClick("c", "bar", bar, null);
        assertEquals(7, type());
        assertEquals("5", page().getString(BookListBundleKeys.LIST_ID));
        StoreLinkRouter.handleLinkClick("c", "channel", entity("6"), null);
        assertEquals(6, type());
        // An empty chatstory value opens page type 8 in the store, while a non-empty one starts
        // ActivityPluginMain instead.
        StoreLinkRouter.handleLinkClick(null, "chatstory", entity(""), null);
        assertEquals(8, type());
        StoreLinkRouter.handleLinkClick(null, "chatstory", entity("3"), null);
        assertEquals(ActivityPluginMain.class.getName(), started().getComponent().getClassName());
        // An "outer" link hands its URL unchanged to ACTION_VIEW as the Intent data.
        StoreLinkRouter.handleLinkClick(null, "outer", entity("http://out.example/a"), null);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://out.example/a", intent.getDataString());
        // An "inner" link starts Online with the URL followed by an added query, so only the part
        // up to "?" is checked. A "native" link whose host is unknown starts nothing.
        StoreLinkRouter.handleLinkClick(null, "inner", entity("native://nohost"), null);
        intent = started();
        assertEquals(Online.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(Online.URL).startsWith("native://nohost?"));
        StoreLinkRouter.handleLinkClick(null, "native", entity("native://nohost"), null);
        assertNull(started());
    }

    /**
     * Each call here returns true. Hosts that open a fragment are checked through the top page's
     * arguments, and hosts that open an activity are checked through the next started Intent.
     */
    @Test
    public void deepLinkHostsOpenTheirScreens() {
        assertTrue(DeepLinkHandler.handleUri("native://list?id=3&name=Hot", "t"));
        assertEquals("3", page().getString(BookListBundleKeys.ID));
        // type=2 becomes page type 2, and the page stores the literal string "channel" under the
        // key "channel".
        assertTrue(DeepLinkHandler.handleUri("native://comment?id=9&type=2", "t"));
        assertEquals(2, type());
        assertEquals("channel", page().getString("channel"));
        // The topicId argument is taken from the topic_id query parameter.
        assertTrue(DeepLinkHandler.handleUri("native://commentdetail?id=1&channel=c&topic_id=2", "t"));
        assertTrue(top() instanceof CommentDetailFragment);
        assertEquals("2", page().getString("topicId"));
        assertTrue(DeepLinkHandler.handleUri("native://welfareoncedraw?id=5&name=Draw", "t"));
        assertTrue(top() instanceof WelfareDrawFragment);
        assertEquals("5", page().getString(WelfareDrawFragment.ID));

        // welfaretask opens tab 2, sign starts ActivitySign, bookstore sets openStore to true, and
        // an https URL passes unchanged into Online's URL extra.
        assertTrue(DeepLinkHandler.handleUri("native://welfaretask", "t"));
        assertEquals(2, started().getIntExtra(ActivityUserWelfare.TAB, 0));
        assertTrue(DeepLinkHandler.handleUri("native://sign", "t"));
        assertEquals(ActivitySign.class.getName(), started().getComponent().getClassName());
        assertTrue(DeepLinkHandler.handleUri("native://bookstore", "t"));
        assertTrue(started().getBooleanExtra("openStore", false));
        assertTrue(DeepLinkHandler.handleUri("https://web.example/p", "t"));
        assertEquals("https://web.example/p", started().getStringExtra(Online.URL));
    }

    @Test
    public void returnValuesFollowTheRules() {
        // False for an empty string, an unsupported scheme, an unknown native host, and a comment
        // link without type.
        assertFalse(DeepLinkHandler.handleUri("", "t"));
        assertFalse(DeepLinkHandler.handleUri("ftp://x.example/y", "t"));
        assertFalse(DeepLinkHandler.handleUri("native://nohost", "t"));
        assertFalse(DeepLinkHandler.handleUri("native://comment?id=1", "t"));
        Fragment before = top();
        // type=7 still returns true but opens nothing: the top fragment stays the same object.
        assertTrue(DeepLinkHandler.handleUri("native://comment?id=1&type=7", "t"));
        assertSame(before, top());
        // The result does not tell whether something opened: account returns false and starts
        // nothing, while mycoupon and sharefacebook return false yet still start ActivityCoupon
        // and an ACTION_CHOOSER intent.
        assertFalse(DeepLinkHandler.handleUri("native://account", "t"));
        assertNull(started());
        assertFalse(DeepLinkHandler.handleUri("native://mycoupon", "t"));
        assertEquals(ActivityCoupon.class.getName(), started().getComponent().getClassName());
        assertFalse(DeepLinkHandler.handleUri("native://sharefacebook", "t"));
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // The same link gives false, then true, then false again once the latest dialog is
        // dismissed and the looper idled. The answer depends on what earlier calls left behind, so
        // these calls must keep this order.
        assertFalse(DeepLinkHandler.handleUri("native://bindphone", "t"));
        assertTrue(DeepLinkHandler.handleUri("native://bindphone", "t"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DeepLinkHandler.handleUri("native://bindphone", "t"));
        ShadowDialog.getLatestDialog().dismiss();

        // A non-numeric bookType is stored as 0 rather than left out, since an absent key would
        // read back as the -1 default.
        assertTrue(DeepLinkHandler.handleUri("native://trialread?id=12&bookName=A&bookType=x", "t"));
        assertEquals(0, page().getInt(BookKeys.BOOK_TYPE, -1));
        assertTrue(DeepLinkHandler.handleUri("native://trialread?id=12&bookName=A&bookType=2", "t"));
        assertEquals(2, page().getInt(BookKeys.BOOK_TYPE));
    }

    @Test
    public void trialLinksDownloadChaptersOrFetchTheDetail() throws Exception {
        // The chapter id is accepted in all three spellings. The downloads finish asynchronously,
        // so the test polls until the three files that getChapter2Path names for book 12 with 0, 1
        // and 2 are non-empty.
        String[] spellings = {"chapterid=1", "chapterId=2", "chapter_id=3"};
        for (String chapter : spellings) {
            assertTrue(DeepLinkHandler.handleUri("native://trialread?id=12&" + chapter, "t"));
        }
        waitFor(() -> new File(PATH.getChapter2Path(12, 0)).length() > 0
                && new File(PATH.getChapter2Path(12, 1)).length() > 0
                && new File(PATH.getChapter2Path(12, 2)).length() > 0);

        // Without a chapter id the link fetches the book detail first. The page opens only after
        // that answer arrives, and its body text is filled later still, once the fragment's view
        // exists.
        assertTrue(DeepLinkHandler.handleUri("native://trialread?id=34", "t"));
        waitFor(() -> top() != null && "Sky Pirates".equals(page().getString(BookKeys.BOOK_NAME)));
        assertEquals(2, page().getInt(BookKeys.BOOK_TYPE));
        waitFor(() -> top().getView() != null && ((TextView) top().getView().findViewById(R.id.store_page_body))
                .getText().toString().startsWith("Sky Pirates\nby Ivo Brand\n12 chapters"));
    }

    @Test
    public void anExistingBookIsDownloadedAgainOnlyWhenConfirmed() throws Exception {
        // An existing file under the book's name in the books directory makes the link ask before
        // downloading again.
        File file = new File(PATH.getBooksDir() + "Garden of Letters.epub");
        file.getParentFile().mkdirs();
        // Writes 3 bytes, so a length of 3 later means the file was not replaced.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("old".getBytes());
        }
        for (String answer : new String[]{"Cancel", "OK"}) {
            assertTrue(DeepLinkHandler.handleUri("native://trialread?id=56&chapterid=1", "t"));
            // The dialog appears only after asynchronous work, so the test polls for it instead of
            // checking once.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ButtonDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Buttons are found by their visible label, so "Cancel" and "OK" must match the
            // dialog's button text exactly.
            find(dialog.getWindow().getDecorView(), answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // Cancel closes the dialog, no newer dialog replaces it and the old 3-byte content
            // stays; OK instead leads to a progress dialog showing opening_tip, which closes once
            // the file has been rewritten.
            if (answer.equals("Cancel")) {
                assertSame(dialog, ShadowDialog.getLatestDialog());
                assertEquals(3, file.length());
            }
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(find(progress.getWindow().getDecorView(), APP.getString(R.string.opening_tip)));
        waitFor(() -> file.length() != 3 && !progress.isShowing());
    }

    @Test
    public void parseBookDetailNeedsCodeZeroAndBody() {
        // Null unless code is 0 and a body object is present; a successful parse also sets
        // APP.mBookLang, as the string "2" from the numeric lang 2.
        assertNull(DeepLinkHandler.parseBookDetail("{\"code\":3,\"body\":{\"full_name\":\"X\"}}"));
        assertNull(DeepLinkHandler.parseBookDetail("{\"code\":0}"));
        BookDetailBean info = DeepLinkHandler.parseBookDetail("{\"code\":0,\"body\":{\"full_name\":\"X\",\"type\":1,\"lang\":2}}");
        assertEquals("X", info.mFullName);
        assertEquals("2", APP.mBookLang);
    }

    /**
     * Counts onBackStackResumed calls so the test can see when the page is told it is on top
     * again.
     */
    public static class Probe extends BaseFragment {
        int resumed;

        @Override
        public void onBackStackResumed() {
            resumed++;
        }
    }

    @Test
    public void theTopPageHearsItShowsAgain() {
        // After the probe is added and page 6 is started on top of it, the probe has been notified
        // once; popping page 6 brings the probe back to the top and raises the count to 2.
        Probe probe = new Probe();
        BookStoreHost.getInstance().addFragment(R.id.fragment_container, probe, new Bundle());
        BookStoreFragmentManager.getInstance().startFragment(6, new Bundle());
        assertEquals(6, type());
        assertEquals(1, probe.resumed);
        home.getSupportFragmentManager().popBackStack();
        assertSame(probe, top());
        assertEquals(2, probe.resumed);
    }
}
