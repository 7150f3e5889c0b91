/*
 * Handles the reply to a request whose body carries a fid, language and area. On a successful
 * reply it stores these through FidConfigManager and posts a FidRefreshTask to the activity's
 * handler. A failed request and each unusable body are reported as "loadFidError" analytics events
 * tagged with the user name. The failure path and each non-empty body also start and record a
 * network diagnosis.
 */
package com.torbedor.iReader.home;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.FidConfigManager;
import com.torbedor.iReader.networkDiagnose.NetworkDiagnoseController;
import com.torbedor.iReader.networkDiagnose.NetworkDiagnoseRecorder;
import com.torbedor.net.OnHttpsEventListener;

import util.EmptyChecker;

import org.json.JSONException;
import org.json.JSONObject;

class LoadFidListener implements OnHttpsEventListener {
    final HomeActivity activity;

    LoadFidListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpEvent(int event, Object data) {
        switch (event) {
            case EVENT_FAILED:
                try {
                    // Analytics errors are swallowed, so they never stop the diagnosis below from
                    // running.
                    BEvent.gaEvent("ActivityBookShelf", "loadFidError", "requestErr_" + Account.getInstance().getUserName(), null);
                } catch (Exception e) {
                }
                NetworkDiagnoseController.startDiagnose();
                NetworkDiagnoseRecorder.record();
                break;
            case EVENT_BODY:
                // A null body is logged as resultNull; null and empty bodies start no diagnosis.
                if (data == null) {
                    try {
                        BEvent.gaEvent("ActivityBookShelf", "loadFidError", "resultNull_" + Account.getInstance().getUserName(), null);
                    } catch (Exception e2) {
                        return;
                    }
                } else if (TextUtils.isEmpty((String) data)) {
                    try {
                        BEvent.gaEvent("ActivityBookShelf", "loadFidError", "resultEmpty_" + Account.getInstance().getUserName(), null);
                    } catch (Exception e2) {
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        // Only a code of "0" is acted on; any other code is ignored without
                        // logging, though the diagnosis below still runs.
                        if ("0".equals(json.optString("code"))) {
                            json = json.optJSONObject("body");
                            String language = json.optString("language");
                            // optInt gives 0 when fid is missing, so only an explicit -1 or an
                            // empty language skips saving; the fid is stored as its decimal
                            // string.
                            int fid = json.optInt("fid");
                            String area = json.optString("area", "");
                            if (!(fid == -1 || EmptyChecker.isEmpty(language))) {
                                FidConfigManager.getInstance().saveFid(String.valueOf(fid), language, area);
                            }
                            // The refresh is posted whenever the code is "0", even when nothing
                            // was saved.
                            this.activity.mHandler.post(new FidRefreshTask(this));
                        }
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                        try {
                            BEvent.gaEvent("ActivityBookShelf", "loadFidError", "parseErr_" + Account.getInstance().getUserName(), null);
                        } catch (Exception e4) {
                        }
                    }
                    // Runs for each non-empty body, whether it succeeded, had another code or
                    // failed to parse.
                    NetworkDiagnoseController.startDiagnose();
                    NetworkDiagnoseRecorder.record();
                }
                break;
            default:
                return;
        }
    }
}
