/*
 * Shows a leader's team work orders in a paged list split into four tabs, with a count badge per
 * tab and a drop-down that narrows the list to one engineer. Every network callback hands its
 * result to a single Handler as a Message whose what code picks the branch: 1 for badge counts, 2
 * for an order page, 3 for the team roster. Orders accumulate in orderList, which the adapter
 * shares after the first successful load, so clearing or appending there changes what the list
 * binds. A tab click, an engineer pick or a swipe resets to page 1 through onRefresh, while
 * scrolling near the end requests the next page.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.BadgeView;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.OrganizationOrdersItem;
import hoyo.com.hoyo_xutils.bean.ServiceTypeState;
import hoyo.com.hoyo_xutils.bean.TeamMemberItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;
import hoyo.com.hoyo_xutils.utils.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.x;

/**
 * Registered as its own swipe-to-refresh listener, so the pull gesture, tab clicks and engineer
 * picks all reload through the same onRefresh path.
 */
public class MyEvaluateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView toolbar;
    private TextView tvCuiOrder, tvTreating, tvOverTime, tvExtendNeibor;
    private ListAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout rl_noorder_notice;
    private LinearLayoutManager layoutManager;
    private final List<OrganizationOrdersItem> orderList = new ArrayList<>();
    /**
     * Scroll bookkeeping: visibleItem, itemCount and firstVisibleItem are refreshed on each scroll
     * state change, and currentPage is 1-based, reset to 1 by onRefresh and raised by one per
     * load-more request.
     */
    private int visibleItem, currentPage = 1, itemCount, firstVisibleItem;
    /**
     * True while a load-more request is pending, so further scroll events don't request the same
     * page again; cleared once the item count grows past previousTotal or when a load-more fails.
     */
    private boolean loading = false;
    /**
     * Item count seen when the last load-more finished; reset to 0 on refresh so that the first
     * growth of the list clears loading.
     */
    private int previousTotal = 0;
    private int orderType = 1;          //1为进行中的工单，2为超时工单，3为催单，4为延长假期
    private TextView selectEngineer;    // 下拉选择的工程师姓名
    /**
     * Starts at 0 and is sent unchanged with every order request until an engineer is picked from
     * the drop-down.
     */
    private int engineerId = 0;         // 要显示工单的工程师id
    private SpinnerPopWindow popWindow;
    /**
     * Kept parallel to teamMembers: the name at index i belongs to the member at index i, and the
     * drop-down's selected position is used to index both lists.
     */
    private final List<String> recharList = new ArrayList<>();   //工程师列表
    private final List<TeamMemberItem> teamMembers = new ArrayList<>();       //工程师成员
    private View view1, view2, view3, view4;
    private BadgeView badgeView1, badgeView2, badgeView3, badgeView4;
    private long date;                  // 页面恢复显示的时间

    @Override
    protected void initView(final Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_my_evaluate);
        tvCuiOrder = findViewById(R.id.me_cui_order);
        tvTreating = findViewById(R.id.me_treating);
        tvOverTime = findViewById(R.id.me_over_time);
        tvExtendNeibor = findViewById(R.id.me_extend_neibor);
        recyclerView = findViewById(R.id.evaluate_order);
        refreshLayout = findViewById(R.id.evaluate_order_refresh);
        rl_noorder_notice = findViewById(R.id.rl_noorder_notice);
        selectEngineer = findViewById(R.id.me_search_content);

        // All five views route their clicks to onClick, which sorts them by view id.
        tvExtendNeibor.setOnClickListener(this);
        tvOverTime.setOnClickListener(this);
        tvTreating.setOnClickListener(this);
        tvCuiOrder.setOnClickListener(this);
        selectEngineer.setOnClickListener(this);

        view1 = findViewById(R.id.badgeview_target1);
        view2 = findViewById(R.id.badgeview_target2);
        view3 = findViewById(R.id.badgeview_target3);
        view4 = findViewById(R.id.badgeview_target4);
        // The badges are only created here; they are attached to their target views and given text
        // when counts arrive in setBadgeViewShow.
        badgeView1 = new BadgeView(this);
        badgeView2 = new BadgeView(this);
        badgeView3 = new BadgeView(this);
        badgeView4 = new BadgeView(this);

        // Posting defers both requests until the current main-thread message, including the rest
        // of initView, has finished. Badge counts are first requested with a null engineer id,
        // unlike order requests, which use 0.
        new Handler().post(new Runnable() {
            public void run() {
                loadBadgeNums(null);
                /*后台接口：取得TL领导的工程师用户名*/
                OrderInterface.getEngineerByLeader(new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<TeamMemberItem>>() {
                    @Override
                    public void onSuccess(HttpResult<List<TeamMemberItem>> result) {
                        // The roster goes to the handler as what 3, where the names fill the
                        // drop-down list.
                        Message message = new Message();
                        message.what = 3;
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                    // On failure the roster stays empty, so the drop-down opens with no names.
                    @Override
                    public void onFault(String errorMsg) {

                    }
                }));
            }
        });

        toolbar = findViewById(R.id.me_finish_search);
        toolbar.setOnClickListener(this);
        popWindow = new SpinnerPopWindow(this);

        refreshLayout.setColorSchemeResources(
                R.color.home_manage_title,
                R.color.orange_dark,
                R.color.red);
        // The refresh spinner scales in and travels from 0 to 200dp down; applyDimension turns the
        // dp value into pixels, for example 600 px on a screen with density 3.
        refreshLayout.setProgressViewOffset(
                true, 0,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 200,
                        getResources().getDisplayMetrics()));

        refreshLayout.setOnRefreshListener(this);

        //设置固定大小
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration decor = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decor.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_devider));
        recyclerView.addItemDecoration(decor);

        //创建默认的线性LayoutManager
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new ListAdapter();
        recyclerView.setAdapter(recyclerAdapter);

        // Runs only when the scroll state changes (dragging, settling, idle), not for every pixel
        // scrolled, so pagination is checked a few times per gesture.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                visibleItem = recyclerView.getChildCount();     //屏幕显示列数
                itemCount = layoutManager.getItemCount();       //显示订单数
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // A pending load-more counts as done once the adapter holds more items than it did
                // before the request was sent.
                if (loading) {
                    if (itemCount > previousTotal) {
                        loading = false;
                        previousTotal = itemCount;
                    }
                }

                // 当下方向看不到的item数≤第一个可见的item，需要加载
                // 1为下拉刷新，2为上拉加载
                if (!loading && (itemCount - visibleItem <= firstVisibleItem)) {
                    // Example: 10 items, 6 on screen and the first visible at position 4 give 10 -
                    // 6 = 4 <= 4, so the end is reached. With an empty list the first visible
                    // position is -1, and 0 - 0 <= -1 is false, so nothing is requested.
                    loading = true;
                    // Pages are taken as 10 orders long: 20 loaded items request page 3, while 27
                    // means the last page came back short, so only the notice is shown.
                    if (itemCount % 10 == 0) { //itemcount能被10整除，意味着还有下一页内容
                        currentPage++;
                        loadData(currentPage, 2, orderType, engineerId);
                    } else {
                        Snackbar.make(refreshLayout, "没有更多订单了...", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The in-progress tab starts selected to match orderType's initial value of 1, and then
        // the first page is loaded.
        tvTreating.setSelected(true);
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        // Stores the resume time in milliseconds in date each time the activity comes back to the
        // front.
        date = calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab case selects only its own tab, sets orderType and reloads page 1; loadData
        // later drops responses meant for a tab that is no longer selected.
        switch (v.getId()) {
            case R.id.me_treating:
                tvTreating.setSelected(true);
                tvCuiOrder.setSelected(false);
                tvOverTime.setSelected(false);
                tvExtendNeibor.setSelected(false);
                orderType = 1;
                onRefresh();
                break;
            case R.id.me_cui_order:
                tvTreating.setSelected(false);
                tvCuiOrder.setSelected(true);
                tvOverTime.setSelected(false);
                tvExtendNeibor.setSelected(false);
                orderType = 3;
                onRefresh();
                break;
            case R.id.me_over_time:
                tvTreating.setSelected(false);
                tvCuiOrder.setSelected(false);
                tvOverTime.setSelected(true);
                tvExtendNeibor.setSelected(false);
                orderType = 2;
                onRefresh();
                break;
            case R.id.me_extend_neibor:
                tvTreating.setSelected(false);
                tvCuiOrder.setSelected(false);
                tvOverTime.setSelected(false);
                tvExtendNeibor.setSelected(true);
                orderType = 4;
                onRefresh();
                break;
            case R.id.me_finish_search:
                finish();
                break;
            case R.id.me_search_content:
                popWindow.refreshData(recharList);
                // The listener is set again on every open. engineerId must be updated before
                // onRefresh, because loadData captures it and compares it with the field to drop
                // replies for the previous engineer. The badge counts are then reloaded for the
                // chosen engineer, replacing the team-wide counts loaded at startup.
                popWindow.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        selectEngineer.setText(recharList.get(pos));
                        engineerId = teamMembers.get(pos).getUserID();
                        /*变角标*/
                        loadBadgeNums(engineerId);
                        onRefresh();
                    }
                });
                // Clicking the name field toggles the drop-down, so a second click closes it.
                if (popWindow.isShowing()) {
                    hideSpinWindow();
                } else {
                    showSpinWindow();
                }
                break;
            default:
                // Any other id that reaches here also toggles the drop-down.
                if (popWindow.isShowing()) {
                    hideSpinWindow();
                } else {
                    showSpinWindow();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the three lists when the activity is destroyed; after the first load, orderList
        // is also the adapter's backing list.
        recharList.clear();
        orderList.clear();
        teamMembers.clear();
        System.gc();
    }

    /**
     * 显示下拉框
     */
    private void showSpinWindow() {
        // The guard makes a second call while the pop-up is open do nothing. The pop-up takes the
        // name field's width so the names line up under it, and its height wraps its content.
        if (popWindow != null && !popWindow.isShowing()) {
            int width = selectEngineer.getWidth();  //获取选择列表宽度
            popWindow.setWidth(width);
            popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popWindow.setBackgroundDrawable(getResources().getDrawable(R.color.line_background));
            popWindow.showAsDropDown(selectEngineer);
        }
    }

    /**
     * 隐藏下拉框
     */
    private void hideSpinWindow() {
        // Does nothing when the pop-up is missing or already closed.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * Reads indexes 0 to 3 of orderCount, one per badge in view1 to view4 order, so the list must
     * hold at least four counts or get throws IndexOutOfBoundsException. Each badge is given a top
     * margin of 6 and 7dp text.
     */
    private void setBadgeViewShow(List<Integer> orderCount) {
        badgeView1.setTargetView(view1);
        badgeView1.setBadgeMargin(0, 6, 0, 0);
        badgeView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        badgeView1.setText(String.valueOf(orderCount.get(0)));

        badgeView2.setTargetView(view2);
        badgeView2.setBadgeMargin(0, 6, 0, 0);
        badgeView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        badgeView2.setText(String.valueOf(orderCount.get(1)));

        badgeView3.setTargetView(view3);
        badgeView3.setBadgeMargin(0, 6, 0, 0);
        badgeView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        badgeView3.setText(String.valueOf(orderCount.get(2)));

        badgeView4.setTargetView(view4);
        badgeView4.setBadgeMargin(0, 6, 0, 0);
        badgeView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        badgeView4.setText(String.valueOf(orderCount.get(3)));
    }

    /*加载角标*/
    private void loadBadgeNums(Integer engineerId) {
        // A null engineerId asks for counts across the whole team and an id asks for that
        // engineer's counts; the reply reaches the handler as what 1, and a failure leaves the
        // badges as they were.
        OrderInterface.getOrganizationOrdersCount(engineerId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<Integer>>() {
            @Override
            public void onSuccess(HttpResult<List<Integer>> result) {
                Message message = new Message();
                message.obj = result;
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    /**
     * Created on the main thread when the activity is built, so handleMessage runs there and may
     * touch views. Each branch treats a state above 0 as success, state -10015 as an expired login
     * that broadcasts NeedReLogin and closes the activity, and any other state as an error shown
     * in a dialog.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 2) {
                HttpResult<List<OrganizationOrdersItem>> result = (HttpResult<List<OrganizationOrdersItem>>) msg.obj;
                refreshLayout.setRefreshing(false);
                if (result != null) {
                    if (result.getState() > 0) {
                        List<OrganizationOrdersItem> data = result.getData();
                        // arg1 1 marks a refresh, so the old orders are dropped before page 1 is
                        // added; arg1 2 appends the new page to the orders already shown.
                        if (msg.arg1 == 1) {
                            refreshLayout.setRefreshing(false);
                            orderList.clear();
                            recyclerAdapter.notifyDataSetChanged();
                        }
                        // A null page adds nothing, so the emptiness check below then decides
                        // between showing the list and showing the no-order notice.
                        if (data != null) {
                            orderList.addAll(data);
                        }
                        if (orderList.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            rl_noorder_notice.setVisibility(View.GONE);
                            // Hands the adapter orderList itself rather than a copy, so from then
                            // on, clearing orderList above also empties the adapter before
                            // notifyDataSetChanged.
                            recyclerAdapter.loadData(orderList);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            rl_noorder_notice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (result.getState() == -10015) {
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            NetErrDecode.ShowErrMsgDialog(MyEvaluateActivity.this, result.getState(), result.getMsg());
                        }
                    }
                } else {
                    // A null result is treated as no orders: the list hides and the notice shows.
                    recyclerView.setVisibility(View.GONE);
                    rl_noorder_notice.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 1) {
                HttpResult<List<Integer>> IntegerList = (HttpResult<List<Integer>>) msg.obj;
                if (IntegerList != null) {
                    if (IntegerList.getState() > 0) {
                        // Logs the raw counts before they are applied to the badges.
                        Log.e("result", IntegerList.getData().toString());
                        List<Integer> integers = IntegerList.getData();
                        setBadgeViewShow(integers);
                    } else {
                        if (IntegerList.getState() == -10015) {
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            NetErrDecode.ShowErrMsgDialog(MyEvaluateActivity.this, IntegerList.getState(), IntegerList.getMsg());
                        }
                    }
                }
            } else if (msg.what == 3) {
                HttpResult<List<TeamMemberItem>> result = (HttpResult<List<TeamMemberItem>>) msg.obj;
                if (result != null) {
                    if (result.getState() > 0) {
                        List<TeamMemberItem> data = result.getData();
                        if (data != null) {
                            // Names are appended for every member held, so recharList keeps the
                            // same order as teamMembers.
                            teamMembers.addAll(data);
                            for (int i = 0; i < teamMembers.size(); i++) {
                                recharList.add(teamMembers.get(i).getUserName());
                            }
                        }
                    } else {
                        if (result.getState() == -10015) {
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            NetErrDecode.ShowErrMsgDialog(MyEvaluateActivity.this, result.getState(), result.getMsg());
                        }
                    }
                }
            }
        }
    };

    /**
     * 加载数据
     *
     * @param page       加载页数
     * @param loadAction 加载方式（1为刷新，2为继续）
     * @param orderType  查询的工单类型
     * @param engineerId 查询的工程师id
     */
    private void loadData(final int page, final int loadAction, final int orderType, final int engineerId) {
        // Each response carries its own action in arg1; a response for a tab or engineer no
        // longer shown is dropped.
        OrderInterface.getOrganizationOrders(page, orderType, engineerId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<OrganizationOrdersItem>>() {
            // A reply that arrives after the user has switched tab or engineer is discarded here,
            // before it can reach the handler; the check compares the parameters captured at
            // request time with the current fields.
            @Override
            public void onSuccess(HttpResult<List<OrganizationOrdersItem>> result) {
                if (orderType != MyEvaluateActivity.this.orderType || engineerId != MyEvaluateActivity.this.engineerId) {
                    return;
                }
                Message message = new Message();
                message.obj = result;
                message.what = 2;
                message.arg1 = loadAction;
                handler.sendMessage(message);
            }

            @Override
            public void onFault(final String errorMsg) {
                // Run through the handler so the view updates happen on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // A failed load-more rolls back the page counter and clears loading, so
                        // the next scroll to the end retries the same page: a failed page 3 sets
                        // currentPage back to 2, and the next request raises it to 3 again. The
                        // currentPage == page check skips the rollback once a refresh has already
                        // reset the counter.
                        if (loadAction == 2 && currentPage == page) {
                            currentPage--;
                            loading = false;
                        }
                        Snackbar.make(refreshLayout, errorMsg, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        }, this));
    }

    @Override
    public void onRefresh() {
        // Goes back to page 1 with previousTotal 0 and requests with action 1, so the handler
        // replaces the list instead of appending; the current tab and engineer travel with the
        // request.
        currentPage = 1;
        previousTotal = 0;
        loadData(currentPage, 1, orderType, engineerId);
    }

    /*recycler适配器*/
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        /**
         * Starts as its own empty list until loadData hands it the activity's orderList.
         */
        List<OrganizationOrdersItem> list = new ArrayList<>();

        /**
         * Keeps the passed reference, not a copy, and redraws every row.
         */
        public void loadData(List<OrganizationOrdersItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
            // Inflated with the RecyclerView as parent, without attaching, so the root's layout
            // params in the item layout are applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watch_board_order, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Any exception while binding is caught and printed, so one malformed order leaves its row
         * partly filled instead of crashing the list. A position past the end of list binds
         * nothing.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            try {
                OrganizationOrdersItem item = null;
                if (i < list.size()) {
                    item = list.get(i);
                }

                if (null != item) {
                    // The service item is trimmed and parsed as an integer to choose an icon; a
                    // null value, a non-number or a failing lookup falls back to a default
                    // drawable.
                    try {
                        viewHolder.iv_order_type.setImageResource(
                                ServiceTypeState.getServiceIcon(Integer.valueOf(item.getServiceItem().trim())));
                    } catch (Exception e) {
                        viewHolder.iv_order_type.setImageResource(
                                R.drawable.engineer_partner_bg);
                    }
                    viewHolder.tv_order_id.setText(item.getCRMID());
                    viewHolder.client_name.setText(item.getClientName());
                    // Without product info the text is cleared, so a recycled row doesn't show the
                    // previous order's product.
                    if (null != item.getProductinfo())
                        viewHolder.order_info.setText(item.getProductinfo().getProductModel()
                                + "/" + item.getProductinfo().getProductName());
                    else
                        viewHolder.order_info.setText("");
                    viewHolder.order_addr.setText(item.getDetailAddr());
                    viewHolder.engineer_name.setText(item.getEngineerName());

                    // The state chip checks HomeTime first, then RobTime: an order with HomeTime
                    // set gets the blue style, one with only RobTime gets the orange style, and
                    // one with neither gets the red style.
                    if (!TextUtils.isEmpty(item.getHomeTime())) {
                        viewHolder.order_state.setText("未结单");
                        viewHolder.order_state.setTextColor(getResources().getColor(R.color.home_manage_title));
                        viewHolder.order_state.setBackground(getResources().getDrawable(R.drawable.blue_stroke_bg));
                    } else if (!TextUtils.isEmpty(item.getRobTime())) {
                        viewHolder.order_state.setText("未预约");
                        viewHolder.order_state.setTextColor(getResources().getColor(R.color.orange_dark));
                        viewHolder.order_state.setBackground(getResources().getDrawable(R.drawable.orange_stroke_bg));
                    } else {
                        viewHolder.order_state.setText("抢单");
                        viewHolder.order_state.setTextColor(getResources().getColor(R.color.red));
                        viewHolder.order_state.setBackground(getResources().getDrawable(R.drawable.red_stroke_bg));
                    }

                    // orderType here is the activity's field, so rows are marked by the tab
                    // selected now, not by the tab they were loaded for.
                    if (orderType == 3) {      //如果是催单
                        viewHolder.tvOrderStateCD.setVisibility(View.VISIBLE);
                        viewHolder.tvOrderStatePT.setVisibility(View.GONE);
                    } else if (orderType == 2 && item.getOverTime() > 0) {  //如果是超时
                        // The overtime label picks the largest unit exceeded, counted in seconds:
                        // 90000 is above 86400 and gives the day label, 4000 gives the hour label,
                        // and 45 gives the second label.
                        viewHolder.tvOrderStatePT.setVisibility(View.VISIBLE);
                        if (item.getOverTime() > (365 * 24 * 3600)) {        // 一年
                            viewHolder.tvOrderStatePT.setText("超时>1年");
                        } else if (item.getOverTime() > (30 * 24 * 3600)) { // 一个月
                            viewHolder.tvOrderStatePT.setText("超时>1月");
                        } else if (item.getOverTime() > (24 * 3600)) {      //24小时
                            viewHolder.tvOrderStatePT.setText("超时>1天");
                        } else if (item.getOverTime() > 3600) {             //1小时
                            viewHolder.tvOrderStatePT.setText("超时>1小时");
                        } else if (item.getOverTime() > 60) {               //1分钟
                            viewHolder.tvOrderStatePT.setText("超时>1分钟");
                        } else if (item.getOverTime() > 0) {                //1秒
                            viewHolder.tvOrderStatePT.setText("超时>1秒");
                        } else {                                            //消除错误数据
                            viewHolder.tvOrderStatePT.setVisibility(View.GONE);
                        }
                        // Overtime rows never show the urge marker.
                        viewHolder.tvOrderStateCD.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvOrderStateCD.setVisibility(View.GONE);
                        viewHolder.tvOrderStatePT.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Null-safe, so a null list reports no rows.
            return null != list ? list.size() : 0;
        }

        /**
         * Looks up the row's views once, so binding doesn't search the view tree each time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView iv_order_type;
            final TextView tv_order_id;
            final TextView client_name;
            final TextView order_state;
            final TextView engineer_name;
            final TextView order_info;
            final TextView order_addr;
            final TextView tvOrderStateCD;
            final TextView tvOrderStatePT;

            public ViewHolder(View view) {
                super(view);
                iv_order_type = view.findViewById(R.id.iv_serice_type);
                tv_order_id = view.findViewById(R.id.order_crmNO);
                client_name = view.findViewById(R.id.client_name);
                order_state = view.findViewById(R.id.order_state);
                engineer_name = view.findViewById(R.id.item_engineer_name);
                order_info = view.findViewById(R.id.order_info);
                order_addr = view.findViewById(R.id.order_addr);
                tvOrderStateCD = view.findViewById(R.id.item_order_state_cuidan);
                tvOrderStatePT = view.findViewById(R.id.item_order_state_passtime);
            }
        }
    }
}
