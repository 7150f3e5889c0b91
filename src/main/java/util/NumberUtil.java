/*
 * Computes a percentage in floating point, e.g. getPercent(1, 4) is 25.0, and gives 0 for a zero
 * divisor.
 */
package util;

public class NumberUtil {

    /** a as a percentage of b (0 when b is 0). */
    public static double getPercent(long a, long b) {
        return b == 0 ? 0 : a * 100.0 / b;
    }
}
