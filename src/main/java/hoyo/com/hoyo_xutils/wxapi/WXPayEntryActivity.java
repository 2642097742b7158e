/*
 * Loads an order's payable total and itemized costs from the server. When the pay button is
 * pressed, it requests prepay fields, builds and signs a WeChat PayReq and hands it to the WeChat
 * SDK, which reports the result later through onNewIntent and onResp. initView must run first: it
 * creates the IWXAPI, reads the order id from the launching intent and attaches the adapter that
 * getOrderInfo fills. Both requests send the same user token and order id. A state of -10015 from
 * either one broadcasts NeedReLogin, opens LoginActivity and finishes this activity.
 */
package hoyo.com.hoyo_xutils.wxapi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.UIView.LoginActivity;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wxpay_entry)
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Created in initView. onNewIntent dereferences it, so it depends on initView having run.
     */
    private IWXAPI iwxapi;
    /**
     * Registered with the SDK, placed into each PayReq and included in the signed parameters.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.pay_now)
    private Button wXPay;
    @ViewInject(R.id.total_cost)
    private TextView total_cost;
    @ViewInject(R.id.order_id)
    private TextView order_id;
    @ViewInject(R.id.order_name)
    private TextView order_name;
    @ViewInject(R.id.select_wx_pay)
    private ImageView select_wx_pay;
    @ViewInject(R.id.list_cost)
    private UIZListView costList;
    private CostAdapter adapter;
    /**
     * Taken from the "orderid" extra. It is null if the extra is absent, and is then sent as such
     * with both requests.
     */
    private String orderid;
    /**
     * Reassigned by each request. Callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog proDialog;
    /**
     * These two lists run in parallel: index i of each comes from the same element of the
     * response's data array. The adapter receives these same list objects.
     */
    private final ArrayList<String> seviceName = new ArrayList<>();
    private final ArrayList<String> seviceCost = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created with a null app id, then registered with APP_ID on the next line.
        iwxapi = WXAPIFactory.createWXAPI(this, null); //初始化微信api
        iwxapi.registerApp(APP_ID); //注册appid

        orderid = getIntent().getStringExtra("orderid");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //默认选中微信支付
        select_wx_pay.setSelected(true);
        // The adapter is attached before getOrderInfo, so the later loadData call has a list view
        // to refresh.
        adapter = new CostAdapter(this);
        costList.setAdapter(adapter);
        getOrderInfo();

        // Routes clicks to this activity's onClick, which only acts on the pay button.
        wXPay.setOnClickListener(this);
        order_id.setText(orderid);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.pay_now) {
            getWXPayInfo();
        }
    }

    /**
     * 获取 订单相关信息
     */
    private void getOrderInfo() {
        // Cannot be dismissed by the user. Only onSuccess or onError closes it.
        proDialog = ProgressDialog.show(this, "正在加载...", null);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        RequestParams params = new RequestParams("http://pay.example/AppInterface/GetOrderShouldPayMoney");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(this));
        params.addBodyParameter("orderid", orderid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (proDialog != null) {
                    proDialog.dismiss();
                }
                try {
                    JSONObject jo = new JSONObject(s);
                    Log.e("result", s);

                    // A state of zero or above means success, -10015 means the session expired,
                    // and any other value shows an error dialog.
                    if (jo.getInt("state") >= 0) {
                        try {
                            String title = jo.getString("PayTitle");
                            order_name.setText(title);
                            // PayMoney is in cents. For example, "1050" becomes 10.5f, is rounded
                            // half-up to two decimals through BigDecimal, and displays as "10.5元"
                            // because float printing drops the trailing zero.
                            float price = Float.valueOf(jo.getString("PayMoney")) / 100.00f;
                            BigDecimal b = new BigDecimal(price);
                            price = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

                            total_cost.setText(price + "元");

                            // A missing data array throws into the inner catch, after the title
                            // and total have already been shown.
                            JSONArray data = jo.getJSONArray("data");
                            int size = data.length();
                            // Cleared before refilling, so a repeated response does not append
                            // duplicates.
                            seviceName.clear();
                            seviceCost.clear();
                            for (int i = 0; i < size; i++) {
                                JSONObject jo_sub = data.getJSONObject(i);
                                seviceName.add(jo_sub.getString("PayTitle"));
                                String cost = jo_sub.getString("Money");
                                // Same cents-to-yuan conversion and two-decimal rounding as the
                                // total. Each result is stored as a string for display.
                                float price_sub = Float.valueOf(cost) / 100.00f;
                                BigDecimal b_sub = new BigDecimal(price_sub);
                                price_sub = b_sub.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                seviceCost.add(String.valueOf(price_sub));
                                Log.e("cost", jo_sub.getString("PayTitle") + "=======" + cost);
                            }
                            Log.e("cost", seviceName.size() + "=======" + seviceCost.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (jo.getInt("state") == -10015) {  //需要重新登录
                        // Other components can listen for this broadcast before the login screen
                        // opens.
                        Intent i = new Intent("NeedReLogin");
                        sendBroadcast(i);
                        startActivity(new Intent(WXPayEntryActivity.this, LoginActivity.class));
                        finish();

                    } else { //其他错误
                        NetErrDecode.ShowErrMsgDialog(WXPayEntryActivity.this, jo.getInt("state"), jo.getString("msg"));
                    }
                    // Runs after every state branch, so the list refreshes even on an error,
                    // showing whatever the lists currently hold.
                    adapter.loadData(seviceName, seviceCost);

                } catch (Exception e) {
                    // Catches unparseable responses and a missing state or msg field. Only a stack
                    // trace is printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (proDialog != null) {
                    proDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 向后台请求WX支付
     */
    private void getWXPayInfo() {
        // Same blocking dialog as the order load, replacing the earlier instance in the shared
        // field.
        proDialog = ProgressDialog.show(WXPayEntryActivity.this, null, "正在获取订单信息...");
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);
        RequestParams params = new RequestParams("http://pay.example/AppInterface/WeChatAppPrePay");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(this));
        params.addBodyParameter("orderid", orderid);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject njo) {
                if (proDialog != null) {
                    proDialog.dismiss();
                }
                // A null result does nothing beyond the dialog dismissal above.
                if (njo != null) {
                    if (njo.getState() >= 0) {
                        try {
                            // Registered again before sending the request.
                            iwxapi.registerApp(APP_ID);
                            JSONObject jo = njo.getJsonObject();
                            // Every field comes from the server's prepay response. A missing key
                            // throws JSONException, and no request is sent.
                            PayReq p = new PayReq();
                            p.appId = APP_ID;
                            p.partnerId = jo.getString("partnerid");
                            p.prepayId = jo.getString("prepayid");
                            p.packageValue = jo.getString("package");
                            p.nonceStr = jo.getString("noncestr");
                            p.timeStamp = jo.getString("timestamp");
                            //对参数签名
                            RequestParams params = new RequestParams();
                            // These parameters are only used to build the signature and are never
                            // posted. Their string form, with the key appended last, is what gets
                            // hashed.
                            params.addBodyParameter("appid", APP_ID);
                            params.addBodyParameter("noncestr", p.nonceStr);
                            params.addBodyParameter("package", p.packageValue);
                            params.addBodyParameter("partnerid", p.partnerId);
                            params.addBodyParameter("prepayid", p.prepayId);
                            params.addBodyParameter("timestamp", p.timeStamp);
                            params.addBodyParameter("key", "YOUR_WECHAT_PAY_KEY");

                            // The sign is the upper-cased MD5 string of RequestParams.toString()
                            // over the parameters above.
                            p.sign = MD5.md5(params.toString()).toUpperCase();
                            // Hands off to the WeChat app. The outcome returns through onNewIntent
                            // to onResp.
                            iwxapi.sendReq(p);  //调起微信支付
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (njo.getState() == -10015) {
                        //需要重新登录
                        Intent i = new Intent("NeedReLogin");
                        sendBroadcast(i);
                        startActivity(new Intent(WXPayEntryActivity.this, LoginActivity.class));
                        finish();

                    } else {
                        //显示错误提示信息
                        NetErrDecode.ShowErrMsgDialog(WXPayEntryActivity.this, njo.getState(), njo.getMsg());
                    }

                }
            }


        });


    }

    /**
     * errCode 0 shows a confirmation dialog, whose button returns RESULT_OK and finishes the
     * activity. -1 shows a failure toast. Any other code, such as -2 for a user cancel, is
     * ignored.
     */
    @Override
    public void onResp(BaseResp baseResp) {

        //支付结果回调
        if (baseResp.errCode == 0) {
            //ErrCode：//0  成功    展示成功页面
            //-1 错误
            //-2  用户取消  无需处理
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_tip));
            builder.setMessage(getString(R.string.pay_result_callback_msg));
            builder.setPositiveButton(getString(R.string.done),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //回到支付调用界面
                            WXPayEntryActivity.this.setResult(RESULT_OK);
                            WXPayEntryActivity.this.finish();
                        }
                    });
            builder.show();
        } else if (baseResp.errCode == -1) {
            Toast.makeText(this, getString(R.string.pay_fault), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * setIntent makes getIntent return the new intent. handleIntent then dispatches the SDK's
     * callback to onResp or onReq. orderid is not read again here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Caches one row's two TextViews in the row view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView sevicename;
        public TextView sevicecost;
    }

    /**
     * Shows the name and cost lists as rows. getItem returns null, so position is the only handle
     * on a row.
     */
    class CostAdapter extends BaseAdapter {

        private final LayoutInflater mInflater; //动态布局映射
        List<String> seviceName;
        List<String> seviceCost;

        public CostAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            seviceName = new ArrayList<>();
            seviceCost = new ArrayList<>();

        }

        /**
         * Stores the given lists by reference, not as copies. Both lists must be at least as long
         * as the name list, because getCount uses the names and getView indexes both by position.
         */
        public void loadData(List<String> seviceName, List<String> seviceCost) {
            this.seviceCost = seviceCost;
            this.seviceName = seviceName;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return seviceName.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is created on every call, but it is replaced by the tagged one when the
            // row is recycled.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                // Inflated with a null parent, so the row root's XML layout parameters are not
                // applied.
                convertView = this.mInflater.inflate(R.layout.list_cost, null);
                holder.sevicename = (TextView) convertView.findViewById(R.id.tv_sevcie_content);
                holder.sevicecost = (TextView) convertView.findViewById(R.id.tv_sevice_cost);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.sevicename.setText(seviceName.get(position));
            holder.sevicecost.setText(seviceCost.get(position));
            return convertView;
        }
    }
}
