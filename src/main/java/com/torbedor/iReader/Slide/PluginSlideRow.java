/*
 * Serializable list of PluginItem entries; the list starts empty, so a new row never has a null
 * list.
 */
package com.torbedor.iReader.Slide;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The plugin row of the slide menu: the plugins the plugin center lists.
 */
public class PluginSlideRow implements Serializable {
    public ArrayList<PluginItem> plugins = new ArrayList<>();
}
