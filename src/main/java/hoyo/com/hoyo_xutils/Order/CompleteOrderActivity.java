/*
 * Drives the screen that closes a work order. It parses the order JSON from the launching intent
 * and shows or hides form rows by service item. It then gathers scanned codes, photos, costs and
 * picker choices, and posts them as one multipart request. Child screens are started with
 * startActivityForResult, and onActivityResult writes their answers into the shared
 * orderFinishInfo, the cost lists and the three image maps. Location fixes fill locationData,
 * which the geocoder callbacks and the submit step read for distance, the photo watermark and the
 * sent coordinates. IMEI checks are server round trips whose replies switch the done button on or
 * off.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoApplication;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.LocationService;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.UIView.GetOrderCostActivity;
import hoyo.com.hoyo_xutils.bean.OrderCostItem;
import hoyo.com.hoyo_xutils.bean.OrderDetailsItem;
import hoyo.com.hoyo_xutils.bean.OrderFinishInfo;
import hoyo.com.hoyo_xutils.bean.OtherPayItem;
import hoyo.com.hoyo_xutils.bean.ProductItem;
import hoyo.com.hoyo_xutils.bean.ReasonSolution;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.HoYoImgHelper;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.TransitionsHeleper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;
import me.xiaosai.imagecompress.ImageCompress;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and every ViewInject field below are bound through xUtils annotations, not by
 * setContentView or findViewById calls in this class. The class also acts as the GeoCoder result
 * listener, so both geocode callbacks at the end of the file land here.
 */
