/*
 * Lists order-related push messages from a JSON array kept under the "HoyoMsg" key, newest first.
 * The full array is parsed into list, and the subset shown on screen is built in listPush.
 * Long-press deletes one message from both lists and rewrites storage from list. The clear menu
 * keeps only entries of type "string" in storage. A tap reads a "type;id" remark and, depending on
 * the type, either looks up the order state or opens the order details screen.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import hoyo.com.hoyo_xutils.Order.MasterOrderActivity;
import hoyo.com.hoyo_xutils.Order.TreatingOrderDetailsActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sys_notice)
public class SysNoticeActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.push_list_view)
    private UIZListView listView;

    private PushAdapter adapter;

    /**
     * Every stored message as parsed from "HoyoMsg", in stored order. The code checks it for null
     * before the filtering loop and before the clear loop.
     */
    private List<HoYoMessage> list;
    /**
     * Only "orderrob" and "ordernotify" messages, reversed from stored order. After loadData the
     * adapter holds this same list object, so changes made to it in place show up on the next
     * reload.
     */
    private List<HoYoMessage>listPush;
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
        adapter = new PushAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        list = new ArrayList<>();
        listPush = new ArrayList<>();

        // With no stored value, null is passed to the parser. The null check that follows then
        // skips the filtering loop.
        String hoyoMsg = HoyoPerference.GetValue(this,"HoyoMsg",null);
        list = JSON.parseArray(hoyoMsg,HoYoMessage.class);
        if(list!=null && list.size()>0) {

            for(HoYoMessage model:list) {
                if(model.getMessageType().equals("orderrob") || model.getMessageType().equals("ordernotify")) {
                    listPush.add(model);
                }
            }
            // Only the shown rows are reversed, so the newest show first and list keeps the
            // stored order it is written back in.
            Collections.reverse(listPush);
        }
        // Called even when nothing matched, so the adapter always ends up holding the listPush
        // reference.
        adapter.loadData(listPush);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Collects the entries that survive a clear.
        final List<HoYoMessage> ll = new ArrayList<>();
        // Only messages of type "string" are kept. For example, a stored array [string, orderrob,
        // ordernotify] becomes [string], so the hidden entries outlive the clear.
        if (item.getItemId() == R.id.menu_clear) {
            if(list!=null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMessageType().equals("string")) {
                        ll.add(list.get(i));
                    }
                }
            }
            // The kept entries replace the whole stored array.
            HoyoPerference.SetValue(this,"HoyoMsg",gson.toJson(ll));
            // The list is cleared in place, and because the adapter holds the same object,
            // reloading it shows an empty list.
            listPush.clear();
            adapter.loadData(listPush);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear,menu);
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        new AlertDialog.Builder(this).setTitle("删除这条消息?").setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every stored entry with the shown message's id is removed, counting down so
                // that no entry is skipped.
                int id = listPush.get(pos).getMsgId();
                for(int i=list.size()-1;i>=0;i--) {
                    if(list.get(i).getMsgId() == id) {
                        list.remove(i);
                    }
                }
                // This removes by index, because pos is an int, and reloading refreshes the rows
                // shown.
                listPush.remove(pos);
                adapter.loadData(listPush);

                // Storage is rewritten from the full list, so entries of other types that were
                // never shown stay stored.
                HoyoPerference.SetValue(SysNoticeActivity.this, "HoyoMsg", JSON.toJSONString(list));
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.udesk_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The remark is expected to look like "type;id", for example "2;ABC" giving type "2" and
        // id1 "ABC". A remark without ';', or a null remark, throws here and ends in the error
        // dialog. Exceptions raised later inside the network callback are outside this try.
        try {
            HoYoMessage hoYoMessage = listPush.get(position);
            Log.e("remark", JSON.toJSONString(hoYoMessage));
            String type = hoYoMessage.getRemark().split(";")[0];
            final String id1 = hoYoMessage.getRemark().split(";")[1];

            if(type.equals("2")) {
                // For type "2" the order state is fetched by id1, and the returned data code
                // chooses what happens next.
                OrderInterface.getMasterOrderState(id1,new OnSuccessAndFaultSub<Integer>(new OnSuccessAndFaultListener<Integer>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        // A positive state means the call succeeded. Any other state is shown
                        // through NetErrDecode together with the server message.
                        if (result.getState() > 0) {
                            Intent intent = new Intent(SysNoticeActivity.this, MasterOrderActivity.class);
                            // Some codes open MasterOrderActivity with ORDERSTATE and MasterNo
                            // extras. The grouped codes only show the server message, and any code
                            // not listed does nothing.
                            switch (result.getData()) {
                                case 130000002:
                                    // For this code, a server message equal to the literal shows a
                                    // dialog instead of opening the order.
                                    if ("过期".equals(result.getMsg())) {
                                        MessageHelper.showMsgDialog(SysNoticeActivity.this, "该订单已过期");
                                    } else {
                                        intent.putExtra("MasterNo", id1);
                                        intent.putExtra("ORDERSTATE", 130000002);
                                        SysNoticeActivity.this.startActivity(intent);
                                    }
                                    break;
                                case 130000005:
                                case 130000008:
                                case 130000013:
                                case 130000015:
                                case 130000017:
                                    MessageHelper.showMsgDialog(SysNoticeActivity.this, "该订单 " + result.getMsg());
                                    break;
                                case 130000006:
                                    intent.putExtra("ORDERSTATE", 130000006);
                                    intent.putExtra("MasterNo", id1);
                                    SysNoticeActivity.this.startActivity(intent);
                                    break;
                                case 130000007:
                                    intent.putExtra("ORDERSTATE", 130000007);
                                    intent.putExtra("MasterNo", id1);
                                    SysNoticeActivity.this.startActivity(intent);
                                    break;
                                case 130000016:
                                    intent.putExtra("ORDERSTATE", 130000016);
                                    intent.putExtra("MasterNo", id1);
                                    SysNoticeActivity.this.startActivity(intent);
                                    break;
                            }
                        } else {
                            NetErrDecode.ShowErrMsgDialog(SysNoticeActivity.this, result.getState(), result.getMsg());
                        }

                    }

                    @Override
                    public void onFault(String errorMsg) {

                    }
                }));
            } else if (type.equals("1")) {
                // For type "1", id1 is sent as the CRMID extra with CancelAuditStatus 0. Types
                // other than "1" and "2" do nothing.
                Intent intent = new Intent(this, TreatingOrderDetailsActivity.class);
                intent.putExtra("CRMID", id1);
                intent.putExtra("CancelAuditStatus", 0);
                startActivity(intent);
            }
        } catch (Exception ex) {
            MessageHelper.showMsgDialog(this,"该通知消息获取异常");
        }
    }

    /**
     * Renders whichever list loadData last received, holding that reference rather than a copy.
     */
    class PushAdapter extends BaseAdapter {

        /**
         * Starts as an empty list so getCount works before the first loadData.
         */
        List<HoYoMessage> list = new ArrayList<>();
        class PushHolder {
            TextView push_content;
            TextView push_time;
            TextView push_date;
        }

        public PushAdapter() {
            loadData(list);
        }

        /**
         * Assigns the caller's list and notifies the view. Any in-place change the caller makes
         * later appears after the next notify.
         */
        private void loadData(List<HoYoMessage> list) {
            this.list = list;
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
            // The item id is just the position, so it changes whenever earlier rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row instead of reusing convertView. The holder is set as
            // the tag but never read back.
            convertView = LayoutInflater.from(SysNoticeActivity.this).inflate(R.layout.system_notice_item,null);
            PushHolder holder = new PushHolder();
            holder.push_content = (TextView)convertView.findViewById(R.id.push_content);
            holder.push_time = (TextView)convertView.findViewById(R.id.push_time);
            holder.push_date = (TextView)convertView.findViewById(R.id.push_date);
            convertView.setTag(holder);
            HoYoMessage model = list.get(position);

            holder.push_content.setText(model.getMessageCon());
            // createTime is split on a space: the part after the first space goes to push_time and
            // the part before it goes to push_date. A value with no space throws
            // ArrayIndexOutOfBoundsException here.
            holder.push_time.setText(model.getCreateTime().split(" ")[1]);
            holder.push_date.setText(model.getCreateTime().split(" ")[0]);
            return convertView;
        }
    }
}
