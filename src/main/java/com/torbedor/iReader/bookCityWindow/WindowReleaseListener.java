/*
 * A single no-argument callback; implement it to react when the window is released.
 */
package com.torbedor.iReader.bookCityWindow;

/**
 * Hears that the book city window was released.
 */
public interface WindowReleaseListener {
    void onRelease();
}
