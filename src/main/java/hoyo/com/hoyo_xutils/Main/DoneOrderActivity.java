/*
 * Lists completed orders ten per page in an LRecyclerView, filtered by the search box, with pull
 * refresh, load-more and an empty view. Typing, refresh, load-more, network reload and tapping the
 * empty view all set currentPage and call requestData, which tags each request with a rising
 * sequence number. Replies pass through MyHandler, which drops any but the latest, then sets or
 * appends items and updates mCurrentCounter; failures call onRequestFailed to undo an unfilled
 * page step and end the loading state. Tapping a row opens its master order, and tapping the
 * address opens the map.
 */
package hoyo.com.hoyo_xutils.Main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.ListBaseAdapter;
import hoyo.com.hoyo_xutils.Order.MasterOrderActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.SuperViewHolder;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 已完成订单
 */
@ContentView(value = R.layout.activity_done_order)
public class DoneOrderActivity extends BaseActivity {
    @ViewInject(value = R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(value = R.id.doa_recycler_view)
    private LRecyclerView mRecyclerView;
    @ViewInject(value = R.id.doa_search_content)
    private EditText searchContent;
    @ViewInject(value = R.id.rl_noorder_notice)
    private View emptyView;

    /**
     * Items held by the adapter after the last successful reply; onLoadMore compares it with
     * currentPage * 10, and 0 makes the next reply replace the list.
     */
    private int mCurrentCounter = 0;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private RecyclerAdapter recyclerAdapter = null;

    private int currentPage = 1;

    private static final int NeedRefresh = 0x01;
    private MyHandler handler = new MyHandler(this);

    /**
     * Trimmed search text, null until the first edit; refresh, load-more and reload reuse it.
     */
    private String keyWord = null;

    // Number of the latest request; replies of earlier requests are ignored.
    private int requestSeq = 0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resetting before the change makes the request sent by onTextChanged start at
                // page 1 on an empty list.
                recyclerAdapter.clear();
                mCurrentCounter = 0;
                currentPage = 1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 keyWord = s.toString().trim();
                 // Every keystroke sends a request; the sequence number lets only the reply to the
                 // last one be shown.
                 requestData(keyWord);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRecyclerView.setEmptyView(emptyView);
        recyclerAdapter = new RecyclerAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(recyclerAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_height)
                .setColorResource(R.color.line_background)
                .build();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentCounter = 0;
                recyclerAdapter.clear();
                currentPage = 1;
                requestData(keyWord);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 2 holds 20 items, 20 == 2 * 10, so page 3 is requested; 17
                // items means a short page, so no more are fetched.
                if (mCurrentCounter == currentPage * 10) {
                    currentPage++;
                    requestData(keyWord);
                } else {
                    MessageHelper.showToastCenter(getBaseContext(),"没有更多订单了...");
                    mRecyclerView.setNoMore(true);
                }

            }
        });

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                requestData(keyWord);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(keyWord);
            }
        });
        requestData(keyWord);
    }


    private void requestData(String keyWord) {
        // Incremented before sending, so each request's callbacks hold their own number to compare
        // with the current one.
        final int seq = ++requestSeq;

        OrderInterface.getOrderListMast(10,currentPage, keyWord, 4, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<MotherOrderListItem>>() {
            @Override
            public void onSuccess(HttpResult<List<MotherOrderListItem>> obj) {
                Message message = new Message();
                message.obj = obj;
                message.arg1 = seq;
                handler.sendMessage(message);
            }

            @Override
            public void onFault(String errMsg) {
                NetErrDecode.ShowErrMsgDialog(DoneOrderActivity.this ,-1, errMsg);
                // The error dialog appears for any failed request, but only the latest one undoes
                // the page step.
                if (seq == requestSeq) {
                    onRequestFailed();
                }
            }
        },this,"正在加载中..."));

    }

    private void onRequestFailed() {
        // Example: load-more moved page 2 to 3 while the counter is 20 < 30, so the page returns
        // to 2; page 1 has nothing to undo.
        if (currentPage > 1 && mCurrentCounter < currentPage * 10) {
            currentPage--;
        }
        mRecyclerView.refreshComplete(10);
    }

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
        //这里获取RecyclerView的数量时，要去除Header以及LoadMore
        mCurrentCounter = recyclerAdapter.getItemCount();
    }


    private void addItems(List<MotherOrderListItem> dataList) {

        if (mCurrentCounter == 0) {//如果等于0说明没有数据了，直接添加
            recyclerAdapter.setDataList(dataList);
        } else {
            recyclerAdapter.addAll(dataList);
        }

    }

    private class RecyclerAdapter extends ListBaseAdapter<MotherOrderListItem> {
        public RecyclerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_done_master_order;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            // With a null item the recycled row keeps its previous texts.
            MotherOrderListItem item = mDataList.get(position);
            View itemView = holder.getView(R.id.item_order_done);
            TextView masterNo = holder.getView(R.id.done_order_master_no);
            TextView contactName = holder.getView(R.id.done_order_contect_name);
            TextView addr = holder.getView(R.id.done_order_addr);
            TextView num = holder.getView(R.id.done_order_num);

            if (item != null){
                masterNo.setText(item.getMasterNo());
                contactName.setText(item.getUserName());
                addr.setText(item.getDetailAddr());
                num.setText(String.valueOf(item.getAlreadyFinishCount()));
            }
            //查看母单
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent orderIntent = new Intent(getBaseContext(), MasterOrderActivity.class);
                    // The item is read from the list at click time by the captured position, and
                    // the order state is always passed as 4.
                    orderIntent.putExtra("MasterNo",RecyclerAdapter.this.getDataList().get(position).getMasterNo());
                    orderIntent.putExtra("ORDERSTATE",4);
                    startActivityForResult(orderIntent,NeedRefresh);
                }
            });
            //查看地址
            addr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MotherOrderListItem item = (MotherOrderListItem) RecyclerAdapter.this.getDataList().get(position);
                    Intent mapIntent = new Intent(getBaseContext(),BaiduMapActivity.class);
                    mapIntent.putExtra("City",item.getCity());
                    mapIntent.putExtra("Address",item.getCountry()+item.getAddress());
                    startActivity(mapIntent);
                }
            });
        }
    }
    private class MyHandler extends Handler {
        /**
         * handleMessage reaches the activity through this and stops if it is gone or finishing.
         */
        private WeakReference<DoneOrderActivity> ref;
        MyHandler(DoneOrderActivity activity){
            ref = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            HttpResult<List<MotherOrderListItem>> result =
                    (HttpResult<List<MotherOrderListItem>>) msg.obj;
            DoneOrderActivity activity = ref.get();
            if (activity == null || activity.isFinishing()){
                return;
            }
            // Example: typing two characters sends requests 1 and 2; a reply to 1 arriving
            // afterwards is ignored.
            if (msg.arg1 != activity.requestSeq) {
                return;
            }
            if (result != null){
                if (result.getState() > 0) {
                    List<MotherOrderListItem> list = result.getData();
                    if (result.getData() != null) {
                        if (list != null)
                        {
                            // addItems reads the old counter to pick replace or append, and
                            // notifyDataSetChanged then updates it for the next onLoadMore.
                            activity.addItems(list);
                            activity.mRecyclerView.refreshComplete(list.size());
                            activity.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A state of 0 or below shows the server message and undoes any unfilled page
                    // step.
                    MessageHelper.showMsgDialog(DoneOrderActivity.this, result.getMsg());
                    activity.onRequestFailed();
                }
            }

        }
    }
}
