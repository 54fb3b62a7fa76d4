/*
 * Binds BleScanActivity's views to its fields with ButterKnife. Taps on the bt_find button and on
 * the three device-filter text views go to target.onViewClicked. Besides the header, toolbar, list
 * and avatar views, it looks up rl_log and the tv_log through tv_log4 text views. Each clickable
 * view is held in a field of this object, so unbind can remove its listener after the activity
 * fields are nulled. The binding must be created after the content view is set and unbound at most
 * once.
 */
package com.normevik.client.moudle;

import android.view.View;
import android.widget.Button;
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

import com.allen.library.CircleImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.normevik.client.R;

public class BleScanActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private BleScanActivity target;

  private View btFindView;

  private View tvAllDevicesView;

  private View tvConnectDevicesView;

  private View tvActiveDevicesView;

  @UiThread
  public BleScanActivity_ViewBinding(BleScanActivity target) {
    // Searches the whole decor view, so every id below must already be in the inflated layout, or
    // construction throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleScanActivity_ViewBinding(final BleScanActivity target, View source) {
    this.target = target;

    View view;
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_base, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.mHeadlayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHeadlayout'", RelativeLayout.class);
    // Each findRequiredViewAsType call both finds and casts, so a wrong widget type in the layout
    // fails here rather than at first use.
    target.img_loading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'img_loading'", ImageView.class);
    target.mRvclView = Utils.findRequiredViewAsType(source, R.id.rv_ble, "field 'mRvclView'", RecyclerView.class);
    target.mHeadCollaps = Utils.findRequiredViewAsType(source, R.id.head_layout_collaps, "field 'mHeadCollaps'", RelativeLayout.class);
    target.tv_uname = Utils.findRequiredViewAsType(source, R.id.uname, "field 'tv_uname'", TextView.class);
    // Unlike on the offline screen, bt_find is stored both as a Button in target.btFind and as a
    // plain view in btFindView.
    view = Utils.findRequiredView(source, R.id.bt_find, "field 'btFind' and method 'onViewClicked'");
    target.btFind = Utils.castView(view, R.id.bt_find, "field 'btFind'", Button.class);
    btFindView = view;
    // All four listeners call the same onViewClicked, which tells them apart by the view passed
    // in. The debouncing wrapper drops a tap that arrives before the main thread has re-enabled
    // clicks after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_devices, "field 'tvAllDevices' and method 'onViewClicked'");
    target.tvAllDevices = Utils.castView(view, R.id.tv_all_devices, "field 'tvAllDevices'", TextView.class);
    tvAllDevicesView = view;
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
    // imgView must be a CircleImageView from com.allen.library; a plain ImageView with this id
    // would fail the cast.
    target.imgView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imgView'", CircleImageView.class);
    target.rlLog = Utils.findRequiredViewAsType(source, R.id.rl_log, "field 'rlLog'", RelativeLayout.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvLog'", TextView.class);
    target.tvLog2 = Utils.findRequiredViewAsType(source, R.id.tv_log2, "field 'tvLog2'", TextView.class);
    target.tvLog3 = Utils.findRequiredViewAsType(source, R.id.tv_log3, "field 'tvLog3'", TextView.class);
    target.tvLog4 = Utils.findRequiredViewAsType(source, R.id.tv_log4, "field 'tvLog4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a second unbind into an immediate IllegalStateException, instead
    // of a NullPointerException on the already cleared view fields.
    this.target = null;

    target.mCollapsingToolbarLayout = null;
    target.mToolbar = null;
    target.appBarLayout = null;
    target.mHeadlayout = null;
    target.img_loading = null;
    target.mRvclView = null;
    target.mHeadCollaps = null;
    target.tv_uname = null;
    target.btFind = null;
    target.tvAllDevices = null;
    target.tvConnectedDevices = null;
    target.tvActiveDevices = null;
    target.imgView = null;
    target.rlLog = null;
    target.tvLog = null;
    target.tvLog2 = null;
    target.tvLog3 = null;
    target.tvLog4 = null;

    // These references live in this object, not the activity, so they are cleared separately;
    // dropping the listeners releases the target they captured.
    btFindView.setOnClickListener(null);
    btFindView = null;
    tvAllDevicesView.setOnClickListener(null);
    tvAllDevicesView = null;
    tvConnectDevicesView.setOnClickListener(null);
    tvConnectDevicesView = null;
    tvActiveDevicesView.setOnClickListener(null);
    tvActiveDevicesView = null;
  }
}
