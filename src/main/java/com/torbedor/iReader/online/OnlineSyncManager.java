/*
 * Lazy singleton; refresh hands each purchase BillingStandIn still owns to
 * OnlineChargeManager.deliver, which consumes it and posts 680, so three pending purchases give
 * three 680 messages.
 */
package com.torbedor.iReader.online;

import standin.BillingStandIn;

/**
 * Finishes purchases billing still holds from an earlier, interrupted charge.
 */
public class OnlineSyncManager {
    private static OnlineSyncManager instance;

    public static synchronized OnlineSyncManager getInstance() {
        if (instance == null) {
            instance = new OnlineSyncManager();
        }
        return instance;
    }

    public void refresh() {
        for (String sku : BillingStandIn.getOwnedPurchases()) {
            OnlineChargeManager.getInstance().deliver(sku);
        }
    }
}
