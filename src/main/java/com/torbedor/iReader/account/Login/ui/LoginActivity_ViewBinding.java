/*
 * Binds LoginActivity's three login buttons and its close icon to their click handlers, and undoes
 * that binding once. Each view is looked up as required in the given root, and the one-argument
 * constructor uses the window's decor view as that root. unbind clears the listeners and
 * references and throws if called a second time.
 */
package com.torbedor.iReader.account.Login.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbedor.read.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity activity;

  private View lineButton;
  private View googleButton;
  private View facebookButton;
  private View closeView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity activity, View source) {
    this.activity = activity;

    View view;
    // The last argument names the target method for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.login_new_line_btn, "method 'onLineLogin'");
    lineButton = view;
    view.setOnClickListener(new LineLoginListener(this, activity));
    view = Utils.findRequiredView(source, R.id.login_new_gp_btn, "method 'onGoogleLogin'");
    googleButton = view;
    view.setOnClickListener(new GoogleLoginListener(this, activity));
    view = Utils.findRequiredView(source, R.id.login_new_fb_btn, "method 'onFacebookLogin'");
    facebookButton = view;
    view.setOnClickListener(new FacebookLoginListener(this, activity));
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'finish'");
    closeView = view;
    view.setOnClickListener(new CloseListener(this, activity));
  }

  @Override
  @CallSuper
  public void unbind() {
    // activity serves as the bound marker, so a second unbind fails instead of passing silently.
    if (this.activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    lineButton.setOnClickListener(null);
    lineButton = null;
    googleButton.setOnClickListener(null);
    googleButton = null;
    facebookButton.setOnClickListener(null);
    facebookButton = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
