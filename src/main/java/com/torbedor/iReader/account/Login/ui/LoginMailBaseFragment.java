/*
 * Base for the mail register, forget and bind fragments hosted in LoginMailActivity. onCreate
 * caches the host, and onCreateView inflates the subclass layout so that initViews can bind the
 * shared title bar, tip text and bottom links. Helpers move through the host's back stack, show a
 * shaking tip, and on success broadcast the exit intent and finish. onDetach clears mailActivity,
 * so after that each helper returns false or does nothing. Subclasses supply getLayoutId and
 * getPageName and set loginType.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import fragment.BaseFragment;

/**
 * Base fragment of the mail login pages.
 * type : register、forget、bind
 */
public abstract class LoginMailBaseFragment extends BaseFragment {
	/**
	 * Values for loginType; isTypeValid and getTypeName recognise only these three.
	 */
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_FORGET = 2;
	public static final int TYPE_BIND = 3;

	protected LoginMailActivity mailActivity;
	protected View rootView;
	protected ZYTitleBar titleBar;
	protected TextView inputTipText;
	protected View bottomLayout;
	protected TextView bottomTextTwo;
	protected TextView bottomTextThird;
	protected int loginType;
	
	/**
	 * Makes the first showTip switch the tip colour once; later tips keep that colour.
	 */
	private boolean firstTip = true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws if the fragment is hosted by any other activity.
		mailActivity = (LoginMailActivity) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		initViews(rootView);
		return rootView;
	}
	
	protected void initViews(View rootView) {
		titleBar = rootView.findViewById(R.id.account_main_header);
		titleBar.getLeftIconView().setOnClickListener(new BackClickListener(this));
		inputTipText = rootView.findViewById(R.id.input_tip_text);
		bottomLayout = rootView.findViewById(R.id.login_mail_bottom);
		bottomTextTwo = rootView.findViewById(R.id.bottom_text_two);
		bottomTextThird = rootView.findViewById(R.id.bottom_text_third);
		// The bottom links are optional in a layout, and both views must exist before either gets
		// text or listeners.
		if (bottomTextTwo != null && bottomTextThird != null) {
			bottomTextTwo.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_bottom_text_two) + "</u>&nbsp,&nbsp"));
			bottomTextThird.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_bottom_text_third) + "<u>"));
			bottomTextTwo.setOnClickListener(new BottomTextTwoClickListener(this));
			bottomTextThird.setOnClickListener(new BottomTextThirdClickListener(this));
		}

	}
	
	protected void showTip(String text) {
		if (inputTipText != null) {
			if (firstTip) {
				inputTipText.setTextColor(getResources().getColor(R.color.color_font_default_title));
				firstTip = false;
			}
			inputTipText.setText(text);
			// Clearing the running animation lets a repeated tip restart the shake from the start.
			inputTipText.clearAnimation();
			Context appContext = APP.getAppContext();
			Animation shake = AnimationUtils.loadAnimation(appContext, R.anim.mail_tip_shake);
			inputTipText.startAnimation(shake);
		}
	}
	
	protected void showTipResource(int resId) {
		showTip(APP.getString(resId));
	}
	
	protected void clearTip() {
		if (inputTipText != null) {
			inputTipText.setText("");
		}
	}
	
	protected boolean goBack() {
		if (mailActivity != null) {
			// With an empty back stack the activity is finished; otherwise one entry is popped.
			// Either way the method reports true while attached.
			if (mailActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
				mailActivity.finish();
			}else {
				mailActivity.getSupportFragmentManager().popBackStack();
			}
			return true;
		}
		return false;
	}
	
	protected boolean popToTag(String tag) {
		if (mailActivity != null) {
			// Flag 0 pops entries above the named one but keeps that entry itself.
			mailActivity.getSupportFragmentManager().popBackStack(tag, 0);
			return true;
		}
		return false;
	}
	
	protected boolean startFragment(LoginMailBaseFragment fragment, Bundle args) {
		if (mailActivity != null) {
			mailActivity.addFragment(fragment, args);
			return true;
		}
		return false;
	}
	
	/**
	 * clear all fragments in back stack
	 * @return if operated successfully
	 */
	protected boolean popAllFragments() {
		if (mailActivity != null) {
			// popBackStackImmediate pops synchronously, so the count drops on each pass. The
			// asynchronous popBackStack would leave the count unchanged and the loop would never
			// end.
			while(mailActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				mailActivity.getSupportFragmentManager().popBackStackImmediate();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * @return true if mail activity is showing
	 */
	protected boolean isMailActivityShowing() {
		// Checks the app's current foreground activity, not necessarily this fragment's host.
		return (APP.getCurrActivity() != null 
				&& APP.getCurrActivity() instanceof LoginMailActivity
				&& !APP.getCurrActivity().isFinishing());
	}

	/**
	 * Default is false; subclasses return true to handle the back press themselves.
	 */
	public boolean isBackIntercepted() {
		return false;
	}

	protected void finishActivity() {
		if (mailActivity != null) {
			mailActivity.finish();
		}
	}

	protected void sendLoginSuccess() {
		// Records "email" as the login type, then sends the exit action with loginStatus true
		// through the local broadcast manager before finishing the host.
		LoginTracker.recordLoginType("email");
		Intent exitIntent = new Intent("com.torbedor.iReader.account.LoginActivity.exit");
		exitIntent.putExtra("loginStatus", true);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(exitIntent);
		finishActivity();
	}
	
	protected LoginHelper getLoginHelper() {
		// Returns null after onDetach.
		return (mailActivity != null ? mailActivity.getLoginInfo() : null);
	}

	protected boolean isTypeValid() {
		return (loginType == TYPE_BIND || loginType == TYPE_FORGET || loginType == TYPE_REGISTER);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LOG.I("onDetach", "class=" + this.getClass().getName());
		// Cleared so that later helper calls stop touching a detached activity.
		mailActivity = null;
	}
	
	protected void hideKeyboard(View... inputViews) {
		// Guards against a null array being passed explicitly.
		if (inputViews == null) {
			return;
		}
		for (View view : inputViews) {
			UiUtil.hideVirtualKeyboard(APP.getAppContext(), view);
		}
	}
	
	/**
	 * @return the name of the login type
	 */
	protected String getTypeName() {
		if (loginType == TYPE_REGISTER) {
			return "register";
		} else if(loginType == TYPE_BIND) {
			return "bind";
		} else if(loginType == TYPE_FORGET) {
			return "forget";
		}
		// Any other loginType value, including the default 0, gives "unknow".
		return "unknow";
	}

	@Override
	public abstract String getPageName();
	
	public abstract int getLayoutId();

}
