/*
 * Shows one service order, fetched by the CRMID the caller passes, and lets the engineer act on
 * it. initView reads the caller's extras and starts the detail request; a successful response
 * fills the views through initContent and switchView, and the ORDERSTATE extra decides which
 * action buttons appear. Most views route their taps to onClick, which either calls the order API
 * directly or opens another screen for a result under one of four request codes. onActivityResult
 * then reloads the order or closes this screen with RESULT_OK. isOpeared records whether any child
 * action succeeded, so leaving by back or toolbar also returns RESULT_OK.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoApplication;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.Team.GroupLeaderActivity;
import hoyo.com.hoyo_xutils.Team.MemberListActivity;
import hoyo.com.hoyo_xutils.UIView.WebActivity;
import hoyo.com.hoyo_xutils.bean.ItemTongXing;
import hoyo.com.hoyo_xutils.bean.OrderCancelReason;
import hoyo.com.hoyo_xutils.bean.OrderDetailsItem;
import hoyo.com.hoyo_xutils.bean.OrderInfo;
import hoyo.com.hoyo_xutils.bean.OrderReviewInfo;
import hoyo.com.hoyo_xutils.bean.ServiceTypeState;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity {
    @ViewInject(R.id.toolbar_order_details)
    private Toolbar toolbar;

    @ViewInject(R.id.toolbar_title)
    private TextView toolbar_title;

    /**
     * Holds the order loaded by requestOrderInfo. It stays null until a response succeeds, which
     * is why onResume retries while it is null and onClick refuses every action without it.
     */
    private OrderDetailsItem orderDetail;

    @ViewInject(R.id.order_details_area_code)
    private TextView areaCode;

    @ViewInject(R.id.order_details_machine_brand)
    private TextView mBrand;

    @ViewInject(R.id.order_details_machine_model)
    private TextView mModel;

    @ViewInject(R.id.order_details_machine_name)
    private TextView machineName;

    @ViewInject(R.id.order_details_machine_net_type)
    private TextView mNetType;

    @ViewInject(R.id.out_extend_order)
    private ImageView outExtendIcon;

    //新地址
    @ViewInject(R.id.order_details_new_clientname)
    private TextView newClientName;
    @ViewInject(R.id.order_details_new_connect_proson)
    private TextView newConnectPeople;
    @ViewInject(R.id.order_details_new_addr)
    private TextView moveNewAddr;

    @ViewInject(R.id.order_details_oznernum)
    private TextView oznerNum;

    @ViewInject(R.id.order_details_service_paystate)
    private TextView payState;

    @ViewInject(R.id.order_details_ordertype)
    private ImageView orderType;

    @ViewInject(R.id.order_details_connect_proson)
    private TextView connectPeople;

    @ViewInject(R.id.order_details_order_addr)
    private TextView orderAddr;

    @ViewInject(R.id.order_details_booked_date)
    private TextView bookDate;

    @ViewInject(R.id.order_details_booked_state)
    private TextView bookState;

    @ViewInject(R.id.order_details_remarked)
    private TextView remarked;

    @ViewInject(R.id.order_details_wms_num)
    private TextView wmsNum;


    /**
     * Visible only in state 1, where it is labelled as the grab-order action. In states 2 and 3 it
     * is hidden.
     */
    @ViewInject(R.id.order_details_book_rob)
    private TextView robBookBtn;

    /**
     * Container for the no-service and arrive buttons. initContent makes it visible only for
     * states 2 and 3.
     */
    @ViewInject(R.id.order_details_noservice_arrive)
    private LinearLayout noServiceArrive;

    @ViewInject(R.id.order_details_connect_phone)
    private ImageView connectPhone;

    @ViewInject(R.id.order_details_noservice)
    private TextView noService;

    @ViewInject(R.id.order_details_arrive)
    private TextView arrive;

    @ViewInject(R.id.order_details_copy)
    private TextView copyNo;

    @ViewInject(R.id.order_details_songzhuang_info)
    private TextView installInfo;

    @ViewInject(R.id.order_details_baoxiu_type)
    private TextView baoxiuType;


    /**
     * Set to the activity in initView, after the empty-CRMID check. Callbacks use it for dialogs
     * and intents, so it must be assigned before any request answers.
     */
    private Context context;

    /**
     * Read from the ORDERSTATE extra with 0 as the default. A value outside 1 to 3 leaves the
     * action views as the layout defines them, and a successful booking result later sets it to 3.
     */
    private int orderState = 0;//订单状态 1  抢单页，2预约到达，3改约完成
    /**
     * Read from the CancelAuditStatus extra. Any value above 0 makes onResume fetch and show the
     * cancel request, and showMenudialog refuses a new cancel when it is 1 or 3.
     */
    private int cancelAuditStatus = 0;//0 可撤单 1已撤单，2审核中，3驳回

    /**
     * Progress dialog shown while the transfer permission loads. Only outExtend assigns it; once
     * it is set, onResume and the phone branches of onClick treat it as non-null.
     */
    private ProgressDialog dialog;

    /**
     * Order key from the CRMID extra. Every order request on this screen uses it, so an empty
     * value closes the screen at once.
     */
    private String crmID;

    @Override
    protected void initView(Bundle savedInstanceState) {

        // These extra keys must match what the caller puts in the intent. A missing int extra
        // falls back to 0, so state and audit status start out neutral.
        crmID = getIntent().getStringExtra("CRMID");
        orderState = getIntent().getIntExtra("ORDERSTATE", 0);
        cancelAuditStatus = getIntent().getIntExtra("CancelAuditStatus", 0);

        // finish() does not stop this method, so it returns here before the request below.
        if (TextUtils.isEmpty(crmID)) {
            finish();
            return;
        }

        context = this;
        requestOrderInfo(crmID);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed: the caller gets RESULT_OK only if a child screen reported
                // success while this one was open.
                if (isOpeared) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        // Starts as an empty list so the reason checks in cancelOrderRequest see size 0, not null,
        // before any reasons are loaded.
        cancelReasonList = new ArrayList<>();
        initCLick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests the order when the first load has not produced data. Because only outExtend
        // sets dialog, this check depends on orderDetail alone until a transfer is tried.
        if (null == orderDetail && null == dialog) {
            requestOrderInfo(crmID);
        }
        // While a cancel request exists, its review details are fetched and shown in a dialog on
        // every resume, including the first one after initView.
        if (cancelAuditStatus > 0) {
            requestCancelReason(crmID);
        }
    }

    /**
     * 获取撤单申请信息,以及审核状态 3 代表审核驳回  显示信息
     *
     * @param orderID
     */
    private void requestCancelReason(String orderID) {
        OrderInterface.getCancelDetails(orderID, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<OrderReviewInfo>() {
            @Override
            public void onSuccess(HttpResult<OrderReviewInfo> httpResult) {
                // A positive state means success; any other state only shows the server message.
                if (httpResult.getState() > 0) {
                    OrderReviewInfo reason = httpResult.getData();
                    //显示信息
                    showReviewInfo(reason);
                } else {
                    MessageHelper.showMsgDialog(context, httpResult.getMsg());
                }

            }

            @Override
            public void onFault(String errMsg) {
                NetErrDecode.ShowErrMsgDialog(context, -1, errMsg);
            }
        }));
    }

    /**
     * 显示撤单提交信息
     *
     * @param reason
     */
    private void showReviewInfo(OrderReviewInfo reason) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View inflate = this.getLayoutInflater().inflate(R.layout.cancel_request_info_show, null);
        dialog.setView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView title = (TextView) dialog.findViewById(R.id.cancel_request_review_state);
        TextView requestReason = (TextView) dialog.findViewById(R.id.cancel_request_reason);
        TextView requestRemark = (TextView) dialog.findViewById(R.id.cancel_request_remark);
        TextView requestDate = (TextView) dialog.findViewById(R.id.cancel_request_date);

        LinearLayout llRejected = (LinearLayout) dialog.findViewById(R.id.cancel_request_ll_rejected);
        TextView rejectedReason = (TextView) dialog.findViewById(R.id.cancel_request_rejected_reason);
        TextView rejectedRemark = (TextView) dialog.findViewById(R.id.cancel_request_rejected_remark);
        TextView rejectedDate = (TextView) dialog.findViewById(R.id.cancel_request_rejected_date);
        // Status 3 reveals the rejection section with its reason, remark and time. Every other
        // status, including 1, gets the under-review title, and the rejection section keeps its
        // layout visibility.
        if (cancelAuditStatus == 3) {
            llRejected.setVisibility(View.VISIBLE);
            title.setText("审核驳回!!!");
            rejectedReason.setText(reason.getAuditFailedReason());
            rejectedRemark.setText("驳回备注:" + reason.getAuditRemark());
            rejectedDate.setText("驳回时间:" + reason.getLastUpdateTime());
        } else {
            title.setText("审核中!!!");
        }
        requestReason.setText(reason.getReason());
        requestRemark.setText("请求备注:" + reason.getRemark());
        requestDate.setText("申请时间:" + reason.getApplyTime());
    }

    /**
     * 获取网络的订单详细信息
     *
     * @param crmID
     */
    private void requestOrderInfo(String crmID) {
        OrderInterface.getOrderDetails(crmID, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<OrderInfo>() {
            @Override
            public void onSuccess(HttpResult<OrderInfo> httpResult) {
                // On a positive state the order sits inside the data wrapper. A wrapper without an
                // order ends in a notice that closes the screen.
                if (httpResult.getState() > 0) {
                    orderDetail = httpResult.getData().getOrderInfo();
                    if (null != orderDetail) {
                        initContent();
                    } else {
                        showNoticeDialog("订单数据异常");

                    }
                } else if (httpResult.getState() == -10015) {
                    Intent intent = new Intent("NeedReLogin");
                    sendBroadcast(intent);
                    finish();
                } else if (-1001 == httpResult.getState()) {
                    showNoticeDialog(httpResult.getMsg());
                } else {
                    NetErrDecode.ShowErrMsgDialog(context, httpResult.getState(), httpResult.getMsg());
                }
            }

            @Override
            public void onFault(String errMsg) {
                NetErrDecode.ShowErrMsgDialog(context, -1, errMsg);
            }
        }, context));
    }

    /**
     * 订单异常提示框
     *
     * @param msg
     */
    private void showNoticeDialog(String msg) {
        // Confirming the notice also closes the activity, so this dialog is used for states where
        // the order cannot be shown.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();

    }

    private void initContent() {
        //获取网络动态数据
        toolbar_title.setText(orderDetail.getUserName());

        try {
            // The service item arrives as a string and is parsed to an int for the icon lookup. A
            // non-numeric value throws, and the catch shows a message instead of crashing.
            orderType.setImageResource(ServiceTypeState.getServiceIcon(Integer.valueOf(orderDetail.getServiceItem())));
        } catch (Exception e) {
            MessageHelper.showMsgDialog(this, "订单类型异常!");
        }
        // Fills the number line from CRMID, DocumentNo and DocumentNumber, with an empty string
        // when the last is missing. The copy action puts this whole formatted text on the
        // clipboard.
        oznerNum.setText(String.format(getString(R.string.hoyo_ozner_no), orderDetail.getCRMID(), orderDetail.getDocumentNo(), TextUtils.isEmpty(orderDetail.getDocumentNumber()) ? "" : orderDetail.getDocumentNumber()));
        try {
            // The resource id from ServiceTypeState.getServiceIcon is read here as a string. A
            // failing lookup is only printed, leaving the pay state view unchanged.
            payState.setText(getString(ServiceTypeState.getServiceIcon(orderDetail.getPayState())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        connectPeople.setText(String.format(getString(R.string.connect_people), orderDetail.getClientName()));
        orderAddr.setText(orderDetail.getDetailAddr());
        // State 1 hides transfer and phone and shows the grab button. The home time is set only
        // when present.
        if (1 == orderState) {
            outExtendIcon.setVisibility(View.GONE);
            robBookBtn.setVisibility(View.VISIBLE);
            robBookBtn.setText("抢单");
            if (null != orderDetail.getHomeTime()) {
                bookDate.setText(orderDetail.getHomeTime());
            }
            connectPhone.setVisibility(View.GONE);
        } else if (2 == orderState) {
            outExtendIcon.setVisibility(View.VISIBLE);
            noServiceArrive.setVisibility(View.VISIBLE);
            robBookBtn.setVisibility(View.GONE);

            arrive.setText("预约");
            bookState.setText("未预约");
            bookState.setSelected(false);
        } else if (3 == orderState) {
            outExtendIcon.setVisibility(View.VISIBLE);
            robBookBtn.setVisibility(View.GONE);
            noServiceArrive.setVisibility(View.VISIBLE);
            bookDate.setText(orderDetail.getHomeTime());
            bookState.setText("改约");
            arrive.setText("到达");
            bookState.setSelected(true);
            bookState.setOnClickListener(this);
        }
        // Runs after the state branches, so a user without transfer permission loses the transfer
        // icon even in states 2 and 3. A null user info keeps it.
        UserInfo uInfo = HoyoPerference.getUserInfo(OrderDetailsActivity.this);
        if (null != uInfo && !uInfo.isIscantransmit()) {
            //没有转单权限则隐藏转单图标
            outExtendIcon.setVisibility(View.GONE);
        }
        // switchView runs before the product fields, so a service item that cannot be parsed there
        // stops the rest of this method.
        switchView();
        areaCode.setText(TextUtils.isEmpty(orderDetail.getAreaCode()) ? getString(R.string.text_null) : orderDetail.getAreaCode());
        try {
            // A null product info fills all three fields with the placeholder. The surrounding
            // catch ignores any exception, leaving those fields as they were.
            if (null != orderDetail.getProductinfo()) {
                mBrand.setText(TextUtils.isEmpty(orderDetail.getProductinfo().getCompanyName()) ? getString(R.string.text_null) : orderDetail.getProductinfo().getCompanyName());
                mModel.setText(TextUtils.isEmpty(orderDetail.getProductinfo().getProductModel()) ? getString(R.string.text_null) : orderDetail.getProductinfo().getProductModel());
                machineName.setText(TextUtils.isEmpty(orderDetail.getProductinfo().getProductName()) ? getString(R.string.text_null) : orderDetail.getProductinfo().getProductName());
            } else {
                mBrand.setText(getString(R.string.text_null));
                mModel.setText(getString(R.string.text_null));
                machineName.setText(getString(R.string.text_null));
            }
        } catch (Exception e) {

        }
        // Only network types 1, 2 and 3 make the label visible. Any other value leaves the view as
        // the layout defines it.
        if (orderDetail.getProNetType() == 1) {
            mNetType.setVisibility(View.VISIBLE);
            mNetType.setText("WiFi水机");
        } else if (orderDetail.getProNetType() == 2) {
            mNetType.setVisibility(View.VISIBLE);
            mNetType.setText("2G水机");
        } else if (orderDetail.getProNetType() == 3) {
            mNetType.setVisibility(View.VISIBLE);
            mNetType.setText("IOT水机");
        }

        // Both ternary branches pick the same format string. The argument is the description, or
        // the placeholder when it is empty.
        remarked.setText(String.format(TextUtils.isEmpty(orderDetail.getDescribe()) ? getString(R.string.remarked) : getString(R.string.remarked), TextUtils.isEmpty(orderDetail.getDescribe()) ? getString(R.string.text_null) : orderDetail.getDescribe()));
    }

    /**
     * Registers the activity for the views that are clickable in every state. Other views are
     * wired conditionally: bookState in state 3, and the new-address, new-phone and logistics
     * views in changeYJView2 and changeYJView.
     */
    private void initCLick() {
        copyNo.setOnClickListener(this);
        connectPhone.setOnClickListener(this);
        orderAddr.setOnClickListener(this);

        robBookBtn.setOnClickListener(this);
        arrive.setOnClickListener(this);
        noService.setOnClickListener(this);
        outExtendIcon.setOnClickListener(this);

    }

    /**
     * 预约提交，转单等操作  返回刷新
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK marks the order as changed, even for request codes not listed below, so
        // back navigation later returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            isOpeared = true;
            // OrderDetailsBooked serves both the first booking, opened from the arrive button in
            // state 2, and rescheduling. In both cases the state becomes 3 and the reload shows
            // the arrive and reschedule views.
            if (requestCode == OrderDetailsBooked) {//改约
                orderState = 3;
                requestOrderInfo(crmID);
            } else if (requestCode == OrderDetails) {//返回刷新 转单
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == OrderDetailsNoService) {//无需服务
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == OrderDetailsArrive) {//到达
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (resultCode == 1) {
            isOpeared = true;
        }
    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes, so setResult is applied before it.
        if (isOpeared) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. Transfer, no-service
     * and arrive close this screen on success; booking reloads it.
     */
    private final int OrderDetails = 0x01;
    private final int OrderDetailsBooked = 0x02;
    private final int OrderDetailsNoService = 0x03;
    private final int OrderDetailsArrive = 0x04;

    @Override
    public void onClick(View v) {
        // The base handler runs first. The null check then blocks every action until the order has
        // loaded, closing the screen through the notice dialog.
        super.onClick(v);
        if (null == orderDetail) {
            showNoticeDialog("订单数据异常");
            return;
        }
        switch (v.getId()) {
            case R.id.order_details_copy://复制到粘贴板
                // Uses the older android.text ClipboardManager, whose setText replaces the
                // clipboard content with the formatted number line.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(oznerNum.getText());
                MessageHelper.showToastCenter(this, "已复制");
                break;

            case R.id.order_details_book_rob://抢单
                // A successful grab broadcasts RefreshOrderNum, returns RESULT_OK and closes the
                // screen. State -10015 triggers the re-login broadcast instead.
                OrderInterface.robOrder(orderDetail.getCRMID(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        if (httpResult.getState() > 0) {
                            Intent intent = new Intent("RefreshOrderNum");
                            sendBroadcast(intent);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (httpResult.getState() == -10015) {
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            finish();
                        } else NetErrDecode.ShowErrMsgDialog(context, httpResult.getState(), httpResult.getMsg());
                    }

                    @Override
                    public void onFault(String errMsg) {
                        NetErrDecode.ShowErrMsgDialog(context, -1, errMsg);
                    }
                }, context, "正在抢单..."));

                break;
            case R.id.order_details_booked_state://改约
                // Opens the booking screen in change mode with the order serialized by gson. Its
                // OK result reloads this order under state 3.
                Intent booked = new Intent(OrderDetailsActivity.this, BookChangeActivity.class);
                booked.putExtra("isChange", true);
                booked.putExtra("ORDER", gson.toJson(orderDetail));
                startActivityForResult(booked, OrderDetailsBooked);
                break;
            case R.id.order_details_arrive://到达
                // The button is disabled at once so repeated taps cannot start a second check or
                // screen. Every path below enables it again.
                findViewById(R.id.order_details_arrive).setEnabled(false);
                // In state 3 the server must first confirm the order can be finished. Only then
                // does CompleteOrderActivity open with the order serialized by fastjson.
                if (3 == orderState) {
                    OrderInterface.canFinishOrder(orderDetail.getCRMID(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(HttpResult httpResult) {
                            if (null == httpResult) {
                                findViewById(R.id.order_details_arrive).setEnabled(true);
                                return;
                            }
                            if (httpResult.getState() > 0) {
                                Intent intent = new Intent(context, CompleteOrderActivity.class);
                                intent.putExtra("order", JSON.toJSONString(orderDetail));
                                startActivityForResult(intent, OrderDetailsArrive);
                            } else {
                                NetErrDecode.ShowErrMsgDialog(context, httpResult.getState(), httpResult.getMsg());
                            }
                            // The button is enabled again once the check has answered.
                            findViewById(R.id.order_details_arrive).setEnabled(true);
                        }

                        @Override
                        public void onFault(String errMsg) {
                            findViewById(R.id.order_details_arrive).setEnabled(true);
                            NetErrDecode.ShowErrMsgDialog(context, -1, errMsg);
                        }
                    }));
                } else {
                    // In other states the same button starts a first booking (isChange false)
                    // under OrderDetailsBooked. A successful booking then moves this screen to
                    // state 3, for example from 2 to 3.
                    Intent intent = new Intent(OrderDetailsActivity.this, BookChangeActivity.class);
                    intent.putExtra("ORDER", gson.toJson(orderDetail));
                    intent.putExtra("isChange", false);//预约动作
                    startActivityForResult(intent, OrderDetailsBooked);
                    findViewById(R.id.order_details_arrive).setEnabled(true);

                }

                break;
            case R.id.order_details_noservice://无需服务
                findViewById(R.id.order_details_noservice).setEnabled(false);
                OrderInterface.canFinishOrder(orderDetail.getCRMID(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        // The button is enabled again before the null check, so a null result
                        // still leaves it usable.
                        findViewById(R.id.order_details_noservice).setEnabled(true);
                        if (null == httpResult) {
                            return;
                        }
                        if (httpResult.getState() > 0) {
                            Intent intent = new Intent(context, NoServiceFOActivity.class);
                            intent.putExtra("crmid", orderDetail.getCRMID());
                            // isRS is true only when the service item string equals that exact
                            // code. Numeric formatting differences make it false.
                            intent.putExtra("isRS", "123000001".equals(orderDetail.getServiceItem()));
                            startActivityForResult(intent, OrderDetailsNoService);
                        } else {
                            NetErrDecode.ShowErrMsgDialog(context, httpResult.getState(), httpResult.getMsg());
                        }
                    }

                    @Override
                    public void onFault(String errMsg) {
                        findViewById(R.id.order_details_noservice).setEnabled(true);
                        NetErrDecode.ShowErrMsgDialog(context, -1, errMsg);
                    }
                }));
                break;
            case R.id.order_details_connect_phone: {//工程师联系客户或者用户
                // Shows a two-number call dialog. A number that is empty is hidden, so the dialog
                // can show one, both or neither.
                final AlertDialog builder2 = new AlertDialog.Builder(OrderDetailsActivity.this).create();
                View inflate = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.call_engineer, null);
                builder2.setView(inflate);
                builder2.setCancelable(true);
                builder2.show();

                final TextView userphone = (TextView) inflate.findViewById(R.id.userphone);
                final TextView clientphone = (TextView) inflate.findViewById(R.id.clientphone);

                if (null != orderDetail) {
                    if (!TextUtils.isEmpty(orderDetail.getUserPhone())) {
                        userphone.setText(orderDetail.getUserPhone());
                        userphone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userphone.setSelected(true);
                                // Calling the user phone also records the call on the server with
                                // the current formatted time, the CRMID and the order id. The
                                // record's result is ignored.
                                HoyoApplication.callSevice(context, orderDetail.getUserPhone());
                                OrderInterface.recordCallMsg(DateFromatUtil.format(new Date()), orderDetail.getCRMID(), orderDetail.getOrderId(),
                                        new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                                            @Override
                                            public void onSuccess(HttpResult replaceState) {

                                            }

                                            @Override
                                            public void onFault(String errMsg) {

                                            }
                                        }));
                                builder2.dismiss();
                            }
                        });
                    } else {
                        userphone.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(orderDetail.getClientMobile())) {
                        clientphone.setText(orderDetail.getClientMobile());
                        clientphone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clientphone.setSelected(true);
                                // The client mobile is called without recording the call, unlike
                                // the user phone above.
                                HoyoApplication.callSevice(context, orderDetail.getClientMobile());
                                builder2.dismiss();

                            }
                        });
                    } else {
                        clientphone.setVisibility(View.GONE);
                    }
                } else {
                    if (null != dialog) {
                        requestOrderInfo(crmID);
                    }
                }
            }
            break;

            case R.id.order_details_order_addr:
                try {
                    // Opens the map with the city and the district plus street address joined
                    // without a separator. Any exception while building the intent is ignored.
                    Intent intent = new Intent(context, BaiduMapActivity.class);
                    intent.putExtra("City", orderDetail.getCity());
                    intent.putExtra("Address", orderDetail.getCountry() + orderDetail.getAddress());
                    startActivity(intent);
                } catch (Exception e) {
                }

                break;
            case R.id.order_details_wms_num: {
                // Opens WebActivity on a courier-tracking page for the order's logistics number.
                // This view is only clickable when changeYJView found that number.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("URL", "https://m.kuaidi100.com/result.jsp?nu=" + orderDetail.getInventoryInfo());
                intent.putExtra("TITLE", "快递信息查询");
                startActivity(intent);
                break;
            }
            case R.id.out_extend_order: {//加载转单 添加人 撤单请求 菜单
                // The transfer icon opens a three-item menu instead of transferring directly.
                showMenudialog();
                break;
            }
            case R.id.order_details_new_addr: {//地图显示
                if (orderDetail.getDesAddress() != null) {
                    Intent intent = new Intent(context, BaiduMapActivity.class);
                    // The first two characters of the destination address are passed as the city.
                    // A shorter address is passed whole.
                    intent.putExtra("City", orderDetail.getDesAddress().substring(0, Math.min(2, orderDetail.getDesAddress().length())));
                    intent.putExtra("Address", orderDetail.getDesAddress());
                    startActivity(intent);
                }
                break;
            }
            case R.id.order_details_new_connect_phone: {
                // Same call dialog as the main contact, but with the new address's telephone and
                // mobile. Only the telephone call is recorded on the server.
                final AlertDialog builder = new AlertDialog.Builder(OrderDetailsActivity.this).create();
                View inflate = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.call_engineer, null);
                builder.setView(inflate);
                builder.setCancelable(true);
                builder.show();

                final TextView userphone = (TextView) inflate.findViewById(R.id.userphone);
                final TextView clientphone = (TextView) inflate.findViewById(R.id.clientphone);

                if (null != orderDetail) {
                    if (!TextUtils.isEmpty(orderDetail.getNewTel())) {
                        userphone.setText(orderDetail.getNewTel());
                        userphone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userphone.setSelected(true);
                                HoyoApplication.callSevice(context, orderDetail.getNewTel());
                                OrderInterface.recordCallMsg(DateFromatUtil.format(new Date()), orderDetail.getCRMID(), orderDetail.getOrderId(),
                                        new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                                            @Override
                                            public void onSuccess(HttpResult replaceState) {

                                            }

                                            @Override
                                            public void onFault(String errMsg) {

                                            }
                                        }));
                                builder.dismiss();
                            }
                        });
                    } else {
                        userphone.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(orderDetail.getNewMobile())) {
                        clientphone.setText(orderDetail.getNewMobile());
                        clientphone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clientphone.setSelected(true);
                                HoyoApplication.callSevice(context, orderDetail.getNewMobile());
                                builder.dismiss();

                            }
                        });
                    } else {
                        clientphone.setVisibility(View.GONE);
                    }
                } else {
                    if (null != dialog) {
                        requestOrderInfo(crmID);
                    }

                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * 加载转单 添加人 撤单请求 菜单
     */
    private void showMenudialog() {
        // Each menu item dismisses the menu before starting its action, so only one action dialog
        // is open at a time.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View inflate = this.getLayoutInflater().inflate(R.layout.order_details_menu, null);
        dialog.setView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        LinearLayout out_extendorder = (LinearLayout) dialog.findViewById(R.id.out_extendorder);
        LinearLayout add_tongxing = (LinearLayout) dialog.findViewById(R.id.add_tongxing);
        LinearLayout cancel_request = (LinearLayout) dialog.findViewById(R.id.cancel_request);
        out_extendorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                outExtend();
            }
        });
        add_tongxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addTongXing();
            }
        });
        cancel_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //cancelAuditStatus 0 可撤单 1已撤单，2审核中，3驳回
                if (cancelAuditStatus == 3 || cancelAuditStatus == 1) {
                    MessageHelper.showMsgDialog(context, "撤单请求只能提出一次，需要再次申请撤单的，请致电400进行撤单作业!!");

                } else {
                    cancelOrderRequest();
                }

            }
        });
    }


    /**
     * 工程师添加同行人接口
     */
    private void addTongXing() {
        // The dialog opens first and is then filled asynchronously with the last submission, if
        // any. Until that response arrives, the edit box is empty.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View inflate = this.getLayoutInflater().inflate(R.layout.add_tong_xing, null);
        dialog.setView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final TextView lastTime = (TextView) dialog.findViewById(R.id.show_last_time);
        final TextView opearWay = (TextView) dialog.findViewById(R.id.tongx_opear_way);
        final EditText tongxInfo = (EditText) dialog.findViewById(R.id.et_tongx_info);
        TextView commit = (TextView) dialog.findViewById(R.id.commit_tongx_info);
        // A positive state shows the last submit time only when it is non-empty, prefills the
        // remark and relabels the action as editing. Any other state hides the time; a failed
        // request changes nothing.
        OrderInterface.gDX_GetLastInfo(crmID, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<ItemTongXing>() {
            @Override
            public void onSuccess(HttpResult<ItemTongXing> item) {
                if (item.getState() > 0) {
                    lastTime.setVisibility(View.VISIBLE);
                    try {
                        ItemTongXing data = item.getData();
                        if (!TextUtils.isEmpty(data.getCreateTime())) {
                            lastTime.setText("最后提交时间：" + data.getCreateTime());
                        }
                        tongxInfo.setText(data.getRemark());
                        opearWay.setText("修改同行人信息(仅可一人)");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    lastTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(String errMsg) {

            }
        }));
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace alone counts as empty and only moves focus
                // back to the edit box.
                String s = tongxInfo.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    OrderInterface.gDX_MoreEng_Submit(crmID, s, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(HttpResult httpResult) {
                            if (httpResult.getState() > 0) {
                                MessageHelper.showMsgDialog(context, "提交成功!!!");
                            } else {
                                NetErrDecode.ShowErrMsgDialog(context, httpResult.getState(), httpResult.getMsg());
                            }
                        }

                        @Override
                        public void onFault(String errMsg) {
                            NetErrDecode.ShowErrMsgDialog(context, 0, errMsg);
                        }
                    }));
                    // The dialog closes as soon as the request is sent. The outcome appears later
                    // as a separate message dialog.
                    dialog.dismiss();
                } else {
                    tongxInfo.requestFocus();
                }
            }
        });
    }


    /**
     * Cancel reasons from the server, in the same order as the radio buttons. The checked button's
     * index is used to read the reason text back.
     */
    List<OrderCancelReason> cancelReasonList;

    /**
     * 提交撤销订单
     */
    private void cancelOrderRequest() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View inflate = this.getLayoutInflater().inflate(R.layout.cancel_order_request, null);
        dialog.setView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.cancel_request_radio);
        final EditText remark = (EditText) dialog.findViewById(R.id.cancel_request_remark);
        Button button = (Button) dialog.findViewById(R.id.cancel_request_commit);
        // Reasons are fetched only when orderState is above 1. Otherwise the list stays as it was,
        // and submission does not require a reason when the list is empty.
        if (orderState > 1) {
            OrderInterface.getOrderCancelReason(orderDetail.getServiceItem(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<OrderCancelReason>>() {
                @Override
                public void onSuccess(HttpResult<List<OrderCancelReason>> httpResult) {
                    if (httpResult.getState() > 0) {
                        cancelReasonList = httpResult.getData();
                        if (null != cancelReasonList && cancelReasonList.size() > 0) {
                            // The group is emptied before adding one button per reason at position
                            // i, so button indices match list indices, for example the third
                            // button to cancelReasonList.get(2).
                            radioGroup.removeAllViewsInLayout();
                            for (int i = 0; i < cancelReasonList.size(); i++) {
                                RadioButton child = new RadioButton(context);
                                child.setText(cancelReasonList.get(i).getText());
                                radioGroup.addView(child, i);
                            }
                        }
                    } else {
                        NetErrDecode.ShowErrMsgDialog(context, 0, httpResult.getMsg());
                    }

                }

                @Override
                public void onFault(String errMsg) {
                    NetErrDecode.ShowErrMsgDialog(context, 0, errMsg);
                }
            }));
        }
        // One-element array so the anonymous listeners can both write and read the selected
        // reason. It stays null until a button is checked.
        final String[] reason = {null};
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in the group is its index in the reason list.
                reason[0] = cancelReasonList.get(group.indexOfChild(group.findViewById(checkedId))).getText();
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reason is required only when reasons were loaded. With an empty or null list
                // the request is sent with a null reason and the trimmed remark.
                if (null != cancelReasonList && cancelReasonList.size() > 0 && TextUtils.isEmpty(reason[0])) {
                    Toast.makeText(context, "请选择撤单原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                OrderInterface.engCancelOrder(orderDetail.getCRMID(), reason[0], remark.getText().toString().trim(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        // Success and failure both show the server message. Only on success does
                        // the screen close, with RESULT_OK so the caller can refresh.
                        if (httpResult.getState() > 0) {
                            Toast.makeText(context, httpResult.getMsg(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            MessageHelper.showMsgDialog(context, httpResult.getMsg());
                        }
                    }

                    @Override
                    public void onFault(String errMsg) {
                        NetErrDecode.ShowErrMsgDialog(context, 0, errMsg);
                    }
                }));
            }
        });
    }


    /**
     * 切换布局
     */
    private void switchView() {
        // Parses the service item without a catch and shows or hides views by its code. A code not
        // listed in any case leaves the no-service button as initContent and the layout left it.
        int serviceItem = Integer.valueOf(orderDetail.getServiceItem());
        switch (serviceItem) {
            // These two codes hide the no-service button and add no extra sections.
            case 123000001:
            case 123000002:
                noService.setVisibility(View.GONE);
                break;
            // This code first shows the new-address block, then falls through to also show the
            // delivery and logistics block, the install attribute and a hidden no-service button.
            case 123000003:
                changeYJView2();
                // 继续显示送装信息
            case 123000006:
                changeYJView();
                baoxiuType.setVisibility(View.VISIBLE);
                baoxiuType.setText("装机属性：" + orderDetail.getCommentRemark());
                noService.setVisibility(View.GONE);
                break;
            // These codes only make the no-service button visible.
            case 123000004:
            case 123000005:
            case 123000008:
            case 123000009:
            case 123000010:
            case 123000011:
            case 123000012:
            case 123000014:
                noService.setVisibility(View.VISIBLE);
                break;
            // For the code marked 报修, no-service is hidden only when the service type text
            // contains 主动. A null type shows it, for example a null type makes the button visible.
            case 123000007://报修
                baoxiuType.setVisibility(View.VISIBLE);
                baoxiuType.setText("报修类型：" + orderDetail.getServiceType());
                if (null == orderDetail.getServiceType() || !orderDetail.getServiceType().contains("主动")) {
                    noService.setVisibility(View.VISIBLE);
                } else noService.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 移机订单新增信息
     */
    private void changeYJView2() {
        // Shows the new-contact block and wires its phone and address to onClick. These views are
        // clickable only for orders that reach this method.
        findViewById(R.id.order_details_ll_new_connect).setVisibility(View.VISIBLE);
        findViewById(R.id.order_details_new_connect_phone).setOnClickListener(this);
        newClientName.setVisibility(View.VISIBLE);
        // An empty new name or contact still fills the format string, with an empty argument, so
        // the label text is always shown.
        if (TextUtils.isEmpty(orderDetail.getNewName())) {
            newClientName.setText(String.format(getString(R.string.new_client_name), ""));
        } else {
            newClientName.setText(String.format(getString(R.string.new_client_name), orderDetail.getNewName()));

        }
        if (TextUtils.isEmpty(orderDetail.getNewContact())) {
            newConnectPeople.setText(String.format(getString(R.string.new_connect_people), ""));
        } else {
            newConnectPeople.setText(String.format(getString(R.string.new_connect_people), orderDetail.getNewContact()));
        }
        moveNewAddr.setVisibility(View.VISIBLE);
        moveNewAddr.setText(orderDetail.getDesAddress());
        moveNewAddr.setOnClickListener(this);
        // In state 1 the new phone button is hidden, matching the hidden main phone button for
        // orders not yet grabbed.
        if (1 == orderState) {
            findViewById(R.id.order_details_new_connect_phone).setVisibility(View.GONE);
        }

    }

    /**
     * 显示送装方式及物流单号布局
     */
    private void changeYJView() {
        // Shows the delivery-mode and logistics rows. Both are hidden by the layout for service
        // items that do not reach this method.
        findViewById(R.id.order_details_ll_songzhuang).setVisibility(View.VISIBLE);
        findViewById(R.id.order_details_ll_wms).setVisibility(View.VISIBLE);
        // Send way 1 and 2 have labels; any other value clears the text.
        if (orderDetail.getSendWay() == 1) {
            installInfo.setText("送装一体");
        } else if (orderDetail.getSendWay() == 2) {
            installInfo.setText("送装分离");
        } else installInfo.setText("");
        // Only a non-null logistics number becomes tappable for tracking. A null one shows the
        // placeholder and stays unwired.
        if (null != orderDetail.getInventoryInfo()) {
            wmsNum.setText(orderDetail.getInventoryInfo());
            wmsNum.setOnClickListener(this);
        } else {
            wmsNum.setText(getResources().getString(R.string.text_null));
        }
    }

    /**
     * 加载转单
     */
    private void outExtend() {
        // The progress dialog is kept in the field so the response can dismiss it. Tapping outside
        // does not close it while the permission request runs.
        dialog = ProgressDialog.show(context, "正在加载...", null);
        dialog.setCanceledOnTouchOutside(false);
        x.http().post(UserInfoInterface.getInstance().getAuthority(orderDetail.getOrgID()), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject object) {
                if (null != dialog)
                    dialog.dismiss();
                // A null response returns after the progress dialog has closed, with no message.
                if (null == object) return;
                if (object.getState() > 0) {
                    // A positive state is a permission code: 2 offers same-group or other-group
                    // transfer, 3 goes straight to the group member list, and 4 and 5 refuse with
                    // a message.
                    switch (object.getState()) {
                        // The local dialog shadows the progress-dialog field. Both choices start
                        // their transfer screen under OrderDetails, so a successful transfer
                        // closes this screen with RESULT_OK.
                        case 2: {
                            final AlertDialog dialog = new AlertDialog.Builder(context).create();
                            View milgc = LayoutInflater.from(context).inflate(R.layout.dialog_out_extend, null);
                            dialog.setView(milgc);
                            dialog.show();
                            milgc.findViewById(R.id.same_group).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent groupmember = new Intent(context, MemberListActivity.class);
                                    groupmember.putExtra("CRMID", orderDetail.getCRMID());
                                    groupmember.putExtra("groupId", orderDetail.getOrgID());
                                    startActivityForResult(groupmember, OrderDetails);
                                    dialog.dismiss();
                                }
                            });
                            milgc.findViewById(R.id.different_group).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Fetches the same-level teams first and passes the raw value
                                    // to GroupLeaderActivity as grouplist. A non-positive state
                                    // only shows the error.
                                    x.http().post(UserInfoInterface.getInstance().getSameLevelTeam(orderDetail.getOrgID()), new HttpCallBack() {
                                        @Override
                                        public void requestSuccess(NetJsonObject object) {
                                            if (dialog.isShowing() || null != dialog) {
                                                dialog.dismiss();
                                            }
                                            if (object.getState() > 0) {
                                                Intent zuzhang = new Intent(context, GroupLeaderActivity.class);
                                                zuzhang.putExtra("grouplist", object.getValue());
                                                zuzhang.putExtra("CRMID", orderDetail.getCRMID());
                                                startActivityForResult(zuzhang, OrderDetails);
                                            } else {
                                                NetErrDecode.ShowErrMsgDialog(context, object.getState(), object.getMsg());
                                            }
                                        }
                                    });

                                }
                            });
                            break;
                        }
                        // With this permission code there is no choice dialog. The member list of
                        // the order's own group opens directly.
                        case 3: {
                            Intent groupmember = new Intent(context, MemberListActivity.class);
                            groupmember.putExtra("CRMID", orderDetail.getCRMID());
                            groupmember.putExtra("groupId", orderDetail.getOrgID());
                            startActivityForResult(groupmember, OrderDetails);
                            break;
                        }
                        case 4: {
                            MessageHelper.showMsgDialog(context, "订单不在你所在的小组下，无转单权限!");
                            break;
                        }
                        case 5: {
                            MessageHelper.showMsgDialog(context, "您在小组中已经被禁用转单权限");
                            break;
                        }
                        default: {
                            MessageHelper.showMsgDialog(context, object.getMsg());
                            break;
                        }
                    }
                } else {
                    NetErrDecode.ShowErrMsgDialog(context, object.getState(), object.getMsg());
                }
            }
        });
    }

    /**
     * Set by onActivityResult when a child reports success or code 1. Read by back and toolbar
     * navigation to decide whether the caller gets RESULT_OK.
     */
    private boolean isOpeared = false;


}
