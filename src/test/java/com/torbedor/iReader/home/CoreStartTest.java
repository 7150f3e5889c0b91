/*
 * Checks application start-up and process-level services through the shared IreaderApplication
 * instance. The covered areas are HomeActivity registering itself and loading the fid from the
 * server, LoadFidListener deciding which fid responses are saved and shown, KillProcessReceiver
 * scheduling a delayed kill, and the one-minute delayed task. It also checks when reader skin
 * resources replace the app resources, and the path helpers in PATH. Time-based behaviour is
 * stepped on the main looper with idle and idleFor instead of real waits. MobclickAgent events are
 * cleared before each test so the session count starts from zero.
 */
package com.torbedor.iReader.home;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torbedor.iReader.account.FidConfigManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.KillProcessReceiver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.BookStoreHost;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.read.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import process.ProcessGuard;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.torbedor.iReader.TestWait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {
    private StandInServer server;
    private IreaderApplication app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The application is a process-wide singleton, so state such as the saved fid carries
        // across steps within a test.
        app = IreaderApplication.getInstance();
        MobclickAgent.events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ShadowLooper main() {
        return shadowOf(Looper.getMainLooper());
    }

    private static String fidText(HomeActivity activity) {
        return ((TextView) activity.findViewById(R.id.home_fid)).getText().toString();
    }

    @Test
    public void homeStartsUnderTheAppAndLoadsTheFid() throws Exception {
        // Once set up, HomeActivity is both the current activity and the book store host, and its
        // fid label fills with the fid served by the server.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertSame(home, APP.getCurrActivity());
        assertSame(home, BookStoreHost.getInstance().getHostActivity());
        waitFor(() -> fidText(home).contains("5001"));
        assertEquals("5001", FidConfigManager.getInstance().getFid());
    }

    @Test
    public void fidBodiesAreSavedOnlyWhenUsable() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> fidText(home).contains("5001"));
        LoadFidListener listener = new LoadFidListener(home);
        // The listener is fed raw bodies directly. Event 5 with code 0 and fid 7 saves "7"
        // immediately, and the label shows the formatted home_fid text once the main looper runs.
        listener.onHttpEvent(5, "{\"code\":0,\"body\":{\"fid\":7,\"language\":\"th\",\"area\":\"TH\"}}");
        assertEquals("7", FidConfigManager.getInstance().getFid());
        main().idle();
        assertEquals(app.getString(R.string.home_fid, "7", "th"), fidText(home));

        // -1 or an empty language keep the saved fid; the screen is refreshed all the same.
        listener.onHttpEvent(5, "{\"code\":0,\"body\":{\"fid\":-1,\"language\":\"en\"}}");
        listener.onHttpEvent(5, "{\"code\":0,\"body\":{\"fid\":9,\"language\":\"\"}}");
        // Neither fid -1 nor the empty language was saved, so the fid is still 7.
        assertEquals("7", FidConfigManager.getInstance().getFid());
        ((TextView) home.findViewById(R.id.home_fid)).setText("");
        // The label was blanked so that the refresh can be seen: after idling it shows 7 again,
        // proving the rejected bodies still trigger a redraw.
        main().idle();
        assertTrue(fidText(home).contains("7"));

        // A non-zero code neither saves nor refreshes.
        listener.onHttpEvent(5, "{\"code\":3,\"body\":{\"fid\":8,\"language\":\"en\"}}");
        ((TextView) home.findViewById(R.id.home_fid)).setText("");
        // After the code-3 body, the blanked label stays empty and the fid stays 7, so a non-zero
        // code neither saves nor redraws.
        main().idle();
        assertEquals("7", FidConfigManager.getInstance().getFid());
        assertEquals("", fidText(home));

        // The hits list is taken by reference before the three bad calls, so its last three
        // entries are theirs. In order, they are labelled as a parse error for broken JSON, a
        // request error for event 0 with null, and an empty result for an empty body.
        List<Map<String, String>> hits = app.getTracker().hits;
        listener.onHttpEvent(5, "{not json");
        listener.onHttpEvent(0, null);
        listener.onHttpEvent(5, "");
        String[] labels = {"parseErr_", "requestErr_", "resultEmpty_"};
        for (int i = 0; i < 3; i++) {
            assertTrue(hits.get(hits.size() - 3 + i).get("&el").startsWith(labels[i]));
        }
    }

    @Test
    public void killRequestActsOnlyInTheBackgroundWithoutKeepAlive() {
        // The first kill request arrives while HomeActivity is in the foreground. After the
        // activity is stopped, keepAlive, a foreign action and a null intent must each block or be
        // ignored. After a second of looper time there is no pending job and the process is alive.
        // With keepAlive cleared, a job tagged KillProcess is scheduled and the process dies
        // exactly 500 ms later: still alive at 499 ms, killed at 500 ms.
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        int pid = android.os.Process.myPid();
        Intent kill = new Intent(KillProcessReceiver.ACTION_KILL_PROCESS);
        KillProcessReceiver receiver = new KillProcessReceiver();
        // The manifest must register exactly one receiver in this package for the kill action.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(kill.setPackage(app.getPackageName()), 0).size());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        receiver.onReceive(app, kill);
        home.pause().stop();
        ProcessGuard.keepAlive = true;
        receiver.onReceive(app, kill);
        receiver.onReceive(app, new Intent("other.action"));
        receiver.onReceive(app, null);
        main().idleFor(Duration.ofSeconds(1));
        ProcessGuard.keepAlive = false;
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertFalse(ShadowProcess.wasKilled(pid));

        receiver.onReceive(app, kill);
        main().idle();
        assertEquals("KillProcess", jobs.getAllPendingJobs().get(0).getExtras().getString("tag"));
        main().idleFor(Duration.ofMillis(499));
        assertFalse(ShadowProcess.wasKilled(pid));
        main().idleFor(Duration.ofMillis(1));
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    /**
     * Each run of the delayed task records one event starting with "event session "; this count is
     * how the test sees runs.
     */
    private static long sessionRuns() {
        return MobclickAgent.events.stream().filter(e -> e.startsWith("event session ")).count();
    }

    @Test
    public void delayedTaskRunsOnceAMinuteAfterTheLastSchedule() {
        // Scheduling again at 40 s restarts the one-minute wait. Nothing has run at 99 s, and the
        // first run comes at 100 s, which is 40 + 60.
        app.scheduleDelayedTask();
        main().idleFor(Duration.ofSeconds(40));
        app.scheduleDelayedTask();
        main().idleFor(Duration.ofSeconds(59));
        assertEquals(0, sessionRuns());
        main().idleFor(Duration.ofSeconds(1));
        assertEquals(1, sessionRuns());

        app.scheduleDelayedTask();
        // runTaskNow runs the task at once, bringing the count to 2. After cancelScheduledTask,
        // two more minutes pass with the count unchanged, so neither pending schedule fires.
        app.runTaskNow();
        main().idle();
        assertEquals(2, sessionRuns());
        app.scheduleDelayedTask();
        app.cancelScheduledTask();
        main().idleFor(Duration.ofMinutes(2));
        assertEquals(2, sessionRuns());
    }

    @Test
    public void readerSkinResourcesOnlyInReadModeWithAnOtherSkin() {
        // A plain activity never swaps the app resources. Once the TXT reader activity is created,
        // the app is in read mode and the resources become IreaderResource, whose skin name
        // follows mReaderSkin live. Setting the third skin name or an empty string brings back
        // plain resources.
        ConfigMgr.GeneralConfig config = ConfigMgr.getInstance().getGeneralConfig();
        config.mReaderSkin = "夜间";
        Robolectric.buildActivity(android.app.Activity.class).create();
        assertFalse(app.getResources() instanceof IreaderResource);

        ActivityController<Activity_BookBrowser_TXT> reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class).create();
        assertTrue(APP.isInReadMode());
        assertEquals("夜间", ((IreaderResource) app.getResources()).getSkinName());
        config.mReaderSkin = "羊皮纸";
        assertEquals("羊皮纸", ((IreaderResource) app.getResources()).getSkinName());
        config.mReaderSkin = "经典木纹";
        assertFalse(app.getResources() instanceof IreaderResource);
        config.mReaderSkin = "";
        assertFalse(app.getResources() instanceof IreaderResource);
        reader.destroy();
    }

    @Test
    public void pathKeysAndParsing() throws Exception {
        // Book 42, chapter 7 maps to "/books/.chap/42_7.chap2", and both ids parse back out of
        // that path. Each malformed input, including null, gives 0 for the book id and chapter id
        // added together.
        String chap = PATH.getChapter2Path(42, 7);
        assertTrue(chap, chap.endsWith("/books/.chap/42_7.chap2"));
        assertEquals(42, PATH.parseBookId(chap));
        assertEquals(7, PATH.parseChapterId(chap));
        for (String bad : new String[] {null, "abc", "/x/a_b.chap2", "/x/42.chap2"}) {
            assertEquals(0, PATH.parseBookId(bad) + PATH.parseChapterId(bad));
        }
        // A .cap path becomes a .chap2 path in the same directory, while null or another extension
        // gives "". An empty middle argument to getZypgPath also yields "".
        assertEquals("a/42_7.chap2", PATH.getChap2FromCap(42, "a/42_7.cap"));
        assertEquals("", PATH.getChap2FromCap(42, null) + PATH.getChap2FromCap(42, "a/42_7.txt"));
        assertEquals("", PATH.getZypgPath("42", "", "3"));
        // The key for book 42 must not match the prefix for book 4, so a prefix lookup cannot mix
        // up books whose ids share leading digits.
        assertFalse(PATH.buildKey("42", "7").startsWith(PATH.buildPrefix("4")));
        assertEquals(PATH.getCacheDir() + "generateName", PATH.getGeneratedCachePath(null));

        // The book cache key follows the file size, except for .ebk3 books.
        File txt = File.createTempFile("book", ".txt"), ebk = File.createTempFile("book", ".EBK3");
        // Keys are taken while both files are empty and compared after two bytes are written. The
        // .txt key changes with the size. The upper-case .EBK3 file keeps its earlier key, to
        // which getCacheFilePath adds ".cache".
        String txtKey = PATH.getCachePathForBook(txt.getPath()), ebkKey = PATH.getCachePathForBook(ebk.getPath());
        Files.write(txt.toPath(), "ab".getBytes());
        Files.write(ebk.toPath(), "ab".getBytes());
        assertNotEquals(txtKey, PATH.getCachePathForBook(txt.getPath()));
        assertEquals(ebkKey + ".cache", PATH.getCacheFilePath(ebk.getPath()));
    }
}
