/*
 * Shows a read-only list of fault reasons and their solutions, passed in as a JSON array under the
 * "MFIX" extra. initView parses the array with fastjson into ReasonSolution objects and hands the
 * list to MFAdapter, which fills one row per entry. The back arrow finishes the activity.
 */
package hoyo.com.hoyo_xutils.Order;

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
import hoyo.com.hoyo_xutils.bean.ReasonSolution;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 显示选择的故障原因和方案
@ContentView(R.layout.activity_show_selected_mf)
public class ShowSelectedMFActivity extends BaseActivity {

    @ViewInject(R.id.lv_selected_mf)
    private ListView listView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private MFAdapter adapter;

    private List<ReasonSolution> dataList; // 数据


    @Override
    protected void initView(Bundle savedInstanceState) {
        String reasonAndSolutionString = getIntent().getStringExtra("MFIX");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MFAdapter();
        dataList = new ArrayList<>();
        // The parsed list replaces the empty one created just above, and this parsed list is the
        // one the adapter shows.
        dataList = JSON.parseArray(reasonAndSolutionString, ReasonSolution.class);

        listView.setAdapter(adapter);
        adapter.loadData(dataList);
    }

    @Override
    protected void onDestroy() {
        // loadData keeps this same list object, so clearing it here also empties the adapter's
        // data.
        dataList.clear();
        super.onDestroy();
    }

    class MFAdapter extends BaseAdapter {
        List<ReasonSolution> list = new ArrayList<>();

        public MFAdapter() {
        }

        public void loadData(List<ReasonSolution> list) {
            // Keeps the caller's list itself rather than a copy, so later changes to dataList
            // appear after the next notifyDataSetChanged.
            this.list = list;
            MFAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ReasonSolution getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is kept only for a newly inflated row; a recycled row swaps it for
            // the holder stored in its tag.
            ViewHolder viewHolder = new ViewHolder();

            if (convertView == null) {
                convertView = LayoutInflater.from(ShowSelectedMFActivity.this).inflate(R.layout.item_show_selected_mf, null);
                viewHolder.reason = (TextView) convertView.findViewById(R.id.tv_reason);
                viewHolder.solution = (TextView) convertView.findViewById(R.id.tv_solution);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ReasonSolution rs = list.get(position);
            // Null entries from the parsed array are not bound.
            if (rs != null) {
                viewHolder.reason.setText(rs.getReason());
                viewHolder.solution.setText(rs.getSolution());
            }

            return convertView;
        }

        /**
         * Caches the two text views of a row, stored in the row's tag.
         */
        public class ViewHolder {
            TextView reason;
            TextView solution;
        }
    }
}
