/*
 * Shows the user's completed orders in a pull-to-refresh list that grows by pages of 10 as the
 * user scrolls to the bottom. onRefresh resets the paging state and calls loadData in refresh
 * mode, and scrolling calls it in append mode. loadData checks the network, then asks
 * OrderInterface for one page and hands the result to the handler. The handler replaces or extends
 * orderList and switches between the list and the empty notice. The scroll listener uses loading
 * and previousTotal so each page is requested once, and failed requests roll currentPage back so
 * the same page is retried.
 */
package hoyo.com.hoyo_xutils.Main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import hoyo.com.hoyo_xutils.BroadcastReceiver.NetUtils;
import hoyo.com.hoyo_xutils.Order.FinishedOrderDetailsActivity;
import hoyo.com.hoyo_xutils.Order.RecyclerAdapter;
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

public class DoneOrderFragment extends Fragment implements MyItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The inflated view is kept across onCreateView calls, so the list, adapter and listeners are
     * built once per fragment object.
     */
    private View contentView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Adapter positions index straight into this list, so item clicks read the same order the
     * adapter shows.
     */
    private List<ItemOrderList> orderList = new ArrayList<>();
    private int currentPage = 1;
    /**
     * Set when a next page is requested and cleared once the adapter's item count grows past
     * previousTotal, or when the request fails.
     */
    private boolean loading = false;
    private int previousTotal = 0;
    private LinearLayoutManager layoutManager;
    private int visibleItem,itemCount, firstVisibleItem;
    /**
     * Mode of the latest loadData call, read later by the handler to choose between replacing and
     * appending, and to decide whether to stop the refresh spinner.
     */
    private boolean mRefresh;
    private RelativeLayout rl_noorder_notice;

    /**
     * Returns one shared fragment until it is destroyed, using double-checked locking on the
     * class. Later callers get the same object with its view and list state kept.
     */
    public static DoneOrderFragment newInstance() {
        if (instance == null) {
            synchronized (DoneOrderFragment.class) {
                if (instance == null) {
                    instance = new DoneOrderFragment();
                }
            }
        }

        return instance;
    }

    /**
     * Bound to the looper of the thread that builds the fragment, so every result is applied
     * there, whether it comes from the network callback or the no-network path.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is null for the empty message sent when there is no network, which takes the
            // final else branch and shows the empty notice.
            HttpResult<List<ItemOrderList>> httpResult = (HttpResult<List<ItemOrderList>>) msg.obj;
            if (mRefresh) {
                refreshLayout.setRefreshing(false);
            }
            if (httpResult != null) {
                if (httpResult.getState() > 0) {
                    List<ItemOrderList> datas = httpResult.getData();
                    if (datas != null) {
                        if (mRefresh) {
                            orderList.clear();
                            // A refresh swaps in the server's list object itself, and later pages
                            // are appended to that same object.
                            orderList = datas;
                        } else
                            orderList.addAll(datas);//把查询结果追加到列表中显示。
                    }

                    if (orderList.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_noorder_notice.setVisibility(View.GONE);
                        recyclerAdapter.loadData(orderList);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        rl_noorder_notice.setVisibility(View.VISIBLE);
                    }
                } else {
                    // State -10015 is not shown as a dialog but broadcast as a "NeedReLogin"
                    // intent; any exception, for example from a null context once detached, is
                    // swallowed.
                    if (httpResult.getState() != -10015) {
                        NetErrDecode.ShowErrMsgDialog(getContext(), httpResult.getState(), httpResult.getMsg());
                    } else {
                        try {
                            Intent it = new Intent("NeedReLogin");
                            getContext().sendBroadcast(it);
                        } catch (Exception ex) {
                        }
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                rl_noorder_notice.setVisibility(View.VISIBLE);
            }
        }
    };

    private static DoneOrderFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is removed from its old container
        // before being returned again.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_booked_order, null);

        /**
         * 初始化控件
         */
        recyclerView = (RecyclerView) contentView.findViewById(R.id.lv_booked_order);
        rl_noorder_notice = (RelativeLayout) contentView.findViewById(R.id.rl_noorder_notice);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.booked_order_refresh);
        //设置刷新View颜色
        refreshLayout.setColorSchemeResources(R.color.home_manage_title, R.color.orange_dark, R.color.red);

        //设置SwipeRefreshLayout刷新进度圈的位置，终点为200dp
        refreshLayout.setProgressViewOffset(true, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));

        //刷新监听
        refreshLayout.setOnRefreshListener(this);

        //添加recycleview分割线
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.item_devider));
        recyclerView.addItemDecoration(decoration);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        recyclerView.setLayoutManager(layoutManager);

        recyclerAdapter = new RecyclerAdapter(this, 4);
        recyclerView.setAdapter(recyclerAdapter);

        //设置RecyclerView向下滑动的监听 到底部开始加载数据
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //当RecyclerView滑动完毕 可见条目 + 第一条可见条目的位置 >= 所有条目 开始加载下一页
                visibleItem = recyclerView.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // After a refresh previousTotal is 0, so the first scroll event with any items
                // clears a loading flag left over from earlier paging.
                if (loading) {
                    if (itemCount > previousTotal) {
                        loading = false;
                        previousTotal = itemCount;
                    }
                }

                if (!loading) {
                    // Fires when the last item is on screen, e.g. 10 items with 6 visible starting
                    // at position 4 gives 10 - 6 = 4 <= 4, so page 2 is requested.
                    if ((itemCount - visibleItem) <= (firstVisibleItem)) {
                        loading = true;
                        // Only a count that is a multiple of 10 suggests another full page may
                        // exist; 23 items shows the no-more snackbar instead, and loading stays
                        // true until the count grows.
                        if (itemCount % 10 == 0) {
                            ++currentPage;
                            loadData(currentPage, false);
                        } else
                            Snackbar.make(refreshLayout, "没有更多订单了...", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //视图首次创建，刷新用户订单
        onRefresh();

        return contentView;
    }

    /**
     * The parameters shadow the fields, so the rollbacks below must go through this.currentPage or
     * the outer-class reference.
     */
    private void loadData(final int currentPage, final boolean mRefresh) {
        this.mRefresh = mRefresh;
        if (NetUtils.getNetWorkState(getContext()) == -1) {
            MessageHelper.showToastCenter(getContext(), "没有网络...");
            if (!mRefresh) {
                // Undoes the increment made by the scroll listener so the next scroll asks for the
                // same page again.
                this.currentPage--;
                loading = false;
            }
            // Goes through the handler so the spinner stops and the empty notice shows, just as
            // for a null result.
            handler.sendEmptyMessage(0);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //获取用户已完成订单
                    OrderInterface.getOrderList(10, currentPage, "已完成", null, null, new OnSuccessAndFaultSub<>(
                            new OnSuccessAndFaultListener<List<ItemOrderList>>() {
                                @Override
                                public void onSuccess(HttpResult<List<ItemOrderList>> result) {
                                    // Results are not applied here but passed as a message, so all
                                    // list and view changes happen in handleMessage.
                                    Message message = new Message();
                                    message.obj = result;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onFault(String errorMsg) {
                                    // Failures skip the handler: the dialog, spinner stop and page
                                    // rollback all happen directly in this callback.
                                    NetErrDecode.ShowErrMsgDialog(getContext(), -1, errorMsg);
                                    if (refreshLayout.isRefreshing())
                                        refreshLayout.setRefreshing(false);
                                    if (!mRefresh) {
                                        DoneOrderFragment.this.currentPage--;
                                        loading = false;
                                    }
                                }
                            }
                    ));
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        if (view.getId() == R.id.order_addr) {
            ItemOrderList itemOrderList = orderList.get(postion);
            Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
            intent.putExtra("City", itemOrderList.getCity());
            // Country and address are joined with no separator to form the address sent to the map
            // screen.
            intent.putExtra("Address", itemOrderList.getCountry() + itemOrderList.getAddress());
            startActivity(intent); // 启动地图activity
        } else if (view.getId() == R.id.item_order_untreated) {
            Intent intent = new Intent(getContext(), FinishedOrderDetailsActivity.class);
            intent.putExtra("CRMID", orderList.get(postion).getCRMID());
            intent.putExtra("ordertype", orderList.get(postion).getServiceItem());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {

        // Paging state is reset before the reload so the scroll listener counts from an empty list
        // again.
        currentPage = 1;
        previousTotal = 0;
        refreshLayout.setRefreshing(true);
        if (!orderList.isEmpty()) {
            orderList.clear();
        }
        // Clearing the adapter at once removes stale rows while the first page is loading.
        recyclerAdapter.loadData(null);
        loadData(currentPage, true);//加载新的数据。
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this fragment, so the next
        // newInstance call builds a new one.
        synchronized (DoneOrderFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
