/*
 * The callback contract that StoreHttpRequest and RequestUtil share, with the two event codes they
 * use.
 */
package com.torbedor.net;

/**
 * Result of an HTTP request: event 0 = the request failed, 5 = data is the response body String.
 */
public interface OnHttpsEventListener {
    int EVENT_FAILED = 0;
    int EVENT_BODY = 5;

    void onHttpEvent(int event, Object data);
}
