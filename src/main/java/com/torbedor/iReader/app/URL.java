/*
 * Builds the common client query string from account, channel, version and language, appends it to
 * URLs before any fragment, and can redirect URLs to another server through a system property.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LocaleUtil;

import android.net.Uri;

/**
 * The client's URL helpers: the common client params every store request carries, and the one
 * setting that points the server hosts at another server.
 */
public class URL {

    /**
     * The common client params as a query string, also sent as the X-ZY-Client header.
     */
    public static String getClientInfo() {
        return "usr=" + encode(Account.getInstance().getUserName())
                + "&channel=" + encode(Device.CUSTOMER_ID)
                + "&version=" + encode(Device.VERSION_CODE)
                + "&lang=" + encode(LocaleUtil.getLanguage());
    }

    private static String encode(Object value) {
        // Null becomes an empty value rather than the text "null"; Uri.encode percent-escapes
        // reserved characters.
        return value == null ? "" : Uri.encode(String.valueOf(value));
    }

    /**
     * Appends the common client params to the url, keeping its fragment at the end.
     */
    public static String appendURLParam(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        // Picks the joiner: no query gives ?, a query ending in ? or & needs nothing, anything
        // else gets &; e.g. a?x=1#top becomes a?x=1&usr=...#top.
        String sep = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + sep + getClientInfo() + fragment;
    }

    /**
     * When the system property torbedor.server is set (e.g. "http://127.0.0.1:8080"), the url's
     * scheme://host[:port] is replaced by it; otherwise the url is returned unchanged.
     */
    public static String resolve(String url) {
        String server = System.getProperty("torbedor.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return server + url.substring(end);
    }
}
