/*
 * Runs the recharge screen. On create it fetches the charge options and any promotion window, then
 * on the UI thread builds a banner with a countdown and one tappable row per option. Tapping a row
 * passes its fee id and the entry origin to OnlineChargeManager, and purchase results return as
 * handler messages that show toasts and hide the floating promotion button. Pull-to-refresh and
 * the error view's retry both run the same load. The static start methods choose between login, a
 * web recharge page and this activity, and a destroyed flag stops late request callbacks from
 * touching views.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginDialogActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.helper.ErrorViewHelper;
import com.torbedor.iReader.nativeBookStore.model.ChargeBean;
import com.torbedor.iReader.nativeBookStore.ui.view.ActiveCountDownView;
import com.torbedor.iReader.online.OnlineChargeManager;
import com.torbedor.iReader.online.OnlineSyncManager;
import com.torbedor.iReader.tools.LocaleUtil;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.promo.DialogTipManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCharge extends ActivityBase {

    public static final String LIST_TYPE = "list";
    public static final String WINDOW_TYPE = "window";
    public static final String VIP_TYPE = "vip";
    public static final String VIP_KEY = "vip";

    //充值来源
    private String rechargeSource;
    /**
     * 充值入口。从哪一个页面跳转过来的。
     */
    private String orderFrom;

    private LinearLayout chargeListLayout;

    /**
     * 存放chargeItem实体
     */
    private List<ChargeBean> chargeList;

    private SwipeRefreshLayout refreshLayout;
    // 页面加载错误的界面
    private ErrorViewHelper errorView;

    //充值优惠
    private View activeTimeLayout;
    private View activeTimeContent;
    private TextView activeTimeText;
    private ActiveCountDownView countDownView;
    private Typeface typeface;
    private ZYTitleBar titleBar;
    //悬浮优惠按钮
    private View activeFloatBtn;

    /**
     * This flag is set in onDestroy and read by the request callback in loadCharges, which uses it
     * to drop responses that arrive after the page is gone.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * After the countdown finishes, this stays true, so later reloads keep the banner hidden even
     * when the server still reports a countdown.
     */
    private boolean activeTimeHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_charge_layout);
        // Both extras are optional, and empty values fall back to defaults. The request URL always
        // gets a source, and the charge call always gets an origin.
        rechargeSource = getIntent().getStringExtra("rechargesource");
        orderFrom = getIntent().getStringExtra("order_from");
        if (TextUtils.isEmpty(rechargeSource)) {
            rechargeSource = "recharge";
        }

        if (TextUtils.isEmpty(orderFrom)) {
            orderFrom = "none";
        }

        // initViews must run first because loadCharges and its callbacks use refreshLayout, the
        // error view and the banner views.
        initViews();
        loadCharges();
        OnlineChargeManager.getInstance().prepare();
        OnlineSyncManager.getInstance().refresh();
    }

    private void initViews() {
        titleBar = findViewById(R.id.public_top);
        titleBar.setTitleText(R.string.charge_title);

        refreshLayout = findViewById(R.id.refresh);
        chargeListLayout = findViewById(R.id.charge_list);
        activeTimeLayout = findViewById(R.id.charge_active_time);
        countDownView = findViewById(R.id.charge_countdown_view);
        activeTimeContent = findViewById(R.id.charge_active_time_tv_content);
        activeTimeText = findViewById(R.id.charge_active_time_tv);
        refreshLayout.setOnRefreshListener(() -> loadCharges());

        // The error view is built from a stub, and its retry reloads the whole list.
        errorView = ErrorViewHelper.create(findViewById(R.id.loading_error_view_stub), view -> onRetryClick(view));

        // If the font asset fails to load, typeface stays null and the price text keeps the
        // default font.
        try {
            typeface = Typeface.createFromAsset(getAssets(), "CherryDin.OTF");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once the countdown ends, the banner is hidden for the rest of this activity's life.
        countDownView.setFinishListener(() -> hideActiveTime());

        initAgreementTip();

        activeFloatBtn = findViewById(R.id.active_float_btn);
    }

    private void onRetryClick(View view) {
        loadCharges();
    }

    private void hideActiveTime() {
        activeTimeHidden = true;
        activeTimeLayout.setVisibility(View.GONE);
        activeTimeContent.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_recharge_page");
        BEvent.umOnPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_recharge_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marking the page destroyed makes in-flight request callbacks return early instead of
        // updating views.
        destroyed.set(true);
    }

    private void loadCharges() {
        mHandler.post(() -> {
            refreshLayout.setRefreshing(true);
        });
        String url = "https://api.bookstore.example/account/charge?source=" + rechargeSource;
        // Only statuses 0 and 5 are handled, with 0 treated as a failure and 5 as a body to parse.
        // Any other status leaves the spinner running.
        RequestUtil.onGetData(false, true, url, (success, status, response) -> {
            if (status == 0) {
                if (destroyed.get()) {
                    return;
                }
                postLoadFailed();
            } else if (status == 5) {
                if (destroyed.get()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) response);
                    // A non-zero server code ends handling without changing the screen.
                    if (json.getInt("code") != 0) {
                        return;
                    }
                    JSONObject body = json.optJSONObject("body");
                    List<ChargeBean> charges = new ArrayList<>();
                    // If the body or the items array is missing, this line throws, and the outer
                    // catch then shows the error view.
                    JSONArray array = body.optJSONArray("items");
                    for (int i = 0; i < array.length(); i++) {
                        ChargeBean bean = ChargeBean.parse(array.getJSONObject(i));
                        charges.add(bean);
                    }

                    String start = null, end = null;
                    //活动
                    long countDownTime = 0;
                    // act_time is optional. Without it, or with a zero count_down, countDownTime
                    // stays 0 and the banner is hidden.
                    JSONObject activeObj = body.optJSONObject("act_time");
                    if (activeObj != null) {
                        try {
                            countDownTime = activeObj.optLong("count_down");
                            if (countDownTime != 0) {
                                String startTime = activeObj.optString("act_start");
                                String endTime = activeObj.optString("act_end");
                                // This keeps the first ten characters of each timestamp and swaps
                                // dashes for dots, so yyyy-MM-dd HH:mm:ss becomes yyyy.MM.dd. A
                                // shorter string throws, and the inner catch absorbs it.
                                start = startTime.substring(0, 10).replace("-", ".");
                                end = endTime.substring(0, 10).replace("-", ".");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // These values are copied into final locals so the lambda below can capture
                    // them.
                    final long time = countDownTime;
                    final String startStr = start, endStr = end;
                    // The view work moves to the UI thread, and the banner is updated before the
                    // list is rebuilt.
                    runOnUiThread(() -> showActiveTimeAndCharges(time, startStr, endStr, charges));
                } catch (Exception e) {
                    e.printStackTrace();
                    postLoadFailed();
                }
            }
        });
    }

    private void showActiveTimeAndCharges(long time, String start, String end, List<ChargeBean> charges) {
        updateActiveTime(time, start, end);
        showChargeItems(charges);
    }

    private void postLoadFailed() {
        runOnUiThread(() -> handleLoadFailed());
    }

    /**
     * If the activity is finishing, the spinner and the error view are left as they are.
     */
    private void handleLoadFailed() {
        if (isFinishing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        errorView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8193 is forwarded to the charge manager.
        if (requestCode == 8193) {
            OnlineChargeManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context) {
        startWithOrigin(context, null, false);
    }

    public static void startWithOrigin(Context context, String origin, boolean forceOnline) {
        // The page_show event is logged on every call, even when login or the web page takes over.
        BEvent.umEvent("page_show", BehaviorParams.build("page_name", "me_recharge_page"));
        // Without both an account and a token, the login dialog opens from the current activity
        // with request code 28672, and nothing else happens. If no activity is current, the call
        // simply returns.
        if (!Account.getInstance().hasAccount() || !Account.getInstance().hasToken()) {
            //没有登录 直接跳登录界面  跳登录界面加了个动画
            Activity activity = APP.getCurrActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, LoginDialogActivity.class);
            intent.putExtra("LauncherBy", LauncherByType.Cloud);
            activity.startActivityForResult(intent, 28672);
            Util.overridePendingTransition(activity, R.anim.options_panel_enter,
                    R.anim.options_panel_out);
            return;
        }

        // Unless forceOnline is set, the web recharge page is used when the charge manager is
        // unavailable or is_show_char is true. Otherwise this activity is launched with origin as
        // order_from.
        if (!forceOnline && (!OnlineChargeManager.getInstance().isAvailable() ||
                SPHelper.getInstance().getBoolean("is_show_char", false))) {
            Online.openURL("http://pay.bookstore.example/Recharge/rechargeInPage", 0, "", false);
        } else {
            // A null origin reaches onCreate as an empty extra and becomes "none" there.
            Intent intent = new Intent(context, ActivityCharge.class);
            intent.putExtra("order_from", origin);
            context.startActivity(intent);
        }
    }

    public static void startForceOnline(Context context) {
        startWithOrigin(context, null, true);
    }

    private void updateActiveTime(long time, String start, String end) {
        // A zero countdown, or one that has already finished, hides both banner parts and never
        // starts the countdown view.
        if (time == 0 || activeTimeHidden) {
            activeTimeLayout.setVisibility(View.GONE);
            activeTimeContent.setVisibility(View.GONE);
            return;
        }
        String lang = LocaleUtil.getLanguage();
        // The clock icon appears only for language tags beginning with "zh-".
        if (lang.startsWith("zh-")) {
            findViewById(R.id.iv_time).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_time).setVisibility(View.GONE);
        }
        activeTimeLayout.setVisibility(View.VISIBLE);
        activeTimeLayout.setVisibility(View.VISIBLE);
        activeTimeContent.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.start(time);
        // The localized label is followed by the start and end dates joined with a dash.
        activeTimeText.setText(getResources().getString(R.string.text_active_time) + start + "-" + end);
    }

    private void showChargeItems(List<ChargeBean> charges) {
        if (isFinishing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // The parsed list replaces chargeList, and all old rows are removed, so a refresh does not
        // duplicate items.
        chargeList = charges;
        chargeListLayout.removeAllViews();
        for (ChargeBean charge : charges) {
            // Each row is built inside its own try. A bad entry, such as one with an empty gift
            // list that makes get(0) throw, is skipped while the other rows still appear.
            try {
                View chargeItemView = LayoutInflater.from(this).inflate(R.layout.google_charge_layout_item, chargeListLayout, false);
                TextView coinNum = chargeItemView.findViewById(R.id.coin_num);
                TextView coinGift = chargeItemView.findViewById(R.id.coin_gift);
                TextView coinGiftActive = chargeItemView.findViewById(R.id.coin_gift_active);
                TextView tvCharge = chargeItemView.findViewById(R.id.tv_charge);
                LinearLayout giftContent = chargeItemView.findViewById(R.id.gift_content);
                View tagIcon = chargeItemView.findViewById(R.id.iv_charge_tag);
                View activeIcon = chargeItemView.findViewById(R.id.active_iv);

                coinNum.setText(String.format(getResources().getString(R.string.charge_coin_num), charge.mCoin));
                tvCharge.setText(String.valueOf(charge.mAmoutShow));
                tvCharge.setTypeface(typeface);
                chargeItemView.setOnClickListener(view -> onChargeItemClick(charge, view));
                // Only the first gift of each charge is shown.
                ChargeBean.ChargeGift gift = charge.mGifts.get(0);
                // The tag icon and each gift line become visible only for non-zero amounts.
                // Otherwise they keep the visibility set in the item layout.
                if (gift.mBaseGift != 0) {
                    tagIcon.setVisibility(View.VISIBLE);
                    coinGift.setVisibility(View.VISIBLE);
                    coinGift.setText(String.format(getResources().getString(R.string.google_charge_gift_tip), gift.mBaseGift));
                }

                if (gift.mVoucher != 0) {
                    tagIcon.setVisibility(View.VISIBLE);
                    coinGiftActive.setVisibility(View.VISIBLE);
                    // A gift named first_recharge uses the first-recharge wording, and any other
                    // name uses the promotion wording.
                    coinGiftActive.setText(gift.mName.equals("first_recharge") ?
                            String.format(getResources().getString(R.string.google_charge_gift_firtst_tip), gift.mVoucher) :
                            String.format(getResources().getString(R.string.google_charge_gift_active_tip), gift.mVoucher));
                }

                String lang = LocaleUtil.getLanguage();
                // For "zh-" locales the two gift lines sit side by side, and for all other locales
                // they are stacked.
                if (lang.startsWith("zh-")) {
                    giftContent.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    giftContent.setOrientation(LinearLayout.VERTICAL);
                }
                // When both gifts are present, the voucher line gets a leading "+" so it reads as
                // an addition to the base gift line.
                if (gift.mBaseGift != 0 && gift.mVoucher != 0) {
                    coinGiftActive.setText("+" + coinGiftActive.getText());
                }
                // Only an mIsRecommend value of exactly 1 shows the icon and the highlighted
                // background. INVISIBLE hides the icon but keeps its space in the layout.
                if (charge.mIsRecommend == 1) {
                    activeIcon.setVisibility(View.VISIBLE);
                    chargeItemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_charge_btn_recommend));
                } else {
                    activeIcon.setVisibility(View.INVISIBLE);
                }
                chargeListLayout.addView(chargeItemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onChargeItemClick(ChargeBean charge, View view) {
        // The purchase is started with the row's fee id and the origin resolved in onCreate, and
        // the tap is also logged.
        OnlineChargeManager.charge(charge.mFeeID, orderFrom);
        BEvent.gaEvent("chargepage", "charge", charge.mFeeID, null);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Message 680 shows success, hides the floating button and closes promo dialogs. Messages
        // 690 and 691 show failure, and 691 also closes the progress dialog. Message 11100002 only
        // hides the button.
        switch (msg.what) {
            case 11100002:
                activeFloatBtn.setVisibility(View.INVISIBLE);
                break;
            case 680:
                APP.showToast(R.string.vip_buy_succ);
                activeFloatBtn.setVisibility(View.INVISIBLE);
                DialogTipManager.dismissDialogs();
                break;
            case 690:
                APP.showToast(R.string.vip_buy_fail);
                break;
            case 691:
                APP.showToast(R.string.vip_buy_fail);
                hideProgressDialog();
                break;
        }
    }


    private void initAgreementTip() {
        String tip = getResources().getString(R.string.charge_tip_2);
        TextView tvAgreement = findViewById(R.id.charge_user_tip_2);
        // The link text is wrapped in two pipes. Removing them shifts everything after the first
        // pipe left by one, so the span runs from the first pipe's index to the last pipe's index
        // minus one. For example, in "Read |terms| now" the pipes sit at 5 and 11, so the span is
        // 5 to 10, which is exactly "terms" after removal.
        int firstAgreementIndex = tip.indexOf("|");
        int lastAgreementIndex = tip.lastIndexOf("|") - 1;
        //去掉|分隔符
        String protocolText = tip.replaceAll("\\|", "");
        SpannableString protocolSpannable = new SpannableString(protocolText);

        LinkSpanListener protocolListener = new LinkSpanListener(this);
        // If the string has no pipes, the indexes are -1 and -2 and setSpan throws. The tip then
        // keeps the text from the layout, with no link.
        try {
            protocolSpannable.setSpan(protocolListener,
                    firstAgreementIndex,
                    lastAgreementIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        tvAgreement.setText(protocolSpannable);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a colored block from appearing on the link when it is
        // tapped.
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
    }

}
