/*
 * Shows a purchase sheet over the host activity for a whole book, one chapter, a chapter range or
 * a pack, and turns a successful purchase into the matching download. showWithFeeParam stores the
 * request fields and enqueues a fee-info request. A FeeResultBean is then passed to showFeeWindow,
 * which inflates the sheet, preselects a coupon and wires one buy handler by feeType.
 * updateCouponViews sets payAmount and couponKey, which the balance check and every purchase
 * request read, so it must run before the button text is chosen. Purchase responses come back to
 * handleFullDownload, handleBatchDownload or handleChapterDownload, which start downloads and then
 * dismiss the sheet. The static coupon fields and the event-bus registration are shared with other
 * screens while the sheet is shown.
 */
package app.fee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.ad.AdLoader;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ToastLogger;
import com.torbedor.iReader.cartoon.CartoonDownloadLauncher;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeDownloadInfoChapterBean;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeInfoBean;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.ui.view.FeeShowAnimView;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.LocaleUtil;
import com.torbedor.iReader.ui.extension.view.TagChildLinearLayout;
import com.torbedor.read.R;

import app.cartoon.CartoonBatchDownloader;
import app.cartoon.CartoonChapterTask;
import app.cartoon.CartoonDownloadManager;
import app.download.BookDownloadManager;
import app.download.ChapterDownloadManager;
import app.download.EbookDownloadManager;
import app.fee.event.FeeEventBus;
import app.fee.event.RecallFeeTplEvent;
import app.fee.logic.ChapterFeeLogic;
import app.fee.request.BookDetailRequest;
import app.fee.request.FeeInfoRequest;
import app.store.action.RechargeLauncher;
import app.url.BatchUrlResolver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FeeDetailWindow {
	/**
	 * Host screen; it stays null when the constructor gets null, and showFeeWindow then returns
	 * without showing anything.
	 */
	private Activity activity;
	ViewGroup decorView;
	/**
	 * Inflated sheet root tagged "mCurrWindow"; a non-null parent is what dismiss and
	 * dismissOnUiThread take to mean the sheet is on screen.
	 */
	View windowView;
	private View windowBg;

    FeeShowAnimView feeContainer;
    private TextView balanceText;
	private TextView needPayText;
	private TextView needOfferText;
	private TextView couponTipText;
	private Button okButton;
	private TagChildLinearLayout buttonLayout;

	String bookId;
	private String filePath;
	private String chapterId;
	/**
	 * Amount to charge after any coupon, written only by updateCouponViews and compared against
	 * the balances in isInsufficientBalance.
	 */
	private int payAmount;

	/**
	 * Extra value passed unchanged to every fee-info request; null when show is used.
	 */
	private String feeParam;
	/**
	 * Key of the selected coupon sent with each purchase request, or null when no coupon is
	 * applied.
	 */
	private String couponKey;
	FeeInfoBean feeInfo;
	/**
	 * Chooses the fee request and buy handler: 1 chapter, 2 batch, 3 whole book, 4 pack, matching
	 * the request methods called in buildFeeRequest.
	 */
	int feeType;
	/**
	 * Steers the download after purchase: 2 goes to the cartoon paths, 0 in handleChapterDownload
	 * goes to the book chapter downloader.
	 */
	private int downloadType;
	int batchSize;
	private Animation showAnim;
	private Animation hideAnim;
	private float discount = 1.0f;
	private int couponCount = 0;
	/**
	 * Static so the coupon screen, started by intent, can read the vouchers of the current fee
	 * result.
	 */
	public static List<CouponBean> couponList;
	/**
	 * Static callback the coupon screen calls with the chosen coupon; dismiss clears it so a
	 * closed sheet is not updated.
	 */
	public static CouponSelectListener couponListener;
	/**
	 * True from opening the coupon screen until a coupon is delivered to onCouponPicked.
	 */
	public boolean couponPending = false;
	/**
	 * Pattern with no fraction digits, so discount labels show whole numbers, e.g. 8.0 becomes
	 * "8".
	 */
	private DecimalFormat discountFormat = new DecimalFormat("###");
	/**提示词代购价格**/
	private int purchaseCoins;
	/**提示词代金券价格**/
	private int purchaseVouchers;

	/**
	 * A null activity leaves the views, decor root and animations unset; otherwise it builds a 250
	 * ms fade-in and a 150 ms fade-out for the background.
	 */
	public FeeDetailWindow(Activity activity) {
		if (activity != null) {
			this.activity = activity;
			decorView = (ViewGroup) this.activity.getWindow().getDecorView();
			showAnim = new AlphaAnimation(0f, 1f);
			showAnim.setDuration(250);
			hideAnim = new AlphaAnimation(1f, 0f);
			hideAnim.setDuration(150);
		}
	}

	/**
	 * Rebinds the host and decor root so the same instance can show on another screen; null is
	 * ignored.
	 */
	public void setActivity(Activity activity) {
		if (activity != null) {
			this.activity = activity;
			decorView = (ViewGroup) this.activity.getWindow().getDecorView();
		}
	}

	/**
	 * In the cartoon reader, resets the cartoon download queue before closing; returns dismiss's
	 * result, true only when a hide animation was started.
	 */
	public boolean handleBack() {
		if(APP.getCurrActivity() instanceof ActivityCartoon){
			CartoonDownloadManager.getInstance().reset();
		}
		return dismiss();
	}

	/**
	 * Posts the same app message as gotoRecharge when the cartoon screen is current, opens
	 * recharge, then closes the sheet, unlike gotoRecharge, which leaves it open.
	 */
	public boolean handleRechargeClose(){
		if(APP.getCurrActivity() instanceof ActivityCartoon){
			APP.sendEmptyMessage(11200000);
		}
		
		RechargeLauncher.launch(activity);
		return dismiss();
	}

	/**
	 * Clears the coupon callback and event subscription first so no coupon pick or recall event
	 * reaches a closing sheet, then animates out whichever part is attached.
	 */
	public boolean dismiss() {
		couponListener = null;
		if (FeeEventBus.isRegistered(this)) {
			FeeEventBus.unregister(this);
		}
		// Full sheet attached: hide the panel with a listener bound to this instance, fade the
		// background and log the cancel event.
		if (windowView != null && windowView.getParent() != null) {
			feeContainer.startHideAnim(new WindowDismissListener(this));
			windowBg.startAnimation(hideAnim);
			BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation",
					"purchase_pop_cancel", "book_id", bookId));
			return true;
		} else if (feeContainer != null && feeContainer.getParent() instanceof ViewGroup) {
			feeContainer.startHideAnim(new ContainerDismissListener(this));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Network handlers call this instead of dismiss so the view work runs on the UI thread;
	 * nothing is posted when the sheet is not attached.
	 */
	public void dismissOnUiThread() {
		if (windowView != null && windowView.getParent() != null) {
			APP.runOnUiThread(() -> dismiss());
		}
	}

	public void show(String bookId, int feeType, String filePath, String chapterId, int downloadType, int batchSize) {
		showWithFeeParam(bookId, feeType, filePath, chapterId, downloadType, batchSize, null);
	}

	/**
	 * All fields must be set before loadFeeInfo because buildFeeRequest reads them to pick and
	 * fill the request.
	 */
	public void showWithFeeParam(String bookId, int feeType, String filePath, String chapterId, int downloadType, int batchSize, String feeParam) {
		this.feeType = feeType;
		this.bookId = bookId;
		this.filePath = filePath;
		this.chapterId = chapterId;
		this.downloadType = downloadType;
		this.batchSize = batchSize;
		this.feeParam = feeParam;
		loadFeeInfo();
	}

	private void loadFeeInfo() {
		Call<Result<FeeResultBean>> request = buildFeeRequest();
		// A null request means feeType is outside 1 to 4; an error is shown and no progress dialog
		// is opened.
		if (request == null) {
			APP.showRequestError();
			return;
		}
		APP.showProgressDialog(APP.getString(R.string.dealing_tip));
		request.enqueue(new FeeInfoCallback(this));
	}

	@Nullable
	private Call<Result<FeeResultBean>> buildFeeRequest() {
		FeeInfoRequest infoRequest = new FeeInfoRequest();
		Call<Result<FeeResultBean>> request = null;
		if (feeType == 3) {
			request = infoRequest.requestBookFee(bookId, feeParam);
		} else if (feeType == 1) {
			request = infoRequest.requestChapterFee(bookId, chapterId, feeParam);
		} else if (feeType == 2) {
			// A start id that is not a positive integer is sent as null, e.g. "0" or "abc" gives
			// null while "15" is sent as "15".
			int batchStartId = 0;
			try {
				batchStartId = Integer.parseInt(chapterId);
			} catch (NumberFormatException e) {
				LOG.E("showFeeDetailWindow", "batch startChapter id error");
			}
			request = infoRequest.requestBatchFee(bookId, batchStartId > 0 ? chapterId : null, batchSize, feeParam);
		} else if (feeType == 4) {
			request = infoRequest.requestPackFee(bookId, chapterId, feeParam);
		}
		return request;
	}

	/**
	 * Sets couponKey and payAmount from the chosen coupon and redraws the coupon label and both
	 * prices; a null coupon means the listed price.
	 */
	private void updateCouponViews(CouponBean theCoupon, TextView couponViewTag, TextView nowPriceViewTag, TextView originalPriceViewTag) {
		// An original_price of 0 falls back to price, so no strike-through is shown when there is
		// no list price.
		int oriPrice = feeInfo.original_price == 0 ? feeInfo.price : feeInfo.original_price;
		int realPrice = feeInfo.price;
		if (theCoupon == null) {
			String couponAvaTip = String.format(APP.getString(R.string.fee_detail_coupon_available_num), couponCount);
			// With no coupon the label shows how many coupons exist, or the unavailable text when
			// couponCount is 0 or less.
			couponViewTag.setText(couponCount <= 0 ? APP.getString(R.string.fee_detail_coupon_unavailable) : couponAvaTip);
			couponViewTag.setTextColor(Color.parseColor("#999999"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				couponViewTag.setBackground(null);
			} else {
				couponViewTag.setBackgroundDrawable(null);
			}
			if (realPrice <= 0) {
				nowPriceViewTag.setText(R.string.free);
			} else {
				SpannableString priceText = new SpannableString(String.format("%d%s", realPrice, APP.getString(R.string.icoins)));
				// Shrinks just the trailing unit suffix to 60 %, found by subtracting the unit
				// string's length from the total length.
				int unitStart = priceText.length() - APP.getString(R.string.icoins).length();
				priceText.setSpan(new RelativeSizeSpan(0.6f), unitStart, priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				nowPriceViewTag.setText(priceText);
			}
			// The struck-through original price appears only when it is higher than what will be
			// paid; END gravity then puts the two prices side by side.
			if (oriPrice > realPrice) {
				originalPriceViewTag.setVisibility(View.VISIBLE);
				originalPriceViewTag.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				originalPriceViewTag.setText(String.format("%d%s", oriPrice, APP.getString(R.string.icoins)));
				nowPriceViewTag.setGravity(Gravity.END);
			} else {
				originalPriceViewTag.setVisibility(View.GONE);
				nowPriceViewTag.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			couponKey = null;
			payAmount = realPrice;
		} else {
			couponKey = theCoupon.key;
			couponViewTag.setText(formatDiscount(theCoupon.discount));
			couponViewTag.setBackgroundResource(R.drawable.batch_fee_window_dis_bg);
			couponViewTag.setTextColor(Color.parseColor("#ffffff"));
			// Discounted price is truncated, then rounded down to a multiple of 6: price 100 at
			// discount 0.8 gives 80, then 80 - 80 % 6 = 78.
			int discountPrice = (int) (realPrice * theCoupon.discount);
			discountPrice = discountPrice - discountPrice % 6;
			if (oriPrice > discountPrice) {
				originalPriceViewTag.setVisibility(View.VISIBLE);
				originalPriceViewTag.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				originalPriceViewTag.setText(String.format("%d%s", oriPrice, APP.getString(R.string.icoins)));
				nowPriceViewTag.setGravity(Gravity.END);
			} else {
				originalPriceViewTag.setVisibility(View.GONE);
				nowPriceViewTag.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			// A discount that reaches 0 or below shows the free label, and payAmount becomes that
			// value.
			if (discountPrice <= 0) {
				nowPriceViewTag.setText(R.string.free);
			} else {
				SpannableString priceText = new SpannableString(String.format("%d%s", discountPrice, APP.getString(R.string.icoins)));
				int unitStart = priceText.length() - APP.getString(R.string.icoins).length();
				priceText.setSpan(new RelativeSizeSpan(0.6f), unitStart, priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				nowPriceViewTag.setText(priceText);
			}
			payAmount = discountPrice;
		}
	}

	/**
	 * Needs a live activity and a non-null result; the batchSize argument, not the field, is what
	 * the batch buy handler later receives.
	 */
	void showFeeWindow(final int batchSize, final FeeResultBean feeResultBean) {
		if (activity == null || activity.isFinishing() || feeResultBean == null) {
			return;
		}
		if (decorView != null) {
			// Hack 清扫一遍顶层的FeeWindow，避免重复show
			int decorCount = decorView.getChildCount();
			// The loop removes tagged sheets from the top of the decor children down and stops at
			// the first untagged child; e.g. [content, sheet, sheet] removes index 2, then 1, then
			// stops at content. When the last child goes, i stays 0 and the count check ends the
			// loop.
			if(decorCount > 0) {
				// 从后向前扫描顶层的FeeWindow布局，移除View
				for(int i = decorCount - 1; i >= 0 && i < decorView.getChildCount()
						&& "mCurrWindow".equals(decorView.getChildAt(i).getTag()); ) {
					decorView.removeViewAt(i);
					if(decorView.getChildCount() > 0){
						i --;
					}
				}
			}
		}

		// Without fee_info nothing is inflated and an error is shown.
		feeInfo = feeResultBean.fee_info;
		if (feeInfo == null) {
			APP.showRequestError();
			return;
		}
		windowView = View.inflate(activity, R.layout.new_fee_window_detail, null);
		// The tag lets a later showFeeWindow find and remove this sheet before adding a new one.
		windowView.setTag("mCurrWindow");

		feeContainer = windowView.findViewById(R.id.fee_container);
		TextView tvThanksTips = windowView.findViewById(R.id.tv_thanks_tips);
		showThanksTips(feeInfo.author, tvThanksTips);

		balanceText = windowView.findViewById(R.id.balance_text);
		final TextView chapterNameView = windowView.findViewById(R.id.chapter_name_text);
		final TextView bookNameHintTextView = windowView.findViewById(R.id.book_name_hint);
		final View adLayout = windowView.findViewById(R.id.ad_chapter_unlock); //广告解锁单章布局
		final TextView needPay = windowView.findViewById(R.id.coupon_need_pay);
		final TextView needOffer = windowView.findViewById(R.id.coupon_need_offer);
		final View couponLayout = windowView.findViewById(R.id.coupon_layout);
		final View container = windowView.findViewById(R.id.container);
		final View loadingProgress = windowView.findViewById(R.id.loading_progress);
		final AppCompatCheckBox autoBuyCheck = windowView.findViewById(R.id.fee_auto_buy_check);
		final View autoBuyLayout = windowView.findViewById(R.id.fee_auto_buy_check_layout);
		//是否设置为自动购买
		BookItem item = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
		//获取可用优惠券并展示
		List<CouponBean> vouches = feeResultBean.voucher_list;
		final TextView tvAvailableCoupon = windowView.findViewById(R.id.coupon_available_tip);
		final TextView tvNowPrice = windowView.findViewById(R.id.tv_nowPrice);//现价
		final TextView tvOriginalPrice = windowView.findViewById(R.id.tv_originalPrice);//原价
		// Preselects the smallest voucher under CouponBean's own ordering. This call must precede
		// updateButtonText because it sets payAmount. bookId must parse as an integer here or the
		// lookup above throws.
		CouponBean theCoupon = vouches == null || vouches.size() == 0 ? null : Collections.min(vouches);
		updateCouponViews(theCoupon, tvAvailableCoupon, tvNowPrice, tvOriginalPrice);

		// Only with vouchers does the coupon row open the coupon screen; without them its end
		// drawable is removed as well.
		if (vouches != null && vouches.size() != 0) {
			couponCount = vouches.size();
			tvAvailableCoupon.setText(formatDiscount(Collections.min(vouches).discount));
			couponLayout.setOnClickListener(view -> openCouponPage(feeResultBean, tvAvailableCoupon, tvNowPrice, tvOriginalPrice, view));
		} else {
			tvAvailableCoupon.setText(R.string.fee_detail_coupon_unavailable);
			tvAvailableCoupon.setCompoundDrawables(null, null, null, null);
		}
		discount = 1.0f;
		couponTipText = tvAvailableCoupon;

		if (item != null && item.mAutoOrder != -1) {
			autoBuyCheck.setChecked(ChapterFeeLogic.isAutoBuy(Integer.parseInt(bookId)));//未设置过自动购买开关，默认开启；否则读取本地保存的开关值
		} else {
			autoBuyCheck.setChecked(true);
		}
		final TextView noVouchers = windowView.findViewById(R.id.no_vouchers);
		// Attached after setChecked so the initial state is not logged as a user change.
		autoBuyCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoBuyChanged(buttonView, isChecked));
		windowView.findViewById(R.id.fee_cancel).setOnClickListener(view -> onCancelClick(view));
		buttonLayout = windowView.findViewById(R.id.fee_btn_layout);
		okButton = windowView.findViewById(R.id.fee_ok);
		windowBg = windowView.findViewById(R.id.window_bg);
		// Setting a click listener, even null, makes the background clickable, so taps on it are
		// consumed rather than reaching the screen underneath.
		windowBg.setOnClickListener(null);
		decorView.addView(windowView);
		windowBg.startAnimation(showAnim);
		feeContainer.startShowAnim();
		// Registration lets recall events refresh the fee info while the sheet is open; dismiss
		// undoes it.
		if (!FeeEventBus.isRegistered(this)) {
			FeeEventBus.register(this);
		}
		// Content replaces the spinner; each buy handler reverses this while its purchase request
		// runs.
		container.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.GONE);

		if (!feeInfo.is_vouchers_allowed) {
			noVouchers.setText(R.string.fee_no_vouchers);
		} else {
			noVouchers.setText(R.string.priority_consume_voucher);
		}
		// 折扣
		TextView discountText = windowView.findViewById(R.id.no_discount_tip);

		// For discounts below 1, Chinese locales show discount*10 (0.8 gives "8.0"), others show
		// the percent off (0.8 gives 100 - 80 = "20.0"); 1 or more shows the no-discount tip with
		// the chapter count.
		if (feeInfo.is_book_discounted) {
			discountText.setVisibility(View.VISIBLE);
			if (feeInfo.discount >= 1) {
				discountText.setVisibility(View.VISIBLE);
				discountText.setText(String.format(APP.getString(R.string.fee_detail_no_discount_tip), feeInfo.fee_chapter_count));
			} else {
				String disCount = null;
				if (LocaleUtil.getLanguage().startsWith("zh")) {
					disCount = String.valueOf(feeInfo.discount * 10);
				} else {
					disCount = String.valueOf((float) (100 - (int) (feeInfo.discount * 100)));
				}
				discountText.setText(String.format(APP.getString(R.string.fee_detail_discount_tip), String.valueOf(feeInfo.fee_chapter_count), disCount));
			}
		} else {
			discountText.setVisibility(View.GONE);
		}


		needPayText = needPay;
		needOfferText = needOffer;
		// Both read feeInfo and payAmount, so they must follow updateCouponViews.
		updateBalanceText();
		updateButtonText();

		// Whole-book purchases and any fee_unit of 10 take this branch, showing the book name,
		// hiding auto-buy and buying through purchaseBook.
		if (feeType == 3 || feeInfo.fee_unit == 10) {
			autoBuyLayout.setVisibility(View.GONE);
			bookNameHintTextView.setText(APP.getString(R.string.fee_book_name));
			chapterNameView.setText(feeInfo.book_name);
			okButton.setOnClickListener(view -> onBuyClick(container, loadingProgress, view));
		} else if (feeType == 1 || feeType == 2) {
			// The ad unlock row appears only for single or open-ended batches (end_chapter_id 0)
			// when the chapter-unlock ad is enabled and already loaded.
			if (feeInfo.end_chapter_id == 0 && AdManager.isAdEnabled(AdManager.chapterUnlockKey)) {
				AdLoader adLoader = AdManager.loadedAds.get(AdManager.chapterUnlockKey);
				if (adLoader != null && adLoader.isLoaded()) {
					adLayout.setVisibility(View.VISIBLE);
					adLayout.setOnClickListener(view -> onAdUnlockClick(view));
				}
			}
			autoBuyLayout.setVisibility(View.VISIBLE);
			bookNameHintTextView.setText(APP.getString(R.string.fee_buy_chapter));
			if (feeType == 1) {
				chapterNameView.setText(feeInfo.chapter_name);
			} else {
				// Batch label fills the chapter range into the cartoon format when book_type is 2,
				// otherwise the book format.
				String rangeFormat = feeInfo.book_type == 2 ? APP.getString(R.string.fee_detail_chapter_cartoon) : APP.getString(R.string.fee_detail_chapter_book);
				chapterNameView.setText(String.format(rangeFormat, feeInfo.start_chapter_id, feeInfo.end_chapter_id));
			}
			if (feeInfo.fee_unit == 10) {
				bookNameHintTextView.setText(APP.getString(R.string.fee_book_name));
				chapterNameView.setText(feeInfo.book_name);
				autoBuyLayout.setVisibility(View.GONE);
			}
			okButton.setOnClickListener(view -> onBatchBuyClick(container, loadingProgress, autoBuyCheck, batchSize, feeResultBean, view));
		} else if (feeType == 4) {

			// Pack purchase hides the name rows and buys through purchaseBatch.
			autoBuyLayout.setVisibility(View.VISIBLE);
			bookNameHintTextView.setVisibility(View.GONE);
			chapterNameView.setVisibility(View.GONE);
			okButton.setOnClickListener(view -> onBookBuyClick(container, loadingProgress, autoBuyCheck, view));
		}
		BEvent.umOnPageStart("store_bookdetails_order_box");
	}

	/**
	 * 展示优惠券列表选择页面
	 */
	private void openCouponPage(FeeResultBean feeResultBean, TextView couponViewTag, TextView nowPriceViewTag, TextView originalPriceViewTag, View view) {
		// Passes the vouchers and a callback through static fields because the coupon screen is
		// started by intent; the callback keeps the sheet's price views to redraw them.
		couponList = feeResultBean.voucher_list;
		couponListener = (coupon) -> onCouponPicked(couponViewTag, nowPriceViewTag, originalPriceViewTag, coupon);
		couponPending = true;
		Intent intent = new Intent(activity, ActivityCoupon.class);
		intent.putExtra("isFromFee", true);
		activity.startActivity(intent);
		BEvent.gaEvent("list", "clickcoupon", null, null);
		BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation", "purchase_pop_coupon"));
	}

	private void onCouponPicked(TextView couponViewTag, TextView nowPriceViewTag, TextView originalPriceViewTag, CouponBean couponBean) {
		// Price first, then button, because the button text depends on the new payAmount; a null
		// coupon falls back to the listed price.
		updateCouponViews(couponBean, couponViewTag, nowPriceViewTag, originalPriceViewTag);
		updateButtonText();
		couponPending = false;
	}

	private void onAutoBuyChanged(CompoundButton buttonView, boolean isChecked) {
		// Only logs the change; the setting is saved when a buy button is pressed.
		if (isChecked) {
			BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation", "purchase_pop_auto_pay", "book_id", bookId));
		} else {
			BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation", "purchase_pop_close_auto_pay", "book_id", bookId));
		}
		BEvent.gaEvent("readingprocess", "autobuy", isChecked ? "Checked" : "Unchecked", null);
	}

	private void onCancelClick(View view) {
		// Goes through handleBack so the cartoon download queue is reset as for a back press.
		handleBack();
		BEvent.gaEvent("readingprocess", "close", null, null);
	}

	private void onBuyClick(View container, View loadingProgress, View view) {
		// Not enough balance for payAmount sends the user to recharge and leaves the sheet open.
		if (isInsufficientBalance()) {
			gotoRecharge();
		} else {
			container.setVisibility(View.INVISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);
			purchaseBook();
			BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation", "purchase_pop_confirm",
																		"book_id", bookId,
					                                                    "purchase_coins", String.valueOf(purchaseCoins),
					                                                    "puchase_vouchers", String.valueOf(purchaseVouchers)));
		}
	}

	private void onAdUnlockClick(View view) {
		// Shows the reward ad for this chapter on the current handler and closes the sheet at
		// once, without any purchase request.
		BEvent.gaEvent("ad_gp", "charge", null, null);
		AdManager.showRewardAd(APP.getCurrHandler(), AdManager.chapterUnlockKey, chapterId);
		dismiss();
		BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation", "purchase_pop_ad", "book_id", bookId));
	}

	private void onBatchBuyClick(View container, View loadingProgress, AppCompatCheckBox autoBuyCheck, int batchSize, FeeResultBean resultBean, View view) {
		if (isInsufficientBalance()) {
			gotoRecharge();
		} else {
			container.setVisibility(View.INVISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);
			//自动购买状态保存
			ChapterFeeLogic.setAutoBuy(Integer.parseInt(bookId), autoBuyCheck.isChecked());
			if (feeType == 1) {
				// feeType 1 buys one paid chapter; feeType 2 buys the batch of batchSize chapters.
				purchaseChapter(false);
			} else if (feeType == 2) {
				batchDownload(batchSize, resultBean);
			}
			BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation",
					"purchase_pop_confirm", "book_id", bookId,
					"purchase_coins", String.valueOf(purchaseCoins),
					"puchase_vouchers", String.valueOf(purchaseVouchers)));
		}
	}

	private void onBookBuyClick(View container, View loadingProgress, AppCompatCheckBox autoBuyCheck, View view) {

		if (isInsufficientBalance()) {
			gotoRecharge();
			BEvent.gaEvent("readingprocess", "clickcharge", null, null);
		} else {
			container.setVisibility(View.INVISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);

			//自动购买状态保存
			ChapterFeeLogic.setAutoBuy(Integer.parseInt(bookId), autoBuyCheck.isChecked());

			// Pack purchase uses chapterId as the pack reference.
			purchaseBatch();
			BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation", "purchase_pop_confirm",
					"book_id", bookId,
					"purchase_coins", String.valueOf(purchaseCoins),
					"puchase_vouchers", String.valueOf(purchaseVouchers)));
		}

	}

	final void updateButtonText() {
		// Returns early when the sheet has not been built yet.
		if (okButton == null || buttonLayout == null) return;
		if (isInsufficientBalance()) {
			// Enable state of the recharge tag comes from FeeWindowState; the buy state always
			// disables it.
			okButton.setText(APP.getString(R.string.fee_recharge));
			buttonLayout.setEnableTag(FeeWindowState.rechargeTagEnabled);
		} else {
			okButton.setText(APP.getString(R.string.fee_buy));
			buttonLayout.setEnableTag(false);
		}
	}

	final void updateBalanceText(){
		if (feeInfo == null) return;
		if(balanceText == null) return;

		// Shown as coins plus vouchers, e.g. "50<coin unit> + 30<voucher unit>".
		String coinText = String.format("%d%s", feeInfo.coin_balance, APP.getString(R.string.icoins));
		String vouchersText = String.format("%d%s", feeInfo.vouchers_balance, APP.getString(R.string.fee_vouchers));
		String display = coinText + " + " + vouchersText;

		balanceText.setText(display);
	}

	private void showThanksTips(String author, TextView thanksTipsView) {
		// The tip text is an HTML string resource rendered with Html.fromHtml.
		String tipsHtmlStr = APP.getString(R.string.fee_thanks_tips);
		thanksTipsView.setText(Html.fromHtml(tipsHtmlStr));
	}

	private boolean isInsufficientBalance() {
		// Without fee info nothing counts as short, so the buy label is kept.
		if (feeInfo == null) return false;

		// Vouchers count toward the balance only when allowed: pay 78 with 50 coins and 30
		// vouchers is enough when allowed (80) but short when not (50).
		if (feeInfo.is_vouchers_allowed) {

			return payAmount > feeInfo.coin_balance + feeInfo.vouchers_balance;
		} else {
			return payAmount > feeInfo.coin_balance;
		}
	}

	private void gotoRecharge() {
		if(APP.getCurrActivity() instanceof ActivityCartoon){
			APP.sendEmptyMessage(11200000);
		}
		RechargeLauncher.launch(activity);
		BEvent.umEvent("click_consumption_product", BehaviorParams.build("operation", "purchase_pop_recharge", "book_id", bookId));
	}

	final void purchaseBook() {
		// Sends the selected coupon key, which is null when no coupon is applied.
		new BookDetailRequest().buyBook(bookId, couponKey).enqueue(new BookPurchaseCallback(this));
	}

	/**
	 * Hides the progress dialog, then either queues the cartoon download, asks before replacing an
	 * existing book file, or adds an ebook download task; the sheet is dismissed on every path.
	 */
	void handleFullDownload(Response<Result<DownloadBookBean>> result) {
		APP.hideProgressDialog();
		if (result == null || result.body() == null) {
			dismissOnUiThread();
			return;
		}
		try {
			Result r = result.body();
			if (r.isOk()) {
				DownloadBookBean bookBean = (DownloadBookBean) r.body;
				if (downloadType == 2) {
					// A bad chapterId is logged and the cartoon download starts from 0.
					int start = 0;
					try {
						start = Integer.parseInt(chapterId);
					} catch (Exception e) {
						LOG.E("fullDownload", e.getMessage());
					}
					if (APP.getCurrActivity() instanceof ActivityCartoon) {
						CartoonDownloadManager.getInstance().reset();
						APP.sendEmptyMessage(910028);
					} else {
						CartoonDownloadLauncher.launch(Integer.parseInt(bookId), start, 1);
					}
					dismissOnUiThread();
					return;
				} else {
					// An existing file goes to confirmDownload, which dismisses by itself, hence
					// the early return.
					if (FILE.isExist(filePath)) {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("bookId", bookId);
							jsonObject.put("filePathName", filePath);
							jsonObject.put("feeURL", "");
							jsonObject.put("downloadURL", bookBean.url);
							jsonObject.put("Version", bookBean.drm_version);
							jsonObject.put("getDrmAuth", bookBean.is_need_drm);
							confirmDownload(jsonObject);
						} catch (Exception ex) {
							LOG.E("fullDownload", ex.getMessage());
						}
						return;
					}
					// Only a toast is shown for a running download; the task is still added below.
					if (!TextUtils.isEmpty(filePath)) {
						if (EbookDownloadManager.getInstance().isDownloading(filePath)) {
							APP.showToast(R.string.downloadeding);
							ToastLogger.log("toast2Log", filePath + " " + APP.getString(R.string.downloadeding));
						}

					}

					HashMap<String, Object> map = new HashMap<>();
					map.put("getDRMAuth", bookBean.is_need_drm);
					map.put("bookVersion", bookBean.drm_version);

					String downloadID = EbookDownloadManager.getInstance().addTask(Integer.parseInt(bookId), filePath, bookBean.file_size, "", bookBean.url, map);
					// The opening progress is shown only when the new task is neither running nor
					// waiting.
					if (!EbookDownloadManager.getInstance().isRunning(downloadID)
							&& !EbookDownloadManager.getInstance().isWaiting(downloadID)) {
						EbookDownloadManager.showOpeningProgress(APP.getString(R.string.opening_tip), filePath);
					}
					if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
						APP.getCurrActivity().finish();
					}
				}
			}
		} catch (Exception e) {
			LOG.E("fullDownload", e.getMessage());
		}
		// Also reached for non-ok results and after a caught exception, so the sheet always
		// closes.
		dismissOnUiThread();
	}

	final void batchDownload(int batchSize, FeeResultBean resultBean) {
		BookDetailRequest request = new BookDetailRequest();
		// Uses the same start-id rule as buildFeeRequest: anything but a positive integer is sent
		// as null.
		int startChapterId = 0;
		try {
			startChapterId = Integer.parseInt(chapterId);
		} catch (NumberFormatException e) {
			LOG.E("batchDownload", e.getMessage());
		}
		request.buyBatch(bookId, startChapterId > 0 ? chapterId : null, batchSize, couponKey)
				.enqueue(new BatchDownloadCallback(this, resultBean));
	}

	void handleBatchDownload(Response<Result<DownloadBookBean>> result, FeeResultBean resultBean) {
		APP.hideProgressDialog();
		try {
			if (result == null || result.body() == null) {
				dismissOnUiThread();
				return;
			}
			Result r = result.body();
			if (r.isOk()) {
				DownloadBookBean bookBean = (DownloadBookBean) r.body;
				// Chapter-divided results become one cartoon task per chapter; otherwise a single
				// package URL is downloaded.
				if (bookBean.is_chapter_divided) {
					downloadCartoonChapters(bookBean.chapters);
				} else {
					String batchUrl = bookBean.url;
					if (!TextUtils.isEmpty(filePath)) {
						// A leftover temp file for this path causes the book file and its cache to
						// be deleted first, but only while a network is available.
						if (FILE.isExist(PATH.getTmpFileName(filePath))) {
							if (Device.getNetType() != Device.NET_NONE) {
								FILE.delete(PATH.getCacheFilePath(filePath));
								FILE.delete(filePath);
							}
						}

					}
					batchUrl = BatchUrlResolver.getInstance().resolve(batchUrl, Integer.parseInt(bookId));
					if (!(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT)) {
						APP.showProgressDialog(APP.getString(R.string.dealing_tip));
					} else {
						APP.showToast(APP.getString(R.string.pack_accept_success));
					}
					int price = 0;
					int startId = 0;
					int endId = 0;
					// Range and price come from fee_info, else from download_info; a missing
					// download_info throws and is caught below.
					FeeInfoBean info = resultBean.fee_info;
					if (info != null) {
						price = info.price;
						startId = info.start_chapter_id;
						endId = info.end_chapter_id;
					} else {
						startId = resultBean.download_info.start_chapter_id;
						endId = resultBean.download_info.end_chapter_id;
					}
					ChapterDownloadManager.getInstance().download(Integer.parseInt(bookId), String.valueOf(price), startId, endId, "", batchUrl, filePath);
				}
			}
		} catch (Exception e) {
			LOG.E("handleBatchDownload", e.getMessage());
		}
		dismissOnUiThread();

	}

	private void purchaseChapter(boolean free) {
		new BookDetailRequest().buyChapter(bookId, chapterId, couponKey).enqueue(new ChapterPurchaseCallback(this, free));
	}

	/**
	 * Hides the progress dialog and starts the chapter download, then dismisses; a non-numeric
	 * chapterId throws, is logged and still dismisses.
	 */
	void handleChapterDownload(Response<Result<DownloadBookBean>> result, boolean free) {
		APP.hideProgressDialog();
		try {
			if (result == null || result.body() == null) {
				dismissOnUiThread();
				return;
			}
			Result r = result.body();
			if (r.isOk()) {
				DownloadBookBean bookBean = (DownloadBookBean) r.body;
				String chapterUrl = bookBean.url;
				int downloadChapterId = Integer.parseInt(chapterId);

				if (downloadType == 0) {
					int bookId = Integer.parseInt(this.bookId);
					// Chapter ids are 1-based here while the downloader index is 0-based:
					// chapterId "5" uses index 4 for both the path and the download.
					String downloadId = PATH.getChapter2Path(bookId, downloadChapterId - 1);
					// A download already running for this chapter is dropped from the pending list
					// and cancelled so it restarts with the purchased URL.
					if (BookDownloadManager.getInstance().isDownloading(downloadId)) {
						ChapterFeeLogic.getInstance().removePending(downloadId);
						BookDownloadManager.getInstance().cancel(downloadId);
					}
					BookDownloadManager.showOpeningProgress(APP.getString(R.string.opening_tip), downloadId);
					BookDownloadManager.getInstance().download(Integer.parseInt(this.bookId), downloadChapterId - 1, filePath, null, chapterUrl);
				} else if (downloadType == 2) {
					if (APP.getCurrActivity() instanceof ActivityCartoon) {
						String retUrl = CartoonDownloadManager.getInstance().addChapter(chapterUrl, bookId, downloadChapterId, true);

						// In the cartoon screen the chapter is queued; it is started only for a
						// paid purchase that returned a URL.
						if (!free && !TextUtils.isEmpty(retUrl)) {
							CartoonDownloadManager.getInstance().start(retUrl);
						}
					} else {
						CartoonDownloadLauncher.launch(Integer.parseInt(bookId), downloadChapterId, 1);
					}
				}
			}
		} catch (Exception e) {
			LOG.E("handleChapterDownload", e.getMessage());
		}
		dismissOnUiThread();
	}

	private void purchaseBatch() {
		new BookDetailRequest().buyPack(bookId, chapterId, couponKey).enqueue(new BatchPurchaseCallback(this));
	}

	private void downloadCartoonChapters(List<FeeDownloadInfoChapterBean> chapterBeans) {
		// Null or empty lists do nothing; all tasks are added first so the launcher runs once for
		// the whole batch.
		if (chapterBeans == null) return;
		try {
			int len = chapterBeans.size();
			if (len > 0) {
				CartoonBatchDownloader manager = CartoonBatchDownloader.getInstance();
				ArrayList<CartoonChapterTask> downChapters = new ArrayList<>();
				for (int i = 0; i < len; i++) {
					FeeDownloadInfoChapterBean bean = chapterBeans.get(i);
					int chapterIndex = bean.id;
					String chapterUrl = bean.url;
					CartoonChapterTask downloadInfo = manager.createTask(
							bookId,
							chapterIndex,
							"",
							URL.appendURLParam(chapterUrl)
					);

					downChapters.add(downloadInfo);
				}
				CartoonBatchDownloader.getInstance().addTasks(bookId, downChapters);
				CartoonDownloadLauncher.launch(bookId, "", 1, true);
			}
		} catch (Exception e) {
			LOG.E("batchDownloadCartoon", e.getMessage());
		}
	}

	/**
	 * China-discount builds show tenths (0.8 gives "8"); others show percent off ((1 - 0.8) * 100
	 * gives "20"), each followed by the discount suffix.
	 */
	private String formatDiscount(float discount) {
		String discountSuffix = APP.getString(R.string.fee_discount);
		//是否为中国地区
		boolean isChinaDiscount = APP.getResources().getBoolean(R.bool.is_china_discount);

		if (isChinaDiscount) {
			//折扣
			discount = discount * 10;
			discountSuffix = discountFormat.format(discount) + discountSuffix;
		} else {
			//减多少
			discount = (1 - discount) * 100;
			discountSuffix = discountFormat.format(discount) + discountSuffix;
		}

		return discountSuffix;
	}

	private void confirmDownload(final JSONObject updateUrls) {

		// Dismisses before the dialog so the sheet is not left under it; the JSON travels as the
		// dialog's extra.
		dismissOnUiThread();
		// Inside the TXT reader the pack-download message is shown; elsewhere the
		// replace-existing-book message.
		if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
			APP.showConfirmDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.down_chap2Pack),
					(which, result, extra, index) -> onPackDownloadConfirm(which, result, extra, index), updateUrls);
		} else {
			APP.showConfirmDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.redown_exist_book),
					(which, result, extra, index) -> onRedownloadConfirm(which, result, extra, index), updateUrls);
		}
	}

	/**
	 * Static because it needs only the JSON extra. The JSON from handleFullDownload has no
	 * "bookCatalog", so the resource fields keep their defaults. Button 2 returns without changes.
	 */
	private static void onPackDownloadConfirm(int which, Object result, Object extra, int index) {
		JSONObject jb = (JSONObject) extra;
		try {
			JSONObject json = jb.optJSONObject("bookCatalog");
			int type = 0;
			int genreVersion = 0;
			String genreName = "";
			int genreId = 0;
			if (json != null) {
				JSONObject data = json.optJSONObject("data");
				type = json.optInt("type");
				if (data != null) {
					genreId = data.optInt("genreId");
					genreName = data.optString("genreName");
					genreVersion = data.optInt("orderId");
				}

			}
			// getString and getInt throw on missing keys; any exception, including a null result,
			// ends the handler silently.
			String filePathName = jb.getString("filePathName");
			int bookId = jb.getInt("bookId");
			String feeURL = jb.getString("feeURL");
			String downloadURL = jb.getString("downloadURL");
			int version = jb.optInt("Version");
			boolean getAuth = jb.optBoolean("getDrmAuth", true);
			Boolean confirmed = (Boolean) result;
			if (which == 2) {
				return;
			}
			// On confirm, closes the current screen, deletes the file, its cache and its database
			// record, then queues a fresh download.
			if (confirmed) {
				APP.getCurrActivity().finish();
				FILE.delete(filePathName);
				FILE.delete(PATH.getCacheFilePath(filePathName));
				DBAdapter.getInstance().deleteBook(filePathName);
				HashMap<String, Object> map = new HashMap<>();
				map.put("getDRMAuth", getAuth);
				map.put("bookVersion", version);
				map.put("resourceName", genreName);
				map.put("resourceId", genreId);
				map.put("resourceType", type);
				map.put("resourceVersion", genreVersion);

				String downloadID = EbookDownloadManager.getInstance().addTask(
						bookId, filePathName, 0, feeURL, downloadURL, map);
				if (!EbookDownloadManager.getInstance().isRunning(downloadID)
						&& !EbookDownloadManager.getInstance().isWaiting(downloadID)) {
					EbookDownloadManager.showOpeningProgress(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
				}
			}
		} catch (Exception e) {
		}
	}

	private static void onRedownloadConfirm(int which, Object result, Object extra, int index) {
		JSONObject jb = (JSONObject) extra;
		try {
			JSONObject json = jb.optJSONObject("bookCatalog");
			int type = 0;
			int genreVersion = 0;
			String genreName = "";
			int genreId = 0;
			if (json != null) {
				JSONObject data = json.optJSONObject("data");
				type = json.optInt("type");
				if (data != null) {
					genreId = data.optInt("genreId");
					genreName = data.optString("genreName");
					genreVersion = data.optInt("orderId");
				}

			}
			// Unlike onPackDownloadConfirm, missing keys fall back to defaults through the opt
			// readers.
			String filePathName = jb.optString("filePathName");
			int bookId = jb.optInt("bookId");
			String feeURL = jb.optString("feeURL");
			String downloadURL = jb.optString("downloadURL");
			int version = jb.optInt("Version");
			boolean getAuth = jb.optBoolean("getDrmAuth", true);
			Boolean confirmed = (Boolean) result;
			if (which == 2) {
				return;
			}
			// Same replacement as the pack path, but the current screen is not finished, and
			// message 10110 is posted afterwards.
			if (confirmed) {
				FILE.delete(filePathName);
				FILE.delete(PATH.getCacheFilePath(filePathName));
				DBAdapter.getInstance().deleteBook(filePathName);
				HashMap<String, Object> map = new HashMap<>();
				map.put("getDRMAuth", getAuth);
				map.put("bookVersion", version);
				map.put("resourceName", genreName);
				map.put("resourceId", genreId);
				map.put("resourceType", type);
				map.put("resourceVersion", genreVersion);

				String downloadID = EbookDownloadManager.getInstance().addTask(bookId, filePathName, 0,
						feeURL, downloadURL, map);

				if (!EbookDownloadManager.getInstance().isRunning(downloadID)
						&& !EbookDownloadManager.getInstance().isWaiting(downloadID)) {
					EbookDownloadManager.showOpeningProgress(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
				}
				Message msg = Message.obtain();
				msg.what = 10110;
				APP.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	//回流事件
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onRecallFeeTplEvent(RecallFeeTplEvent event) {
		// Runs on a background thread for each recall event while registered, rebuilding the fee
		// request from the stored fields; an unknown feeType makes it do nothing.
		Call<Result<FeeResultBean>> request = buildFeeRequest();
		if (request != null) {
			request.enqueue(new RecallFeeInfoCallback(this));
		}
	}

	/**
	 * One-method callback that openCouponPage fills with a lambda and stores in couponListener.
	 */
	public interface CouponSelectListener {
		void onFinish(CouponBean coupon);
	}
}
