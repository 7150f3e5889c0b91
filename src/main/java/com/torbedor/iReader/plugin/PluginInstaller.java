/*
 * Runs installs one at a time on a single background thread; the installing set both blocks a
 * second install of the same id and answers isInstalling. An install unpacks, writes the version
 * file, then notifies DownloadManager, while uninstall runs on the caller's thread.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.fileDownload.DownloadManager;
import com.torbedor.iReader.fileDownload.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs a plugin by unpacking its downloaded archive into the plugin dir (off the main thread)
 * and writing the task's version there; uninstalls by deleting the dir and the archive. The task's
 * listeners hear when either is done.
 */
public class PluginInstaller {

    private static final PluginInstaller instance = new PluginInstaller();

    /**
     * Synchronized because callers add and read on their thread while the worker removes.
     */
    private final Set<String> installing = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PluginInstaller getInstance() {
        return instance;
    }

    public boolean isInstalling(AbsPlugin plugin) {
        return installing.contains(plugin.pluginId);
    }

    public void install(AbsPlugin plugin, DownloadTask task) {
        // A plugin already installing is ignored without any notification.
        if (!installing.add(plugin.pluginId)) {
            return;
        }
        executor.execute(() -> {
            String dir = PluginUtil.getPlugDir(plugin.pluginId);
            try {
                unzip(task.getFilePath(), dir);
                // Written last, so isInstall, which needs this file, turns true only after every
                // entry is unpacked; getInstalledVersion later parses it back as a double.
                try (OutputStream out = new FileOutputStream(plugin.getVersionPath())) {
                    out.write(String.valueOf(task.version).getBytes("UTF-8"));
                }
            } catch (Exception e) {
                // Any failure removes the whole dir, an earlier install's files included, so no
                // half-unpacked plugin stays.
                delete(new File(dir));
            }
            // Cleared before notifying, so listeners already see isInstalling false.
            installing.remove(plugin.pluginId);
            DownloadManager.getInstance().notifyUpdate(task);
        });
    }

    public void unInstall(AbsPlugin plugin, DownloadTask task) {
        delete(new File(PluginUtil.getPlugDir(plugin.pluginId)));
        DownloadManager.getInstance().removeTask(task.getFilePath(), true);
        task.downloadInfo.reset();
        DownloadManager.getInstance().notifyUpdate(task);
    }

    private static void unzip(String zipPath, String dir) throws Exception {
        new File(dir).mkdirs();
        // Counts entries because ZipInputStream yields none, without an error, for a file that is
        // not a zip; the check below turns that into a failure.
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                count++;
                File f = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Needed when an archive lists a file without an entry for its folder; existing
                // files are overwritten.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
        if (count == 0) {
            throw new java.io.IOException("not a plugin archive: " + zipPath);
        }
    }

    private static void delete(File f) {
        // Null for a plain file or a missing path, which then just gets deleted.
        File[] children = f.listFiles();
        if (children != null) {
            // Children go first because File.delete fails on a non-empty directory; failed deletes
            // are ignored.
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
