/*
 * Routes deep-link URI strings to in-app screens and downloads, and runs the trial-read download
 * flows those links can start. handleUri parses a URI and sends native-scheme links by host to
 * activities, book-store fragments, plugins or welfare pages. It opens http and https links in the
 * online page and hands unknown native hosts to UriFallbackHandler. A trialread link either opens
 * book detail, fetching it by a signed HTTP request when no book name is given, or requests trial
 * chapter info through BookDetailRequest. downloadChapter and downloadWholeBook take a
 * DeepLinkTrialBean and start single-chapter, cartoon, chapter-range or EPUB downloads, asking
 * before replacing a book file already on disk.
 */
package com.torbedor.iReader.online;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.BindPhoneHelper;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.active.welfare.ActivityMissionDetail;
import com.torbedor.iReader.active.welfare.ActivityUserWelfare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ToastLogger;
import com.torbedor.iReader.cartoon.CartoonDownloadLauncher;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.BookDetailLauncher;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreHost;
import com.torbedor.iReader.nativeBookStore.activity.ActivityChargeRecoder;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.DeepLinkTrialBean;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.store.action.RechargeLauncher;
import app.store.action.UriFallbackHandler;
import fragments.BookDetailFragment;
import fragments.WelfareDrawFragment;
import app.url.BatchUrlResolver;
import app.cartoon.CartoonDownloadManager;
import app.download.BookDownloadManager;
import app.download.ChapterDownloadManager;
import app.download.EbookDownloadManager;
import http.StoreHttpRequest;
import bookstore.BookKeys;
import bookstore.BookListBundleKeys;
import app.fee.request.BookDetailRequest;
import util.EmptyChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles deep-link URI routing for the native book store.
 *
 * <pre>
 * native://bookstore
 * native://bookdetail
 * native://subject
 * native://list
 * native://vip
 * native://rechargerecord
 * native://category
 * native://recharge
 * native://comment
 * native://welfaretask
 * native://welfaredaily
 * native://welfarenewuser
 * </pre>
 */
public class DeepLinkHandler {

    /**
     * Within this class MODE_1 is the value passed as the launch mode to CartoonDownloadLauncher.
     */
    public final static int MODE_1 = 1;
    public final static int MODE_2 = 2;
    public final static int MODE_3 = 3;
    public final static int MODE_4 = 4;

    /**
     * Values of the comment link's type parameter; each picks a destination in the comment case,
     * and any other value opens nothing.
     */
    private static final String COMMENT_TYPE_CHAT_STORY = "0";
    private static final String COMMENT_TYPE_TOPIC = "1";
    private static final String COMMENT_TYPE_CHANNEL = "2";
    private static final String COMMENT_TYPE_SUBJECT = "3";

    // ---- Static state ----------------------------------------------------

    private static Handler handler;
    /**
     * Shared static flag: while it is true, the bindphone link returns true at once and starts no
     * further BindPhoneHelper.
     */
    static boolean bindPhoneBusy;

    // =====================================================================
    // Public API
    // =====================================================================

    public static boolean handleUri(String uriString, String mValue) {
        // Uses true for animValue and, through the next overload, false for addBackStack.
        return handleUri(uriString, mValue, true);
    }

    /**
     * Fills in false for addBackStack, which only the book-store fragment routes use.
     */
    public static boolean handleUri(String uriString, String mValue, boolean animValue) {
        return handleUri(uriString, mValue, animValue, false);
    }

    /**
     * Routes one link and reports whether it counts as handled. mValue goes only to
     * UriFallbackHandler, and addBackStack goes only to BookStoreFragmentManager.startFragment.
     */
    public static boolean handleUri(String uriString, String mValue, boolean animValue, boolean addBackStack) {
        // An empty or null string is rejected before parsing, returning false.
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }

