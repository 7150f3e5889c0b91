/*
 * Built by parse from one org.json object; order_id, time, amount and coin are required and
 * voucher optional, and time and amount stay strings as given.
 */
package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recharge record.
 */
public class ChargeItemBean {
    public String mOrderId;
    public String mTime;
    public String mAmount;
    public int mCoin;
    public int mVoucher;

    /**
     * Throws when a required key is missing.
     */
    public static ChargeItemBean parse(JSONObject json) throws JSONException {
        ChargeItemBean bean = new ChargeItemBean();
        bean.mOrderId = json.getString("order_id");
        bean.mTime = json.getString("time");
        bean.mAmount = json.getString("amount");
        bean.mCoin = json.getInt("coin");
        // A missing voucher gives 0, whereas a missing required key above throws JSONException.
        bean.mVoucher = json.optInt("voucher");
        return bean;
    }
}
