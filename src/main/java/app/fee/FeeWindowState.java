/*
 * Holds one static switch that lives for the whole process and is shared by every fee window.
 */
package app.fee;

/** State the fee windows share. */
public final class FeeWindowState {
    /** Whether the recharge button shows its tag when the balance is too low. */
    public static boolean rechargeTagEnabled = true;

    private FeeWindowState() {
    }
}
