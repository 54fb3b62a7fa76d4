/*
 * Contract for a pull-to-refresh list screen. It handles load-more and refresh events itself and
 * supplies the layout manager, adapter, refresh header and load-more view.
 */
package com.normevik.client.framework.base.baseinterface;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

public interface IUpdateDataView extends BaseQuickAdapter.RequestLoadMoreListener,PtrHandler {
    RecyclerView.LayoutManager getLayoutManager();
    BaseQuickAdapter getAdapter();
    PtrUIHandler getRefreshHeader();
    LoadMoreView getLoadMoreViewr();
}
