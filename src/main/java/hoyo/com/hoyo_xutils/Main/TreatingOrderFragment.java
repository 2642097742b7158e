/*
 * Shows pending orders in a pull-to-refresh list that pages ten orders at a time. onRefresh resets
 * paging and calls loadData(true), and the scroll listener raises the page and calls
 * loadData(false). loadData checks the network and posts a runnable that requests the page; the
 * success callback sends the result to the handler, which replaces or extends orderList and passes
 * it to the adapter. If the list is empty, the handler shows an empty-notice instead. The handler
 * also broadcasts a re-login request for state -10015 and shows an error dialog for other
 * failures. The fields mRefresh, currentPage, loading and previousTotal are shared by these paths.
 * Row clicks open the details screen for a result or open a map screen.
 */
package hoyo.com.hoyo_xutils.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import hoyo.com.hoyo_xutils.BroadcastReceiver.NetEvevt;
import hoyo.com.hoyo_xutils.BroadcastReceiver.NetUtils;
import hoyo.com.hoyo_xutils.Order.TreatingChildOrderListItem;
import hoyo.com.hoyo_xutils.Order.TreatingOrderDetailsActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问接口获取待处理订单
 */
public class TreatingOrderFragment extends Fragment implements MyItemClickListener, SwipeRefreshLayout.OnRefreshListener, NetEvevt {

    /**
     * Shared fragment handed out by newInstance. onDestroy clears it only when the destroyed
     * fragment is this same object.
     */
    private static TreatingOrderFragment instance = null;
    private View contentView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout rl_noorder_notice;
    private List<TreatingChildOrderListItem> orderList = new ArrayList<>();
    private TreatingOrderRecyclerAdapter recyclerAdapter;
    private int currentPage = 1;    //当前请求的页数
    private LinearLayoutManager layoutManager;
    /**
     * These three are refreshed by the scroll listener on every scroll state change and are read
     * only there.
     */
    private int firstVisibleItem;
    private int visibleItem;
    private int itemCount;
    private final int NeedRefresh = 1;
    /**
     * Set true when a load-more is triggered, and it blocks further triggers. It goes back to
     * false once the item count grows past previousTotal, or when a load-more fails or finds no
     * network. After a "no more orders" notice it stays true until the count grows.
     */
    private boolean loading = false;
    private boolean mRefresh = true;   //记录是加载更多还是下拉刷新
    /**
     * Item count recorded when the last load-more finished. onRefresh resets it to 0, so the next
     * scroll with any items clears loading.
     */
    private int previousTotal = 0;

    public TreatingOrderFragment() {
    }

