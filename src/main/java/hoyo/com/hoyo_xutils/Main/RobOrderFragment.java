/*
 * Shows a pull-to-refresh list of orders that can be grabbed. Orders are fetched 10 per page from
 * the order service, and each row counts down one hour from its creation time. A one-second Timer
 * posts to the main-thread handler, which advances serTimeMills and pushes it to the adapter so
 * every row rebinds. A row found expired at bind time sends a local "OrderOutTime" broadcast, and
 * the receiver answers by removing that row. A "HasNewOrder" broadcast, a regained network, or an
 * OK result from the order detail screen all go through onRefresh, which resets paging and reloads
 * page 1. Location fixes are stored in locationData while the view exists.
 */
package hoyo.com.hoyo_xutils.Main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

import hoyo.com.hoyo_xutils.BroadcastReceiver.NetEvevt;
import hoyo.com.hoyo_xutils.BroadcastReceiver.NetUtils;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Order.MasterOrderActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

/**
 * Acts as its own click listener for rows, refresh listener for the swipe layout, and
 * network-change callback.
 */
public class RobOrderFragment extends Fragment implements MyItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,NetEvevt{

    /**
     * Shared by newInstance(), so every caller receives the same fragment object until it is
     * destroyed.
     */
    private static RobOrderFragment instance;
    private View contentView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RobOrderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout rl_notice_nonet;
    /**
     * Backing list for the adapter, which is handed this reference by loadData. Positions from
     * clicks and from "OrderOutTime" broadcasts index straight into it.
     */
    private List<MotherOrderListItem> orderList;