@ContentView(R.layout.activity_complete_order)
public class CompleteOrderActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    @ViewInject(R.id.complete_order_ll_imei)
    private LinearLayout llImei;
    @ViewInject(R.id.complete_order_ll_newimei)
    private LinearLayout llNewImei;
    @ViewInject(R.id.complete_order_old_imei)
    private LinearLayout llOldImei;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.complete_order_done)
    private TextView btnDone;
    @ViewInject(R.id.complete_order_et_troblue_product)
    private EditText et_troblue_product;
    @ViewInject(R.id.complete_order_et_service_reason)
    private EditText et_service_reason;
    @ViewInject(R.id.complete_order_check_imei)
    private TextView checkImei;
    @ViewInject(R.id.complete_order_check_oldimei)
    private TextView checkOldImei;
    @ViewInject(R.id.complete_order_check_newimei)
    private TextView checkNewImei;
    @ViewInject(R.id.complete_order_tv_service_tran)
    private EditText tvServicetran;
    @ViewInject(R.id.complete_order_et_id)
    private EditText etMechineId;
    @ViewInject(R.id.complete_order_last_value)
    private EditText etLastValue;
    @ViewInject(R.id.complete_order_et_waterpa)
    private EditText etWaterPa;
    @ViewInject(R.id.complete_order_et_in_watertds)
    private EditText et_in_watertds;
    @ViewInject(R.id.complete_order_et_out_watertds)
    private EditText et_out_watertds;
    @ViewInject(R.id.complete_order_et_installnum)
    private EditText et_installnum;
    @ViewInject(R.id.complete_order_et_install_remark)
    private EditText et_install_remark;
    @ViewInject(R.id.complete_order_et_guanxian)
    private EditText et_guanxian;
    @ViewInject(R.id.complete_order_et_distance)
    private EditText et_distance;
    @ViewInject(R.id.complete_order_total_cost)
    private TextView totalCost;
    @ViewInject(R.id.complete_order_rb_yes)
    private RadioButton rbYes;
    @ViewInject(R.id.complete_order_rb_no)
    private RadioButton rbNo;
    @ViewInject(R.id.co_et_check_identify_details)
    private EditText etCheckIdentifyD;
    @ViewInject(R.id.co_et_package_identify_details)
    private EditText etPackageIdentifyD;

    //补卡24h 部分信息填写
    @ViewInject(R.id.complete_order_rb_openstate)
    private RadioButton rb_openstate;
    @ViewInject(R.id.complete_order_rb_day)
    private RadioButton rb_day;

    //网络类型变更
    @ViewInject(R.id.complete_order_et_imei)
    private EditText etIMEI;
    @ViewInject(R.id.complete_order_et_newimei)
    private EditText etNewImei;
    @ViewInject(R.id.complete_order_et_oldimei)
    private EditText etOldImei;
    @ViewInject(R.id.complete_order_money)
    private TextView orderMoney;
    @ViewInject(R.id.co_tv_check_identify)
    private TextView tvCheckIdentify;
    @ViewInject(R.id.co_tv_package_identify)
    private TextView tvPackageIdentify;
    //新机ID
    @ViewInject(R.id.complete_order_et_newid)
    private TextView etNewMachineID;
    //故障类型选择
    @ViewInject(R.id.co_tv_malfunction_type)
    private TextView tvMalfunctionType;
    //故障记录
    @ViewInject(R.id.co_et_malfunction_records)
    private EditText etMalfunctionRecords;
    //检验鉴定和故障记录
    @ViewInject(R.id.co_v_malfunction_type)
    private View vMalfunctionType;
    @ViewInject(R.id.co_v_malfunction_record)
    private View vMalfunctionRecord;

    //云米 购买日期
    @ViewInject(R.id.complete_order_et_buy_date)
    private EditText etBuyDate;

    @ViewInject(R.id.complete_order_iv_addmore)
    private ImageView iv_addmore;
    @ViewInject(R.id.complete_order_llay_imgContainer)
    private LinearLayout llay_imgContainer;//图片添加显示区域


    /**
     * Holds the latest position fix written by MyBDLoationListener. The submit step, the
     * forward-geocode distance and the reverse geocode started from the photo dialog all read it.
     * It stays null until the first fix arrives.
     */
    private LatLng locationData;
    private BDLocation mBdLocation;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so every value
     * here and in the 160-165 group must stay distinct. All the scan codes open the same
     * CaptureActivity and differ only in which field receives the scanned text.
     */
    private static final int SCAN_MID = 1;
    private static final int SCAN_IMEI = 2;
    private static final int SCAN_IMEI_OLD = 3;
    private static final int SCAN_IMEI_NEW = 4;
    private static final int SCAN_SERVICE_TRAN = 5;
    private static final int SELECT_IMAGE = 6;//选择照片
    private static final int SELECT_M_FIX = 7;//故障解决方案
    private static final int SCAN_NEW_MID = 8;//扫描新机ID

    private static final int SCAN_M_TYPE = 9;//选择故障类型

    private static final int SELECT_OTHER_COST = 160;
    private static final int SELECT_FIX_TYPE = 161;
    private static final int TakePhotoRequestCode = 162;
    private static final int CHECK_IDENTIFY = 163;//故障鉴定
    private static final int CHECK_PACKAGE = 164;//包装鉴定
    private static final int REFRESH_ORDER_NUM = 165;//跳转查看完成详情，刷新完成工单数

    private static final String TAG = "CompleteOrder";

    private OrderDetailsItem orderDetails;
    private List<ProductItem> productList;
    /**
     * Chooses between adding and replacing a photo. -1 means a new image is appended to the
     * container. A value of 0 or more is the position whose image a long press asked to replace.
     * selectPic sets it and showSelImage reads it.
     */
    private int imageIndex = -1;
    /**
     * The repair type last returned by FixTypeActivity, passed back to it as the preselected value
     * and copied into orderFinishInfo. Values 1 and 3 open the IMEI rows and demand their checks.
     */
    private int fixtype = 0;
    private List<ReasonSolution> reasonSolutions;//多故障和解决方案
    private Uri imgUri;
    private String location;
    private List<OtherPayItem> otherPayItems;
    /**
     * These three maps share one key: the child position of the image in llay_imgContainer.
     * imgViewMap holds the view, selImgMap the picked path shown in the large viewer, and
     * uploadImgPathMap the scaled or compressed file that is uploaded. The submit loop and the
     * viewer both index by 0..size-1, so keys must stay contiguous from zero.
     */
    private final ArrayMap<Integer, ImageView> imgViewMap = new ArrayMap<>();//保存显示图片的view
    private final ArrayMap<Integer, String> selImgMap = new ArrayMap<>();//保存选择的图片包括未压缩的
    private final ArrayMap<Integer, String> uploadImgPathMap = new ArrayMap<>();//待上传的图片
    /**
     * One progress dialog field is reused by all three IMEI checks. Each check replaces it, and
     * its callback dismisses whichever dialog is current at that moment.
     */
    private ProgressDialog dialog;
    private String order;
    private GeoCoder mSearch = null;
    private DecimalFormat decimalFormat;
    private OrderFinishInfo orderFinishInfo;
    /**
     * Straight-line kilometres from the current fix to the geocoded order address, set in
     * onGetGeoCodeResult. It stays 0 when geocoding fails or has not answered yet.
     */
    private double distance;
    private Activity mContext;//上下文
    private String checkIdentify;
    private String checkPackage;
    private String faultType;//故障类型
    private OrderCostItem costItem;

    private LocationService locationService = null;
    private final BDLocationListener mBDListener = new MyBDLoationListener();
    /**
     * The sum of cost item amounts in the units the server sends. Every display divides it by 100,
     * so 4000 shows as ￥40.0.
     */
    private double money = 0;

    @Override
    protected void initView(Bundle bundle) {
        // The raw JSON string is kept as well as the parsed object, because a successful submit
        // with state 2 forwards it unchanged to LookCostActivity.
        order = getIntent().getStringExtra("order");
        orderDetails = JSON.parseObject(order, OrderDetailsItem.class);
        orderFinishInfo = new OrderFinishInfo();
        mContext = CompleteOrderActivity.this;
        //修改界面
        initContent();

        //获取工单费用
        OrderInterface.getOrderMoney(orderDetails.getCRMID(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<OrderCostItem>() {
            @Override
            public void onSuccess(HttpResult<OrderCostItem> result) {
                // A positive state is success. The returned list becomes otherPayItems, and its
                // amounts are added onto money.
                if (result.getState() > 0) {
                    costItem = result.getData();
                    otherPayItems = costItem.getMoneylist();

                    int size = costItem.getMoneylist().size();

                    for (int i = 0; i < size; i++) {
                        // Accumulates rather than assigns. With items of 1500 and 2500 the loop
                        // leaves money at 4000, and both labels then show ￥40.0.
                        money = (money + costItem.getMoneylist().get(i).getMoney());
                    }
                    orderMoney.setText("￥" + (money / 100));
                    totalCost.setText("￥" + (money / 100));
                } else {
                    // A non-positive state shows the server's code and message. The cost labels
                    // then keep their layout defaults.
                    NetErrDecode.ShowErrMsgDialog(mContext, result.getState(), result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                NetErrDecode.ShowErrMsgDialog(mContext, -1, errorMsg);
            }
        }));
        //位置信息
        locationService = ((HoyoApplication) getApplication()).locationService;
        // Options are applied before the listener is registered and the client started, so the
        // client starts with this mode, coordinate type and interval.
        initLocation();
        locationService.registerListener(mBDListener);
        locationService.start();

        //设置Toolbar
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow and the system back key share noticeBack, so both ask for
                // confirmation first.
                noticeBack();
            }
        });
        // Listeners are wired only after the view state from initContent is in place.
        initClick();
        productList = new ArrayList<>();
        reasonSolutions = new ArrayList<>();
        otherPayItems = new ArrayList<>();
        //配置地理编码器，获取目标经纬度；
        mSearch = GeoCoder.newInstance();

        // The listener must be set before geocode is called, or the result would have nowhere to
        // go. onGetGeoCodeResult turns the answer into the distance field.
        mSearch.setOnGetGeoCodeResultListener(this);
        // The query uses the order's city plus country and address joined with no separator. The
        // geocoder answers asynchronously.
        mSearch.geocode(new GeoCodeOption()
                .city(orderDetails.getCity())
                .address(orderDetails.getCountry() + orderDetails.getAddress()));
        // Six decimal places for the latitude and longitude sent with the order. 31.2 becomes
        // "31.200000".
        decimalFormat = new DecimalFormat("0.000000");


        // Each IMEI field shows its check button only while it holds text. Clearing the field
        // hides the button again, so an empty value cannot be sent for checking through the
        // button.
        etIMEI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    checkImei.setVisibility(View.VISIBLE);
                } else {
                    checkImei.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etNewImei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    checkNewImei.setVisibility(View.VISIBLE);
                } else {
                    checkNewImei.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etOldImei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    checkOldImei.setVisibility(View.VISIBLE);
                } else {
                    checkOldImei.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        //由确认对话框决定是否关闭页面
        noticeBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imgUri = savedInstanceState.getParcelable("imgUri");
    }

    /**
     * Asks before leaving. Only the positive button finishes the activity; cancel just closes the
     * dialog and keeps the entered data.
     */
    private void noticeBack() {

        new AlertDialog.Builder(this)
                .setMessage("确定返回？")
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * changeView picks the visible rows first. The order ids are then copied into orderFinishInfo.
     * getServiceItem is parsed with Integer.valueOf, so a non-numeric value throws here and in
     * every later switch on it.
     */
    private void initContent() {
        changeView();
        orderFinishInfo.setMasterNo(orderDetails.getMasterNo());
        orderFinishInfo.setCRMID(orderDetails.getCRMID());
        orderFinishInfo.setServiceItem(Integer.valueOf(orderDetails.getServiceItem()));

        //补卡24h 部分初始化信息
        rb_day.setChecked(true);

        // Only orders with a positive network type get the IMEI rows and the done-button lock from
        // change2GView.
        if (orderDetails.getProNetType() > 0) {
            change2GView();
        }
        //24小时评价来源，必填字段标记都隐藏
        if ((123000001 != Integer.valueOf(orderDetails.getServiceItem()) &&
                123000002 != Integer.valueOf(orderDetails.getServiceItem()) &&
                123000004 != Integer.valueOf(orderDetails.getServiceItem()))
                && orderDetails.getAppSource() == 132110000) {

            findViewById(R.id.co_v_gu_zhang).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_malfunction_type).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_malfunction_record).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_check_identify).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_check_details).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_package_identify).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_package_details).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_imei).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_device_id).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_service_tran).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_lastValue).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_install_num).setVisibility(View.INVISIBLE);
            findViewById(R.id.complete_order_v_waterPa).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_open_state).setVisibility(View.INVISIBLE);
            findViewById(R.id.complete_order_v_watertds).setVisibility(View.INVISIBLE);
            findViewById(R.id.complete_order_v2_watertds).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_old_imei).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_service_reason).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_troblue_product).setVisibility(View.INVISIBLE);
            findViewById(R.id.complete_order_open_bad).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_fix_type).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_new_imei).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_new_id).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_malfunction_type_yunmi).setVisibility(View.INVISIBLE);
            findViewById(R.id.complete_order_buy_date).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_malfunction_fix).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_guanxian).setVisibility(View.INVISIBLE);
            findViewById(R.id.co_v_distance).setVisibility(View.INVISIBLE);

            // Turns the done button back on for this case, which overrides any disabling
            // change2GView did just above.
            btnDone.setEnabled(true);
        }
    }

    /**
     * Shows the IMEI rows each service item needs and disables done. The check callbacks re-enable
     * it once the required numbers have passed. Service items not listed here leave the button as
     * it was.
     */
    private void change2GView() {
        switch (Integer.valueOf(orderDetails.getServiceItem())) {
            case 123000001://重上门（型号不变）
                llImei.setVisibility(View.VISIBLE);
                btnDone.setEnabled(false);
                break;
            case 123000002://重上门（型号变更）（2/3/4G）
                llImei.setVisibility(View.VISIBLE);
                llNewImei.setVisibility(View.VISIBLE);
                btnDone.setEnabled(false);
                //扫描新机ID
                findViewById(R.id.comoplete_order_ll_newid).setVisibility(View.VISIBLE);
                break;
            case 123000006://装机（新装）
                // Both remark keywords are tested independently. A remark containing "异型号" also
                // shows the old-IMEI row, and checkImei later waits for that row to be locked as
                // well.
                if (!TextUtils.isEmpty(orderDetails.getCommentRemark())) {
                    if (orderDetails.getCommentRemark().contains("新装机")) {
                        llImei.setVisibility(View.VISIBLE);
                        btnDone.setEnabled(false);
                    }
                    if (orderDetails.getCommentRemark().contains("异型号")) {
                        llImei.setVisibility(View.VISIBLE);
                        llOldImei.setVisibility(View.VISIBLE);
                        btnDone.setEnabled(false);
                    }
                }
                break;
            case 123000007: //非主动维修显示维修类型，主动维修显示IMEI
                // With an empty service type neither the fix-type row nor the IMEI row appears,
                // yet done is still disabled below.
                if (!TextUtils.isEmpty(orderDetails.getServiceType())) {
                    if (!orderDetails.getServiceType().contains("主动")) {
                        findViewById(R.id.complete_order_ll_fix_type).setVisibility(View.VISIBLE);

                    } else {
                        llImei.setVisibility(View.VISIBLE);
                    }
                }
                btnDone.setEnabled(false);
                break;
        }
    }

    /**
     * Central handler for every view that initClick registers with this. super.onClick runs first,
     * so any handling in BaseActivity happens before the switch.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.complete_order_qr_code_id:
                startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_MID);
                break;
            case R.id.complete_order_qr_code_imei:
                startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_IMEI);
                break;
            case R.id.complete_order_qr_code_oldimei:
                startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_IMEI_OLD);
                break;
            case R.id.complete_order_qr_code_newimei:
                startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_IMEI_NEW);
                break;
            case R.id.complete_order_qr_code:
                startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_SERVICE_TRAN);
                break;
            case R.id.complete_order_qr_code_newid:
                startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_NEW_MID);
                break;
            case R.id.complete_order_ll_cost:
                // Disabling the row stops a second tap from launching the cost screen twice.
                // onActivityResult re-enables it on both the OK and the cancel path.
                findViewById(R.id.complete_order_ll_cost).setEnabled(false);
                Intent addCost = new Intent(this, GetOrderCostActivity.class);
                addCost.putExtra("CRMID", orderDetails.getCRMID());
                // The current product and cost lists are serialized so the cost screen opens with
                // what has already been chosen.
                addCost.putExtra("SELECT_PRODUCT", gson.toJson(productList));
                addCost.putExtra("ADDCOST", gson.toJson(otherPayItems));
                addCost.putExtra("enable", true);
                startActivityForResult(addCost, SELECT_OTHER_COST);
                break;
            case R.id.complete_order_iv_addmore:
                selectPic(-1);
                break;
            case R.id.complete_order_done:
                submitOrderInfo();
                break;
            case R.id.complete_order_ll_fix_type:
                findViewById(R.id.complete_order_ll_fix_type).setEnabled(true);
                Intent fixIntent = new Intent(this, FixTypeActivity.class);
                fixIntent.putExtra("FIX_TYPE", fixtype);
                startActivityForResult(fixIntent, SELECT_FIX_TYPE);
                break;
            case R.id.complete_order_ll_malfunction_fix://故障解决方案
                // Disabled against double launch. It is re-enabled in the SELECT_M_FIX branch or
                // the cancel branch of onActivityResult.
                findViewById(R.id.complete_order_ll_malfunction_fix).setEnabled(false);
                Intent malf_fix = new Intent(this, MalfunctionFixActivity.class);
                malf_fix.putExtra("MFIX", gson.toJson(reasonSolutions));
                startActivityForResult(malf_fix, SELECT_M_FIX);
                break;
            case R.id.complete_order_ll_malfunction_type://故障类型选择
            case R.id.co_tv_malfunction_type:
                Intent mt = new Intent(this, MalfunctionTypeActivity.class);
                // The previous choice is passed along so the picker can show it. faultType is null
                // until a first selection returns.
                mt.putExtra("MType", faultType);
                startActivityForResult(mt, SCAN_M_TYPE);
                break;
            case R.id.co_tv_check_identify://检验鉴定选择
                Intent chr = new Intent(this, CheckIdentifyActivity.class);
                chr.putExtra("CheckIdentify", checkIdentify);
                startActivityForResult(chr, CHECK_IDENTIFY);
                break;
            case R.id.co_tv_package_identify://包装鉴定选择
                Intent cpk = new Intent(this, CheckPackageActivity.class);
                cpk.putExtra("CheckPackage", checkPackage);
                startActivityForResult(cpk, CHECK_PACKAGE);
                break;
            case R.id.complete_order_check_imei: //IMEI校验
                // Service item 123000006 runs the network-type check. Every other item runs the
                // open-account check, which also needs the document number. The scan path in
                // onActivityResult makes the same choice.
                if (123000006 == Integer.valueOf(orderDetails.getServiceItem())) {
                    checkImei(etIMEI.getText().toString().trim());
                } else {
                    checkApplyNewTrue(etIMEI.getText().toString().trim());
                }
                break;
            case R.id.complete_order_check_newimei:
                checkImei(etNewImei.getText().toString().trim());
                break;
            case R.id.complete_order_check_oldimei:
                checkReturnTrue(etOldImei.getText().toString().trim());
                break;
        }
    }

    /**
     * Validates in a fixed order and returns at the first failure with a dialog, sometimes also
     * focusing the field. Each check writes its value into orderFinishInfo as it passes, so a
     * later attempt overwrites what an earlier failed attempt left behind.
     */
    private void submitOrderInfo() {
        //装机 需填写安装确认单项
        if ("123000006".equals(orderDetails.getServiceItem()) && orderDetails.getAppSource() != 132110000) {
            String installnum = et_installnum.getText().toString().trim();
            String guan_xian = et_guanxian.getText().toString().trim();
            // This local shadows the distance field. The typed value goes into ArriveHomeDist,
            // while the computed field is sent separately through setDistance further down.
            String distance = et_distance.getText().toString().trim();

            if (TextUtils.isEmpty(installnum)) {
                MessageHelper.showMsgDialog(this, "输入安装单确认编号");
                et_installnum.requestFocus();
                return;
            } else {
                orderFinishInfo.setInstallConfirmNum(installnum);
            }
            if (TextUtils.isEmpty(guan_xian)) {
                MessageHelper.showMsgDialog(this, "输入管线用量");
                et_guanxian.requestFocus();
                return;
            } else {
                orderFinishInfo.setLinePipeUseLeng(guan_xian);
            }
            if (TextUtils.isEmpty(distance)) {
                MessageHelper.showMsgDialog(this, "输入上门路程");
                et_distance.requestFocus();
                return;
            } else {
                orderFinishInfo.setArriveHomeDist(distance);
            }
        }
        //云米 日期格式 xxxx-xx-xx
        if ("123000007".equals(orderDetails.getServiceItem())
                && orderDetails.getAppSource() != 132110000
                && orderDetails.getProductinfo() != null
                && !TextUtils.isEmpty(orderDetails.getProductinfo().getProductName())
                && orderDetails.getProductinfo().getProductName().contains("云米")) {
            //云米 故障类型
            if (TextUtils.isEmpty(faultType)) {//如果没有选择！
                MessageHelper.showMsgDialog(this, "请选择云米故障类型");
                return;
            }
            //云米 购买日期
            if (TextUtils.isEmpty(etBuyDate.getText().toString().trim())) {
                MessageHelper.showMsgDialog(this, "请输入购买日期");
                return;
            } else {
                // Only a quick shape test: the value must contain a hyphen and be exactly 10
                // characters long. Any other 10-character value with a hyphen gets through to the
                // range test below.
                if (!etBuyDate.getText().toString().trim().contains("-") || etBuyDate.getText().toString().trim().length() != 10) {
                    MessageHelper.showMsgDialog(this, "请按照提示格式输入购买日期");
                    return;
                }
                try {
                    // The parts are compared only against upper bounds, so a month part of 13 or a
                    // day part of 32 is rejected. A part that fails to parse, or a missing part,
                    // is rejected as well.
                    String[] strArr = etBuyDate.getText().toString().trim().split("-");
                    if (Integer.valueOf(strArr[1]) > 12 || Integer.valueOf(strArr[2]) > 31) {
                        MessageHelper.showMsgDialog(this, "请输入正确的购买日期");
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageHelper.showMsgDialog(this, "请输入正确的购买日期");
                    return;
                }
                orderFinishInfo.setYM_BuyTime(etBuyDate.getText().toString().trim());
            }
        }
        //24小时处理 补卡
        if ("123000015".equals(orderDetails.getServiceItem()) && orderDetails.getAppSource() != 132110000) {

            // rbYes starts checked (see initClick). So unless the user picks the other option, a
            // fault type and a fault record are required.
            if (rbYes.isChecked()) {
                //有故障必选故障类型 必须填写故障记录
                if (TextUtils.isEmpty(faultType)) {
                    MessageHelper.showMsgDialog(this, "请选择故障类型");
                    return;
                } else {
                    if (TextUtils.isEmpty(etMalfunctionRecords.getText().toString().trim())) {
                        etMalfunctionRecords.requestFocus();
                        MessageHelper.showMsgDialog(this, "请输入故障记录");
                        return;
                    }
                    orderFinishInfo.setWorker_error_desc(etMalfunctionRecords.getText().toString().trim());//故障记录
                    orderFinishInfo.setIs_fault("是");//有故障 "是" or "否"
                }
            } else {
                // The check detail set here is replaced at the next step anyway, because
                // checkIdentify and its detail text are required whether or not there is a fault.
                orderFinishInfo.setIs_fault("否");
                orderFinishInfo.setCheck_validate_detail(etCheckIdentifyD.getText().toString().trim());
            }

            if (TextUtils.isEmpty(checkIdentify)) {
                MessageHelper.showMsgDialog(this, "请选择检验鉴定");
                return;
            } else {
                if (TextUtils.isEmpty(etCheckIdentifyD.getText().toString().trim())) {
                    etCheckIdentifyD.requestFocus();
                    MessageHelper.showMsgDialog(this, "请输入检验鉴定详情");
                    return;
                } else {
                    orderFinishInfo.setCheck_validate_detail(etCheckIdentifyD.getText().toString().trim());//检验鉴定描述
                }
            }

            if (TextUtils.isEmpty(checkPackage)) {
                MessageHelper.showMsgDialog(this, "请选择包装鉴定");
                return;
            } else {
                if (TextUtils.isEmpty(etPackageIdentifyD.getText().toString().trim())) {
                    etPackageIdentifyD.requestFocus();
                    MessageHelper.showMsgDialog(this, "请输入包装鉴定详情");
                    return;
                } else {
                    orderFinishInfo.setPack_validate_detail(etPackageIdentifyD.getText().toString().trim());//包装描述
                }
            }
        } else {//非24小时处理的其他服务项，直接验证设备档案管理号
            // Outside app source 132110000 every service item except 123000015 needs a device
            // management number of at least 6 characters, so "12345" is rejected. Service item
            // 123000015 hides that row in changeView and skips the check through the branch above.
            if (orderDetails.getAppSource() != 132110000) {
                if (etMechineId.getText().toString().trim().length() < 6) {
                    MessageHelper.showMsgDialog(this, "设备管理号错误");
                    etMechineId.requestFocus();
                    return;
                }
            } else {//24小时评价来源，仅这几类服务项校验设备管理号
                if ((123000001 == Integer.valueOf(orderDetails.getServiceItem()) ||
                        123000002 == Integer.valueOf(orderDetails.getServiceItem()) ||
                        123000004 == Integer.valueOf(orderDetails.getServiceItem()))) {
                    if (etMechineId.getText().toString().trim().length() < 6) {
                        MessageHelper.showMsgDialog(this, "设备管理号错误");
                        etMechineId.requestFocus();
                        return;
                    }
                }
            }
        }
        // At least four stored upload paths are required. One entry exists per image in the
        // container, so this counts the images the user added.
        if (uploadImgPathMap.size() < 4) {
            //限制只有拍照或添加图片大于等于4张才可以
            MessageHelper.showMsgDialog(this, "请确认已选择机器安装图、安装确认单等至少四张图片");
            return;
        }
        // The device management number field feeds MachineType.
        orderFinishInfo.setMachineType(etMechineId.getText().toString().trim());
        // Which row is visible decides how the two IMEI values are paired. With the new-IMEI row
        // shown, the main field is the old number and the new field the replacement. With the
        // old-IMEI row shown, the old field is the old number and the main field the new one.
        if (llNewImei.getVisibility() == View.VISIBLE) {
            orderFinishInfo.setOldIMEI(etIMEI.getText().toString().trim());
            orderFinishInfo.setIMEI(etNewImei.getText().toString().trim());
        } else if (llOldImei.getVisibility() == View.VISIBLE) {
            orderFinishInfo.setOldIMEI(etOldImei.getText().toString().trim());
            orderFinishInfo.setIMEI(etIMEI.getText().toString().trim());
        } else {
            orderFinishInfo.setIMEI(etIMEI.getText().toString().trim());
        }
        //新机型ID
        orderFinishInfo.setNewMachineType(etNewMachineID.getText().toString().trim());

        //直通车编码 校验
        String servicetran = tvServicetran.getText().toString().trim();
        // Outside app source 132110000 the code is mandatory, except for service item 123000015,
        // whose row changeView hides. Three forms are accepted: a scanned link, whose text after
        // "cardvalue=" is kept; the literal "666"; or a typed code matching the pattern below.
        if (orderDetails.getAppSource() != 132110000 && !"123000015".equals(orderDetails.getServiceItem())) {
            if (servicetran.startsWith("http")) {
                int a = servicetran.indexOf("cardvalue=") + "cardvalue=".length();
                if (a < "cardvalue=".length()) {
                    tvServicetran.requestFocus();
                    MessageHelper.showMsgDialog(mContext, "直通车编码输入错误");
                    return;
                }
                servicetran = servicetran.substring(a);
                orderFinishInfo.setServiceCode(servicetran);
            } else if ("666".contentEquals(servicetran)) {
                orderFinishInfo.setServiceCode(servicetran);
            } else {
                // Five letter-or-digit groups of 8, 4, 4, 4 and 12 characters. The captured hyphen
                // is reused through \1 as the separator, so "abcd1234-ab12-cd34-ef56-0123456789ab"
                // matches and an underscore-separated value does not.
                String pattern = "[a-zA-Z0-9]{8}" +
                        "(\\-)[a-zA-Z0-9]{4}" +
                        "\\1[a-zA-Z0-9]{4}" +
                        "\\1[a-zA-Z0-9]{4}" +
                        "\\1[a-zA-Z0-9]{12}";

                Pattern pa = Pattern.compile(pattern);
                boolean isMatch = pa.matcher(servicetran).matches();
                if (isMatch) {
                    orderFinishInfo.setServiceCode(servicetran);
                } else {
                    tvServicetran.requestFocus();
                    MessageHelper.showMsgDialog(mContext, "直通车编码输入错误");
                    return;
                }
            }
        } else {
            // For app source 132110000 and for 123000015 the same three forms are accepted, but an
            // empty value skips the check, and no service code is set.
            if (!TextUtils.isEmpty(servicetran)) {
                if (servicetran.startsWith("http")) {
                    int a = servicetran.indexOf("cardvalue=") + "cardvalue=".length();
                    if (a < "cardvalue=".length()) {
                        tvServicetran.requestFocus();
                        MessageHelper.showMsgDialog(mContext, "直通车编码输入错误");
                        return;
                    }
                    servicetran = servicetran.substring(a);
                    orderFinishInfo.setServiceCode(servicetran);
                } else if ("666".contentEquals(servicetran)) {
                    orderFinishInfo.setServiceCode(servicetran);
                } else {
                    String pattern = "[a-zA-Z0-9]{8}" +
                            "(\\-)[a-zA-Z0-9]{4}" +
                            "\\1[a-zA-Z0-9]{4}" +
                            "\\1[a-zA-Z0-9]{4}" +
                            "\\1[a-zA-Z0-9]{12}";

                    Pattern pa = Pattern.compile(pattern);
                    boolean isMatch = pa.matcher(servicetran).matches();
                    if (isMatch) {
                        orderFinishInfo.setServiceCode(servicetran);
                    } else {
                        tvServicetran.requestFocus();
                        MessageHelper.showMsgDialog(mContext, "直通车编码输入错误");
                        return;
                    }
                }
            }
        }
        // Sends the computed straight-line kilometres, or 0.0 if the geocode never succeeded.
        orderFinishInfo.setDistance(String.valueOf(distance));
        orderFinishInfo.setRemark(et_install_remark.getText().toString().trim());
        try {
            // A checked rb_openstate sends "不良"; anything else sends "良".
            orderFinishInfo.setIsOpenBox(rb_openstate.isChecked() ? "不良" : "良");
        } catch (Exception e) {

        }
        if (locationData == null) {
            MessageHelper.showMsgDialog(mContext, "正在定位，请稍后再试");
            return;
        }
        orderFinishInfo.setLat(decimalFormat.format(locationData.latitude));
        orderFinishInfo.setLng(decimalFormat.format(locationData.longitude));
        // A fixed format marker sent with every submission.
        orderFinishInfo.setVersion("2.0");
        orderFinishInfo.setShuiya(etWaterPa.getText().toString().trim());
        orderFinishInfo.setResidualSZ(etLastValue.getText().toString().trim());


        orderFinishInfo.setSZunit(rb_day.isChecked() ? "天" : "桶");
        orderFinishInfo.setY_TDS(et_in_watertds.getText().toString().trim());
        orderFinishInfo.setZ_TDS(et_out_watertds.getText().toString().trim());
        orderFinishInfo.setProblemComponent(et_troblue_product.getText().toString().trim());
        orderFinishInfo.setServiceReasons(et_service_reason.getText().toString().trim());

        // When accessories were chosen, one extra cost line is appended. It adds price times count
        // for each product entry and multiplies by 100 to match the other amounts' units. Prices
        // 12.5 and 30, one of each, give 4250.
        List<OtherPayItem> payItems = otherPayItems == null
                ? new ArrayList<OtherPayItem>() : new ArrayList<OtherPayItem>(otherPayItems);
        if (productList.size() != 0) {
            OtherPayItem otherPayItem = new OtherPayItem();
            otherPayItem.setTitle("配件费用");
            otherPayItem.setPaykind();
            double productFee = 0;
            for (int i = 0; i < productList.size(); i++) {
                productFee += productList.get(i).getPrice() * productList.get(i).getProductNum();
            }
            otherPayItem.setMoney(productFee * 100);
            payItems.add(otherPayItem);
        }
        if (!payItems.isEmpty()) {
            int size = payItems.size();
            // Walks from the end so a removal does not shift an item that is still to be checked.
            // With cancelled items at 1 and 2 of 4, index 2 goes first, then index 1.
            for (int i = size - 1; i >= 0; i--) {
                if (payItems.get(i).isCancled()) {
                    payItems.remove(i);
                }
            }
            orderFinishInfo.setMoneylist(payItems);
        }

        // The multipart form carries the user token, the whole orderFinishInfo as JSON, and one
        // part per image named OrderEng0, OrderEng1 and so on.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("usertoken", HoyoPerference.getUserToken(this))
                .addFormDataPart("orderFinishInfo", gson.toJson(orderFinishInfo));
        // Reads keys 0 to size-1 from uploadImgPathMap, which relies on the contiguous position
        // keys that showSelImage assigns.
        for (int i = 0; i < uploadImgPathMap.size(); i++) {
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), new File(uploadImgPathMap.get(i)));
            builder.addFormDataPart("OrderEng"+i, "OrderEng"+i, body);
        }
        OrderInterface.finishOrder(builder.build().parts(),
                new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        btnDone.setEnabled(true);
                        // A negative state is normally an error. A message containing "已经结单"
                        // counts as done, though: the list refresh is broadcast and the screen
                        // closes with RESULT_OK.
                        if (result.getState() < 0) {
                            if (result.getMsg().contains("已经结单")) {
                                Intent intent = new Intent("RefreshOrderNum");
                                sendBroadcast(intent);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                NetErrDecode.ShowErrMsgDialog(mContext, result.getState(), result.getMsg());
                            }
                        } else {
                            // State 2 also opens the cost view with the original order JSON before
                            // the broadcast-and-finish steps that every non-negative state runs.
                            if (result.getState() == 2) {
                                //跳转查看费用
                                Intent intent = new Intent(mContext, LookCostActivity.class);
                                intent.putExtra("order", order);
                                startActivityForResult(intent, REFRESH_ORDER_NUM);
                            }
                            Intent intent = new Intent("RefreshOrderNum");
                            sendBroadcast(intent);
                            setResult(RESULT_OK);
                            finish();
                        }

                    }

                    @Override
                    public void onFault(String errorMsg) {
                        btnDone.setEnabled(true);
                        NetErrDecode.ShowErrMsgDialog(mContext, -1, errorMsg);
                    }
                }, mContext, "正在提交..."));
    }

    /**
     * Only RESULT_OK answers are applied. A cancel or any other result just re-enables the three
     * rows that were disabled before their screens were launched, so they can be tapped again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCAN_MID:
                    // The scanner returns its text in the "result_string" extra, as in every scan
                    // branch here.
                    String res = data.getExtras().getString("result_string");
                    if (res.startsWith("https://www.device-vendor.example/download/Adown.html?id=")) {
                        int a = res.indexOf("id=");
                        res = res.substring(a + 3);
                    }
                    etMechineId.setText(res);
                    break;
                case SCAN_IMEI:
                    String res_imei = data.getExtras().getString("result_string");
                    etIMEI.setText(res_imei);
                    // Scanning fills the field and then runs the same check as the check button,
                    // picked by the same service item test.
                    if (123000006 == Integer.valueOf(orderDetails.getServiceItem())) {
                        checkImei(etIMEI.getText().toString().trim());
                    } else {
                        checkApplyNewTrue(etIMEI.getText().toString().trim());
                    }
                    break;
                case SCAN_IMEI_OLD:
                    String imei_old = data.getExtras().getString("result_string");
                    etOldImei.setText(imei_old);
                    checkReturnTrue(imei_old.trim());
                    break;
                case SCAN_IMEI_NEW:
                    String imei_new = data.getExtras().getString("result_string");
                    etNewImei.setText(imei_new);
                    checkImei(imei_new);
                    break;
                case SCAN_SERVICE_TRAN:
                    String res_st = data.getExtras().getString("result_string");
                    try {
                        if (res_st.startsWith("http")) {
                            int a = res_st.indexOf("cardvalue=") + "cardvalue=".length();
                            if (a > "cardvalue=".length())
                                tvServicetran.setText(res_st.substring(a));
                            else
                                MessageHelper.showMsgDialog(mContext, "二维码无效");
                        } else {
                            // Any other text must be a JSON object with a "data" field. A parse
                            // failure or a missing field lands in the catch and shows the
                            // invalid-code dialog.
                            JSONObject object = new JSONObject(res_st);
                            tvServicetran.setText(object.getString("data"));
                        }

                    } catch (Exception e) {
                        MessageHelper.showMsgDialog(mContext, "二维码无效");
                    }
                    break;
                case SELECT_IMAGE:
                    try {
                        // Each picked path goes through showSelImage. imageIndex was set by
                        // selectPic, so one pick either replaces a long-pressed image or appends
                        // new ones. Exceptions are swallowed, and a failure leaves the images
                        // already added in place.
                        ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        if (photos != null && !photos.isEmpty()) {
                            for (int i = 0; i < photos.size(); i++) {
                                showSelImage(photos.get(i));
                                Log.e(TAG, "SelPic_res_uri: " + photos.get(i).toString());
                                Log.e(TAG, "SelPic_res_uri: " + new File(photos.get(i).toString()).length());
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case SELECT_FIX_TYPE:
                    fixtype = data.getIntExtra("FIX_TYPE", 0);
                    // Repair types 1 and 3 show both IMEI rows and lock done until the checks
                    // pass. Any other type hides them and enables done.
                    if (fixtype == 1 || fixtype == 3) {
                        llImei.setVisibility(View.VISIBLE);
                        llNewImei.setVisibility(View.VISIBLE);
                        etIMEI.requestFocus();
                        etIMEI.setHint("IOT用设备管理号");
                        btnDone.setEnabled(false);
                    } else {
                        llImei.setVisibility(View.GONE);
                        llNewImei.setVisibility(View.GONE);
                        btnDone.setEnabled(true);
                    }
                    orderFinishInfo.setRepairType(fixtype);
                    break;
                case SELECT_M_FIX://故障解决方案选择完成
                    findViewById(R.id.complete_order_ll_malfunction_fix).setEnabled(true);

                    String malf_fix = data.getStringExtra("MFIX");
                    // The old list is cleared and then replaced by the parsed one, so the
                    // solutions sent are exactly those that came back.
                    reasonSolutions.clear();
                    reasonSolutions = JSON.parseArray(malf_fix, ReasonSolution.class);
                    orderFinishInfo.setSolutionInfo(reasonSolutions);
                    break;
                case SELECT_OTHER_COST:
                    findViewById(R.id.complete_order_ll_cost).setEnabled(true);
                    String otherpay = data.getStringExtra("OTHER_COST");
                    String selectProduct = data.getStringExtra("SELECT_PRODUCT");
                    // The product list is cleared first. If the screen returned no SELECT_PRODUCT
                    // extra, it stays empty and no accessory line is added at submit.
                    productList.clear();
                    if (selectProduct != null) {
                        productList = JSON.parseArray(selectProduct, ProductItem.class);
                    }
                    otherPayItems = JSON.parseArray(otherpay, OtherPayItem.class);
                    double totalMoney = 0;
                    money = 0;
                    if (otherPayItems != null && !otherPayItems.isEmpty()) {
                        int size = otherPayItems.size();

                        for (int i = 0; i < size; i++) {
                            OtherPayItem payItem = otherPayItems.get(i);
                            // Items with pay state 128000020 or marked cancelled are left out of
                            // the shown total.
                            if (payItem.getPaystate() != 128000020L && !payItem.isCancled()) {
                                money = money + payItem.getMoney();
                            }
                        }
                    }

                    if (productList != null && !productList.isEmpty()) {
                        int size = productList.size();
                        for (int i = 0; i < size; i++) {
                            ProductItem cost = productList.get(i);
                            // Products count price times quantity, scaled by 100 to the same
                            // units. With cost items of 500 and 1000 and one product at 20 × 2,
                            // the labels show (1500 + 4000) / 100 = ￥55.0.
                            totalMoney = totalMoney + cost.getPrice() * cost.getProductNum();
                        }
                    }
                    // The labels are refreshed on every return, with or without products.
                    totalCost.setText("￥" + (money + totalMoney * 100) / 100);
                    orderMoney.setText("￥" + (money + totalMoney * 100) / 100);
                    orderFinishInfo.setProducts(productList);

                    orderFinishInfo.setMoneylist(otherPayItems);
                    break;
                case TakePhotoRequestCode:
                    try {
                        // The camera wrote to imgUri. The scaled copy is stamped with the current
                        // time and the reverse-geocoded location, saved over the scaled file,
                        // shown, and both bitmaps recycled. Any exception drops the photo
                        // silently.
                        HoYoImgHelper.ScaleBitmap scaleBitmap = HoYoImgHelper.getSmallBitmap(this, imgUri.getPath());
                        Bitmap bitmap = scaleBitmap.bitmap;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        bitmap = createBitmap(bitmap, format.format(new Date(System.currentTimeMillis())) + "  " + location);
                        saveImg(scaleBitmap.bmpPath, bitmap);
                        showSelImage(scaleBitmap.bmpPath);
                        scaleBitmap.bitmap.recycle();
                        bitmap.recycle();
                    } catch (Exception e) {
                    }
                    break;
                case CHECK_IDENTIFY://检验鉴定
                    // The returned choice is stored for the submit checks and sent as the check
                    // result. The label shows "查看" once something is chosen, or the select prompt
                    // when nothing is.
                    checkIdentify = data.getStringExtra("CheckIdentify");
                    orderFinishInfo.setCheck_validate_result(checkIdentify);
                    if (TextUtils.isEmpty(checkIdentify))
                        tvCheckIdentify.setText(getString(R.string.select_please));
                    else
                        tvCheckIdentify.setText("查看");
                    break;
                case CHECK_PACKAGE://包装鉴定
                    checkPackage = data.getStringExtra("CheckPackage");
                    orderFinishInfo.setPack_validate(checkPackage);
                    if (TextUtils.isEmpty(checkPackage))
                        tvPackageIdentify.setText(getString(R.string.select_please));
                    else
                        tvPackageIdentify.setText("查看");
                    break;
                case SCAN_NEW_MID://扫描新机ID
                    String new_id = data.getExtras().getString("result_string");
                    if (new_id.startsWith("https://www.device-vendor.example/download/Adown.html?id=")) {
                        int a = new_id.indexOf("id=");
                        new_id = new_id.substring(a + 3);
                    }
                    etNewMachineID.setText(new_id);
                    break;
                case SCAN_M_TYPE://选择完故障类型
                    findViewById(R.id.complete_order_ll_malfunction_type).setEnabled(true);
                    // The fault type returned by the picker feeds both the submit checks and
                    // Fault_type. Its label toggles the same way as the inspection choices.
                    faultType = data.getStringExtra("MType");
                    if (TextUtils.isEmpty(faultType))
                        ((TextView) findViewById(R.id.complete_order_tv_malfunction_type)).setText(getString(R.string.select_please));
                    else
                        ((TextView) findViewById(R.id.complete_order_tv_malfunction_type)).setText("查看");
                    orderFinishInfo.setFault_type(faultType);
                    break;
                case REFRESH_ORDER_NUM://跳转查看完成详情，刷新完成工单数
                    // Only rebroadcasts the order-count refresh after the cost view returns OK.
                    sendBroadcast(new Intent("RefreshOrderNum"));
                    break;
            }
        } else {
            findViewById(R.id.complete_order_ll_cost).setEnabled(true);
            findViewById(R.id.complete_order_ll_malfunction_type).setEnabled(true);
            findViewById(R.id.complete_order_ll_malfunction_fix).setEnabled(true);
        }
    }

    /**
     * Asks the server whether the number fits the order's network type. It passes only when state
     * is at least 0 and the data is positive. For service items 123000007 and 123000002 the number
     * checked is the new IMEI, so that row is locked instead. For other items the main IMEI is
     * locked, and done opens if the remark says "新装机", or says "异型号" and the old IMEI is already
     * locked.
     */
    private void checkImei(final String imei) {

        dialog = new ProgressDialog(this);
        dialog.setMessage("正在校验...");
        dialog.show();
        OrderInterface.isNetTrue(imei, orderDetails.getProNetType(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<Integer>() {
            @Override
            public void onSuccess(HttpResult<Integer> result) {
                dialog.dismiss();
                if (result.getState() >= 0) {
                    if (result.getData() > 0) {
                        MessageHelper.showToastCenter(mContext, result.getMsg());
                        if (123000007 == Integer.valueOf(orderDetails.getServiceItem())
                                || 123000002 == Integer.valueOf(orderDetails.getServiceItem())) {
                            etNewImei.setEnabled(false);
                            checkNewImei.setVisibility(View.INVISIBLE);
                            findViewById(R.id.complete_order_qr_code_newimei).setVisibility(View.INVISIBLE);
                            // A disabled main IMEI field means it has already passed its own
                            // check, so both numbers are verified and done can open.
                            if (!etIMEI.isEnabled()) {
                                btnDone.setEnabled(true);
                            } else {
                                etIMEI.requestFocus();
                            }

                        } else {
                            setIMEIEnable();
                            if (orderDetails.getCommentRemark().contains("新装机")) {
                                btnDone.setEnabled(true);
                            } else if (orderDetails.getCommentRemark().contains("异型号") && !etOldImei.isEnabled()) {
                                //只有两个都校验
                                btnDone.setEnabled(true);
                            }
                        }

                    } else {
                        MessageHelper.showMsgDialog(mContext, result.getMsg());
                        // A rejected number keeps done disabled. The field stays editable so the
                        // number can be fixed and checked again.
                        btnDone.setEnabled(false);
                    }
                } else {
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                    btnDone.setEnabled(false);
                }
            }

            @Override
            public void onFault(String errorMsg) {
                dialog.dismiss();
                // A network failure only closes the spinner and shows the error. The button state
                // is left as it was.
                NetErrDecode.ShowErrMsgDialog(mContext, 0, errorMsg);
            }
        }));

    }

    /**
     * Locks the main IMEI field and hides its scan and check buttons. Other checks read the
     * field's disabled state to mean "already verified".
     */
    private void setIMEIEnable() {
        etIMEI.setEnabled(false);
        findViewById(R.id.complete_order_qr_code_imei).setVisibility(View.INVISIBLE);
        checkImei.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks the number against the order's service item and document number. On a positive state
     * it locks the main IMEI. For items that also need a new IMEI, done opens only once that row
     * is locked. Otherwise done opens at once. On failure the server's data, shown in the message,
     * is the expected account number.
     */
    private void checkApplyNewTrue(final String imei) {

        dialog = new ProgressDialog(this);
        dialog.setMessage("正在校验...");
        dialog.show();
        OrderInterface.isApplynewTrue(imei, orderDetails.getServiceItem(), orderDetails.getDocumentNumber(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<String>() {

            @Override
            public void onSuccess(HttpResult<String> result) {
                dialog.dismiss();
                if (result.getState() > 0) {//校验通过
                    setIMEIEnable();
                    MessageHelper.showToastCenter(mContext, result.getMsg());
                    if (123000002 == Integer.valueOf(orderDetails.getServiceItem())) {
                        if (!etNewImei.isEnabled()) {
                            btnDone.setEnabled(true);
                        } else {
                            etNewImei.requestFocus();
                        }
                    } else if (123000007 == Integer.valueOf(orderDetails.getServiceItem())
                            && !orderDetails.getServiceType().contains("主动")) {
                        if (!etNewImei.isEnabled()) {
                            btnDone.setEnabled(true);
                        } else {
                            etNewImei.requestFocus();
                        }
                    } else {
                        btnDone.setEnabled(true);
                    }
                } else {//校验失败，提示正确的开户单号
                    MessageHelper.showMsgDialog(mContext, result.getMsg() + "正确的开户单号是：" + result.getData());
                    btnDone.setEnabled(false);
                }
            }

            @Override
            public void onFault(String errorMsg) {
                dialog.dismiss();
                NetErrDecode.ShowErrMsgDialog(mContext, 0, errorMsg);
            }
        }));

    }


    /**
     * Checks the old IMEI. Any state of 0 or more locks the old row. Done opens only if the main
     * IMEI field is already locked; otherwise focus moves there for its check.
     */
    private void checkReturnTrue(String imei) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在校验...");
        dialog.show();
        OrderInterface.isReturnTrue(imei, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<Integer>() {
            @Override
            public void onSuccess(HttpResult<Integer> result) {
                dialog.dismiss();
                if (result.getState() >= 0) {
                    etOldImei.setEnabled(false);
                    findViewById(R.id.complete_order_qr_code_oldimei).setVisibility(View.INVISIBLE);
                    checkOldImei.setVisibility(View.INVISIBLE);
                    MessageHelper.showToastCenter(mContext, result.getMsg());
                    if (!etIMEI.isEnabled()) {
                        btnDone.setEnabled(true);
                    } else {
                        etIMEI.requestFocus();
                    }
                } else {
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                    btnDone.setEnabled(false);
                }
            }

            @Override
            public void onFault(String errorMsg) {
                dialog.dismiss();
                NetErrDecode.ShowErrMsgDialog(mContext, 0, errorMsg);
            }
        }));
    }

    /**
     * Any existing file at the path is deleted first, then the bitmap is written as JPEG at
     * quality 100. Write errors are only printed, which can leave no file at the path.
     */
    private void saveImg(String savePath, Bitmap bmp) {
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new ARGB_8888 copy of src the same size, with the watermark drawn in red 30 px
     * text with a dark shadow. A null src returns null; a null watermark returns a plain copy.
     */
    private static Bitmap createBitmap(Bitmap src, String watermark) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(bitmap);

        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        if (watermark != null) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(30.0f);
            p.setShadowLayer(3f, 1, 1, Color.DKGRAY);
            p.setTextAlign(Paint.Align.CENTER);
            float x1 = p.measureText(watermark);
            // The text is centred at 8/15 of its own width, so its left edge sits at width/30. For
            // text 300 px wide the centre is at x = 160, the left edge at 10, and the baseline at
            // h - 20.
            cv.drawText(watermark, (8 * x1 / 15), h - x1 / 15, p);// 在src的 左下角画入水印
        }
        cv.save();
        cv.restore();
        return bitmap;
    }

    /**
     * With imageIndex pointing at an existing view, the image replaces that slot under the same
     * key. Otherwise a new view is appended, and the current child count becomes its key in all
     * three maps.
     */
    private void showSelImage(String imagePath) {
        try {
            ImageView imageView;
            if (imageIndex >= 0 && imgViewMap.containsKey(imageIndex)) {
                imageView = imgViewMap.get(imageIndex);
            } else {
                imageView = new ImageView(this);
                // The listeners capture the child count before addView, which is exactly the
                // position the new view will take.
                imageView.setOnClickListener(new ImageClickListener(llay_imgContainer.getChildCount()));
                imageView.setOnLongClickListener(new ImageLongClickListener(llay_imgContainer.getChildCount()));
                imgViewMap.put(llay_imgContainer.getChildCount(), imageView);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(70), dpToPx(70));
            //设置Margins
            int m1 = dpToPx(5);
            layoutParams.setMargins(m1, m1, m1, m1);
            imageView.setLayoutParams(layoutParams);

            //保存路径
            final HoYoImgHelper.ScaleBitmap scaleBitmap = HoYoImgHelper.getSmallBitmap(mContext, imagePath);

            if (imageIndex >= 0 && imgViewMap.containsKey(imageIndex)) {
                selImgMap.put(imageIndex, imagePath);
                uploadImgPathMap.put(imageIndex, scaleBitmap.bmpPath);
            } else {
                selImgMap.put(llay_imgContainer.getChildCount(), imagePath);
                uploadImgPathMap.put(llay_imgContainer.getChildCount(), scaleBitmap.bmpPath);
                llay_imgContainer.addView(imageView);
            }
            // Twelve images is the ceiling. The add button is hidden at 12 and is not shown again
            // by this class.
            if (llay_imgContainer.getChildCount() >= 12) {
                iv_addmore.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(scaleBitmap.bmpPath).fitCenter()
                    .thumbnail(0.1f).error(R.drawable.__picker_ic_broken_image_black_48dp).into(imageView);

            // Scaled files over 150 KB are compressed in the background into the cache directory.
            // The upload path is swapped only when compression reports success, so a submit before
            // then sends the larger file.
            if (new File(scaleBitmap.bmpPath).length() > 150 * 1024) {
                ImageCompress
                        .with(this)
                        .load(scaleBitmap.bmpPath)   //要压缩的图片
                        .setTargetDir(Environment.getExternalStorageDirectory().getPath() + "/HoYoChache/")       //设置压缩存储的路径
                        .ignoreBy(150)          //设置忽略压缩的大小，单位为K
                        .setOnCompressListener(new ImageCompress.OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String file) {
                                //用压缩后的图片替换待上传路径
                                if (uploadImgPathMap.containsValue(scaleBitmap.bmpPath)) {
                                    for (int i = uploadImgPathMap.size(); i >= 0; i--) {
                                        if (scaleBitmap.bmpPath.equals(uploadImgPathMap.get(i))) {
                                            uploadImgPathMap.put(i, file);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        }).launch();    //启动压缩
            } else {
                if (uploadImgPathMap.containsValue(scaleBitmap.bmpPath)) {
                    for (int i = uploadImgPathMap.size(); i >= 0; i--) {
                        if (scaleBitmap.bmpPath.equals(uploadImgPathMap.get(i))) {
                            uploadImgPathMap.put(i, scaleBitmap.bmpPath);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the optional rows each service item uses. Items not listed keep the layout's default
     * visibility. The rows shown here decide which fields the submit step reads meaningful values
     * from.
     */
    private void changeView() {
        switch (Integer.valueOf(orderDetails.getServiceItem())) {
            case 123000001://重上门（型号不变）
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                break;
            case 123000002://重上门（型号变更）
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                break;
            case 123000003:
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llin_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llout_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_waterPa).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_v_waterPa).setVisibility(View.INVISIBLE);
                findViewById(R.id.complete_order_v_watertds).setVisibility(View.INVISIBLE);
                findViewById(R.id.complete_order_v2_watertds).setVisibility(View.INVISIBLE);
                break;
            case 123000004://预修
                findViewById(R.id.complete_order_ll_troblue_product).setVisibility(View.VISIBLE);
                break;
            case 123000005://技术支持
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_troblue_product).setVisibility(View.VISIBLE);
                break;
            //装机（新装）
            case 123000006:
                findViewById(R.id.complete_order_ll_install_num).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_waterPa).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_open_state).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llin_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llout_watertds).setVisibility(View.VISIBLE);

                findViewById(R.id.complete_order_ll_install_remark).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_guanxian).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_distance).setVisibility(View.VISIBLE);
                break;
            case 123000007://故障统一排查（主动抢修）
            case 123000014://重上门（TOP故障）
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llin_watertds).setVisibility(View.VISIBLE);

                findViewById(R.id.complete_order_llout_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_troblue_product).setVisibility(View.VISIBLE);

                findViewById(R.id.complete_order_ll_malfunction_fix).setVisibility(View.VISIBLE);
                //故障类型只有云米的该类型工单才显示
                if (orderDetails.getProductinfo() != null
                        && !TextUtils.isEmpty(orderDetails.getProductinfo().getProductName())) {
                    // The fault-type and buy-date rows appear only when the product name contains
                    // the keyword. The submit step applies the same test before requiring them.
                    if (orderDetails.getProductinfo().getProductName().contains("云米")) {
                        findViewById(R.id.complete_order_ll_malfunction_type).setVisibility(View.VISIBLE);
                        findViewById(R.id.complete_order_ll_buy_date).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.complete_order_ll_malfunction_type).setVisibility(View.GONE);
                        findViewById(R.id.complete_order_ll_buy_date).setVisibility(View.GONE);
                    }
                }
                break;
            case 123000008://拆机
                findViewById(R.id.complete_order_ll_lastValue).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_service_reason).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_ll_troblue_product).setVisibility(View.VISIBLE);
                break;
            case 123000009:
            case 123000011:
            case 123000012:
                // These three items hide the whole second section of the form.
                findViewById(R.id.complete_order_second_part).setVisibility(View.GONE);
                break;
            case 123000010:
                findViewById(R.id.complete_order_llin_watertds).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_order_llout_watertds).setVisibility(View.VISIBLE);
                break;
            case 123000015://补卡24h 部分信息填写
                // Shows the extra inspection group and hides the device-id and service-code rows.
                // This matches submitOrderInfo, which skips the device-number and service-code checks
                // for 123000015.
                findViewById(R.id.co_tl_ym).setVisibility(View.VISIBLE);//隐藏 机器ID 监控编码
                findViewById(R.id.co_ll_device_id).setVisibility(View.GONE);
                findViewById(R.id.co_ll_service_tran).setVisibility(View.GONE);
                break;
        }

    }

    private void initClick() {
        findViewById(R.id.complete_order_qr_code).setOnClickListener(this);//监控编码 二维码
        findViewById(R.id.complete_order_qr_code_id).setOnClickListener(this);//设备ID 二维码
        findViewById(R.id.complete_order_qr_code_oldimei).setOnClickListener(this);//旧机IMEI 二维码
        findViewById(R.id.complete_order_qr_code_imei).setOnClickListener(this);
        findViewById(R.id.complete_order_qr_code_newimei).setOnClickListener(this);//新机IMEI 二维码
        findViewById(R.id.complete_order_qr_code_oldimei).setOnClickListener(this);//旧机IMEI 二维码
        findViewById(R.id.complete_order_qr_code_newid).setOnClickListener(this);//新机ID
        findViewById(R.id.complete_order_ll_malfunction_fix).setOnClickListener(this);
        findViewById(R.id.complete_order_ll_fix_type).setOnClickListener(this);
        findViewById(R.id.complete_order_ll_cost).setOnClickListener(this);//添加费用
        findViewById(R.id.complete_order_ll_malfunction_type).setOnClickListener(this);//选择故障类型
        tvMalfunctionType.setOnClickListener(this);//选择故障类型
        tvCheckIdentify.setOnClickListener(this);//选择检验鉴定
        tvPackageIdentify.setOnClickListener(this);//选择包装鉴定
        // Checked before the listener is attached, so this initial state fires no callback, and
        // vMalfunctionType and vMalfunctionRecord keep their layout visibility until the user toggles.
        rbYes.setChecked(true);
        rbYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While a fault is reported, the fault-type and fault-record markers show.
                // Otherwise they become invisible but keep their space.
                if (isChecked) {
                    vMalfunctionType.setVisibility(View.VISIBLE);
                    vMalfunctionRecord.setVisibility(View.VISIBLE);
                } else {
                    vMalfunctionType.setVisibility(View.INVISIBLE);
                    vMalfunctionRecord.setVisibility(View.INVISIBLE);
                }
            }
        });
        btnDone.setOnClickListener(this);//完成按钮 提交
        iv_addmore.setOnClickListener(this);//添加图片
        checkImei.setOnClickListener(this);//IMEI校验
        checkNewImei.setOnClickListener(this);//新机IMEI校验
        checkOldImei.setOnClickListener(this);//旧机IMEI校验
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null result or any error code leaves distance at 0 and only shows a toast.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址有误或找不到
            Toast.makeText(mContext, "抱歉，未能找到工单位置", Toast.LENGTH_SHORT).show();
            return;
        }

        LatLng latLng = geoCodeResult.getLocation();
        // DistanceUtil returns metres between the current fix and the order address, and the
        // division turns that into kilometres, so 2500 m becomes 2.5.
        distance = DistanceUtil.getDistance(locationData, latLng);//第一个参数为我的位置
        distance /= 1000;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Prefers the reverse-geocoded address. Without it, the fix's address string is used, and
        // if that is empty the fix's semantic tag. The chosen text goes into the photo watermark.
        if (reverseGeoCodeResult.getAddress() == null) {
            if (TextUtils.isEmpty(mBdLocation.getAddrStr())) {
                location = mBdLocation.getSemaAptag();
            } else {
                location = mBdLocation.getAddrStr();
            }
        } else {
            location = reverseGeoCodeResult.getAddress();
        }
    }


    /**
     * Opens the large-image viewer at this image's position. The path array is built by key, which
     * needs keys to run from 0 to size-1. The container child at the same index supplies the
     * shared-element transition view.
     */
    private class ImageClickListener implements View.OnClickListener {
        private final int imgIndex;

        public ImageClickListener(int i) {
            imgIndex = i;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, BigImageDetailActivity.class);
            String[] images = new String[selImgMap.size()];
            for (int i : selImgMap.keySet()) {
                images[i] = selImgMap.get(i);
            }
            intent.putExtra("params_image_map", images);
            intent.putExtra("params_default_index", imgIndex);
            TransitionsHeleper.getInstance().startActivity(mContext, intent, llay_imgContainer
                    .getChildAt(imgIndex), selImgMap.get(imgIndex));
            Log.e(TAG, "onClick: 图片id：" + imgIndex + " ,imagePath:" + selImgMap.get(imgIndex));
        }
    }

    /**
     * A long press reopens the picker with this position, so the next photo taken or picked
     * replaces this image rather than being added.
     */
    private class ImageLongClickListener implements View.OnLongClickListener {

        final int posi;

        public ImageLongClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public boolean onLongClick(View v) {
            selectPic(posi);
            return true;
        }
    }

    /**
     * For a new image (-1) the picker may return up to 12 minus the images already stored, so with
     * 3 stored, 9 more. For a replacement only one is allowed. The dialog is pinned to the bottom
     * and stretched to the display width.
     */
    private void selectPic(int i) {
        imageIndex = i;
        final int count = i == -1 ? 12 - uploadImgPathMap.size() : 1;
        final Dialog airDialog = new Dialog(this, R.style.SelectPicBaseStyle);
        airDialog.setContentView(R.layout.sel_dialog_layout);
        airDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = airDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        Window window = airDialog.getWindow();
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogstyle);
        airDialog.findViewById(R.id.btn_takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                airDialog.dismiss();
                // imgUri is stored in a field, kept in the instance state, because the camera
                // result carries no path; the TakePhotoRequestCode branch reads the file back from it.
                imgUri = HoYoImgHelper.getOutPutPicFileUri();
                Intent cmr = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cmr.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                startActivityForResult(cmr, TakePhotoRequestCode);

                // The reverse geocode starts while the camera is open, so the watermark location
                // is usually in place by the time the photo returns.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(locationData));
            }
        });
        airDialog.findViewById(R.id.btn_selPic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                airDialog.dismiss();
                // The picker has its own camera button turned off; photos come from the gallery
                // only, and GIFs are excluded.
                PhotoPicker.builder()
                        .setPhotoCount(count)
                        .setShowCamera(false)
                        .setShowGif(false)
                        .start(mContext, SELECT_IMAGE);
            }
        });
        airDialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                airDialog.dismiss();
            }
        });
        airDialog.show();
    }

    private void initLocation() {

        // bd09ll coordinates keep the fixes in the same system the geocoder and DistanceUtil use.
        // Fixes repeat every 3000 ms and include address and location descriptions, which the
        // reverse-geocode fallback reads.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
        option.setScanSpan(3000);//设置发起定位请求的间隔时间为3000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//打开GPS
        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true);//可选，是否需要位置描述信息，默认为不需要，即参数为false
        option.setIsNeedLocationPoiList(false);//可选，是否需要周边POI信息，默认为不需要，即参数为false
        option.setIgnoreKillProcess(true);//可选，设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(true);//可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        locationService.setLocationOption(option);
    }

    /**
     * Releases the geocoder and detaches this screen's listener before stopping location updates,
     * so no callback reaches a finished activity through these objects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (locationService != null) {
            locationService.unregisterListener(mBDListener);
            locationService.stop();
        }
    }

    /**
     * Each non-null fix replaces locationData and mBdLocation, so later reads see the newest
     * position. A Throwable while building the LatLng finishes the activity.
     */
    class MyBDLoationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            try {
                locationData = new LatLng(location.getLatitude(), location.getLongitude());
            } catch (Throwable e) {
                finish();
            }
            mBdLocation = location;
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
