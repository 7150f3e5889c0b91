package com.torbedor.iReader.active.welfare;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * A welfare task's detail (extra "task_id").
 */
public class ActivityMissionDetail extends ActivityBase {
}
