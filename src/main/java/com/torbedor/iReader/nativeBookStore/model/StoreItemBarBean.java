/*
 * Adds a name and the id of the list to open; plain fields.
 */
package com.torbedor.iReader.nativeBookStore.model;

/**
 * A bar item that opens a book list.
 */
public class StoreItemBarBean extends BaseStoreItemBean {
    public String mName;
    public String mGotoID;

    public String getGotoID() {
        return mGotoID;
    }
}
