/*
 * Shows the cost breakdown of one order and lets the user pay the unpaid total. The order arrives
 * as JSON in the "order" extra, and its CRMID keys the cost request. The returned list fills the
 * adapter and is summed by initContent into money, the amount every payment call sends. Pay
 * buttons get listeners only while the order is unpaid: scan and POS start other activities whose
 * results return through onActivityResult, and cash opens a sheet offering Alipay. The Alipay path
 * runs a pay URL in an off-screen WebView, hands the app link to an external activity, and polls
 * the server on the next resume; a confirmed payment ends the activity with RESULT_OK.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.AlipayParamsItem;
import hoyo.com.hoyo_xutils.bean.OrderCostItem;
import hoyo.com.hoyo_xutils.bean.OrderDetailsItem;
import hoyo.com.hoyo_xutils.bean.OtherPayItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_look_cost)
public class LookCostActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.lc_order_no)
    private TextView orderNo;
    @ViewInject(R.id.lc_cost_details)
    private UIZListView seviceList;
    @ViewInject(R.id.lc_order_cost)
    private TextView orderCost;
    @ViewInject(R.id.lc_order_paystate)
    private TextView payState;
    @ViewInject(R.id.lc_scan_pay)
    private TextView scanPay;
    @ViewInject(R.id.lc_cash_pay)
    private TextView cashPay;
    @ViewInject(R.id.lc_pos_pay)
    private TextView posPay;
    /**
     * Raw JSON from the intent; initView parses it into orderDetail.
     */
    private String order;
    /**
     * Set only after a successful cost fetch; the payment and status calls read its CRMID, so they
     * rely on that fetch having succeeded.
     */
    private OrderCostItem costItem;
    private List<OtherPayItem> list;
    private ServiceAdaptor sAdaptor;
    /**
     * Running sum of item amounts in getMoney units, shown divided by 100; every payment request
     * sends it truncated to int.
     */
    private double money = 0.0;
    /**
     * Filled by getAlipayRapams; getPayResult later queries its trxid.
     */
    private AlipayParamsItem alipayParamsItem;

    @Override
    protected void initView(Bundle savedInstanceState) {
        order = getIntent().getStringExtra("order");

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // orderDetail must be parsed before the cost request below, because its CRMID keys that
        // request and the order-number text.
        orderDetail = JSON.parseObject(order, OrderDetailsItem.class);
        list = new ArrayList<>();
        sAdaptor = new ServiceAdaptor();
        seviceList.setAdapter(sAdaptor);
        OrderInterface.getOrderMoney(orderDetail.getCRMID(), new OnSuccessAndFaultSub<OrderCostItem>(new OnSuccessAndFaultListener<OrderCostItem>() {
            @Override
            public void onSuccess(HttpResult<OrderCostItem> result) {
                // Only a positive state counts as success here.
                if (result.getState() > 0) {
                    costItem = result.getData();
                    list = costItem.getMoneylist();
                    sAdaptor.loadData(list);
                    try {
                        // A pay state without "20" shows as unpaid and is the only case that wires
                        // the three payment buttons. Otherwise they stay inert. A null pay state
                        // throws inside the try and is caught, leaving both the text and the
                        // listeners unset.
                        if (!costItem.getPayState().contains("20")) {
                            payState.setText(getString(R.string.unpaied_order));
                            scanPay.setOnClickListener(LookCostActivity.this);
                            cashPay.setOnClickListener(LookCostActivity.this);
                            posPay.setOnClickListener(LookCostActivity.this);
                        } else {
                            payState.setText(getString(R.string.paied_order));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NetErrDecode.ShowErrMsgDialog(LookCostActivity.this, result.getState(), result.getMsg());
                }
                // Runs after both the success and the error state, so the total comes from
                // whatever list holds; after an error that is the empty list made in initView. A
                // network fault goes to onFault instead, which shows the error, so no total is shown.
                initContent();
            }

            @Override
            public void onFault(String errorinfo) {
                NetErrDecode.ShowErrMsgDialog(LookCostActivity.this, -1, errorinfo);
            }
        }));
        orderNo.setText(String.format(getString(R.string.order_no), orderDetail.getCRMID()));
    }

    /**
     * Also serialised for the POS activity in onClick.
     */
    OrderDetailsItem orderDetail;

    class ServiceAdaptor extends BaseAdapter {
        List<OtherPayItem> sList = new ArrayList<>();

        public ServiceAdaptor() {
            super();
        }

        public void loadData(List<OtherPayItem> list) {
            // Keeps a reference to the given list rather than a copy.
            this.sList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (sList.isEmpty()) return 0;
            return sList.size();
        }

        @Override
        public OtherPayItem getItem(int position) {
            return sList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(LookCostActivity.this);
            // A fresh row is inflated on every call, so convertView is never reused and the
            // ViewHold tag is never read back.
            convertView = inflater.inflate(R.layout.item_lc_service, null);
            ViewHold hold = new ViewHold();
            hold.money = (TextView) convertView.findViewById(R.id.item_lc_price);
            hold.title = (TextView) convertView.findViewById(R.id.item_lc_title);
            hold.count = (TextView) convertView.findViewById(R.id.item_lc_count);
            convertView.setTag(hold);

            OtherPayItem item = sList.get(position);
            hold.count.setText(item.getValidity());
            // Amounts are divided by 100 for display, e.g. 2550 becomes ￥25.5.
            hold.money.setText("￥" + item.getMoney() / 100d);
            // Items whose pay state equals 128010020 are shown in red, and initContent leaves the
            // same items out of the total.
            if (item.getPaystate() == 128010020) {
                hold.money.setTextColor(getResources().getColor(R.color.red));
            }
            hold.title.setText(item.getTitle());

            return convertView;
        }

        class ViewHold {
            TextView title;
            TextView count;
            TextView money;
        }
    }

    private void initContent() {
        // Adds every item except those with pay state 128010020. For example, items of 1000 and
        // 550 give money 1550 and the text 15.5元. money is never reset, so each call adds to the
        // earlier sum.
        for (int i = 0; i < list.size(); i++) {
            OtherPayItem item = list.get(i);
            if (item.getPaystate() != 128010020)
                money += item.getMoney();
        }
        orderCost.setText((money / 100) + "元");
    }

    /**
     * Request codes that tell onActivityResult which started activity is returning.
     */
    private static final int CASH_PAY = 0x01;
    private static final int POS_PAY = 0x02;
    private static final int SCAN_PAY = 0x03;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns that are not RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CASH_PAY:
                    Bundle cashBundle = data.getExtras();
                    String cashResult = cashBundle.getString("result_string");
                    // Submits the cash payment with method code 124060040, the returned
                    // result_string and the truncated total. On success the server message appears
                    // in a dialog that closes this activity.
                    OrderInterface.payOrderMoney(costItem.getCRMID(), String.valueOf(124060040), cashResult, (int) money, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            if (result.getState() > 0) {
                                showMsgDialog(result.getMsg());
                            } else {
                                NetErrDecode.ShowErrMsgDialog(LookCostActivity.this, result.getState(), result.getMsg());
                            }
                        }

                        @Override
                        public void onFault(String errorinfo) {
                            NetErrDecode.ShowErrMsgDialog(LookCostActivity.this, -1, errorinfo);
                        }
                    }));
                    break;
                case POS_PAY:
                    // The POS activity handles the payment itself, so its success is passed
                    // straight on to this activity's caller.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case SCAN_PAY:
                    Bundle mBundle = data.getExtras();
                    String result_string = mBundle.getString("result_string");
                    // Same request as the cash branch, but with code 124050040 and the code read
                    // by the scanner.
                    OrderInterface.payOrderMoney(costItem.getCRMID(), String.valueOf(124050040), result_string, (int) money, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            if (result.getState() > 0) {
                                showMsgDialog(result.getMsg());
                            } else {
                                NetErrDecode.ShowErrMsgDialog(LookCostActivity.this, result.getState(), result.getMsg());
                            }
                        }

                        @Override
                        public void onFault(String errorinfo) {
                            NetErrDecode.ShowErrMsgDialog(LookCostActivity.this, -1, errorinfo);
                        }
                    }));
                    break;
            }
        }
    }

    /**
     * 显示提示对话框
     *
     * @param msg
     */
    private void showMsgDialog(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(LookCostActivity.this).create();
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Confirming any success dialog ends the activity with RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lc_cash_pay:
                selectPayWay();
                break;
            case R.id.lc_pos_pay:
                Intent in = new Intent(LookCostActivity.this, PushPosPicActivity.class);
                // The POS activity gets the order as JSON under the same "order" key this activity
                // reads.
                in.putExtra("order", gson.toJson(orderDetail));
                startActivityForResult(in, POS_PAY);
                break;
            case R.id.lc_scan_pay:
                // The scanner's result_string extra is read in onActivityResult under SCAN_PAY.
                startActivityForResult(new Intent(LookCostActivity.this, CaptureActivity.class), SCAN_PAY);
                break;
        }
    }

    /**
     * 选择支付方式
     */
    private void selectPayWay() {
        final Dialog airDialog = new Dialog(LookCostActivity.this, R.style.SelectPayBaseStyle);
        airDialog.setContentView(R.layout.select_pay_way);
        // The sheet is anchored at the bottom, and its width is set to the full screen width
        // below.
        airDialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        android.view.WindowManager.LayoutParams p = airDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        Window window = airDialog.getWindow();
        window.setAttributes(p);
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画
        airDialog.findViewById(R.id.rl_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstalled = checkAliPayInstalled(LookCostActivity.this);
                if (isInstalled) {
                    // Fetches pay parameters and continues to loadAliPay; the sheet is dismissed
                    // whether or not the app is found.
                    getAlipayRapams();
                } else {
                    MessageHelper.showMsgDialog(LookCostActivity.this, "请先安装支付宝客户端APP");
                }
                airDialog.dismiss();
            }
        });
        airDialog.findViewById(R.id.rl_wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat row only shows a toast and leaves the sheet open.
                Toast.makeText(LookCostActivity.this, "暂不支持微信代付", Toast.LENGTH_SHORT).show();
            }
        });
        airDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (airDialog != null) {
                    airDialog.dismiss();
                }
            }
        });
        airDialog.show();
    }

    /**
     * 检测手机是否安装了支付宝客户端
     *
     * @param context 上下文
     * @return 安装true，未安装false
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // True when any installed activity can handle the alipays scheme; no particular package is
        // checked.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 从接口获取支付宝的支付参数
     */
    private void getAlipayRapams() {
        OrderInterface.getAlipay(costItem.getCRMID(), (int) money, new OnSuccessAndFaultSub<AlipayParamsItem>(new OnSuccessAndFaultListener<AlipayParamsItem>() {
            @Override
            public void onSuccess(HttpResult<AlipayParamsItem> result) {
                // Unlike the cost fetch, a state of zero counts as success here.
                if (result.getState() >= 0) {
                    alipayParamsItem = result.getData();
                    if (alipayParamsItem != null) {
                        // The returned payinfo is the URL that loadAliPay loads.
                        LookCostActivity.this.loadAliPay(alipayParamsItem.getPayinfo());
                    } else {
                        MessageHelper.showMsgDialog(LookCostActivity.this, "无订单支付相关信息");
                    }

                } else {
                    MessageHelper.showMsgDialog(LookCostActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFault(String errorinfo) {
                NetErrDecode.ShowErrMsgDialog(LookCostActivity.this, -1, errorinfo);
            }
        }, this, "正在获取支付信息..."));
    }

    private ProgressDialog dialog;
    private int payClick= 1;
    private WebView webView;
    private final Handler handler = new Handler();

    private void loadAliPay(String realPayUrl) {
        // The progress dialog stays up through the redirect and is dismissed only when
        // getPayResult gets an answer.
        dialog = new ProgressDialog(this);
        dialog.show();
        // The WebView is never attached to a layout; it only runs the pay page so that its
        // redirects can be intercepted.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web pages load normally inside the WebView; only non-web schemes reach the
                // checks below.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }
                if (url.contains("platformapi/startapp")) {
                    startAlipayActivity(url);
                } else {
                    // On API levels above 23 the two parts are matched separately, so a URL with
                    // text between them still goes to the external activity.
                    if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
                        startAlipayActivity(url);
                    } else {
                        view.loadUrl(url);//在js中添加了window.location.href=url这种情况，也会在此方法里被拦截，所以此处要重新加载
                    }
                }
                return true;
            }
        });
        webView.loadUrl(realPayUrl);
        // Raising payClick from 1 to 2 marks that a payment was started, which makes onResume poll
        // for the result.
        payClick++;
    }


    private void startAlipayActivity(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With the component cleared, the intent resolves by its action and data rather than
            // by any class the page names.
            intent.setComponent(null);
            // 清除网页传入的 selector，避免被用来启动非公开组件
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after loadAliPay has run. payClick is never lowered, so every later resume
        // polls again.
        if (payClick >= 2) {
            if (dialog == null) {
                // A dialog created here cannot be cancelled by touch or back; only getPayResult
                // dismisses it.
                dialog = new ProgressDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
            dialog.show();
            // The status query runs 4000 ms after the resume.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPayResult();
                }
            }, 4000);
        }
    }


    private void getPayResult() {
        // Queries status by the order CRMID, the literal "0" and the Alipay trxid, so both
        // costItem and alipayParamsItem must already be set.
        OrderInterface.getOrderPayStatus(costItem.getCRMID(), "0", alipayParamsItem.getTrxid(), new OnSuccessAndFaultSub<Integer>(new OnSuccessAndFaultListener<Integer>() {
            @Override
            public void onSuccess(HttpResult<Integer> result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result.getState() >= 0) {
                    // A positive data value goes to showMsgDialog, which finishes with RESULT_OK
                    // on confirm; zero or less shows the message and keeps the screen open.
                    if (result.getData() > 0) {
                        LookCostActivity.this.showMsgDialog(result.getMsg());
                    } else {
                        MessageHelper.showMsgDialog(LookCostActivity.this, result.getMsg());
                    }
                } else {
                    MessageHelper.showMsgDialog(LookCostActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFault(String errorinfo) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                NetErrDecode.ShowErrMsgDialog(LookCostActivity.this, -1, errorinfo);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Drops the reference so the dialog is not held after the activity is destroyed.
        dialog = null;
    }
}
