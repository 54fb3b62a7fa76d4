// Stand-in for com.chad.library.adapter.base.loadmore.LoadMoreView (BaseRecyclerViewAdapterHelper
// 2.x, not served by any registry): the type only.
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {
}
