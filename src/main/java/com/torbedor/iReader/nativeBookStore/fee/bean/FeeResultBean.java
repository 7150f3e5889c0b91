/*
 * Top-level body of a fee quote; each field is a plain bean with no behaviour here, and
 * voucher_list entries sort by CouponBean's order.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import java.util.List;

/**
 * A fee quote: the price info, the coupons usable on it, and the chapter range it covers.
 */
public class FeeResultBean {
    public FeeInfoBean fee_info;
    public List<CouponBean> voucher_list;
    public DownloadBookBean download_info;
}
