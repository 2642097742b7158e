// Stand-in for LRecyclerView's LRecyclerViewAdapter: wraps the app's adapter between a refresh header row and a load-more footer row.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The header and footer are plain centred text rows, where the library shows its arrow refresh
 * header and animated loading footer; a row with no label is hidden.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    LRecyclerView recyclerView;

    public LRecyclerViewAdapter(RecyclerView.Adapter<?> inner) {
        this.inner = inner;
        // The app's own notifications reach the list with the header's offset.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter<?> getInnerAdapter() {
        return inner;
    }

    boolean isContent(int position) {
        return position > 0 && position <= inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return isContent(position) ? inner.getItemViewType(position - 1) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        if (viewType == TYPE_FOOTER) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerView != null) {
                        recyclerView.onFooterClick();
                    }
                }
            });
        }
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isContent(position)) {
            inner.onBindViewHolder(holder, position - 1);
            return;
        }
        TextView text = (TextView) holder.itemView;
        String label = null;
        if (recyclerView != null && position == 0) {
            label = recyclerView.refreshing ? "正在刷新..." : null;
        } else if (recyclerView != null) {
            switch (recyclerView.footerState) {
                case LRecyclerView.FOOTER_LOADING:
                    label = "正在加载...";
                    break;
                case LRecyclerView.FOOTER_NO_MORE:
                    label = "没有更多了";
                    break;
                case LRecyclerView.FOOTER_NET_ERROR:
                    label = "网络不给力，点击重试";
                    break;
            }
        }
        text.setText(label);
        text.setVisibility(label == null ? View.GONE : View.VISIBLE);
    }
}
