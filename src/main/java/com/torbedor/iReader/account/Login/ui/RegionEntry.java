/*
 * Holds only the region's name; its code is the map key in RegionRepository.
 */
package com.torbedor.iReader.account.Login.ui;

/**
 * A row of the region table shipped with the app.
 */
class RegionEntry {
    private final String name;

    RegionEntry(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}
