/*
 * Wraps one unit id: both calls go to RewardAdNetwork with that id, and show passes the reward
 * callback on.
 */
package com.torbedor.iReader.ad;

import standin.RewardAdNetwork;

/** The rewarded ad of one ad unit. */
public class AdLoader {
    private final String unitId;

    AdLoader(String unitId) {
        this.unitId = unitId;
    }

    public boolean isLoaded() {
        return RewardAdNetwork.isLoaded(unitId);
    }

    boolean show(Runnable onRewarded) {
        return RewardAdNetwork.show(unitId, onRewarded);
    }
}
