/*
 * Shows an order's extra charges and chosen products, keeps a running total, and hands both lists
 * back to the caller as JSON. The charges ("ADDCOST") and products ("SELECT_PRODUCT") arrive as
 * JSON extras and are parsed into list and pList. Each list feeds its own adapter. payMoney starts
 * as the sum of the charges that count, changes when a charge's radio button toggles its cancelled
 * flag, and is combined with the product prices by setCostText. Products are replaced through
 * SelectProductActivity via startActivityForResult. Both the back arrow and the confirm button
 * return the current lists with RESULT_OK.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.OtherPayItem;
import hoyo.com.hoyo_xutils.bean.ProductItem;
import hoyo.com.hoyo_xutils.shopcar.SelectProductActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 获取其他收费
 */
@ContentView(R.layout.activity_get_order_cost)
public class GetOrderCostActivity extends BaseActivity {
    @ViewInject(R.id.aoc_product_list)
    private UIZListView productList;
    @ViewInject(R.id.aoc_sevice_list)
    private UIZListView seviceList;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.aoc_product_money)
    private TextView productMoney;
    @ViewInject(R.id.aoc_total_money)
    private TextView totalMoney;
    @ViewInject(R.id.aoc_order_no)
    private TextView orderNo;
    @ViewInject(R.id.aoc_add_products)
    private TextView addProducts;
    private ProductAdaptor pAdaptor;
    private ServiceAdaptor sAdaptor;
    /**
     * Charge items parsed from "ADDCOST"; the cancelled flags toggled on this screen are stored in
     * these objects and returned to the caller.
     */
    private List<OtherPayItem> list;
    //已选择的商品
    private List<ProductItem> pList;

    private static final int SELECT_PRODUCT = 1;
    /**
     * Running charge total in the units of getMoney(), shown divided by 100.0. It excludes
     * cancelled items and items whose paystate is 128000020.
     */
    private int payMoney = 0;


    /**
     * The charge item toggled most recently, taken from the clicked radio button's tag.
     */
    private OtherPayItem cleanItem = null;
    @Override
    protected void initView(Bundle savedInstanceState) {
        String sCost = getIntent().getStringExtra("ADDCOST");
        String productList = getIntent().getStringExtra("SELECT_PRODUCT");
        String oNo = getIntent().getStringExtra("CRMID");
        boolean isEnable = getIntent().getBooleanExtra("enable", false);
        setSupportActionBar(toolbar);
        // The back arrow returns the same result as the confirm button, so edits are kept
        // whichever way the user leaves.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("SELECT_PRODUCT", gson.toJson(pList));
                data.putExtra("OTHER_COST", gson.toJson(list));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        list = new ArrayList<>();
        pList = new ArrayList<>();
        pAdaptor = new ProductAdaptor();
        sAdaptor = new ServiceAdaptor();
        // The empty lists created above are replaced by the parse results; the null checks below
        // allow for a parse that yields no list.
        list = JSON.parseArray(sCost, OtherPayItem.class);
        pList = JSON.parseArray(productList, ProductItem.class);
        this.productList.setAdapter(pAdaptor);
        this.seviceList.setAdapter(sAdaptor);


        // Example: two counted charges of 3000 and 2000 that are not cancelled give payMoney 5000,
        // shown as 50.0元.
        if (list != null && !list.isEmpty()) {//订单支付总额
            int cou = list.size();
            for (int i = 0; i < cou; i++) {
                OtherPayItem item = list.get(i);
                if (item.getPaystate() != 128000020 && !item.isCancled()) {
                    payMoney += item.getMoney();
                }
            }
        }
        setCostText();
        orderNo.setText(String.format(getString(R.string.order_no), oNo));
        pAdaptor.loadData(pList);
        sAdaptor.loadData(list);

        addProducts.setOnClickListener(this);
        // Without the "enable" extra set to true, the product section is hidden.
        if (!isEnable) {
            findViewById(R.id.aoc_product_item).setVisibility(View.GONE);
        }
        findViewById(R.id.aoc_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.aoc_add_products://添加商品
                Intent intent = new Intent(this, SelectProductActivity.class);
                intent.putExtra("SELECT_PRODUCT", gson.toJson(pList));
                startActivityForResult(intent, SELECT_PRODUCT);
                // The add button stays disabled until onActivityResult re-enables it for any
                // result, so a second picker cannot be launched meanwhile.
                findViewById(R.id.aoc_add_products).setEnabled(false);
                break;
            case R.id.aoc_sure:
                Intent data = new Intent();
                data.putExtra("SELECT_PRODUCT", gson.toJson(pList));
                data.putExtra("OTHER_COST", gson.toJson(list));
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.item_rb_selected:
                cleanItem = (OtherPayItem) v.getTag();
                // Toggling adds or subtracts the item's amount. For example, a cancelled 2000
                // charge being restored raises payMoney by 2000; notifyDataSetChanged then redraws
                // the radio button from the new flag.
                if (cleanItem.isCancled()) {
                    cleanItem.setCancled(false);
                    payMoney += cleanItem.getMoney();
                    setCostText();
                } else {
                    cleanItem.setCancled(true);
                    payMoney -= cleanItem.getMoney();
                    setCostText();
                }
                Log.e("Order", payMoney + "asdjasdhj");
                sAdaptor.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        findViewById(R.id.aoc_add_products).setEnabled(true);
        // The picker's list fully replaces the current products. If it returns no list, pList
        // stays cleared and the product total drops to zero.
        if (resultCode == RESULT_OK && requestCode == SELECT_PRODUCT) {
            try {
                String pDetail = data.getStringExtra("SELECT_PRODUCT");
                if (pList != null) pList.clear();
                if (pDetail != null) {
                    pList = JSON.parseArray(pDetail, ProductItem.class);
                }
                pAdaptor.loadData(pList);
                setCostText();
            } catch (Exception e) {

            }
        }
    }

    /**
     * @功能描述 : 设置 总价,其他服务收费和 产品总金额
     */
    private void setCostText() {
        //商品总金额
        if (pList == null || pList.isEmpty()) {
            // Charges are divided by 100.0, while product prices are summed as price times
            // quantity with no scaling; with no products, the total is the charges alone.
            productMoney.setText("￥0.0");
            totalMoney.setText(payMoney / 100.0 + "元");
        } else {
            int cou = pList.size();
            double pM = 0;
            for (int i = 0; i < cou; i++) {
                ProductItem product = pList.get(i);
                pM += (product.getPrice() * product.getProductNum());
            }
            productMoney.setText("￥" + pM);
            // Both operands are numbers, so they are added before "元" is appended. For example,
            // payMoney 5000 and pM 30.0 show "80.0元".
            totalMoney.setText(payMoney / 100.0 + pM + "元");
        }
    }

    /**
     * Holds the list reference given to loadData rather than a copy. getCount treats a null list
     * as empty.
     */
    class ProductAdaptor extends BaseAdapter {
        List<ProductItem> pList = new ArrayList<>();

        public ProductAdaptor() {

        }

        public void loadData(List<ProductItem> plist) {
            this.pList = plist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (pList == null || pList.isEmpty()) {
                return 0;
            }
            return pList.size();
        }

        @Override
        public ProductItem getItem(int position) {
            return pList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position and convertView is not reused, so the
            // holder only groups lookups within this call.
            View v = LayoutInflater.from(GetOrderCostActivity.this).inflate(R.layout.item_aoc_product, null);
            Hold hold = new Hold();
            hold.productName = (TextView) v.findViewById(R.id.product_name);
            hold.productCount = (TextView) v.findViewById(R.id.product_num);
            hold.productPrice = (TextView) v.findViewById(R.id.product_price);
            v.setTag(hold);
            ProductItem item = pList.get(position);
            hold.productPrice.setText("￥" + item.getPrice());
            hold.productName.setText(item.getCompanyName());
            hold.productCount.setText("X" + item.getProductNum());
            return v;
        }

        class Hold {
            TextView productName;
            TextView productCount;
            TextView productPrice;
        }
    }

    /**
     * Same structure as ProductAdaptor, over the charge items shared with the activity's list.
     */
    class ServiceAdaptor extends BaseAdapter {
        List<OtherPayItem> sList = new ArrayList<>();

        public ServiceAdaptor() {

        }

        public void loadData(List<OtherPayItem> plist) {
            this.sList = plist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (sList == null || sList.isEmpty()) {
                return 0;
            }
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
            View v = LayoutInflater.from(GetOrderCostActivity.this).inflate(R.layout.item_aoc_service, null);
            ViewHold hold = new ViewHold();
            hold.icon = (ImageView) v.findViewById(R.id.item_icon_service);
            hold.money = (TextView) v.findViewById(R.id.item_money);
            hold.title = (TextView) v.findViewById(R.id.item_title);
            hold.count = (TextView) v.findViewById(R.id.item_count);
            hold.rbSure = (RadioButton) v.findViewById(R.id.item_rb_selected);
            v.setTag(hold);
            OtherPayItem item = sList.get(position);
            // Skips loading when the URL is empty or the literal text "null". A URL that starts
            // with "http" is loaded as is; any other path is prefixed with the service host.
            if (!TextUtils.isEmpty(item.getImgurl()) && !item.getImgurl().equals("null") && !item.getImgurl().isEmpty()) {
                if (item.getImgurl().startsWith("http")) {
                    Glide.with(GetOrderCostActivity.this).load(item.getImgurl())
                            .centerCrop()
                            .error(R.drawable.__picker_ic_broken_image_black_48dp)
                            .into(hold.icon);
                } else {
                    Glide.with(GetOrderCostActivity.this).load("http://wechat.vendor.example" + item.getImgurl())
                            .centerCrop()
                            .error(R.drawable.__picker_ic_broken_image_black_48dp)
                            .into(hold.icon);
                }
            }
            // Amounts are divided by 100.0 for display, so 2500 shows as "￥25.0".
            hold.money.setText("￥" + item.getMoney() / 100.0);
            hold.title.setText(item.getTitle());
            // Only charges whose title contains "空调清洁" get a visible radio button. Its checked
            // state means the charge is not cancelled, and its tag carries the item to the
            // activity's onClick.
            if (item.getTitle().contains("空调清洁")) {
                hold.rbSure.setVisibility(View.VISIBLE);
                hold.rbSure.setChecked(!item.isCancled());
                hold.rbSure.setTag(item);
                hold.rbSure.setOnClickListener(GetOrderCostActivity.this);
            }
            return v;
        }

        class ViewHold {
            ImageView icon;
            TextView money;
            TextView title;
            TextView count;
            RadioButton rbSure;
        }
    }
}
