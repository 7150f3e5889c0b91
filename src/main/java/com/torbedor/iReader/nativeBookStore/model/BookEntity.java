/*
 * Adds the source list's id and name plus an Ext holder; Ext carries its own book type and keeps
 * the language as a String, unlike BookDetailBean's int lang.
 */
package com.torbedor.iReader.nativeBookStore.model;

/**
 * A book item of a store list, with the list it came from and the book's extra info.
 */
public class BookEntity extends BaseEntity {
    public String mRankID;
    public String mRankName;
    public Ext mExt;

    public Ext getExt() {
        return mExt;
    }

    public static class Ext {
        public String mFullName;
        public int mBookType;
        public String mLang;

        public String getFullName() {
            return mFullName;
        }

        public int getBookType() {
            return mBookType;
        }

        public String getLang() {
            return mLang;
        }
    }
}
