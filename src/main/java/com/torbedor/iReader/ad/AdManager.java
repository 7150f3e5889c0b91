/*
 * Static registry of rewarded ads. The static block puts one AdLoader under chapterUnlockKey.
 * isAdEnabled only checks the map. showRewardAd plays the ad and reports the reward to a handler.
 */
package com.torbedor.iReader.ad;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/** The app's rewarded ads, one per ad unit key. */
public final class AdManager {
    public static final String chapterUnlockKey = "chapter_unlock";
    /** Sent to the handler when a rewarded ad was watched through; obj is the ad's extra (the chapter id to unlock). */
    public static final int MSG_AD_REWARDED = 920001;
    public static final Map<String, AdLoader> loadedAds = new HashMap<>();

    static {
        loadedAds.put(chapterUnlockKey, new AdLoader(chapterUnlockKey));
    }

    private AdManager() {
    }

    /** An ad unit is enabled when the app has an ad for it. */
    public static boolean isAdEnabled(String key) {
        return loadedAds.containsKey(key);
    }

    public static void showRewardAd(Handler handler, String key, String extra) {
        AdLoader loader = loadedAds.get(key);
        if (loader != null) {
            // An unknown key does nothing. On reward, MSG_AD_REWARDED goes to the given handler
            // with extra as obj, so that handler must still be usable when the ad ends.
            loader.show(() -> handler.obtainMessage(MSG_AD_REWARDED, extra).sendToTarget());
        }
    }
}
