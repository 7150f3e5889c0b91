/*
 * Root of the store item beans; plain public fields with one getter.
 */
package com.torbedor.iReader.nativeBookStore.model;

/**
 * An item of a store page; mStyle names the section style it belongs to.
 */
public class BaseStoreItemBean {
    public String mStyle;
    public String mPrePageInfo;

    public String getPrePageInfo() {
        return mPrePageInfo;
    }
}
