// Stand-in for LRecyclerView's OnLoadMoreListener: called when the user scrolls past the last row.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {

    void onLoadMore();
}
