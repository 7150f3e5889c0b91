/*
 * Singleton holding one listener; closing a window hides it, then passes the close action and the
 * window to that listener.
 */
package com.torbedor.iReader.bookCityWindow;

import android.view.View;

/**
 * Closes book city windows and tells the event listener.
 */
public class WindowController {

    private static final WindowController instance = new WindowController();

    private WindowEventListener eventListener;

    public static WindowController getInstance() {
        return instance;
    }

    public void setEventListener(WindowEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Hides the window, then reports it closed with the close type.
     */
    public void closeWindow(int action, CommonWindow window) {
        // GONE takes the window out of layout without detaching it, so the listener can still
        // remove or reuse it.
        window.setVisibility(View.GONE);
        if (eventListener != null) {
            eventListener.onWindowClosed(action, window);
        }
    }
}
