/*
 * Wraps a PDF book's path and derives the book's display name from the file name.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.tools.FILE;

/**
 * A PDF book file.
 */
public class Book_PDF {

    private final String bookPath;

    public Book_PDF(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookPath() {
        return bookPath;
    }

    /** The file name without its extension. */
    public String getBookName() {
        // For example, "/books/a.pdf" gives "a".
        return FILE.getNameNoPostfix(bookPath);
    }
}
