/*
 * Tests a string for null or zero length; a string of only whitespace counts as not empty.
 */
package util;

public class EmptyChecker {

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
