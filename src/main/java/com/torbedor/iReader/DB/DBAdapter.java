/*
 * SQLite helper for the local book table in book.db, kept as one instance per application context.
 * Writers such as ChapterFeeLogic.setAutoBuy update rows through getWritableDatabase. queryBookID
 * reads a row by store id, and deleteBook removes rows by path.
 */
package com.torbedor.iReader.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * The local book records: one row per book file with its store id and auto-buy order
 * (-1 = never set).
 */
public class DBAdapter extends SQLiteOpenHelper {

    public static final String TABLE_BOOK = "book";

    private static DBAdapter sInstance;

    private DBAdapter(Context context) {
        super(context, "book.db", null, 1);
    }

    /** One adapter per application context. */
    public static synchronized DBAdapter getInstance() {
        Context context = APP.getAppContext();
        // A new application context replaces the cached helper, so a helper opened with an older
        // context is not reused.
        if (sInstance == null || sInstance.context != context) {
            sInstance = new DBAdapter(context);
            sInstance.context = context;
        }
        return sInstance;
    }

    private Context context;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is UNIQUE, so one file maps to at most one row, while a store id may appear on
        // several.
        db.execSQL("CREATE TABLE " + TABLE_BOOK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "book_id INTEGER, path TEXT UNIQUE, auto_order INTEGER DEFAULT -1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The record of the book with this store id, or null. */
    public BookItem queryBookID(int bookId) {
        // try-with-resources closes the cursor on every return, the null one included.
        try (Cursor c = getReadableDatabase().query(TABLE_BOOK, new String[]{"path", "auto_order"},
                "book_id = ?", new String[]{String.valueOf(bookId)}, null, null, null)) {
            // Only the first matching row is read, so for a store id with several files the query
            // returns whichever row SQLite yields first.
            if (!c.moveToFirst()) {
                return null;
            }
            BookItem item = new BookItem();
            item.mBookID = bookId;
            item.mFile = c.getString(0);
            item.mAutoOrder = c.getInt(1);
            return item;
        }
    }

    /**
     * Deletes by file path, the unique column.
     */
    public void deleteBook(String path) {
        getWritableDatabase().delete(TABLE_BOOK, "path = ?", new String[]{path});
    }
}
