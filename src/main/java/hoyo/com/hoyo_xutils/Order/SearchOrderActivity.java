/*
 * Searches three kinds of orders and shows the results in one RecyclerView: untreated master
 * orders, booked master orders and in-service child orders, picked from a dropdown. The adapter is
 * swapped to match the picked kind. Query text from the SearchView is stripped of punctuation, and
 * switchDataLoader picks the request from posi. Each network callback drops results for an
 * outdated query and posts the rest as a Message to the handler, which replaces or appends the
 * page in orderList or masterList and reloads the current adapter. A scroll listener asks for the
 * next 10-item page near the end of the list, and a one-second Timer advances serTimeMills for the
 * untreated adapter.
 */
package hoyo.com.hoyo_xutils.Order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.Main.BookedMasterRecyclerAdapter;
import hoyo.com.hoyo_xutils.Main.MotherOrderListItem;
import hoyo.com.hoyo_xutils.Main.TreatingOrderRecyclerAdapter;
import hoyo.com.hoyo_xutils.Main.UntreatedMasterRecyclerAdapter;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DialogUtils;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;
import hoyo.com.hoyo_xutils.utils.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is set by the xUtils ContentView annotation, and the ViewInject fields below are
 * bound to views by id; initView uses those fields directly.
 */
@ContentView(R.layout.activity_search_order)
public class SearchOrderActivity extends BaseActivity implements MyItemClickListener {
    @ViewInject(R.id.so_finish_search)
    private ImageView backIcon;
    @ViewInject(R.id.so_search_type)
    private TextView searchType;
    @ViewInject(R.id.so_service_item_type)
    private RadioGroup serviceType;
    @ViewInject(R.id.so_search_content)
    private SearchView searchContent;
    @ViewInject(R.id.so_search_result)
    private RecyclerView recyclerView;
    /**
     * Rows for the in-service kind (posi 2), handed to treatingAdapter through loadData.
     */
    private List<TreatingChildOrderListItem> orderList = new ArrayList<>();
    /**
     * Rows for the untreated and booked kinds (posi 0 and 1); a refresh response replaces this
     * reference with the server's own list object.
     */
    private List<MotherOrderListItem> masterList = new ArrayList<>();
    private TreatingOrderRecyclerAdapter treatingAdapter;
    private UntreatedMasterRecyclerAdapter untreatedAdapter;
    private BookedMasterRecyclerAdapter bookedAdapter;
    private LinearLayoutManager layoutManager;
    private ProgressDialog dialog;
    private SpinnerPopWindow popWindow;
    private List<String> menus;
    /**
     * posi is the picked kind and follows the order of menus: 0 untreated, 1 booked, 2 in-service.
     * currentPage is the 1-based page sent with each request. The other three are snapshots taken
     * by the scroll listener.
     */
    private int posi, visibleItem, firstVisibleItem, itemCount, currentPage = 1;
    /**
     * Used both as the handler code for child-order results and as the request code for
     * startActivityForResult.
     */
    private static final int NeedRefresh = 1;
    /**
     * Blocks repeated page requests from scrolling: set when a page is asked for, and cleared once
     * the item count grows past previousTotal.
     */
    private boolean loading = false;
    /**
     * Handler code for the clock tick; master-order results use code 2.
     */
    private final int RefleshStateNum = 3;
    /**
     * Clock value passed to untreatedAdapter.setNowTime; taken from device time in onResume and
     * raised by 1000 on each tick.
     */
    private long serTimeMills = 0;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * serviceItem is the service filter for child-order queries and stays null until a radio
     * button is checked. queryString is the cleaned search text and is also used to detect
     * outdated responses.
     */
    private String serviceItem = null, queryString = null;

    enum LoadAction {Refresh, LoadMore}

