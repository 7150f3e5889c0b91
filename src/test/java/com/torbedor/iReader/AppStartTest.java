/*
 * Boots one activity under Robolectric's native graphics while a StandInServer runs, then lets its
 * main-looper work settle. It checks that the application class and the current-activity tracking
 * hold, and only then captures texts and screenshots so they reflect the settled screen. Both
 * captures go through show, which walks the view tree for texts before drawing it. main lets the
 * same test run from a plain JVM and turns the outcome into an exit code.
 */
package com.torbedor.iReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: launches an activity (HomeActivity unless -Dstart.activity names another) under
 * IreaderApplication with the stand-in server running, prints the texts its screen shows and writes
 * a PNG screenshot (-Dstart.png, default target/start.png), and the same of the dialog it shows, if any
 * (start-dialog.png). Extras: -Dstart.extras="k=v;n=int:5;b=bool:true".
 * Run by hand: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.torbedor.iReader.AppStartTest [-Dstart.activity=...] [-Dstart.extras=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    public static void main(String[] args) {
        // Makes Robolectric instrument the Android classes at run time instead of loading
        // preinstrumented jars; it is set before the runner starts so it is read in time.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStartTest.class);
        // Every failure's stack trace goes to stderr, and the exit status is 0 only when all tests
        // passed, so a calling script can branch on it.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void appStartsAndShowsItsScreen() throws Exception {
        // The server is started before anything else and stopped in the finally block, so a failed
        // assertion never leaves it running.
        StandInServer server = StandInServer.start();
        try {
            String name = System.getProperty("start.activity", "com.torbedor.iReader.home.HomeActivity");
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
            String extras = System.getProperty("start.extras", "");
            // Each pair is split at its first '=' only, so a value may itself hold '='. An empty
            // property yields one empty pair, and it is skipped like any pair without a key. For
            // "n=int:5;b=bool:true;k=v" the extras are Integer 5, Boolean true and String "v". A
            // non-numeric "int:" value throws NumberFormatException and fails the test.
            for (String pair : extras.split(";")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
                else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
                else intent.putExtra(key, value);
            }
            // The native runtime sets up its JNI constants on first use, unsafely across threads: do it here first.
            try (FileInputStream any = new FileInputStream("pom.xml")) {
                // The decoded result is discarded, because only the first native call matters.
                // pom.xml must exist in the working directory, or the test stops with
                // FileNotFoundException.
                BitmapFactory.decodeFileDescriptor(any.getFD());
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            // setup() drives the activity through create, start and resume and makes it visible,
            // so its views are attached before the looper is idled.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // A fixed 50 rounds of draining plus a 20 ms sleep, about one second, give background
            // threads time to post their results to the main looper. Unlike TestWait, it never
            // stops early.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(RuntimeEnvironment.getApplication() instanceof IreaderApplication);
            // Passes only if the application records the resumed activity as the current one.
            assertEquals(activity, APP.getCurrActivity());

            String png = System.getProperty("start.png", "target/start.png");
            System.out.println("== " + name + " shows: " + show(activity.getWindow().getDecorView(), png));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== its dialog shows: "
                        + show(dialog.getWindow().getDecorView(), png.replaceFirst("(\\.png)?$", "-dialog.png")));
            }
            assertFalse(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The texts the view shows; writes its screenshot to png. */
    private static List<String> show(View root, String png) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // A root that was never laid out has width 0, and createBitmap rejects a zero size. It is
        // therefore measured within at most 1080×1920 and laid out at its measured size first.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(png);
        // The parent is taken from the absolute path so that a bare name like "start.png" still
        // has a non-null parent directory.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
        // An empty file means the PNG compression wrote nothing, and that fails the test.
        assertTrue(file.length() > 0);
        return texts;
    }

    /**
     * Walks the tree depth-first in pre-order. A view that is not shown cuts off its whole
     * subtree, and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
