// Stands in for the ad network SDK's rewarded video ads: no ad is loaded unless a test loads one.
package standin;

import java.util.HashSet;
import java.util.Set;

public final class RewardAdNetwork {
    private static final Set<String> loaded = new HashSet<>();

    private RewardAdNetwork() {
    }

    /** A test's call: an ad for the unit has arrived. */
    public static synchronized void load(String unitId) {
        loaded.add(unitId);
    }

    public static synchronized boolean isLoaded(String unitId) {
        return loaded.contains(unitId);
    }

    /** Plays the unit's loaded ad, which is used up; the user watches it through, so the reward follows. */
    public static synchronized boolean show(String unitId, Runnable onRewarded) {
        if (!loaded.remove(unitId)) {
            return false;
        }
        onRewarded.run();
        return true;
    }
}
