/*
 * Parses the charge records answer and hands the list to the activity to show. Only status 5 with
 * code 0 is read, and each element of items under body goes through ChargeItemBean.parse. Any
 * other status or code, or a JSON error, ends in onFailed.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the recharge records answer. A failed request, a non-zero code or bad JSON stops the
 * spinner and shows the request error, keeping what the list shows.
 */
class RecordRequestCallback implements RequestUtil.DataCallback {
    final ActivityChargeRecoder activity;

    RecordRequestCallback(ActivityChargeRecoder activity) {
        this.activity = activity;
    }

    @Override
    public void onData(boolean success, int status, Object response) {
        if (status != 5) {
            onFailed();
            return;
        }
        try {
            // A response that is not a String throws ClassCastException here and is caught below
            // as a failure.
            JSONObject json = new JSONObject((String) response);
            if (json.getInt("code") != 0) {
                onFailed();
                return;
            }
            JSONArray array = json.getJSONObject("body").getJSONArray("items");
            List<ChargeItemBean> records = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                records.add(ChargeItemBean.parse(array.getJSONObject(i)));
            }
            activity.showRecords(records);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed();
        }
    }

    private void onFailed() {
        // The spinner stop is posted to the refresh view so that it runs on the main thread,
        // whatever thread the callback comes on.
        activity.refreshLayout.post(() -> activity.refreshLayout.setRefreshing(false));
        APP.showRequestError();
    }
}