    /**
     * Each loader sets this when it sends a request, and the handler reads it when the response
     * arrives, so overlapping requests share one value.
     */
    private LoadAction mloadAction = LoadAction.Refresh;
    private int previousTotal = 0;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed on every message, ticks included; it exists only after a
            // submit.
            if (dialog!=null){
                dialog.dismiss();
            }
            if (msg.what == NeedRefresh){
                HttpResult rs = (HttpResult) msg.obj;
                if (rs != null){
                    if (rs.getState()>0){
                        // An empty page leaves orderList as it is, so a LoadMore past the last
                        // page keeps the rows already shown; the data list must be non-null for
                        // isEmpty.
                        List<TreatingChildOrderListItem> rst = (List<TreatingChildOrderListItem>)rs.getData();
                        if (!rst.isEmpty()){
                            if (mloadAction == LoadAction.Refresh && orderList != null){
                                orderList.clear();
                            }
                            orderList.addAll(rst);
                        }
                        // Both branches reload the adapter; an empty list also shows the "no
                        // orders found" snackbar.
                        if (orderList.size() != 0){
                            treatingAdapter.loadData(orderList);
                        }else {
                            treatingAdapter.loadData(orderList);
                            Snackbar.make(searchType,"未搜索到订单信息",Snackbar.LENGTH_SHORT).show();
                        }
                    }else if (rs.getState()==-10015){
                        Intent intent = new Intent("NeedReLogin");
                        sendBroadcast(intent);
                        finish();
                    }else {
                        NetErrDecode.ShowErrMsgDialog(SearchOrderActivity.this,rs.getState(),rs.getMsg());
                    }
                }
            }else if (msg.what == 2){
                HttpResult rs = (HttpResult) msg.obj;
                if (rs != null){
                    if (rs.getState()>0){
                        List<MotherOrderListItem> tmp = (List<MotherOrderListItem> )rs.getData();
                        if(tmp != null){
                            if(mloadAction == LoadAction.Refresh) {
                                masterList.clear();
                                // After this, masterList is the returned list itself, so a later
                                // LoadMore appends into that object.
                                masterList = tmp;
                            }else {
                                masterList.addAll(tmp);
                            }
                        }
                        if (!masterList.isEmpty()){
                            // Only the untreated kind starts the clock. For example, results there
                            // schedule a tick every second that raises serTimeMills and pushes it
                            // to the adapter.
                            if (posi == 0){
                                untreatedAdapter.loadData(masterList);
                                untreatedAdapter.setNowTime(serTimeMills);
                                startTimer();
                            }else if (posi == 1){
                                bookedAdapter.loadData(masterList);
                            }
                        }else {
                            // The adapter is not reloaded in this branch; the clock is stopped and
                            // the snackbar is shown.
                            stopTimer();
                            Snackbar.make(searchType,"未搜索到订单信息",Snackbar.LENGTH_SHORT).show();
                        }
                    }else if (rs.getState()==-10015){
                        // Unlike the child-order path, this branch sends the broadcast through the
                        // base context and does not finish the activity.
                        try {
                            Intent intent = new Intent("NeedReLogin");
                            getBaseContext().sendBroadcast(intent);
                        }catch (Exception ignored){
                        }
                    }else {
                        NetErrDecode.ShowErrMsgDialog(getBaseContext(),rs.getState(),rs.getMsg());
                    }
                }
            }else if (msg.what == RefleshStateNum){
                try {
                    // Each tick adds one second, so after five ticks from a resume at time T the
                    // adapter gets T+5000.
                    serTimeMills += 1000;
                    untreatedAdapter.setNowTime(serTimeMills);
                }catch (Exception e){
                    Log.e("handler","update time exception:"+e.getMessage());
                }
            }
        }
    };
    @Override
    protected void initView(Bundle savedInstanceState) {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        treatingAdapter = new TreatingOrderRecyclerAdapter(this,this);
        untreatedAdapter = new UntreatedMasterRecyclerAdapter(this);
        bookedAdapter = new BookedMasterRecyclerAdapter(this);
        // The untreated adapter is shown first, matching posi's default of 0.
        recyclerView.setAdapter(untreatedAdapter);
        searchType.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // Reaches the SearchView's inner text field through the framework id
        // android:id/search_src_text to set 14dp text and center it vertically; the cast assumes
        // that field exists.
        final AutoCompleteTextView textView = (AutoCompleteTextView) searchContent.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(p);
        searchContent.setSubmitButtonEnabled(false);
        searchContent.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Lists are cleared before the query is checked, so a blank submit still empties
                // them and then clears only the child adapter.
                clearDataAdapter();//清空数据
                if(!TextUtils.isEmpty(query.trim())){
                    // The lookahead limits matches to printable ASCII 0x21 to 0x7e, and the class
                    // then removes those that are not letters or digits, so non-ASCII text is
                    // kept. For example, "A-12#b c" becomes "A12b" once spaces are removed.
                    String regex = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";//去除特殊字符
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(query);
                    queryString = m.replaceAll("").trim().replace(" ","");
                    currentPage = 1;
                    switchDataLoader(LoadAction.Refresh);
                    // The handler runs only after this listener returns, so the dialog already
                    // exists when a result message dismisses it.
                    dialog = ProgressDialog.show(SearchOrderActivity.this,"正在加载...",null);
                }else {
                    treatingAdapter.loadData(null);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke clears the lists and starts a fresh page-1 request. A response
                // for an earlier query is discarded when it arrives.
                clearDataAdapter();//清空数据
                if(!TextUtils.isEmpty(newText.trim())){
                    // Same cleaning as on submit but '-' is kept, so "A-12#" becomes "A-12";
                    // keystroke searches show no progress dialog, and blank text leaves
                    // queryString unchanged.
                    String regex = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9-])";//去除特殊字符，保留-
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(newText);
                    queryString = m.replaceAll("").trim().replace(" ","");
                    currentPage = 1;
                    switchDataLoader(LoadAction.Refresh);
                }
                return true;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_devider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//添加滚动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // These counts are read only when the scroll state changes, not on every scroll
                // offset.
                visibleItem = recyclerView.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // previousTotal starts at 0 and is reset whenever the lists are cleared for a
                    // new query.
                    if (itemCount > previousTotal) {
                        loading = false;
                        previousTotal = itemCount;
                    }
                }
                // The end counts as reached when the items from the first visible one onward fit
                // on screen; for example, 20 items, 8 visible and first visible 12 gives 12 <= 12.
                if (!loading && itemCount - visibleItem
                        <= firstVisibleItem) {
                    loading = true;
                    // A multiple of 10 is treated as full pages with possibly more to come. For
                    // example, 20 items raises currentPage to 3, while 17 shows "no more orders".
                    // loading stays true until the count grows.
                    if (itemCount%10 == 0){
                        currentPage+=1;
                        switchDataLoader(LoadAction.LoadMore);
                    }else {
                        Snackbar.make(recyclerView,"没有更多订单了...",Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //服务项目选择事件
        try {
            serviceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked button's position in the group, 1..14, indexes the 14-entry
                    // service array.
                    int i = group.indexOfChild(group.findViewById(checkedId)) + 1;
                    // indexOfChild returns -1 when the id matches no child, such as after the
                    // check is cleared, and that case falls back to the last entry.
                    if (i == 0){
                        i = 14;
                    }
                    String[] ser = getResources().getStringArray(R.array.service_item);
                    // The new filter is only used by the next child-order request; changing it
                    // does not reload the list.
                    serviceItem = ser[i-1];
                }
            });
        }catch (Exception e){
            // If registering the listener throws, the filter becomes an empty string.
            serviceItem = "";
        }

        // The order of these entries defines the posi values used across the class.
        menus = new ArrayList<>();
        menus.add(getString(R.string.untreated_order));
        menus.add(getString(R.string.booked_order));
        menus.add(getString(R.string.treating_order));
        popWindow = new SpinnerPopWindow(this);
    }

    /**
     * posi 0 and 1 load master orders with types 2 and 3; posi 2 loads child orders for
     * currentPage.
     */
    private void switchDataLoader(LoadAction actionType){//分页刷新数据
        switch (posi){
            case 0://待处理
                loadMasterData(2,actionType);
                break;
            case 1://已预约
                loadMasterData(3,actionType);
                break;
            case 2://处理中,分页
                loadData(currentPage,queryString,actionType);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the paging threshold and empties both lists. An adapter is reloaded only if its list
     * had rows, and for masterList the adapter is picked by posi, so any posi other than 0 reloads
     * bookedAdapter.
     */
    private void clearDataAdapter(){
        //清空列表
        previousTotal = 0;
        if (!orderList.isEmpty()){
            orderList.clear();
            treatingAdapter.loadData(null);
        }
        if (!masterList.isEmpty()){
            masterList.clear();
            if (posi ==0){
                untreatedAdapter.loadData(masterList);
            }else {
                bookedAdapter.loadData(masterList);
            }
        }
    }

    private void loadMasterData(int type, LoadAction action){//type:状态（2-未处理、3-已预约），action:分页新请求
        mloadAction = action;
        // The query at request time is kept so onSuccess can compare it with the current field.
        final String query = queryString;
        // The page size of 10 matches the modulo-10 test in the scroll listener.
        OrderInterface.getOrderListMast(10, currentPage, queryString, type, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<MotherOrderListItem>>() {
            @Override
            public void onSuccess(final HttpResult<List<MotherOrderListItem>> result) {
                if (!TextUtils.equals(query, queryString)){
                    return;
                }
                // Posted to the handler so lists and adapters change on its thread.
                Message msg = new Message();
                msg.obj = result;
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onFault(String errorMsg) {
                if (dialog!=null){
                    dialog.dismiss();
                }
                // Failures reach the error dialog with state -1.
                NetErrDecode.ShowErrMsgDialog(getBaseContext(), -1, errorMsg);
            }
        }));
    }

    /**
     * The parameters hide the fields of the same names, which is why the stale check reads
     * SearchOrderActivity.this.queryString.
     */
    private void loadData(int currentPage, String queryString, LoadAction loadAction){
        mloadAction = loadAction;
        final String query = queryString;
        // serviceItem is sent as the filter and is null until a service button is checked.
        OrderInterface.getOrderListChildInServ(10, currentPage, queryString, serviceItem, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<TreatingChildOrderListItem>>() {
            @Override
            public void onSuccess(final HttpResult<List<TreatingChildOrderListItem>> result) {
                if (!TextUtils.equals(query, SearchOrderActivity.this.queryString)){
                    return;
                }
                Message msg = new Message();
                msg.obj = result;
                msg.what = NeedRefresh;
                handler.sendMessage(msg);
            }

            @Override
            public void onFault(String errorMsg) {
                if (dialog!=null){
                    dialog.dismiss();
                }
                NetErrDecode.ShowErrMsgDialog(getBaseContext(), -1, errorMsg);
            }
        }));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.so_finish_search:
                finish();
                break;
            case R.id.so_search_type:
                // The selection listener is replaced each time the dropdown is opened.
                popWindow.refreshData(menus);
                popWindow.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        searchType.setText(menus.get(pos));
                        // Picking a kind empties both lists but sends no request; the swapped
                        // adapter stays empty until the next query.
                        if (orderList != null){
                            orderList.clear();
                            masterList.clear();
                        }
                        // posi must be updated before switchAdapterAndView, which reads it to
                        // choose the adapter.
                        posi = pos;//更新位置
                        switchAdapterAndView();//切换Adapter
                    }
                });
                if(popWindow.isShowing()){
                    hideSpinWindow();
                }else {
                    showSpinWindow();
                }
                break;
            default:
                // Any other click routed here closes the dropdown.
                hideSpinWindow();
                break;
        }
    }

    /**
     * The service radio group is visible only for the in-service kind, which is the only kind
     * whose request sends serviceItem.
     */
    private void switchAdapterAndView(){
        switch (posi){
            case 0:
                serviceType.setVisibility(View.GONE);
                searchContent.setQueryHint(getString(R.string.search_hint_booked));
                recyclerView.setAdapter(untreatedAdapter);
                untreatedAdapter.loadData(masterList);
                break;
            case 1:
                serviceType.setVisibility(View.GONE);
                searchContent.setQueryHint(getString(R.string.search_hint_booked));
                recyclerView.setAdapter(bookedAdapter);
                bookedAdapter.loadData(masterList);
                break;
            case 2:
                serviceType.setVisibility(View.VISIBLE);
                searchContent.setQueryHint(getString(R.string.search_hint_treating));
                recyclerView.setAdapter(treatingAdapter);
                treatingAdapter.loadData(orderList);
                break;
            default:
                break;
        }
    }

    private void showSpinWindow(){
        if (popWindow != null && !popWindow.isShowing()){
            // The dropdown is as wide as the searchType label it opens below.
            popWindow.setWidth(searchType.getWidth());
            popWindow.setTextcolor();
            popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popWindow.setBackgroundDrawable(getResources().getDrawable(R.color.home_manage_title));
            popWindow.showAsDropDown(searchType);
        }
    }
    private void hideSpinWindow(){
        if (popWindow != null && popWindow.isShowing()){
            popWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the clock to device time, and ticks count forward from there.
        serTimeMills = Calendar.getInstance().getTimeInMillis();
        // Ticking restarts only if untreated results are shown; startTimer first stops any earlier
        // timer.
        if (!masterList.isEmpty()&& posi == 0) {
            startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Lists are emptied and the timer is stopped before the base class is destroyed.
        stopTimer();
        orderList.clear();
        masterList.clear();
        super.onDestroy();
    }

    /**
     * A details screen that changed an order returns RESULT_OK, and the list reloads from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the child-order and master-order detail screens are started with this request code,
        // so either can trigger the page-1 reload.
        if (requestCode == NeedRefresh && resultCode == RESULT_OK) {
            clearDataAdapter();
            currentPage = 1;
            switchDataLoader(LoadAction.Refresh);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent;
        MotherOrderListItem mot;
        TreatingChildOrderListItem tre;
        switch (v.getId()){
            case R.id.item_order_treating://子订单Item点击
                 intent = new Intent(this,TreatingOrderDetailsActivity.class);
                // The detail screen gets the order's CRMID and its cancel-audit status.
                intent.putExtra("CRMID",orderList.get(position).getCRMID());
                intent.putExtra("CancelAuditStatus",orderList.get(position).getCancelAuditStatus());
                startActivityForResult(intent,NeedRefresh);
                break;
            case R.id.order_treating_order_addr://处理中订单点击地图
                tre = orderList.get(position);
                intent = new Intent(this,BaiduMapActivity.class);
                intent.putExtra("City",tre.getCity());
                // The map gets the city and an address made of country followed by street address.
                intent.putExtra("Address",tre.getCountry()+tre.getAddress());
                startActivity(intent);
                break;
            case R.id.item_order_untreated://未处理主订单Item点击
            case R.id.item_order_booked://已预约
                 intent = new Intent(this, MasterOrderActivity.class);
                intent.putExtra("MasterNo",masterList.get(position).getMasterNo());
                intent.putExtra("ORDERSTATE",masterList.get(position).getBillState());
                startActivityForResult(intent,NeedRefresh);
                break;
            case R.id.untreated_order_call_contection://未处理主订单List通话调用
            case R.id.booked_order_call_contection://已预约
                // The call dialog gets both the client's mobile number and the user phone.
                DialogUtils.createCallDialog(this,masterList.get(position).getClientMobile(),masterList.get(position).getUserPhone());
                break;
            case R.id.untreated_order_addr://未处理主订单地图
            case R.id.booked_order_addr:
                mot = masterList.get(position);
                intent = new Intent(this,BaiduMapActivity.class);
                intent.putExtra("City",mot.getCity());
                intent.putExtra("Address",mot.getCountry()+mot.getAddress());
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Stopping first leaves only one task ticking. A cancelled Timer cannot schedule again, so a
     * new one is made. The first tick comes after one second, and run only posts a message, so the
     * work happens on the handler's thread.
     */
    public void startTimer(){
        stopTimer();

        timerTask = new TimerTask(){

            @Override
            public void run() {
                handler.sendEmptyMessage(RefleshStateNum);
            }};
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);

    }

    /**
     * Null checks make repeated calls harmless, as when empty results and onDestroy both stop the
     * clock.
     */
    public void stopTimer(){
        if (null != timerTask){
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer){
            timer.cancel();
            timer = null;
        }
    }
}
