/*
 * Provides one static method that does nothing when called.
 */
package app.promo;

public class NoopHelper {
    public static void noop() {
    }
}
