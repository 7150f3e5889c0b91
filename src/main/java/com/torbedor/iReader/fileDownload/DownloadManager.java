/*
 * Keeps one DownloadTask per file path in a process-wide singleton and runs at most two downloads
 * at a time on a fixed pool. startTask marks the task downloading and submits download, whose
 * progress callback updates the task's sizes and notifies listeners. The final state is applied on
 * the main thread only if the path is still in running, so a stop or remove that arrives first
 * wins. Listener callbacks are always posted to the main looper.
 */
package com.torbedor.iReader.fileDownload;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.tools.FILE;

import app.download.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Keeps the download tasks by file path and downloads them over HTTP into their file (through a
 * ".tmp" file). Listeners hear of every change on the main thread. A finished plugin archive
 * (file type 17) is installed at once: the plugin page starts no install for a downloaded update,
 * it only shows one running (status 5).
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    /**
     * Tasks keyed by file path; saving a task whose path is already present replaces the earlier
     * one.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Paths with a submitted download. A path here blocks a second startTask, and its presence
     * decides whether download's result is still applied.
     */
    private final Map<String, Future<?>> running = new HashMap<>();
    private final List<TaskListener> listeners = new ArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return instance;
    }

    public DownloadTask getTask(String filePath) {
        return tasks.get(filePath);
    }

    public DownloadResult saveTask(DownloadTask task) {
        tasks.put(task.getFilePath(), task);
        return new DownloadResult(task);
    }

    public void saveTaskState(DownloadTask task, int state) {
        task.downloadInfo.state = state;
        saveTask(task);
    }

    public void startTask(String filePath) {
        DownloadTask task = tasks.get(filePath);
        if (task == null || running.containsKey(filePath)) {
            return;
        }
        task.downloadInfo.state = 1;
        running.put(filePath, executor.submit(() -> download(task)));
        notifyUpdate(task);
    }

    /**
     * Stops a running download; the task stays, in state 3.
     */
    public void stopTask(String filePath) {
        // cancel(true) interrupts the worker thread. download then sees the interrupt, deletes the
        // temp file and sets no state, so the state set below is the one left.
        Future<?> f = running.remove(filePath);
        if (f != null) {
            f.cancel(true);
        }
        DownloadTask task = tasks.get(filePath);
        // Only a downloading task becomes stopped; a finished, waiting or never-started task keeps
        // its state.
        if (task != null && task.downloadInfo.state == 1) {
            task.downloadInfo.state = 3;
        }
    }

    public void removeTask(String filePath, boolean deleteFile) {
        stopTask(filePath);
        tasks.remove(filePath);
        if (deleteFile) {
            FILE.delete(filePath);
            // Both the final file and its temp file are removed, covering finished and partial
            // downloads.
            FILE.delete(PATH.getTmpFileName(filePath));
        }
    }

    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    public void notifyUpdate(DownloadTask task) {
        mainHandler.post(() -> {
            // Iterating a copy lets a listener add or remove listeners from inside its own
            // callback.
            for (TaskListener l : new ArrayList<>(listeners)) {
                l.onTaskUpdate(task);
            }
        });
    }

    private void download(DownloadTask task) {
        String path = task.getFilePath();
        // Progress restarts at zero on every start; totalSize keeps its old value until the first
        // progress callback.
        task.downloadInfo.downloadedSize = 0;
        boolean ok = DownloadQueue.download(task.url, path, (received, total) -> {
            task.downloadInfo.totalSize = total;
            task.downloadInfo.downloadedSize = received;
            notifyUpdate(task);
            // Once stopTask has interrupted this thread, the callback returns false.
            return !Thread.currentThread().isInterrupted();
        });
        if (Thread.currentThread().isInterrupted()) {
            FILE.delete(PATH.getTmpFileName(path));
            return;
        }
        // A finished download becomes state 4 and a failed one state 3.
        final int state = ok ? 4 : 3;
        mainHandler.post(() -> {
            // A null here means stopTask or removeTask already took the path out, so this result
            // is dropped.
            if (running.remove(path) == null) {
                return;
            }
            task.downloadInfo.state = state;
            notifyUpdate(task);
            // Only a finished plugin archive, file type 17, is installed, with the plugin made
            // from the task's pluginName.
            if (state == 4 && task.fileType == 17) {
                PluginInstaller.getInstance().install(PluginFactory.createPlugin(task.pluginName), task);
            }
        });
    }

    public interface TaskListener {
        void onTaskUpdate(DownloadTask task);
    }
}
