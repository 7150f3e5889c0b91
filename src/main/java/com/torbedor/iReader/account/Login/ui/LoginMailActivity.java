/*
 * Hosts the mail login screens as a stack of fragments. launchType comes from the intent and
 * chooses the first fragment. If the user is logged out, LoginMailFragment opens with argument 1;
 * if logged in, the mail home fragment opens; for any other launch type, LoginMailFragment opens
 * with argument 3. Later screens are pushed onto the back stack with addFragment. A LoginHelper
 * shared by the fragments is created on first request. It is released, and the FidRefreshTask
 * cancelled, in onDestroy.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import com.torbedor.read.R;

public class LoginMailActivity extends FragmentActivityBase {

    public static final String EXTRA_LAUNCH_TYPE = "launchType";
    public static final String EXTRA_MAIL_ACCOUNT = "mailAccount";
    public static final String EXTRA_MAIL_PASSWORD = "mailPwd";
    /**
     * The bind path passes 3, not this constant, to the fragment as its launch type argument.
     */
    public static final int LAUNCH_TYPE_LOGIN = 1;
    public static final int LAUNCH_TYPE_BIND = 2;

    private int launchType = LAUNCH_TYPE_LOGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setGuestureEnable(false);
        setContentView(R.layout.login_mail_main_layout);
        // If the extra is missing, this defaults to LAUNCH_TYPE_LOGIN.
        launchType = getIntent().getIntExtra(EXTRA_LAUNCH_TYPE, LAUNCH_TYPE_LOGIN);
        showInitialFragment();
        // Created once the first fragment is requested; cancelled and cleared in onDestroy.
        fidRefreshTask = FidRefreshTask.create(this);
    }

    /**
     * 显示初始的 Fragment
     */
    public void showInitialFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LoginMailBaseFragment initialFragment;
        // Only a value of 1 takes this branch; 2 and any other value fall through to the bind
        // branch.
        if (launchType == LAUNCH_TYPE_LOGIN) {
            if (!Account.getInstance().isLoggedIn()) {  //未登录
                initialFragment = LoginMailFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_LAUNCH_TYPE, 1);
                initialFragment.setArguments(bundle);
            } else {    //已登录
                initialFragment = LoginMailHomeFragment.newInstance();
            }
        } else {
            initialFragment = LoginMailFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_LAUNCH_TYPE, 3);
            initialFragment.setArguments(bundle);
        }
        // The first fragment uses replace and is not put on the back stack, so back from it leaves
        // the activity unless a fragment intercepts the key.
        transaction.replace(R.id.login_mail_root_layout, initialFragment, initialFragment.getFragmentTag());
        // Does not throw if state has already been saved, but the transaction can then be lost on
        // recreation.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加 Fragment
     */
    public void addFragment(LoginMailBaseFragment fragment, Bundle args) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Sets the enter and exit animations for the push, then the pop-enter and pop-exit
        // animations used when back pops the entry.
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_right_in, R.anim.push_right_out);
        transaction.add(R.id.login_mail_root_layout, fragment, fragment.getFragmentTag());
        transaction.addToBackStack(fragment.getFragmentTag());
        if (args != null) {
            // Arguments are set after add but before the commit, which runs asynchronously, so
            // they are in place before the fragment attaches.
            fragment.setArguments(args);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加 Fragment
     */
    public void addFragment(LoginMailBaseFragment fragment) {
        addFragment(fragment, null);
    }

    private LoginHelper loginInfo;

    /**
     * 获取登录信息
     */
    public LoginHelper getLoginInfo() {
        // Created on first request and shared by every caller until onDestroy clears it.
        if (loginInfo == null) {
            loginInfo = new LoginHelper();
        }
        return loginInfo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so that the bundle holds it when the framework stores state.
        outState.putInt(EXTRA_LAUNCH_TYPE, launchType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // getInt returns 0 when the key is missing, and any value other than 1 or 2 falls back to
        // login (0 becomes 1). onCreate has already chosen the first fragment from the intent, so
        // this only affects later reads.
        launchType = state.getInt(EXTRA_LAUNCH_TYPE);
        if (launchType != LAUNCH_TYPE_LOGIN && launchType != LAUNCH_TYPE_BIND) {
            launchType = LAUNCH_TYPE_LOGIN;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BEvent.gaSendScreen("LoginMailActivity");
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    private FidRefreshTask fidRefreshTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginInfo = null;
        if (fidRefreshTask != null) {
            fidRefreshTask.cancel();
            fidRefreshTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, each LoginMailBaseFragment is asked in list order, and the first to return
        // true consumes the key. A null list and every other key go to the default handling.
        if( keyCode== KeyEvent.KEYCODE_BACK){
            List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
            if(fragments == null){
                return super.onKeyDown(keyCode, event);
            }
            for (Fragment f: fragments) {
                if( f instanceof LoginMailBaseFragment){
                    if(((LoginMailBaseFragment) f).isBackIntercepted()){
                        return true;
                    }
                }

            }
        }
       return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isEnableGuesture() {
        // Returns false, which matches the setGuestureEnable(false) call in onCreate.
        return false;
    }
}
