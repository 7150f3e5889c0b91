package com.torbedor.iReader.account.ui;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The account detail screen.
 */
public class ActivityAccountDetail extends ActivityBase {
}
