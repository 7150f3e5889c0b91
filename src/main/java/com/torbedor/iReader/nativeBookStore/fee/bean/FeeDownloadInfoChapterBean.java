/*
 * One chapter's id and download url within DownloadBookBean.chapters.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

public class FeeDownloadInfoChapterBean {
    public int id;
    public String url;
}
