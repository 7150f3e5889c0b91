/*
 * Builds every file path the app uses, from two roots: an external work folder at
 * SDCARD.getStorageDir() plus "BaoBaoFiction", and a private folder under "/data/data/" plus the
 * package name. Book caches are named by an MD5 of the book path, sometimes joined with the file
 * size, and covers are named by String.hashCode. Chapter files go to the private or external tree,
 * whichever BatchUrlResolver chooses per book. createAllDirs builds the tree, and several cartoon
 * and PDF getters also create their folders when called.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.SDCARD;

import app.url.BatchUrlResolver;
import util.EmptyChecker;
import util.OfficeHelper;

import java.io.File;

public class PATH {

    /**
     * Suffix that getCacheFilePath appends to the base name from getCachePathForBook.
     */
    public static final String cacheSuffix = ".cache";

    public static final String appFolderName = "BaoBaoFiction";

    public static final String readerThemeBgKey = "user_Reader_theme_bg";

    /**
     * Fixed strings, unlike getAppPrivateDir, which asks OfficeHelper for the package name on each
     * call.
     */
    public static String sharedPrefsDir = "/data/data/com.torbedor.read/shared_prefs/";
    public static String databasesDir = "/data/data/com.torbedor.read/databases/";

    /**
     * Written by getPluginsDir and refreshStorageDir, and read only in getPluginsDir right after
     * being set.
     */
    private static String sdcardRoot;

    public static String getImageSaveDir() {
        return SDCARD.getStorageDir() + appFolderName + "/saveImage/";
    }

    public static String getNoMediaFile() {
        return SDCARD.getStorageDir() + appFolderName + "/.nomedia";
    }

    public static String getCoverNoMediaFile() {
        return getCoverDir() + ".nomedia";
    }

    public static String getWorkDir() {
        return SDCARD.getStorageDir() + appFolderName + "/";
    }

    public static String getBooksDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/";
    }

    public static String getChapDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.chap/";
    }

    public static String getChapLDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.chap_l/";
    }

    public static String getEsnDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.esn/";
    }

    public static String getEbsnDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.ebsn/";
    }

    /** 记录打开失败文件的目录 */
    public static String getOpenFailDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.openfail/";
    }

    /**
     * Book 123 gives ".../books/.chap_l/123.ix", or the same name under the private chap_l folder
     * when the book uses the internal cache.
     */
    public static String getChapIndexPath(int bookId) {
        String path = getChapLDir();
        if (isChapterCacheInternal(bookId))
            path = getPrivateChapLDir();

        return path + bookId + ".ix";
    }

    public static String getCoverDir() {
        return SDCARD.getStorageDir() + appFolderName + "/cover/";
    }

    public static String getFontDir() {
        return SDCARD.getStorageDir() + appFolderName + "/font/";
    }

    public static String getSkinsDir() {
        return SDCARD.getStorageDir() + appFolderName + "/skins/";
    }

    public static String getCacheDir() {
        return SDCARD.getStorageDir() + appFolderName + "/tmp/";
    }

    public static String getTmpApkPath(String pkg) {
        return SDCARD.getStorageDir() + appFolderName + "/tmp/" + pkg + ".apk";
    }

    public static String getBackupDir() {
        return SDCARD.getStorageDir() + appFolderName + "/backup/";
    }

    /** 笔记本存放目录 */
    public static String getNoteBook() {
        return SDCARD.getStorageDir() + appFolderName + "/NoteBook/";
    }

    /**
     * A null path throws inside the try, so the name stays "generateName". The path "a" has
     * hashCode 97 and gives "i97"; a negative code keeps its minus sign, as in "i-5".
     */
    public static final String getGeneratedCachePath(String path) {
        String name = "generateName";
        try {
            int code = path.hashCode();
            name = "i" + String.valueOf(code);
        } catch (Exception e) {
        }
        return getCacheDir() + name;
    }

    public static final String getMtDir() {
        return getAppPrivateDir() + "mt/";
    }

    public static String getBaiduConfigBakPath() {
        return getCacheDir() + "config_baidu.bak";
    }

    public static String getLogsDir() {
        return SDCARD.getStorageDir() + appFolderName + "/logs/";
    }

    public static String getSharedPrefsDir() {
        return sharedPrefsDir;
    }

    public static String getAppPrivateDir() {
        return "/data/data/" + OfficeHelper.getPackageName(APP.getAppContext()) + "/";
    }

    public static String getDatabasesDir() {
        return databasesDir;
    }

    /**
     * Creates the cache folder as a side effect. ".ebk3" books, matched in any case, are keyed on
     * the path alone. Other books are keyed on path plus size, so a file whose size changes gets a
     * new key. "4" is appended to the MD5 in both cases.
     */
    public static String getCachePathForBook(String bookPath) {
        String cacheDir = getCacheDir();
        if (PATH.isPrivatePath(bookPath))
            cacheDir = getPrivateTmpDir();

        FILE.createDir(cacheDir);
        if (bookPath.toLowerCase().endsWith(".ebk3"))
            return cacheDir + MD5.getMD5(bookPath) + "4";
        else
            return cacheDir + MD5.getMD5(bookPath + FILE.getSize(bookPath)) + "4";
    }

    /**
     * getCacheFilePath, getXrfPath and getXcfPath share one base name and differ only in suffix.
     */
    public static String getCacheFilePath(String bookPath) {
        return getCachePathForBook(bookPath) + cacheSuffix;
    }

    public static String getXrfPath(String bookPath) {
        return getCachePathForBook(bookPath) + ".xrf";
    }

    public static String getXcfPath(String bookPath) {
        return getCachePathForBook(bookPath) + ".xcf";
    }

    /** 书后推荐Directory */
    public static String getRecommendDirFor(String bookName) {
        // Each book gets a hidden folder named "." plus the MD5 of its name.
        return getRecommendDir() + "." + MD5.getMD5(bookName) + "/";
    }

    /** rmdPath */
    public static String getRmdTmpPath(String bookName) {
        return getRecommendDirFor(bookName) + "rmd.tmp";
    }

    public static String getRmdDelPath(String bookName) {
        return getRecommendDirFor(bookName) + "rmd.del";
    }

    public static String getSuffixedPath(String base) {
        return base + getConfJsonName();
    }

    /**
     *
     * @param base
     * @return "base"+ "update"；
     */
    public static String getUpdatePath(String base) {
        return base + "update";
    }

    /**
     * Always keys on path plus size, even for .ebk3, and adds no "4" before ".hhc".
     */
    public static String getHhcPath(String bookPath) {
        String cacheDir = getCacheDir();
        if (PATH.isPrivatePath(bookPath))
            cacheDir = getPrivateTmpDir();

        FILE.createDir(cacheDir);
        return cacheDir + MD5.getMD5(bookPath + FILE.getSize(bookPath)) + ".hhc";
    }

    /**
     * Book 7, chapter 3 gives "7_3.chap2" in the public or private chap folder.
     */
    public static String getChapter2Path(int bookId, int capterIndex) {
        String path = getChapDir();
        if (isChapterCacheInternal(bookId))
            path = getPrivateChapDir();

        return path + bookId + "_" + capterIndex + ".chap2";
    }

    public static String getChapterPackPath(int bookId, int capterIndex) {
        String path = getChapDir();
        if (isChapterCacheInternal(bookId))
            path = getPrivateChapDir();

        return path + bookId + "_" + capterIndex + ".pack";
    }

    /**
     * Always under the external chap_l folder, even for books that use the internal chapter cache.
     */
    public static String getDbPath(int bookId) {
        return getChapLDir() + bookId + ".db";
    }

    /**
     *
     * @return /BaoBaoFiction/cover/[name].jpg
     */
    public static String getCoverJpgPath(String bookPath) {
        return getCoverDir() + FILE.getNameNoPostfix(bookPath) + ".jpg";
    }

    /**
     *
     * @return /BaoBaoFiction/cover/[bookName].jpg
     */
    public static String getCoverJpgByName(String bookName) {
        return getCoverDir() + bookName + ".jpg";
    }

    /**
     * indexOf > 0 means an underscore at index 0 does not count: "_1.chap2" is false and
     * "7_3.chap2" is true.
     */
    public static boolean isChap2File(String chapterName) {
        return chapterName.indexOf("_") > 0 && chapterName.endsWith(".chap2");
    }

    /**
     * Cuts at the first ".cap": ".../7_3.cap" becomes ".../7_3.chap2". A null URL or one with no
     * ".cap" gives "".
     */
    public static String getChap2FromCap(int bookId, String chapterUrl) {
        int index = chapterUrl == null ? -1 : chapterUrl.indexOf(".cap");
        String chap2 = "";
        if (chapterUrl != null && index >= 0) {
            chap2 = chapterUrl.substring(0, index) + ".chap2";
        }

        return chap2;
    }

    /**
     * Takes the text between the last '/' and the last '_': "/a/7_3.chap2" gives 7. With no '/',
     * the start index is 0. A missing '_' or a non-number gives 0.
     */
    public static int parseBookId(String chap2) {
        int bookId = 0;
        try {
            String sub = chap2.substring(chap2.lastIndexOf('/') + 1, chap2.lastIndexOf('_'));
            bookId = Integer.parseInt(sub);
        } catch (Exception e) {
        }

        return bookId;
    }

    /**
     * Takes the text between the last '_' and the last '.': "7_3.chap2" gives 3. Any failure gives
     * 0.
     */
    public static int parseChapterId(String chap2) {
        int chapterId = 0;
        try {
            String sub = chap2.substring(chap2.lastIndexOf('_') + 1, chap2.lastIndexOf('.'));
            chapterId = Integer.parseInt(sub);
        } catch (Exception e) {
        }

        return chapterId;
    }

    /**
     * Only the part after the last separator is hashed, so the same file name in two folders maps
     * to one cover.
     */
    public static String getCoverPathForFile(String filePath) {
        String path = getCoverDir();
        if (filePath.indexOf(File.separator) >= 0) {
            path = path + hashName(filePath.substring(filePath.lastIndexOf(File.separator) + 1)) + ".jpg";
        } else {
            path = path + hashName(filePath) + ".jpg";
        }

        return path;
    }

    /**
     * A negative code becomes "e" plus its absolute value, for example -42 gives "e42". For
     * Integer.MIN_VALUE, Math.abs returns the same negative value, so the name is "e-2147483648".
     */
    private static String hashName(String fileName) {
        int code = fileName.hashCode();
        if (code < 0) {
            return "e" + Math.abs(code);
        } else {
            return "" + fileName.hashCode();
        }
    }

    // shared_prefs/{name}.xml
    public static String getXmlPath(String name) {
        return getSharedPrefsDir() + name + ".xml";
    }

    /**
     * /BaoBaoFiction/tmp/BaoBaoFiction_new.apk
     * 
     * @return /BaoBaoFiction/tmp/BaoBaoFiction_new.apk
     */
    public static String getNewApkPath() {
        return getCacheDir() + "BaoBaoFiction_new.apk";
    }

    /**
     * && binds tighter than ||, so each pair of opening and closing marks is tested as a unit.
     * "《书》" gives "书".
     */
    public static String getBookNameNoQuotation(String bookName) {
        if (bookName == null)
            return "";

        if (bookName.startsWith("<<") && bookName.endsWith(">>") || bookName.startsWith("《") && bookName.endsWith("》"))
            return bookName.substring(1, bookName.length() - 1);

        return bookName;
    }

    public static String getHashedPath(String filePath) {
        return getOpenFailDir() + MD5.getMD5(filePath);
    }

    /**
     * .nomedia is deleted from the work folder but created in the cover folder, so only the covers
     * are hidden from Android's media scanner.
     */
    public static void createAllDirs() {
        FILE.createDir(getWorkDir());
        FILE.createDir(getBooksDir());
        FILE.createDir(getChapDir());
        FILE.createDir(getChapLDir());
        FILE.createDir(getEsnDir());
        FILE.createDir(getEbsnDir());
        FILE.createDir(getCacheDir());
        FILE.createDir(getCoverDir());
        FILE.createDir(getFontDir());
        FILE.createDir(getSkinsDir());
        FILE.createDir(getBackupDir());
        FILE.createDir(getPrivateBooksDir());
        FILE.createDir(getPrivateCoverDir());
        FILE.createDir(getPrivateChapDir());
        FILE.createDir(getPrivateTmpDir());
        FILE.createDir(getPrivateChapLDir());
        FILE.createDir(getImageSaveDir());
        FILE.createDir(getOpenFailDir());
        FILE.createDir(getPrivateBetaDir());
        FILE.createDir(getPdfDir());
        FILE.createDir(getPdfDataDir());
        FILE.createDir(getPdfPluginDir());
        FILE.createDir(getPdfShareTmpDir());
        FILE.createDir(getRecommendDir());
        FILE.createDir(getIDownDir());
        FILE.createDir(getLogsDir());
        FILE.delete(getNoMediaFile());
        FILE.createEmptyFile(getCoverNoMediaFile());
        FILE.createDir(getNoteBook());
        FILE.createDir(getMtDir());
        FILE.createDir(getDalvikCacheDir());
        FILE.createDir(getSortDir());
        FILE.createDir(getReadResDir());
        FILE.createDir(getFeedbackDir());
    }

    public static String getAppPrivateWorkDir() {
        return getAppPrivateDir() + appFolderName + "/";
    }

    public static String getPrivateBooksDir() {
        return getAppPrivateDir() + appFolderName + "/books/";
    }

    public static String getPrivateCoverDir() {
        return getAppPrivateDir() + appFolderName + "/cover/";
    }

    public static String getPrivateChapDir() {
        return getAppPrivateDir() + appFolderName + "/books/.chap/";
    }

    public static String getPrivateTmpDir() {
        return getAppPrivateDir() + appFolderName + "/tmp/";
    }

    public static String getPrivateBetaDir() {
        return getAppPrivateDir() + appFolderName + "/tmp/beta/";
    }

    public static String getPrivateChapLDir() {
        return getAppPrivateDir() + appFolderName + "/books/.chap_l/";
    }

    /**
     * Only the "/data/data/" prefix counts as private; null is not private.
     */
    public static boolean isPrivatePath(String path) {
        if (path == null)
            return false;

        return path.startsWith("/data/data/");
    }

    /**
     * This choice is the one that getChapIndexPath, getChapter2Path and getChapterPackPath follow.
     */
    public static boolean isChapterCacheInternal(int bookId) {
        return BatchUrlResolver.getInstance().shouldUseInternalCache(bookId);
    }

    //--------------------------plugins-------------------------------------

    public static String getPluginsDir() {
        // Reads the storage root afresh on each call, so plugin paths follow a changed storage
        // folder.
        sdcardRoot = SDCARD.getStorageDir();
        return sdcardRoot + appFolderName + "/plugins/";
    }

    public static void refreshStorageDir(){
        sdcardRoot = SDCARD.getStorageDir();
    }

    public static String getPdfDir() {
        return getPluginsDir() + "pdf/";
    }

    public static String getPdfDataDir() {
        return getPdfDir() + "data/";
    }

    public static String getPdfShareTmpDir() {
        return getPdfDir() + "tmp_share/";
    }

    public static String getPdfLibPath() {
        return getPdfDir() + "libiReader_pdf.so";
    }

    public static String getPdfPluginMetaPath() {
        return getPdfDir() + "plugin.meta";
    }

    /**
     * Private counterpart of getPdfDir; the library and meta files each have a path in both
     * places.
     */
    public static String getPdfPluginDir() {
        return getAppPrivateDir() + "plugins/pdf/";
    }

    public static String getPluginRootDir() {
        return getAppPrivateDir() + "plugins/";
    }

    /**
     *
     * @return /data/data/{package}/plugins/dalvik-cache/
     */
    public static String getDalvikCacheDir() {
        return getPluginRootDir() + "dalvik-cache/";
    }

    public static String getPdfLibInPlugins() {
        return getPdfPluginDir() + "libiReader_pdf.so";
    }

    public static String getPdfPluginMetaInPlugins() {
        return getPdfPluginDir() + "plugin.meta";
    }

    public static String getBookCoverPath(Book_PDF book) {
        return getCoverJpgPath(book.getBookPath());
    }

    public static String getBookCoverPathByPath(String path) {
        return getCoverJpgPath(path);
    }

    /**
     * @return {pdfDir}/pagethumbs/{pdf_name}_{pageNum}/thumb_{pageIndex}.scov
     */
    public static String getPdfPageThumbPath(Book_PDF book, int pageIndex, int pageNum) {
        // Creates the per-book folder as a side effect and ignores the result of mkdirs. Book "A"
        // with pageNum 10 and pageIndex 2 gives ".../pagethumbs/A_10/thumb_2.scov".
        String path = getPdfDir() + "pagethumbs/" + book.getBookName() + "_" + pageNum + "/";
        File dirFile = new File(path);
        if (!dirFile.isDirectory() || !dirFile.exists()) {
            dirFile.mkdirs();
        }
        return path + "thumb_" + pageIndex + ".scov";
    }

    public static String getPdfAnnoDir() {
        return getPdfDir() + "anno/";
    }

    public static String getPdfAnnoDrawingPath(Book_PDF book, int pageIndex, int pageNum) {
        // Same layout as the thumbnails, under "anno/.../drawing/", with a ".scov2" file.
        String path = getPdfDir() + "anno/" + book.getBookName() + "_" + pageNum + "/" + "drawing/";
        File dirFile = new File(path);
        if (!dirFile.isDirectory() || !dirFile.exists()) {
            dirFile.mkdirs();
        }
        return path + "anno_" + pageIndex + ".scov2";
    }

    /**
     * @param fileName
     */
    public static String getPdfDataFile(String fileName) {
        return getPdfDataDir() + fileName;
    }

    /**
     * @return sdcard/iDown/
     */
    public static String getIDownDir() {
        return SDCARD.getStorageDir() + appFolderName + "/iDown/";
    }

    public static String getIDownFile(String name) {
        return getIDownDir() + name;
    }

    public static String getTmpFileName(String downloadingPath) {
        return downloadingPath + ".tmp";
    }

    public static String getCatalystBinPath() {
        return getPdfDir() + "catalyst.bin";
    }

    public static String getConfJsonName() {
        return "conf.json";
    }

    /**
     * 书后推荐Directory
     *
     * @return Directory：[/sdcard/BaoBaoFiction/Recommend/]
     */
    public static String getRecommendDir() {
        return SDCARD.getStorageDir() + appFolderName + "/Recommend/";
    }

    public static String getUserCacheKeyPath() {
        // One cache key per user, the MD5 of the account user name.
        return getCacheDir() + MD5.getMD5(Account.getInstance().getUserName());
    }

    public static String getCacheFileByMd5(String text) {
        return getCacheDir() + MD5.getMD5(text);
    }

    public static String getGuideFilePath() {
        return getBackupDir() + "guide.gd";
    }

    /**
     *
     * @return /BaoBaoFiction/cartoon/
     */
    public static final String getCartoonDir() {
        // Creates the folder when missing, so every cartoon getter built on it creates folders as
        // well.
        String dirPath = getWorkDir() + "cartoon/";
        if (!FILE.isDirExist(dirPath))
            FILE.createDir(dirPath);

        return dirPath;
    }

    public static final String getZyclDir() {
        String dirPath = getCartoonDir() + ".zycl/";
        if (!FILE.isExist(dirPath))
            FILE.createDir(dirPath);

        return dirPath;
    }

    /**
     * An empty id gives "". Book "12", chapter "34" gives "cartoon/12/12_34.zyh", and the book
     * folder is created first.
     */
    public static final String getZyhPath(String bookId, String chapterId) {
        if (EmptyChecker.isEmpty(bookId) || EmptyChecker.isEmpty(chapterId))
            return "";

        String bookDirPath = getCartoonDir() + bookId + "/";
        if (!FILE.isDirExist(bookDirPath))
            FILE.createDir(bookDirPath);

        return bookDirPath + bookId + "_" + chapterId + ".zyh";
    }

    public static final String getEpubPath(String bookId, String chapterId) {
        if (EmptyChecker.isEmpty(bookId) || EmptyChecker.isEmpty(chapterId))
            return "";

        // getCartoonBookDir does not create the folder, so it is created here.
        String bookDirPath = getCartoonBookDir(bookId);
        if (!FILE.isDirExist(bookDirPath))
            FILE.createDir(bookDirPath);

        return bookDirPath + bookId + "_" + chapterId + ".epub";
    }

    /**
     * @return /BaoBaoFiction/cartoon/.base/
     */
    public static final String getBaseDir() {
        // Creates only the cartoon folder; ".base/" itself is not created.
        String baseDir = getCartoonDir();
        if (!FILE.isDirExist(baseDir)) {
            FILE.createDir(baseDir);
        }

        return baseDir + ".base/";
    }

    /**
     * @return /BaoBaoFiction/cartoon/{bookId}/
     */
    public static final String getCartoonBookDir(String bookId) {
        return getCartoonDir() + bookId + "/";
    }

    public static final String getCartoonCacheDir() {
        String dirPath = getCartoonDir() + ".cache/";
        if (!FILE.isDirExist(dirPath))
            FILE.createDir(dirPath);

        return dirPath;
    }

    public static final String getZypgPath(String bookId, String chapterId, String index) {
        if (EmptyChecker.isEmpty(bookId) || EmptyChecker.isEmpty(chapterId) || EmptyChecker.isEmpty(index))
            return "";

        // Book "12", chapter "34", index "5" gives ".cache/12_34_5.zypg".
        return getCartoonCacheDir() + buildKey(bookId, chapterId) + index + ".zypg";
    }

    public static final String buildKey(String bookId, String chapterId) {
        return bookId + "_" + chapterId + "_";
    }

    /**
     * Every buildKey result for a book starts with this prefix, so it matches all of that book's
     * pages.
     */
    public static final String buildPrefix(String bookId) {
        return bookId + "_";
    }

    /**
     * 返回cps文件全路径, cpsName 为cps文件名(不带后缀)
     */
    public static final String getCpsPath(String cpsName) {
        if (EmptyChecker.isEmpty(cpsName))
            return "";
        return getZyclDir() + cpsName + ".cps";
    }

    public static final String getStoreNavDataPath() {
        return PATH.getBackupDir() + "store_nav_data";
    }

    public static final String getWebSecondDataPath() {
        return PATH.getBackupDir() + "web_second_data";
    }

    public static final String getHttpCacheDir() {
        return APP.getAppContext().getExternalCacheDir() + File.separator + "httpCache";
    }

    public static final String getSortDir() {
        return SDCARD.getStorageDir() + appFolderName + "/.sort/";
    }

    public static final String getReadResDir() {
        // Private folder; thbrk.tri is read from it.
        return getAppPrivateDir() + "readRes/";
    }

    public static final String getThbrkTriPath() {
        return getReadResDir() + "thbrk.tri";
    }

    /**
     *
     * @return /BaoBaoFiction/feedback/
     */
    public static final String getFeedbackDir() {
        return SDCARD.getStorageDir() + appFolderName + "/feedback/";
    }

}
