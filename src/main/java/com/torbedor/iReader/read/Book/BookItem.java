/*
 * A plain data record of a stored book: its id, file path and auto-buy setting.
 */
package com.torbedor.iReader.read.Book;

/**
 * A local book record (DBAdapter).
 */
public class BookItem {

    public int mBookID;
    public String mFile;
    /** The auto-buy setting of the book; -1 when never set. */
    public int mAutoOrder = -1;
}
