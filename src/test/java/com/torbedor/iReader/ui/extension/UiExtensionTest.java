/*
 * Checks the app's popup menu, dialogs and gallery items by building them over a plain Robolectric
 * activity and inspecting their views, window attributes and drawn output. SortTabActivity is used
 * where an ActivityBase host is needed. Native graphics mode makes Canvas, Bitmap and Paint
 * measure and draw real pixels, which the truncation and gallery drawing tests depend on.
 * Main-looper idling runs posted work wherever a dismissal or listener call is not immediate.
 */
package com.torbedor.iReader.ui.extension;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.SortTabActivity;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ButtonDialog;
import com.torbedor.iReader.ui.extension.dialog.CommonDialog;
import com.torbedor.iReader.ui.extension.dialog.DownloadProgressDialog;
import com.torbedor.iReader.ui.extension.dialog.TextProgressDialog;
import com.torbedor.iReader.ui.extension.dialog.ZYDialogBase;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.pop.item.GalleryDrawableItem;
import com.torbedor.iReader.ui.extension.pop.item.GalleryTextAdapter;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.pop.item.MenuItemAdapter;
import com.torbedor.iReader.ui.extension.pop.item.TruncatedTextItem;
import com.torbedor.read.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiExtensionTest {

    /**
     * A fresh activity for each test; showSizesTheWindowByGravityAndSize finishes it near its end.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the row for the given position straight from the list adapter with no recycled view,
     * so it reflects the menu's current settings without the popup being shown.
     */
    private TextView menuRow(ZYMenuPopWindow menu, int position) {
        ListView list = (ListView) menu.menuView.findViewById(R.id.common_menu_list);
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void menuShowsItsItemsAndAClickReachesTheListenerAndDismisses() {
        // An ActivityBase host lets the test watch isEnableGuesture: showing the menu turns it
        // off, and dismissing it turns it back on.
        ActivityBase host = Robolectric.buildActivity(SortTabActivity.class).setup().get();
        View anchor = host.findViewById(R.id.sort_tip);
        ZYMenuPopWindow menu = new ZYMenuPopWindow(host, R.string.notes_rename, R.string.notes_delete);
        // Holds the clicked position and id; the id is expected to be the row's string resource
        // id, not its index.
        int[] clicked = {-1, 0};
        menu.setOnItemClick((parent, view, position, id) -> {
            clicked[0] = position;
            clicked[1] = (int) id;
        });
        menu.show(anchor);
        idle();
        assertTrue(menu.isShowing());
        assertFalse(host.isEnableGuesture());

        ListView list = (ListView) menu.menuView.findViewById(R.id.common_menu_list);
        TextView row = menuRow(menu, 1);
        assertEquals(host.getString(R.string.notes_delete), row.getText().toString());
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        assertEquals(1, clicked[0]);
        assertEquals(R.string.notes_delete, clicked[1]);
        // The popup is not yet closed right after the click; idling one second of looper time lets
        // the delayed work run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(menu.isShowing());
        assertTrue(host.isEnableGuesture());
    }

    @Test
    public void menuSettersTakeEffectAndMinusOneKeepsTheLayout() {
        // An untouched menu keeps the default subject text color and a 12dp top padding.
        ZYMenuPopWindow plain = new ZYMenuPopWindow(activity, R.string.mark_clear);
        TextView row = menuRow(plain, 0);
        assertEquals(activity.getResources().getColor(R.color.color_font_box_Subject), row.getCurrentTextColor());
        assertEquals(Util.dipToPixel(activity, 12), row.getPaddingTop());

        ZYMenuPopWindow menu = new ZYMenuPopWindow(activity, R.string.mark_clear);
        menu.setTextColor(Color.RED);
        // setGravity(48) is expected to make rows 48dp tall with no top padding,
        // setDividerColor(Gravity.RIGHT) to right-align the row text, and setPopupWidth(20) to
        // give a 20sp text size, that is 20 times scaledDensity in pixels.
        menu.setGravity(48);
        menu.setDividerColor(Gravity.RIGHT);
        menu.setPopupWidth(20);
        row = menuRow(menu, 0);
        assertEquals(Color.RED, row.getCurrentTextColor());
        assertEquals(Util.dipToPixel(activity, 48), row.getLayoutParams().height);
        assertEquals(0, row.getPaddingTop());
        assertEquals(Gravity.RIGHT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, row.getTextSize(), 0.01);
    }

    /**
     * Draws the item on a 200 by 40 canvas whose drawText records the string instead of painting
     * it, and returns the last text drawn, or null if none.
     */
    private String drawnText(TruncatedTextItem item) {
        String[] drawn = new String[1];
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = text;
            }
        };
        item.draw(canvas);
        return drawn[0];
    }

    @Test
    public void galleryLabelsAreTruncatedToTheItemWidth() {
        // Measures with font_size_large__, the size the test expects the item to draw with, so the
        // cut text can be checked against the 120px width.
        Paint paint = new Paint();
        paint.setTextSize(activity.getResources().getDimension(R.dimen.font_size_large__));
        String longText = "A rather long chapter title for a gallery item";
        // A label too long for 120px is cut to a prefix of the text plus "..", and the whole
        // result must fit the width; text that fits in 500px is drawn unchanged.
        String cut = drawnText(new TruncatedTextItem(longText, R.color.color_font_Subject_Selector, 120));
        assertTrue(cut, cut.endsWith("..") && cut.length() > 2);
        assertTrue(longText.startsWith(cut.substring(0, cut.length() - 2)));
        assertTrue(paint.measureText(cut) <= 120);

        assertEquals("Short", drawnText(new TruncatedTextItem("Short", R.color.color_font_Subject_Selector, 500)));
        // Narrower than one glyph plus "..": only ".." is left.
        assertEquals("..", drawnText(new TruncatedTextItem("Wide", R.color.color_font_Subject_Selector, 3)));
    }

    @Test
    public void progressDialogsShowTheirTextAndPercent() {
        // setText2 and setTextRes both write into the same alert_text_show_id view, and the dialog
        // must not cancel on an outside touch.
        TextProgressDialog dialog = new TextProgressDialog(activity);
        dialog.setText2("Loading");
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.alert_text_show_id);
        assertEquals("Loading", message.getText().toString());
        dialog.setTextRes(R.string.sort_tip);
        assertEquals(activity.getString(R.string.sort_tip), message.getText().toString());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        DownloadProgressDialog download = new DownloadProgressDialog(activity);
        download.show();
        // setProgress drives the bar and setProgressText the label, which is expected to read the
        // number followed by "%".
        download.setProgress(42);
        download.setProgressText(42);
        assertEquals("42%", ((TextView) download.findViewById(R.id.progress_value_id)).getText().toString());
        assertEquals(42, ((ProgressBar) download.findViewById(R.id.pb_app_download)).getProgress());
    }

    @Test
    public void buttonDialogReportsTheClickedButtonsFlagAndItsClose() {
        ButtonDialog dialog = new ButtonDialog(activity);
        List<Object> got = new ArrayList<>();
        boolean[] closed = {false};
        // Labels, one flag per button, and three colors; the second button is checked in blue. A
        // click reports its label, its index and the flag given for it, here "Phone", 1 and true.
        dialog.setButtons(new String[]{"Have account", "Phone"}, new Boolean[]{false, true}, Color.RED, Color.BLUE, Color.BLUE);
        dialog.setOnButtonClickListener((v, type, which, flag) -> got.addAll(Arrays.asList(type.toString(), which, flag)));
        dialog.setCloseListener(() -> closed[0] = true);
        dialog.show();

        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.zy_dialog_buttom_layout);
        assertEquals(Color.BLUE, ((TextView) buttons.getChildAt(1)).getCurrentTextColor());
        buttons.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Phone", 1, true), got);
        // The close icon both calls the close listener and dismisses the dialog.
        dialog.findViewById(R.id.zy_dialog_close).performClick();
        assertTrue(closed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showSizesTheWindowByGravityAndSize() {
        // A default dialog wraps its content and is centered; bottom gravity stretches the width
        // to match parent; setSize sets width and height in pixels as given.
        CommonDialog center = new CommonDialog(activity);
        center.show();
        WindowManager.LayoutParams p = center.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, p.width);
        assertEquals(Gravity.CENTER, p.gravity);

        CommonDialog bottom = new CommonDialog(activity);
        bottom.setGravity(Gravity.BOTTOM);
        bottom.show();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, bottom.getWindow().getAttributes().width);

        CommonDialog sized = new CommonDialog(activity);
        sized.setSize(300, 200);
        sized.show();
        assertEquals(300, sized.getWindow().getAttributes().width);
        assertEquals(200, sized.getWindow().getAttributes().height);

        // Once the activity is finishing, show leaves the dialog hidden.
        activity.finish();
        CommonDialog late = new CommonDialog(activity);
        late.show();
        assertFalse(late.isShowing());
    }

    @Test
    public void dialogConstructorsKeepTheirGravityThemeAndListeners() {
        // The last constructor argument becomes the window gravity.
        ZYDialogBase bottom = new ZYDialogBase(activity, R.style.DialogYesDimEnabled, 0, Gravity.BOTTOM);
        bottom.show();
        assertEquals(Gravity.BOTTOM, bottom.getWindow().getAttributes().gravity);

        boolean[] called = {false, false};
        // false makes the dialog non-cancelable, the lambda is the cancel listener, and the style
        // is applied to the context. cancel() still runs both the cancel and dismiss listeners
        // once the looper idles.
        ZYDialogBase themed = new ZYDialogBase(activity, false, d -> called[0] = true, R.style.DialogFullScreen);
        themed.setOnDismissListener(d -> called[1] = true);
        assertTrue(themed.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowFullscreen}).getBoolean(0, false));
        themed.show();
        assertFalse(shadowOf(themed).isCancelable());
        themed.cancel();
        idle();
        assertTrue(called[0] && called[1]);
    }

    @Test
    public void galleryItemsDrawTheirLabelOverTheBackgroundAndKeepTheNewButton() {
        // On a blue background, at least one pixel that is not blue after drawing shows that the
        // label was drawn over the background.
        GalleryDrawableItem item = new GalleryDrawableItem(activity, Color.BLUE, -1, true);
        item.setImageDrawable(new TruncatedTextItem("Label", R.color.color_font_Subject_Selector, 120));
        item.setScaleType(ImageView.ScaleType.CENTER);
        item.layout(0, 0, 120, 40);
        Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        int[] pixels = new int[120 * 40];
        bitmap.getPixels(pixels, 0, 120, 0, 0, 120, 40);
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p != Color.BLUE));

        // The trailing "New" adds one entry after the data, so one label gives a count of 2, and
        // after updateData with two labels the extra entry sits at position 2.
        GalleryTextAdapter adapter = new GalleryTextAdapter(activity, new ArrayList<>(Arrays.asList("A")), 0, -1, -1, -1, "New");
        assertEquals(2, adapter.getCount());
        adapter.updateData(new ArrayList<>(Arrays.asList("A", "B")), "New", activity);
        assertEquals("New", adapter.getItem(2));
    }

    @Test
    public void menuItemAdapterBindsRowsAndReusesRecycledOnes() {
        MenuItem first = new MenuItem();
        first.mName = "Share";
        first.mImageId = R.drawable.module_pdf;
        MenuItem second = new MenuItem();
        second.mName = "Hidden";
        second.mVISIBLE = View.GONE;
        // getView takes the parent first and the position last. A new row is tagged with its
        // MenuItem; passing that row back for position 1 returns the same view bound to the second
        // item, whose GONE applies to the whole row.
        MenuItemAdapter adapter = new MenuItemAdapter(Arrays.asList(first, second), activity);
        LinearLayout parent = new LinearLayout(activity);
        ViewGroup row = (ViewGroup) adapter.getView(parent, null, 0);
        assertEquals("Share", ((TextView) row.findViewById(R.id.menu_item_text)).getText().toString());
        assertSame(first, row.getTag());
        assertSame(row, adapter.getView(parent, row, 1));
        assertEquals("Hidden", ((TextView) row.findViewById(R.id.menu_item_text)).getText().toString());
        assertEquals(View.GONE, row.getVisibility());
    }
}
