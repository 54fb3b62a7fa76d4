/*
 * Connects a DeviceInfoActivity to its layout. The constructor resolves each required id under
 * source, casts it to the field's widget type and stores it in the activity. It also gives six
 * rows a debouncing listener that forwards to target.onClicked, and keeps those six views so
 * unbind can detach them. It must be built on the UI thread once the layout is set, and unbind may
 * be called only once; it empties both the activity's fields and this binder's references.
 */
package com.normevik.client.moudle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
 * The owner holds this Unbinder and calls unbind when its views are destroyed.
 */
public class DeviceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null check there turns a repeated unbind into an exception.
   */
  private DeviceInfoActivity target;

  /**
   * The six View fields each hold a view whose listener this binder installed, so unbind can
   * remove it.
   */
  private View stvBleView;

  private View stvWifiView;

  private View stvRebootView;

  private View stvAppUpdateView;

  private View stvOtaView;

  private View stvInfoView;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // The decor view is the search root, so setContentView must have run first or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // missing or the widget has another type, stopping the screen at creation.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The name view is typed as TextView here, unlike the EditText in DeviceActivity's binding, so
    // either widget satisfies this cast.
    target.mDeiceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mDeiceName'", TextView.class);
    // The edit button is bound as a plain field without a listener in this binding, so tapping it
    // does not reach onClicked.
    target.mBtEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'mBtEdit'", SuperButton.class);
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
    // The debouncing listener passes one click and ignores more until the main thread posts its
    // reset, so a rapid double tap reaches onClicked once; all six listeners call the same method,
    // which switches on the id of p0.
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
    // The reset row is a field only, with no listener.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // Taking the local copy before nulling this.target makes a second call throw rather than clear
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference the constructor put into the activity.
    target.toolbar = null;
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

    // Detaching the listeners removes the anonymous classes that capture target; the stored views
    // cannot be null here, because a missing one would have thrown during construction.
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
  }
}
