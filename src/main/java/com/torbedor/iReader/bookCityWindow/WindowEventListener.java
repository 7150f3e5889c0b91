/*
 * Callback that WindowController.closeWindow calls after setting the window to GONE.
 */
package com.torbedor.iReader.bookCityWindow;

/**
 * Hears that a window was closed, with the close type (e.g. manual close).
 */
public interface WindowEventListener {
    void onWindowClosed(int action, CommonWindow window);
}
