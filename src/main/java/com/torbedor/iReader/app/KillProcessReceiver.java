/*
 * Handles the kill-process broadcast. It ignores the broadcast while the app is in the foreground
 * or while ProcessGuard.keepAlive is set. Otherwise it schedules an FcmJobService job tagged
 * "KillProcess" and, 500 ms later, runs KillProcessRunnable on the application's handler.
 */
package com.torbedor.iReader.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.fcm.FcmJobService;
import com.torbedor.iReader.tools.Util;

import process.ProcessGuard;

public class KillProcessReceiver extends BroadcastReceiver {

    public static final String ACTION_KILL_PROCESS = "com.torbedor.read.killprocess";
    
    @Override
    public void onReceive(Context context, Intent intent) {
       if(intent != null){
           String action = intent.getAction();
           if(action != null && action.equals(ACTION_KILL_PROCESS)){
               if(Util.isAppOnForeground()){
                   return;
               }
               if(!ProcessGuard.keepAlive){
                   FcmJobService.schedule(APP.getAppContext(), "KillProcess", null);
                   // Needs the handler that IreaderApplication.onCreate creates.
                   IreaderApplication.getInstance().getHandler().postDelayed(new KillProcessRunnable(this),
                           500);
               }
           }
       }
    }
}
