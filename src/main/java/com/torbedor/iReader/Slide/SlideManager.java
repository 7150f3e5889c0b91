/*
 * Lazily builds the plugin row from a JSON array in the app's assets and keeps it in one shared
 * instance for later callers. A failed read stores nothing, so the next call tries again.
 */
package com.torbedor.iReader.Slide;

import com.torbedor.iReader.app.APP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds the plugin row, read once from the plugin list shipped with the app (assets/plugins.json),
 * and whether the PDF plugin has an update.
 */
public class SlideManager {

    private static final SlideManager instance = new SlideManager();

    private PluginSlideRow pluginRow;
    private boolean pdfUpdate;

    public static SlideManager getInstance() {
        return instance;
    }

    /**
     * The shared row, or null when the list cannot be read.
     */
    public synchronized PluginSlideRow getPluginRow() {
        // The method is synchronized, so only one caller parses at a time. Once a row is stored,
        // later calls return it without opening the asset.
        if (pluginRow == null) {
            try (InputStream in = APP.getAppContext().getAssets().open("plugins.json")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // file as one token; an empty file throws and ends in the null return.
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                PluginSlideRow row = new PluginSlideRow();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PluginItem item = new PluginItem();
                    // id and name are required: getString throws when either is missing, which
                    // discards the whole list. The opt* fields fall back to "" or 0.
                    item.pluginId = o.getString("id");
                    item.name = o.getString("name");
                    item.version = o.optString("version");
                    item.downloadUrl = o.optString("url");
                    item.iconUrl = o.optString("icon");
                    item.fileSize = o.optLong("size");
                    item.description = o.optString("description");
                    row.plugins.add(item);
                }
                // Assigned only after every entry has parsed, so a half-built row is never kept.
                pluginRow = row;
            } catch (Exception e) {
                return null;
            }
        }
        return pluginRow;
    }

    public void setPdfUpdate(boolean pdfUpdate) {
        this.pdfUpdate = pdfUpdate;
    }
}
