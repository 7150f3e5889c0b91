/*
 * Drives the plugin center page end to end and checks the status each plugin row shows through
 * download, install, update, uninstall and cancel. Each test opens ActivityPluginMain with an
 * optional PluginSlideRow and optional download keys, then reads the first row's status label back
 * through the page adapter. A StandInServer started before each test serves the plugin archives.
 * Installation finishes on another thread, so checks on an installed state first poll through
 * waitInstalled. The row version the test picks, measured against a version file written to disk,
 * decides whether the page offers download, update or installed.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.ActivityFont;
import com.torbedor.iReader.Slide.PluginItem;
import com.torbedor.iReader.Slide.PluginSlideRow;
import com.torbedor.iReader.fileDownload.DownloadManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torbedor.iReader.TestWait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PluginCenterTest {

    /**
     * Plugin id shared by every download, install and uninstall check below.
     */
    private static final String DICT = "plugin_dict";
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Waits until the plugin is installed with at least version and its installer is done. */
    private static void waitInstalled(double version) throws InterruptedException {
        // Both conditions must hold: the version on disk reaches the wanted value and the
        // installer has let go of the plugin. Without the second, a status read could run while
        // the install is still writing files. A fresh plugin object is created on each poll, so
        // every check reads the current disk state.
        waitFor(() -> PluginFactory.createPlugin(DICT).isInstall(version, false)
                && !PluginInstaller.getInstance().isInstalling(PluginFactory.createPlugin(DICT)));
    }

    @Before
    public void setUp() {
        // Each test gets its own server, and tearDown stops it, so no archive or task state
        // carries over between tests.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The page test switches the default locale to Simplified Chinese, which makes the TTS row
        // visible. Resetting the locale here keeps later tests seeing the default list.
        Locale.setDefault(Locale.US);
    }


    private static PluginSlideRow row(String id, String version) {
        PluginItem item = new PluginItem();
        item.pluginId = id;
        item.name = "Dictionary";
        item.version = version;
        // For id plugin_dict this gives StandInServer.FILES + "plugin/plugin_dict.zip", the path
        // the server answers for that plugin.
        item.downloadUrl = StandInServer.FILES + "plugin/" + id + ".zip";
        PluginSlideRow row = new PluginSlideRow();
        row.plugins.add(item);
        return row;
    }

    private ActivityPluginMain open(PluginSlideRow row, String... keys) {
        Intent intent = new Intent(app, ActivityPluginMain.class);
        // The extra key is spelled exactly as the page reads it. A null row leaves the page with
        // only its shipped plugin list.
        if (row != null) intent.putExtra("SliedeRow", row);
        // An empty varargs array sends no keys, so the page starts no download on its own.
        if (keys.length > 0) intent.putExtra(ActivityPluginBase.EXTRA_DOWNLOAD_KEYS, keys);
        // setup() runs the page through create, start and resume, so the adapter is filled before
        // the test reads it.
        return Robolectric.buildActivity(ActivityPluginMain.class, intent).setup().get();
    }

    private static View rowView(ActivityPluginMain page, int position) {
        // Passing a null convertView builds a new row on every call, so each status read reflects
        // the adapter's current state rather than a recycled view.
        return page.adapter.getView(position, null, page.listView);
    }

    private static String status(ActivityPluginMain page) {
        return ((TextView) rowView(page, 0).findViewById(R.id.download_item_Status)).getText().toString();
    }

    /** Version 0.5 installed, its archive on disk (the shipped list offers 1.0). */
    private static void installOld(String id) throws Exception {
        // Writes version "0.5" into the plugin directory and puts an archive at the download path.
        // The page then treats the plugin as installed at 0.5 with its file already downloaded.
        new File(PluginUtil.getPlugDir(id)).mkdirs();
        Files.write(new File(PluginUtil.getPlugDir(id), "version").toPath(), "0.5".getBytes());
        Files.write(new File(FileDownloadConfig.getDownloadFullPath(id)).toPath(), "old".getBytes());
    }

    @Test
    public void pageListsTheShippedPluginsWithoutTtsOutsideChineseAndOpensFonts() {
        // With no row, the page shows the four shipped plugins, with the PDF plugin first and
        // offered for download. A click on the second row opens the font page.
        ActivityPluginMain page = open(null);
        assertFalse(page.isFinishing());
        assertEquals(4, page.adapter.getCount());
        assertEquals("pluginwebdiff_pdf", ((PluginItem) page.adapter.getItem(0)).pluginId);
        assertEquals(app.getString(R.string.plugin_status_download), status(page));
        page.listView.getAdapter().getView(1, null, page.listView).performClick();
        assertEquals(ActivityFont.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Under the US locale the TTS row is filtered out, giving a count of 0; after switching to
        // Simplified Chinese the same row is listed, giving 1.
        assertEquals(0, open(row("plugin_tts", "1.0")).adapter.getCount());
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals(1, open(row("plugin_tts", "1.0")).adapter.getCount());
    }

    @Test
    public void givenKeyIsDownloadedFromTheServerAndInstalled() throws Exception {
        // Passing the download path as a key makes the page start that download as soon as it
        // opens, with no click needed.
        String key = FileDownloadConfig.getDownloadFullPath(DICT);
        ActivityPluginMain page = open(row(DICT, "1.0"), key);
        waitInstalled(1.0);
        // A finished install unpacks the archive into the plugin directory, where the .txt file
        // must appear.
        assertTrue(new File(PluginUtil.getPlugDir(DICT), DICT + ".txt").isFile());
        assertEquals(app.getString(R.string.plugin_status_installed), status(page));
    }

    @Test
    public void newerRowVersionOffersAnUpdateThatDownloadsAndInstalls() throws Exception {
        // Installed 0.5 against an offered 2.0 gives the update status. One click downloads 2.0
        // and installs it.
        installOld(DICT);
        ActivityPluginMain page = open(row(DICT, "2.0"));
        assertEquals(app.getString(R.string.plugin_status_update), status(page));
        rowView(page, 0).performClick();
        waitInstalled(2.0);
        assertEquals(app.getString(R.string.plugin_status_installed), status(page));
    }

    @Test
    public void longPressUninstallsAFinishedPlugin() throws Exception {
        installOld(DICT);
        // When the row version equals the installed 0.5, the row reads installed. A long press
        // then deletes the plugin directory and the row falls back to the download status.
        ActivityPluginMain page = open(row(DICT, "0.5"));
        assertEquals(app.getString(R.string.plugin_status_installed), status(page));
        assertTrue(rowView(page, 0).performLongClick());
        assertFalse(new File(PluginUtil.getPlugDir(DICT)).exists());
        assertEquals(app.getString(R.string.plugin_status_download), status(page));
    }

    @Test
    public void longPressCancelsARunningDownloadButKeepsAnInstalledPlugin() throws Exception {
        String key = FileDownloadConfig.getDownloadFullPath(DICT);
        // A task for version 2.0 saved with state 1 shows as a running download, so the row
        // displays "0%" instead of a status word.
        DownloadTask task = new DownloadTask(17, key, 0, "", "", DICT, "", 0, "", "", 2.0, "Dictionary", true, null);
        DownloadManager.getInstance().saveTaskState(task, 1);
        ActivityPluginMain page = open(row(DICT, "2.0"));
        assertEquals("0%", status(page));
        rowView(page, 0).performLongClick();
        // A long press on a running download removes its task from DownloadManager.
        assertNull(DownloadManager.getInstance().getTask(key));
        assertEquals(app.getString(R.string.plugin_status_download), status(page));

        // With 0.5 installed under the same running task, a long press is expected to leave the
        // task at state 4 and the installed plugin untouched.
        installOld(DICT);
        DownloadManager.getInstance().saveTaskState(task, 1);
        rowView(page, 0).performLongClick();
        assertEquals(4, task.downloadInfo.state);
        assertTrue(PluginFactory.createPlugin(DICT).isInstall(0.5, false));
    }

    @Test
    public void oldVersionZipIsMovedAndInstalled() throws Exception {
        // An archive containing one entry is placed at the plugin's old-version zip path. Opening
        // the page must move it from there and then install it as 1.0.
        File old = new File(PluginUtil.getOldVersionZipPath(DICT));
        old.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(old))) {
            zip.putNextEntry(new ZipEntry("dict.db"));
            zip.write(1);
        }
        ActivityPluginMain page = open(row(DICT, "1.0"));
        assertFalse(old.exists());
        waitInstalled(1.0);
        assertEquals(app.getString(R.string.plugin_status_installed), status(page));
    }

    @Test
    public void noNetworkOrAnUnparseableVersionStartsNoDownload() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the page shows the network error toast and
        // creates no task for the key.
        shadowOf(cm).setActiveNetworkInfo(null);
        String key = FileDownloadConfig.getDownloadFullPath(DICT);
        open(row(DICT, "1.0"), key);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());
        assertNull(DownloadManager.getInstance().getTask(key));

        // an archive on disk with an unparseable version opens the page all the same
        new File(key).getParentFile().mkdirs();
        // The archive holds plain bytes rather than a real zip, and the row version "beta" cannot
        // be parsed. The page must open anyway. The file is deleted before the click, which must
        // then end in the create-folder toast and no task.
        Files.write(new File(key).toPath(), "zip".getBytes());
        ActivityPluginMain page = open(row(DICT, "beta"), key);
        new File(key).delete();
        rowView(page, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.create_folder_fail), ShadowToast.getTextOfLatestToast());
        assertNull(DownloadManager.getInstance().getTask(key));
    }
}
