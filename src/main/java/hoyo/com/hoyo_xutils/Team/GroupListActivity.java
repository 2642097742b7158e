/*
 * Lists teams parsed from a JSON string in the launching intent and, on a tap, opens
 * MemberListActivity for that team with the CRMID and the team's ID. Unlike the member screen,
 * rows are loaded directly in initView. The child is started with request code 1, and when it
 * returns RESULT_OK this screen also returns RESULT_OK and finishes, so a completed action closes
 * the chain back to the caller.
 */
package hoyo.com.hoyo_xutils.Team;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.GroupLeaderItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_group_list)
public class GroupListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GroupListAdapter adapter;
    /**
     * Parsed once in initView and shared by reference with the adapter, so click positions index
     * the same rows that are shown.
     */
    private List<GroupLeaderItem> groupsList = null;
    private ListView lv_grouplist;
    private String grouplist;
    /**
     * Forwarded unchanged to MemberListActivity and may be null.
     */
    private String CRMID = null;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;


    ProgressDialog dialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any exception while reading the extras is only printed.
        try {
            grouplist = getIntent().getStringExtra("grouplist");
            CRMID = getIntent().getStringExtra("CRMID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_grouplist = (ListView) findViewById(R.id.lv_group_list);
        adapter = new GroupListAdapter(this);
        lv_grouplist.setAdapter(adapter);

        groupsList = JSON.parseArray(grouplist, GroupLeaderItem.class);
        // Rows are filled immediately rather than on resume.
        adapter.reloadData(groupsList);
        lv_grouplist.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; only RESULT_OK propagates, so a cancelled child leaves
        // this list open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Intent intent = new Intent(parent.getContext(), MemberListActivity.class);
        intent.putExtra("CRMID", CRMID);
        // The team ID is taken from groupsList at the tapped position.
        intent.putExtra("groupId", groupsList.get(position).getID());
        startActivityForResult(intent, 1);
    }

    class GroupListAdapter extends BaseAdapter {
        private final LayoutInflater mInfalter;
        private List<GroupLeaderItem> dataList;

        public GroupListAdapter(Context context) {
            mInfalter = LayoutInflater.from(context);
            dataList = new ArrayList<>();
        }

        /**
         * Replaces the backing list by reference, then asks the ListView to redraw.
         */
        public void reloadData(List<GroupLeaderItem> data) {
            this.dataList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder's views are looked up only for a newly inflated row; recycled rows reuse
            // the holder in their tag.
            GroupHolder holder = new GroupHolder();
            if (convertView == null) {
                convertView = mInfalter.inflate(R.layout.group_list_item, null);
                holder.group_name = (TextView) convertView.findViewById(R.id.list_group_name);
                holder.group_id = (TextView) convertView.findViewById(R.id.list_group_id);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.group_name.setText(dataList.get(position).getTeamName());
            // The team ID is formatted with the id_style string resource.
            holder.group_id.setText(String.format(getString(R.string.id_style), dataList.get(position).getTeamID()));

            return convertView;
        }

        class GroupHolder {
            public TextView group_name;
            public TextView group_id;
        }

    }

}
