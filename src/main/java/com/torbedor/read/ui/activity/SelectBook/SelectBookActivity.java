package com.torbedor.read.ui.activity.SelectBook;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The book picking screen.
 */
public class SelectBookActivity extends ActivityBase {
}
