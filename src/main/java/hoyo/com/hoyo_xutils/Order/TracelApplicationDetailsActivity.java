/*
 * Shows one master trip-application order, a paged list of its child orders, and lets the user
 * submit the trip application for it. Every onResume fetches the master details into the header
 * views and reloads the child list from page one. Child-order responses are passed through
 * MyHandler, which replaces or appends adapter data depending on mCurrentCounter. currentPage and
 * mCurrentCounter together decide whether load-more asks for another page of 10. A successful
 * apply sets RESULT_OK and closes the screen.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.Main.TracelApplyDetailsItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the click listener for the address and apply views; its onClick defers to the base
 * class before handling them.
 */
public class TracelApplicationDetailsActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Context mContext;
    private TextView tvMasterNo;
    private TextView tvConnectName;
    private TextView tvBookTime;
    private TextView tvAddr;
    private TextView tvMasterEng;
    private TextView tvChildCount;
    private TextView tvChildEng;
    private TextView btnApplication;

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ApplicationDetailsChildOrderAdapter adapter = null;
    /**
     * Built while the activity is constructed, so it is bound to that thread's looper; it keeps
     * only a weak reference back to the activity.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * One-based page index sent with each child-order request; reset to 1 on refresh and on
     * resume.
     */
    private int currentPage = 1;
    /**
     * Number of child orders loaded since the last reset. Zero means the next response replaces
     * the list instead of appending to it.
     */
    private int mCurrentCounter = 0;
    private List<ChildOrderListItem> orderList;
    /**
     * Stays null until a details response succeeds with data; the address click and initContent
     * depend on it.
     */
    private TracelApplyDetailsItem orderDetail;
    private String masterNo;
    /**
     * Read from the intent with a default of false; when true the apply button is hidden.
     */
    private boolean isApplied;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tracel_application_details);
        // Order number sent with all three requests: details, child list and apply.
        masterNo = getIntent().getStringExtra("MasterNo");
        isApplied = getIntent().getBooleanExtra("isApplied",false);

        toolbar = (Toolbar) findViewById(R.id.toolbar_order_details);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        mContext = this;

        tvMasterNo = (TextView) findViewById(R.id.tada_master_no);
        tvConnectName = (TextView) findViewById(R.id.tada_client_name);
        tvAddr = (TextView) findViewById(R.id.tada_client_addr);
        tvMasterEng = (TextView) findViewById(R.id.tada_eng_name);
        tvBookTime = (TextView) findViewById(R.id.tada_book_time);
        tvChildEng = (TextView) findViewById(R.id.tada_child_eng_name);
        tvChildCount = (TextView) findViewById(R.id.tada_child_order_count);
        btnApplication = (TextView) findViewById(R.id.tada_btn_application);
        recyclerView = (LRecyclerView) findViewById(R.id.tada_child_recyclerview);
        adapter = new ApplicationDetailsChildOrderAdapter(this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height_min)
                .setPadding(R.dimen.default_divider_height_min)
                .setColorResource(R.color.line_background)
                .build();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter is zeroed before the request so that addItems replaces the cleared
                // list rather than appending to it.
                mCurrentCounter = 0;
                adapter.clear();
                currentPage = 1;
                requestChildOrderList();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Another page is requested only if every page so far came back full. Example:
                // page 1 returns 10, so 10 == 1*10 and page 2 is requested; page 2 returns 7, so
                // 17 != 20 and the list is marked as having no more.
                if (mCurrentCounter == currentPage * 10) {
                    currentPage++;
                    requestChildOrderList();
                } else {
                    MessageHelper.showToastCenter(getBaseContext(), "没有更多订单了...");
                    recyclerView.setNoMore(true);
                }
            }
        });

        tvAddr.setOnClickListener(this);
        btnApplication.setOnClickListener(this);
        orderList = new ArrayList<>();

        if (isApplied) {
            btnApplication.setVisibility(View.GONE);
        } else {
            btnApplication.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tada_client_addr:
                Intent intent = new Intent(mContext, BaiduMapActivity.class);
                // orderDetail is set only by a successful details response, so a tap on the
                // address before that arrives is ignored.
                if (orderDetail == null) {
                    break;
                }
                intent.putExtra("City", orderDetail.getCity());
                // Country and Address are joined with no separator, while City is passed on its
                // own.
                intent.putExtra("Address", orderDetail.getCountry() + orderDetail.getAddress());
                startActivity(intent);
                break;
            case R.id.tada_btn_application:
                // Nothing is sent unless the positive button is pressed; the negative button only
                // closes the dialog.
                new AlertDialog.Builder(this).setMessage("确认向金蝶cloud系统发起\"出差申请\"的请求？")
                        .setPositiveButton(getString(R.string.sure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        applyTracel();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

    private void applyTracel() {
        // A state above zero counts as success. Any other state shows the server message and
        // leaves the screen open. A transport fault is shown with code -1.
        OrderInterface.orderMastTripApply(masterNo, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result.getState() > 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                }
            }

            @Override
            public void onFault(String errMsg) {
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errMsg);
            }
        }, mContext, "正在申请中..."));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Both requests run again on every resume, including the first; the list reloads from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestMasterDetails();
        // Zeroing the counter makes the first response after a resume replace the adapter data
        // instead of being appended to it.
        mCurrentCounter = 0;
        currentPage = 1;
        requestChildOrderList();
    }

    private void requestChildOrderList() {
        // The page size of 10 here must match the currentPage * 10 check in load-more and the
        // value passed to refreshComplete.
        OrderInterface.getOrderListChilByMastNo(masterNo, 3, 10, currentPage, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<ChildOrderListItem>>() {
            @Override
            public void onSuccess(HttpResult<List<ChildOrderListItem>> result) {
                if (result.getState() > 0) {
                    // The whole HttpResult travels in message.obj, so handleMessage receives both
                    // the state and the data.
                    Message message = new Message();
                    message.obj = result;
                    handler.sendMessage(message);
                } else {
                    // A failed state opens a notice dialog, and confirming it closes this screen.
                    showNoticeDialog(result.getMsg());

                }
            }

            @Override
            public void onFault(String errMsg) {
                Log.e("child", "onFault: "+errMsg);
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errMsg);
            }
        }));
    }

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
        // Re-reads the adapter's list after each update so that the field matches what is on
        // screen.
        orderList = adapter.getDataList();
    }

    private void addItems(List<ChildOrderListItem> orderList) {
        // The counter is zero only for the first page after a reset, so that page replaces the
        // data and later pages are appended. The count grows by each page's size, for example 10
        // and then 20.
        if (mCurrentCounter == 0) {
            adapter.setDataList(orderList);
        } else {
            adapter.addAll(orderList);
        }
        mCurrentCounter += orderList.size();
    }

    private void requestMasterDetails() {
        OrderInterface.getOrderDetailMastTripApply(masterNo, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<TracelApplyDetailsItem>() {
            @Override
            public void onSuccess(HttpResult<TracelApplyDetailsItem> result) {
                // Data present leads to initContent, and a null payload leads to a closing notice.
                // State -10015 broadcasts "NeedReLogin" and finishes, state -1001 shows the server
                // message in a closing notice, and any other state goes to NetErrDecode with its
                // code.
                if (result.getState() > 0) {
                    orderDetail = result.getData();
                    if (orderDetail != null) {
                        initContent();
                    } else {
                        showNoticeDialog("订单数据异常");
                    }
                } else if (result.getState() == -10015) {
                    Intent intent = new Intent("NeedReLogin");
                    sendBroadcast(intent);
                    finish();
                } else if (result.getState() == -1001) {
                    showNoticeDialog(result.getMsg());
                } else
                    NetErrDecode.ShowErrMsgDialog(mContext, result.getState(), result.getMsg());
            }

            @Override
            public void onFault(String errMsg) {
                Log.e("Details", "onFault: " + errMsg);
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errMsg);
            }
        }, mContext, "正在获取母单信息..."));
    }


    /**
     * Its only button both dismisses the dialog and finishes the activity, so every caller leaves
     * this screen once the user confirms.
     */
    private void showNoticeDialog(String message) {
        new AlertDialog.Builder(mContext).setMessage(message)
                .setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
    }

    /**
     * Expects orderDetail to be non-null; it is called only after that check passes.
     */
    private void initContent() {
        toolbarTitle.setText(orderDetail.getUserName());
        tvMasterNo.setText(orderDetail.getMasterNo());
        tvConnectName.setText(String.format(getString(R.string.connect_people), orderDetail.getClientName()));
        tvBookTime.setText(String.format(getString(R.string.book_time), orderDetail.getHomeTime()));
        tvAddr.setText(orderDetail.getDetailAddr());
        tvMasterEng.setText("母单工程师：" + orderDetail.getMasterEngineer());
        tvChildCount.setText(String.valueOf(orderDetail.getTotalCount()));
        List<String> engNames = orderDetail.getChildEngineers();
        // A null or empty list leaves just the label with no names.
        if (engNames != null && engNames.size() > 0) {
            String engStr = "";
            for (String engName : engNames) {
                engName += "/";
                engStr += engName;
            }
            // Each name is appended with a trailing "/", so the last one is trimmed afterwards.
            // Example: ["A","B"] builds "A/B/" and becomes "A/B".
            if (engStr.endsWith("/")) {
                engStr = engStr.substring(0, engStr.length() - 1);
            }
            tvChildEng.setText("子单工程师：" + engStr);
        } else {
            tvChildEng.setText("子单工程师：");
        }

    }

    private class MyHandler extends Handler {
        private WeakReference<TracelApplicationDetailsActivity> ref;

        MyHandler(TracelApplicationDetailsActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HttpResult result = (HttpResult) msg.obj;
            TracelApplicationDetailsActivity activity = ref.get();
            // Drops the result if the activity has been collected or is finishing, for example
            // when a response arrives after the user has gone back.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (result != null) {
                if (result.getState() > 0) {
                    // Only successful results with data reach the adapter; each one also ends the
                    // list's refresh state with the page size of 10.
                    if (result.getData() != null) {
                        List<ChildOrderListItem> dataList = (List) result.getData();
                        if (dataList != null) {
                            activity.addItems(dataList);
                            activity.recyclerView.refreshComplete(10);
                            activity.notifyDataSetChanged();
                        }
                    }
                } else {
                    MessageHelper.showMsgDialog(getBaseContext(), result.getMsg());
                }
            }
        }
    }
}
