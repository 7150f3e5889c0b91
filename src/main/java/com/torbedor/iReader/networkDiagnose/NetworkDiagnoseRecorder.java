/*
 * Bridges the controller's shared lastResult to the log: reads it once and hands it to
 * CrashHandler.appendLog.
 */
package com.torbedor.iReader.networkDiagnose;

import com.torbedor.iReader.crashcollect.CrashHandler;

/**
 * Appends the last finished diagnosis to network_diagnose.log in PATH.getLogsDir().
 */
public class NetworkDiagnoseRecorder {

    public static void record() {
        String result = NetworkDiagnoseController.lastResult;
        if (result != null) {
            CrashHandler.appendLog("network_diagnose.log", result);
        }
    }
}
