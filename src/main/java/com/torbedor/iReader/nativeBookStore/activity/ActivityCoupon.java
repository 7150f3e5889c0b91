/*
 * Shows a list of coupons in one of two modes chosen by the isFromFee extra. Opened from the fee
 * window, it lists FeeDetailWindow's static coupon list, and a tap hands the coupon to that
 * window's listener and closes the screen. Otherwise it fetches the user's coupons, parses them in
 * the request callback and shows them through runOnUiThread. showCoupons serves both modes, and a
 * null list there means the load failed.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.read.R;

import org.json.JSONObject;

import java.util.List;

import app.fee.FeeDetailWindow;

/**
 * Coupons. Opened from the fee window (extra isFromFee) it lists the coupons of the quote, and a
 * pick goes back to the window; otherwise it lists the user's coupons from the server.
 */
public class ActivityCoupon extends ActivityBase {
    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setTitle(R.string.coupon_title);
        listView = findViewById(R.id.coupon_list);
        emptyView = findViewById(R.id.coupon_empty);
        // With no adapter or an empty one the list shows emptyView, whose text follows the loading
        // state.
        listView.setEmptyView(emptyView);
        if (getIntent().getBooleanExtra("isFromFee", false)) {
            showCoupons(FeeDetailWindow.couponList);
            listView.setOnItemClickListener((parent, view, position, id) -> onCouponPicked((CouponBean) parent.getItemAtPosition(position)));
        } else {
            // The empty view shows a loading tip until the answer arrives.
            emptyView.setText(R.string.dealing_tip);
            RequestUtil.onGetData(false, true, "https://api.store.example/user/coupons",
                    (success, status, response) -> {
                        // Status 0 shows a load failure and status 5 carries the answer; any other
                        // status changes nothing.
                        if (status == 0) {
                            runOnUiThread(() -> emptyView.setText(R.string.coupon_load_failed));
                        } else if (status == 5) {
                            List<CouponBean> coupons = parse(String.valueOf(response));
                            runOnUiThread(() -> showCoupons(coupons));
                        }
                    });
        }
    }

    private void onCouponPicked(CouponBean coupon) {
        // The listener may be absent, and the screen closes either way.
        if (FeeDetailWindow.couponListener != null) {
            FeeDetailWindow.couponListener.onFinish(coupon);
        }
        finish();
    }

    private static List<CouponBean> parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing code counts as -1, so only an explicit code of 0 is read; any other code
            // or any parse error gives null.
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            return new Gson().fromJson(json.getJSONObject("body").getJSONArray("list").toString(),
                    new TypeToken<List<CouponBean>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    private void showCoupons(List<CouponBean> coupons) {
        if (isFinishing()) {
            return;
        }
        // A null list means a failed load or parse and is kept apart from an empty list, which
        // shows the empty text.
        if (coupons == null) {
            emptyView.setText(R.string.coupon_load_failed);
            return;
        }
        emptyView.setText(R.string.coupon_empty);
        listView.setAdapter(new ArrayAdapter<CouponBean>(this, android.R.layout.simple_list_item_1, coupons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The discount is shown as the percent taken off; for example, 0.85 gives round((1
                // - 0.85) * 100) = 15.
                view.setText(String.format(getString(R.string.coupon_item), Math.round((1 - getItem(position).discount) * 100)));
                return view;
            }
        });
    }
}
