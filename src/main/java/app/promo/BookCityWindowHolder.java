/*
 * Holds one web-backed popup window and its web view, and routes the Back key through them:
 * history inside the web view is unwound first, then a shown window is closed through the shared
 * WindowController as a manual close. Releasing detaches the window from its parent view, resets
 * both load flags, clears the web view's progress listener, notifies the release listener once and
 * then drops it, and finally clears the controller's event listener.
 */
package app.promo;

import android.view.ViewGroup;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowController;
import com.torbedor.iReader.bookCityWindow.WindowReleaseListener;
import com.torbedor.iReader.bookCityWindow.WindowWebView;

public class BookCityWindowHolder {
    /**
     * The key ends with the app version code, so a value stored under one version code is only
     * read back by the same version.
     */
    public static final String RUN_TIMES_KEY = "RunTimes" + Device.VERSION_CODE;

    public static final String FIRST_SHOW_FLAG_KEY = "oduf";

    /**
     * 旧用户首次展示标识
     */
    public static final String OLD_USER_FIRST_SHOW_KEY = "oldUsrAndFirstShow";

    public static final int STATE_WINDOW = 1;

    /**
     * 窗口关闭类型-手动关闭
     */
    public static final int ACTION_CLOSE = 3;

    public static final int TIMEOUT_SECONDS = 30;

    public static final int MODE_NONE = 0;
    public static final int MODE_WEB = 1;

    private boolean initialized;
    private boolean pageLoaded;
    private CommonWindow commonWindow;
    private WindowReleaseListener listener;
    private WindowWebView webView;

    public BookCityWindowHolder() {
    }

    /**
     * Makes the same two checks as handleBack without acting on them, so a caller can ask before
     * consuming the key.
     */
    public boolean canHandleBack() {
        if (webView != null && webView.canGoBack()) {
            return true;
        }
        return this.commonWindow != null && this.commonWindow.isShown();
    }

    /**
     * Returns false only when there is neither web history nor a shown window, which leaves the
     * Back key to the caller's default handling.
     */
    public boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if (this.commonWindow != null && this.commonWindow.isShown()) {
            WindowController.getInstance().closeWindow(ACTION_CLOSE, this.commonWindow);
            return true;
        } else {
            return false;
        }
    }

    public void setListener(WindowReleaseListener listener) {
        this.listener = listener;
    }


    private void releaseWindow() {
        if (this.commonWindow != null) {
            ViewGroup parent = (ViewGroup) this.commonWindow.getParent();
            if (parent != null) {
                parent.removeView(this.commonWindow);
            }
        }

        this.commonWindow = null;
        initialized = false;
        pageLoaded = false;

        if (this.webView != null) {
            this.webView.setProgressListener(null);
        }
        webView = null;

        // The listener is nulled right after onRelease, so a second release does not notify it
        // again.
        if (listener != null) {
            this.listener.onRelease();
            setListener(null);
        }

        WindowController.getInstance().setEventListener(null);
    }

    class WindowArgKeys {
        /**
         * 回传标识
         */
        static final String CALLBACK_KEY = "callback";
        /**
         * 回传数据
         */
        static final String DATA_KEY = "data";

        static final String BEFORE_CLOSE_KEY = "before_close";

        static final String LOCATION_KEY = "location";
    }
}
