/*
 * Shows a team detail list fetched ten rows per page from OrderInterface.teamLeaderDetailWater,
 * optionally filtered by a start and end date chosen in a two-date picker. initView sets up the
 * toolbar, list and scroll listener and requests page 1 with no dates; onResume sets today's date
 * as the picker's upper bound and default choice. Choosing a range resets paging, empties the list
 * and reloads page 1 for those dates, and scrolling to the end appends later pages with the same
 * dates. Responses are posted to handler, which appends them to orderList, refreshes the adapter
 * and updates the record count label.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fantasy.doubledatepicker.DoubleDateSelectDialog;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.bean.WaterManagerItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wmhistory_details)
public class WMHistoryDetailsActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.wmhda_recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.wmhda_date_area)
    TextView dateArea;
    @ViewInject(R.id.wmhda_record_num)
    TextView recordNum;
    private LinearLayoutManager layoutManager;
    private RecyclerAdapter recyclerAdapter;
    private List<WaterManagerItem> orderList;
    private UserInfo userInfo;
    /**
     * Recreated in each onResume to read the current date.
     */
    Calendar calendar;
    private int currentPage = 1;// 当前是第几页

    private int visibleItem;//可视item数量
    private int itemCount;//全部item数量
    private int firstVisibleItem;//第一个可视item
    /**
     * Starts false with previousTotal 0, so the first page loaded counts as growth and re-enables
     * load-more.
     */
    private boolean loading;
    private int previousTotal;
    private DoubleDateSelectDialog dateSelectDialog;
    /**
     * Set to today's date in onResume and read when the dialog is first built.
     */
    private String allowedBiggestTime;
    /**
     * Earliest date the picker offers, in the same dash format the picker returns.
     */
    private String allowedSmallestTime = "2016-1-1";
    private String defaultChooseDate;
    /**
     * Current filter range; null means the request carries no dates, as on the first load, and the
     * scroll listener reuses these values for later pages.
     */
    private String startDate = null;
    private String endDate = null;
    /**
     * Bumped whenever a new date range is chosen; responses carrying an older value are ignored.
     */
    private int requestGeneration;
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
        // The activity itself is the click listener; onClick lets BaseActivity handle the click
        // first.
        findViewById(R.id.wmhda_rl_select_date).setOnClickListener(this);
        orderList = new ArrayList<>();
        userInfo = HoyoPerference.getUserInfo(this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Same paging rule as the history list: when the last item is visible and the count is a
        // multiple of 10, the next page is requested. With 20 rows, currentPage goes from 2 to 3
        // and page 3 is fetched for the current date range.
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
                if(!loading && (itemCount - visibleItem) <= firstVisibleItem){
                    currentPage++;
                    loading = true;
                    if(itemCount%10==0)
                        loadData(currentPage,startDate,endDate);
                    else{
                        Toast.makeText(WMHistoryDetailsActivity.this,"没有更多订单了...",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The first load is page 1 with no dates, so the list starts unfiltered.
        loadData(currentPage,null,null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.wmhda_rl_select_date){
            showDateSelectDialog();
        }
    }
    /**
     * Builds the dialog only once, with the bounds held at that moment, then reuses it; show is
     * skipped while it is already visible.
     */
    private void showDateSelectDialog() {
        if(dateSelectDialog==null){
            dateSelectDialog = new DoubleDateSelectDialog(this,allowedSmallestTime,allowedBiggestTime,defaultChooseDate);
            dateSelectDialog.setOnDateSelectFinished(new DoubleDateSelectDialog.OnDateSelectFinished() {
                @Override
                public void onSelectFinished(String startDate, String endDate) {
                    // The callback parameters hide the fields, so the fields are assigned through
                    // the outer-class qualifier.
                    WMHistoryDetailsActivity.this.startDate = startDate;
                    WMHistoryDetailsActivity.this.endDate = endDate;
                    currentPage = 1;
                    loading = false;
                    previousTotal = 0;
                    requestGeneration++;
                    orderList.clear();
                    // orderList is cleared in place and handed to the adapter, so the screen
                    // empties before the new range loads.
                    recyclerAdapter.loadData(orderList);
                    // Dashes become dots around the 至 separator, so 2016-1-1 and 2016-2-1 show as
                    // 2016.1.1至2016.2.1.
                    dateArea.setText(startDate.replace("-",".")+"至"+endDate.replace("-","."));
                    loadData(currentPage,WMHistoryDetailsActivity.this.startDate,WMHistoryDetailsActivity.this.endDate);

                }
            });
           dateSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    if(!dateSelectDialog.isShowing()) {
        dateSelectDialog.show();
    }
    }

    /**
     * Runs after initView and on every return to this screen. It sets the header to today's date
     * even when a range was chosen, and recomputes the upper bound; a dialog that is already built
     * keeps the strings it was given.
     */
    @Override
    protected void onResume() {
        super.onResume();
        calendar = Calendar.getInstance();
        allowedBiggestTime = DateFromatUtil.formatShortDate(calendar.getTime());
        dateArea.setText(allowedBiggestTime);
        defaultChooseDate = allowedBiggestTime;
    }

    /**
     * Uses the user's second code as the team key, 10 rows per page, and passes null dates through
     * unchanged. Success logs the result and posts it to handler; a fault shows a dialog with code
     * 0.
     */
    private void loadData(int currentPage,String startDate,String endDate) {
        final int generation = requestGeneration;
        OrderInterface.teamLeaderDetailWater(userInfo.getSecondcode(),currentPage,10,startDate,endDate, new OnSuccessAndFaultSub<List<WaterManagerItem>>(
               new OnSuccessAndFaultListener<List<WaterManagerItem>>() {
                    @Override
                    public void onSuccess(HttpResult<List<WaterManagerItem>> httpResult) {
                        Log.e("TAG",httpResult.toString());
                        Message message = new Message();
                        message.obj = httpResult;
                        message.arg1 = generation;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        NetErrDecode.ShowErrMsgDialog(WMHistoryDetailsActivity.this,0,errorMsg);
                        if(currentPage > 1 && generation == requestGeneration){
                            WMHistoryDetailsActivity.this.currentPage--;
                            loading = false;
                        }
                    }
                }));
    }

    /**
     * Always appends and never replaces; a date change depends on the caller having cleared
     * orderList first. A negative state shows the server message and leaves the list and count
     * untouched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 != requestGeneration) {
                return;
            }
            HttpResult<List<WaterManagerItem>> httpResult = (HttpResult<List<WaterManagerItem>>) msg.obj;
            if (httpResult.getState() < 0) {
                    NetErrDecode.ShowErrMsgDialog(WMHistoryDetailsActivity.this, httpResult.getState(), httpResult.getMsg());
            } else {
                    List<WaterManagerItem> data = httpResult.getData();
                    // A null or empty page adds nothing; if the whole list is still empty, a
                    // no-data dialog appears instead of refreshing the adapter.
                    if (data != null && !data.isEmpty()) {
                            orderList.addAll(data);
                        }
                    if (!orderList.isEmpty()) {
                        recyclerAdapter.loadData(orderList);

                    } else {
                        MessageHelper.showMsgDialog(WMHistoryDetailsActivity.this, "暂无数据");
                    }
                // The label shows the total rows held, so after pages of 10, 10 and 3 rows it
                // formats total_record_num with 23.
                recordNum.setText(String.format(getString(R.string.total_record_num),orderList.size()));
            }
        }

    };

    /**
     * Same row layout as the history list, but every row also shows the engineer field and hides
     * the status button.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wm_list_item, parent, false);
            // Set once when the view is created, since binding never changes these two views;
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            view.findViewById(R.id.wm_engname_id).setVisibility(View.VISIBLE);
            view.findViewById(R.id.wm_button).setVisibility(View.INVISIBLE);
            return new ViewHolder(view);

        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
                WaterManagerItem waterManagerItem = list.get(position);
            if(waterManagerItem!=null) {
                if(waterManagerItem.getRechargeType()==0) {
                    holder.wm_item_icon.setImageResource(R.mipmap.type_ic);
                }else{
                    holder.wm_item_icon.setImageResource(R.mipmap.type_2g);
                }
                    // An empty or null CRMID shows the text_null string; the other fields below
                    // become blank strings instead, so no null text appears.
                    if(TextUtils.isEmpty(waterManagerItem.getCRMID())){
                        holder.wm_crmid.setText(getString(R.string.text_null));
                    }else{
                        holder.wm_crmid.setText(waterManagerItem.getCRMID());

                    }
                    holder.wm_machine_info.setText((TextUtils.isEmpty(waterManagerItem.getProName())?"":waterManagerItem.getProName())+"/"+(TextUtils.isEmpty(waterManagerItem.getProSID())?"":waterManagerItem.getProSID()));
                holder.wm_name_date.setText((TextUtils.isEmpty(waterManagerItem.getCustomerName())?"":waterManagerItem.getCustomerName())+" "+(TextUtils.isEmpty
                        (waterManagerItem.getFinshOrderTime())?"":waterManagerItem.getFinshOrderTime()));
                // Engineer name and number, joined by a space.
                holder.wm_engNameId.setText((TextUtils.isEmpty
                        (waterManagerItem.getEngineerName())?"":waterManagerItem.getEngineerName())+" "+(TextUtils.isEmpty
                        (waterManagerItem.getEngineerNo())?"":waterManagerItem.getEngineerNo()));

            }
        }
        @Override
        public int getItemCount() {
            // Returns 0 when the adapter holds a null list.
            return list == null ? 0 : list.size();
        }
        class ViewHolder extends RecyclerView.ViewHolder {

            final ImageView wm_item_icon;
            final TextView wm_crmid;
            final TextView wm_machine_info;
            final TextView wm_name_date;
            final TextView wm_button;
            final TextView wm_engNameId;
            public ViewHolder(View itemView) {
                super(itemView);
                wm_item_icon = (ImageView) itemView.findViewById(R.id.wm_item_icon);
                wm_crmid = (TextView) itemView.findViewById(R.id.wm_crmid);
                wm_machine_info = (TextView) itemView.findViewById(R.id.wm_machine_info);
                wm_name_date = (TextView) itemView.findViewById(R.id.wm_name_date);
                wm_button = (TextView) itemView.findViewById(R.id.wm_button);
                wm_engNameId = (TextView) itemView.findViewById(R.id.wm_engname_id);
            }
        }
    }

}
