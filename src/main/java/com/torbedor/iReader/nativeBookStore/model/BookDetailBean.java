/*
 * Gson fills the m-prefixed fields from the JSON keys named in SerializedName; lang maps by its
 * own name.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A book's detail; type 0 = chapter text book, 1 = epub, 2 = cartoon.
 */
public class BookDetailBean {
    @SerializedName("id")
    public String mId;
    @SerializedName("full_name")
    public String mFullName;
    @SerializedName("type")
    public int mType;
    public int lang;
}
