/*
 * Lists one month's settlement detail rows from the JSON array string that
 * FinancialManagementActivity puts in the "list" extra. initView parses that string into
 * BaseMoneyDetails objects and hands them to FinaceAdapter. The adapter fills one sda_list_item
 * view per row with its CRMID, its base and modified price, and its total.
 */
package hoyo.com.hoyo_xutils.FinancialManagement;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 应结明细
 *
 */
public class SettlementDetailsActivity extends BaseActivity {

    private ListView listView;
    private FinaceAdapter adapter;

    private List<BaseMoneyDetails> datalist;


    @Override
    protected void initView(Bundle savedInstanceState) {


        setContentView(R.layout.activity_settlement_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        datalist = new ArrayList<>();

        listView = (ListView) findViewById(R.id.sda_listview);
        adapter = new FinaceAdapter(this);
        listView.setAdapter(adapter);


        String str = getIntent().getStringExtra("list");
        // The array is parsed again here because the caller sends raw JSON rather than objects;
        // the parsed list replaces the empty one created above.
        datalist = JSON.parseArray(str, BaseMoneyDetails.class);
        adapter.loadData(datalist);
    }

    class FinaceAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        private List<BaseMoneyDetails> datalost;

        public FinaceAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            datalost = new ArrayList<>();
        }

        /**
         * Keeps the given list by reference, not a copy, and notifyDataSetChanged makes the
         * ListView call getCount and getView again.
         */
        public void loadData(List<BaseMoneyDetails> datalost) {
            this.datalost = datalost;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return datalost.size();
        }

        @Override
        public Object getItem(int i) {
            return datalost.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the row id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // A new holder is made on each call but kept only when a row is inflated; a recycled
            // row reads its cached holder from the tag instead, so findViewById runs once per row
            // view.
            FinaceHolder holder = new FinaceHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sda_list_item, null);

                holder.sdaCRMID = (TextView) convertView.findViewById(R.id.sda_crm_id);
                holder.sdaPrice = (TextView) convertView.findViewById(R.id.sda_price);
                holder.sdaTotalPrice = (TextView) convertView.findViewById(R.id.sda_total_price);

                convertView.setTag(holder);

            } else {
                holder = (FinaceHolder) convertView.getTag();
            }

            BaseMoneyDetails moneyDetails = datalost.get(i);
            holder.sdaCRMID.setText(moneyDetails.getCRMID());
            // The base and modified prices share one view, joined with a slash.
            holder.sdaPrice.setText(moneyDetails.getBasePrice() + "/" + moneyDetails.getModifyPrice());
            // String.valueOf turns the total into text before it is passed to setText.
            holder.sdaTotalPrice.setText(String.valueOf(moneyDetails.getTotalProce()));

            return convertView;
        }

        class FinaceHolder {

            public TextView sdaCRMID;
            public TextView sdaPrice;
            public TextView sdaTotalPrice;

        }

    }


}
