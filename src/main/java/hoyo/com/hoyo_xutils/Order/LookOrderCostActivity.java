/*
 * Lists extra cost items passed in as a JSON array under the "ADDCOST" extra, each row showing a
 * title and a price. initView wires the toolbar's back arrow to finish, attaches the adapter to
 * the list view and hands it the parsed items; nothing is fetched or edited here.
 */
package hoyo.com.hoyo_xutils.Order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.OtherPayItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_look_order_cost)
public class LookOrderCostActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.loc_listview)
    private UIZListView listView;
    private List<OtherPayItem> list;
    private ServiceAdaptor serviceAdaptor;
    @Override
    protected void initView(Bundle savedInstanceState) {
        String str = getIntent().getStringExtra("ADDCOST");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes the screen; no result is set.
                finish();
            }
        });
        list = new ArrayList<>();
        serviceAdaptor = new ServiceAdaptor();
        listView.setAdapter(serviceAdaptor);
        // Replaces the empty list created above, and the adapter then holds this parsed list
        // itself, not a copy.
        list = JSON.parseArray(str,OtherPayItem.class);
        serviceAdaptor.loadData(list);
    }

    class ServiceAdaptor extends BaseAdapter {
        List<OtherPayItem> sList = new ArrayList<>();

        public ServiceAdaptor() {
            super();
        }

        public void loadData(List<OtherPayItem> list) {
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
            // Row IDs are simply positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(LookOrderCostActivity.this);
            // Each call inflates a new row and ignores convertView, so the ViewHold tag is set but
            // never read back.
            convertView = inflater.inflate(R.layout.item_loc_listitem, null);
            ViewHold hold = new ViewHold();
            hold.money = (TextView) convertView.findViewById(R.id.item_money);
            hold.title = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(hold);

            OtherPayItem item = sList.get(position);
            // Money is divided by 100 for display, so 1999 shows as ￥19.99.
            hold.money.setText("￥" + item.getMoney() / 100d);
            hold.title.setText(item.getTitle());

            return convertView;
        }

        class ViewHold {
            TextView title;
            TextView money;
        }
    }
}
