/*
 * Shows one master order and its paged list of child orders, and lets the user act on a child
 * order: view its details, apply to cancel it, or read the review of a cancel request. onResume
 * loads the master order into the header and requests child pages; child-list replies pass through
 * a weak-reference Handler before they reach the adapter. A row tap stores its position in posi
 * and fetches that child's details, and the bottom dialog's buttons route back through onClick
 * using that position. When a screen opened from here returns a result, isOpeared is set, so
 * leaving the screen reports RESULT_OK to the caller.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.Main.MotherOrderDetailsItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.OrderCancelReason;
import hoyo.com.hoyo_xutils.bean.OrderInfo;
import hoyo.com.hoyo_xutils.bean.OrderReviewInfo;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DialogUtils;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */

public class MyMasterOrderDetailsActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Request codes for startActivityForResult; rebookOrder starts its screen with
     * OrderDetailsBooked, and onActivityResult branches on all three.
     */
    private final int OrderDetails = 1;
    private final int OrderDetailsBooked = 2;
    private final int DispatchOrder = 3;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView tvMasterNo;
    private TextView tvConnectName;
    private ImageView ivCallConnect;
    private TextView tvAddr;
    private TextView tvBookTime;
    private TextView tvCode;
    private TextView tvUnbook;
    private TextView tvMasterEng;
    private TextView tvChildCount;
    private TextView btnChangeBook;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private Context mContext;
    private String masterNo;
    /**
     * Stays null until the first master-details reply, yet the address and call clicks dereference
     * it, so those actions depend on that reply having arrived.
     */
    private MotherOrderDetailsItem orderDetail;
    private MyMasterDetailsChildOrderAdapter adapter;
    /**
     * Replaced by the adapter's own list after every page load, so an index from a row tap or from
     * posi points at the same item the adapter shows.
     */
    private List<ChildOrderListItem> orderList; //子订单集合
    /**
     * Created in initContent, so getChildOrderDetails can show it only after the master details
     * have loaded at least once.
     */
    BottomChildOrderDialog dialog;
    /**
     * Set when a screen opened from here returns RESULT_OK or result code 1; the back button and
     * the toolbar arrow then pass RESULT_OK on to the caller.
     */
    private boolean isOpeared = false;
    /**
     * Written on every row tap and read later by the cancel and review actions, which all act on
     * orderList.get(posi).
     */
    private int posi;   //子订单列表条目点击位置
    /**
     * Copied from the last child-details reply; showReviewInfo shows the rejection section only
     * when it is 3.
     */
    private int cancelAuditStatus = 0;   //撤单状态
    List<OrderCancelReason> cancelReasonList; //子单撤单申请选择原因集合

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_master_order_details);
        // The master order number that the header and child-list requests use; it comes from the
        // "MasterNo" intent extra.
        masterNo = getIntent().getStringExtra("MasterNo");
        toolbar = (Toolbar) findViewById(R.id.toolbar_order_details);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpeared)
                    setResult(Activity.RESULT_OK);
                finish();
            }
        });
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mContext = this;
        tvMasterNo = (TextView) findViewById(R.id.moa_master_no);
        tvConnectName = (TextView) findViewById(R.id.moa_client_name);
        ivCallConnect = (ImageView) findViewById(R.id.moa_call_contection);
        tvAddr = (TextView) findViewById(R.id.moa_client_addr);
        tvBookTime = (TextView) findViewById(R.id.moa_book_time);
        tvCode = (TextView) findViewById(R.id.moa_eng_code);
        tvUnbook = (TextView) findViewById(R.id.moa_unbook);
        tvMasterEng = (TextView) findViewById(R.id.moa_eng_name);
        tvChildCount = (TextView) findViewById(R.id.moa_child_order_count);
        btnChangeBook = (TextView) findViewById(R.id.moa_tv_change_booktime);

        recyclerView = (LRecyclerView) findViewById(R.id.moa_child_recyclerview);
        adapter = new MyMasterDetailsChildOrderAdapter(this, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this).setHeight(R.dimen.default_divider_height_min)
                .setPadding(R.dimen.default_divider_height_min).setColorResource(R.color.line_background).build();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Pull-to-refresh resets the counter to 0 and the page to 1, so addItems replaces the
        // adapter data instead of appending to it.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentCounter = 0;
                adapter.clear();
                currentPage = 1;
                requestChildOrderList(masterNo);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A full page holds 10 items, so more pages can exist only while the count equals
                // page × 10. With page 1 and 10 loaded, page 2 is requested; if page 2 brings only
                // 4 (count 14 ≠ 20), the next load-more shows "no more".
                if (mCurrentCounter == currentPage * 10) {
                    currentPage++;
                    requestChildOrderList(masterNo);
                } else {
                    MessageHelper.showToastCenter(getBaseContext(), "没有更多订单了...");
                    recyclerView.setNoMore(true);
                }
            }
        });

        // The activity itself handles these clicks in onClick, together with the bottom dialog's
        // buttons, which initContent registers the same way.
        tvAddr.setOnClickListener(this);
        tvUnbook.setOnClickListener(this);
        btnChangeBook.setOnClickListener(this);
        ivCallConnect.setOnClickListener(this);
        orderList = new ArrayList<>();
        cancelReasonList = new ArrayList<>();
    }

    /**
     * super.onClick runs first so BaseActivity can handle its own views; the cod_btn_* cases come
     * from BottomChildOrderDialog and act on the child order at posi.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.moa_client_addr:
                if (orderDetail == null)
                    break;
                Intent intent = new Intent(mContext, BaiduMapActivity.class);
                intent.putExtra("City", orderDetail.getCity());
                intent.putExtra("Address", orderDetail.getCountry() + orderDetail.getAddress());
                startActivity(intent);
                break;
            case R.id.moa_tv_change_booktime:
            case R.id.moa_unbook:
                rebookOrder();
                break;
            case R.id.moa_call_contection:
                if (orderDetail != null)
                    DialogUtils.createCallDialog(this, orderDetail.getClientMobile(), orderDetail.getTel());
                break;
            // Viewing a pending cancel request and viewing a rejected one both fetch the same
            // review record; showReviewInfo picks the layout from cancelAuditStatus.
            case R.id.cod_btn_chedan_show:
                requestCancelReason(orderList.get(posi).getCRMID());
                break;
            case R.id.cod_btn_rejected_show:
                requestCancelReason(orderList.get(posi).getCRMID());
                break;
            case R.id.cod_btn_chedan:   //申请撤单
                cancelOrderRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 获取撤单/子单拒绝原因
     */
    private void requestCancelReason(String orderNo) {
        // The request goes to the server by child CRMID; a state above 0 counts as success,
        // anything else shows the server message.
        OrderInterface.getCancelDetails(orderNo, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<OrderReviewInfo>() {
            @Override
            public void onSuccess(HttpResult<OrderReviewInfo> result) {
                if (result.getState() > 0) {
                    OrderReviewInfo reviewInfo = result.getData();
                    showReviewInfo(reviewInfo);
                } else {
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errorMsg);
            }
        }));
    }

    /**
     * 展示审核信息弹窗
     */
    private void showReviewInfo(OrderReviewInfo reviewInfo) {
        // show() runs before the findViewById lookups because the dialog puts its content view in
        // place when it is first shown; before that the lookups would not find the inflated views.
        AlertDialog builder = new AlertDialog.Builder(mContext).create();
        View view1 = getLayoutInflater().inflate(R.layout.cancel_request_info_show, null);
        builder.setView(view1);
        builder.setCanceledOnTouchOutside(true);
        builder.show();
        TextView status = (TextView) builder.findViewById(R.id.cancel_request_review_state);   //状态
        TextView reason = (TextView) builder.findViewById(R.id.cancel_request_reason);    //撤单原因
        TextView remark = (TextView) builder.findViewById(R.id.cancel_request_remark);    //撤单备注
        TextView date = (TextView) builder.findViewById(R.id.cancel_request_date);    //申请时间
        LinearLayout ll_rejected = (LinearLayout) builder.findViewById(R.id.cancel_request_ll_rejected);    //审核驳回部分
        TextView reasonRejected = (TextView) builder.findViewById(R.id.cancel_request_rejected_reason);    //驳回原因
        TextView remarkRejected = (TextView) builder.findViewById(R.id.cancel_request_rejected_remark);    //驳回备注
        TextView dateRejected = (TextView) builder.findViewById(R.id.cancel_request_rejected_date);    //驳回时间

        // Status 3 shows the rejection block with reason, remark and update time; any other value
        // shows only the "under review" label. The applicant's reason, remark and time are filled
        // in either way.
        if (cancelAuditStatus == 3) {
            ll_rejected.setVisibility(View.VISIBLE);
            status.setText("审核驳回!!!");
            reasonRejected.setText(reviewInfo.getAuditFailedReason());
            remarkRejected.setText("驳回备注:" + reviewInfo.getAuditRemark());
            dateRejected.setText("驳回时间:" + reviewInfo.getLastUpdateTime());
        } else
            status.setText("审核中!!!");
        reason.setText(reviewInfo.getReason());
        remark.setText("请求备注:" + reviewInfo.getRemark());
        date.setText("申请时间:" + reviewInfo.getApplyTime());
    }

    /**
     * 申请撤单
     */
    private void cancelOrderRequest() {
        // Opens the cancel form at once, then fills its radio group when the reasons for the
        // child's service item arrive, so the options can show up a moment after the dialog.
        AlertDialog builder = new AlertDialog.Builder(mContext).create();
        View view = getLayoutInflater().inflate(R.layout.cancel_order_request, null);
        builder.setView(view);
        builder.setCanceledOnTouchOutside(true);
        builder.show();
        final RadioGroup radioGroup = (RadioGroup) builder.findViewById(R.id.cancel_request_radio);
        final EditText remark = (EditText) builder.findViewById(R.id.cancel_request_remark);
        Button commit = (Button) builder.findViewById(R.id.cancel_request_commit);
        OrderInterface.getOrderCancelReason(String.valueOf(orderList.get(posi).getServiceItemInt()), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<List<OrderCancelReason>>() {
            @Override
            public void onSuccess(HttpResult<List<OrderCancelReason>> result) {
                if (result.getState() > 0) {
                    cancelReasonList = result.getData();
                    if (cancelReasonList != null && cancelReasonList.size() > 0) {
                        // Clears any earlier options so a second reply doesn't add duplicate
                        // buttons; an empty or null list keeps the layout's own contents.
                        radioGroup.removeAllViewsInLayout();
                        for (int i = 0; i < cancelReasonList.size(); i++) {
                            RadioButton radioButton = new RadioButton(mContext);
                            radioButton.setText(cancelReasonList.get(i).getText());
                            radioGroup.addView(radioButton, i);
                        }
                    }
                } else {
                    // If the reasons request fails, the form is closed, so the user can't submit
                    // without the reason list.
                    builder.dismiss();
                    NetErrDecode.ShowErrMsgDialog(mContext, 0, result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                builder.dismiss();
                NetErrDecode.ShowErrMsgDialog(mContext, 0, errorMsg);
            }
        }));

        // A one-element array so the anonymous listeners can change the chosen text while the
        // local stays final.
        final String[] reason = {null};
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in the group is its index in the reason list.
                reason[0] = cancelReasonList.get(group.indexOfChild(group.findViewById(checkedId))).getText();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {   //提交申请
            @Override
            public void onClick(View v) {
                // A reason is required only when reasons were loaded; with an empty or null list
                // the request goes out with a null reason.
                if (cancelReasonList != null && cancelReasonList.size() > 0 && TextUtils.isEmpty(reason[0])) {
                    Toast.makeText(mContext, "请选择撤单原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the child CRMID, the chosen reason text and the trimmed remark; the form
                // stays open on failure so the user can try again.
                OrderInterface.engCancelOrder(orderList.get(posi).getCRMID(), reason[0], remark.getText().toString().trim(), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result.getState() > 0) {
                            MessageHelper.showMsgDialog(mContext, result.getMsg());
                            // Marks the local row with audit status 1 and redraws just that row,
                            // so the list reflects the request without a reload.
                            orderList.get(posi).setCancelAuditStatus(1); //刷新子订单列表
                            adapter.notifyItemChanged(posi);
                            builder.dismiss();
                        } else {
                            MessageHelper.showMsgDialog(mContext, result.getMsg());
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        NetErrDecode.ShowErrMsgDialog(mContext, 0, errorMsg);
                    }
                }));
            }
        });
    }

    /**
     * Booking changes reload the header in mode 0. Results from OrderDetails or DispatchOrder
     * close this screen too, passing RESULT_OK up. Result code 1 only records that something
     * changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            isOpeared = true;
            if (requestCode == OrderDetailsBooked) {   //从预约界面返回
                requestMasterDetails(orderDetail.getMasterNo(), 0);
            } else if (requestCode == OrderDetails) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == DispatchOrder) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (resultCode == 1) {
            isOpeared = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller learns of changes only through RESULT_OK, which is set here just before the
        // screen closes.
        if (isOpeared)
            setResult(Activity.RESULT_OK);
        super.onBackPressed();
        finish();
    }

    /**
     * Asks the server to assign every child order of the master order in one call; on success the
     * screen closes with RESULT_OK, and otherwise the message is shown and the screen stays open.
     */
    private void requestDisPatchAll(final String masterNo) {  //全派请求
        OrderInterface.orderMastAssignMyServAll(masterNo, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result.getState() > 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                MessageHelper.showMsgDialog(mContext, errorMsg);
            }
        }, mContext, "正在分派..."));
    }

    /**
     * Only the details button of a row is handled; other views in the row do nothing here.
     */
    @Override
    public void onItemClick(View view, int posi) {
        switch (view.getId()) {
            case R.id.child_show_details:
                getChildOrderDetails(orderList.get(posi).getCRMID());
                // posi is stored right after the request starts, before the reply comes back, so
                // the dialog's later buttons act on this row.
                this.posi = posi;
                Log.e("onItemClick", "onItemClick: " + posi);
                break;
        }
    }

    /**
     * The reply decides the screen: an order without finish info opens the bottom dialog, and a
     * finished one opens FinishedOrderDetailsActivity with its CRMID and service item.
     */
    private void getChildOrderDetails(String orderNo) {   //获取子单详情
        OrderInterface.getOrderDetails(orderNo, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<OrderInfo>() {
            @Override
            public void onSuccess(HttpResult<OrderInfo> result) {
                if (result.getState() > 0) {
                    if (result.getData().getFinishInfo() == null) {
                        if (dialog == null)
                            return;
                        dialog.show();
                        dialog.setOrderInfo(result.getData());
                        // Saved so that a later review-info request from the dialog can choose
                        // between the "under review" and "rejected" layouts.
                        cancelAuditStatus = result.getData().getOrderInfo().getCancelAuditStatus();
                    } else {
                        Intent intent = new Intent(mContext, FinishedOrderDetailsActivity.class);
                        intent.putExtra("CRMID", result.getData().getOrderInfo().getCRMID());
                        intent.putExtra("ordertype", result.getData().getOrderInfo().getServiceItem());
                        startActivity(intent);
                    }
                } else {
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                MessageHelper.showMsgDialog(mContext, errorMsg);
            }
        }, mContext, "正在获取子订单详情..."));
    }


    /**
     * Runs on first start and on every return to the screen, so the header and child list reload
     * from page 1 after any child screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestMasterDetails(masterNo, OrderDetailsBooked);
        mCurrentCounter = 0;
        currentPage = 1;
        requestChildOrderList(masterNo);
    }

    /**
     * Paging state shared by refresh, load-more and the Handler: currentPage is the next page to
     * ask for, and mCurrentCounter is how many rows the adapter holds.
     */
    private int currentPage = 1;
    private int mCurrentCounter = 0;
    /**
     * Created when the activity is constructed, so it is bound to the main looper and its messages
     * update the views on the UI thread.
     */
    private MyHandler handler = new MyHandler(this);

    private void requestChildOrderList(String masterNo) {  //请求子订单列表数据
        // Asks for page currentPage with 10 items per page, the same 10 the load-more check
        // multiplies by.
        OrderInterface.getOrderListChilByMastNo(masterNo, 2, 10, currentPage, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<List<ChildOrderListItem>>() {
            @Override
            public void onSuccess(HttpResult<List<ChildOrderListItem>> result) {
                if (result.getState() > 0) {
                    // Hands the result to the Handler instead of touching the adapter here, so the
                    // update runs only if the activity is still alive.
                    Message message = new Message();
                    message.obj = result;
                    handler.sendMessage(message);
                } else {
                    showNoticeDialog(result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                Log.e("child", "onFault: " + errorMsg);
                if (currentPage > 1)
                    currentPage--;
                recyclerView.refreshComplete(10);
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errorMsg);
            }
        }));
    }

    /**
     * Holds the activity weakly so a pending message doesn't keep a closed screen in memory.
     */
    private class MyHandler extends Handler {  //弱引用Handler
        private WeakReference<MyMasterOrderDetailsActivity> ref;

        MyHandler(MyMasterOrderDetailsActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HttpResult<List<ChildOrderListItem>> result = (HttpResult<List<ChildOrderListItem>>) msg.obj;
            MyMasterOrderDetailsActivity activity = ref.get();
            // Drops the reply if the activity has been collected or is finishing, so no list
            // update runs on a closing screen.
            if (activity == null || activity.isFinishing())
                return;
            if (result != null) {
                if (result.getState() > 0) {
                    // Ends the refresh or load-more spinner, also for null data, and reports the
                    // page size of 10 to LRecyclerView.
                    activity.recyclerView.refreshComplete(10);
                    if (result.getData() != null) {
                        List<ChildOrderListItem> list = result.getData();
                        if (list != null) {
                            activity.addItems(list);
                            activity.notifyDataSetChanged();
                        }
                    }
                } else {
                    MessageHelper.showMsgDialog(getBaseContext(), result.getMsg());
                }
            }
        }
    }

    /**
     * Order matters: the adapter is notified first, then orderList and mCurrentCounter are read
     * back from it, so the load-more check and posi lookups see the new data.
     */
    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
        orderList = adapter.getDataList();
        mCurrentCounter = adapter.getItemCount();
    }

    /**
     * A counter of 0 means a first load or a refresh, so the new page replaces the data; otherwise
     * it is appended as the next page.
     */
    private void addItems(List<ChildOrderListItem> list) {
        if (mCurrentCounter == 0)
            adapter.setDataList(list);
        else
            adapter.addAll(list);
    }

    /**
     * 获取母单信息
     */
    private void requestMasterDetails(String procMstNo, int mode) {
        // The mode is sent as given: onResume passes OrderDetailsBooked (2), and a return from the
        // booking screen passes 0.
        OrderInterface.getMasterDetails(procMstNo, mode, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<MotherOrderDetailsItem>() {
            @Override
            public void onSuccess(HttpResult<MotherOrderDetailsItem> result) {
                if (result.getState() > 0) {
                    orderDetail = result.getData();
                    if (orderDetail != null)
                        initContent();
                    else
                        showNoticeDialog("订单数据异常");
                } else {
                    // State -10015 broadcasts "NeedReLogin" and closes the screen; -1001 shows a
                    // notice that closes the screen when confirmed; other failures go to
                    // NetErrDecode with their state code.
                    if (result.getState() == -10015) {
                        Intent intent = new Intent("NeedReLogin");
                        sendBroadcast(intent);  //发送重新登陆的广播
                        finish();
                    } else if (result.getState() == -1001) {
                        showNoticeDialog(result.getMsg());
                    } else
                        NetErrDecode.ShowErrMsgDialog(mContext, result.getState(), result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                Log.e("Details", "onFault: " + errorMsg);
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errorMsg);
            }
        }, mContext, "正在获取母单信息..."));
    }

    /**
     * Confirming this notice always finishes the activity, so it is used only where the screen
     * can't go on.
     */
    private void showNoticeDialog(String msg) {
        new AlertDialog.Builder(mContext).setMessage(msg).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * Fills the header from orderDetail and rebuilds the bottom dialog on every call, since the
     * bill state may differ after a reload.
     */
    private void initContent() {   //初始化显示母单信息
        toolbarTitle.setText(orderDetail.getUserName());
        tvMasterNo.setText(orderDetail.getMasterNo());
        tvConnectName.setText(String.format(getString(R.string.connect_people), orderDetail.getClientName()));
        // A single space stands in for an empty area code so the formatted label still has a
        // value.
        tvCode.setText(String.format(getString(R.string.eng_code), TextUtils.isEmpty(orderDetail.getAreaCode()) ? " " : orderDetail.getAreaCode()));
        tvChildCount.setText(String.valueOf(orderDetail.getTotalCountNoFinish()));
        tvAddr.setText(orderDetail.getDetailAddr());
        // Bill states 130000006 and 130000007 build the dialog with the one-argument constructor;
        // every other state passes true.
        if (orderDetail.getBillState() == 130000006 || orderDetail.getBillState() == 130000007)
            dialog = new BottomChildOrderDialog(this);
        else
            dialog = new BottomChildOrderDialog(this, true);
        dialog.setOnClickListener(this);
        btnChangeBook.setVisibility(View.VISIBLE);
        // Each bill state chooses which of the master engineer, booking time and unbooked label
        // appear; states not listed keep the views as they were.
        switch (orderDetail.getBillState()) {
            case 130000017:
                tvMasterEng.setVisibility(View.VISIBLE);
                tvMasterEng.setText("母单工程师：" + orderDetail.getMasterEngineer());
                tvBookTime.setText(String.format(getString(R.string.book_time), orderDetail.getHomeTime()));
                break;
            case 130000016:
                tvBookTime.setText(String.format(getString(R.string.book_time), orderDetail.getHomeTime()));
                break;
            case 130000006:
                tvUnbook.setVisibility(View.VISIBLE);
                break;
            case 130000007:
                tvUnbook.setVisibility(View.GONE);
                tvBookTime.setText(String.format(getString(R.string.book_time), orderDetail.getHomeTime()));
                break;
            case 130000008:
                tvMasterEng.setVisibility(View.VISIBLE);
                tvMasterEng.setText("母单工程师：" + orderDetail.getMasterEngineer());
                tvBookTime.setText(String.format(getString(R.string.book_time), orderDetail.getHomeTime()));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the master order as JSON with isChange set; the OrderDetailsBooked request code makes
     * onActivityResult reload the header when it comes back OK.
     */
    private void rebookOrder() {   //变更预约
        Intent intent = new Intent(this, BookChangeActivity.class);
        intent.putExtra("ORDER", gson.toJson(orderDetail));
        intent.putExtra("isChange", true);
        startActivityForResult(intent, OrderDetailsBooked);
    }

}
