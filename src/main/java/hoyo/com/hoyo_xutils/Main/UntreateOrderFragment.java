/*
 * Shows the untreated orders as a paged list with pull-to-refresh and a countdown that ticks once
 * a second. onRefresh, or a scroll near the bottom, calls loadData, which posts a runnable that
 * requests one page. The response comes back as a LoadOrder message; its handler replaces or
 * appends orderList, pushes it to UntreatedMasterRecyclerAdapter and decides whether the timer
 * keeps running. Each timer tick sends RefleshStateNum, which adds 1000 ms to serTimeMills and
 * hands it to the adapter until the adapter reports that no countdown is left. The scroll
 * listener, loadData, the fault callback and the handler all share currentPage, loading,
 * previousTotal and mRefresh.
 */
package hoyo.com.hoyo_xutils.Main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import hoyo.com.hoyo_xutils.BroadcastReceiver.NetUtils;
import hoyo.com.hoyo_xutils.Order.MasterOrderActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DialogUtils;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UntreateOrderFragment extends Fragment implements MyItemClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * A single shared fragment; newInstance hands back the same object until it is destroyed, so
     * state such as orderList and the timer outlives the pager's calls.
     */
    private static UntreateOrderFragment instance;
    /**
     * Kept across onCreateView calls so the inflated layout and its list are reused instead of
     * being built again.
     */
    private View contentView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout rl_noorder_notice;
    private RecyclerView recyclerView;
    private UntreatedMasterRecyclerAdapter recyclerAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Holds the current rows: the server list replaces it on refresh and is added to it on append.
     * It is created in onCreateView before the first onRefresh, which reads it.
     */
    private List<MotherOrderListItem> orderList;

    /**
     *服务器时间
     */
    private long serTimeMills =0;

    private long date;

    /**
     * startTimer and stopTimer replace and null both fields. The task only posts a message, so the
     * countdown work runs on the handler's thread.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(RefleshStateNum);
        }
    };

    /**
     * 当前页
     */
    private int currentPage = 1;


    /**
     * 判断加载中
     */
    private boolean loading = false;
    /**
     * 之前的数据长度，上次刷新后
     */
    private int previousTotal = 0;
    /**
     * 是否为刷新（替换列表），否则追加
     */
    private boolean mRefresh = true;

    /**
     * Message codes read by handleMessage; NeedRefresh leads to onRefresh.
     */
    private final int NeedRefresh = 1;

    private final int LoadOrder = 2;
    /**
     * 刷新状态计时器
     */
    private final int RefleshStateNum = 3;

    /**
     * Double-checked creation under the class lock. A fresh object is built only after onDestroy
     * has cleared instance.
     */
    public static UntreateOrderFragment newInstance() {
        if (instance == null) {
            synchronized (UntreateOrderFragment.class) {
                if (instance == null) {
                    instance = new UntreateOrderFragment();
                }
            }
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so a cached view is detached from its old container
        // before it is returned again.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        } else {
            contentView = inflater.inflate(R.layout.fragment_untreate_order, null);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.lv_untreated_order);

            refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.untreated_swipe_refresh);
            rl_noorder_notice = (RelativeLayout) contentView.findViewById(R.id.rl_noorder_notice);
            refreshLayout.setColorSchemeResources(R.color.home_manage_title, R.color.orange_dark, R.color.red);
            ///设置进度条的偏移量
                /* 第 1 个，true 的时候进度圈出现有弹的效果，false 的时候没有弹的效果
                 * 第 2 个，为进度圈的起始位置
                 * 第 3 个，为下拉到触发刷新的位置
             */
            refreshLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            refreshLayout.setOnRefreshListener(this);

            //添加分割线
            recyclerView.setHasFixedSize(true);
            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.item_devider));
            recyclerView.addItemDecoration(dividerItemDecoration);

            recyclerAdapter = new UntreatedMasterRecyclerAdapter(this);

            recyclerView.setAdapter(recyclerAdapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs on each scroll state change. Example: 20 rows, 6 children on screen and
                    // the first visible row at 14 give 20 - 6 <= 14, so the end of the list counts
                    // as reached.
                    visibleItem = recyclerView.getChildCount();
                    itemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {

                        // A load counts as finished once the row count has grown past the count
                        // recorded at the last finished load; previousTotal then takes the new
                        // count.
                        if (itemCount > previousTotal) {

                            loading = false;
                            previousTotal = itemCount;

                        }
                    }
                    if (!loading && ( itemCount - visibleItem) <= firstVisibleItem ) {

                        loading = true;
                        // A full multiple of 10 suggests another page, which matches the 10 passed
                        // in the request. With 17 rows the last page was short, so only the
                        // snackbar shows and no request is made.
                        if(itemCount%10==0){
                            // 加载更多
                            currentPage++;
                            loadData(false);
                        }else {
                            Snackbar.make(refreshLayout, "没有更多订单了...", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }

            });

            // Seeded from the device clock; onResume seeds it again, and each timer tick adds one
            // second.
            serTimeMills = Calendar.getInstance().getTimeInMillis();

           // Must exist before onRefresh below, which calls orderList.isEmpty.
           orderList = new ArrayList<>();

            if (null != orderList) {
                recyclerAdapter.loadData(orderList);
            }

            date  = Calendar.getInstance().getTimeInMillis();
            // Loads page 1 the first time the view is built; a reused view skips this.
            onRefresh();
            return contentView;
        }

    }




    /**
     * isInit set to true replaces the list and false appends to it; the handler reads this flag
     * when the response arrives. A netState of -1 means no network: a LoadOrder message with no
     * result goes out, which ends the refresh and shows the list or empty state, and no request is made.
     */
    private void loadData(boolean isInit) {
        mRefresh = isInit;
        int netState = NetUtils.getNetWorkState(getContext());
        if (netState == -1) {
            MessageHelper.showToastCenter(getContext(), "没有网络...");
            if (!isInit) {
                // Undoes the page increment made by the scroll listener and clears loading so a
                // later scroll can try again.
                currentPage--;
                loading = false;
            }
            handler.sendEmptyMessage(LoadOrder);
        } else {
            // Posting starts the request on the handler's thread.
            handler.post(runnable);
        }
    }

    /**
     * 接收详情页面返回的结果，进行界面刷新操作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // 1 is the request code onItemClick uses when it opens MasterOrderActivity.
                case 1:
                    //从详情界面返回。刷新列表
                    onRefresh();
                    break;

            }
        }
    }

    /**
     * 页面重新显示
     */
    @Override
    public void onResume() {
        super.onResume();
        serTimeMills = Calendar.getInstance().getTimeInMillis();
        // The countdown only ticks while the fragment is resumed; onPause stops it.
        startTimer();

    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        // Clears the shared reference only if it still points here, so newInstance builds a new
        // fragment the next time.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }




    @Override
    public void onRefresh() {
        // Back to page 1 with previousTotal at 0, so the scroll listener's counts start over.
        currentPage = 1;
        previousTotal = 0;
        if (null != refreshLayout)
        refreshLayout.setRefreshing(true);
        if (!orderList.isEmpty()) {
            orderList.clear();

        }
        // Passing null makes the adapter's getItemCount return 0, so the old rows disappear while
        // the request runs.
        recyclerAdapter.loadData(null);
        loadData(true);

        //广播刷新已预约界面.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("RefreshUntreated"));
    }

    /**
     * 订单列表item点击事件
     *
     * @param view 被点击的控件
     * @param position 条目位置
     */
    @Override
    public void onItemClick(View view, final int position) {
        // Positions equal to or larger than the size are caught.
        if (position >= orderList.size()){
            // Both buttons refresh, because the tapped index no longer matches the list.
            new android.support.v7.app.AlertDialog.Builder(getContext()).setMessage("订单列表异常，刷新列表？").setNegativeButton(getString(R.string.udesk_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onRefresh();

                }
            }).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onRefresh();

                }
            }).show();
            return;
        }
        switch (view.getId()) {
            case R.id.item_order_untreated:
                //点击item查看详情

                if (null != orderList) {

                    if (null != orderList.get(position)) {

                        // Rebinds the tapped row before the details page opens.
                        recyclerAdapter.notifyItemChanged(position);
                        Intent mIntent = new Intent(getContext(), MasterOrderActivity.class);
                        mIntent.putExtra("MasterNo", orderList.get(position).getMasterNo());
                        mIntent.putExtra("ORDERSTATE", orderList.get(position).getBillState());
                        // Request code 1 makes onActivityResult refresh the list when the details
                        // page returns RESULT_OK.
                        startActivityForResult(mIntent, 1);
                    } else {
                        new AlertDialog.Builder(getContext()).setTitle("该订单获取数据异常，刷新列表？").setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onRefresh();
                            }
                        }).setNegativeButton(getString(R.string.udesk_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }

                }

                break;

            case R.id.untreated_order_call_contection:
                //拨打电话
                DialogUtils.createCallDialog(getContext(), orderList.get(position).getClientMobile(),
                        orderList.get(position).getUserPhone());
                break;

            case R.id.untreated_order_addr:
                //查看地址
                MotherOrderListItem item = orderList.get(position);
                // Country and address are joined with no separator into one string for the map
                // page.
                Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                intent.putExtra("City",item.getCity());
                intent.putExtra("Address", item.getCountry()+item.getAddress());
                startActivity(intent);
                break;
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread and requests page currentPage; the 10 matches the
            // itemCount % 10 check in the scroll listener. A successful result is not applied here
            // but goes back to the handler as a LoadOrder message.
            OrderInterface.getOrderListMast(10, currentPage, null, 2, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<MotherOrderListItem>>() {
                @Override
                public void onSuccess(HttpResult<List<MotherOrderListItem>> obj) {
                    Message message = new Message();
                    message.what = LoadOrder;
                    message.obj = obj;
                    handler.sendMessage(message);
                }

                @Override
                public void onFault(String errorMsg) {
                    // On failure nothing is posted to the handler. The spinner is stopped here,
                    // and an append rolls back its page increment.
                    NetErrDecode.ShowErrMsgDialog(getContext(), -1, errorMsg);
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    if (!mRefresh) {
                        currentPage--;
                        loading = false;
                    }
                }
            }, getActivity(), "正在加载..."));
        }
    };

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is null when loadData found no network, and holds the server result
            // otherwise.
            if (msg.what == LoadOrder) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                HttpResult<List<MotherOrderListItem>> result = (HttpResult<List<MotherOrderListItem>>) msg.obj;
                if (null != result) {
                    // A positive state means success, -10015 sends a NeedReLogin broadcast, and
                    // any other state shows the server message.
                    if (result.getState() > 0) {
                        List<MotherOrderListItem> list = result.getData();
                        if (null != list) {
                            // A refresh swaps in the returned list and an append adds it to the
                            // current one. A null data list leaves orderList as it was.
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

                            recyclerAdapter.loadData(orderList);
                            // Passing the time rebinds every row; the adapter's stop flag then
                            // decides whether the one-second timer keeps running.
                            recyclerAdapter.setNowTime(serTimeMills);
                            //计时全部结束则停止，否则继续计时
                            if(recyclerAdapter.getIsStop()){
                               stopTimer();
                            }else {
                               startTimer();
                            }

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            rl_noorder_notice.setVisibility(View.VISIBLE);
                            //结束状态计时
                               stopTimer();
                        }
                    } else if (result.getState() != -10015) {
                        NetErrDecode.ShowErrMsgDialog(getContext(), result.getState(), result.getMsg());
                    }else {
                        try {
                            Intent intent1 = new Intent("NeedReLogin");
                            getContext().sendBroadcast(intent1);
                        } catch (Exception e) {


                        }
                    }
                } else {
                    // With no result to apply, this only shows the list or the empty notice,
                    // whichever fits the rows already held.
                    if (!orderList.isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_noorder_notice.setVisibility(View.GONE);

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        rl_noorder_notice.setVisibility(View.VISIBLE);
                    }
                }
            }else if(msg.what == RefleshStateNum){
                //当前服务时间 + 1s
                serTimeMills += 1000;
                recyclerAdapter.setNowTime(serTimeMills);
                if(recyclerAdapter.getIsStop()){
                    stopTimer();

                }else {
                    // startTimer cancels the old timer before making a new one, so ticks never
                    // stack.
                    startTimer();
                }

            }else if(msg.what == NeedRefresh){
              onRefresh();
            }
        }
    };

    /**
     * Snapshot counts written by the scroll listener on each state change.
     */
    private int visibleItem;
    private int firstVisibleItem;
    private int itemCount;

   public void startTimer(){
       // Cancelling first means a second call never leaves two timers sending ticks.
       stopTimer();
      this.timerTask = new TimerTask() {
           @Override
           public void run() {
           handler.sendEmptyMessage(RefleshStateNum);
           }
       };
      this.timer = new Timer();
      // The first tick comes after one second, then one each second.
      this.timer.schedule(timerTask, 1000, 1000);

   }

    public void stopTimer(){
        if(timerTask!=null){

            // Both are nulled, so the null checks make repeated calls harmless.
            timerTask.cancel();
            timerTask = null;
        }
        if(timer!=null){
         timer.cancel();
         timer = null;
        }
    }



}
