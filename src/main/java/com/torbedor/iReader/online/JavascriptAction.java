/*
 * Static entry points; each acts on the activity APP reports as current.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCharge;

/**
 * Actions the store pages trigger.
 */
public class JavascriptAction {

    /**
     * The VIP page: the charge page opened from the vip origin.
     */
    public static void openVipPage() {
        ActivityCharge.startWithOrigin(APP.getCurrActivity(), ActivityCharge.VIP_TYPE, false);
    }
}
