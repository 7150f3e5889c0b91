/*
 * Singleton helper for batch chapter downloads. resolve adds the common client params to a url,
 * and shouldUseInternalCache picks the storage by probing the shared work folder.
 */
package app.url;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;

import java.io.File;

/**
 * The batch-download url of a book, and where its chapters are cached.
 */
public class BatchUrlResolver {

    private static final BatchUrlResolver instance = new BatchUrlResolver();

    public static BatchUrlResolver getInstance() {
        return instance;
    }

    /**
     * The batch url with the common client params appended.
     */
    public String resolve(String url, int bookId) {
        return URL.appendURLParam(url);
    }

    /**
     * Chapters go to the app's private folder when the shared work folder can be neither written
     * nor created.
     */
    public boolean shouldUseInternalCache(int bookId) {
        File dir = new File(PATH.getWorkDir());
        // Calling this creates the folder when it is missing. A missing folder that mkdirs creates
        // gives false, so the shared folder is used, while a read-only existing folder gives true.
        return !(dir.isDirectory() ? dir.canWrite() : dir.mkdirs());
    }
}