    /**
     * Returns the same fragment on every call until onDestroy clears the field, and only then
     * builds a new one.
     */
    public static TreatingOrderFragment newInstance() {
        if (instance == null)
            synchronized (TreatingOrderFragment.class) {
                if (instance == null)
                    instance = new TreatingOrderFragment();
            }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and kept. On later calls it is only detached from its old parent,
        // because a view with a parent cannot be added to another container. Setup and the first
        // load run only on the first call.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_booked_order, null);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.lv_booked_order);
            refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.booked_order_refresh);
            rl_noorder_notice = (RelativeLayout) contentView.findViewById(R.id.rl_noorder_notice);
            refreshLayout.setColorSchemeResources(R.color.home_manage_title, R.color.orange_dark, R.color.red);
            // Positions the refresh spinner to travel from the top down to 200dp, converted to
            // pixels for this display.
            refreshLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
            refreshLayout.setOnRefreshListener(this);
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.item_devider));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerAdapter = new TreatingOrderRecyclerAdapter(this, getContext());
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                    visibleItem = view.getChildCount();
                    itemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // If a load-more is pending and the count has grown, the page has arrived, so
                    // loading is cleared and the new total is recorded.
                    if (loading) {
                        if (itemCount > previousTotal) {
                            loading = false;
                            previousTotal = itemCount;
                        }
                    }
                    // Triggers when the last item is on screen. For example, 10 items with 5
                    // visible starting at position 5 gives 10 - 5 <= 5.
                    if (!loading && itemCount - visibleItem <= firstVisibleItem) {
                        loading = true;
                        // A count that is a multiple of 10 means the last page was full, so
                        // another may exist: 20 items request page 3. With 15 items the last page
                        // was partial, so only the notice is shown and loading stays true.
                        if (itemCount % 10 == 0) {
                            currentPage++;
                            loadData(false);
                        } else {
                            Snackbar.make(refreshLayout, "没有更多订单了...", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }

            });
            // First load, run only when the view is first built.
            onRefresh();
        }
        return contentView;
    }

    @Override
    public void onNetChange(int netWorkState) {
        // A state of 1 or more reloads the list. Any other state just stops a running spinner.
        if (netWorkState >= 1) {
            onRefresh();
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // NeedRefresh is used when opening the details screen, so returning OK from details
            // reloads the list.
            if (requestCode == NeedRefresh) {
                onRefresh();
            }
        }
    }

    /**
     * @param mRefresh 记录是上拉还是下拉
     */
    private void loadData(boolean mRefresh) {
        // Kept in the field so the handler and onFault know whether this load replaces the list or
        // appends to it.
        this.mRefresh = mRefresh;
        // A state of -1 gets the no-network toast. For a load-more, the page increment is undone
        // and loading cleared so the next scroll retries the same page. Message 0 carries a null
        // obj, which makes the handler stop the spinner and update visibility from the current
        // list.
        if (NetUtils.getNetWorkState(getContext()) == -1) {
            MessageHelper.showToastCenter(getContext(), "没有网络...");
            if (!mRefresh) {
                currentPage--;
                loading = false;
            }
            handler.sendEmptyMessage(0);
            return;
        }
        // The request is not made inside this call; it runs later from the handler's message
        // queue.
        handler.post(runnable);
    }

    /**
     * Created with no looper argument, so it handles messages on the thread that built the
     * fragment.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The obj is null for the no-network message sent by loadData.
            HttpResult<List<TreatingChildOrderListItem>> result = (HttpResult<List<TreatingChildOrderListItem>>) msg.obj;
            if (mRefresh) {
                refreshLayout.setRefreshing(false);
            }
            if (result != null) {
                if (result.getState() > 0) {
                    List<TreatingChildOrderListItem> list = result.getData();
                    if (list != null) {
                        // On refresh the field is pointed at the returned list object itself, so
                        // later pages are appended to that same object.
                        if (mRefresh) {
                            orderList.clear();
                            orderList = list;
                        } else {
                            orderList.addAll(list);
                        }
                    }
                    if (!orderList.isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_noorder_notice.setVisibility(View.GONE);
                        // The adapter receives the fragment's own list reference, so both index
                        // the same list.
                        recyclerAdapter.loadData(orderList);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        rl_noorder_notice.setVisibility(View.VISIBLE);
                    }
                } else if (result.getState() == -10015) {
                    try {
                        Intent intent = new Intent("NeedReLogin");
                        getContext().sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                } else {
                    NetErrDecode.ShowErrMsgDialog(getContext(), result.getState(), result.getMsg());
                }
            } else {
                // Reached only with a null result, where visibility is set from whatever orderList
                // already holds.
                if (!orderList.isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_noorder_notice.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    rl_noorder_notice.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Requests pages of 10, which matches the multiple-of-10 check in the scroll listener.
            OrderInterface.getOrderListChildInServ(10, currentPage, null, null, new OnSuccessAndFaultSub<List<TreatingChildOrderListItem>>(new OnSuccessAndFaultListener<List<TreatingChildOrderListItem>>() {
                @Override
                public void onSuccess(HttpResult<List<TreatingChildOrderListItem>> result) {
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFault(String errMsg) {
                    NetErrDecode.ShowErrMsgDialog(getContext(), -1, errMsg);
                    // Mirrors the no-network path by undoing a load-more page increment, then
                    // stops the spinner, because the handler is not called on failure.
                    if (!mRefresh) {
                        currentPage--;
                        loading = false;
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }, getActivity(), "正在加载...")
            );
        }
    };

    @Override
    public void onItemClick(View view, int postion) {
        // A position at or beyond size is stale, so the list is reloaded instead.
        if (postion >= orderList.size()) {
            onRefresh();
            return;
        }
        switch (view.getId()) {
            case R.id.item_order_treating:
                // Clears the item's transfer flag and redraws that row before opening the details
                // screen.
                orderList.get(postion).setTransfer(false);
                recyclerAdapter.notifyItemChanged(postion);
                Intent intent = new Intent(getContext(), TreatingOrderDetailsActivity.class);
                intent.putExtra("CRMID", orderList.get(postion).getCRMID());
                intent.putExtra("CancelAuditStatus", orderList.get(postion).getCancelAuditStatus());
                // Started with NeedRefresh, so a RESULT_OK return from the details screen reloads
                // the list in onActivityResult.
                startActivityForResult(intent, NeedRefresh);
                break;
            case R.id.order_treating_order_addr:

                TreatingChildOrderListItem item = orderList.get(postion);
                Intent i = new Intent(getActivity(), BaiduMapActivity.class);
                i.putExtra("City", item.getCity());
                // The map screen receives the city separately from the country and address, which
                // are joined with no separator.
                i.putExtra("Address", item.getCountry() + item.getAddress());
                startActivity(i);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and the load-more tracker, empties the list, and gives the adapter null so
        // it shows no rows. It then loads page 1 and sends a local "RefreshBooked" broadcast.
        currentPage = 1;
        previousTotal = 0;
        refreshLayout.setRefreshing(true);
        if (!orderList.isEmpty())
            orderList.clear();
        recyclerAdapter.loadData(null);
        loadData(true);
        Intent i = new Intent("RefreshBooked");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes the next newInstance build a fresh fragment.
        if (instance == this) {
            instance = null;
        }
    }
}
