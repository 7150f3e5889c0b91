/*
 * Plain data: string getters over public fields, with subclasses such as BookEntity adding their
 * own data.
 */
package com.torbedor.iReader.nativeBookStore.model;

/**
 * A store item that links somewhere: its value (a book id, list id or link) and value type.
 */
public class BaseEntity extends BaseStoreItemBean {
    public String mID;
    public String mText;
    public String mValue;
    public String mValueType;

    public String getID() {
        return mID;
    }

    public String getText() {
        return mText;
    }

    public String getValue() {
        return mValue;
    }

    public String getValueType() {
        return mValueType;
    }
}
