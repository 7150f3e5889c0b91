/*
 * Base of the app's download managers, each a singleton subclass with its own single-thread worker
 * and task map. add registers a Task and may start it; start hops to the main thread, which sets
 * WAITING and hands the task to the worker. fetch then runs the static download and records DONE
 * or FAILED. cancel removes the task and flags it, so a pending or running fetch stops at its next
 * check. The static progressIds set is shared by every queue and tells fetch which endings close
 * the progress dialog.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A download queue. Each task fetches its url (through URL.resolve) into "path.tmp", renamed to
 * the path once complete, so a left-over .tmp marks an unfinished download. Tasks run one at a
 * time on the queue's worker: READY when added, WAITING once handed to the worker (on the main
 * thread's next turn, so the adding caller still sees a new task READY), RUNNING while fetching,
 * then DONE or FAILED.
 */
public class DownloadQueue {

    public static final int READY = 0;
    public static final int WAITING = 1;
    public static final int RUNNING = 2;
    public static final int DONE = 3;
    public static final int FAILED = 4;

    /** Task ids whose end hides the progress dialog. */
    private static final Set<String> progressIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * One thread, so the tasks of one queue run strictly one after another, in the order start
     * handed them over.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    protected final Map<String, Task> tasks = new ConcurrentHashMap<>();

    protected static class Task {
        final String id;
        final String url;
        final String path;
        /**
         * Volatile because the main thread, the worker and callers read and write these without a
         * lock.
         */
        volatile int state = READY;
        volatile boolean cancelled;

        Task(String id, String url, String path) {
            this.id = id;
            this.url = url;
            this.path = path;
        }
    }

    /**
     * Shows the progress dialog with the text until the task with this id ends.
     */
    public static void showOpeningProgress(String text, String taskId) {
        hideProgressAtEnd(taskId);
        APP.showProgressDialog(text);
    }

    static void hideProgressAtEnd(String taskId) {
        progressIds.add(taskId);
    }

    /**
     * Adds a task fetching url into path; an active task under the same id is kept as it is.
     */
    protected String add(String id, String url, String path, boolean start) {
        // Only WAITING or RUNNING counts as active; a READY, DONE, FAILED or unknown id is
        // overwritten with a fresh task.
        if (!isDownloading(id)) {
            tasks.put(id, new Task(id, url, path));
            if (start) {
                start(id);
            }
        }
        return id;
    }

    public void start(String id) {
        final Task task = tasks.get(id);
        // Only a READY task can be started, so a second start of the same id, or of a finished
        // task, does nothing.
        if (task == null || task.state != READY) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // A cancel between the post and this turn keeps the task off the worker.
            if (!task.cancelled) {
                task.state = WAITING;
                worker.execute(() -> fetch(task));
            }
        });
    }

    protected int getState(String id) {
        Task task = tasks.get(id);
        // Gives -1 for an id not in the map, e.g. after cancel.
        return task == null ? -1 : task.state;
    }

    public boolean isDownloading(String id) {
        return isRunning(id) || isWaiting(id);
    }

    public boolean isRunning(String id) {
        return getState(id) == RUNNING;
    }

    public boolean isWaiting(String id) {
        return getState(id) == WAITING;
    }

    public void cancel(String id) {
        // Removing the task lets a later add under the same id create a new one, while the flag
        // stops the old object wherever it is.
        Task task = tasks.remove(id);
        if (task != null) {
            task.cancelled = true;
        }
    }

    private void fetch(Task task) {
        if (task.cancelled) {
            return;
        }
        task.state = RUNNING;
        // The progress lambda returns false once the task is cancelled, so download stops after
        // the current 8 KB chunk.
        boolean done = download(task.url, task.path, (received, total) -> !task.cancelled);
        task.state = done ? DONE : FAILED;
        // A cancelled or replaced task leaves the dialog to the task now under its id.
        if (tasks.get(task.id) == task && progressIds.remove(task.id)) {
            // Hiding is posted to the main thread because the dialog is UI and this runs on the
            // worker.
            new Handler(Looper.getMainLooper()).post(APP::hideProgressDialog);
        }
    }

    /** Hears a download's progress; false stops it. */
    public interface Progress {
        boolean onProgress(long received, long total);
    }

    /**
     * Fetches the url (through URL.resolve) into "path.tmp", renamed to the path once complete.
     * Returns whether the file is there.
     */
    public static boolean download(String url, String path, Progress progress) {
        File tmp = new File(PATH.getTmpFileName(path));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new java.net.URL(URL.resolve(url)).openConnection();
            // Any 2xx passes: 206 / 100 is 2, while 304 / 100 is 3 and fails without touching the
            // file.
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            tmp.getParentFile().mkdirs();
            // -1 when the server sends no length; the value only goes to the progress callback.
            long total = conn.getContentLengthLong();
            long received = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    received += n;
                    if (!progress.onProgress(received, total)) {
                        // Returning here leaves the partial .tmp behind as the mark of an
                        // unfinished download.
                        return false;
                    }
                }
            }
            // The streams are closed by now, so the .tmp is complete before any old file at the
            // path is deleted and the .tmp renamed over it; a failed delete or rename returns
            // false.
            File file = new File(path);
            return (!file.exists() || file.delete()) && tmp.renameTo(file);
        } catch (Exception e) {
            LOG.E("download", url + " " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
