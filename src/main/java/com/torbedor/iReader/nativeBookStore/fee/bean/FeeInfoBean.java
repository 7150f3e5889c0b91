/*
 * Plain data with no logic; prices, counts and balances are ints, while discount is a float
 * factor.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

/**
 * The price info of a quote, with the user's balances. fee_unit 10 = sold as a whole book;
 * end_chapter_id 0 = a single chapter; discount 1 = none.
 */
public class FeeInfoBean {
    public String book_name;
    public String author;
    public String chapter_name;
    public int book_type;
    public int fee_unit;
    public int price;
    public int original_price;
    public float discount;
    public boolean is_book_discounted;
    public boolean is_vouchers_allowed;
    public int fee_chapter_count;
    public int start_chapter_id;
    public int end_chapter_id;
    public int coin_balance;
    public int vouchers_balance;
}
