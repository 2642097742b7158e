/*
 * Lists trip applications for parent orders page by page, with keyword search, pull-to-refresh,
 * load-more and retry, and opens a details screen or a map for each entry. Every trigger resets or
 * advances currentPage and calls requestData, which asks OrderInterface for ten items of that
 * page. Replies travel through MyHandler to the main thread, where addItems replaces the list when
 * mCurrentCounter is 0 and appends otherwise. mCurrentCounter is then set to the adapter's item
 * count, and it drives both that choice and the check for further pages. searchSeq numbers
 * keystrokes so that only the newest search's reply is shown.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.ListBaseAdapter;
import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.Main.TracelApplyListItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.SuperViewHolder;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tracel_application)
public class TracelApplicationActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.mmla_search_content)
    private EditText searchContent;
    @ViewInject(R.id.mmla_recycler)
    private LRecyclerView mRecyclerView;//可实现下拉，加载更多的RecyclerView
    @ViewInject(R.id.rl_noorder_notice)
    private View emptyView;//空时的View
    /**
     * Number of items shown, set after each successful load; 0 means the next reply replaces the
     * list instead of appending to it.
     */
    private int mCurrentCounter = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private MyMasterAdapter recyclerAdapter = null;
    /**
     * One-based page number sent with the next request. requestData reads it from this field, so
     * callers set it before calling.
     */
    private int currentPage = 1;
    /**
     * Request code for the details screen; a RESULT_OK under this code reloads page 1.
     */
    private final static int NeedRefresh = 1;
    /**
     * Built with this activity so that replies from the network callback are posted to the main
     * thread and applied only while the activity is alive.
     */
    private MyHandler handler = new MyHandler(this);
    private String keyWord = null;
    /**
     * Counter shared between onTextChanged and the reply callbacks in requestData.
     */
    private int searchSeq = 0;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置搜索监听
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //开始要搜索了，先把要刷新和加载的数据清空
                recyclerAdapter.clear();
                // Together with the clear above, resetting the counter and the page makes the
                // reply to the new keyword replace the list from page 1.
                mCurrentCounter = 0;
                currentPage = 1;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a request for page 1; replies can come back out of order,
                // so only the reply to the latest keystroke is added to the list.
                keyWord = s.toString().trim();
                searchSeq++;
                requestData(keyWord);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRecyclerView.setEmptyView(emptyView);
        this.recyclerAdapter = new MyMasterAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(recyclerAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //设置分隔线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_height)
                .setColorResource(R.color.line_background)
                .build();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //刷新
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh keeps the current keyword and reloads from page 1, replacing
                // the list.
                mCurrentCounter = 0;
                recyclerAdapter.clear();
                currentPage = 1;
                requestData(TracelApplicationActivity.this.keyWord);
            }
        });
        //加载更多
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A next page exists only when every page so far was full. With 2 pages loaded, 20
                // == 2 * 10, so page 3 is requested; 17 items means the last page was short, and
                // no more are asked for.
                if (mCurrentCounter == currentPage * 10) {
                    currentPage++;
                    requestData(TracelApplicationActivity.this.keyWord);
                } else {
                    MessageHelper.showToastCenter(getBaseContext(), "没有更多订单了...");
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        //重试
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // A retry resends the current page with the current keyword.
                requestData(TracelApplicationActivity.this.keyWord);
            }
        });
        //空布局重试
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(TracelApplicationActivity.this.keyWord);
            }
        });
        // The first load asks for page 1 with no keyword.
        requestData(null);
    }

    /**
     * 请求数据
     */
    private void requestData(String keyWord) {
        // Captured before the call. A reply whose seq differs from the current searchSeq belongs
        // to an older keystroke and is dropped.
        final int seq = searchSeq;
        OrderInterface.getOrderListMastTripApply(10, this.currentPage, keyWord
                , new OnSuccessAndFaultSub<List<TracelApplyListItem>>(new OnSuccessAndFaultListener<List<TracelApplyListItem>>() {
                    @Override
                    public void onSuccess(HttpResult<List<TracelApplyListItem>> obj) {
                        if (seq != searchSeq) {
                            return;
                        }
                        // The reply travels as the message object; MyHandler casts it back and
                        // updates the list.
                        Message message = new Message();
                        message.obj = obj;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        NetErrDecode.ShowErrMsgDialog(getBaseContext(), -1, errorMsg);
                        // Rolls back the page that a failed load-more had advanced, so a retry
                        // asks for the same page. If page 3 fails, currentPage returns to 2, and
                        // with 20 items shown the next load-more requests page 3 again.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        // Ends the refresh or load-more indicator even on failure, passing the
                        // page size of 10.
                        mRecyclerView.refreshComplete(10);
                    }
                }, this, "正在加载中..."));
    }

    /**
     * A details screen that changed an order returns RESULT_OK, and the list reloads from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NeedRefresh && resultCode == RESULT_OK) {
            // Resetting mCurrentCounter to 0 makes addItems replace the shown list with the new
            // page 1 rather than append to it; the current keyword is kept.
            mCurrentCounter = 0;
            currentPage = 1;
            requestData(keyWord);
        }
    }

    /**
     * 更新UI
     */
    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
        // Runs after items are added, so mCurrentCounter covers everything now shown for the next
        // load-more check.
        mCurrentCounter = recyclerAdapter.getItemCount();
    }

    /**
     * 往recyclerAdapter添加数据
     */
    private void addItems(List<TracelApplyListItem> list) {
        // mCurrentCounter is 0 before the first load and after a search, refresh or result reload,
        // so those replies replace the list; later pages are appended.
        if (mCurrentCounter == 0) {
            this.recyclerAdapter.setDataList(list);
        } else {
            this.recyclerAdapter.addAll(list);
        }
    }

    private class MyMasterAdapter extends ListBaseAdapter<TracelApplyListItem> {

        public MyMasterAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_tracel_application;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            // mDataList belongs to ListBaseAdapter and holds the items given to setDataList or
            // addAll.
            final TracelApplyListItem listItem = mDataList.get(position);
            View view = holder.getView(R.id.item_order_tai);//父布局
            TextView tai_order_master_no = (TextView) holder.getView(R.id.tai_order_master_no);//母单号
            TextView tai_order_contect_name = (TextView) holder.getView(R.id.tai_order_contect_name); //联系人
            TextView tai_order_addr = (TextView) holder.getView(R.id.tai_order_addr); //详细地址
            TextView tai_order_time = (TextView) holder.getView(R.id.tai_order_time); //预上门时间

            ImageView tai_applied = (ImageView) holder.getView(R.id.tai_applied); //申请状态

            if (listItem != null) {
                tai_order_master_no.setText(listItem.getMasterNo());
                tai_order_contect_name.setText(listItem.getUserName());
                tai_order_addr.setText(listItem.getDetailAddr());

                // An empty home time shows the text_null string; otherwise the value is read as a
                // millisecond timestamp and formatted by DateFromatUtil.
                if (TextUtils.isEmpty(listItem.getHomeTime())) {
                    tai_order_time.setText(getString(R.string.text_null));
                } else {
                    //将时间戳转换成日期
                    Date date = new Date(Long.valueOf(listItem.getHomeTime()));
                    String time = DateFromatUtil.format(date);
                    tai_order_time.setText(time);
                }
                // ApplyState 1 shows the applied mark; any other value hides it.
                tai_applied.setVisibility(listItem.getApplyState() == 1 ? View.VISIBLE : View.GONE);

            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), TracelApplicationDetailsActivity.class);
                    // The item is read again from mDataList at click time, using the bound
                    // position.
                    intent.putExtra("MasterNo", mDataList.get(position).getMasterNo());
                    // The same ApplyState rule decides the isApplied flag for the details screen.
                    intent.putExtra("isApplied", mDataList.get(position).getApplyState() == 1 ? true : false);
                    // A RESULT_OK under NeedRefresh reloads the list in onActivityResult.
                    startActivityForResult(intent, NeedRefresh);
                }
            });

            tai_order_addr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TracelApplyListItem listItem = mDataList.get(position);
                    Intent intent = new Intent(getBaseContext(), BaiduMapActivity.class);
                    intent.putExtra("City", listItem.getCity());
                    // The map screen gets the city on its own, and the country and address joined
                    // with no separator.
                    intent.putExtra("Address", listItem.getCountry() + listItem.getAddress());
                    startActivity(intent);
                }
            });
        }
    }

    private class MyHandler extends Handler {
        private WeakReference<TracelApplicationActivity> ref;

        MyHandler(TracelApplicationActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Casts back the reply object set in requestData's onSuccess.
            HttpResult<List<TracelApplyListItem>> httpResult = (HttpResult<List<TracelApplyListItem>>) msg.obj;
            TracelApplicationActivity activity = ref.get();

            // Replies that arrive after the activity was collected, or while it is finishing, are
            // ignored.
            if (activity != null && !activity.isFinishing()) {
                if (null != httpResult) {
                    // A positive state counts as success; otherwise the server's message is shown
                    // in a dialog.
                    if (httpResult.getState() > 0) {
                        List<TracelApplyListItem> list = httpResult.getData();
                        // Stops the refresh or load-more indicator, also when the data is null.
                        activity.mRecyclerView.refreshComplete(10);
                        if (null != list) {
                            activity.addItems(list);
                            activity.notifyDataSetChanged();
                        }
                    } else {
                        MessageHelper.showMsgDialog(getBaseContext(), httpResult.getMsg());
                        activity.mRecyclerView.refreshComplete(10);
                    }
                }
            }
        }
    }
}
