/*
 * Plain Resources subclass; the constructor passes assets, metrics and config straight to
 * Resources, and getSkinName lets callers check which skin these resources match.
 */
package com.torbedor.iReader.plugin;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The reader's resources while a reader skin is on; it remembers which skin it was built for.
 */
public class IreaderResource extends Resources {
    private final String skinName;

    public IreaderResource(AssetManager assets, DisplayMetrics metrics, Configuration config, String skinName) {
        super(assets, metrics, config);
        this.skinName = skinName;
    }

    public String getSkinName() {
        return skinName;
    }
}