    /**
     * The first three hold the last scroll snapshot. currentPage starts at 1; it is incremented
     * before a page load and decremented again when that load fails.
     */
    private int visibleItem,itemCount,firstVisibleItem,currentPage=1;
    /**
     * Message code for timer ticks; code 1 is used for a full refresh.
     */
    private final int RefleshStateNum=2;
    /**
     * Local estimate of the current time in ms, which the countdowns are measured against. It is
     * reseeded from the device clock in onCreateView and onResume, and advanced by 1000 on each
     * tick.
     */
    private long serTimeMills=0;
    /**
     * Returns the cached instance, creating it under the class lock only when none exists yet.
     * onDestroy clears the cache, so the next call builds a fresh fragment.
     */
    public static RobOrderFragment newInstance(){
        if (instance==null){
            synchronized (RobOrderFragment.class){
                if (instance==null){
                    instance = new RobOrderFragment();
                }
            }
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Location setup failures are printed and ignored so the list is still built.
        try{
            mLocationClient = new LocationClient(getActivity());
            initLocation();
            mLocationClient.registerLocationListener(mBDListener);
            if (!mLocationClient.isStarted()){
                mLocationClient.start();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // The two actions must match the strings the adapter and other senders use. The receiver
        // is unregistered in onDestroyView.
        try{
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("HasNewOrder");
            intentFilter.addAction("OrderOutTime");
            broadcastManager.registerReceiver(receiver, intentFilter);
        }catch (Exception e){

        }
        orderList = new ArrayList<>();
        // Countdowns are computed against this value until ticks start advancing it.
        serTimeMills = Calendar.getInstance().getTimeInMillis();
        contentView = inflater.inflate(R.layout.fragment_rob_order,null);
        rl_notice_nonet = (RelativeLayout) contentView.findViewById(R.id.rl_noorder_notice);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.rob_order_refresh);
        recyclerView= (RecyclerView) contentView.findViewById(R.id.lv_rob_order);
        refreshLayout.setColorSchemeResources(R.color.home_manage_title, R.color.orange_dark,
                R.color.red);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the spinner travels down to 200dp.
        refreshLayout.setProgressViewOffset(true,0, (int) TypedValue.applyDimension(1,200,getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(this);
        layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration=new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.item_devider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter=new RobOrderAdapter(this);
        recyclerView.setAdapter(adapter);
        // Endless paging: a new page is requested when the scroll state changes with the last item
        // on screen.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                visibleItem = recyclerView.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // loading stays true until the item count grows past previousTotal, meaning the
                // requested page has arrived.
                if (loading){
                    if (itemCount>previousTotal){
                        loading=false;
                        previousTotal=itemCount;
                    }
                }
                // This fires when the last item is visible. For example, with 10 items, 6 child
                // views and first visible position 4, 10-6=4<=4, so page 2 is requested.
                if (!loading&&(itemCount-visibleItem)<=firstVisibleItem){
                    loading=true;
                    // a full page of 10 means more orders may follow
                    if (itemCount%10==0){
                        currentPage++;
                        loadRobData(currentPage,false);
                    }else {
                        Snackbar.make(refreshLayout,"没有更多订单了...",Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // First load, with the spinner shown.
        onRefresh();
        return contentView;
    }
    @Override
    public void onNetChange(int netWorkState) {
        // Any positive state counts as connected; loadRobData treats -1 as no network.
        if (netWorkState>0){
            onRefresh();
        }
    }
    /**
     * Kept in a field so the same object can be unregistered in onDestroyView and onDestroy.
     */
    private final BDLocationListener mBDListener = new MyBDLoationListener();
    private LocationClient mLocationClient=null;
    class MyBDLoationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation==null){
                return;
            }
            try{
                // Only the latest fix is kept; conversion errors are swallowed.
                locationData=new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
            }catch (Throwable e){
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
    /**
     * Requests a fix every 3000 ms in bd09ll coordinates with GPS on. It is applied before start()
     * in onCreateView.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(false);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }
    /**
     * Null until the first fix arrives.
     */
    private LatLng locationData;
    @Override
    public void onItemClick(View view, int position) {
        if (view.getId()==R.id.rob_order_addr){
            MotherOrderListItem item=orderList.get(position);
            Intent intent=new Intent(getActivity(),BaiduMapActivity.class);
            intent.putExtra("City",item.getCity());
            intent.putExtra("Address",item.getCountry()+item.getAddress());
            startActivity(intent);
        }else if (view.getId()==R.id.rob_order_item){
            Intent intent=new Intent(getContext(), MasterOrderActivity.class);
            intent.putExtra("MasterNo", orderList.get(position).getMasterNo());
            intent.putExtra("ORDERSTATE", orderList.get(position).getBillState());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen opened from this fragment with request code 1 and finished with
        // RESULT_OK causes a reload.
        if (resultCode== Activity.RESULT_OK&&requestCode==1){
            onRefresh();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The clock is reseeded here because ticks stop in onPause, and the time spent away would
        // otherwise be lost.
        serTimeMills = Calendar.getInstance().getTimeInMillis();
        startTimer();
    }
    /**
     * True while a page requested by scrolling has not yet arrived.
     */
    private boolean loading=false;
    /**
     * Item count at the last completed page load; it is reset to 0 on refresh.
     */
    private int previousTotal=0;
    /**
     * Whether the user may grab orders; it is read from stored user info on each refresh.
     */
    private boolean canrob=true;
    @Override
    public void onRefresh() {
        UserInfo userInfo=HoyoPerference.getUserInfo(getContext());
        // With no stored user info, grabbing is allowed.
        canrob=userInfo==null?true:userInfo.isIscanrob();
        currentPage=1;
        previousTotal=0;
        if (refreshLayout!=null){
            refreshLayout.setRefreshing(true);
        }
        if (!orderList.isEmpty()){
            orderList.clear();
        }
        // The adapter accepts null; getItemCount then reports 0, so the old rows vanish while page
        // 1 loads.
        adapter.loadData(null);
        loadRobData(currentPage,true);
    }

    private boolean mRefresh=true;
    /**
     * When refresh is true, the response replaces orderList. When it is false, the page is
     * appended. Both failure paths undo the page increment only for appends, so scrolling can try
     * again.
     */
    private void loadRobData(int page,final boolean refresh){
        mRefresh=refresh;
        // State -1 means no network. No request is made.
        if (NetUtils.getNetWorkState(getContext())==-1){
            MessageHelper.showToastCenter(getContext(),"没有网络...");
            if (refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            if (!refresh){
                currentPage--;
                loading=false;
            }
            return;
        }
        // Without permission, no request is sent and only a dialog is shown.
        if (canrob){
            // The page size of 10 must match the itemCount%10 check in the scroll listener.
            OrderInterface.getOrderListMast(10, page, null, 1,
                    new OnSuccessAndFaultSub<List<MotherOrderListItem>>(new OnSuccessAndFaultListener<List<MotherOrderListItem>>() {
                        @Override
                        public void onSuccess(HttpResult<List<MotherOrderListItem>> result) {
                            if (refreshLayout.isRefreshing()){
                                refreshLayout.setRefreshing(false);
                            }
                            // A positive state is success. Null or empty data leaves orderList
                            // unchanged, and the notice is shown only if it is still empty.
                            if (result.getState()>0) {
                                List<MotherOrderListItem> list = result.getData();
                                if (list != null && !list.isEmpty()) {
                                    if (refresh) {
                                        orderList.clear();
                                        orderList=list;
                                    }else{
                                        orderList.addAll(list);
                                    }
                                }
                                if (!orderList.isEmpty()) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    rl_notice_nonet.setVisibility(View.INVISIBLE);
                                    adapter.loadData(orderList);
                                    adapter.setNowTime(serTimeMills);
                                    // Restarts the one-second ticks against the reseeded clock.
                                    startTimer();
                                } else {
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    rl_notice_nonet.setVisibility(View.VISIBLE);
                                }
                            } else if (result.getState()==-10015){
                                try{
                                    Intent intent=new Intent("NeedReLogin");
                                    getContext().sendBroadcast(intent);
                                }catch (Exception ex){

                                }
                            }else {
                                NetErrDecode.ShowErrMsgDialog(getContext(),result.getState(),result.getMsg());
                            }


                        }

                        @Override
                        public void onFault(String errorMsg) {
                            NetErrDecode.ShowErrMsgDialog(getContext(),-1,errorMsg);
                            if (refreshLayout.isRefreshing()){
                                refreshLayout.setRefreshing(false);
                            }
                            if (!refresh){
                                currentPage--;
                                loading=false;
                            }
                        }
                    }));
        }else{
            if (refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            MessageHelper.showMsgDialog(getContext(),"你没有抢单权限!!!");
        }
    }

    /**
     * Keeps its own list reference and its own clock copy, so countdowns change only when
     * setNowTime is called.
     */
    class RobOrderAdapter extends RecyclerView.Adapter<RobOrderAdapter.OrderHolder>{
        private long serTimeMills;
        final MyItemClickListener listener;
        List<MotherOrderListItem> list=new ArrayList<>();
        public RobOrderAdapter(MyItemClickListener listener){
            this.listener=listener;
        }
        @Override
        public OrderHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rob_master_order, viewGroup, false);
            return new OrderHolder(view,listener);
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            try {
                MotherOrderListItem item = null;
                // Guards against a position beyond the current list.
                if (position < list.size()) {
                    item = list.get(position);
                }
                if (item != null) {
                    holder.masterNo.setText(item.getMasterNo());
                    if (item.getUserName() != null) {
                        holder.order_info.setText(item.getUserName());
                    } else {
                        holder.order_info.setText("暂无客户名称信息");
                    }
                    // A total count above 1 shows the multi-order marker.
                    if (item.getTotalCount() > 1) {
                        holder.isMulti.setVisibility(View.VISIBLE);
                    } else {
                        holder.isMulti.setVisibility(View.GONE);
                    }
                    if (item.getChildCountBLGuarOther()>0){
                        holder.needPay.setVisibility(View.VISIBLE);
                    }else {
                        holder.needPay.setVisibility(View.GONE);
                    }
                    holder.orderAddr.setText(item.getDetailAddr());
                    if (item.getCreateTime()!=null){
                        // For example, an order created at T and bound at T+59m30s gives
                        // (3600000-3570000)/1000 = 30 seconds left. At T+60m or later the result
                        // is <=0 and the row is reported as expired.
                        long CountDownSecond=secondsLeft(item);
                        if (CountDownSecond>0){
                            holder.lastTime.setText(DateFromatUtil.getTimeStr(CountDownSecond));
                        }else{
                            // The receiver rechecks the row at this position before removing it.
                            Intent intent=new Intent("OrderOutTime");
                            intent.putExtra("pos",position);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        /**
         * Grab window of one hour: 3,600,000 ms.
         */
        private final long CountMill=60*60*1000;
        /**
         * Keeps the given reference itself, including null, and rebinds every row.
         */
        public  void loadData(List<MotherOrderListItem> items){
            this.list=items;
            notifyDataSetChanged();
        }
        /**
         * Called every second by the tick handler, so each tick rebinds all rows and refreshes
         * every countdown.
         */
        public void setNowTime(long time){
            this.serTimeMills=time;
            notifyDataSetChanged();
        }
        /**
         * Whole seconds left to grab an order with a creation time, at the adapter's clock.
         */
        long secondsLeft(MotherOrderListItem item){
            // Long.valueOf throws on non-numeric text, which onBindViewHolder catches and prints.
            // Integer division truncates, so 999 ms left gives 0 and the row counts as expired.
            return (Long.valueOf(item.getCreateTime())+CountMill-serTimeMills)/1000l;
        }

        @Override
        public int getItemCount() {
            return list!=null? list.size():0;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        /**
         * Both the address text and the whole row report clicks; the listener tells them apart by
         * view id.
         */
        public class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            final TextView masterNo,isMulti,lastTime,order_info,orderAddr;
            final ImageView needPay;
            private final MyItemClickListener mListener;
            public OrderHolder(View itemView,MyItemClickListener listener) {
                super(itemView);
                masterNo= (TextView) itemView.findViewById(R.id.rob_order_master_no);
                isMulti= (TextView) itemView.findViewById(R.id.rob_order_is_Multi);
                lastTime= (TextView) itemView.findViewById(R.id.rob_order_time);
                order_info= (TextView) itemView.findViewById(R.id.rob_order_info);
                orderAddr= (TextView) itemView.findViewById(R.id.rob_order_addr);
                needPay=(ImageView)itemView.findViewById(R.id.rob_order_need_pay);
                this.mListener=listener;
                orderAddr.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                int position=getAdapterPosition();
                // NO_POSITION occurs while the adapter is changing; such clicks are dropped.
                if (mListener!=null&&position!=RecyclerView.NO_POSITION){
                    mListener.onItemClick(v,position);
                }
            }
        }
    }
    /**
     * Both actions are handled only on API 19 and above.
     */
    BroadcastReceiver receiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                if ("OrderOutTime".equals(intent.getAction())){
                    try{
                        // If "pos" is missing, the last index is used, and the check below is
                        // skipped, so the last row is removed without a countdown check.
                        int pos=intent.getIntExtra("pos",orderList.size()-1);
                        MotherOrderListItem target=orderList.get(pos);
                        // A row that has not run out by now is left in place; it is reported
                        // again on a later bind if it expires.
                        if (intent.hasExtra("pos")&&(target.getCreateTime()==null
                                ||adapter.secondsLeft(target)>0)){
                            return;
                        }
                        // Removing the last remaining row hides the list, shows the notice and
                        // stops the ticks.
                        orderList.remove(pos);
                        if (orderList.size()>0){
                            adapter.loadData(orderList);
                        }else{
                            recyclerView.setVisibility(View.GONE);
                            rl_notice_nonet.setVisibility(View.VISIBLE);
                            stopTimer();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&"HasNewOrder".equals(intent.getAction())){
                    // The refresh is posted as message 1 so it runs through the handler.
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * Placeholder task; startTimer replaces both task and Timer before any scheduling.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(RefleshStateNum);
        }
    };
    private Timer timer =new Timer();

    /**
     * Cancels any running timer first so only one ticks at a time. A fresh Timer and TimerTask are
     * built because a cancelled java.util.Timer cannot schedule again.
     */
    public void startTimer(){
        stopTimer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(RefleshStateNum);
            }
        };
        timer = new Timer();//一定要先new,否则取消不了
        // First tick after 1 s, then every 1 s.
        timer.schedule(timerTask,1000,1000);
    }
    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment. Timer
     * ticks are moved onto that thread before touching views.
     */
    private final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==RefleshStateNum){
                // Advances by exactly 1000 per tick rather than re-reading the device clock.
                serTimeMills=serTimeMills+1000;
                adapter.setNowTime(serTimeMills);
            }else if (msg.what==1){
                onRefresh();
            }
        }
    };
    /**
     * Fields are nulled so repeated calls are harmless no-ops.
     */
    public void stopTimer(){
        if (timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLocationClient!=null){
            mLocationClient.unRegisterLocationListener(mBDListener);
            mLocationClient.stop();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient!=null){
            mLocationClient.unRegisterLocationListener(mBDListener);
        }
        // Clears the cache only when it still points at this fragment.
        if (instance==this){
            instance=null;
        }
    }
}