        try {
            // Query values are read once up front; an absent parameter is null, and the cases put
            // those nulls into their bundles as they are.
            Uri uri = Uri.parse(uriString);
            String id = uri.getQueryParameter("id");
            String title = uri.getQueryParameter("name");
            String type = uri.getQueryParameter("type");
            String label = uri.getQueryParameter("label");

            String scheme = uri.getScheme();
            String host = uri.getAuthority();
            if (host == null) {
                host = "default";
            }

            // For native links most cases break and then return true, but several return false
            // themselves even after starting a screen. A false result therefore does not mean
            // nothing happened.
            if ("native".equals(scheme)) { //本地解析
                switch (host) {
                    case "bookstore": {
                        // Started from the application context rather than the current activity,
                        // so FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
                        Intent intent = new Intent(APP.getAppContext(), HomeActivity.class);
                        intent.putExtra("openStore", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        APP.getAppContext().startActivity(intent);
                    }
                    break;
                    case "rechargerecord": {
                        // The recharge record, feedback and task-detail screens are each followed
                        // by the push_left transition on the current activity.
                        ActivityChargeRecoder.start(APP.getCurrActivity());
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                    case "bookdetail": {
                        Bundle bundle = new Bundle();
                        bundle.putString(BookKeys.ID, id);
                        bundle.putString("TITLE_NAME", title);
                        // The integer passed to startFragment selects the store page, here 1 for
                        // book detail; addBackStack is passed through unchanged.
                        BookStoreFragmentManager.getInstance().startFragment(1, bundle, addBackStack);
                    }
                    break;
                    case "trialread": {
                        //免费试读出页
                        int bookType = 0;
                        try {
                            // Prefixing an empty string turns a missing bookType into the text
                            // null, whose parse fails and leaves bookType at 0; a non-numeric
                            // value does the same.
                            bookType = Integer.parseInt("" + uri.getQueryParameter("bookType"));
                        } catch (Exception e) {
                        }
                        String mBookName = uri.getQueryParameter("bookName");
                        // The chapter id is accepted under three spellings, chapterid, chapterId
                        // and chapter_id, tried in that order until one is non-empty.
                        String chapter_id = uri.getQueryParameter("chapterid");
                        if (EmptyChecker.isEmpty(chapter_id)) {
                            chapter_id = uri.getQueryParameter("chapterId");
                        }
                        if (EmptyChecker.isEmpty(chapter_id)) {
                            chapter_id = uri.getQueryParameter("chapter_id");
                        }
                        // Without a chapter the link opens book detail; with one it requests trial
                        // chapter info. Either way true is returned at once, before any
                        // asynchronous result arrives.
                        if (EmptyChecker.isEmpty(chapter_id)) {
                            openBookDetail(id, mBookName, bookType);
                        } else {
                            fetchChapterInfo(id, chapter_id);
                        }
                        return true;
                    }
                    case "sign": {
                        ActivitySign.start(APP.getCurrActivity());//每日签到
                    }
                    break;
                    case "list": {
                        Bundle bundle = new Bundle();
                        bundle.putString(BookListBundleKeys.ID, id);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(7, bundle, addBackStack);
                    }
                    break;
                    case "channel": {
                        Bundle bundle = new Bundle();
                        bundle.putString("ID", id);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(6, bundle, addBackStack);
                    }
                    break;
                    case "category": {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY", id);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(3, bundle, addBackStack);
                    }
                    break;
                    case "comment": {
                        // type 1, 2 and 3 open store fragment 2 with no channel, channel or
                        // subject, and 0 opens plugin 11 as a chat story. A missing type makes the
                        // string switch throw, and the outer catch turns that into false. An
                        // unknown type opens nothing but still returns true.
                        switch (type) {
                            case COMMENT_TYPE_TOPIC: {
                                Bundle bundle = new Bundle();
                                bundle.putString("topicId", id);
                                BookStoreFragmentManager.getInstance().startFragment(2, bundle, addBackStack);
                            }
                            break;
                            case COMMENT_TYPE_CHANNEL: {
                                Bundle bundle = new Bundle();
                                bundle.putString("topicId", id);
                                bundle.putString("channel", "channel");
                                BookStoreFragmentManager.getInstance().startFragment(2, bundle, addBackStack);
                            }
                            break;
                            case COMMENT_TYPE_SUBJECT: {
                                Bundle bundle = new Bundle();
                                bundle.putString("topicId", id);
                                bundle.putString("channel", "subject");
                                BookStoreFragmentManager.getInstance().startFragment(2, bundle, addBackStack);
                            }
                            break;
                            case COMMENT_TYPE_CHAT_STORY: {
                                Bundle bundle = new Bundle();
                                bundle.putString("topicId", id);
                                bundle.putString("channel", "chatstory");
                                // Chat-story comments open in plugin 11 instead of a store
                                // fragment, so addBackStack does not apply.
                                PluginFactory.startPlugin(APP.getCurrActivity(), 11, bundle);
                            }
                            break;
                        }
                    }
                    break;
                    case "subjectdetail": {
                        Bundle bundle = new Bundle();
                        bundle.putString("ID", id);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(12, bundle, addBackStack);
                    }
                    break;
                    case "subject": {
                        Bundle bundle = new Bundle();
                        // This page is keyed by the label parameter rather than by id.
                        bundle.putString("LABEL", label);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(11, bundle, addBackStack);
                    }
                    break;
                    case "activitylist": {
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(13, bundle, addBackStack);
                    }
                    break;
                    case "commentdetail": {
                        //评论详情
                        String commentId = uri.getQueryParameter("id");
                        String channel = uri.getQueryParameter("channel");
                        String topicId = uri.getQueryParameter("topic_id");
                        // All three of topic_id, id and channel must be present; if any is empty
                        // nothing opens, yet the method still returns true.
                        if (!TextUtils.isEmpty(topicId)
                                && !TextUtils.isEmpty(commentId)
                                && !TextUtils.isEmpty(channel)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("topicId", topicId);
                            bundle.putString("commentId", commentId);
                            bundle.putString("channel", channel);
                            BookStoreFragmentManager.getInstance().startFragment(9, bundle, addBackStack);
                        }
                    }
                    break;
                    case "feedbackproblem": {
                        //意见反馈列表
                        Intent intent = new Intent(APP.getCurrActivity(), ActivityFeedBack.class);
                        APP.getCurrActivity().startActivity(intent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                    case "recharge": {
                        //充值
                        RechargeLauncher.launch(APP.getCurrActivity());
                    }
                    break;
                    case "feedback": {
                        //我的反馈
                        Online.startOnlineURL(APP.getCurrActivity(),
                                "http://service.example/app/app.php?ca=Feedback.MyFeedBack", false);
                    }
                    break;
                    case "feedbackproblemdetail": {
                        //意见反馈详情页
                        Intent intent = new Intent(APP.getCurrActivity(), ActivityFeedBack.class);
                        // The same feedback activity serves both list and detail; the detail link
                        // differs only by the id extra.
                        intent.putExtra("id", id);
                        APP.getCurrActivity().startActivity(intent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                    // Only a user with both a user name and a token reaches the account screen;
                    // otherwise false is returned without opening anything. Request code 28672
                    // identifies the result in the current activity.
                    case "account": {
                        //个人中心
                        if (TextUtils.isEmpty(Account.getInstance().getUserName())
                                || !Account.getInstance().hasToken())
                            return false;
                        Intent intent = new Intent(APP.getCurrActivity(), ActivityAccountDetail.class);
                        APP.getCurrActivity().startActivityForResult(intent, 28672);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    // Even after the account screen starts, the caller gets false; mycoupon,
                    // bindphone and sharefacebook below also return false.
                    return false;
                    case "mycoupon": {
                        //我的代金券
                        APP.startActivity(new Intent(APP.getCurrActivity(), ActivityCoupon.class));
                    }
                    return false;
                    // While bindPhoneBusy is set the link returns true and starts nothing.
                    // Otherwise a helper with mode 1 starts, and BindPhoneCallback receives that
                    // same helper instance.
                    case "bindphone": {
                        //绑定手机号
                        if (bindPhoneBusy) {
                            return true;
                        }
                        BindPhoneHelper helper = BindPhoneHelper.newInstance(1);
                        helper.start(APP.getCurrActivity(), new BindPhoneCallback(helper));
                    }
                    return false;

                    case "sharefacebook": {
                        Share.getInstance().shareApp2FB();
                    }
                    return false;
                    case "welfaretaskdetail": {
                        //福利任务详情
                        Intent intent = new Intent(APP.getCurrActivity(), ActivityMissionDetail.class);
                        intent.putExtra("task_id", id);
                        APP.startActivity(intent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                    // The integer picks which welfare page opens: 4 for newbook, 2 for
                    // welfaretask, 1 for welfarenewuser and 3 for welfaredaily.
                    case "newbook": {
                        ActivityUserWelfare.start(APP.getCurrActivity(), 4);
                    }
                    break;
                    case "welfaretask": {
                        ActivityUserWelfare.start(APP.getCurrActivity(), 2);
                    }
                    break;
                    case "welfarenewuser": {
                        ActivityUserWelfare.start(APP.getCurrActivity(), 1);
                    }
                    break;
                    case "welfaredaily": {
                        ActivityUserWelfare.start(APP.getCurrActivity(), 3);
                    }
                    break;
                    case "newbookdetail": {
                        // This and the draw fragments below are added straight into
                        // fragment_container through BookStoreHost rather than
                        // BookStoreFragmentManager, so addBackStack is not applied.
                        BookDetailFragment fragment = new BookDetailFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", id);
                        // The book id comes from a separate bookid parameter, while id is stored
                        // under its own key.
                        mBundle.putString("book_id", uri.getQueryParameter("bookid"));
                        BookStoreHost.getInstance().addFragment(R.id.fragment_container, fragment, mBundle);
                    }
                    break;
                    // Both draw hosts build the same fragment with only id and name; the bundle
                    // does not say which of the two hosts was used.
                    case "welfareoncedraw":
                    case "welfaresuccessiondraw": {
                        final WelfareDrawFragment fragment = new WelfareDrawFragment();
                        Bundle argumentsBundle = new Bundle();
                        argumentsBundle.putString(WelfareDrawFragment.ID, id);
                        argumentsBundle.putString(WelfareDrawFragment.TITLE_NAME, title);
                        BookStoreHost.getInstance().addFragment(R.id.fragment_container, fragment, argumentsBundle);
                    }
                    break;
                    case "vip": {
                        JavascriptAction.openVipPage();
                    }
                    break;
                    default:
                        // Unknown native hosts, including the default placeholder, are passed with
                        // mValue to UriFallbackHandler, and its result becomes the return value.
                        return UriFallbackHandler.handle(uriString, mValue);
                }
                return true;
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                // Web links open in the in-app online page using the original string, not the
                // parsed Uri.
                Online.startOnlineURL(APP.getCurrActivity(), uriString, false);
                return true;
            }

            // Any other scheme, or a link with none, is not handled.
            return false;
        } catch (Throwable e) {
            // Any Throwable raised while routing, including one from a started screen, is printed
            // and reported as false.
            e.printStackTrace();
            return false;
        }
    }

    // =====================================================================
    // Trail chapter
    // =====================================================================

    /**
     * Fetches book and chapter info for deep-link trial reading.
     */
    private static void fetchChapterInfo(String bookId, String openChapterId) {
        // The progress dialog is shown before the request is queued; ChapterInfoCallback, built
        // with the requested chapter id, receives the response.
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        new BookDetailRequest().requestTrial(bookId, openChapterId)
                .enqueue(new ChapterInfoCallback(openChapterId));

    }

    /**
     * Starts a single-chapter download for a trial book, doing nothing unless the bean, its book
     * info and its download info are all present. Parse failures, e.g. a non-numeric chapterIndex
     * or book id, are caught and only logged.
     */
    static void downloadChapter(DeepLinkTrialBean mBookInfoEntity, String chapterIndex) {
        if (mBookInfoEntity == null
                || mBookInfoEntity.mBookInfo == null
                || mBookInfoEntity.mDownLoadInfo == null) {
            return;
        }
        try {
            BookDetailBean info = mBookInfoEntity.mBookInfo;
            String feeUrl = mBookInfoEntity.mDownLoadInfo.url;
            int index = Integer.parseInt(chapterIndex);
            String mBookId = info.mId;
            int type = info.mType;
            // Type 0 is handled as a text book and type 2 as a cartoon; any other type starts
            // nothing.
            if (type == 0) {
                // Inside this branch the type is always 0, so the path is always the books
                // directory plus the full name plus .ebk3.
                String mFilePathName = new StringBuilder().append(PATH.getBooksDir())
                        .append(info.mFullName)
                        .append((info.mType == 0) ? ".ebk3" : ".epub")
                        .toString();
                int bookIdAsInt = Integer.parseInt(mBookId);
                // For text books the index is lowered by one, so chapterIndex 5 becomes 4 for both
                // the task name and the download call; cartoons get it unchanged.
                String mTaskName = PATH.getChapter2Path(bookIdAsInt, index - 1);

                // A running download of the same chapter task is cancelled first, so the new one
                // starts fresh with the opening progress shown.
                if (BookDownloadManager.getInstance().isDownloading(mTaskName)) {
                    BookDownloadManager.getInstance().cancel(mTaskName);
                }
                BookDownloadManager.showOpeningProgress(APP.getString(R.string.opening_tip), mTaskName);
                BookDownloadManager.getInstance().download(Integer.parseInt(mBookId), index - 1, mFilePathName, null, feeUrl);
            } else if (type == 2) {
                // Inside the cartoon reader the chapter is queued and started in place, but only
                // when addChapter returns a non-empty task id; elsewhere the launcher opens the
                // cartoon at that chapter in MODE_1.
                if (APP.getCurrActivity() instanceof ActivityCartoon) {
                    String taskId = CartoonDownloadManager.getInstance().addChapter(feeUrl, mBookId, index, true);
                    if (!TextUtils.isEmpty(taskId)) {
                        CartoonDownloadManager.getInstance().start(taskId);
                    }
                } else {
                    CartoonDownloadLauncher.launch(Integer.parseInt(mBookId), index, MODE_1);
                }
            }

        } catch (Exception e) {
            LOG.E("handleChapterDownload", e.getMessage());
        }

    }

    /**
     * Downloads the whole trial book after the same null guards as downloadChapter, with
     * mChapterId parsed as the chapter to open. Cartoons go to the cartoon flow, and an existing
     * file prompts before redownloading. Otherwise type 0 downloads a chapter range and other
     * types queue a full-file task; exceptions are only logged.
     */
    static void downloadWholeBook(DeepLinkTrialBean mBookInfoEntity, String mChapterId) {
        if (mBookInfoEntity == null
                || mBookInfoEntity.mBookInfo == null
                || mBookInfoEntity.mDownLoadInfo == null) {
            return;
        }
        try {
            BookDetailBean info = mBookInfoEntity.mBookInfo;
            DownloadBookBean downInfo = mBookInfoEntity.mDownLoadInfo;
            String mBookId = info.mId;
            // Type 0 gives .ebk3 and every other type .epub; this path is both the existence check
            // and the download target.
            String filePath = new StringBuilder().append(PATH.getBooksDir())
                    .append(info.mFullName)
                    .append((info.mType == 0) ? ".ebk3" : ".epub")
                    .toString();
            int openChapterId = Integer.parseInt(mChapterId);
            if (info.mType == 2) {
                // Inside the cartoon reader the manager is reset and message 910028 is posted
                // instead of launching. The return then skips the TXT-reader finish at the end.
                if (APP.getCurrActivity() instanceof ActivityCartoon) {
                    CartoonDownloadManager.getInstance().reset();
                    APP.sendEmptyMessage(910028);
                } else {
                    CartoonDownloadLauncher.launch(Integer.parseInt(mBookId), openChapterId, MODE_1);
                }
                return;
            } else if (FILE.isExist(filePath)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bookId", mBookId);
                    jsonObject.put("filePathName", filePath);
                    jsonObject.put("feeURL", "");
                    jsonObject.put("downloadURL", downInfo.url);
                    jsonObject.put("Version", downInfo.drm_version);
                    jsonObject.put("getDrmAuth", downInfo.is_need_drm);
                    showRedownloadDialog(jsonObject);
                } catch (Exception e) {
                    LOG.E("fullDownload", e.getMessage());
                }
                return;
            } else {
                // An ongoing download of the same path only produces a toast and a log line;
                // execution continues into the download code below.
                if (!TextUtils.isEmpty(filePath) && EbookDownloadManager.getInstance().isDownloading(filePath)) {
                    APP.showToast(R.string.downloadeding);
                    ToastLogger.log("toast2Log", filePath + " " + APP.getString(R.string.downloadeding));
                }

                if (info.mType == 0) {
                    int mStartChapterId = downInfo.start_chapter_id;//开始的CHAPTERID
                    int mEndChapterId = downInfo.end_chapter_id;//结束的CHAPTERID
                    // When the temp file for this path exists and the device has a network, the
                    // cache file and the book file are deleted before the range download starts.
                    if (!TextUtils.isEmpty(filePath) && FILE.isExist(PATH.getTmpFileName(filePath)) && Device.getNetType() != Device.NET_NONE) {
                        FILE.delete(PATH.getCacheFilePath(filePath));
                        FILE.delete(filePath);
                    }

                    // The batch URL from the download info is resolved against the numeric book
                    // id; the chapter range runs from start_chapter_id to end_chapter_id as given.
                    String mUrl = BatchUrlResolver.getInstance().resolve(downInfo.batch_url, Integer.parseInt(mBookId));
                    //TXT
                    if (!(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT)) {
                        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                    } else {
                        APP.showToast(APP.getResources().getString(R.string.pack_accept_success));
                    }
                    ChapterDownloadManager.getInstance().download(Integer.parseInt(mBookId), "",
                            mStartChapterId, mEndChapterId, "", mUrl, filePath);
                } else {
                    //EPUB
                    HashMap<String, Object> optionsMap = new HashMap<>();
                    optionsMap.put("getDRMAuth", downInfo.is_need_drm);
                    optionsMap.put("bookVersion", downInfo.drm_version);
                    // The open position is one less than the requested chapter, so chapter 3 is
                    // passed as 2.
                    optionsMap.put("openChapterId", openChapterId - 1); // 跳转章节位置
                    APP.openAfterDownload = true;
                    String taskId = EbookDownloadManager.getInstance().addTask(Integer.parseInt(mBookId),
                            filePath, downInfo.file_size, "", downInfo.url, optionsMap);
                    // The opening progress shows only when the task is neither running nor
                    // waiting, so an already queued download gets no second indicator.
                    if (!EbookDownloadManager.getInstance().isRunning(taskId) && !EbookDownloadManager.getInstance().isWaiting(taskId)) {
                        EbookDownloadManager.showOpeningProgress(APP.getString(R.string.opening_tip), filePath);
                    }
                }
            }

            // Reached only by the text and EPUB paths, since the cartoon and existing-file paths
            // return earlier; the TXT reader, if current, is closed.
            if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
                APP.getCurrActivity().finish();
            }
        } catch (Exception e) {
            LOG.E("fullDownload", e.getMessage());
        }

    }

    /**
     * The JSON object is passed as the dialog's data and comes back as dataObj; the lambda only
     * forwards all four arguments.
     */
    private static void showRedownloadDialog(JSONObject jsonObject) {
        APP.showDialog(APP.getString(R.string.tanks_tip),
                APP.getString(R.string.redown_exist_book), (which, confirmedObj, dataObj, index) -> onRedownloadConfirmed(which, confirmedObj, dataObj, index)
        , jsonObject);
    }

    /**
     * Handles the redownload dialog result. which equal to 2 ends with no action; otherwise a true
     * confirmedObj deletes the book file, its cache file and its database record. It then queues a
     * new EbookDownloadManager task and posts message 10110. Any exception, including a failed
     * cast of either argument, is swallowed.
     */
    private static void onRedownloadConfirmed(int which, Object confirmedObj, Object dataObj, int index) {
        JSONObject jsonObject = (JSONObject) dataObj;
        try {
            // The JSON built by downloadWholeBook has no bookCatalog, so on that path the resource
            // name stays empty and the resource id, type and version stay 0.
            JSONObject mBookCatalog = jsonObject.optJSONObject("bookCatalog");
            //图书数据
            int mType = 0;
            String mBookName = "";
            int mBookId = 0;
            int mOrderId = 0;
            if (mBookCatalog != null) {
                JSONObject data = mBookCatalog.optJSONObject("data");
                mType = mBookCatalog.optInt("type");
                if (data != null) {
                    mBookName = data.optString("genreName");
                    mBookId = data.optInt("genreId");
                    mOrderId = data.optInt("orderId");
                }
            }
            String filePathName = jsonObject.optString("filePathName");
            int bookId = jsonObject.optInt("bookId");
            String feeURL = jsonObject.optString("feeURL");
            String downloadURL = jsonObject.optString("downloadURL");
            int version = jsonObject.optInt("Version");
            // getDrmAuth defaults to true when the key is missing; downloadWholeBook always sets
            // it from is_need_drm.
            boolean getDrmAuth = jsonObject.optBoolean("getDrmAuth", true);
            Boolean confirmed = (Boolean) confirmedObj;
            if (which == 2) {
                return;
            }
            if (confirmed) {
                FILE.delete(filePathName);
                FILE.delete(PATH.getCacheFilePath(filePathName));
                DBAdapter.getInstance().deleteBook(filePathName);
                HashMap<String, Object> optionsMap = new HashMap<>();
                optionsMap.put("getDRMAuth", getDrmAuth);
                optionsMap.put("bookVersion", version);
                optionsMap.put("resourceName", mBookName);
                optionsMap.put("resourceId", mBookId);
                optionsMap.put("resourceType", mType);
                optionsMap.put("resourceVersion", mOrderId);
                // File size is passed as 0 here, unlike downloadWholeBook, which passes file_size
                // from the download info.
                String taskId = EbookDownloadManager.getInstance().addTask(bookId, filePathName, 0, feeURL, downloadURL, optionsMap);
                if (!EbookDownloadManager.getInstance().isRunning(taskId) && !EbookDownloadManager.getInstance().isWaiting(taskId)) {
                    EbookDownloadManager.showOpeningProgress(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
                }

                Message msg = Message.obtain();
                msg.what = 10110;
                APP.sendMessage(msg);
            }

        } catch (Exception e) {
        }
    }

    // =====================================================================
    // Book detail
    // =====================================================================

    /**
     * Opens the native book detail page, fetching book info from server if needed.
     */
    private static void openBookDetail(String bookId, String bookName, int bookType) {
        // With a book name in the link the detail page opens at once; without one the detail is
        // fetched first.
        if (!EmptyChecker.isEmpty(bookName)) {
            BookDetailLauncher.getInstance().open(bookId, bookName, bookType, 0);
        } else {
            APP.showProgressDialog("");
            // BookDetailCallback is built with the book id and receives the response of this GET.
            StoreHttpRequest mHttpRequest = new StoreHttpRequest(new BookDetailCallback(bookId));
            String url = "https://api.store.example/store/book/detail?book_id=" + bookId
                    + "&with_chapters=0&with_comments=5&need_reply=1";
            // The same timestamp string is signed and sent in X-ZY-Timestamp. The signed map holds
            // the four query parameters plus the timestamp, which is not in the URL itself.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> mParams = new HashMap<>();
            mParams.put("book_id", bookId);
            mParams.put("with_chapters", "0");
            mParams.put("with_comments", "5");
            mParams.put("need_reply", "1");
            mParams.put("timestamp", timeStamp);
            String mSign = Security.hash(Util.getSortedParamStr(mParams));

            Map<String, String> mHeader = new HashMap<>();
            mHeader.put("X-ZY-Sign", mSign);
            mHeader.put("X-ZY-Client", URL.getClientInfo());
            mHeader.put("X-ZY-Timestamp", timeStamp);
            mHttpRequest.get(url, mHeader);
        }
    }

    /**
     * Turns a detail response into a BookDetailBean holding only full name, type and language. A
     * missing code reads as -1, and any non-zero code gives null. A missing body or malformed JSON
     * throws inside the try and also gives null. On success the language is stored app-wide
     * through APP.setBookLang before the bean is returned.
     */
    static BookDetailBean parseBookDetail(String respString) {
        try {
            JSONObject root = new JSONObject(respString);
            int retCode = root.optInt("code", -1);
            if (retCode != 0) {
                return null;
            } else {
                BookDetailBean info = new BookDetailBean();
                JSONObject bodyObj = root.optJSONObject("body");
                info.mFullName = bodyObj.optString("full_name");
                info.mType = bodyObj.optInt("type");
                info.lang = bodyObj.optInt("lang");
                APP.setBookLang(info.lang);
                return info;
            }
        } catch (Exception e) {

        }
        return null;
    }

}
