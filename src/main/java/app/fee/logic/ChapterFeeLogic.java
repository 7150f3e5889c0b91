/*
 * Stores auto-buy per book under the preference key "fee_auto_buy_" plus the id, e.g.
 * "fee_auto_buy_42", and a missing key reads as on. setAutoBuy also copies the choice into the
 * book table's auto_order as 1 or 0. The static methods need no instance; getInstance serves
 * removePending.
 */
package app.fee.logic;

import android.content.ContentValues;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;

/** Per-book auto-buy switch (on until the user turns it off). */
public final class ChapterFeeLogic {
    private static final ChapterFeeLogic INSTANCE = new ChapterFeeLogic();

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
        // For a book with no local record the update matches no row, so the preference holds the
        // only copy of the choice.
        DBAdapter.getInstance().getWritableDatabase().update(DBAdapter.TABLE_BOOK, values, "book_id = ?",
                new String[]{String.valueOf(bookId)});
    }

    /**
     * Drops a chapter download from the chapters the reader's auto-buy holds back for a purchase.
     * Only the reader, not part of this code, holds chapters back, so here none is ever pending.
     */
    public void removePending(String downloadId) {
    }
}
