/*
 * Binds a list of recharge records to list rows. setRecords swaps in the list and asks the view to
 * redraw, then getCount and getView read it by position. Each row inflates charge_record_item once
 * and reuses the recycled view after that. getView fills four text fields, with coins and voucher
 * sharing one formatted string.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recharge records: time, price paid, coins and voucher received, order id.
 */
public class ChargeRecordAdapter extends BaseAdapter {
    private final Context context;
    private List<ChargeItemBean> records = new ArrayList<>();

    public ChargeRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so it must not be null, and later changes to it
     * show on the next redraw.
     */
    public void setRecords(List<ChargeItemBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public ChargeItemBean getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the layout, so only new rows are inflated; all four fields
        // are set every time so no old values linger.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.charge_record_item, parent, false);
        }
        ChargeItemBean record = records.get(position);
        ((TextView) convertView.findViewById(R.id.record_time)).setText(record.mTime);
        ((TextView) convertView.findViewById(R.id.record_amount)).setText(record.mAmount);
        ((TextView) convertView.findViewById(R.id.record_coin)).setText(
                context.getString(R.string.charge_record_coin, record.mCoin, record.mVoucher));
        ((TextView) convertView.findViewById(R.id.record_order)).setText(
                context.getString(R.string.charge_record_order, record.mOrderId));
        return convertView;
    }
}
