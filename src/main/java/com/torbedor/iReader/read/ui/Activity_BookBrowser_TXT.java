package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The text book reader.
 */
public class Activity_BookBrowser_TXT extends ActivityBase {
}
