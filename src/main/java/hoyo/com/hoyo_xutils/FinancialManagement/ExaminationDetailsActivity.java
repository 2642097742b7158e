package hoyo.com.hoyo_xutils.FinancialManagement;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 考核明细：Intent 参数 list 为考核明细的 JSON 数组
 */
@ContentView(R.layout.activity_settlement_details)
public class ExaminationDetailsActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.sda_listview)
    private ListView listView;

    private List<ExaminationDetailsItem> datalist;

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("考核明细");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        datalist = JSON.parseArray(getIntent().getStringExtra("list"), ExaminationDetailsItem.class);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int i) {
                return datalist.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.sda_list_item, parent, false);
                }
                ExaminationDetailsItem item = datalist.get(i);
                ((TextView) convertView.findViewById(R.id.sda_crm_id)).setText(item.getCRMID());
                ((TextView) convertView.findViewById(R.id.sda_price)).setText(item.getReason());
                ((TextView) convertView.findViewById(R.id.sda_total_price)).setText(String.valueOf(item.getMoney()));
                return convertView;
            }
        });
    }
}
