/*
 * Shows one in-progress service order, fetched by the CRMID in the launching Intent, and offers
 * the actions a technician can take on it. initView binds the views and starts requestOrderInfo.
 * On success that stores orderDetail, and initContent fills the fields and picks which optional
 * sections and which no-service button to show from the service item code. onClick ignores every
 * tap except copy until orderDetail is set. Finish, no-service and transfer open other screens for
 * a result, and onActivityResult closes this one with RESULT_OK when any of them succeeds. The
 * overflow menu leads to the transfer, companion and cancel-request dialogs, each backed by its
 * own server calls.
 */
package hoyo.com.hoyo_xutils.Order;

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
import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.Team.GroupLeaderActivity;
import hoyo.com.hoyo_xutils.Team.MemberListActivity;
import hoyo.com.hoyo_xutils.UIView.WebActivity;
import hoyo.com.hoyo_xutils.bean.ItemTongXing;
import hoyo.com.hoyo_xutils.bean.OrderCancelReason;
import hoyo.com.hoyo_xutils.bean.OrderDetailsItem;
import hoyo.com.hoyo_xutils.bean.OrderInfo;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_treating_order_details)
public class TreatingOrderDetailsActivity extends BaseActivity {
    /**
     * Holds this activity. It is set in initView and used by the anonymous callbacks to build
     * dialogs, toasts and intents.
     */
    private Context context;
    /**
     * These are request codes for startActivityForResult, matched again in onActivityResult.
     * OrderDetails serves both transfer targets, MemberListActivity and GroupLeaderActivity.
     * OrderDetailsNoService serves the no-service screen and OrderDetailsArrive the completion
     * screen.
     */
    private final int OrderDetails = 1;
    private final int OrderDetailsNoService = 3;
    private final int OrderDetailsArrive = 4;
    @ViewInject(R.id.toolbar_order_details)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.out_extend_order)
    private ImageView outExtendIcon;
    /**
     * Becomes true once any operation reports success. The toolbar back arrow and onBackPressed
     * read it so the caller gets RESULT_OK even when the user leaves by hand.
     */
    private boolean isOpeared = false;
    private TextView tvMasterNo, tvConnectName, tvAddr,
            tvBookTime, tvMasterEng, tvCode, tvKongpao;
    /**
     * 其他布局中的控件
     */
    private TextView tvBaoxiu, tvOrderType, tvNewClient, tvNewConnect, tvNewAddr, tvWMSNum, tvWMSComp,
            tvMachBrand, tvMachModel, tvMachName, tvNetType, tvOznerNum, tvCreateTime, tvBiliService,
            tvIsCharge, tvRemark, tvCopy, tvCheDan, tvCancel;
    private ImageView ivConnectPhone;
    /**
     * Comes from the launching Intent. It is used for the detail request and the companion calls,
     * while the other actions use orderDetail.getCRMID() from the loaded order.
     */
    private String crmID;
    /**
     * Comes from the Intent and defaults to 0. The values 1 and 3 block the cancel-request dialog
     * in showMenudialog.
     */
    private int cancelAuditStatus;
    @Override
    protected void initView(Bundle savedInstanceState) {
        crmID = getIntent().getStringExtra("CRMID");
        cancelAuditStatus = getIntent().getIntExtra("CancelAuditStatus", 0);
        context = this;
        setSupportActionBar(toolbar);
        // Mirrors onBackPressed for the toolbar arrow. RESULT_OK is set only after a successful
        // operation; otherwise the activity finishes with the default result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpeared) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        tvMasterNo = (TextView) findViewById(R.id.moa_master_no);
        tvConnectName = (TextView) findViewById(R.id.moa_client_name);
        tvAddr = (TextView) findViewById(R.id.moa_client_addr);
        tvBookTime = (TextView) findViewById(R.id.moa_book_time);
        tvCode = (TextView) findViewById(R.id.moa_eng_code);
        tvMasterEng = (TextView) findViewById(R.id.moa_eng_name);
        // The master-order engineer line is always shown on this screen. Its text is filled later
        // in initContent.
        tvMasterEng.setVisibility(View.VISIBLE);
        tvBaoxiu = (TextView) findViewById(R.id.cod_baoxiu_type);
        tvOrderType = (TextView) findViewById(R.id.cod_ordertype);
        tvNewClient = (TextView) findViewById(R.id.cod_new_clientname);
        tvNewConnect = (TextView) findViewById(R.id.cod_new_connect_proson);
        ivConnectPhone = (ImageView) findViewById(R.id.cod_new_connect_phone);
        tvNewAddr = (TextView) findViewById(R.id.cod_new_addr);
        tvKongpao = (TextView) findViewById(R.id.toda_kongpao);
        tvMachBrand = (TextView) findViewById(R.id.cod_machine_brand);
        tvMachModel = (TextView) findViewById(R.id.cod_machine_model);
        tvMachName = (TextView) findViewById(R.id.cod_machine_name);
        tvNetType = (TextView) findViewById(R.id.cod_machine_net_type);
        tvOznerNum = (TextView) findViewById(R.id.cod_oznernum);
        tvCreateTime = (TextView) findViewById(R.id.cod_create_time);
        tvBiliService = (TextView) findViewById(R.id.cod_bili_service);
        tvIsCharge = (TextView) findViewById(R.id.cod_ischarge);
        tvRemark = (TextView) findViewById(R.id.cod_remarked);
        tvCopy = (TextView) findViewById(R.id.cod_copy);
        tvCheDan = (TextView) findViewById(R.id.cod_btn_chedan);
        tvCancel = (TextView) findViewById(R.id.cod_btn_cancel);
        tvWMSNum = (TextView) findViewById(R.id.cod_wms_num);
        tvWMSComp = (TextView) findViewById(R.id.cod_wms_comp);
        // The overflow icon is made visible here. A tap reaches onClick and opens showMenudialog.
        outExtendIcon.setVisibility(View.VISIBLE);
        // changeYJView2 and changeYJView register tvNewAddr and tvWMSNum again later.
        // setOnClickListener replaces the listener, so onClick still runs once per tap.
        tvAddr.setOnClickListener(this);
        tvNewAddr.setOnClickListener(this);
        ivConnectPhone.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvWMSNum.setOnClickListener(this);

        outExtendIcon.setOnClickListener(this);
        tvKongpao.setOnClickListener(this);
        findViewById(R.id.toda_finish_order).setOnClickListener(this);
        findViewById(R.id.moa_call_contection).setOnClickListener(this);
        // The cancel and withdraw buttons start hidden, and nothing in this class shows them
        // again. Cancelling goes through the overflow menu instead.
        tvCheDan.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        // The detail request is asynchronous, and orderDetail stays null until it succeeds. Click
        // handlers that read orderDetail ignore taps until the response arrives.
        requestOrderInfo(crmID);
        // Starts as an empty list so the radio listener and commit check have a list before the
        // reasons load. cancelOrderRequest replaces it with the server's list.
        cancelReasonList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Copy is exempt because it reads only the text already in tvOznerNum. Every other case
        // dereferences orderDetail.
        if (orderDetail == null && v.getId() != R.id.cod_copy) {
            return;
        }
        switch (v.getId()) {
            // Offers the client's mobile and the user's phone in one call dialog built by
            // DialogUtils.
            case R.id.moa_call_contection://点击拨打电话
                DialogUtils.createCallDialog(TreatingOrderDetailsActivity.this,
                        orderDetail.getClientMobile(), orderDetail.getUserPhone());
                break;
            case R.id.toda_finish_order://完成
                // The server is asked first whether the order may be finished. Only a positive
                // state opens CompleteOrderActivity, with the whole order serialized to JSON by
                // fastjson under "order". Any other state goes to the shared error dialog.
                OrderInterface.canFinishOrder(orderDetail.getCRMID(),
                        new OnSuccessAndFaultSub<HttpResult>(new OnSuccessAndFaultListener<HttpResult>() {
                            @Override
                            public void onSuccess(HttpResult result) {
                                if (result != null) {
                                    if (result.getState() > 0) {
                                        Intent intent = new Intent(context, CompleteOrderActivity.class);
                                        intent.putExtra("order", JSON.toJSONString(orderDetail));
                                        // Using OrderDetailsArrive makes onActivityResult close
                                        // this screen once the completion report returns
                                        // RESULT_OK.
                                        startActivityForResult(intent, OrderDetailsArrive);
                                    } else {
                                        NetErrDecode.ShowErrMsgDialog(context,
                                                result.getState(), result.getMsg());
                                    }
                                    // This re-enables the finish button on every non-null
                                    // reply. Nothing in this class disables that view.
                                    findViewById(R.id.toda_finish_order).setEnabled(true);
                                }
                            }

                            @Override
                            public void onFault(String errMsg) {
                                NetErrDecode.ShowErrMsgDialog(context, 0, errMsg);
                            }
                        }));
                break;
            case R.id.toda_kongpao://标记为空跑
                // Marking no-service uses the same canFinishOrder precheck as finishing. A
                // positive state opens NoServiceFOActivity with the order id and the isRS flag.
                OrderInterface.canFinishOrder(orderDetail.getCRMID(), new OnSuccessAndFaultSub<HttpResult>(new OnSuccessAndFaultListener<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result != null) {
                            if (result.getState() > 0) {
                                Intent intent = new Intent(context, NoServiceFOActivity.class);
                                intent.putExtra("crmid", orderDetail.getCRMID());
                                // The string comparison is written with the literal first. A null
                                // service item therefore gives false, and isRS is true only for
                                // the code that getOrderType labels 退机.
                                intent.putExtra("isRS", "123000001".equals(orderDetail.getServiceItem()));
                                startActivityForResult(intent, OrderDetailsNoService);
                            } else {
                                NetErrDecode.ShowErrMsgDialog(context,
                                        result.getState(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errMsg) {
                        NetErrDecode.ShowErrMsgDialog(context, 0, errMsg);
                    }
                }));

                break;
            case R.id.out_extend_order://拓展菜单选择
                showMenudialog();
                break;
            case R.id.cod_wms_num://倉庫單號
                intent = new Intent(this, WebActivity.class);
                // The inventory number is appended to a tracking page's query string. WebActivity
                // loads it under the given title.
                intent.putExtra("URL", "https://m.kuaidi100.com/result.jsp?nu=" + orderDetail.getInventoryInfo());
                intent.putExtra("TITLE", "快递信息查询");
                startActivity(intent);
                break;
            case R.id.cod_copy://点击复制
                // This uses the android.text ClipboardManager. It copies the full formatted text
                // of tvOznerNum, which initContent builds from the CRMID and the two document
                // numbers. Before the order loads, it copies whatever text the layout holds.
                ClipboardManager clipboardManager =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(tvOznerNum.getText());
                MessageHelper.showToastCenter(this, "已复制");
                break;
            case R.id.cod_new_connect_phone://新工單家庭電話
                // This is the move order's new contact, with its mobile and landline offered
                // together.
                DialogUtils.createCallDialog(TreatingOrderDetailsActivity.this,
                        orderDetail.getNewMobile(),
                        orderDetail.getNewTel());
                break;
            case R.id.cod_new_addr://點擊地址
                // With no destination address the tap does nothing, so the map screen never gets a
                // null address.
                if (orderDetail.getDesAddress() != null) {
                    intent = new Intent(TreatingOrderDetailsActivity.this, BaiduMapActivity.class);
                    // The first two characters of the destination address are used as the city. An
                    // address shorter than two characters is used whole.
                    intent.putExtra("City", orderDetail.getDesAddress().substring(0,
                            Math.min(2, orderDetail.getDesAddress().length())));
                    intent.putExtra("Address", orderDetail.getDesAddress());
                    startActivity(intent);
                }
                break;
            case R.id.moa_client_addr://地址點擊
                // For the original address the city comes from its own field. Country and address
                // are joined with no separator, e.g. "A区" + "B路1号" gives "A区B路1号".
                intent = new Intent(context, BaiduMapActivity.class);
                intent.putExtra("City", orderDetail.getCity());
                intent.putExtra("Address", orderDetail.getCountry() + orderDetail.getAddress());
                startActivity(intent);
                break;
        }
    }

    /**
     * 转单、空跑或完成成功返回时，关闭当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three request codes get the same handling. Any RESULT_OK sets isOpeared, even for an
        // unlisted code, but only the three known codes close the screen. A cancelled child screen
        // leaves this one open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            isOpeared = true;
            if (requestCode == OrderDetails) {//转单成功
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == OrderDetailsNoService) {//标记为空跑
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == OrderDetailsArrive) {//完成报告
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Builds the overflow menu with three entries. Each entry dismisses the menu before starting
     * its own flow.
     */
    private void showMenudialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = getLayoutInflater().inflate(R.layout.order_details_menu, null);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The views are looked up through dialog.findViewById after show(), because an AlertDialog
        // installs its content view only once it is shown.
        LinearLayout llOutExtendOrder = (LinearLayout) dialog.findViewById(R.id.out_extendorder);
        LinearLayout llAddTongXing = (LinearLayout) dialog.findViewById(R.id.add_tongxing);
        LinearLayout llRequestCancel = (LinearLayout) dialog.findViewById(R.id.cancel_request);
        llOutExtendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                outExtend();
            }
        });
        llAddTongXing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addTongXing();
            }
        });
        llRequestCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A cancel audit status of 1 or 3 shows a fixed message and opens no dialog. Any
                // other status, including the default 0, opens the cancel-request form.
                if ( cancelAuditStatus == 3 || cancelAuditStatus == 1) {
                    MessageHelper.showMsgDialog(context, "撤单请求只能提出一次，需要再次申请撤单的，请致电400进行撤单作业!!");
                } else {
                    cancelOrderRequest();
                }
            }
        });

    }

    /**
     * The progress dialog for outExtend. It is a field so the asynchronous callback can dismiss
     * it. The AlertDialog local in case 2 of that callback shadows this name.
     */
    private ProgressDialog dialog;

    /**
     * 转单操作
     */
    private void outExtend() {
        // The progress dialog is shown before the request. Its callback dismisses it first, and
        // HttpCallBack hands a failed request to that same callback.
        dialog = ProgressDialog.show(context, "正在加载...", null);
        dialog.setCanceledOnTouchOutside(false);
        // The authority check is asked for the order's OrgID. Its state decides which transfer
        // route, if any, this user gets.
        x.http().post(UserInfoInterface.getInstance().getAuthority(orderDetail.getOrgID()),
                new HttpCallBack() {
                    @Override
                    public void requestSuccess(NetJsonObject object) {
                        if (dialog != null) dialog.dismiss();
                        if (object != null) {
                            if (object.getState() > 0) {
                                // A state of 2 offers a choice between a same-group and a
                                // different-group transfer. A state of 3 goes straight to the
                                // group member list. States 4 and 5 show fixed messages, and any
                                // other positive state shows the server's message.
                                switch (object.getState()) {
                                    case 2:
                                        // This local AlertDialog shadows the ProgressDialog field.
                                        // The two click handlers below dismiss this choice dialog,
                                        // not the progress dialog.
                                        AlertDialog dialog = new AlertDialog.Builder(context)
                                                .create();
                                        View view = LayoutInflater.from(context)
                                                .inflate(R.layout.dialog_out_extend, null);
                                        dialog.setView(view);
                                        dialog.show();
                                        // A same-group transfer lists the members of the order's
                                        // own OrgID. The OrderDetails request code lets a
                                        // successful transfer close this screen.
                                        view.findViewById(R.id.same_group).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(context, MemberListActivity.class);
                                                        intent.putExtra("CRMID", orderDetail.getCRMID());
                                                        intent.putExtra("groupId", orderDetail.getOrgID());
                                                        startActivityForResult(intent, OrderDetails);
                                                        dialog.dismiss();
                                                    }
                                                });
                                        view.findViewById(R.id.different_group).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // A different-group transfer first fetches the teams
                                                        // at the same level. It then hands the raw value
                                                        // string to GroupLeaderActivity as "grouplist". The
                                                        // choice dialog stays open until that reply arrives.
                                                        x.http().post(UserInfoInterface.getInstance()
                                                                        .getSameLevelTeam(orderDetail.getOrgID()),
                                                                new HttpCallBack() {
                                                                    @Override
                                                                    public void requestSuccess(NetJsonObject object) {
                                                                        if (dialog.isShowing() || dialog != null)
                                                                            dialog.dismiss();
                                                                        if (object.getState() > 0) {
                                                                            Intent intent = new Intent(context, GroupLeaderActivity.class);
                                                                            intent.putExtra("grouplist", object.getValue());
                                                                            intent.putExtra("CRMID", orderDetail.getCRMID());
                                                                            startActivityForResult(intent, OrderDetails);
                                                                        } else {
                                                                            NetErrDecode.ShowErrMsgDialog(context,
                                                                                    object.getState(), object.getMsg());
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                });
                                        break;
                                    case 3:
                                        // The same route as the same-group choice, taken directly
                                        // without asking.
                                        Intent intent = new Intent(context, MemberListActivity.class);
                                        intent.putExtra("CRMID", orderDetail.getCRMID());
                                        intent.putExtra("groupId", orderDetail.getOrgID());
                                        startActivityForResult(intent, OrderDetails);
                                        break;
                                    case 4://不在同一组
                                        MessageHelper.showMsgDialog(context, "订单不在你所在的小组下，无转单权限!");
                                        break;
                                    case 5://禁用
                                        MessageHelper.showMsgDialog(context, "您在小组中已经被禁用转单权限");
                                        break;
                                    default:
                                        MessageHelper.showMsgDialog(context, object.getMsg());
                                        break;
                                }
                            } else {
                                NetErrDecode.ShowErrMsgDialog(context,
                                        object.getState(), object.getMsg());
                            }
                        }
                    }
                });
    }

    //撤单原因
    List<OrderCancelReason> cancelReasonList;

    /**
     * Shows the cancel-request form at once and fills its reason list when the server answers.
     * Until then the radio group holds whatever the layout defines, and cancelReasonList is still
     * the empty list from initView.
     */
    private void cancelOrderRequest() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = getLayoutInflater().inflate(R.layout.cancel_order_request, null);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.cancel_request_radio);
        final EditText remark = (EditText) dialog.findViewById(R.id.cancel_request_remark);
        Button commit = (Button) dialog.findViewById(R.id.cancel_request_commit);
        // Reasons are requested per service item, so different order types can offer different
        // reasons.
        OrderInterface.getOrderCancelReason(orderDetail.getServiceItem(),
                new OnSuccessAndFaultSub<List<OrderCancelReason>>(new OnSuccessAndFaultListener<List<OrderCancelReason>>() {
                    @Override
                    public void onSuccess(HttpResult<List<OrderCancelReason>> object) {
                        if (object.getState() > 0) {
                            // This replaces the list that the radio listener and commit check
                            // read. If the server sends null data, the list becomes null.
                            cancelReasonList = object.getData();
                            if (cancelReasonList != null && cancelReasonList.size() > 0) {
                                //往radioGroup里面填充RadioButton
                                radioGroup.removeAllViewsInLayout();
                                // Button i is added at position i, so a button's index in the
                                // group equals its reason's index in cancelReasonList.
                                // onCheckedChanged depends on that mapping.
                                for (int i = 0; i < cancelReasonList.size(); i++) {
                                    RadioButton rb = new RadioButton(context);
                                    rb.setText(cancelReasonList.get(i).getText());
                                    radioGroup.addView(rb, i);
                                }
                            }
                        } else {
                            NetErrDecode.ShowErrMsgDialog(context, 0, object.getMsg());
                        }
                    }

                    @Override
                    public void onFault(String errMsg) {
                        NetErrDecode.ShowErrMsgDialog(context, 0, errMsg);
                    }
                })
        );

        //创建容器来存储选中的原因
        final String[] reason = {null};
        // The one-element array lets the anonymous listener write the selection back to the commit
        // handler. For example, checking the third button gives index 2, so reason[0] becomes
        // cancelReasonList.get(2).getText().
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 按选中按钮在组中的位置取对应原因
                int index = group.indexOfChild(group.findViewById(checkedId));
                // The range check ignores layout-defined buttons that have no matching reason.
                // Such a check leaves reason[0] unchanged.
                if (index >= 0 && index < cancelReasonList.size()) {
                    reason[0] = cancelReasonList.get(index).getText();
                }
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reason is required only when the server supplied some. With an empty list the
                // request goes out with a null reason and only the remark.
                if (cancelReasonList != null && cancelReasonList.size() > 0 && TextUtils.isEmpty(reason[0])) {
                    Toast.makeText(context, "请选择撤单原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the order id, the chosen reason text and the trimmed remark. The dialog
                // stays open until the reply arrives.
                OrderInterface.engCancelOrder(orderDetail.getCRMID(), reason[0],
                        remark.getText().toString().trim(),
                        new OnSuccessAndFaultSub<HttpResult>(new OnSuccessAndFaultListener<HttpResult>() {
                            @Override
                            public void onSuccess(HttpResult object) {
                                if (object.getState() > 0) {
                                    // On success, the screen is closed with RESULT_OK so the
                                    // caller can refresh.
                                    isOpeared = true;
                                    Toast.makeText(context, object.getMsg(), Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    // On a non-positive state the form stays open with its
                                    // selection, so the user can retry.
                                    MessageHelper.showMsgDialog(context, object.getMsg());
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
     * 点击菜单中的同行
     * 添加同行操作
     */
    private void addTongXing() {
        // Opens the companion dialog and prefills it from the last submission for crmID. The text
        // field also serves as the only input for a new submission.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = getLayoutInflater().inflate(R.layout.add_tong_xing, null);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final TextView lastTime = (TextView) dialog.findViewById(R.id.show_last_time);
        TextView opearWay = (TextView) dialog.findViewById(R.id.tongx_opear_way);
        final EditText tongxInfo = (EditText) dialog.findViewById(R.id.et_tongx_info);
        TextView view2 = (TextView) dialog.findViewById(R.id.commit_tongx_info);
        OrderInterface.gDX_GetLastInfo(crmID, new OnSuccessAndFaultSub<ItemTongXing>(new OnSuccessAndFaultListener<ItemTongXing>() {
            @Override
            public void onSuccess(HttpResult<ItemTongXing> object) {
                // A positive state shows the last submit time, prefills the remark and relabels
                // the action as an edit. An exception while reading the data, such as null data,
                // is caught and printed, leaving whatever was already set.
                if (object.getState() > 0) {
                    lastTime.setVisibility(View.VISIBLE);
                    try {
                        ItemTongXing tx = object.getData();
                        if (!TextUtils.isEmpty(tx.getCreateTime()))
                            lastTime.setText("最后提交时间：" + tx.getCreateTime());
                        tongxInfo.setText(tx.getRemark());
                        opearWay.setText("修改同行人信息(仅可一人)");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    lastTime.setVisibility(View.GONE);
                }
            }

            // A failed lookup is silent, and the dialog stays usable as a blank form.
            @Override
            public void onFault(String errMsg) {
            }
        }));
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or whitespace-only text sends nothing and moves focus back to the field.
                String info = tongxInfo.getText().toString().trim();
                if (!TextUtils.isEmpty(info)) {
                    OrderInterface.gDX_MoreEng_Submit(crmID, info,
                            new OnSuccessAndFaultSub<HttpResult>(new OnSuccessAndFaultListener<HttpResult>() {
                                @Override
                                public void onSuccess(HttpResult object) {
                                    if (object.getState() > 0) {
                                        MessageHelper.showMsgDialog(context, "提交成功!!!");
                                    } else {
                                        NetErrDecode.ShowErrMsgDialog(context, object.getState(), object.getMsg());
                                    }
                                }

                                @Override
                                public void onFault(String errMsg) {
                                    NetErrDecode.ShowErrMsgDialog(context, 0, errMsg);
                                }
                            }));
                    // The dialog closes right after the submit is sent, without waiting. The
                    // outcome appears later as its own message dialog.
                    dialog.dismiss();
                } else {
                    tongxInfo.requestFocus();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity, so the result is set before it.
        if (isOpeared) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        finish();
    }

    //订单详情
    private OrderDetailsItem orderDetail;

    /**
     * Called only from requestOrderInfo after orderDetail is known to be non-null. It fills the
     * text fields, then adjusts section visibility by service item and app source.
     */
    private void initContent() {
        //标题赋值
        toolbarTitle.setText(orderDetail.getUserName());
        tvMasterNo.setText(orderDetail.getMasterNo());
        tvBookTime.setText(String.format(getString(R.string.book_time), orderDetail.getHomeTime()));
        tvMasterEng.setText("母单工程师：" + orderDetail.getEngiNameMaster());
        tvConnectName.setText(String.format(getString(R.string.connect_people), orderDetail.getClientName()));
        // A missing area code is replaced by a single space, so the format string never receives
        // null.
        tvCode.setText(String.format(getString(R.string.eng_code),
                !TextUtils.isEmpty(orderDetail.getAreaCode()) ?
                        orderDetail.getAreaCode() : " "));
        tvAddr.setText(orderDetail.getDetailAddr());
        // getServiceItem must hold a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise. The same parse drives the layout switch below.
        tvOrderType.setText(getOrderType(Integer.valueOf(orderDetail.getServiceItem())));

        // The format takes three values: the CRMID, the document number, and the second document
        // number or an empty string. This is the exact text the copy control puts on the
        // clipboard.
        tvOznerNum.setText(String.format(getString(R.string.hoyo_ozner_no),
                orderDetail.getCRMID(),
                orderDetail.getDocumentNo(),
                TextUtils.isEmpty(orderDetail.getDocumentNumber()) ? "" : orderDetail.getDocumentNumber()
        ));

        // Each product field falls back to the text_null string when empty, and all three do when
        // product info is missing.
        if (orderDetail.getProductinfo() != null) {
            tvMachBrand.setText(
                    TextUtils.isEmpty(orderDetail.getProductinfo().getCompanyName()) ?
                            getString(R.string.text_null) : orderDetail.getProductinfo().getCompanyName());
            tvMachModel.setText(TextUtils.isEmpty(orderDetail.getProductinfo().getProductModel()) ?
                    getString(R.string.text_null) : orderDetail.getProductinfo().getProductModel());
            tvMachName.setText(TextUtils.isEmpty(orderDetail.getProductinfo().getProductName()) ?
                    getString(R.string.text_null) : orderDetail.getProductinfo().getProductName());
        } else {
            tvMachBrand.setText(getString(R.string.text_null));
            tvMachModel.setText(getString(R.string.text_null));
            tvMachName.setText(getString(R.string.text_null));
        }

        // Net types 1, 2 and 3 show a label. Any other value leaves tvNetType as the layout
        // defines it.
        if (orderDetail.getProNetType() == 1) {
            tvNetType.setVisibility(View.VISIBLE);
            tvNetType.setText("WiFi水机");
        } else if (orderDetail.getProNetType() == 2) {
            tvNetType.setVisibility(View.VISIBLE);
            tvNetType.setText("2G水机");
        } else if (orderDetail.getProNetType() == 3) {
            tvNetType.setVisibility(View.VISIBLE);
            tvNetType.setText("IOT水机");
        }
        //判斷過期與否
        if (!TextUtils.isEmpty(orderDetail.getServiceExpirationTime())) {
            // The background follows the expiry text: text containing 内 gets the green background
            // and text containing 超 the red one. Other text keeps the current background but still
            // shows.
            if (orderDetail.getServiceExpirationTime().contains("内")) {
                tvBiliService.setBackgroundResource(R.drawable.green_solid_bg);
            } else if (orderDetail.getServiceExpirationTime().contains("超")) {
                tvBiliService.setBackgroundResource(R.drawable.red_solid_bg);
            }
            tvBiliService.setText(orderDetail.getServiceExpirationTime());
        } else {
            tvBiliService.setText("");
            tvBiliService.setBackground(null);
        }

        if (orderDetail.isCharge()) //是否收费
        {
            tvIsCharge.setVisibility(View.VISIBLE);
        } else {
            tvIsCharge.setVisibility(View.GONE);
        }

        tvCreateTime.setText(orderDetail.getCreateDate());
        tvRemark.setText(String.format(getString(R.string.remarked),
                TextUtils.isEmpty(orderDetail.getDescribe()) ?
                        getString(R.string.text_null) :
                        orderDetail.getDescribe()));
        //根据不同类型的view变换布局
        switch (Integer.valueOf(orderDetail.getServiceItem())) {
            case 123000001://退机
            case 123000002://换货
                tvKongpao.setVisibility(View.GONE);
                break;
            case 123000003://移机
                // A move order shows the new contact section and the warehouse section, and labels
                // tvBaoxiu with the comment remark.
                changeYJView2();
                changeYJView();
                tvBaoxiu.setVisibility(View.VISIBLE);
                String commentRemark = orderDetail.getCommentRemark();
                commentRemark = TextUtils.isEmpty(commentRemark) ? getString(R.string.text_null) : commentRemark;
                tvBaoxiu.setText("移机属性：" + commentRemark);
                break;
            case 123000006://装机
                changeYJView();
                tvBaoxiu.setVisibility(View.VISIBLE);
                String remarkData = orderDetail.getCommentRemark();
                remarkData = TextUtils.isEmpty(remarkData) ? getString(R.string.text_null) : remarkData;
                tvBaoxiu.setText("装机属性：" + remarkData);
                tvKongpao.setVisibility(View.GONE);

                // An install order shows the express company row as well as the warehouse number.
                // An empty company name gives an empty row.
                findViewById(R.id.cod_ll_wms_comp).setVisibility(View.VISIBLE);
                tvWMSComp.setText(TextUtils.isEmpty(orderDetail.getExpressCompName()) ? "" : orderDetail.getExpressCompName());
                break;
            case 123000007://维修维护
                tvBaoxiu.setVisibility(View.VISIBLE);
                String serviceType = orderDetail.getServiceType();
                serviceType = TextUtils.isEmpty(serviceType) ? getString(R.string.text_null) : serviceType;
                tvBaoxiu.setText("报修类型：" + serviceType);
             //是否收费，
                if(orderDetail.isCharge()){
                    tvKongpao.setVisibility(View.GONE);
                }else{
                    if (orderDetail.getServiceType() != null && orderDetail.getServiceTypeValue() == 414) {
                        tvKongpao.setVisibility(View.GONE);
                    } else {
                        tvKongpao.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 123000004:
            case 123000005:
            case 123000008:
            case 123000009:
            case 123000010:
            case 123000011:
            case 123000012:
            case 123000014:
            case 123000015:
                tvKongpao.setVisibility(View.VISIBLE);
                break;
        }
        // This runs after the switch, so this app source always shows the no-service button, even
        // for codes that hid it above.
        if(orderDetail.getAppSource() == 132110000){
            tvKongpao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根據服務項目ID獲取訂單形式
     */
    private String getOrderType(int serviceID) {
        // Needs orderDetail to be set, because codes 123000006 and 123000007 read it. Unlisted
        // codes map to 未知类型.
        String type = null;
        switch (serviceID) {
            case 123000001:
                type = "退机";
                break;
            case 123000002:
                type = "换货";
                break;
            case 123000003:
                type = "移机";
                break;
            case 123000004:
                type = "充水";
                break;
            case 123000005:
                type = "整改";
                break;
            case 123000006: //装机编号123000006,但是要根据CommentRemark的值来区分
                String commentRemark = orderDetail.getCommentRemark();
                if (commentRemark != null && commentRemark.contains("换")) {
                    type = "换机安装";
                } else {
                    type = "新安装";
                }
                break;
            case 123000007:
                // 123000007  887 414就是上门充水
                if (orderDetail.getRepairType() == 887 && orderDetail.getServiceTypeValue() == 414) {
                    type = "上门充水";
                } else if (orderDetail.getServiceTypeValue() == 414)//414不管repairtype指什么都是主动维护
                {
                    type = "主动维护";
                } else {
                    type = "维修维护";
                }
                break;
            case 123000008:
                type = "换芯";
                break;
            case 123000009:
                type = "送货";
                break;
            case 123000010:
                type = "水质检测";
                break;
            case 123000011:
                type = "现场勘测";
                break;
            case 123000012:
                type = "清洁消毒";
                break;
            case 123000013:
                type = "拆机维护";
                break;
            case 123000014:
                type = "充水+清洁";
                break;
            case 123000015:
                type = "鉴定服务";
                break;
            default:
                type = "未知类型";
        }
        return type;
    }

    /**
     * 显示移机的新客户、新联系人和新地址
     */
    private void changeYJView2() {
        // The new-contact row is shown with its phone listener. Empty names and contacts are
        // formatted with an empty string, so the label text always appears.
        findViewById(R.id.cod_ll_new_connect).setVisibility(View.VISIBLE);
        findViewById(R.id.cod_new_connect_phone).setOnClickListener(this);

        tvNewClient.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(orderDetail.getNewName())) {
            tvNewClient.setText(String.format(getString(R.string.new_client_name), ""));
        } else {
            tvNewClient.setText(String.format(getString(R.string.new_client_name), orderDetail.getNewName()));
        }

        if (TextUtils.isEmpty(orderDetail.getNewContact())) {
            tvNewConnect.setText(String.format(getString(R.string.new_connect_people), ""));
        } else {
            tvNewConnect.setText(String.format(getString(R.string.new_connect_people), orderDetail.getNewContact()));
        }

        tvNewAddr.setVisibility(View.VISIBLE);
        tvNewAddr.setText(orderDetail.getDesAddress());
        tvNewAddr.setOnClickListener(this);
    }

    /**
     * Shows the warehouse row. The number is tappable only when inventory info exists; otherwise
     * the row shows the text_null string.
     */
    private void changeYJView() {
        findViewById(R.id.cod_ll_wms).setVisibility(View.VISIBLE);
        if (orderDetail.getInventoryInfo() != null) {
            tvWMSNum.setText(orderDetail.getInventoryInfo());
            tvWMSNum.setOnClickListener(this);
        } else {
            tvWMSNum.setText(getString(R.string.text_null));
        }
    }

    /**
     * 请求订单详情，并根据不同类型订单转变为不同界面。
     */
    private void requestOrderInfo(String crmID) {
        // Fetches the order by CRMID. Only a positive state with non-null order data reaches
        // initContent, so every other outcome leaves orderDetail null.
        OrderInterface.getOrderDetails(crmID,
                new OnSuccessAndFaultSub<OrderInfo>(new OnSuccessAndFaultListener<OrderInfo>() {

                    @Override
                    public void onSuccess(HttpResult<OrderInfo> object) {
                        // State -10015 broadcasts NeedReLogin and closes at once. State -1001
                        // shows the server message and closes on confirm. Any other non-positive
                        // state shows an error but keeps the screen open, where only copy
                        // responds.
                        if (object.getState() > 0) {
                            orderDetail = object.getData().getOrderInfo();
                            if (orderDetail != null) {
                                initContent();
                            } else {
                                showNoticeDialog("订单数据异常");
                            }
                        } else if (object.getState() == -10015) {
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            finish();
                        } else if (object.getState() == -1001) {
                            // 如果是不能操作的订单将跳转回去
                            showNoticeDialog(object.getMsg());
                        } else {
                            NetErrDecode.ShowErrMsgDialog(context,
                                    object.getState(), object.getMsg());
                        }
                    }

                    @Override
                    public void onFault(String s) {
                        // A transport failure is reported with state -1. The screen stays open
                        // with no order loaded.
                        NetErrDecode.ShowErrMsgDialog(context, -1, s);
                    }
                }, context)
        );

    }

    /**
     * Confirming the notice closes the screen. Dismissing it any other way, such as with the back
     * key, only closes the dialog.
     */
    private void showNoticeDialog(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).show();
    }
}
