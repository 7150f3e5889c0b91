// Stands in for Google Play billing. It answers "not paid" unless a test's own call sets it paid;
// paid purchases stay owned until the app consumes them.
package standin;

import java.util.ArrayList;
import java.util.List;

public class BillingStandIn {
    private static boolean supported = true;
    private static boolean paid;
    private static final List<String> owned = new ArrayList<>();

    /** For tests only. */
    public static void setSupported(boolean value) {
        supported = value;
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isBillingSupported() {
        return supported;
    }

    public static synchronized boolean purchase(String sku, String payload) {
        if (paid) {
            owned.add(sku);
        }
        return paid;
    }

    public static synchronized List<String> getOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    public static synchronized void consume(String sku) {
        owned.remove(sku);
    }
}
