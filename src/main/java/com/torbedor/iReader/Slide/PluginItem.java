/*
 * Serializable holder for one plugin's fields, filled by SlideManager from the bundled list;
 * fileSize is 0 when the entry gives none.
 */
package com.torbedor.iReader.Slide;

import java.io.Serializable;

/**
 * One plugin of the plugin list.
 */
public class PluginItem implements Serializable {
    public String pluginId;
    public String name;
    public String version;
    public String downloadUrl;
    public String iconUrl;
    public long fileSize;
    public String description;
}
