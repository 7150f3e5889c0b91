/*
 * Sets up the application process, with a full setup for the main process and a minimal one for
 * the push process. attachBaseContext runs first: it registers the singleton and then checks
 * whether this process is the ":push" or ":ppp" process, and onCreate branches on that flag. The
 * main process starts a multidex thread, the monitor thread, crash reporting, analytics, Umeng,
 * AppsFlyer and the task manager. It also creates the main Handler, which queues the shared
 * delayedTask and is used by other classes. getResources and getTheme swap in skin or plugin
 * resources while reading.
 */
package com.torbedor.iReader.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.applock.ScreenFitlerReceiver;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import monitor.MonitorConfBean;
import monitor.MonitorThread;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

public class IreaderApplication extends MultiDexApplication {
    /** 统计延迟时间  */
    private static final long trackingDelayMs = 1000 * 60;// 1分钟
    /**
     * Tracker ID for Google Analytics
     */
    private static final String gaTrackingId = "YOUR_GA_TRACKING_ID";

    private static final int retryLimit = 30;

    private static final boolean debugMode = false;  

    private static final String trackingPreferenceKey = "trackingPreference";

    /**
     * Stays -1 in the push process, because only the main-process branch of onCreate sets it.
     */
    public static long launchTime = -1;

    /**
     * Set in attachBaseContext as well as in onCreate, so getInstance is usable before onCreate
     * runs.
     */
    private static IreaderApplication instance; // singleton

    /**
     * Stays null until onCreate, so getHandler returns null before that; the task methods check
     * for null for this reason.
     */
    private static Handler mainHandler;

    /**
     * Cached skin resources, rebuilt by getResources when the configured skin name differs from
     * getSkinName().
     */
    public IreaderResource resource = null;
    /**
     * Built once from the plugin resources and reused after that.
     */
    public Resources.Theme theme = null;

    private Context baseContext = null;
    
    /**
     * Written only by attachBaseContext, which the framework calls before onCreate.
     */
    private boolean isPushProcess = false;

    public ScreenFitlerReceiver screenFilterReceiver;

    public static boolean sessionFlag;
    
    int counter = 0;

