/*
 * Builds a full-screen popup that shows a three-day new-user gift schedule, with each day drawn as
 * received, not yet received or expired. The per-day states are packed two bits each into the
 * "UserGetGiftStatus" preference. initView unpacks them and hands each one to bindDay along with
 * that day's views and drawables. show() marks the current register interval as shown and sets
 * DialogTipManager.canShowTip to true. PopupDismissListener sets the flag back to false when the
 * popup closes, and CloseClickListener closes it.
 */
package com.torbedor.iReader.home.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;

import app.promo.DialogTipManager;
import com.torbedor.read.R;

public class NewUserGiftPopupWindow extends BasePopupWindow {
    /**
     * 注册间隔
     */
    private int registerInterval;

    public NewUserGiftPopupWindow(Context context) {
        // Read once here, so show() writes its flag under the interval stored at construction; a
        // missing preference gives 0, that is the key "IntervalShow_0".
        registerInterval = SPHelper.getInstance().getInt("registerInterval", 0);
        initView(context);
    }

    /**
     * 初始化弹窗视图
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        // Inflated with the application context and no parent, so the window size is set in code
        // below rather than taken from the layout root.
        View view = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.store_new_user_gift_layout, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Touches outside the window do not dismiss it.
        setOutsideTouchable(false);
        setContentView(view);
        // 弹窗消失监听事件
        setOnDismissListener(new PopupDismissListener(this));
        // 点击关闭监听事件
        view.findViewById(R.id.new_user_gift_dialog_close).setOnClickListener(new CloseClickListener(this));
        // 每两位二进制表示一天的领取状态：1表示已领取，0表示未领取，其他表示已过期
        // 使用SharedPrefs保存登录上的用户数据
        int usStatus = SPHelper.getInstance().getInt("UserGetGiftStatus", 0);
        // Bits 0-1 hold day one, bits 2-3 day two and bits 4-5 day three. Example: a status of
        // 0x19 (binary 011001) gives day one 1, day two 2 and day three 1, so days one and three
        // show as received and day two as expired.
        int dayOne = usStatus & 0x03;
        int dayTwo = (usStatus & 0x0C) >> 2;
        int dayThree = (usStatus & 0x30) >> 4;
        ImageView dayOneView = view.findViewById(R.id.new_user_gift_day_one);
        ImageView dayOnePicView = view.findViewById(R.id.new_user_gift_day_one_pic);
        TextView descOne = view.findViewById(R.id.new_user_gift_day_one_desc);
        ImageView gotOne = view.findViewById(R.id.new_user_gift_day_one_got);
        TextView ungetOne = view.findViewById(R.id.new_user_gift_day_one_unget);
        // Day one passes the same free-book picture for both states, so only its frame image, text
        // color and labels change.
        bindDay(dayOne,
                dayOneView,
                R.drawable.new_user_gift_got_day1,
                R.drawable.new_user_gift_unget_day1,
                dayOnePicView,
                R.drawable.new_user_gift_free_book_day1,
                R.drawable.new_user_gift_free_book_day1,
                descOne, gotOne, ungetOne);
        ImageView dayTwoView = view.findViewById(R.id.new_user_gift_day_two);
        ImageView dayTwoPicView = view.findViewById(R.id.new_user_gift_day_two_pic);
        TextView descTwo = view.findViewById(R.id.new_user_gift_day_two_desc);
        ImageView gotTwo = view.findViewById(R.id.new_user_gift_day_two_got);
        TextView ungetTwo = view.findViewById(R.id.new_user_gift_day_two_unget);
        bindDay(dayTwo,
                dayTwoView,
                R.drawable.new_user_gift_got_day2, R.drawable.new_user_gift_unget_day2,
                dayTwoPicView,
                R.drawable.new_user_gift_vip_day2, R.drawable.new_user_gift_unget_vip_day2,
                descTwo, gotTwo, ungetTwo);
        ImageView dayThreeView = view.findViewById(R.id.new_user_gift_day_three);
        ImageView dayThreePicView = view.findViewById(R.id.new_user_gift_day_three_pic);
        TextView descThree = view.findViewById(R.id.new_user_gift_day_three_desc);
        ImageView gotThree = view.findViewById(R.id.new_user_gift_day_three_got);
        TextView ungetThree = view.findViewById(R.id.new_user_gift_day_three_unget);
        bindDay(dayThree,
                dayThreeView,
                R.drawable.new_user_gift_got_day3, R.drawable.new_user_gift_unget_day3,
                dayThreePicView,
                R.drawable.new_user_gift_voucher_day3, R.drawable.new_user_gift_unget_voucher_day3,
                descThree, gotThree, ungetThree);
    }

    /**
     * State 1 uses the "got" frame and picture, dark text and the got mark. Any other value uses
     * the "unget" images and the disabled text color, and shows the unget label instead.
     */
    private void bindDay(int day, ImageView imageView,
                         int gotResId, int ungetResId,
                         ImageView picView, int gotPicId, int ungetPicId,
                         TextView desc, ImageView got, TextView unget) {
        if (day == 1) {
            imageView.setImageResource(gotResId);
            picView.setImageResource(gotPicId);
            desc.setTextColor(APP.getResources().getColor(R.color.color_ff333333));
            got.setVisibility(View.VISIBLE);
            unget.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(ungetResId);
            picView.setImageResource(ungetPicId);
            desc.setTextColor(APP.getResources().getColor(R.color.voucher_status_disable));
            got.setVisibility(View.GONE);
            unget.setVisibility(View.VISIBLE);
            // 0 means not yet claimed; 2 or 3 fall through to the expired text.
            if (day == 0) {
                unget.setText(R.string.new_user_gift_unget_desc);
            } else {
                unget.setText(R.string.new_user_gift_expired_desc);
            }
        }
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // Without a current activity there is no content view to anchor to, so nothing is shown
        // and no flag is written.
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.TOP, 0, 0);
        // 记录当前注册间隔已显示过弹窗
        SPHelper.getInstance().setBoolean("IntervalShow_" + registerInterval, true);
        // Stays true until PopupDismissListener resets it on dismiss.
        DialogTipManager.canShowTip = true;
    }
}
