/*
 * Group search screen: submitting a non-empty query posts a search request, and the callback
 * forwards the reply as message GetListSuccess to a Handler on the activity's thread. The handler
 * closes the progress dialog and clears the previous results. It then parses the reply value as a
 * JSON array of GroupListItem into groupList and loads it into the adapter, starts a fresh login
 * for state -10015, or shows the decoded error. After a load, groupList and the adapter hold the
 * same list, so tapping row n opens GroupDetailActivity for groupList item n with isJoin set.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.GroupListItem;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_team_group)
public class SearchGroupActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.search_toolbar)
    private Toolbar toolbar;

    private SearchView search_group;

    private ListView list_view;
    private GroupListAdapter adapter;

    private List<GroupListItem> groupList;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject field and sets the @ContentView layout, so it must run before the
        // toolbar and findViewById calls below.
        x.view().inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_view = (ListView) findViewById(R.id.list_view);
        adapter = new GroupListAdapter(this);
        search_group = (SearchView) findViewById(R.id.search_group);
        // Reaches the SearchView's built-in text field through the platform id search_src_text to
        // set a 14dp text size and centre it vertically in its row.
        AutoCompleteTextView searchText = (AutoCompleteTextView) search_group.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        searchText .setTextSize(TypedValue.COMPLEX_UNIT_DIP,14.0F);//设置字体大小
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        searchText .setLayoutParams(lp);
        list_view.setOnItemClickListener(this);
        list_view .setAdapter(adapter);
        // Only submits search: returning false from onQueryTextChange means typing triggers
        // nothing, and returning true from submit marks the query as handled. An empty query shows
        // a prompt instead.
        search_group.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (!TextUtils.isEmpty(s))
                    goSearchOrders(s);
                else {
                    MessageHelper.showMsgDialog(SearchGroupActivity.this,"输入小组名称或编号");
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    /**
     * The query text goes to searchGroup unchanged. The callback does no UI work itself and passes
     * the reply, even a null one, to the handler, which closes the dialog.
     */
    private void goSearchOrders(String groupId){
        dialog = ProgressDialog.show(this,null,"正在搜索小组");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        x.http().post(UserInfoInterface.getInstance().searchGroup(groupId), new HttpCallBack() {

            @Override
            public void requestSuccess(NetJsonObject obj) {
                Message msg = new Message();
                msg.what = GetListSuccess;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads groupList rather than the adapter; both point to the same list after reloadData, so
     * positions line up.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(parent.getContext(),GroupDetailActivity.class);
        intent.putExtra("groupId",groupList.get(position).getTeamId());
        intent.putExtra("isJoin",true);
        startActivity(intent);
    }

    /**
     * Starts with its own empty list. reloadData keeps the given list by reference, so a later
     * clear() on groupList empties the adapter too, which is why the handler calls
     * notifyDataSetChanged right after clearing.
     */
    class GroupListAdapter extends BaseAdapter {

        private final LayoutInflater mInfalter;

        List<GroupListItem> listItems;

        public GroupListAdapter(Context context){
            mInfalter = LayoutInflater.from(context);
            listItems = new ArrayList<GroupListItem>();
        }


        public void reloadData(List<GroupListItem> orderListItems){

            listItems = orderListItems;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row is inflated once and its two text views are stored in its
            // tag. A recycled row reuses the stored holder, and the Holder made here is dropped.
            Holder holder = new Holder();
            if (convertView == null) {

                convertView = mInfalter.inflate(R.layout.group_list_item, null);

                holder.groupName = (TextView) convertView.findViewById(R.id.list_group_name);
                holder.groupId = (TextView) convertView.findViewById(R.id.list_group_id);

                convertView.setTag(holder);

            } else {

                holder = (Holder) convertView.getTag();
            }

            holder.groupName.setText(listItems.get(position).getTeamName());
            // The team id is shown through the id_style format string.
            holder.groupId.setText(String.format(getString(R.string.id_style),listItems.get(position).getTeamId()));

            return convertView;
        }


        class Holder {
            public TextView groupId;
            public TextView groupName;
        }
    }

    /**
     * The only message code the handler acts on.
     */
    private final int GetListSuccess = 9;

    /**
     * Every message closes the dialog first, whatever its code.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialog != null)
                dialog.cancel();
            switch (msg.what) {

                case GetListSuccess:
                    // Clearing before parsing means a failed or empty search leaves the list blank
                    // rather than showing old results.
                    if (groupList != null) {
                        groupList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    NetJsonObject obj = (NetJsonObject) msg.obj;
                    if(obj != null){
                        if (obj.getState() > 0) {
                            String value = obj.getValue();
                            groupList = JSON.parseArray(value, GroupListItem.class);
                            // An empty array shows a not-found message without reloading. The
                            // adapter then shows either its initial empty list or the old list
                            // that was just cleared.
                            if (groupList.size() == 0)
                                MessageHelper.showMsgDialog(SearchGroupActivity.this, "你搜索的小组不存在");
                            else
                                adapter.reloadData(groupList);
                        } else if (obj.getState() == -10015) {
                            // For state -10015 the screen broadcasts the NeedReLogin action, opens
                            // LoginActivity and finishes.
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            startActivity(new Intent(SearchGroupActivity.this,LoginActivity.class));
                            finish();
                        } else {
                            NetErrDecode.ShowErrMsgDialog(SearchGroupActivity.this,obj.getState(),obj.getMsg());
                        }
                    }
                    break;
            }
        }
    };
}
