package com.torbedor.iReader.feedback;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The feedback screen (extra "id": one feedback's detail).
 */
public class ActivityFeedBack extends ActivityBase {
}
