/*
 * Lists stored push messages of type "string" and lets the user delete one or clear them. initView
 * parses the JSON array kept under the HoyoMsg preference into list, copies the "string" entries
 * into listPush newest first, and PushAdapter displays them. Deleting or clearing edits list,
 * writes it back to the preference, then updates listPush and refreshes the adapter, so the stored
 * data and the screen change together.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Jpush.HoYoMessage;
import hoyo.com.hoyo_xutils.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hoyo_push)
public class HoyoPushActivity extends BaseActivity implements AdapterView.OnItemLongClickListener{
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.push_list_view)
    private UIZListView listView;
    private PushAdapter adapter;
    /**
     * Holds every stored message of all types in stored order, and is what gets saved back.
     * listPush is the displayed subset and shares its HoYoMessage objects.
     */
    private List<HoYoMessage> list;
    private List<HoYoMessage> listPush;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter=new PushAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        list = new ArrayList<>();
        listPush=new ArrayList<>();
        /**消息分类**/
        list= JSON.parseArray(HoyoPerference.GetValue(this,"HoyoMsg",null),HoYoMessage.class);
        if (list!=null&&list.size()>0){
            for (HoYoMessage item:list){
                if (item.getMessageType().equals("string")){
                    listPush.add(item);
                }
            }
            // Reversing the shown rows puts the last stored entry first.
            Collections.reverse(listPush);
        }
        adapter.loadData(listPush);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.menu_clear){
            if (list!=null){
                // Walks backward so removing index i never shifts an entry not yet visited. Both
                // "string" and "score" messages are dropped and other types stay stored; removal
                // runs only on API level 19 (KITKAT) or later.
                for (int i = list.size()-1;i>=0;i--){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if ("string".equals(list.get(i).getMessageType())||"score".equals(list.get(i).getMessageType())){
                            list.remove(i);
                        }
                    }
                }
            }
        HoyoPerference.SetValue(this,"HoyoMsg", gson.toJson(list));
        // The display holds only "string" messages, and all of those were removed from list, so it
        // is simply emptied.
        listPush.clear();
        adapter.loadData(listPush);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("删除这条消息?")
                .setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                        try {
                            // pos indexes listPush, the displayed rows, not list.
                            int msgId=listPush.get(pos).getMsgId();
                            for (int i=list.size()-1;i>=0;i--){
                                if (list.get(i).getMsgId()==msgId){
                                    list.remove(i);
                                }
                            }
                            HoyoPerference.SetValue(HoyoPushActivity.this,"HoyoMsg", JSON.toJSONString(list));
                            listPush.remove(pos);
                            adapter.loadData(listPush);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.udesk_cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).
                setCancelable(true)
                .show();
        return true;
    }

    /**
     * Holds a reference to listPush, so changes made to it appear after the next loadData call,
     * which notifies the list view.
     */
    class PushAdapter extends BaseAdapter{
        List<HoYoMessage> list=new ArrayList<HoYoMessage>();

        public PushAdapter(){
            loadData(list);
        }
        private void loadData(List<HoYoMessage> listPush) {
            list=listPush;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HoYoMessage getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position; convertView is never reused.
            View view= LayoutInflater.from(HoyoPushActivity.this).inflate(R.layout.hoyo_push_item,null);
            PushHolder holder=new PushHolder();
            holder.push_content=(TextView)view.findViewById(R.id.push_content);
            holder.push_time=(TextView)view.findViewById(R.id.push_time);
            holder.push_date=(TextView)view.findViewById(R.id.push_date);
            view.setTag(holder);
            HoYoMessage item=list.get(position);
            holder.push_content.setText(item.getMessageCon());
            // createTime must contain a space. The second space-separated part is shown as the
            // time and the first as the date; with no space, index 1 is out of range.
            holder.push_time.setText(item.getCreateTime().split(" ")[1]);
            holder.push_date.setText(item.getCreateTime().split(" ")[0]);
            return view;
        }
        class PushHolder{
            TextView push_time;
            TextView push_content;
            TextView push_date;
        }
    }
}
