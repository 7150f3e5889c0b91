/*
 * Covers the native book store pages and helpers: the comment detail page and its count in
 * BookStoreFragmentManager, the sort tab tip stored in SPHelper, back handling in
 * BookCityWindowHolder, and FragmentHelper transactions. Fragment transactions and posted work
 * complete only when the main looper is idled, so each step that changes fragments is followed by
 * idle(). Private holder fields are set by reflection so back handling can be tested on a
 * hand-built window and web view.
 */
package com.torbedor.iReader.nativeBookStore;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowController;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCommentDetail;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.promo.BookCityWindowHolder;
import app.promo.FragmentHelper;
import fragment.CommentDetailFragment;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torbedor.iReader.TestWait.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {

    /**
     * Runs everything queued on the main looper, which commits pending fragment transactions
     * before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentPageShowsTheTopicAndRoutesBackToIt() throws Exception {
        // The page index is read first, so the checks are relative to whatever earlier tests left.
        // Without a topicId the page finishes at once and leaves the index unchanged.
        BookStoreFragmentManager manager = BookStoreFragmentManager.getInstance();
        int depth = manager.getPageIndex();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCommentDetail.class);
        ActivityCommentDetail empty = Robolectric.buildActivity(ActivityCommentDetail.class, intent).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(depth, manager.getPageIndex());

        // With topic 7 and a running server, the page shows CommentDetailFragment and loads the
        // comment body. The server is stopped only after that body has arrived.
        intent.putExtra("topicId", "7");
        StandInServer server = StandInServer.start();
        ActivityCommentDetail page = Robolectric.buildActivity(ActivityCommentDetail.class, intent).setup().get();
        idle();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.detail_comment_container);
        assertTrue(shown instanceof CommentDetailFragment);
        TextView comments = shown.getView().findViewById(R.id.store_page_body);
        waitFor(() -> comments.getText().toString().startsWith("Mara: The river"));
        server.stop();
        // While open, the page adds two to the index; the back key is consumed, finishes the page
        // and removes one.
        assertEquals(depth + 2, manager.getPageIndex());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.isFinishing());
        assertEquals(depth + 1, manager.getPageIndex());
    }

    @Test
    public void tabChangeHidesTheTipAndStoresItOnlyWhenShown() {
        SPHelper sp = SPHelper.getInstance();
        // With the stored flag false, a newly opened tab page shows the tip.
        sp.setBoolean("key_sort_tip", false);
        SortTabActivity activity = Robolectric.buildActivity(SortTabActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.sort_tab_bar);
        assertEquals(View.VISIBLE, activity.sortTipView.getVisibility());

        activity.sortTipView.setVisibility(View.GONE);
        // While the tip is hidden, a tab click must not store the flag.
        tabs.getChildAt(1).performClick();
        assertFalse(sp.getBoolean("key_sort_tip", false));

        activity.sortTipView.setVisibility(View.VISIBLE);
        // A second click on tab 1 leaves a visible tip alone. Moving to tab 2 hides it and stores
        // true, so the next SortTabActivity opens with the tip gone.
        tabs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.sortTipView.getVisibility());
        tabs.getChildAt(2).performClick();
        assertEquals(View.GONE, activity.sortTipView.getVisibility());
        assertTrue(sp.getBoolean("key_sort_tip", false));
        SortTabActivity again = Robolectric.buildActivity(SortTabActivity.class).setup().get();
        assertEquals(View.GONE, again.sortTipView.getVisibility());
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the target's own class, so the named field must be
        // declared on BookCityWindowHolder itself and not inherited.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void backGoesThroughWebHistoryThenClosesTheWindow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookCityWindowHolder holder = new BookCityWindowHolder();
        // A holder with no window or web view neither claims nor handles back.
        assertFalse(holder.canHandleBack());
        assertFalse(holder.handleBack());

        CommonWindow window = new CommonWindow(activity);
        WindowWebView web = new WindowWebView(activity);
        window.addView(web);
        activity.setContentView(window);
        // Two history entries let the first back press go back once inside the web view.
        shadowOf(web).pushEntryToHistory("https://api.store.example/city");
        shadowOf(web).pushEntryToHistory("https://api.store.example/city/2");
        set(holder, "commonWindow", window);
        set(holder, "webView", web);
        // closed holds -1 until the controller reports an action, so the test can tell whether a
        // close event was sent.
        int[] closed = {-1};
        WindowController.getInstance().setEventListener((action, w) -> closed[0] = action);

        assertTrue(holder.canHandleBack());
        assertTrue(holder.handleBack());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The first back press stays inside the web view and sends no close event.
        assertEquals(-1, closed[0]);
        assertTrue(holder.canHandleBack());
        assertTrue(holder.handleBack());
        // With no further history, the second press sends ACTION_CLOSE through WindowController.
        // After that the holder no longer handles back.
        assertEquals(BookCityWindowHolder.ACTION_CLOSE, closed[0]);
        assertFalse(holder.canHandleBack());
        assertFalse(holder.handleBack());
        // The listener is cleared because WindowController is a singleton and would otherwise
        // reach into later tests.
        WindowController.getInstance().setEventListener(null);
    }

    @Test
    public void fragmentHelperAddsHidesShowsAndRemoves() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // FragmentHelper places fragments in the container with the id android.R.id.tabcontent, so
        // the activity content must have that id.
        container.setId(android.R.id.tabcontent);
        activity.setContentView(container);
        Fragment fragment = new Fragment();
        // A null fragment must be ignored without error before the real one is added under the tag
        // "page".
        FragmentHelper.addFragment(activity, null, "none");
        FragmentHelper.addFragment(activity, fragment, "page");
        idle();
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentByTag("page"));
        FragmentHelper.hideFragment(activity, fragment);
        idle();
        assertTrue(fragment.isHidden());
        FragmentHelper.showFragment(activity, fragment);
        idle();
        assertFalse(fragment.isHidden());
        FragmentHelper.removeFragment(activity, fragment);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("page"));
    }
}
