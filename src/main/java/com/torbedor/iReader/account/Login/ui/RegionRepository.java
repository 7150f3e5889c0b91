/*
 * Builds a code-to-entry map from the region_table rows; LinkedHashMap keeps the array's order.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone region table shipped with the app (array region_table, "code|name" rows), in its order.
 */
class RegionRepository {

    static Map<String, RegionEntry> getRegions() {
        Map<String, RegionEntry> regions = new LinkedHashMap<>();
        for (String row : APP.getResources().getStringArray(R.array.region_table)) {
            // Splits at the first '|': the row "A|B|C" gives code "A" and name "B|C". A row
            // without '|' makes substring(0, -1) throw. A repeated code keeps its first position
            // but takes the later name.
            int bar = row.indexOf('|');
            regions.put(row.substring(0, bar), new RegionEntry(row.substring(bar + 1)));
        }
        return regions;
    }
}
