/*
 * Shows the signed-in user's master orders in a pull-to-refresh, load-more list that can be
 * filtered by a search keyword. Every fetch goes through requestData, which asks OrderInterface
 * for one page of 10 items using the shared currentPage and keyWord. The success callback posts
 * the result to MyHandler, which appends it through addItems and then redraws the list.
 * mCurrentCounter and currentPage together decide whether another page can exist. Refresh, search
 * edits and the empty view all reset or reuse this same paging state before fetching again.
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
import hoyo.com.hoyo_xutils.Main.MotherOrderListItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.SuperViewHolder;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.DialogUtils;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_finished_master_list)
public class MyMasterListActivity extends BaseActivity {

    /**
     * Request code used when opening an order's details, so a result from that screen can be told
     * apart.
     */
    private static final int NeedRefresh = 1;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.mmla_recycler)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.mmla_search_content)
    private EditText searchContent;
    //当前数量
    private int mCurrentCounter = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private MyMasterAdapter recyclerAdapter = null;
    /**
     * One-based page index sent with every request; it is only advanced in onLoadMore.
     */
    private int currentPage = 1;
    /**
     * Created with the activity, so its messages are handled on the main looper, where the list
     * views can be touched.
     */
    private MyHandler handler = new MyHandler(this);
    @ViewInject(R.id.rl_noorder_notice)
    private View emptyView;

    /**
     * Last trimmed search text, reused by refresh, load-more and retry so later pages keep the
     * same filter.
     */
    private String keyWord = null;

    /**
     * Id of the latest request; replies carrying an older id are dropped.
     */
    private int requestId = 0;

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
                // Runs before every edit, so the list is emptied and paging restarts at page 1
                // before onTextChanged fetches with the new keyword.
                recyclerAdapter.clear();
                mCurrentCounter = 0;
                currentPage = 1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyWord = s.toString().trim();
                // Each keystroke sends its own request for page 1 with the current text.
                requestData(keyWord);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置空的布局
        mRecyclerView.setEmptyView(emptyView);
        //init lRecyclerView
        recyclerAdapter = new MyMasterAdapter(this);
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
                // Clears the counter and list before fetching, so addItems treats the reply as a
                // fresh first page.
                mCurrentCounter = 0;
                recyclerAdapter.clear();
                currentPage = 1;
                requestData(keyWord);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A full page holds 10 items, so more can exist only when every page so far was
                // full: after page 1 returns 10, the counter is 10 == 1*10 and page 2 is
                // requested; if page 2 returns 7, the counter is 17 != 20 and the list is marked
                // as having no more.
                if (mCurrentCounter == currentPage * 10) {
                    currentPage++;
                    requestData(keyWord);
                } else {
                    MessageHelper.showToastCenter(getBaseContext(), "没有更多订单了...");
                    mRecyclerView.setNoMore(true);
                }

            }

        });

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // Retries with the current page and keyword without resetting the list.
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

    /**
     * Requests page currentPage with a page size of 10 and a fixed value of 5, which also goes to
     * the details screen as ORDERSTATE; a loading message is shown while the call is pending.
     */
    private void requestData(String keyWord) {
        final int id = ++requestId;
        OrderInterface.getOrderListMast(10, currentPage, keyWord, 5,
                new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<MotherOrderListItem>>() {
                    @Override
                    public void onSuccess(HttpResult<List<MotherOrderListItem>> result) {
                        // Hands the raw result to the handler instead of touching views here; the
                        // handler checks the state and updates the list.
                        Message msg = new Message();
                        msg.obj = result;
                        msg.arg1 = id;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFault(String errMsg) {
                        // Failures are reported with a fixed code of -1 and the error text; the
                        // page a failed load-more advanced to is given back.
                        NetErrDecode.ShowErrMsgDialog(MyMasterListActivity.this, -1, errMsg);
                        if (currentPage > 1)
                            currentPage--;
                        mRecyclerView.refreshComplete(10);

                    }
                }, MyMasterListActivity.this, "正在加载中..."));
    }

    /**
     * A details screen that changed an order returns RESULT_OK, and the list reloads from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NeedRefresh && resultCode == RESULT_OK) {
            mCurrentCounter = 0;
            currentPage = 1;
            requestData(keyWord);
        }
    }

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void addItems(List<MotherOrderListItem> dataList) {
        // A zero counter marks the first page after a reset, so the adapter's list is replaced;
        // any other value appends the page.
        if (mCurrentCounter == 0) {
            recyclerAdapter.setDataList(dataList);
        } else {
            recyclerAdapter.addAll(dataList);
        }
        // Grows by the size of each page, which is the value onLoadMore compares against
        // currentPage * 10.
        mCurrentCounter += dataList.size();
    }


    private class MyMasterAdapter extends ListBaseAdapter<MotherOrderListItem> {

        public MyMasterAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_my_master_order;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            // Fields are filled only when the entry is non-null, but the click listeners below are
            // attached in either case.
            final MotherOrderListItem currentData = mDataList.get(position);
            View item = holder.getView(R.id.item_my_master);
            TextView masterNo = holder.getView(R.id.mm_master_no);
            TextView contectName = holder.getView(R.id.mm_contect_name);
            TextView addr = holder.getView(R.id.mm_addr);
            TextView num = holder.getView(R.id.mm_num);
            TextView time = holder.getView(R.id.mm_time);
            ImageView call = holder.getView(R.id.mm_call_contection);
            if (currentData != null) {
                masterNo.setText(currentData.getMasterNo());
                contectName.setText(currentData.getUserName());
                addr.setText(currentData.getDetailAddr());
                num.setText(String.valueOf(currentData.getTotalCountNoSucc()));
                // Shows a placeholder string when the visit time is empty; otherwise the text is
                // read as epoch milliseconds and formatted.
                if (TextUtils.isEmpty(currentData.getHomeTime())) {
                    time.setText(getString(R.string.text_null));
                } else {
                    time.setText(DateFromatUtil.format(new Date(Long.valueOf(currentData.getHomeTime()))));
                }
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyMasterOrderDetailsActivity.class);
                    // The position is captured at bind time and read from the adapter's list only
                    // when the item is clicked.
                    intent.putExtra("MasterNo", getDataList().get(position).getMasterNo());
                    intent.putExtra("ORDERSTATE", 5);
                    startActivityForResult(intent, NeedRefresh);
                }
            });
            addr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MotherOrderListItem data = getDataList().get(position);
                    Intent intent = new Intent(mContext, BaiduMapActivity.class);
                    intent.putExtra("City", data.getCity());
                    // Country and address are joined with no separator to form the map address.
                    intent.putExtra("Address", data.getCountry() + data.getAddress());
                    startActivity(intent);
                }
            });
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes both the client mobile and the user phone from the clicked entry to
                    // the call dialog.
                    DialogUtils.createCallDialog(mContext, getDataList().get(position).getClientMobile(), getDataList().get(position).getUserPhone());
                }
            });


        }
    }

    private static class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so a pending message does not keep a closed screen alive.
         */
        private WeakReference<MyMasterListActivity> ref;

        MyHandler(MyMasterListActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            HttpResult result = (HttpResult) msg.obj;
            MyMasterListActivity activity = ref.get();
            // Results that arrive after the screen has closed or started finishing, or that
            // belong to an older request, are dropped.
            if (activity != null && !activity.isFinishing() && msg.arg1 == activity.requestId) {
                if (null != result) {
                    // A positive state means success; a non-null data list is added, the refresh
                    // indicator is finished with the page size of 10, and the list is redrawn; any
                    // other state shows the server message.
                    if (result.getState() > 0) {
                        activity.mRecyclerView.refreshComplete(10);
                        if (result.getData() != null) {
                            List<MotherOrderListItem> das = (List<MotherOrderListItem>) result.getData();
                            if (das != null) {
                                activity.addItems(das);
                                activity.notifyDataSetChanged();
                            }
                        }
                    } else {
                        MessageHelper.showMsgDialog(activity, result.getMsg());
                        activity.mRecyclerView.refreshComplete(10);

                    }
                }
            }
        }
    }

}
