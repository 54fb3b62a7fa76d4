/*
 * Connects a DeviceActivity to its layout. The two-argument constructor looks up each required
 * view id under source, casts it to the declared widget type and stores it in the activity's
 * field. Nine clickable views also get a debouncing listener that forwards the click to
 * target.onClicked, and those views are kept in private fields so unbind can later detach their
 * listeners. The constructor must run on the UI thread after the layout is set. unbind may be
 * called once, and it empties both the activity's fields and this binder's own references.
 */
package com.normevik.client.moudle;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.normevik.client.R;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Implements ButterKnife's Unbinder, so the owner keeps this object and calls unbind when its
 * views go away.
 */
public class DeviceActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it is null after unbind, which is how a second unbind is
   * detected.
   */
  private DeviceActivity target;

  /**
   * Each of the nine View fields holds a view whose click listener this binder set, kept only so
   * unbind can remove that listener.
   */
  private View btnEditView;

  private View stvBleView;

  private View stvWifiView;

  private View stvRebootView;

  private View stvAppUpdateView;

  private View stvOtaView;

  private View stvInfoView;

  private View llActiviteView;

  private View llWifiView;

  @UiThread
  public DeviceActivity_ViewBinding(DeviceActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups find nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceActivity_ViewBinding(final DeviceActivity target, View source) {
    this.target = target;

    // view is reused for each clickable id: fetched untyped once, cast into the activity's field,
    // saved for unbind and given a listener.
    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id is
    // absent or the view has another type, so a layout change that drops or retypes one of these
    // ids breaks the screen at creation.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mDeviceInfo = Utils.findRequiredViewAsType(source, R.id.tv_deviceinfo, "field 'mDeviceInfo'", TextView.class);
    // The device-name view is bound as an EditText here, so the layout must provide an editable
    // text field for this id.
    target.mDeiceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mDeiceName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtEdit' and method 'onClicked'");
    target.mBtEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtEdit'", SuperButton.class);
    btnEditView = view;
    // DebouncingOnClickListener lets one click through and ignores further clicks until the main
    // thread posts its reset, so a quick double tap calls onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same method; onClicked tells them apart by the id of p0.
        target.onClicked(p0);
      }
    });
    target.mWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifiname, "field 'mWifiName'", TextView.class);
    target.mImgWif = Utils.findRequiredViewAsType(source, R.id.img_wifi, "field 'mImgWif'", ImageView.class);
    target.mBleStatus = Utils.findRequiredViewAsType(source, R.id.tv_blestatus, "field 'mBleStatus'", TextView.class);
    target.mImgBle = Utils.findRequiredViewAsType(source, R.id.img_ble, "field 'mImgBle'", ImageView.class);
    target.mActivitStatu = Utils.findRequiredViewAsType(source, R.id.tv_activite, "field 'mActivitStatu'", TextView.class);
    target.mImgActivit = Utils.findRequiredViewAsType(source, R.id.img_activite, "field 'mImgActivit'", ImageView.class);
    target.mSeekVoice = Utils.findRequiredViewAsType(source, R.id.seek_voice, "field 'mSeekVoice'", IndicatorSeekBar.class);
    target.mSeekLight = Utils.findRequiredViewAsType(source, R.id.seek_light, "field 'mSeekLight'", IndicatorSeekBar.class);
    view = Utils.findRequiredView(source, R.id.stv_ble, "field 'mStvBle' and method 'onClicked'");
    target.mStvBle = Utils.castView(view, R.id.stv_ble, "field 'mStvBle'", SuperTextView.class);
    stvBleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_wifi, "field 'mStvWifi' and method 'onClicked'");
    target.mStvWifi = Utils.castView(view, R.id.stv_wifi, "field 'mStvWifi'", SuperTextView.class);
    stvWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // The reset row is bound as a field only, with no listener, so taps on it do not reach
    // onClicked through this binder.
    target.mStvReset = Utils.findRequiredViewAsType(source, R.id.stv_reset, "field 'mStvReset'", SuperTextView.class);
    view = Utils.findRequiredView(source, R.id.stv_reboot, "field 'mStvReboot' and method 'onClicked'");
    target.mStvReboot = Utils.castView(view, R.id.stv_reboot, "field 'mStvReboot'", SuperTextView.class);
    stvRebootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_app_update, "field 'mStvUpdate' and method 'onClicked'");
    target.mStvUpdate = Utils.castView(view, R.id.stv_app_update, "field 'mStvUpdate'", SuperTextView.class);
    stvAppUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_ota, "field 'mStvOta' and method 'onClicked'");
    target.mStvOta = Utils.castView(view, R.id.stv_ota, "field 'mStvOta'", SuperTextView.class);
    stvOtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_info, "field 'mStvInfo' and method 'onClicked'");
    target.mStvInfo = Utils.castView(view, R.id.stv_info, "field 'mStvInfo'", SuperTextView.class);
    stvInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_activite, "field 'mLlactive' and method 'onClicked'");
    target.mLlactive = Utils.castView(view, R.id.ll_activite, "field 'mLlactive'", LinearLayout.class);
    llActiviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wifi, "field 'mLlwifi' and method 'onClicked'");
    target.mLlwifi = Utils.castView(view, R.id.ll_wifi, "field 'mLlwifi'", LinearLayout.class);
    llWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // The remaining toggles, layouts and image are fields only and receive no click handling here.
    target.tg_info = Utils.findRequiredViewAsType(source, R.id.tg_info, "field 'tg_info'", ToggleButton.class);
    target.tg_lock = Utils.findRequiredViewAsType(source, R.id.tg_lock, "field 'tg_lock'", ToggleButton.class);
    target.rl_faceinfo = Utils.findRequiredViewAsType(source, R.id.rl_faceinfo, "field 'rl_faceinfo'", RelativeLayout.class);
    target.rl_lock = Utils.findRequiredViewAsType(source, R.id.rl_lock, "field 'rl_lock'", RelativeLayout.class);
    target.tg_update_app = Utils.findRequiredViewAsType(source, R.id.tg_update_app, "field 'tg_update_app'", ToggleButton.class);
    target.iv_imag = Utils.findRequiredViewAsType(source, R.id.iv_imag, "field 'iv_imag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceActivity target = this.target;
    // The local copy is taken before this.target is cleared, so a second call sees null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the activity no longer holds views after its
    // layout is gone.
    target.toolbar = null;
    target.mDeviceInfo = null;
    target.mDeiceName = null;
    target.mBtEdit = null;
    target.mWifiName = null;
    target.mImgWif = null;
    target.mBleStatus = null;
    target.mImgBle = null;
    target.mActivitStatu = null;
    target.mImgActivit = null;
    target.mSeekVoice = null;
    target.mSeekLight = null;
    target.mStvBle = null;
    target.mStvWifi = null;
    target.mStvReset = null;
    target.mStvReboot = null;
    target.mStvUpdate = null;
    target.mStvOta = null;
    target.mStvInfo = null;
    target.mLlactive = null;
    target.mLlwifi = null;
    target.tg_info = null;
    target.tg_lock = null;
    target.rl_faceinfo = null;
    target.rl_lock = null;
    target.tg_update_app = null;
    target.iv_imag = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // referring to the activity; each stored view is non-null here, because a missing one would
    // have made the constructor throw.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    stvBleView.setOnClickListener(null);
    stvBleView = null;
    stvWifiView.setOnClickListener(null);
    stvWifiView = null;
    stvRebootView.setOnClickListener(null);
    stvRebootView = null;
    stvAppUpdateView.setOnClickListener(null);
    stvAppUpdateView = null;
    stvOtaView.setOnClickListener(null);
    stvOtaView = null;
    stvInfoView.setOnClickListener(null);
    stvInfoView = null;
    llActiviteView.setOnClickListener(null);
    llActiviteView = null;
    llWifiView.setOnClickListener(null);
    llWifiView = null;
  }
}
