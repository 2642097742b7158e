/*
 * Lists orders that wait for payment in a RecyclerView, with pull-to-refresh and load-more on
 * scroll. The orders are fetched 20 per page with the wait_pay string resource as the filter.
 * initView wires the views and ends by calling onRefresh. onRefresh and the scroll listener both
 * call loadData, which records its LoadAction in mloadAction and passes the network result to the
 * Handler. There a Refresh replaces orderList and a LoadMore appends to it before the adapter gets
 * the list. currentPage, loading and previousTotal are shared by the scroll listener, the fault
 * callback and onRefresh, and a detail screen that returns RESULT_OK triggers a new refresh.
 */
package hoyo.com.hoyo_xutils.Order;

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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.Main.ItemOrderList;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ServiceTypeState;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_order)
public class PayOrderActivity extends BaseActivity implements MyItemClickListener ,SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.lv_unpaied_order)
    private RecyclerView recyclerView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.pay_order_refresh)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.rl_noorder_notice)
    private RelativeLayout rl_noorder_notice;
    private RecyclerAdapter recyclerAdapter;
    private LinearLayoutManager layoutManager;
    private List<ItemOrderList> orderList;
    /**
     * Snapshots that the scroll listener takes on each scroll state change: the child views on
     * screen, the adapter's total item count and the first visible position.
     */
    private int visibleItem;
    private int firstVisibleItem;
    private int itemCount;
    /**
     * Number of the last page asked for, starting at 1; each page asks for 20 orders.
     */
    private int currentPage=1;
    /**
     * Request code passed to startActivityForResult; onActivityResult refreshes only for this code
     * together with RESULT_OK.
     */
    private int NeedRefresh=1;

    /**
     * True from the moment a further page is asked for until the item count grows past
     * previousTotal or the request fails, so one scroll to the end fires at most one request.
     */
    private boolean loading = false;
    /**
     * Item count recorded when the last load-more was seen as finished; the scroll listener
     * compares it with the current count to clear loading.
     */
    private int previousTotal = 0;
    enum LoadAction {Refresh, LoadMore}
    /**
     * Set by every loadData call and read by the Handler when a result arrives, to decide whether
     * the result replaces or extends orderList and whether to stop the refresh spinner.
     */
    private PayOrderActivity.LoadAction mloadAction = LoadAction.Refresh;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starts empty so that orderList exists before the first page arrives.
        orderList = new ArrayList<>();
        refreshLayout.setOnRefreshListener(this);
        // Declares that changes to the items do not change the RecyclerView's own size, so it can
        // skip relayouts of itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_devider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerAdapter = new RecyclerAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The listener runs when the scroll state changes, such as when scrolling stops,
                // not for each pixel scrolled.
                visibleItem = recyclerView.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // A pending load-more counts as finished once the item count is above
                // previousTotal. For example, with 20 items shown, loading is set and page 2 is
                // requested; when it arrives the count is 40, which is above 0, so loading is
                // cleared and previousTotal becomes 40.
                if (loading) {
                    if (itemCount > previousTotal) {
                        loading = false;
                        previousTotal = itemCount;
                    }
                }
                // The end of the list is reached when the items off screen are no more than the
                // first visible position. For example, 20 items with 8 on screen and the first
                // visible at 12 gives 12 <= 12, so the next page is requested.
                if (!loading && (itemCount - visibleItem) <= firstVisibleItem) {
                    currentPage++;
                    loading = true;
                    // an incomplete page means the last page has already been loaded
                    if (itemCount % 20 == 0) {
                        // The 20 in the check above must match the page size that loadData passes
                        // to getOrderList.
                        loadData(currentPage, LoadAction.LoadMore);
                    } else {
                        Snackbar.make(refreshLayout,"没有更多订单了...",Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Loads page 1 as soon as the views are set up.
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture upload screen and the details screen are both started with NeedRefresh, so
        // RESULT_OK from either one reloads the list from page 1.
        if (resultCode==RESULT_OK&&requestCode==NeedRefresh){
            onRefresh();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        recyclerView.setEnabled(false);
        // Only the address text opens the map. Taps on the row itself or on the call icon fall
        // through to the order screens.
        if (view.getId()==R.id.order_addr){
            ItemOrderList orderItem=orderList.get(position);
            Intent intent=new Intent(PayOrderActivity.this,BaiduMapActivity.class);
            intent.putExtra("City",orderItem.getCity());
            // Country and address are joined with no separator into one address string.
            intent.putExtra("Address",orderItem.getCountry()+orderItem.getAddress());
            startActivity(intent);
        }else {
            // Rejected orders go to the picture upload screen with CRMID and client name. All
            // other orders open the details screen with CRMID, service item and IsPay set to true.
            if (orderList.get(position).isRejectByDLS()){
                Intent intent=new Intent(PayOrderActivity.this,PushPosPicActivity.class);
                intent.putExtra("CRMID",orderList.get(position).getCRMID());
                intent.putExtra("Name",orderList.get(position).getClientName());
                startActivityForResult(intent,NeedRefresh);
            }else {
                Intent intent=new Intent(PayOrderActivity.this,FinishedOrderDetailsActivity.class);
                intent.putExtra("CRMID",orderList.get(position).getCRMID());
                intent.putExtra("ordertype",orderList.get(position).getServiceItem());
                intent.putExtra("IsPay",true);
                startActivityForResult(intent,NeedRefresh);
            }
        }
        recyclerView.setEnabled(true);
    }

    /**
     * loadData keeps a reference to the list it is given, not a copy. After it runs, the adapter
     * and orderList share one list, so the Handler's addAll on a load-more grows the adapter's
     * list too.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        final MyItemClickListener listener;
        List<ItemOrderList> list = new ArrayList<>();
        public RecyclerAdapter(MyItemClickListener listener) {
            this.listener=listener;
        }

        public void loadData(List<ItemOrderList> list){
            this.list=list;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the RecyclerView as parent, without attaching, so the item root's layout params apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_untreated_order, parent, false);
            // The contact block of the item layout is hidden in every row of this list.
            view.findViewById(R.id.ll_contect_info).setVisibility(View.GONE);
            return new ViewHolder(view,listener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ItemOrderList item=list.get(position);
            if (item!=null){
                holder.iv_order_type.setImageResource(ServiceTypeState.getServiceIcon(Integer.valueOf(item.getServiceItem())));
                holder.tv_order_id.setText(item.getCRMID());
                holder.contect_name.setText(item.getClientName());
                // Model and name are shown as model/name only when product info is present.
                if (item.getProductinfo()!=null){
                    holder.order_info.setText(item.getProductinfo().getProductModel()+"/"+item.getProductinfo().getProductName());
                }
                holder.order_addr.setText(item.getDetailAddr());
                // Holders are recycled, so the rejected marker is set to either visible or gone on
                // every bind; otherwise a reused row could keep the marker of an earlier order.
                if (item.isRejectByDLS()){
                    holder.order_rejected.setVisibility(View.VISIBLE);
                }else {
                    holder.order_rejected.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Registers itself as the click listener for the call icon, the address text and the whole
         * row. It forwards each click to the activity with the clicked view and the row's adapter
         * position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            final ImageView call_contection;
            final TextView contect_name;
            final TextView order_addr;
            final TextView order_info;
            final TextView tv_order_id;
            final ImageView iv_order_type;
            final ImageView order_rejected;
            private final MyItemClickListener mListener;

            public ViewHolder(View itemView,MyItemClickListener mListener) {
                super(itemView);
                iv_order_type= (ImageView) itemView.findViewById(R.id.iv_serice_type);
                order_rejected= (ImageView) itemView.findViewById(R.id.order_rejected);
                tv_order_id= (TextView) itemView.findViewById(R.id.order_crmNO);
                contect_name= (TextView) itemView.findViewById(R.id.contect_name);
                call_contection= (ImageView) itemView.findViewById(R.id.call_contection);
                order_info= (TextView) itemView.findViewById(R.id.order_info);
                order_addr= (TextView) itemView.findViewById(R.id.order_addr);
                this.mListener=mListener;
                call_contection.setOnClickListener(this);
                order_addr.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while an item is being removed or a data
                // change awaits layout. Such clicks are dropped instead of indexing orderList with
                // -1.
                if (mListener!=null && position != RecyclerView.NO_POSITION){
                    mListener.onItemClick(v,position);
                }
            }
        }
    }

    /**
     * Requests one page of 20 orders. Success is posted to the Handler, while a failure is handled
     * directly in onFault.
     */
    private void loadData(int page,LoadAction loadAction) {
        mloadAction=loadAction;
        if (!inspectNet()) {
            MessageHelper.showMsgDialog(this, "没有网络...");
            // With no network an empty message goes to the Handler, which finds a null result. It
            // stops the spinner if this is a Refresh and shows the no-order notice.
            handler.sendEmptyMessage(0);
            return;
        }

        OrderInterface.getOrderList(20, page, getString(R.string.wait_pay),null,null, new OnSuccessAndFaultSub<List<ItemOrderList>>(new OnSuccessAndFaultListener<List<ItemOrderList>>() {
            @Override
            public void onSuccess(HttpResult<List<ItemOrderList>> result) {
                Message msg=new Message();
                msg.obj=result;
                handler.sendMessage(msg);
            }

            @Override
            public void onFault(String errorMsg) {
                NetErrDecode.ShowErrMsgDialog(PayOrderActivity.this, -1, errorMsg);
                if (refreshLayout.isRefreshing())refreshLayout.setRefreshing(false);
                // A failed load-more takes back the page number and clears loading, so the next
                // scroll to the end asks for the same page again.
                if (loadAction == LoadAction.LoadMore){
                    currentPage--;
                    loading = false;
                }
            }
        }) );
    }
    /**
     * The Handler is created as a field while the activity is constructed, so it is bound to the
     * main looper and handleMessage runs on the UI thread.
     */
    private final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpResult result= (HttpResult) msg.obj;
            // Only a Refresh turns the spinner off here; a LoadMore leaves it as it is.
            if (mloadAction.equals(LoadAction.Refresh)) {
                refreshLayout.setRefreshing(false);
            }
            if (result!=null){
                // A positive state means success. A Refresh takes the returned list as orderList
                // and a LoadMore appends to it. If the combined list has orders the adapter gets
                // it; if it is empty, the list is hidden and the no-order notice is shown.
                if (result.getState() > 0) {
                    List<ItemOrderList> list= (List<ItemOrderList>) result.getData();
                    if (mloadAction == LoadAction.Refresh) {
                        orderList=list;
                    } else {
                        orderList.addAll(list);
                    }
                    if (orderList.size()!=0){
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_noorder_notice.setVisibility(View.GONE);
                        recyclerAdapter.loadData(orderList);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        rl_noorder_notice.setVisibility(View.VISIBLE);
                    }
                } else if (result.getState() == -10015) {
                    Intent intent = new Intent("NeedReLogin");
                    sendBroadcast(intent);
                    finish();
                } else {
                    NetErrDecode.ShowErrMsgDialog(PayOrderActivity.this,result.getState(), result.getMsg());
                }
            }else {
                // The null result that loadData sends when there is no network ends up here.
                recyclerView.setVisibility(View.GONE);
                rl_noorder_notice.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Starting again from page 1 discards any pages loaded before, and the scroll listener's
        // count of them.
        currentPage=1;
        loading = false;
        previousTotal = 0;
        loadData(currentPage, LoadAction.Refresh);
    }
}
