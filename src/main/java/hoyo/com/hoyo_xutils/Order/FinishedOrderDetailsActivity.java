/*
 * Shows the details of a finished service order as a read-only screen. initView reads the CRMID,
 * ordertype and IsPay extras and shows or hides rows by order type. It then locks the completion
 * form and starts the details request. The success callback stores orderDetail and orderFinishInfo
 * and calls initContent, which fills the header, product, payment and completion fields, adds
 * photo thumbnails and shows the rows tied to the order's service item. Row clicks open the map, a
 * call dialog, the cost screen or viewer screens fed with JSON lists, and some of them need
 * orderDetail, which the request sets.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.BaiduMapActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.FinishPicItem;
import hoyo.com.hoyo_xutils.bean.OrderDetailsItem;
import hoyo.com.hoyo_xutils.bean.OrderFinishInfo;
import hoyo.com.hoyo_xutils.bean.OrderInfo;
import hoyo.com.hoyo_xutils.bean.OtherPayItem;
import hoyo.com.hoyo_xutils.bean.ProductItem;
import hoyo.com.hoyo_xutils.bean.ReasonSolution;
import hoyo.com.hoyo_xutils.bean.ServiceTypeState;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DialogUtils;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_finished_order_details)
public class FinishedOrderDetailsActivity extends BaseActivity {


    /**
     * Tapping this copies the whole text of oznerNum, which holds the CRMID, the document number
     * and the optional document number in one formatted string.
     */
    @ViewInject(R.id.order_details_copy)
    private TextView copyNo;
    @ViewInject(R.id.order_details_ordertype)
    private ImageView orderType;
    @ViewInject(R.id.order_details_service_paystate)
    private TextView payState;
    @ViewInject(R.id.order_details_oznernum)
    private TextView oznerNum;
    @ViewInject(R.id.order_details_connect_phone)
    private ImageView connectPhone;
    @ViewInject(R.id.order_details_connect_proson)
    private TextView connectPeople;
    @ViewInject(R.id.order_details_order_addr)
    private TextView orderAddr;
    @ViewInject(R.id.order_details_machine_brand)
    private TextView mBrand;
    @ViewInject(R.id.order_details_machine_model)
    private TextView mModel;
    @ViewInject(R.id.order_details_machine_name)
    private TextView mechineName;
    @ViewInject(R.id.order_details_remarked)
    private TextView remarked;
    @ViewInject(R.id.order_details_booked_date)
    private TextView bookDate;
    @ViewInject(R.id.order_details_booked_state)
    private TextView bookState;
    @ViewInject(R.id.finish_order_evaluate)
    private TextView evaluate;//用户评价
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.order_details_area_code)
    private TextView areaCode;//区域
    @ViewInject(R.id.order_details_wms_num)
    private TextView wmsNum;//物流单号
    @ViewInject(R.id.order_details_songzhuang_info)
    private TextView installInfo;//安装信息（送装一体或分离）
    @ViewInject(R.id.order_details_install_remark)
    private TextView installRemark;//安装备注
    @ViewInject(R.id.order_details_new_addr)
    private TextView moveNewAddr;//搬迁后新地址
    @ViewInject(R.id.order_details_new_clientname)
    private TextView newClientName;//搬迁后新名字
    @ViewInject(R.id.order_details_new_connect_proson)
    private TextView newConnectPeople;//搬迁后联系人
    @ViewInject(R.id.order_details_wms_num_comp)
    private TextView tvWMSComp;//物流公司

    /**
     * The completion-form editors below are switched off and stripped of hints by initenable, so
     * they only show what initContent copies in from orderFinishInfo.
     */
    @ViewInject(R.id.complete_order_et_imei)
    private EditText etIMEI;

    @ViewInject(R.id.complete_order_et_id)
    private EditText etMechineId;
    @ViewInject(R.id.complete_order_tv_service_tran)// 服务单号
    private EditText tvServicetran;
    @ViewInject(R.id.complete_order_et_installnum)//安装确认单
    private EditText et_installnum;
    @ViewInject(R.id.complete_order_et_install_remark)//安装备注
    private EditText et_install_remark;

    @ViewInject(R.id.complete_order_et_waterpa)
    private EditText etWaterPa;
    @ViewInject(R.id.complete_order_last_value)
    private EditText etLastValue;
    @ViewInject(R.id.complete_order_et_in_watertds)
    private EditText et_in_watertds;//进水TDS
    @ViewInject(R.id.complete_order_et_out_watertds)
    private EditText et_out_watertds;//出水Tds
    @ViewInject(R.id.complete_order_et_service_reason)
    private EditText et_service_reason;//服务原因
    @ViewInject(R.id.complete_order_et_troblue_product)
    private EditText et_troblue_product;//故障配件

    @ViewInject(R.id.complete_order_total_cost)
    TextView totalCost;
    @ViewInject(R.id.complete_order_payinfo)
    private TextView payInfo;

    @ViewInject(R.id.complete_order_rb_day)
    private RadioButton rb_day;

    @ViewInject(R.id.complete_order_rb_tong)
    private RadioButton rb_tong;
    @ViewInject(R.id.complete_order_rb_openstate)
    private RadioButton rb_openstate;
    @ViewInject(R.id.complete_order_rb_openstate_ok)
    private RadioButton rb_openstate_ok;

    /**
     * The photo thumbnails are added here one by one in initContent, and iv_addmore stays hidden
     * because this screen cannot add photos.
     */
    @ViewInject(R.id.complete_order_llay_imgContainer)
    private LinearLayout llay_imgContainer;
    @ViewInject(R.id.complete_order_iv_addmore)
    private ImageView iv_addmore;

    /**
     * Stays null until the details request succeeds. Click cases that read it either check for
     * null first or have their listener set only from initContent.
     */
    private OrderDetailsItem orderDetail;
    /**
     * May stay null even after a successful request. In that case none of the completion fields,
     * photos or install and move rows are filled.
     */
    private OrderFinishInfo orderFinishInfo;

    /**
     * Replaced in initContent by the list from orderFinishInfo, which may be null.
     * ImageClickListener reads this field when tapped, so it indexes the same list the thumbnails
     * were built from.
     */
    private List<FinishPicItem> images;
    /**
     * These three lists start empty in initView and are swapped for the finish-info lists in
     * initContent. Their click cases treat null and empty the same way, by showing a toast and
     * opening nothing.
     */
    private List<ProductItem> productList;
    private List<OtherPayItem> otherPayItems;
    private List<ReasonSolution> reasonSolutions;

    /**
     * Comes from the intent, not from the server. changView parses it as an int, so it must hold a
     * numeric string. A null or non-numeric value throws.
     */
    private String ordertype;
    /**
     * When true, the go-pay row is clickable and opens the cost screen. When false, that row is
     * removed from the layout.
     */
    private boolean ispay = false;

    /**
     * These are the request codes for the product, fault-fix and other-cost viewers.
     * onActivityResult takes no action on any of them.
     */
    private static final int SELECT_PRODUCT = 9;
    private static final int SELECT_M_FIX = 7;
    private static final int SELECT_OTHER_COST = 160;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The order id is used only to start the details request. The screen then fills itself in
        // asynchronously when the callback arrives.
        String crmId;
        crmId = getIntent().getStringExtra("CRMID");
        ordertype = getIntent().getStringExtra("ordertype");
        ispay = getIntent().getBooleanExtra("IsPay", false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FinishedOrderDetailsActivity.this.finish();
            }
        });
        // changView runs before any data arrives, so which rows are shown depends on the ordertype
        // extra alone. initContent later adds more rows based on the server's service item.
        changView();
        initenable();

        copyNo.setOnClickListener(this);
        connectPhone.setOnClickListener(this);
        // This list is created here but is replaced by whatever orderFinishInfo supplies once the
        // request succeeds.
        images = new ArrayList<>();
        requestOrderInfo(crmId);
        if (ispay) {
            findViewById(R.id.ll_go_pay).setOnClickListener(this);
        } else {
            findViewById(R.id.ll_go_pay).setVisibility(View.GONE);
        }

        // These lists are created after requestOrderInfo has only started the request. If the
        // callback ran first, initContent's assignments would be overwritten here with empty
        // lists.
        productList = new ArrayList<>();
        otherPayItems = new ArrayList<>();
        reasonSolutions = new ArrayList<>();
    }

    /**
     * Makes the completion form read-only. Each editor is disabled and its hint cleared, so empty
     * values show as blank rather than as prompt text. The product, cost and fault-fix rows still
     * get click listeners, because tapping them opens viewers rather than editors.
     */
    private void initenable() {
        etMechineId.setEnabled(false);
        etMechineId.setHint(null);
        etIMEI.setEnabled(false);
        etIMEI.setHint(null);
        tvServicetran.setEnabled(false);
        tvServicetran.setHint(null);
        et_installnum.setEnabled(false);
        et_installnum.setHint(null);
        et_install_remark.setEnabled(false);
        et_install_remark.setHint(null);
        etWaterPa.setEnabled(false);
        etWaterPa.setHint(null);
        etLastValue.setEnabled(false);
        etLastValue.setHint(null);
        rb_day.setEnabled(false);
        rb_tong.setEnabled(false);
        et_in_watertds.setEnabled(false);
        et_in_watertds.setHint(null);
        et_out_watertds.setEnabled(false);
        et_out_watertds.setHint(null);
        et_service_reason.setEnabled(false);
        et_service_reason.setHint(null);
        et_troblue_product.setEnabled(false);
        et_troblue_product.setHint(null);
        iv_addmore.setVisibility(View.GONE);

        findViewById(R.id.complete_order_select_product).setOnClickListener(this);
        findViewById(R.id.complete_order_ll_cost).setOnClickListener(this);
        findViewById(R.id.complete_order_ll_malfunction_fix).setOnClickListener(this);
    }


    /**
     * A RESULT_OK for request code 1 or 21 passes RESULT_OK up to this screen's caller and closes
     * the screen. Code 21 is the cost screen opened from the go-pay row. Any other request code,
     * or any other result, leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == 21) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Views register this activity as their listener. super.onClick runs first so BaseActivity can
     * handle its own ids, then the switch handles this screen's ids.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.order_details_copy://拷贝服务卡号
                // This uses the older text ClipboardManager, whose setText replaces the current
                // clip with the service-number text shown on screen.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(oznerNum.getText());
                MessageHelper.showToastCenter(this, "已复制");
                break;
            case R.id.order_details_connect_phone:
                // orderDetail is still null until requestOrderInfo succeeds, so a tap before then
                // does nothing.
                if (orderDetail != null) {
                    DialogUtils.createCallDialog(this, orderDetail.getClientMobile(), orderDetail.getUserPhone());
                }
                break;
            // Opens the map with the order's city. The address passed is country and address
            // joined with no separator, so "区" + "路1号" becomes "区路1号".
            case R.id.order_details_order_addr:
                Intent intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("City", orderDetail.getCity());
                intent.putExtra("Address", orderDetail.getCountry() + orderDetail.getAddress());
                startActivity(intent);
                break;
            // The order is passed as a fastjson string. A RESULT_OK from this screen comes back as
            // request 21 and closes this activity.
            case R.id.ll_go_pay:
                if (orderDetail != null) {
                    Intent intent1 = new Intent(this, LookCostActivity.class);
                    intent1.putExtra("order", JSON.toJSONString(orderDetail));
                    startActivityForResult(intent1, 21);
                }
                break;
            // The list is sent as a JSON string, so the viewer gets a copy and cannot change this
            // activity's list. A null list and an empty list both produce the same toast and
            // return early.
            case R.id.complete_order_select_product:
                if (productList == null) {
                    MessageHelper.showToastCenter(this, "未使用配件");
                    return;
                } else if (productList.size() == 0) {
                    MessageHelper.showToastCenter(this, "未使用配件");
                    return;
                }
                Intent selectProductList = new Intent(FinishedOrderDetailsActivity.this, ProductListActivity.class);
                selectProductList.putExtra("SELECT_PRODUCT", gson.toJson(productList));
                startActivityForResult(selectProductList, SELECT_PRODUCT);
                break;
            // WAY is set to 1 when opening the cost viewer. The other-cost list is serialized to
            // JSON the same way as the product list.
            case R.id.complete_order_ll_cost:
                if(otherPayItems==null){
                    MessageHelper.showToastCenter(this, "没有其他费用");
                    return;
                }else if(otherPayItems.size()==0){
                    MessageHelper.showToastCenter(this, "没有其他费用");
                    return;
                }

                Intent lookOrderCost=new Intent(this,LookOrderCostActivity.class);
                lookOrderCost.putExtra("WAY",1);
                lookOrderCost.putExtra("ADDCOST", gson.toJson(otherPayItems));
                startActivityForResult(lookOrderCost, SELECT_OTHER_COST);
                break;
            case R.id.order_details_new_addr://搬迁新地址
                if (orderDetail.getDesAddress() != null) {
                    Intent intentAddr = new Intent(this, BaiduMapActivity.class);
                    // The first two characters of the destination address are used as the city, or
                    // the whole address when it is shorter. This branch also reads
                    // orderDetail without a null check; its listener is only set from initContent,
                    // after orderDetail is known.
                    intentAddr.putExtra("City", orderDetail.getDesAddress().substring(0, Math.min(2, orderDetail.getDesAddress().length())));
                    intentAddr.putExtra("Address", orderDetail.getDesAddress());
                    startActivity(intentAddr);
                }
                break;
            // The fault-fix viewer needs a non-empty reason/solution list. This row is made
            // visible only by changView for order types 123000007 and 123000014.
            case R.id.complete_order_ll_malfunction_fix:
                if (reasonSolutions == null) {
                    MessageHelper.showToastCenter(this, "没有故障信息");
                    return;
                } else if (reasonSolutions.size() == 0) {
                    MessageHelper.showToastCenter(this, "没有故障信息");
                    return;
                }
                Intent m_fix_intent = new Intent(FinishedOrderDetailsActivity.this, ShowSelectedMFActivity.class);
                m_fix_intent.putExtra("MFIX", gson.toJson(reasonSolutions));
                startActivityForResult(m_fix_intent, SELECT_M_FIX);
                break;
        }
    }

    /**
     * Shows the id as a 400×400 QR image in a dialog that closes on an outside touch. An empty or
     * null id gives a toast instead. The views inside the dialog can only be looked up after
     * show() has inflated it.
     */
    private void createQrCode(String crmId) {

        if (TextUtils.isEmpty(crmId)) {
            MessageHelper.showToastCenter(this, "该编号为空");
            return;
        }
        AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(FinishedOrderDetailsActivity.this.getLayoutInflater().inflate(R.layout.create_qrcode, null));
        builder.setCanceledOnTouchOutside(true);
        builder.show();
        ImageView img_qrcode = (ImageView) builder.findViewById(R.id.create_qr_code);
        TextView textQrcode = (TextView) builder.findViewById(R.id.create_qr_code_text);
        textQrcode.setTextIsSelectable(true);
        img_qrcode.setImageBitmap(CodeUtils.createImage(crmId, 400, 400, null));
        textQrcode.setText(String.format(getString(R.string.create_qrcode), crmId));

    }

    //请求服务单信息
    private void requestOrderInfo(String crmId) {
        OrderInterface.getOrderDetails(crmId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<OrderInfo>() {
            @Override
            public void onSuccess(HttpResult<OrderInfo> httpResult) {
                // A positive state means success. If the payload holds no order info, the screen
                // is simply left unfilled and no message is shown.
                if (httpResult.getState() > 0) {
                    orderDetail = httpResult.getData().getOrderInfo();
                    orderFinishInfo = httpResult.getData().getFinishInfo();
                    if (orderDetail != null) {
                        initContent();
                    }
                } else if (httpResult.getState() == -10015) {
                    // 需要重新登录
                    Intent intent = new Intent("NeedReLogin");
                    sendBroadcast(intent);
                    FinishedOrderDetailsActivity.this.finish();
                } else {
                    NetErrDecode.ShowErrMsgDialog(FinishedOrderDetailsActivity.this, httpResult.getState(), httpResult.getMsg());
                }

            }


            @Override
            public void onFault(String errorMsg) {
                // Transport failures have no server state, so -1 is passed as the code alongside
                // the error text.
                NetErrDecode.ShowErrMsgDialog(FinishedOrderDetailsActivity.this, -1, errorMsg);
            }
        }));
    }

    //初始化服务单内容
    private void initContent() {
        toolbar.setTitle(orderDetail.getUserName());
        // The service item is parsed as an int to pick the type icon, so a non-numeric value
        // throws here and stops the rest of the fill.
        orderType.setImageResource(ServiceTypeState.getServiceIcon(Integer.valueOf(orderDetail.getServiceItem())));
        // An empty or null document number is passed as "" so the format string never prints the
        // word null in the third slot.
        oznerNum.setText(String.format(getString(R.string.hoyo_ozner_no), orderDetail.getCRMID(), orderDetail.getDocumentNo(), TextUtils.isEmpty(orderDetail.getDocumentNumber()) ? "" : orderDetail.getDocumentNumber()));
        // A pay state of 0 shows a single space. Any exception from the lookup is printed to the
        // log, and the pay-state text then keeps whatever it held before.
        try {
            if (orderDetail.getPayState() != 0) {
                payState.setText(getString(ServiceTypeState.getServiceIcon(orderDetail.getPayState())));
            } else {
                payState.setText(" ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        connectPeople.setText(String.format(getString(R.string.connect_people), orderDetail.getClientName()));
        orderAddr.setText(orderDetail.getDetailAddr());
        //区域编号
        areaCode.setText(TextUtils.isEmpty(orderDetail.getAreaCode()) ? getString(R.string.text_null) : orderDetail.getAreaCode());

        // When there is no product info at all, brand, model and name all fall back to the shared
        // empty-text string, just as they do for each field that is empty.
        if (orderDetail.getProductinfo() != null) {
            mBrand.setText(TextUtils.isEmpty(orderDetail.getProductinfo().getCompanyName()) ? getString(R.string.text_null) : orderDetail.getProductinfo().getCompanyName());
            mModel.setText(TextUtils.isEmpty(orderDetail.getProductinfo().getProductModel()) ? getString(R.string.text_null) : orderDetail.getProductinfo().getProductModel());
            mechineName.setText(TextUtils.isEmpty(orderDetail.getProductinfo().getProductName()) ? getString(R.string.text_null) : orderDetail.getProductinfo().getProductName());
        } else {
            mBrand.setText(getString(R.string.text_null));
            mModel.setText(getString(R.string.text_null));
            mechineName.setText(getString(R.string.text_null));
        }
        remarked.setText(String.format(getString(R.string.remarked), TextUtils.isEmpty(orderDetail.getDescribe()) ? getString(R.string.text_null) : orderDetail.getDescribe()));
        bookDate.setText(orderDetail.getHomeTime());
        // The booking row always shows 已预约 in its selected style, whatever the order data says.
        bookState.setText("已预约");
        bookState.setSelected(true);
        //物流公司
        tvWMSComp.setText(TextUtils.isEmpty(orderDetail.getExpressCompName())?"":orderDetail.getExpressCompName());

        // showPayWay leaves payInfo unchanged for a pay-way code it does not list. Its value
        // before this call therefore stays on screen.
        showPayWay();

        if(reasonSolutions!=null){
            TextView mfixtext = (TextView) getViewById(R.id.complete_order_tv_malfunction_fix);
            mfixtext.setText("查看");
        }

        if(orderFinishInfo!=null){
            etMechineId.setText(orderFinishInfo.getMachineType());
            etIMEI.setText(orderFinishInfo.getIMEI());
            tvServicetran.setText(orderFinishInfo.getServiceCode());
            et_installnum.setText(orderFinishInfo.getInstallConfirmNum());
            et_install_remark.setText(orderFinishInfo.getRemark());
            etWaterPa.setText(orderFinishInfo.getShuiya());
            //箱子是否损坏
            rb_openstate.setChecked("不良".equals(orderFinishInfo.getIsOpenBox()));
            rb_openstate_ok.setChecked(!"不良".equals(orderFinishInfo.getIsOpenBox()));

            // INVISIBLE is used rather than GONE, so the damage row keeps its space in the layout
            // even when the box is fine.
            if(rb_openstate.isChecked())
            {
                findViewById(R.id.complete_order_open_bad).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.complete_order_open_bad).setVisibility(View.INVISIBLE);
            }


            etLastValue.setText(orderFinishInfo.getResidualSZ());

            // A null evaluation shows 未评价 through the same format string, so the label layout
            // matches the evaluated case.
            if (orderFinishInfo.getEva_Status() == null){
                evaluate.setText(String.format(getString(R.string.evaluate), "未评价"));//用户评价为null时显示未评价
            }else{
                evaluate.setText(String.format(getString(R.string.evaluate), orderFinishInfo.getEva_Status()));
            }

            // A null unit makes equals throw. The empty catch then leaves that radio unchecked, so
            // a missing unit shows neither 天 nor 桶 selected.
            try{rb_day.setChecked(this.orderFinishInfo.getSZunit().equals("天"));}catch (Exception e){}
            try{rb_tong.setChecked(this.orderFinishInfo.getSZunit().equals("桶"));}catch (Exception e){}

            et_in_watertds.setText(orderFinishInfo.getY_TDS());//进水TDS

            et_out_watertds.setText(orderFinishInfo.getZ_TDS());//出水TDS

            et_service_reason.setText(orderFinishInfo.getServiceReasons()); //服务原因

            et_troblue_product.setText(orderFinishInfo.getProblemComponent());//配件

            // These four assignments replace the lists made in initView. A null from the server
            // leaves the matching click case showing its empty-state toast.
            productList = orderFinishInfo.getProducts();
            otherPayItems = orderFinishInfo.getMoneylist();
            reasonSolutions = orderFinishInfo.getSolutionInfo();
            images = orderFinishInfo.getImages();
            // The loop runs only when orderFinishInfo is present and getImages() is not null;
            // each entry gets a 70dp square view with 5dp margins on every side, so each
            // thumbnail takes 80dp of row width.
            for (int i=0;images!=null&&i<images.size();i++){
                ImageView photo =new ImageView(this);
                // dpToPx turns the density-independent sizes into pixels. For example, on a
                // density of 2, 70dp gives 140px and the 5dp margin gives 10px.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(dpToPx(70),dpToPx(70));
                int margin=dpToPx(5);
                lp.setMargins(margin, margin, margin, margin);
                photo.setLayoutParams(lp);
                llay_imgContainer.addView(photo);
                // A null URL gets the bundled default icon. A URL starting with http loads as is,
                // and any other value is treated as a path and prefixed with the service host.
                // Load failures show the broken-image drawable.
                if(images.get(i).getImageUrl() == null){
                    photo.setImageResource(R.mipmap.icon_default_product);
                }else if(images.get(i).getImageUrl().startsWith("http")){
                    Glide.with(this).load(images.get(i).getImageUrl()).fitCenter().error(R.drawable.__picker_ic_broken_image_black_48dp).into(photo);
                }else {
                    Glide.with(this).load("http://service.example" + images.get(i).getImageUrl()).fitCenter().error(R.drawable.__picker_ic_broken_image_black_48dp).into(photo);
                }
                // Each listener keeps its own index i, so a tap opens the large view of that exact
                // entry in images.
                photo.setOnClickListener(new ImageClickListener(i));
            }

            // These two service items show the install, logistics and remark rows. The rows sit
            // inside the orderFinishInfo block because the install remark comes from the finish
            // info.
            if (("123000003".equals(orderDetail.getServiceItem()))||("123000006".equals(orderDetail.getServiceItem()))){
                findViewById(R.id.order_details_ll_songzhuang).setVisibility(View.VISIBLE);
                findViewById(R.id.order_details_ll_wms).setVisibility(View.VISIBLE);
                findViewById(R.id.order_details_ll_remark).setVisibility(View.VISIBLE);
                // A send way of 1 shows 送装一体 and 2 shows 送装分离. Any other value clears the text.
                if (orderDetail.getSendWay() == 1) {
                    installInfo.setText("送装一体");
                } else if (orderDetail.getSendWay() == 2) {
                    installInfo.setText("送装分离");
                } else {
                    installInfo.setText("");
                }
                if (orderDetail.getInventoryInfo() != null) {
                    wmsNum.setText(orderDetail.getInventoryInfo());
                } else {
                    wmsNum.setText(getResources().getString(R.string.text_null));
                }
                installRemark.setText(orderFinishInfo.getRemark());

            }
            // Only this service item shows the move rows. It attaches listeners to the new
            // address, which opens the map, and to the new contact's phone view. The address
            // listener therefore exists only after orderDetail has loaded.
            if ("123000003".equals(orderDetail.getServiceItem())) {
                findViewById(R.id.order_details_ll_new_connect).setVisibility(View.VISIBLE);
                findViewById(R.id.order_details_new_connect_phone).setOnClickListener(this);
                newClientName.setVisibility(View.VISIBLE);
                // An empty new name or contact still passes through the format string with "", so
                // the row label shows with a blank value.
                if (TextUtils.isEmpty(orderDetail.getNewName())) {
                    newClientName.setText(String.format(getString(R.string.new_client_name), "")); //设置搬迁后新名字
                } else {
                    newClientName.setText(String.format(getString(R.string.new_client_name), orderDetail.getNewName()));
                }
                if (TextUtils.isEmpty(orderDetail.getNewContact())) {
                    newConnectPeople.setText(String.format(getString(R.string.new_connect_people), ""));
                } else {
                    newConnectPeople.setText(String.format(getString(R.string.new_connect_people), orderDetail.getNewContact()));//新的电话
                }
                moveNewAddr.setVisibility(View.VISIBLE);
                moveNewAddr.setText(orderDetail.getDesAddress());//搬迁后新地址
                moveNewAddr.setOnClickListener(this);
            }
        }
    }

    // 判断支付方式
    private void showPayWay() {
        if (orderDetail.getPayWay() == 124020040L) {
            payInfo.setText("现金支付");
        } else if (orderDetail.getPayWay() == 124010020L) {

            payInfo.setText("微信支付");
        } else if (orderDetail.getPayWay() == 124010001L) {

            payInfo.setText("POS机支付");
        } else if (orderDetail.getPayWay() == 124010040L) {

            payInfo.setText("无需支付");
        } else if (orderDetail.getPayWay() == 124060040L) {

            payInfo.setText("售后代付");
        } else if (orderDetail.getPayWay() == 124050040L) {

            payInfo.setText("扫码支付");
        }

    }

    // 按服务类型显示对应的完成信息项
    private void changView() {

        switch (Integer.valueOf(ordertype)) {
            case 123000001:
            case 123000002:
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                break;
            case 123000003:// 搬迁
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llin_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llout_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_waterPa).setVisibility(View.VISIBLE);
                // For this type, the divider views next to the water-pressure and TDS rows are
                // made INVISIBLE. They keep their space but are not drawn.
                findViewById(R.id.complete_order_v_waterPa).setVisibility(View.INVISIBLE);
                findViewById(R.id.complete_order_v_watertds).setVisibility(View.INVISIBLE);
                findViewById(R.id.complete_order_v2_watertds).setVisibility(View.INVISIBLE);
                break;
            case 123000004:
                findViewById(R.id.complete_order_ll_troblue_product).setVisibility(View.VISIBLE);
                break;
            case 123000005:
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_troblue_product).setVisibility(View.VISIBLE);
                break;
            case 123000006:// 新机安装
                findViewById(R.id.complete_order_ll_install_num).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_waterPa).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_open_state).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llin_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llout_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_install_remark).setVisibility(View.VISIBLE);
                findViewById(R.id.order_details_ll_wms_comp).setVisibility(View.VISIBLE);
                break;
            case 123000007:
            case 123000014:
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llin_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llout_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_troblue_product).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_malfunction_fix).setVisibility(View.VISIBLE);
                break;
            case 123000008:
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_troblue_product).setVisibility(View.VISIBLE);
                break;
            case 123000009:
            case 123000011:
            case 123000012:
                findViewById(R.id.complete_order_second_part).setVisibility(View.GONE);
                break;
            case 123000010:
                findViewById(R.id.complete_order_llin_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llout_watertds).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opens a dialog showing one photo at full size. The index is fixed when the thumbnail is
     * built, and the URL is looked up in images when the tap happens.
     */
    private class ImageClickListener implements View.OnClickListener {
        private final int imgIndex;

        public ImageClickListener(int imgIndex) {
            this.imgIndex = imgIndex;
        }

        @Override
        public void onClick(View view) {
            AlertDialog alertDialog = new AlertDialog.Builder(FinishedOrderDetailsActivity.this).create();
            // The dialog's layout is inflated by show(), so the image view can only be found after
            // that call.
            alertDialog.setView(FinishedOrderDetailsActivity.this.getLayoutInflater().inflate(R.layout.show_big_image, null));
            alertDialog.setCancelable(true);
            alertDialog.show();
            final ImageView img_show_big = (ImageView) alertDialog.findViewById(R.id.show_big_img);
            // A null URL shows the default product icon instead of calling Glide; the thumbnail
            // loop does the same.
            if (images.get(imgIndex).getImageUrl() == null) {
                img_show_big.setImageResource(R.mipmap.icon_default_product);
            } else {
                if(images.get(imgIndex).getImageUrl().startsWith("http")){
                    Glide.with(FinishedOrderDetailsActivity.this).load(images.get(imgIndex).getImageUrl()).fitCenter().error(R.drawable.__picker_ic_broken_image_black_48dp).into(img_show_big);
                }else {
                    Glide.with(FinishedOrderDetailsActivity.this).load("http://service.example" + images.get(imgIndex).getImageUrl()).fitCenter().error(R.drawable.__picker_ic_broken_image_black_48dp).into(img_show_big);
                }
            }
            // Tapping the large image closes the dialog. setCancelable(true) also lets the back
            // key close it.
            img_show_big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }


    }


}
