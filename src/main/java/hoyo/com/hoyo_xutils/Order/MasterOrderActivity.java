/*
 * Shows one mother order and a paged list of its child orders, and offers grabbing, booking,
 * rebooking, dispatching and transferring the order. onResume reloads the details and the first
 * child page every time the screen appears, so changes made in sub-screens show without extra
 * wiring. The loaded BillState replaces the state passed in. That state decides which buttons are
 * visible and which mode child-order details open in. Sub-screens are started for a result, and
 * any OK or FIRST_USER result makes the back press report RESULT_OK to the caller. A successful
 * transfer or grab closes the screen at once.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import hoyo.com.hoyo_xutils.Team.GroupLeaderActivity;
import hoyo.com.hoyo_xutils.Team.MemberListActivity;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.DialogUtils;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.List;

import org.xutils.x;

/**
 * 母单详情：母单信息和子单列表，可抢单、预约、改约、分派、转单，点击子单查看子单详情
 */
public class MasterOrderActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Request codes for sub-screens; only TransferOrder gets special handling in onActivityResult,
     * the rest just mark the order as changed.
     */
    private final int OrderDetails = 1;
    private final int OrderDetailsBooked = 2;
    private final int DispatchOrder = 3;
    private final int TransferOrder = 4;
    private Context mContext;
    private TextView toolbarTitle, tvMasterNo, tvConnectName, tvAddr, tvBookTime, tvCode, tvUnbook,
            tvMasterEng, tvChildCount, btnChangeBook, btnRob, btnDispatch, btnTransfer;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private MyMasterDetailsChildOrderAdapter adapter;
    private String masterNo;
    private int orderState;   //母单状态 130000002抢单，130000006未预约，130000007/16/17已预约，4已完成
    private MotherOrderDetailsItem orderDetail;
    private boolean isOpeared = false;   //有改动则返回时通知列表刷新
    /**
     * 1-based page index for the child list, pages of 10; reset to 1 on pull-to-refresh and on
     * every resume.
     */
    private int currentPage = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_master_order_details);
        mContext = this;
        masterNo = getIntent().getStringExtra("MasterNo");
        // Only a first guess from the caller; initContent overwrites it with the loaded BillState.
        orderState = getIntent().getIntExtra("ORDERSTATE", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_order_details);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvMasterNo = (TextView) findViewById(R.id.moa_master_no);
        tvConnectName = (TextView) findViewById(R.id.moa_client_name);
        tvAddr = (TextView) findViewById(R.id.moa_client_addr);
        tvBookTime = (TextView) findViewById(R.id.moa_book_time);
        tvCode = (TextView) findViewById(R.id.moa_eng_code);
        tvUnbook = (TextView) findViewById(R.id.moa_unbook);
        tvMasterEng = (TextView) findViewById(R.id.moa_eng_name);
        tvChildCount = (TextView) findViewById(R.id.moa_child_order_count);
        btnChangeBook = (TextView) findViewById(R.id.moa_tv_change_booktime);
        btnRob = (TextView) findViewById(R.id.moa_rob);
        btnDispatch = (TextView) findViewById(R.id.moa_dispatch);
        btnTransfer = (TextView) findViewById(R.id.moa_transfer);

        recyclerView = (LRecyclerView) findViewById(R.id.moa_child_recyclerview);
        adapter = new MyMasterDetailsChildOrderAdapter(this, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(this).setHeight(R.dimen.default_divider_height_min)
                .setPadding(R.dimen.default_divider_height_min).setColorResource(R.color.line_background).build());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes requestChildOrderList replace the list instead of
                // appending.
                currentPage = 1;
                requestChildOrderList();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 每页10条，上一页满了才可能还有下一页
                if (adapter.getItemCount() == currentPage * 10) {
                    // Example: after page 2 the list holds 20 items, 20 equals 2 * 10, so page 3
                    // is asked for. Had page 2 brought 7 items, 17 would not match and loading
                    // stops.
                    currentPage++;
                    requestChildOrderList();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        // All of these route to onClick below.
        findViewById(R.id.moa_call_contection).setOnClickListener(this);
        tvAddr.setOnClickListener(this);
        tvUnbook.setOnClickListener(this);
        btnChangeBook.setOnClickListener(this);
        btnRob.setOnClickListener(this);
        btnDispatch.setOnClickListener(this);
        btnTransfer.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before the child request so returning from a sub-screen reloads from page 1
        // instead of appending.
        currentPage = 1;
        requestMasterDetails();
        requestChildOrderList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every branch reads orderDetail, so clicks do nothing until the details request has
        // succeeded.
        if (orderDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.moa_client_addr: {
                Intent intent = new Intent(mContext, BaiduMapActivity.class);
                intent.putExtra("City", orderDetail.getCity());
                // Plain string concatenation, so a null part shows up as the text "null".
                intent.putExtra("Address", orderDetail.getCountry() + orderDetail.getAddress());
                startActivity(intent);
                break;
            }
            case R.id.moa_call_contection:
                DialogUtils.createCallDialog(this, orderDetail.getClientMobile(), orderDetail.getTel());
                break;
            case R.id.moa_rob:
                robOrder();
                break;
            case R.id.moa_unbook:   //预约
            case R.id.moa_tv_change_booktime: {   //改约
                Intent intent = new Intent(this, BookChangeActivity.class);
                intent.putExtra("ORDER", gson.toJson(orderDetail));
                // Booking and rebooking share one screen; this flag is true only for the rebooking
                // button.
                intent.putExtra("isChange", v.getId() == R.id.moa_tv_change_booktime);
                startActivityForResult(intent, OrderDetailsBooked);
                break;
            }
            case R.id.moa_dispatch: {   //分派子单
                Intent intent = new Intent(this, DispatchOrderActivity.class);
                intent.putExtra("OrderDetail", gson.toJson(orderDetail));
                startActivityForResult(intent, DispatchOrder);
                break;
            }
            case R.id.moa_transfer:   //转单
                transferOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 子单详情：按母单状态打开抢单、预约或到达页面
     */
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's data list directly.
        ChildOrderListItem item = adapter.getDataList().get(position);
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("CRMID", item.getCRMID());
        // The mode comes from the mother order's state, not from anything in the child item.
        intent.putExtra("ORDERSTATE", childOrderState());
        intent.putExtra("CancelAuditStatus", item.getCancelAuditStatus());
        startActivityForResult(intent, OrderDetails);
    }

    //子单详情页状态 1抢单，2未预约，3已预约，4只读
    private int childOrderState() {
        // Example: 130000016 gives 3 (booked); any code not listed, such as 4, gives 4
        // (read-only).
        switch (orderState) {
            case 130000002:
                return 1;
            case 130000006:
                return 2;
            case 130000007:
            case 130000016:
            case 130000017:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 转单成功后母单已不属于自己，关闭并通知列表刷新
        if (requestCode == TransferOrder && resultCode == RESULT_OK) {
            // No return follows, so the next check also runs and sets isOpeared.
            setResult(Activity.RESULT_OK);
            finish();
        }
        // 预约、子单操作或分派有改动，onResume 会重新加载
        if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
            isOpeared = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change the caller gets the default result and does not need to refresh its
        // list.
        if (isOpeared) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void robOrder() {
        OrderInterface.robOrder(masterNo, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(HttpResult result) {
                // A positive state means the order was grabbed. The broadcast refreshes order
                // counts elsewhere, and RESULT_OK tells the caller to reload.
                if (result.getState() > 0) {
                    sendBroadcast(new Intent("RefreshOrderNum"));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (result.getState() == -10015) {
                    sendBroadcast(new Intent("NeedReLogin"));
                    finish();
                } else {
                    NetErrDecode.ShowErrMsgDialog(mContext, result.getState(), result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errorMsg);
            }
        }, mContext, "正在抢单..."));
    }

    /**
     * 转单：按转单权限转给本组成员，或先取同级小组再转给其组长
     */
    private void transferOrder() {
        // Blocks the screen until the authority reply; dismissed in the success callback.
        final ProgressDialog progress = ProgressDialog.show(mContext, "正在加载...", null);
        x.http().post(UserInfoInterface.getInstance().getAuthority(orderDetail.getOrgID()), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject object) {
                progress.dismiss();
                // State 2 lets the user choose between own group and another group, 3 allows
                // own-group transfer only, 4 and 5 refuse with fixed messages. Other positive
                // states show the server message, and zero or negative go through NetErrDecode.
                switch (object.getState()) {
                    case 2: {
                        // A custom two-option dialog; each option closes it before moving on.
                        final AlertDialog choose = new AlertDialog.Builder(mContext).create();
                        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_out_extend, null);
                        choose.setView(view);
                        choose.show();
                        view.findViewById(R.id.same_group).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                choose.dismiss();
                                transferToMember();
                            }
                        });
                        view.findViewById(R.id.different_group).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                choose.dismiss();
                                transferToLeader();
                            }
                        });
                        break;
                    }
                    case 3:
                        transferToMember();
                        break;
                    case 4:
                        MessageHelper.showMsgDialog(mContext, "订单不在你所在的小组下，无转单权限!");
                        break;
                    case 5:
                        MessageHelper.showMsgDialog(mContext, "您在小组中已经被禁用转单权限");
                        break;
                    default:
                        if (object.getState() > 0) {
                            MessageHelper.showMsgDialog(mContext, object.getMsg());
                        } else {
                            NetErrDecode.ShowErrMsgDialog(mContext, object.getState(), object.getMsg());
                        }
                        break;
                }
            }
        });
    }

    private void transferToMember() {
        Intent intent = new Intent(mContext, MemberListActivity.class);
        intent.putExtra("masterNo", masterNo);
        intent.putExtra("groupId", orderDetail.getOrgID());
        startActivityForResult(intent, TransferOrder);
    }

    private void transferToLeader() {
        // Sibling teams are fetched first; their raw JSON value is passed on as "grouplist" for
        // the leader picker.
        x.http().post(UserInfoInterface.getInstance().getSameLevelTeam(orderDetail.getOrgID()), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject object) {
                if (object.getState() > 0) {
                    Intent intent = new Intent(mContext, GroupLeaderActivity.class);
                    intent.putExtra("grouplist", object.getValue());
                    intent.putExtra("masterNo", masterNo);
                    startActivityForResult(intent, TransferOrder);
                } else {
                    NetErrDecode.ShowErrMsgDialog(mContext, object.getState(), object.getMsg());
                }
            }
        });
    }

    private void requestMasterDetails() {
        OrderInterface.getMasterDetails(masterNo, 0, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<MotherOrderDetailsItem>() {
            @Override
            public void onSuccess(HttpResult<MotherOrderDetailsItem> result) {
                // Positive state with data fills the screen; positive state with null data falls
                // through every branch and changes nothing.
                if (result.getState() > 0 && result.getData() != null) {
                    orderDetail = result.getData();
                    initContent();
                } else if (result.getState() == -10015) {
                    sendBroadcast(new Intent("NeedReLogin"));
                    finish();
                } else if (result.getState() == -1001) {
                    showNoticeDialog(result.getMsg());
                } else {
                    NetErrDecode.ShowErrMsgDialog(mContext, result.getState(), result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errorMsg);
            }
        }, mContext, "正在获取母单信息..."));
    }

    private void requestChildOrderList() {
        // Page size 10 must match the 10 used in onLoadMore and refreshComplete.
        OrderInterface.getOrderListChilByMastNo(masterNo, 0, 10, currentPage, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<ChildOrderListItem>>() {
            @Override
            public void onSuccess(HttpResult<List<ChildOrderListItem>> result) {
                if (result.getState() > 0 && result.getData() != null) {
                    // Page 1 replaces the data, later pages append to it.
                    if (currentPage == 1) {
                        adapter.setDataList(result.getData());
                    } else {
                        adapter.addAll(result.getData());
                    }
                    // Ends whichever refresh or load-more indicator is running.
                    recyclerView.refreshComplete(10);
                    // Notified on the wrapping adapter, which is the one attached to the list.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else if (result.getState() <= 0) {
                    recyclerView.refreshComplete(10);
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                recyclerView.refreshComplete(10);
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errorMsg);
            }
        }));
    }

    private void showNoticeDialog(String msg) {
        new AlertDialog.Builder(mContext).setMessage(msg).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    private void initContent() {
        // Later button visibility and childOrderState follow the server's current state, not the
        // one passed in.
        orderState = orderDetail.getBillState();
        toolbarTitle.setText(orderDetail.getUserName());
        tvMasterNo.setText(orderDetail.getMasterNo());
        tvConnectName.setText(String.format(getString(R.string.connect_people), orderDetail.getClientName()));
        // A blank space is used for a missing area code so the formatted text never contains
        // "null".
        tvCode.setText(String.format(getString(R.string.eng_code), TextUtils.isEmpty(orderDetail.getAreaCode()) ? " " : orderDetail.getAreaCode()));
        tvChildCount.setText(String.valueOf(orderDetail.getTotalCountNoFinish()));
        tvAddr.setText(orderDetail.getDetailAddr());
        // getHomeTime has already turned a "/Date(...)/" value into readable text.
        tvBookTime.setText(TextUtils.isEmpty(orderDetail.getHomeTime()) ? "" : String.format(getString(R.string.book_time), orderDetail.getHomeTime()));
        // Grab appears only for 130000002 and booking only for 130000006. Rebooking appears for
        // 130000007 and 130000016. Dispatch and transfer appear for 130000006, 130000007 and
        // 130000016.
        btnRob.setVisibility(orderState == 130000002 ? View.VISIBLE : View.GONE);
        tvUnbook.setVisibility(orderState == 130000006 ? View.VISIBLE : View.GONE);
        btnChangeBook.setVisibility(orderState == 130000007 || orderState == 130000016 ? View.VISIBLE : View.GONE);
        btnDispatch.setVisibility(orderState == 130000006 || orderState == 130000007 || orderState == 130000016 ? View.VISIBLE : View.GONE);
        btnTransfer.setVisibility(btnDispatch.getVisibility());
        // For 130000017 none of the action buttons show; the assigned engineer is shown instead.
        if (orderState == 130000017) {
            tvMasterEng.setVisibility(View.VISIBLE);
            tvMasterEng.setText("母单工程师：" + orderDetail.getMasterEngineer());
        }
    }
}
