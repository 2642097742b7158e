/*
 * Shows one child order's details in a dialog anchored to the bottom of the screen. onCreate binds
 * the layout's views and routes their clicks to onClick. setOrderInfo then fills the views from
 * the order's nested OrderDetailsItem, chooses which sections and cancel-request controls are
 * visible from the service item code and the cancel audit status, and calls show(). Clicks dismiss
 * the dialog, open the map or a web page, offer a call, copy the order number, or pass
 * cancel-related taps to the listener given through setOnClickListener. Views are bound only in
 * onCreate, so setOrderInfo needs the dialog to be created first, and every later click reads the
 * orderDetails it stores.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.UIView.WebActivity;
import hoyo.com.hoyo_xutils.bean.OrderDetailsItem;
import hoyo.com.hoyo_xutils.bean.OrderInfo;
import hoyo.com.hoyo_xutils.utils.DialogUtils;
import hoyo.com.hoyo_xutils.utils.MessageHelper;

public class BottomChildOrderDialog extends Dialog implements View.OnClickListener {

    private ImageView ivConnectPhone, ivCancelState;
    private OrderInfo orderInfo;
    private OrderDetailsItem orderDetails;
    private TextView tvCopy, tvOznerNum, tvOrderType, tvBiliService, tvCreateTime, tvRemark;
    private TextView tvOldClient, tvOldConnect, tvOldAddr;
    private TextView tvCancel, tvCheDan, tvWMSNum, tvBaoxiu, tvInstallRemark;
    private TextView tvNewClient, tvNewConnect, tvNewAddr;
    private TextView tvMachBrand, tvMachModel, tvMachName, tvNetType, tvWMSComp,tvIscharge;
    private TextView tvApplyShow, tvRejectedShow;
    /**
     * Receives taps on the cancel-request button and on the two cancel-status labels, after the
     * dialog has dismissed itself.
     */
    private View.OnClickListener onClickListener;
    /**
     * When true, the cancel-request button stays hidden for orders with no pending or rejected
     * request. Only the two-argument constructor sets it, so dialogs built with the other
     * constructors leave it false and show the button.
     */
    boolean isShowCancle;

    public BottomChildOrderDialog(Context context) {
        super(context, R.style.dialogFullscreen);
    }

    public BottomChildOrderDialog(Context context, boolean isShowCancle) {
        super(context, R.style.dialogFullscreen);
        this.isShowCancle = isShowCancle;
    }

    public BottomChildOrderDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_order_details_item);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Assigning flags replaces every flag the theme set and leaves only dimming, so the 0.5
        // dim amount applies behind the sheet.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        // Bottom gravity, full width and wrap-content height together make the dialog a sheet that
        // rises from the bottom edge.
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(lp);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvBaoxiu = (TextView) findViewById(R.id.cod_baoxiu_type);
        tvOrderType = (TextView) findViewById(R.id.cod_ordertype);
        tvNewClient = (TextView) findViewById(R.id.cod_new_clientname);
        tvNewConnect = (TextView) findViewById(R.id.cod_new_connect_proson);
        ivConnectPhone = (ImageView) findViewById(R.id.cod_new_connect_phone);
        ivCancelState = (ImageView) findViewById(R.id.cod_cancel_state);
        tvNewAddr = (TextView) findViewById(R.id.cod_new_addr);
        tvOldAddr = (TextView) findViewById(R.id.cod_old_addr);
        tvOldClient = (TextView) findViewById(R.id.cod_old_clientname);
        tvOldConnect = (TextView) findViewById(R.id.cod_old_connect_proson);
        tvInstallRemark = (TextView) findViewById(R.id.cod_install_remark);
        tvMachBrand = (TextView) findViewById(R.id.cod_machine_brand);
        tvMachModel = (TextView) findViewById(R.id.cod_machine_model);
        tvMachName = (TextView) findViewById(R.id.cod_machine_name);
        tvNetType = (TextView) findViewById(R.id.cod_machine_net_type);
        tvOznerNum = (TextView) findViewById(R.id.cod_oznernum);
        tvCreateTime = (TextView) findViewById(R.id.cod_create_time);
        tvBiliService = (TextView) findViewById(R.id.cod_bili_service);
        tvRemark = (TextView) findViewById(R.id.cod_remarked);
        tvCopy = (TextView) findViewById(R.id.cod_copy);
        tvCheDan = (TextView) findViewById(R.id.cod_btn_chedan);
        tvApplyShow = (TextView) findViewById(R.id.cod_btn_chedan_show);
        tvRejectedShow = (TextView) findViewById(R.id.cod_btn_rejected_show);
        tvWMSComp = (TextView) findViewById(R.id.cod_wms_comp);
        tvWMSNum = (TextView) findViewById(R.id.cod_wms_num);
        tvCancel = (TextView) findViewById(R.id.cod_btn_cancel);
        tvIscharge=(TextView) findViewById(R.id.cod_ischarge);
        // The new-contact phone gets its listener here, but the old-contact phone and both address
        // views get theirs only in changeYJView2, which runs only for relocation orders.
        tvCancel.setOnClickListener(this);
        ivConnectPhone.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvWMSNum.setOnClickListener(this);
        tvCheDan.setOnClickListener(this);
        tvApplyShow.setOnClickListener(this);
        tvRejectedShow.setOnClickListener(this);
    }


    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        // The service item is parsed from a numeric string, for example "123000006" becomes
        // 123000006. It is parsed again further down to choose the visible sections.
        this.orderDetails = orderInfo.getOrderInfo();
        int type = Integer.valueOf(orderDetails.getServiceItem());

        tvOrderType.setText(getOrderType(type));
        // The format string takes three values: the CRM id, the document number and the extra
        // document number. The extra number is replaced by an empty string when empty, so the text
        // never reads null.
        tvOznerNum.setText(String.format(getContext().getString(R.string.hoyo_ozner_no), orderDetails.getCRMID(), orderDetails.getDocumentNo(),TextUtils.isEmpty(orderDetails.getDocumentNumber())?"":orderDetails.getDocumentNumber()));
        // Missing product info, or any empty field inside it, falls back to the shared placeholder
        // string.
        if (orderDetails.getProductinfo() != null) {
            tvMachBrand.setText(TextUtils.isEmpty(orderDetails.getProductinfo().getCompanyName()) ? getContext().getString(R.string.text_null) : orderDetails.getProductinfo().getCompanyName());
            tvMachModel.setText(TextUtils.isEmpty(orderDetails.getProductinfo().getProductModel()) ? getContext().getString(R.string.text_null) : orderDetails.getProductinfo().getProductModel());
            tvMachName.setText(TextUtils.isEmpty(orderDetails.getProductinfo().getProductName()) ? getContext().getString(R.string.text_null) : orderDetails.getProductinfo().getProductName());
        } else {
            tvMachBrand.setText(getContext().getString(R.string.text_null));
            tvMachModel.setText(getContext().getString(R.string.text_null));
            tvMachName.setText(getContext().getString(R.string.text_null));
        }
        // Network type 1, 2 or 3 shows its matching label. Any other value, including 0, hides the
        // view.
        if (orderDetails.getProNetType() == 1) {
            tvNetType.setVisibility(View.VISIBLE);
            tvNetType.setText("WiFi水机");

        } else if (orderDetails.getProNetType() == 2) {
            tvNetType.setVisibility(View.VISIBLE);
            tvNetType.setText("2G水机");

        } else if (orderDetails.getProNetType() == 3) {
            tvNetType.setVisibility(View.VISIBLE);
            tvNetType.setText("IOT水机");
        } else {
            tvNetType.setVisibility(View.GONE);
        }
        // Status 1 (pending) and status 3 (rejected) each hide the cancel button and show the
        // matching label and stamp image. Any other status hides both labels and the stamp, and
        // shows the cancel button unless isShowCancle is true.
        if (orderDetails.getCancelAuditStatus() == 1) { //1撤单申请中
            tvCheDan.setVisibility(View.GONE);
            tvRejectedShow.setVisibility(View.GONE);
            tvApplyShow.setVisibility(View.VISIBLE);
            ivCancelState.setVisibility(View.VISIBLE);
            ivCancelState.setImageResource(R.drawable.cancel_requesting);

        } else if (orderDetails.getCancelAuditStatus() == 3) {//3撤单驳回
            tvCheDan.setVisibility(View.GONE);
            tvRejectedShow.setVisibility(View.VISIBLE);
            tvApplyShow.setVisibility(View.GONE);
            ivCancelState.setVisibility(View.VISIBLE);
            ivCancelState.setImageResource(R.drawable.cancel_rejected);
        } else {
            tvRejectedShow.setVisibility(View.GONE);
            tvApplyShow.setVisibility(View.GONE);
            ivCancelState.setVisibility(View.GONE);
            if (isShowCancle) {
                tvCheDan.setVisibility(View.GONE);
            } else {
                tvCheDan.setVisibility(View.VISIBLE);
            }
        }
        // The background color follows whichever of the two marker characters the expiry text
        // contains, and the first one is checked first. Text that contains neither marker keeps
        // whatever background the view already had. Empty text clears both the text and the
        // background.
        if (!TextUtils.isEmpty(orderDetails.getServiceExpirationTime())) {
            if (orderDetails.getServiceExpirationTime().contains("内")) {
                tvBiliService.setBackgroundResource(R.drawable.green_solid_bg);
            } else if (orderDetails.getServiceExpirationTime().contains("超")) {
                tvBiliService.setBackgroundResource(R.drawable.red_solid_bg);
            }
            tvBiliService.setText(orderDetails.getServiceExpirationTime());
        } else {
            tvBiliService.setText("");
            tvBiliService.setBackground(null);
        }
        if(orderDetails.isCharge()){
            tvIscharge.setVisibility(View.VISIBLE);
        }else {
            tvIscharge.setVisibility(View.GONE);
        }

        tvCreateTime.setText(orderDetails.getCreateDate());
        // An empty description is replaced by the placeholder inside the remark template, so the
        // label prefix always shows.
        tvRemark.setText(TextUtils.isEmpty(orderDetails.getDescribe()) ? String.format(getContext().getString(R.string.remarked), getContext().getString(R.string.text_null)) : String.format(getContext().getString(R.string.remarked), orderDetails.getDescribe()));

        // Code 123000003 shows the new and old contact blocks and the shipping row. Code 123000006
        // shows the shipping row and the courier company. Code 123000007 shows only the repair
        // type. Any other code hides all of these. The three named cases never set the other
        // blocks to GONE, so those blocks keep whatever visibility they already had.
        int serviceType = Integer.valueOf(orderDetails.getServiceItem());
        switch (serviceType) {
            case 123000003://移机
                // changeYJView2 fills the contact and address blocks, and changeYJView then shows
                // the shipping row, so a relocation order gets both.
                changeYJView2();
                changeYJView();
                tvBaoxiu.setVisibility(View.VISIBLE);
                tvBaoxiu.setText("移机属性：" + (TextUtils.isEmpty(orderDetails.getCommentRemark()) ? "" : orderDetails.getCommentRemark()));
                break;
            case 123000006: //安装
                changeYJView();
                // Only installs reveal the courier company row. An empty company name shows as
                // blank text, not as the placeholder.
                findViewById(R.id.cod_ll_wms_comp).setVisibility(View.VISIBLE);
                tvWMSComp.setText(TextUtils.isEmpty(orderDetails.getExpressCompName()) ? "" : orderDetails.getExpressCompName());
                tvBaoxiu.setVisibility(View.VISIBLE);
                tvBaoxiu.setText("装机属性：" + (TextUtils.isEmpty(orderDetails.getCommentRemark()) ? "" : orderDetails.getCommentRemark()));
                break;
            case 123000007://报修
                tvBaoxiu.setVisibility(View.VISIBLE);
                tvBaoxiu.setText("报修类型：" + (TextUtils.isEmpty(orderDetails.getServiceType()) ? "" : orderDetails.getServiceType()));
                break;
            default:
                tvBaoxiu.setVisibility(View.GONE);
                findViewById(R.id.cod_ll_new_connect).setVisibility(View.GONE);
                findViewById(R.id.cod_ll_old_connect).setVisibility(View.GONE);
                tvNewAddr.setVisibility(View.GONE);
                tvOldAddr.setVisibility(View.GONE);
                findViewById(R.id.cod_ll_wms).setVisibility(View.GONE);
                findViewById(R.id.cod_ll_wms_comp).setVisibility(View.GONE);
                tvNewClient.setVisibility(View.GONE);
                tvOldClient.setVisibility(View.GONE);
                break;

        }
        // Called last, so the dialog appears with every view already filled for this order.
        show();
    }

    //处理多出的数据
    private void changeYJView2() {
        // Fills the relocation blocks: new client, new contact and destination address, then old
        // client, old contact and detail address. An empty name becomes an empty string inside its
        // template, and both addresses become clickable so onClick can open the map for them.
        findViewById(R.id.cod_ll_new_connect).setVisibility(View.VISIBLE);
        findViewById(R.id.cod_new_connect_phone).setOnClickListener(this);
        tvNewClient.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(orderDetails.getNewName())) {
            tvNewClient.setText(String.format(getContext().getString(R.string.new_client_name), ""));
        } else {
            tvNewClient.setText(String.format(getContext().getString(R.string.new_client_name), orderDetails.getNewName()));
        }
        if (TextUtils.isEmpty(orderDetails.getNewContact())) {
            tvNewConnect.setText(String.format(getContext().getString(R.string.new_connect_people), ""));
        } else {
            tvNewConnect.setText(String.format(getContext().getString(R.string.new_connect_people), orderDetails.getNewContact()));
        }
        tvNewAddr.setVisibility(View.VISIBLE);
        tvNewAddr.setText(orderDetails.getDesAddress());
        tvNewAddr.setOnClickListener(this);
        findViewById(R.id.cod_ll_old_connect).setVisibility(View.VISIBLE);
        findViewById(R.id.cod_old_connect_phone).setOnClickListener(this);
        tvOldClient.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(orderDetails.getClientName())) {
            tvOldClient.setText(String.format(getContext().getString(R.string.old_client_name), ""));
        } else {
            tvOldClient.setText(String.format(getContext().getString(R.string.old_client_name), orderDetails.getClientName()));
        }
        if (TextUtils.isEmpty(orderDetails.getUserName())) {
            tvOldConnect.setText(String.format(getContext().getString(R.string.old_connect_people), ""));
        } else {
            tvOldConnect.setText(String.format(getContext().getString(R.string.old_connect_people), orderDetails.getUserName()));
        }
        tvOldAddr.setVisibility(View.VISIBLE);
        tvOldAddr.setText(orderDetails.getDetailAddr());
        tvOldAddr.setOnClickListener(this);

    }
    //处理多出的数据
    private void changeYJView() {
        // With inventory info present, the number opens the tracking page when tapped. Without it,
        // the placeholder shows and the listener is removed, so onClick does not build a tracking
        // link for that view.
        findViewById(R.id.cod_ll_wms).setVisibility(View.VISIBLE);
        if (orderDetails.getInventoryInfo() != null) {
            tvWMSNum.setText(orderDetails.getInventoryInfo());
            tvWMSNum.setOnClickListener(this);
        } else {
            tvWMSNum.setText(getContext().getString(R.string.text_null));
            tvWMSNum.setOnClickListener(null);
        }
    }

    /**
     * Maps a service item code to its display title. Codes outside 123000001 to 123000015 fall
     * through to the unknown-type title after the switch.
     */
    private String getOrderType(int typeCode) {
        switch (typeCode) {
            case 123000001:
                return "退机";
            case 123000002:
                return "换货";
            case 123000003:
                return "移机";
            case 123000004:
                return "充水";
            case 123000005:
                return "整改";
            case 123000006:
                //匹配特殊订单
                if (orderDetails.getCommentRemark() != null) {
                    if (orderDetails.getCommentRemark().contains("换")) {
                        return "换机安装";
                    } else {
                        return "新安装";
                    }
                } else {
                    return "安装";
                }
            case 123000007:
                // For repairs, the pair of repair type 887 and service type value 414 is tested
                // first, so it takes priority over the 414-only title. For example, 887 with 414
                // gives the first title, 100 with 414 gives the second, and any other value gives
                // the general repair title.
                if (orderDetails.getRepairType() == 887 && orderDetails.getServiceTypeValue() == 414) {
                    return "上门充水";
                }
                if (orderDetails.getServiceTypeValue() == 414) {
                    return "主动维护";
                }
                return "维修维护";
            case 123000008:
                return "换芯";
            case 123000009:
                return "送货";
            case 123000010:
                return "水质检测";
            case 123000011:
                return "现场勘测";
            case 123000012:
                return "清洁消毒";
            case 123000013:
                return "拆机维护";
            case 123000014:
                return "充水+清洁";
            case 123000015:
                return "鉴定服务";
        }
        return "未知类型";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cod_btn_cancel:
                this.dismiss();
                break;
            case R.id.cod_btn_chedan:
            case R.id.cod_btn_chedan_show:
            case R.id.cod_btn_rejected_show:
                // The dialog dismisses before forwarding, so the listener runs with the sheet
                // already closed. setOnClickListener must have been called before any of these
                // three controls is tapped.
                this.dismiss();
                onClickListener.onClick(view);
                break;
            case R.id.cod_old_addr:
                // Opens the map on the old address with the order's city, and only when the order
                // has an address.
                if (orderDetails.getAddress() != null) {
                    Intent intent = new Intent(getContext(), BaiduMapActivity.class);
                    intent.putExtra("City", orderDetails.getCity());
                    intent.putExtra("Address", orderDetails.getAddress());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.cod_new_addr:
                if (orderDetails.getDesAddress() != null) {
                    Intent intent = new Intent(getContext(), BaiduMapActivity.class);
                    // Takes the first two characters of the destination address as the city, or
                    // the whole address when it is shorter.
                    intent.putExtra("City", orderDetails.getDesAddress().substring(0, Math.min(2, orderDetails.getDesAddress().length())));
                    intent.putExtra("Address", orderDetails.getDesAddress());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.cod_old_connect_phone:
                // Passes both the mobile number and the second phone number so the call dialog can
                // offer either one.
                DialogUtils.createCallDialog(getContext(), orderDetails.getClientMobile(), orderDetails.getUserPhone());
                break;
            case R.id.cod_new_connect_phone:
                DialogUtils.createCallDialog(getContext(), orderDetails.getNewMobile(), orderDetails.getNewTel());
                break;
            case R.id.cod_copy:
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed, already formatted order-number text rather than a raw
                // field, so all three numbers go to the clipboard together.
                clipboardManager.setText(tvOznerNum.getText());
                MessageHelper.showToastCenter(getContext().getApplicationContext(), "已复制");
                break;
            case R.id.cod_wms_num:
                Intent intent = new Intent(getContext(), WebActivity.class);
                // Appends the inventory info as the tracking number query value of the courier
                // lookup page. changeYJView removes this listener when the inventory info is null.
                intent.putExtra("URL", "https://m.kuaidi100.com/result.jsp?nu=" + orderDetails.getInventoryInfo());
                intent.putExtra("TITLE", "快递信息查询");
                getContext().startActivity(intent);
                break;
        }

    }

    /**
     * Must be called before the user taps a cancel-related control, because onClick passes those
     * taps to this listener.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
