/*
 * Shows the signed-in user's history list, fetched ten rows per page from
 * OrderInterface.selectLimitApplyList, with pull-to-refresh and load-more on scroll. initView sets
 * up the toolbar, list and scroll listener, then calls onRefresh, which resets paging and requests
 * page 1. Network success is posted to handler, which merges the page into orderList on the main
 * thread, picks either the list or the empty-notice layout, and hands orderList to
 * RecyclerAdapter. currentPage, loading, previousTotal and mRefresh carry paging state between the
 * scroll listener, loadData and handler. A menu entry, shown only when the user's position is 1,
 * opens WMHistoryDetailsActivity.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.bean.WaterManagerItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wm_history)
public class WMHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.wmh_swipe_refresh)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.wmh_recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private LinearLayoutManager layoutManager;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Rows gathered across pages; the first page of a refresh replaces it, later pages are
     * appended, and the adapter is given this same list reference.
     */
    private List<WaterManagerItem> orderList;
    /**
     * Read once in initView; loadData and onCreateOptionsMenu both call methods on it, so it must
     * be set before either runs.
     */
    private UserInfo userInfo;

    private int visibleItem;//可视item数量
    private int itemCount;//全部item数量
    private int firstVisibleItem;//第一个可视item
    private int currentPage = 1;// 当前是第几页
    /**
     * Set when the next page is requested, and cleared only when the scroll listener sees the item
     * count grow past previousTotal, so repeated scroll-state changes do not ask for the same page
     * twice.
     */
    private boolean loading = false; // 是否正在加载数据
    /**
     * Copied from loadData's refresh argument; handler reads it to decide whether to stop the
     * spinner and whether the page replaces or extends orderList.
     */
    private boolean mRefresh = true; // 是否正在刷新

    /**
     * Item count recorded when the last page arrived; onRefresh sets it to 0 so the first page
     * counts as growth.
     */
    private int previousTotal = 0;
    @ViewInject(R.id.rl_noorder_notice)
    private RelativeLayout rl_noorder_notice;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userInfo = HoyoPerference.getUserInfo(this);
        refreshLayout.setColorSchemeResources(R.color.home_manage_title, R.color.orange_dark,
                R.color.red);
        orderList = new ArrayList<>();

        refreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        // Runs only on scroll-state changes such as drag start or settle, not on every scrolled
        // pixel, so the checks below happen a few times per gesture.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                visibleItem = recyclerView.getChildCount(); //当前可见的item数量
                itemCount = layoutManager.getItemCount(); //总共的item数量
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition(); //第一个可见的Item位置
                if(loading){
                    //条目数量增加，说明上一页已加载完成，将loading设置为false。
                    if(itemCount>previousTotal){
                        loading = false;
                        previousTotal = itemCount;
                    }
                }
                // Fires when the last item is on screen: with 10 items, 6 visible children and
                // first visible position 4, 10 - 6 = 4 <= 4, so page 2 is requested.
                if(!loading && (itemCount - visibleItem) <= firstVisibleItem){
                    currentPage++;
                    loading = true;
                    // A full multiple of 10 suggests another page may exist; a count like 23 means
                    // the last page was partial. If no request is sent, loading stays true and the
                    // count cannot grow, so the snackbar appears once and further triggers stay
                    // off until a refresh brings new rows.
                    if(itemCount%10==0)
                        loadData(currentPage,false);
                    else{
                        Snackbar.make(refreshLayout,"没有更多订单了...",Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Starts the first load; onRefresh also shows the spinner itself.
        onRefresh();

    }
    /**
     * Requests page curPage with 10 rows per page and the literal 1 passed through as given.
     * Success is handed to handler so UI work runs on the main thread; a fault shows an error
     * dialog directly with code 0.
     */
    private void loadData(int curPage, final boolean refresh) {
        mRefresh = refresh;
        OrderInterface.selectLimitApplyList(userInfo.getUserid(),curPage, 10,1, new OnSuccessAndFaultSub<List<WaterManagerItem>>(
               new OnSuccessAndFaultListener<List<WaterManagerItem>>() {
                    @Override
                    public void onSuccess(HttpResult<List<WaterManagerItem>> httpResult) {
                        Message message = new Message();
                        message.obj = httpResult;
                        message.arg1 = refresh ? 1 : 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        NetErrDecode.ShowErrMsgDialog(WMHistoryActivity.this,0,errorMsg);
                        if(refresh){
                            refreshLayout.setRefreshing(false);
                        }else if(!mRefresh){
                            currentPage--;
                            loading = false;
                        }

                    }
                }));
    }

    /**
     * Resets paging to page 1 and previousTotal to 0, empties orderList and the adapter, then
     * fetches page 1 in refresh mode.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
        currentPage = 1;
        previousTotal = 0;
        refreshLayout.setRefreshing(true);
        if(!orderList.isEmpty())
            orderList.clear();
        // A null list makes getItemCount return 0, so the screen is blank until the response
        // arrives.
        recyclerAdapter.loadData(null);
        loadData(currentPage, true);
}
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, the
     * main thread. The spinner is stopped only for refresh responses.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A load-more reply that arrives after a refresh was started is dropped.
            if(msg.arg1 == 0 && mRefresh) return;
            if(mRefresh){
                refreshLayout.setRefreshing(false);
            }
            HttpResult<List<WaterManagerItem>> httpResult = (HttpResult<List<WaterManagerItem>>) msg.obj;
            // A null result leaves orderList unchanged and only re-applies the list or
            // empty-notice visibility below.
            if(httpResult!=null) {
                if (httpResult.getState() < 0) {
                    // A negative state other than -10015 shows the server message in a dialog;
                    // -10015 opens LoginActivity instead, and any exception from starting it is
                    // ignored.
                    if (httpResult.getState() != -10015)
                        NetErrDecode.ShowErrMsgDialog(WMHistoryActivity.this, httpResult.getState(), httpResult.getMsg());
                    else {
                        //登录失效
                        try {
                            startActivity(new Intent(WMHistoryActivity.this, LoginActivity.class));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    List<WaterManagerItem> data = httpResult.getData();
                    // A null or empty page leaves orderList as it is; after a refresh, onRefresh
                    // has already cleared it, so the empty notice shows.
                    if (data != null && !data.isEmpty()) {
                        if (mRefresh)
                            //刷新
                        {
                            orderList.clear();
                            // The response list itself becomes orderList, so later pages are
                            // appended to that list object.
                            orderList = data;
                        } else
                            //加载
                        {
                            orderList.addAll(data);
                        }
                    }
                    if (!orderList.isEmpty()) {
                        //展示有订单布局
                        rl_noorder_notice.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The adapter keeps this same reference, and notifyDataSetChanged rebinds
                        // every row.
                        recyclerAdapter.loadData(orderList);

                    }

                    else{
                        //展示无订单布局
                        recyclerView.setVisibility(View.GONE);
                        rl_noorder_notice.setVisibility(View.VISIBLE);

                    }
                }
            }else{
                if(!orderList.isEmpty()) {
                    //展示有订单布局
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_noorder_notice.setVisibility(View.GONE);
                }
                else{
                    //展示无订单布局
                    recyclerView.setVisibility(View.GONE);
                    rl_noorder_notice.setVisibility(View.VISIBLE);

                }
            }
        }
    };
    /**
     * Stores whatever list loadData is given, not a copy; null is allowed and shows zero rows.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        List<WaterManagerItem> list;

        public RecyclerAdapter() {
            list = new ArrayList<>();

        }

        public void loadData(List<WaterManagerItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            super.onViewRecycled(holder);
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent's context and the RecyclerView as parent, without
            // attaching, so the item root's layout params are resolved against it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wm_list_item, parent, false);
            return new ViewHolder(view);

        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
                WaterManagerItem waterManagerItem = list.get(position);
            if(waterManagerItem!=null) {
                // Recharge type 0 shows the type_ic icon; any other value shows type_2g.
                if(waterManagerItem.getRechargeType()==0) {
                    holder.wm_item_icon.setImageResource(R.mipmap.type_ic);
                }else{
                    holder.wm_item_icon.setImageResource(R.mipmap.type_2g);
                }
                    holder.wm_button.setText("已批水");
                    holder.wm_crmid.setText(waterManagerItem.getCRMID());
                    // Product name and SID joined by a slash, then customer name and finish time
                    // joined by a space; a null value is printed as the text null by string
                    // concatenation.
                    holder.wm_machine_info.setText(waterManagerItem.getProName()+"/"+waterManagerItem.getProSID());
                    holder.wm_name_date.setText(waterManagerItem.getCustomerName()+" "+waterManagerItem.getFinshOrderTime());

            }
        }
        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
        /**
         * Looks up the row's views once so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            final ImageView wm_item_icon;
            final TextView wm_crmid;
            final TextView wm_machine_info;
            final TextView wm_name_date;
            final TextView wm_button;
            public ViewHolder(View itemView) {
                super(itemView);
                wm_item_icon = (ImageView) itemView.findViewById(R.id.wm_item_icon);
                wm_crmid = (TextView) itemView.findViewById(R.id.wm_crmid);
                wm_machine_info = (TextView) itemView.findViewById(R.id.wm_machine_info);
                wm_name_date = (TextView) itemView.findViewById(R.id.wm_name_date);
                wm_button = (TextView) itemView.findViewById(R.id.wm_button);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only users with position 1 get the details menu entry; everyone else sees no extra item.
        if(userInfo.getPosition() == 1) {
            getMenuInflater().inflate(R.menu.team_details, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, including the home button, falls through to the superclass.
        if(item.getItemId() == R.id.team_details) {
            startActivity(new Intent(this,WMHistoryDetailsActivity.class));

        }
        return  super.onOptionsItemSelected(item);
    }
}
