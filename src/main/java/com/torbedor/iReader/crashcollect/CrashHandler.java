/*
 * Becomes the default handler only once init runs; a second init just updates exitOnCrash. Each
 * crash is written to the log before it is passed on or the process is killed, and appendLog can
 * also write other files in the logs directory.
 */
package com.torbedor.iReader.crashcollect;

import android.content.Context;
import android.os.Process;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The uncaught-exception handler: each crash is appended to crash.log in PATH.getLogsDir(), then
 * handed to the handler that was set before (or, with exitOnCrash, the process ends).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler previous;
    private boolean exitOnCrash;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, boolean exitOnCrash) {
        this.exitOnCrash = exitOnCrash;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps a second init from making this handler its own previous one, which would loop
        // forever on a crash.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        throwNativeCrash(e);
        // The kill branch also covers a null previous handler, so a crashed process never keeps
        // running.
        if (!exitOnCrash && previous != null) {
            previous.uncaughtException(thread, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /** Records the throwable in the crash log and returns. */
    public static void throwNativeCrash(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        appendLog("crash.log", text.toString());
    }

    /** Appends a time-stamped entry to the named file in PATH.getLogsDir(). */
    public static void appendLog(String fileName, String text) {
        File dir = new File(PATH.getLogsDir());
        dir.mkdirs();
        // true opens the file in append mode, so entries build up across crashes; write errors are
        // dropped so logging never throws from the crash path.
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(System.currentTimeMillis() + " " + text + "\n");
        } catch (IOException ignored) {
        }
    }
}
