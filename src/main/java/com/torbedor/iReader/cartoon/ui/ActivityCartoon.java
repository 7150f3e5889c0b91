package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The cartoon reader (extras "bookId", "chapterId", "mode").
 */
public class ActivityCartoon extends ActivityBase {
}
