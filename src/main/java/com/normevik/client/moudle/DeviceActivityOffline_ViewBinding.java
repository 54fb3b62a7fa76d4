/*
 * Binds DeviceActivityOffline's device-settings screen to its fields with ButterKnife. Text,
 * image, seek-bar, toggle and layout views are looked up under one root and cast into the
 * activity's fields. Nine of them also get debounced click listeners that all call
 * target.onClicked, and those nine views are kept in this object so unbind can clear their
 * listeners. stv_reset, the seek bars and the toggles get no listener here, so any handling of
 * their events lies outside this class. Creation must follow setContentView, and unbind may run
 * only once.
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

public class DeviceActivityOffline_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind clears it and checks it to reject a second call.
   */
  private DeviceActivityOffline target;

  /**
   * Listener-holding views, one per onClicked source, kept so unbind can detach each one even
   * after the activity's fields are nulled.
   */
  private View btnEditView;

  private View stvBleView;

  private View stvWifiView;

  private View stvRebootView;

  private View stvUpdateView;

  private View stvOtaView;

  private View stvInfoView;

  private View llActiveView;

  private View llWifiView;

  @UiThread
  public DeviceActivityOffline_ViewBinding(DeviceActivityOffline target) {
    // Binds against the window's decor view, so calling this before the layout is set makes the
    // first required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceActivityOffline_ViewBinding(final DeviceActivityOffline target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mDeviceInfo = Utils.findRequiredViewAsType(source, R.id.tv_deviceinfo, "field 'mDeviceInfo'", TextView.class);
    // The layout must declare an EditText at tv_device_name, or the cast fails during binding.
    target.mDeiceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mDeiceName'", EditText.class);
    // The description names both the field and the method, so a failure message points at the
    // exact binding that failed.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtEdit' and method 'onClicked'");
    target.mBtEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtEdit'", SuperButton.class);
    btnEditView = view;
    // onClicked receives the tapped view and must branch on it. The debouncing wrapper ignores a
    // tap that arrives before the previous tap's re-enable has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.mWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifiname, "field 'mWifiName'", TextView.class);
    target.mImgWif = Utils.findRequiredViewAsType(source, R.id.img_wifi, "field 'mImgWif'", ImageView.class);
    target.mBleStatus = Utils.findRequiredViewAsType(source, R.id.tv_blestatus, "field 'mBleStatus'", TextView.class);
    target.mImgBle = Utils.findRequiredViewAsType(source, R.id.img_ble, "field 'mImgBle'", ImageView.class);
    target.mActivitStatu = Utils.findRequiredViewAsType(source, R.id.tv_activite, "field 'mActivitStatu'", TextView.class);
    target.mImgActivit = Utils.findRequiredViewAsType(source, R.id.img_activite, "field 'mImgActivit'", ImageView.class);
    // Both seek bars come from the IndicatorSeekBar library, so the cast fails if the layout uses
    // a standard SeekBar.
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
    // stv_reset is only cast and stored; taps on it do not reach onClicked through this binding.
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
    stvUpdateView = view;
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
    // The two LinearLayout rows are clickable in their own right, so a tap anywhere inside
    // ll_activite or ll_wifi reaches onClicked.
    view = Utils.findRequiredView(source, R.id.ll_activite, "field 'mLlactive' and method 'onClicked'");
    target.mLlactive = Utils.castView(view, R.id.ll_activite, "field 'mLlactive'", LinearLayout.class);
    llActiveView = view;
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
    target.tg_info = Utils.findRequiredViewAsType(source, R.id.tg_info, "field 'tg_info'", ToggleButton.class);
    target.tg_lock = Utils.findRequiredViewAsType(source, R.id.tg_lock, "field 'tg_lock'", ToggleButton.class);
    target.rl_faceinfo = Utils.findRequiredViewAsType(source, R.id.rl_faceinfo, "field 'rl_faceinfo'", RelativeLayout.class);
    target.rl_lock = Utils.findRequiredViewAsType(source, R.id.rl_lock, "field 'rl_lock'", RelativeLayout.class);
    target.rl_update_app = Utils.findRequiredViewAsType(source, R.id.rl_update_app, "field 'rl_update_app'", RelativeLayout.class);
    target.tg_update_app = Utils.findRequiredViewAsType(source, R.id.tg_update_app, "field 'tg_update_app'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceActivityOffline target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeat call throws at the check above, before any listener
    // field is touched.
    this.target = null;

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
    target.rl_update_app = null;
    target.tg_update_app = null;

    // Each anonymous listener holds target, so setting the view's listener to null releases the
    // activity even if the views outlive it.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    stvBleView.setOnClickListener(null);
    stvBleView = null;
    stvWifiView.setOnClickListener(null);
    stvWifiView = null;
    stvRebootView.setOnClickListener(null);
    stvRebootView = null;
    stvUpdateView.setOnClickListener(null);
    stvUpdateView = null;
    stvOtaView.setOnClickListener(null);
    stvOtaView = null;
    stvInfoView.setOnClickListener(null);
    stvInfoView = null;
    llActiveView.setOnClickListener(null);
    llActiveView = null;
    llWifiView.setOnClickListener(null);
    llWifiView = null;
  }
}
