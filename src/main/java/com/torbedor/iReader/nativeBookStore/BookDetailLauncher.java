/*
 * Packs a book's id, name, type and source into a bundle under BookKeys names and asks
 * BookStoreFragmentManager to open page type 1, the book detail, on the back stack.
 */
package com.torbedor.iReader.nativeBookStore;

import android.os.Bundle;

import bookstore.BookKeys;

/**
 * Opens the book detail page (store page 1).
 */
public class BookDetailLauncher {

    private static final BookDetailLauncher instance = new BookDetailLauncher();

    public static BookDetailLauncher getInstance() {
        return instance;
    }

    public void open(String bookId, String bookName, int bookType, int from) {
        Bundle bundle = new Bundle();
        bundle.putString(BookKeys.BOOK_ID, bookId);
        bundle.putString(BookKeys.BOOK_NAME, bookName);
        bundle.putInt(BookKeys.BOOK_TYPE, bookType);
        bundle.putInt(BookKeys.FROM, from);
        BookStoreFragmentManager.getInstance().startFragment(1, bundle);
    }
}
