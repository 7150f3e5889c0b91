/*
 * Lists the user's recharge records in a list screen built on ZYBaseListActivity, with load-more
 * turned off. loadData posts a RecordLoadTask to the refresh layout and requests the recharge
 * list, sending the response to a RecordRequestCallback. showRecords then passes the parsed
 * records to a RecordsShowTask on the UI thread. When there are no records, the empty view shows a
 * placeholder picture and message.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import adapter.ChargeRecordAdapter;

import java.util.List;

public class ActivityChargeRecoder extends ZYBaseListActivity implements View.OnClickListener {

    ChargeRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView.setEmptyContent(R.drawable.no_asset_record, R.string.charge_empty);

        adapter = new ChargeRecordAdapter(this);
        listView.setAdapter(adapter);
        BEvent.umEvent("page_show", BehaviorParams.build(
                "page_name", "me_account_rechargerecord_page"));
    }

    @Override
    protected void initTitle() {
        titleBar.setTitleText(R.string.account_detail_recharge_record);
    }

    @Override
    boolean canLoadMore() {
        // Returning false disables paging, so every record must come from the single request.
        return false;
    }

    @Override
    protected void loadData() {
        // The load task is posted before the request is sent, and results reach the screen only
        // through showRecords.
        refreshLayout.post(new RecordLoadTask(this));
        RequestUtil.onGetData(
                true, false, "https://api.bookstore.example/account/recharge/list",
                new RecordRequestCallback(this));
    }

    void showRecords(List<ChargeItemBean> records) {
        // runOnUiThread runs the show task on the main thread, immediately if the caller is
        // already on it. This lets the request callback call showRecords directly.
        runOnUiThread(new RecordsShowTask(this, records));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityChargeRecoder.class));
    }

    @Override
    public void finish() {
        super.finish();
        // The slide animation is applied after super.finish so it replaces the default exit
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_rechargerecord_page");
        BEvent.umOnPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_account_rechargerecord_page");
        BEvent.umOnPagePause(this);
    }

}
