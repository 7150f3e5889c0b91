/*
 * Gson maps the JSON keys book_info and download_info onto these fields; either stays null when
 * its key is absent, which ChapterInfoCallback checks for mBookInfo.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;

/**
 * The trial-read info of a chapter: the book and where to download it.
 */
public class DeepLinkTrialBean {
    @SerializedName("book_info")
    public BookDetailBean mBookInfo;
    @SerializedName("download_info")
    public DownloadBookBean mDownLoadInfo;
}
