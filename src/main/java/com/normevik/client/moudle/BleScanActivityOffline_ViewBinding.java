/*
 * Wires BleScanActivityOffline's layout to its fields with ButterKnife. The constructor looks up
 * each required view under one root and casts it into the matching activity field. Taps on the
 * three device-filter text views and on the bt_find view are sent to target.onViewClicked. Those
 * four clickable views are also kept in this object's own fields, so unbind can detach their
 * listeners. The binding must be built after the activity's content view exists, and unbind may
 * run only once; a second call throws.
 */
package com.normevik.client.moudle;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.normevik.client.R;

public class BleScanActivityOffline_ViewBinding implements Unbinder {
  /**
   * The activity receiving the bound views; it becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private BleScanActivityOffline target;

  private View tvAllDevicesView;

  private View tvConnectDevicesView;

  private View tvActiveDevicesView;

  /**
   * bt_find has no activity field, so this reference is the only handle unbind has for clearing
   * its listener.
   */
  private View btFindView;

  @UiThread
  public BleScanActivityOffline_ViewBinding(BleScanActivityOffline target) {
    // Uses the window's decor view as the search root, so ids anywhere in the window are found; if
    // setContentView has not run yet, the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleScanActivityOffline_ViewBinding(final BleScanActivityOffline target, View source) {
    this.target = target;

    View view;
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_base, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.mHeadlayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHeadlayout'", RelativeLayout.class);
    // The quoted description only feeds the exception message ButterKnife raises when the id is
    // absent or the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_all_devices, "field 'tvAllDevices' and method 'onViewClicked'");
    target.tvAllDevices = Utils.castView(view, R.id.tv_all_devices, "field 'tvAllDevices'", TextView.class);
    tvAllDevicesView = view;
    // Every clickable view here shares onViewClicked, so that method must tell them apart by the
    // view it is passed; the debouncing wrapper collapses rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_connect_devices, "field 'tvConnectedDevices' and method 'onViewClicked'");
    target.tvConnectedDevices = Utils.castView(view, R.id.tv_connect_devices, "field 'tvConnectedDevices'", TextView.class);
    tvConnectDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_active_devices, "field 'tvActiveDevices' and method 'onViewClicked'");
    target.tvActiveDevices = Utils.castView(view, R.id.tv_active_devices, "field 'tvActiveDevices'", TextView.class);
    tvActiveDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img_loading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'img_loading'", ImageView.class);
    target.mRvclView = Utils.findRequiredViewAsType(source, R.id.rv_ble, "field 'mRvclView'", RecyclerView.class);
    target.mHeadCollaps = Utils.findRequiredViewAsType(source, R.id.head_layout_collaps, "field 'mHeadCollaps'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_find, "method 'onViewClicked'");
    btFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BleScanActivityOffline target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any further unbind fail fast with the
    // IllegalStateException above.
    this.target = null;

    target.mCollapsingToolbarLayout = null;
    target.mToolbar = null;
    target.appBarLayout = null;
    target.mHeadlayout = null;
    target.tvAllDevices = null;
    target.tvConnectedDevices = null;
    target.tvActiveDevices = null;
    target.img_loading = null;
    target.mRvclView = null;
    target.mHeadCollaps = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable after unbind.
    tvAllDevicesView.setOnClickListener(null);
    tvAllDevicesView = null;
    tvConnectDevicesView.setOnClickListener(null);
    tvConnectDevicesView = null;
    tvActiveDevicesView.setOnClickListener(null);
    tvActiveDevicesView = null;
    btFindView.setOnClickListener(null);
    btFindView = null;
  }
}
