/*
 * Turns a flat run of alternating keys and values into a map of strings that keeps insertion
 * order.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event parameters for BEvent.
 */
public class BehaviorParams {

    /**
     * Pairs of key and value, in order: build("page_name", "me_landing_page"). A value is kept as
     * its text; a key without a value is dropped.
     */
    public static Map<String, String> build(Object... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // The test i + 1 < length stops before an unpaired last key: build("a", 1, "b") gives
        // {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // String.valueOf turns null into "null". A repeated key replaces the earlier value but
            // keeps its first position.
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return params;
    }
}
