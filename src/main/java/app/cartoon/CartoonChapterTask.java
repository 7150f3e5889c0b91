/*
 * Immutable description of one chapter for CartoonBatchDownloader.addTasks, which passes its url,
 * bookId and chapter to CartoonDownloadManager.addChapter.
 */
package app.cartoon;

/**
 * One cartoon chapter of a batch: the book, the chapter index, its name and its url.
 */
public class CartoonChapterTask {

    public final String bookId;
    public final int chapter;
    public final String name;
    public final String url;

    public CartoonChapterTask(String bookId, int chapter, String name, String url) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.name = name;
        this.url = url;
    }
}
