/*
 * Plain data with public fields and no logic; start_chapter_id and end_chapter_id bound the range
 * batch_url serves, and chapters holds an id and url per chapter.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

import java.util.List;

/**
 * Where to download what was bought: the file url (or the batch url of a chapter range), its DRM
 * data, and for cartoons the url of each chapter.
 */
public class DownloadBookBean {
    public String url;
    public String batch_url;
    public long file_size;
    public int drm_version;
    public boolean is_need_drm;
    public int start_chapter_id;
    public int end_chapter_id;
    public boolean is_chapter_divided;
    public List<FeeDownloadInfoChapterBean> chapters;
}
