/*
 * Downloads cartoon chapters in two steps. addTasks queues every chapter on CartoonDownloadManager
 * without starting it and remembers the returned ids per book; startAll later starts exactly those
 * ids. Both methods are synchronized on the single instance because pending is a plain HashMap.
 */
package app.cartoon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues the chapters of a bought cartoon batch on CartoonDownloadManager and starts them together.
 */
public class CartoonBatchDownloader {

    private static final CartoonBatchDownloader instance = new CartoonBatchDownloader();

    private final Map<String, List<String>> pending = new HashMap<>();

    public static CartoonBatchDownloader getInstance() {
        return instance;
    }

    public CartoonChapterTask createTask(String bookId, int chapter, String name, String url) {
        return new CartoonChapterTask(bookId, chapter, name, url);
    }

    public synchronized void addTasks(String bookId, List<CartoonChapterTask> chapters) {
        List<String> ids = new ArrayList<>();
        for (CartoonChapterTask task : chapters) {
            // replace is true, so the existing-file check is skipped and "" comes back only for a
            // missing url or path; such chapters are left out.
            String id = CartoonDownloadManager.getInstance().addChapter(task.url, task.bookId, task.chapter, true);
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        // A later call for the same book replaces its list.
        pending.put(bookId, ids);
    }

    /**
     * Starts the chapters queued for the book by addTasks.
     */
    public synchronized void startAll(String bookId) {
        // Removing the list means a second startAll for the book starts nothing.
        List<String> ids = pending.remove(bookId);
        if (ids != null) {
            for (String id : ids) {
                CartoonDownloadManager.getInstance().start(id);
            }
        }
    }
}
