/*
 * startDiagnose runs diagnose on a new thread per call, so the network work never blocks the
 * caller. diagnose makes one request to the resolved server and stores either the status code or
 * the exception text in lastResult.
 */
package com.torbedor.iReader.networkDiagnose;

import com.torbedor.iReader.app.URL;

import java.net.HttpURLConnection;

/**
 * Checks, off the main thread, that the store server answers; the outcome is kept for
 * NetworkDiagnoseRecorder.
 */
public class NetworkDiagnoseController {
    static final String SERVER = "https://api.store.example/";

    /**
     * Volatile so NetworkDiagnoseRecorder, on another thread, sees the latest write; when runs
     * overlap, the last to finish wins.
     */
    static volatile String lastResult;

    public static void startDiagnose() {
        new Thread(NetworkDiagnoseController::diagnose, "NetworkDiagnose").start();
    }

    static void diagnose() {
        String url = URL.resolve(SERVER);
        try {
            HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getResponseCode sends the request and waits, so this is where both timeouts apply.
            lastResult = url + " answered " + connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            lastResult = url + " failed: " + e;
        }
    }
}
