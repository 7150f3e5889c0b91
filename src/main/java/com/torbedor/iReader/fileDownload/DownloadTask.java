/*
 * Describes one file download and carries its changing progress. The descriptive fields are fixed
 * at construction. DownloadInfo holds the path together with the state and sizes, which the
 * download thread writes and the main thread reads; that is why those fields are volatile.
 * DownloadManager keys its task map by getFilePath.
 */
package com.torbedor.iReader.fileDownload;

/**
 * A file download: what to fetch (url) into where (downloadInfo.filePath), and for plugins which
 * plugin and version it carries. downloadInfo.state: 0 not started, 1 downloading, 2 waiting,
 * 3 stopped or failed, 4 finished.
 */
public class DownloadTask {

    public final int fileType;
    public final String url;
    public final String iconUrl;
    public final String pluginName;
    public final double version;
    public final String displayName;
    public String description;
    public final DownloadInfo downloadInfo;

    /**
     * md5, extra, notify and ext are accepted for the callers' argument list and not used.
     */
    public DownloadTask(int fileType, String filePath, long downloadedSize, String url, String iconUrl,
                        String pluginName, String md5, long totalSize, String description, String extra,
                        double version, String displayName, boolean notify, Object ext) {
        this.fileType = fileType;
        this.url = url;
        this.iconUrl = iconUrl;
        this.pluginName = pluginName;
        this.description = description;
        this.version = version;
        this.displayName = displayName;
        this.downloadInfo = new DownloadInfo(filePath, downloadedSize, totalSize);
    }

    public String getFilePath() {
        return downloadInfo.filePath;
    }

    /**
     * A task can be acted on when it knows its file and its plugin.
     */
    public boolean isValid() {
        // An empty file path still passes, since only null is rejected there, while pluginName
        // must be non-empty.
        return downloadInfo.filePath != null && pluginName != null && !pluginName.isEmpty();
    }

    public static class DownloadInfo {
        public final String filePath;
        /**
         * Takes the values 0 to 4 listed on the class; DownloadManager itself sets 1, 3 and 4.
         */
        public volatile int state;
        public volatile long downloadedSize;
        public volatile long totalSize;

        DownloadInfo(String filePath, long downloadedSize, long totalSize) {
            this.filePath = filePath;
            this.downloadedSize = downloadedSize;
            this.totalSize = totalSize;
        }

        /**
         * Back to not downloaded.
         */
        public void reset() {
            // totalSize is kept, so a reset task still knows its last reported size.
            state = 0;
            downloadedSize = 0;
        }
    }
}
