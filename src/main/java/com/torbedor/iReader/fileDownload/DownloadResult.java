/*
 * Wraps the task that DownloadManager.saveTask has just stored under its file path.
 */
package com.torbedor.iReader.fileDownload;

/**
 * The task DownloadManager keeps after a save.
 */
public class DownloadResult {
    public final DownloadTask task;

    DownloadResult(DownloadTask task) {
        this.task = task;
    }
}
