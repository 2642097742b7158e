// Stand-in for LRecyclerView's OnRefreshListener: called when the user pulls the list down to refresh.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {

    void onRefresh();
}
