/*
 * Schedules background jobs keyed by a tag string and logs each one when it runs. schedule derives
 * the job id from the tag's hash, so scheduling the same tag again replaces a job still pending.
 * It also stores the tag in the extras so that onStartJob can read it back, and a zero override
 * deadline lets the job run at once.
 */
package com.torbedor.iReader.fcm;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.torbedor.iReader.tools.LOG;

/**
 * Background jobs by tag (one pending job per tag) through the JobScheduler.
 */
public class FcmJobService extends JobService {
    public static final String KEY_TAG = "tag";

    public static void schedule(Context context, String tag, PersistableBundle extras) {
        PersistableBundle bundle = extras == null ? new PersistableBundle() : extras;
        // When a bundle is given, the tag goes into the caller's own bundle and overwrites any
        // "tag" entry already there.
        bundle.putString(KEY_TAG, tag);
        JobInfo job = new JobInfo.Builder(tag.hashCode(), new ComponentName(context, FcmJobService.class))
                .setExtras(bundle)
                .setOverrideDeadline(0)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LOG.I("FcmJobService", "job " + params.getExtras().getString(KEY_TAG));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
