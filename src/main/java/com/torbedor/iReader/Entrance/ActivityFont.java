/*
 * Shows the names of the entries in the font folder, one per row, in a plain list below a title
 * bar.
 */
package com.torbedor.iReader.Entrance;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.io.File;

/**
 * The font page: the font files in the font folder.
 */
public class ActivityFont extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.plugin_base_layout);
        ((ZYTitleBar) findViewById(R.id.plugin_title_bar)).setTitleText(R.string.title_font);
        // File.list() gives bare names in no set order, or null when the folder is missing or
        // cannot be read; null is shown as an empty list.
        String[] fonts = new File(PATH.getFontDir()).list();
        ((ListView) findViewById(R.id.plugin_list)).setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, fonts == null ? new String[0] : fonts));
    }
}
