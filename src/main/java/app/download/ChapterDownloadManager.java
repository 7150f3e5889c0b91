/*
 * Queue for chapter batches, each started at once and registered to close the progress dialog when
 * it ends.
 */
package app.download;

/**
 * Downloads a batch of chapters (a pack from startId to endId) into the book file; the task id is
 * the book file's path. The progress dialog the caller shows hides when the batch ends.
 */
public class ChapterDownloadManager extends DownloadQueue {

    private static final ChapterDownloadManager instance = new ChapterDownloadManager();

    public static ChapterDownloadManager getInstance() {
        return instance;
    }

    public String download(int bookId, String price, int startId, int endId, String feeUrl, String url, String filePath) {
        // A task already active for this file is kept, and the end of that task then hides the
        // dialog.
        String id = add(filePath, url, filePath, true);
        hideProgressAtEnd(id);
        return id;
    }
}
