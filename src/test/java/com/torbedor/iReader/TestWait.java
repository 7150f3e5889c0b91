/*
 * Lets tests wait for results that background work delivers through the main looper.
 */
package com.torbedor.iReader;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until the condition holds (background work posts its results there), 10 s at most. */
public final class TestWait {
    private TestWait() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition already true costs nothing.
        // The final assert re-checks it, so a condition met during the last round still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
