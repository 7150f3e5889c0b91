/*
 * Queue of single-chapter downloads, each started as soon as it is added.
 */
package app.download;

import com.torbedor.iReader.app.PATH;

/**
 * Downloads single chapters of a book; the task id is the chapter file's path.
 */
public class BookDownloadManager extends DownloadQueue {

    private static final BookDownloadManager instance = new BookDownloadManager();

    public static BookDownloadManager getInstance() {
        return instance;
    }

    /**
     * Fetches chapter chapterIndex (from 0) of the book at bookPath into its chapter file.
     */
    public String download(int bookId, int chapterIndex, String bookPath, String feeUrl, String url) {
        // The target path, which is also the task id, is built from bookId and chapterIndex, so a
        // second request for the same chapter while it is active returns the same id without a new
        // task.
        String path = PATH.getChapter2Path(bookId, chapterIndex);
        return add(path, url, path, true);
    }
}
