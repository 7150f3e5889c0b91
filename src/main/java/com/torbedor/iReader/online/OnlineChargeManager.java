/*
 * Lazy singleton that starts purchases through BillingStandIn and reports outcomes only as
 * messages 680, 690 and 691 through APP. prepare must run before charge, which checks the ready
 * flag it sets; both purchase paths end in deliver.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;

import standin.BillingStandIn;

/**
 * Native charging over the billing service. Each answer reaches the current activity as a
 * message: 680 paid, 690 not paid, 691 not paid after the purchase screen.
 */
public class OnlineChargeManager {
    private static OnlineChargeManager instance;
    /**
     * False until prepare finds billing supported; while false, every charge reports 690.
     */
    private boolean ready;

    public static synchronized OnlineChargeManager getInstance() {
        if (instance == null) {
            instance = new OnlineChargeManager();
        }
        return instance;
    }

    /**
     * Connects to the billing service before the first charge.
     */
    public void prepare() {
        ready = BillingStandIn.isBillingSupported();
    }

    /**
     * Asks BillingStandIn each time rather than reading ready.
     */
    public boolean isAvailable() {
        return BillingStandIn.isBillingSupported();
    }

    /**
     * The purchase screen's answer: paid only when it returns OK with a purchase billing owns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String sku = data == null ? null : data.getStringExtra("sku");
        // Null data, a missing sku, a result other than RESULT_OK or a sku billing does not own
        // all end as 691.
        if (resultCode == Activity.RESULT_OK && sku != null && BillingStandIn.getOwnedPurchases().contains(sku)) {
            deliver(sku);
        } else {
            APP.sendEmptyMessage(691);
        }
    }

    /**
     * Buys the package feeId; orderFrom goes with the purchase as its payload.
     */
    public static void charge(String feeId, String orderFrom) {
        OnlineChargeManager manager = getInstance();
        // A purchase that returns true is delivered right away; false, or not ready, gives 690.
        if (manager.ready && BillingStandIn.purchase(feeId, orderFrom)) {
            manager.deliver(feeId);
        } else {
            APP.sendEmptyMessage(690);
        }
    }

    /**
     * Consumes a paid purchase so it can be bought again, and reports it paid.
     */
    void deliver(String sku) {
        // Consumed before 680 is sent; OnlineSyncManager.refresh uses the same path.
        BillingStandIn.consume(sku);
        APP.sendEmptyMessage(680);
    }
}
