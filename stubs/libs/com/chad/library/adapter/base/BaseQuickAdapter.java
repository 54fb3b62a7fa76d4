// Stand-in for com.chad.library.adapter.base.BaseQuickAdapter (BaseRecyclerViewAdapterHelper 2.x,
// not served by any registry): only the types that IUpdateDataView names.
package com.chad.library.adapter.base;

public abstract class BaseQuickAdapter {

    public interface RequestLoadMoreListener {
    }
}
