/*
 * Connects the login screen's widgets to LoginActivity's fields and sends clicks on four of them
 * to its onViewClicked method. Either constructor searches a root view for each id, casts the
 * match to the field's type and stores it on the target. The one-argument form uses the window's
 * decor view as that root. unbind() reverses the work: it nulls the fields, detaches the four
 * click listeners, and fails if it is called a second time.
 */
package com.normevik.client.moudle.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normevik.client.R;
import com.normevik.client.widget.RadiusTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;
  /**
   * Holds the four clickable views so that unbind can remove their listeners after the target's
   * fields have been cleared.
   */
  private View viewTvLogin;
  private View viewImgAuth;
  private View viewTvOffline;
  private View viewTvPolicy;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is used as the search root, so the activity's content view must be set before
    // this runs, or the required lookups cannot find the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etAuth = Utils.findRequiredViewAsType(source, R.id.et_auth, "field 'etAuth'", EditText.class);
    target.cbPassWord = Utils.findRequiredViewAsType(source, R.id.cb_pass_word, "field 'cbPassWord'", CheckBox.class);
    // One lookup serves two uses: the field is cast from it, and the listener is attached to it.
    // The view is then kept in viewTvLogin for unbind.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", RadiusTextView.class);
    viewTvLogin=view;
    // All four listeners call the same onViewClicked, so that method must branch on the clicked
    // view's id. The debouncing base class drops a repeated click that arrives before the first
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.cbAutoLogin = Utils.findRequiredViewAsType(source, R.id.cb_autologin, "field 'cbAutoLogin'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.img_auth, "field 'imageView' and method 'onViewClicked'");
    target.imageView = Utils.castView(view, R.id.img_auth, "field 'imageView'", ImageView.class);
    viewImgAuth=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tv_net_error = Utils.findRequiredViewAsType(source, R.id.tv_net_error, "field 'tv_net_error'", RadiusTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_offline, "field 'tv_offline' and method 'onViewClicked'");
    target.tv_offline = Utils.castView(view, R.id.tv_offline, "field 'tv_offline'", TextView.class);
    viewTvOffline=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_policy, "field 'tv_policy' and method 'onViewClicked'");
    target.tv_policy = Utils.castView(view, R.id.tv_policy, "field 'tv_policy'", TextView.class);
    viewTvPolicy=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first means a second unbind call fails here, instead of nulling fields on a
    // target that no longer exists.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etPassword = null;
    target.etAuth = null;
    target.cbPassWord = null;
    target.tvLogin = null;
    target.cbAutoLogin = null;
    target.imageView = null;
    target.tv_net_error = null;
    target.tv_offline = null;
    target.tv_policy = null;

    // Removing the listeners stops these views from keeping the anonymous listeners alive, and
    // with them the activity those listeners capture.
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;
    viewImgAuth.setOnClickListener(null);
    viewImgAuth = null;
    viewTvOffline.setOnClickListener(null);
    viewTvOffline = null;
    viewTvPolicy.setOnClickListener(null);
    viewTvPolicy = null;
  }
}
