/*
 * Coupons sort ascending by discount factor, so the smallest factor comes first: 0.7 sorts before
 * 0.8, and equal factors compare as 0.
 */
package com.torbedor.iReader.nativeBookStore.model;

/**
 * A coupon: its key and the price factor it gives (0.8 = pay 80%). The natural order puts the
 * biggest saving first.
 */
public class CouponBean implements Comparable<CouponBean> {
    public String key;
    public float discount;

    @Override
    public int compareTo(CouponBean other) {
        return Float.compare(discount, other.discount);
    }
}
