/*
 * Queue of whole-book downloads that start as soon as they are added.
 */
package app.download;

import java.util.Map;

/**
 * Downloads whole book files; the task id is the file path.
 */
public class EbookDownloadManager extends DownloadQueue {

    private static final EbookDownloadManager instance = new EbookDownloadManager();

    public static EbookDownloadManager getInstance() {
        return instance;
    }

    public String addTask(int bookId, String filePath, long fileSize, String feeUrl, String url, Map<String, Object> options) {
        // The file path is both the task id and the target, so a second call while that file is
        // downloading returns the same id without restarting it.
        return add(filePath, url, filePath, true);
    }
}
