/*
 * Shows a list of products that the caller passes as a JSON array string in the SELECT_PRODUCT
 * extra. initView parses that string with fastjson into ProductItem objects and hands them to a
 * ListView adapter. Each row shows company name, product ID, price and product count. Row views
 * are reused through a holder kept in each view's tag.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ProductItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_product_list)
public class ProductListActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Shared with the adapter after loadData, which keeps this same list.
     */
    private List<ProductItem> dataList;
    private BankCardAdapter adapter;
    private ListView cardList;
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent=getIntent();
        String list=intent.getStringExtra("SELECT_PRODUCT");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter=new BankCardAdapter();
        dataList=new ArrayList<>();
        // Replaces the empty list made on the line above with the parsed one.
        dataList= JSON.parseArray(list, ProductItem.class);
        cardList= (ListView) findViewById(R.id.lv_productlist);
        cardList.setAdapter(adapter);
        adapter.loadData(dataList);
    }
    class BankCardAdapter extends BaseAdapter {
        List<ProductItem> list = new ArrayList<>();

        public BankCardAdapter() {
        }

        /**
         * Keeps the given list itself, not a copy, and redraws the rows from it.
         */
        public void loadData(List<ProductItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the id, so ids change whenever rows are added or removed
            // ahead of a row.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;

            // A null convertView means no row is free for reuse. In that case a row is inflated,
            // its four text views are found once and stored in the tag, and reused rows read them
            // back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent, the layout parameters on the row's root element in the XML
                // are not applied.
                convertView = LayoutInflater.from(ProductListActivity.this).inflate(R.layout.product_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.productNo = (TextView) convertView.findViewById(R.id.tv_product_no);
                holder.price = (TextView) convertView.findViewById(R.id.tv_product_price);
                holder.count = (TextView) convertView.findViewById(R.id.tv_acount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProductItem info = list.get(i);
            if (info != null) {
                holder.name.setText(info.getCompanyName());
                holder.productNo.setText(info.getProductID());
                // Price and count are turned into strings first, because an int passed straight to
                // setText would be read as a string resource id.
                holder.price.setText(String.valueOf(info.getPrice()));
                holder.count.setText(String.valueOf(info.getProductNum()));
            }
            return convertView;
        }
        /**
         * Holds the four text views of one row, so getView does not call findViewById again for
         * reused rows.
         */
        public class ViewHolder {
            TextView name;
            TextView productNo;
            TextView price;
            TextView count;
        }
    }
}
