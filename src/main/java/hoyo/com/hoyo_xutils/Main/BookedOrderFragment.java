/*
 * Shows booked orders in a RecyclerView, ten per page, with pull-to-refresh and paging when
 * scrolling reaches the end. onRefresh resets to page 1 and calls loadData(true), and the scroll
 * listener advances currentPage and calls loadData(false). loadData posts the runnable, which
 * requests the page; replies come back as a Message to the handler, which replaces or extends
 * orderList and switches between the list and the empty notice. The fields mRefresh, loading,
 * currentPage and previousTotal are shared by these steps, and a failed load-more moves
 * currentPage back and clears loading. Item clicks open the order screen, the call dialog or the
 * map.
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
import java.util.List;

public class BookedOrderFragment extends Fragment implements MyItemClickListener, SwipeRefreshLayout.OnRefreshListener,NetEvevt {

    /**
     * Static single instance returned by newInstance; onDestroy clears it only while it still
     * points at the object being destroyed.
     */
    private static BookedOrderFragment instance;

    /**
     * Returns one shared fragment until it is destroyed, so its fields and cached view survive
     * between uses instead of starting fresh.
     */
    public static BookedOrderFragment newInstance(){

        if (instance == null){
            synchronized (BookedOrderFragment.class){
                if (instance == null){
                    instance = new BookedOrderFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Inflated only once; later onCreateView calls return this same view without rebuilding the
     * list or reloading data.
     */
    private View contentView;
    //预约单
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout rl_noorder_notice;
    private LinearLayoutManager layoutManager;

    private BookedMasterRecyclerAdapter recyclerAdapter;

    private List<MotherOrderListItem> orderList = new ArrayList<>();
    //当前加载页码
    private int currentPage = 1;

    /**
     * Request code for MasterOrderActivity; onActivityResult refreshes only when that screen
     * returns RESULT_OK under this code.
     */
    private final int NeedRefresh = 0x01;
    private int visibleItem;
    private int firstVisibleItem;
    private int itemCount;
    /**
     * True while a load-more is pending; it clears when the item count grows past previousTotal or
     * when a load-more fails.
     */
    private boolean loading = false;
    /**
     * Mode of the latest loadData call; the handler and onFault read it to choose replace versus
     * append and whether to undo the page step.
     */
    private boolean mRefresh = true;
    /**
     * Item count after the last completed load-more; onRefresh resets it to 0.
     */
    private int previousTotal = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null){
            contentView = inflater.inflate(R.layout.fragment_booked_order,null);
        }else {
            // A view can have only one parent, so the cached view is detached before the new
            // container attaches it.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null){
                parent.removeView(contentView);
            }

            return contentView;
        }

        recyclerView = (RecyclerView) contentView.findViewById(R.id.lv_booked_order);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.booked_order_refresh);
        rl_noorder_notice = (RelativeLayout) contentView.findViewById(R.id.rl_noorder_notice);
        refreshLayout.setColorSchemeResources(R.color.home_manage_title, R
                        .color.orange_dark,
                R.color.red);
        // The spinner's end position is 200dp, converted to pixels for the current screen density.
        refreshLayout.setProgressViewOffset(true, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        200, getResources()
                                .getDisplayMetrics()));

        refreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.item_devider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerAdapter  = new BookedMasterRecyclerAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // These values are recomputed only when the scroll state changes, not on every
                // scrolled pixel.
                visibleItem = recyclerView.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Example: previousTotal 10, page 2 arrives and itemCount becomes 20, so loading
                // clears and previousTotal becomes 20.
                if (loading){
                    if (itemCount > previousTotal){
                        loading = false;
                        previousTotal = itemCount;
                    }
                }

                // Fires once the visible window reaches the end: 20 items with 8 children shown
                // and the first at 12 gives 20 - 8 = 12 <= 12.
                if (!loading && itemCount  - visibleItem  <= firstVisibleItem ){
                    loading = true;
                    //判断下目前结果产生的页数
                    if (0 == itemCount % 10){
                        currentPage++;

                        loadData(false);
                    }else {
                        Snackbar.make(refreshLayout,"没有更多订单了...",Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Runs only on first inflation, because the cached-view branch above returns earlier.
        onRefresh();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this){
            instance = null;
        }
    }

    @Override
    public void onNetChange(int netMobile) {
        // A state of 1 or more reloads from page 1; anything lower only stops a running spinner.
        if (netMobile >= 1){
            onRefresh();
        }else {
            if (refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == NeedRefresh){
                onRefresh();
            }
        }
    }

    private void loadData(boolean refresh) {
        mRefresh = refresh;
        // With no network the handler receives a Message with a null obj and just shows the
        // current list or the empty notice; for load-more the page step is undone and loading
        // cleared so a later scroll can retry.
        if (-1 == NetUtils.getNetWorkState(getContext())){
            MessageHelper.showToastCenter(getContext(),"没有网络...");
            if (!refresh){
                currentPage--;
                loading = false;
            }
            handler.sendEmptyMessage(0);
        }else {
            handler.post(runnable);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Asks for ten orders of currentPage with no keyword; a success is forwarded to the
            // handler as a Message.
            OrderInterface.getOrderListMast(10,currentPage,null,3,new OnSuccessAndFaultSub<List<MotherOrderListItem>>(new OnSuccessAndFaultListener<List<MotherOrderListItem>>() {
                @Override
                public void onSuccess(HttpResult<List<MotherOrderListItem>> obj) {
                    Message message = new Message();
                    message.obj = obj;
                    handler.sendMessage(message);
                }

                @Override
                public void onFault(String errMsg) {
                    // Failures skip the handler, so the displayed list is left unchanged; only a
                    // load-more rolls the page back.
                    NetErrDecode.ShowErrMsgDialog(getContext() ,-1, errMsg);
                    if (refreshLayout.isRefreshing())refreshLayout.setRefreshing(false);
                    if (!mRefresh){
                        currentPage--;
                        loading = false;
                    }
                }
            },getActivity(),"正在加载..."));
        }
    };
    /**
     * 处理订单列表结果，obj 为空表示无网络
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null obj here comes from the no-network path in loadData.
            HttpResult<List<MotherOrderListItem>> result =
                    (HttpResult<List<MotherOrderListItem>>) msg.obj;
            // Only a refresh started the spinner in onRefresh, so only that mode stops it here.
            if (mRefresh)refreshLayout.setRefreshing(false);

            if (result != null){
                if (result.getState() > 0) {
                    List<MotherOrderListItem> list = result.getData();
                    if (list != null)
                    {
                        // The old list object is emptied before the field is repointed at the
                        // returned list, and later pages are appended to that returned list.
                        if (mRefresh) {
                            orderList.clear();
                            //刷新
                            orderList = list;
                        }else {
                            //加载更多
                            orderList.addAll(list);
                        }
                    }

                    // A null data list leaves orderList as it was, and whatever it holds is shown
                    // again.
                    if (!orderList.isEmpty()){
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_noorder_notice.setVisibility(View.GONE);
                        recyclerAdapter.loadData(orderList);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        rl_noorder_notice.setVisibility(View.VISIBLE);
                    }

                } else {
                    // For state -10015 a "NeedReLogin" broadcast replaces the error dialog; any
                    // exception while sending it, such as from getContext() returning null once
                    // the fragment is detached, is swallowed.
                    if (result.getState() != -10015){
                        NetErrDecode.ShowErrMsgDialog(getContext() ,result.getState(), result.getMsg());
                    }else {
                        try {
                            Intent intent = new Intent("NeedReLogin");
                            getContext().sendBroadcast(intent);
                        }catch (Exception e){}
                    }
                }
            }else {
                if (!orderList.isEmpty()){
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_noorder_notice.setVisibility(View.GONE);
                }else {
                    recyclerView.setVisibility(View.GONE);
                    rl_noorder_notice.setVisibility(View.VISIBLE);
                }

            }

        }
    };

    @Override
    public void onItemClick(View view, final int position) {

        // A position beyond orderList, which is possible while onRefresh has emptied it, starts a
        // reload instead of indexing out of range.
        if (position >= orderList.size()){
            //越界就刷新
            onRefresh();
            return;
        }
        switch (view.getId()){
            case R.id.item_order_booked:
                recyclerAdapter.notifyItemChanged(position);
                Intent orderIntent = new Intent(getContext(), MasterOrderActivity.class);
                orderIntent.putExtra("MasterNo",orderList.get(position).getMasterNo());
                orderIntent.putExtra("ORDERSTATE",orderList.get(position).getBillState());
                // Returning RESULT_OK from the order screen reaches onActivityResult with
                // NeedRefresh and reloads the list.
                startActivityForResult(orderIntent,NeedRefresh);
                break;
            case R.id.booked_order_call_contection:
                DialogUtils.createCallDialog(getContext(),orderList.get(position).getClientMobile(),orderList.get(position).getUserPhone());
                break;
            case R.id.booked_order_addr:
                MotherOrderListItem item = orderList.get(position);
                Intent mapIntent = new Intent(getActivity(),BaiduMapActivity.class);
                mapIntent.putExtra("City",item.getCity());
                // Country and address are joined with no separator.
                mapIntent.putExtra("Address",item.getCountry()+item.getAddress());
                startActivity(mapIntent);
                break;
        }
    }

    /**
     * Reached from the swipe gesture, first creation, network return, a RESULT_OK from the order
     * screen and an out-of-range click; it empties orderList and the adapter first so no stale row
     * stays clickable during the reload.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        previousTotal = 0;
       refreshLayout.setRefreshing(true);
        if (!orderList.isEmpty())orderList.clear();
        recyclerAdapter.loadData(null);
        loadData(true);
        //通知刷新已预约数据
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("RefreshBooked"));
    }

}
