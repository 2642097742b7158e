// Stand-in for LRecyclerView: a RecyclerView with pull-to-refresh, load-more, no-more and network-error footers, and an empty view.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Pull-to-refresh here fires only on release after a long enough downward drag, with no header
 * following the finger as in the library; the header and footer rows are plain text labels redrawn
 * after each state change.
 */
public class LRecyclerView extends RecyclerView {

    static final int FOOTER_NONE = 0;
    static final int FOOTER_LOADING = 1;
    static final int FOOTER_NO_MORE = 2;
    static final int FOOTER_NET_ERROR = 3;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private View emptyView;
    private LRecyclerViewAdapter wrapper;

    boolean refreshing;
    int footerState = FOOTER_NONE;
    private boolean noMore;
    private float downY;
    private boolean draggedUp;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) {
            wrapper.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        wrapper = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        if (wrapper != null) {
            wrapper.recyclerView = this;
            wrapper.registerAdapterDataObserver(emptyObserver);
        }
        checkEmpty();
    }

    // Shown instead of the list while the app's adapter holds no rows.
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        netWorkErrorListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_NONE);
    }

    // Ends the refresh or the load-more in progress.
    public void refreshComplete(int pageSize) {
        refreshing = false;
        setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_NONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = event.getRawY() - downY;
                draggedUp = pulled < 0;
                // A pull of 60dp down while the list is at its top starts a refresh.
                if (pulled > 60 * getResources().getDisplayMetrics().density && !canScrollVertically(-1)) {
                    startRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && draggedUp && getLayoutManager() instanceof LinearLayoutManager && wrapper != null
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= wrapper.getItemCount() - 1) {
            startLoadMore();
        }
    }

    private void startRefresh() {
        if (refreshing || refreshListener == null) {
            return;
        }
        refreshing = true;
        noMore = false;
        setFooterState(FOOTER_NONE);
        refreshListener.onRefresh();
    }

    // Without a network the footer offers a retry instead of loading.
    private void startLoadMore() {
        if (refreshing || noMore || footerState != FOOTER_NONE || loadMoreListener == null
                || wrapper.getInnerAdapter().getItemCount() == 0) {
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (netWorkErrorListener != null && (network == null || !network.isConnected())) {
            setFooterState(FOOTER_NET_ERROR);
            return;
        }
        setFooterState(FOOTER_LOADING);
        loadMoreListener.onLoadMore();
    }

    void onFooterClick() {
        if (footerState == FOOTER_NET_ERROR && netWorkErrorListener != null) {
            setFooterState(FOOTER_LOADING);
            netWorkErrorListener.reload();
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        if (wrapper != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    wrapper.notifyItemChanged(wrapper.getItemCount() - 1);
                    wrapper.notifyItemChanged(0);
                }
            });
        }
    }

    private void checkEmpty() {
        if (emptyView == null || wrapper == null) {
            return;
        }
        boolean empty = wrapper.getInnerAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
