/*
 * Starts cartoon reading: either hands a whole book to CartoonBatchDownloader, or opens
 * ActivityCartoon with book, chapter and mode extras, using the current activity as the context
 * when there is one.
 */
package com.torbedor.iReader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;

import app.cartoon.CartoonBatchDownloader;

/**
 * Opens the cartoon reader at a chapter, or starts the queued chapters of a bought batch.
 */
public class CartoonDownloadLauncher {

    public static void launch(int bookId, int chapter, int mode) {
        // Ids are passed on as strings, so 12 and 3 become the String extras "12" and "3".
        open(String.valueOf(bookId), String.valueOf(chapter), mode);
    }

    /**
     * With batch set, starts the chapters CartoonBatchDownloader holds for the book; otherwise
     * opens the reader at the chapter.
     */
    public static void launch(String bookId, String chapter, int mode, boolean batch) {
        if (batch) {
            CartoonBatchDownloader.getInstance().startAll(bookId);
        } else {
            open(bookId, chapter, mode);
        }
    }

    private static void open(String bookId, String chapter, int mode) {
        Activity activity = APP.getCurrActivity();
        // Without a live activity the application context is used, and starting an activity from
        // it requires FLAG_ACTIVITY_NEW_TASK.
        Context context = activity != null ? activity : APP.getAppContext();
        Intent intent = new Intent(context, ActivityCartoon.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapter);
        intent.putExtra("mode", mode);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
