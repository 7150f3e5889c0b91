/*
 * Queue of cartoon chapter downloads keyed by the chapter file path. addChapter registers a task
 * unstarted (start is false), so it stays READY until start(id). reset cancels whatever is still
 * READY.
 */
package app.cartoon;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.Map;

import app.download.DownloadQueue;

/**
 * Downloads cartoon chapters into their .zyh files; the task id is the chapter file's path.
 * Chapters are added first and started by start(id).
 */
public class CartoonDownloadManager extends DownloadQueue {

    private static final CartoonDownloadManager instance = new CartoonDownloadManager();

    public static CartoonDownloadManager getInstance() {
        return instance;
    }

    /**
     * Returns the task id, or "" without a url, or when the chapter file exists and replace is
     * false.
     */
    public String addChapter(String url, String bookId, int chapter, boolean replace) {
        // The chapter index is passed as text, e.g. chapter 3 as "3".
        String path = PATH.getZyhPath(bookId, String.valueOf(chapter));
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || (!replace && new File(path).exists())) {
            return "";
        }
        return add(path, url, path, false);
    }

    /**
     * Drops the chapters added but never started.
     */
    public void reset() {
        // ConcurrentHashMap lets cancel remove entries while this loop walks them; WAITING and
        // RUNNING tasks keep going, and DONE and FAILED ones stay in the map.
        for (Map.Entry<String, ?> entry : tasks.entrySet()) {
            if (getState(entry.getKey()) == READY) {
                cancel(entry.getKey());
            }
        }
    }
}