    /** 友盟 */
    private static final String umengAppKey = "YOUR_UMENG_APP_KEY";
    private static final String umengAppSecret = "YOUR_UMENG_MESSAGE_SECRET";
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The push process only registers the singleton, the wrapped context and its own handler
        // type.
        if (isPushProcess) {
            instance = this;
            APP.setApplication(this);
            baseContext = new AppContextWrapper(this);
            mainHandler = new PushProcessHandler(this);
        } else {
            // The thread starts before the other setup steps, so it runs alongside them.
            startInitThread();
            launchTime = System.currentTimeMillis();
            instance = this;
            APP.setApplication(this);
            baseContext = new AppContextWrapper(this);
            ViewConfiguration.get(this);

            // Created before the SDK setup below, because getHandler callers such as the
            // kill-process receiver post to it.
            mainHandler = new MainHandler(this);
            initMonitor();
            initCrashReport();
            // The second argument is passed as false; its meaning lies inside CrashHandler.
            CrashHandler.getInstance().init(this, false);
            initAnalytics();
            initUmeng();
            initAppsFlyer();
            registerAppsFlyerListener();
            TaskManager.getInstance().start();
            registerLifecycleCallbacks();
        }
    }

    /**
     * Sends the customer id as the Bugly channel and hooks BuglyCrashCallback into crash handling;
     * development-device mode is off.
     */
    private void initCrashReport() {
        Context context = getApplicationContext();
        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        userStrategy.setAppChannel(Device.CUSTOMER_ID);
        userStrategy.setCrashHandleCallback(new BuglyCrashCallback(this));
        String appid = "YOUR_BUGLY_APP_ID";
        CrashReport.initCrashReport(context, appid, false, userStrategy);
    }

    private void initAppsFlyer() {
        AppsFlyerLib.getInstance().enableUninstallTracking("YOUR_GCM_SENDER_ID");
        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
    }

    private void registerAppsFlyerListener() {
        AppsFlyerLib.getInstance().registerConversionListener(this, new InstallConversionListener(this));
    }

    /** 注册友盟 */
    private void initUmeng() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        // A failed init is only printed, and the two MobclickAgent calls below still run.
        try {
            UMConfigure.init(this, umengAppKey, "channel_" + Device.CUSTOMER_ID, UMConfigure.DEVICE_TYPE_PHONE,
                    umengAppSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Umeng does not catch uncaught exceptions, which leaves them to the other crash handlers
        // set up in onCreate.
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static IreaderApplication getInstance() {
        return instance;
    }

    public Context getWrappedContext() {
        return baseContext;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    private MonitorThread monitorThread;

    public MonitorThread getMonitorThread() {
        return monitorThread;
    }

    /**
     * Matches this pid against the running processes and returns null when none matches. It needs
     * instance to be set first.
     */
    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Only one Runnable instance exists, so removeCallbacks in the three methods below always
     * targets the pending copy.
     */
    private Runnable delayedTask = new DelayedTask(this);

    /** 延迟执行任务 */
    public void scheduleDelayedTask() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(delayedTask);
            mainHandler.postDelayed(delayedTask, trackingDelayMs);
        }
    }

    /** 立即执行 */
    public void runTaskNow() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(delayedTask);
            mainHandler.post(delayedTask);
        }
    }

    /** 取消任务 */
    public void cancelScheduledTask() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(delayedTask);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        Resources nowResources = PluginManager.mNowResources;
        if (theme == null && nowResources != null) {
            theme = nowResources.newTheme();
            Resources.Theme myTheme = super.getTheme();
            if (myTheme != null) {
                theme.setTo(myTheme);
            }
        }
        if (theme != null) {
            return theme;
        } else {
            return super.getTheme();
        }
    }

    @Override
    public Resources getResources() {
        // Skin resources apply only in read mode with a non-empty skin other than "经典木纹". Every
        // other case gets the base resources.
        if (APP.isInReadMode()
                && !TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                && !ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals("经典木纹")) {
            // If construction fails, resource stays null, so the next call tries again.
            if (resource == null) {
                try {
                    resource = new IreaderResource(getAssets(), super.getResources().getDisplayMetrics(),
                            super.getResources().getConfiguration(),
                            ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                    return resource;
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.getResources();
                }

            } else if (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(resource.getSkinName())) {
                // 皮肤修改时
                try {
                    // If this fails, the old skin object is kept and the base resources are
                    // returned for this call.
                    resource = new IreaderResource(getAssets(), super.getResources().getDisplayMetrics(),
                            super.getResources().getConfiguration(), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                    return resource;
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.getResources();
                }
            } else if ((super.getResources().getConfiguration() != null && !super.getResources().getConfiguration()
                    .equals(resource.getConfiguration()))
                    || (super.getResources().getDisplayMetrics() != null && !super.getResources()
                            .getDisplayMetrics().equals(resource.getDisplayMetrics()))) {
                // Same skin, but the configuration or display metrics have changed, for example on
                // rotation. The cached object is updated in place rather than rebuilt.
                try {
                    resource.updateConfiguration(super.getResources().getConfiguration(), super.getResources()
                            .getDisplayMetrics());
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.getResources();
                }
            }

            return resource;
        } else {
            return super.getResources();
        }
    }

    private void initMonitor() {
        // Logging is switched on only when this file exists, is non-empty and
        // MonitorConfBean.parse returns true.
        String path = "/sdcard/monitor.conf";
        boolean logEnabled = false;
        // read a config file to decide whether logging is enabled.

        if (FILE.isExist(path)) {
            String json = FILE.read(path);
            if (!TextUtils.isEmpty(json)) {
                MonitorConfBean bean = new MonitorConfBean();
                logEnabled = bean.parse(json);
            }
        }

        // The monitor thread starts whether or not the config file is present.
        monitorThread = new MonitorThread();
        monitorThread.start();

        if (logEnabled) {
            LOG.enable();
        }

    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base); 
        // Must come before detectPushProcess, which calls getInstance().
        instance = this;
        APP.setApplication(this);
        if ("gp_120185".equals("dev")) {
            Device.CUSTOMER_ID = SPHelper.getInstance().getString("test_config_channel", Device.CUSTOMER_ID);
            Device.innerVersion = SPHelper.getInstance().getString("test_config_inner_version",
                    Device.innerVersion);
        }
        // The crash handler and plugin manager are set up here, before onCreate, only in the main
        // process.
        if(!detectPushProcess()){
            CrashHandler.getInstance();
            PluginManager.init(this);
        }else{
            isPushProcess = true;
        }
    }
    
    /**
     * Returns true only when this pid's process name is the package name plus ":push" or ":ppp",
     * ignoring case. Any Throwable is printed, handed to CrashHandler.throwNativeCrash, and then
     * false is returned.
     */
    private boolean detectPushProcess() {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) getInstance().getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            String processName = getInstance().getPackageName();
            int currentPid = android.os.Process.myPid();
            ActivityManager.RunningAppProcessInfo info;
            for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = infos.iterator(); iterator.hasNext();) {
                info = iterator.next();
                if (info.pid == currentPid) {
                    if (info.processName.equalsIgnoreCase(processName + ":push")
                            || info.processName.equalsIgnoreCase(processName + ":ppp")) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashHandler.throwNativeCrash(e);
        }
        return false;
    }

    /**
     * 初始化谷歌统计
     */
    private void initAnalytics() {
        // If any step throws, the error is swallowed and analyticsTracker may stay null, so
        // getTracker can return null.
        try {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analyticsTracker = analytics.newTracker(gaTrackingId);
            analyticsTracker.enableExceptionReporting(true);
            analytics.setDryRun(false);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Kept in a field: the preferences hold their listeners only weakly.
            prefs.registerOnSharedPreferenceChangeListener(trackingListener = new TrackingPreferenceListener(this));
        } catch (Throwable t) {
        }
    }

    private Tracker analyticsTracker;

    private TrackingPreferenceListener trackingListener;

    /**
     * Synchronized; it only reads the field set in initAnalytics.
     */
    synchronized public Tracker getTracker() {
        return analyticsTracker;
    }

    /**
     * Only the exact pair of N-or-later with a mode equal to MODE_WORLD_READABLE is rewritten; all
     * other calls pass through unchanged.
     */
    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        /*
         * 7.0以上的系统 openFileOutput 使用 MODE_WORLD_READABLE 模式会抛出异常，因此改用私有模式。
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || mode != MODE_WORLD_READABLE)
            return super.openFileOutput(name, mode);
        else
            return super.openFileOutput(name, MODE_PRIVATE);
    }

    /**
     * MultiDexExtractService runs on a plain background thread started from onCreate.
     */
    private void startInitThread() {
       (new Thread(new MultiDexExtractService(this))).start();
    }

    final void onHandleMessage(Message msg) {
    }
    

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Device information is refreshed after the framework has applied the new configuration.
        super.onConfigurationChanged(newConfig);
        DeviceInfor.refresh();
    }

    private void registerLifecycleCallbacks() {
        // Registered last in onCreate, after the task manager has started.
        registerActivityLifecycleCallbacks(new ApplicationLifecycleCallbacks(this));
    }

}
