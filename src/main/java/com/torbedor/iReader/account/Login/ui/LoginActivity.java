/*
 * Landing login screen offering LINE, Google and Facebook sign-in on top of LoginBaseActivity,
 * which does the SDK setup and result handling. Buttons are wired through ButterKnife. Each click
 * starts a LoginTask for its platform, records the platform name, launches the SDK flow and logs
 * analytics events. Page start and end analytics are paired in onResume and onPause.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener
{
	public static final String SCREEN_NAME = "LoginActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so it is already true while the base onCreate chain
		// runs.
		mIsInitBaseStatusBar = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_account_layout);
		SystemBarUtil.initMainStatusBar(this);
		// Must follow setContentView so the bound views exist; the returned Unbinder is kept in
		// mUnbinder.
		mUnbinder = ButterKnife.bind(this);

		BEvent.umEvent("page_show", BehaviorParams.build("page_name", "me_landing_page"));
	}
	
	/**
	 * The base onCreate calls this before this class sets its content view, so no view work can go
	 * here.
	 */
	@Override
	public void onReady()
	{
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		BEvent.umOnPageStart("me_landing_page");
		BEvent.umOnPageResume(this);
		BEvent.gaSendScreen(SCREEN_NAME);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		BEvent.umOnPageEnd("me_landing_page");
		BEvent.umOnPagePause(this);
	}
	
	@OnClick(R.id.login_new_line_btn)
	public void onLineLogin()
	{
		loginWithPlatform("line");
		// loginPlatform must be set before the SDK result arrives, because the base class stores
		// tokens and errors under it.
		loginPlatform = "line";
		lineLogin();
		BEvent.gaEvent(TAG_NAME, "first-login", "click1-Line",  null);
		BEvent.umEvent("login_operation", BehaviorParams.build("operation","click_login","account_type","click_Line"));	

	}
	
	@OnClick(R.id.login_new_gp_btn)
	public void onGoogleLogin()
	{
		loginWithPlatform("google_plus");
		loginPlatform = "google_plus";
		googleSignIn();
		BEvent.gaEvent(TAG_NAME, "first-login", "click1-G+",  null);
		BEvent.umEvent("login_operation", BehaviorParams.build("operation","click_login","account_type","click_Google"));

	}
	
	@OnClick(R.id.login_new_fb_btn)
	public void onFacebookLogin()
	{
		// Detaches the Google client's auto-management before the Facebook flow starts.
		stopAutoManage();
		loginWithPlatform("facebook");
		loginPlatform = "facebook";
		facebookLogin();
		BEvent.gaEvent(TAG_NAME, "first-login", "click1-FB",  null);
		BEvent.umEvent("login_operation", BehaviorParams.build("operation","click_login","account_type","click_Facebook"));

	}

	@Override
	public void onClick(View view)
	{
	}

	/**
	 * Also bound to the close icon, so tapping it finishes with the panel exit animation.
	 */
	@Override
	@OnClick(R.id.iv_close)
	public void finish()
	{
		super.finish();
		Util.overridePendingTransition(this, 0, R.anim.options_panel_exit);
	}
}
