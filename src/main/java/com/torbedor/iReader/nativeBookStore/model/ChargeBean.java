/*
 * parse builds one ChargeBean from one org.json object: fee_id, coin and amount_show are required,
 * is_recommend and gifts are optional. mGifts starts as an empty list, so it is never null, even
 * without gifts.
 */
package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A charge package: the coins it buys, the price shown, and its gifts.
 */
public class ChargeBean {
    public String mFeeID;
    public int mCoin;
    public String mAmoutShow;
    public int mIsRecommend;
    public List<ChargeGift> mGifts = new ArrayList<>();

    public static class ChargeGift {
        public String mName;
        public int mBaseGift;
        public int mVoucher;
    }

    /**
     * Throws when a required key is missing.
     */
    public static ChargeBean parse(JSONObject json) throws JSONException {
        ChargeBean bean = new ChargeBean();
        // getString and getInt throw JSONException when the key is missing, so a package without
        // fee_id, coin or amount_show fails as a whole.
        bean.mFeeID = json.getString("fee_id");
        bean.mCoin = json.getInt("coin");
        bean.mAmoutShow = json.getString("amount_show");
        // A missing is_recommend gives 0.
        bean.mIsRecommend = json.optInt("is_recommend");
        JSONArray gifts = json.optJSONArray("gifts");
        // A missing or non-array gifts ends the loop at once and leaves mGifts empty.
        for (int i = 0; gifts != null && i < gifts.length(); i++) {
            // A gift entry that is not an object throws and fails the whole package.
            JSONObject item = gifts.getJSONObject(i);
            ChargeGift gift = new ChargeGift();
            // Missing gift keys give an empty name and 0 for the counts.
            gift.mName = item.optString("name");
            gift.mBaseGift = item.optInt("base_gift");
            gift.mVoucher = item.optInt("voucher");
            bean.mGifts.add(gift);
        }
        return bean;
    }
}
