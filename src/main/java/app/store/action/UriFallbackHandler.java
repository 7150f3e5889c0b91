/*
 * Last resort for native links: writes the link and its source value to the log.
 */
package app.store.action;

import com.torbedor.iReader.tools.LOG;

/**
 * Native links whose host the app does not know: logged and declined.
 */
public class UriFallbackHandler {

    public static boolean handle(String uri, String value) {
        LOG.I("UriFallbackHandler", "unhandled link " + uri + " from " + value);
        // Always false, so callers treat the link as not handled.
        return false;
    }
}
