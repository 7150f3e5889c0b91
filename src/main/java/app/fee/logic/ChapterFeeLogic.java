package app.fee.logic;

import android.content.ContentValues;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Per-book auto-buy switch (on until the user turns it off) and the chapter downloads waiting on a purchase. */
public final class ChapterFeeLogic {
    private static final ChapterFeeLogic INSTANCE = new ChapterFeeLogic();
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<>());

    public static ChapterFeeLogic getInstance() {
        return INSTANCE;
    }

    public static boolean isAutoBuy(int bookId) {
        return SPHelper.getInstance().getBoolean("fee_auto_buy_" + bookId, true);
    }

    /** Saves the switch, and marks it set on the book's local record (auto_order) when there is one. */
    public static void setAutoBuy(int bookId, boolean autoBuy) {
        SPHelper.getInstance().setBoolean("fee_auto_buy_" + bookId, autoBuy);
        ContentValues values = new ContentValues();
        values.put("auto_order", autoBuy ? 1 : 0);
        DBAdapter.getInstance().getWritableDatabase().update(DBAdapter.TABLE_BOOK, values, "book_id = ?",
                new String[]{String.valueOf(bookId)});
    }

    public void removePending(String downloadId) {
        pending.remove(downloadId);
    }
}
