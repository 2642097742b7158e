/*
 * Shows the members of one team in a list and lets the user pick one, for a purpose set by the
 * launching intent: dispatch, order transfer by masterNo, or transfer by CRMID. The member list is
 * fetched in initView. The HTTP callback and both transfer callbacks do not update views
 * themselves; they post a Message to the handler, which closes the progress dialog and acts on
 * msg.what (1 for the member list, 2 for a transfer result). memberList is shared by the handler,
 * the click handler and, after a load, the adapter. A pick either returns the chosen user to the
 * caller through setResult, or sends a transfer request and finishes once that succeeds.
 */
package hoyo.com.hoyo_xutils.Team;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.TeamMemberItem;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_member_list)
public class MemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_memlist;
    private List<TeamMemberItem> memberList;
    private MemberListAdapter mAdapter;
    /**
     * Progress dialog shared by the member-list load and by both transfers; the handler cancels
     * whichever one is current.
     */
    private ProgressDialog dialog;
    /**
     * Team whose members are listed, or -1 when the extra is missing; also sent with each transfer
     * request and passed as teamID to the details page.
     */
    private int groupId;
    /**
     * Order number from the caller; when it is non-empty and isDisPatch is false, a tap transfers
     * that order to the chosen member.
     */
    private String masterNo = null;

    /**
     * CRMID from the caller; it drives the transfer only when isDisPatch is false and masterNo is
     * empty.
     */
    private String crmID = null;
    private boolean isDisPatch;//添加是否为分派的标识

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Absent extras fall back to -1, null, null and false, so launching without extras opens a
        // plain browsing mode where taps do nothing and the details menu works.
        try {
            groupId = getIntent().getIntExtra("groupId", -1);
            masterNo = getIntent().getStringExtra("masterNo");
            crmID = getIntent().getStringExtra("CRMID");
            isDisPatch=getIntent().getBooleanExtra("isDisPatch",false);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list must exist before loadMemberList runs, since the handler clears it before
        // parsing; the adapter starts with its own empty list and shares memberList only after
        // reloadData.
        memberList = new ArrayList<>();
        lv_memlist = (ListView) getViewById(R.id.lv_memlist);
        mAdapter=new MemberListAdapter(this);
        lv_memlist.setAdapter(mAdapter);
        loadMemberList(groupId);
        lv_memlist.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.team_details,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The details page is offered only in browsing mode; while dispatching or transferring,
        // the menu item falls through to the default handling.
        if(id==R.id.team_details  //菜单图标选中
                && TextUtils.isEmpty(masterNo)
                && TextUtils.isEmpty(crmID)
                && !isDisPatch){
            Intent in=new Intent(this,TeamDetailsActivity.class);
            in.putExtra("teamID",groupId);//跳转到小组详情页面
            in.putExtra("isJoin",false);
            startActivity(in);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadMemberList(int id) {
        // Kept in the field so the handler can cancel it when the reply arrives; touches outside
        // the dialog do not dismiss it.
        dialog = ProgressDialog.show(this, "正在获取小组成员", null);
        dialog.setCanceledOnTouchOutside(false);
        x.http().post(UserInfoInterface.getInstance().getTeamMember(id), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject obj) {
                // The reply travels to the handler as msg.obj with what=1, so parsing and view
                // updates run in handleMessage.
                Message msg=new Message();
                msg.what=1;
                msg.obj=obj;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, and every message is handled there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is cancelled before any branch runs, so failures and early returns also
            // close it.
            if (dialog != null) dialog.cancel();
            switch (msg.what) {
                case 1:
                    try {
                        if(memberList!=null){
                            memberList.clear();
                        }
                        NetJsonObject obj=(NetJsonObject) msg.obj;
                        if(obj!=null) {
                            if (obj.getState() > 0) {
                                // memberList is replaced by the parsed list; reloadData then gives
                                // this same object to the adapter, so later taps index the list
                                // that is on screen.
                                memberList = JSON.parseArray(obj.getValue(), TeamMemberItem.class);
                                // An empty list is treated as an error, and the adapter is not
                                // reloaded.
                                if (memberList.size() == 0) {
                                    MessageHelper.showMsgDialog(MemberListActivity.this,"小组成员信息获取异常");
                                    return;
                                }
                                mAdapter.reloadData(memberList);
                            }else {
                                // State -10015 is handled apart from other failures: instead of an
                                // error dialog, a NeedReLogin broadcast is sent and the page
                                // closes.
                                if(obj.getState()!=-10015) {
                                    NetErrDecode.ShowErrMsgDialog(MemberListActivity.this, obj.getState(), obj.getMsg());
                                }else{
                                    Intent intent = new Intent("NeedReLogin");
                                    sendBroadcast(intent);
                                    finish();
                                }
                            }
                        }else{
                            // A null reply object leads to a network-failure message.
                            MessageHelper.showMsgDialog(MemberListActivity.this,"网络请求失败，请检查网络并重试");
                        }
                        }catch (Exception e){
                        e.printStackTrace();
                        }
                        break;
                //转单,CRM转单
                case 2:
                    // msg.obj is null when onFault posted the message, so the null branch covers
                    // failed requests.
                    HttpResult fsRet=(HttpResult) msg.obj;
                    if(fsRet!=null){
                        if(fsRet.getState()>0){
                            // On success a RefreshOrderNum broadcast goes out and RESULT_OK is
                            // returned without extras before the page closes.
                            Intent intent=new Intent("RefreshOrderNum");
                            sendBroadcast(intent);
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            NetErrDecode.ShowErrMsgDialog(MemberListActivity.this,fsRet.getState(),fsRet.getMsg());
                        }
                    }else{
                        MessageHelper.showMsgDialog(MemberListActivity.this,"网络异常");
                    }

                    break;
            }
        }
    };


    /**
     * The branch follows a fixed priority: isDisPatch wins over masterNo, which wins over crmID.
     * With none of them set, a tap does nothing. position indexes memberList, which matches the
     * adapter rows after a successful load.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //分派给所选成员
        if(isDisPatch){
            new AlertDialog.Builder(this)
                    .setMessage("确定分派给 " + memberList.get(position).getUserName() + " 吗？")
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //toolbar不可用，避免重复操作
                            toolbar.setEnabled(false);
                            // Dispatch sends no request; the chosen UserId and UserName go back to
                            // the caller in the result intent.
                            Intent intent=new Intent();
                            intent.putExtra("UserId",memberList.get(position).getUserID());
                            intent.putExtra("UserName",memberList.get(position).getUserName());
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();

        }else if (!TextUtils.isEmpty(masterNo)) {
            new AlertDialog.Builder(this)
                    .setMessage("确定转单给 " + memberList.get(position).getUserName() + " 吗？")
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The onClick parameter named dialog hides the field, so the field is
                            // reached through MemberListActivity.this; reassigning it lets the
                            // handler close this transfer progress.
                            MemberListActivity.this.dialog=ProgressDialog.show(MemberListActivity.this,"正在转单...", null);
                            MemberListActivity.this.dialog.setCanceledOnTouchOutside(false);
                            // Transfers by masterNo within groupId. Both onSuccess and onFault
                            // reach the handler, so the progress dialog closes either way.
                            OrderInterface.transferOrderMast(masterNo, groupId, memberList.get(position).getUserID(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                                @Override
                                public void onSuccess(HttpResult fsRet) {
                                    Message msg=new Message();
                                    msg.obj=fsRet;
                                    msg.what=2;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onFault(String errorMsg) {
                                    // No result object is attached, so case 2 sees null and shows
                                    // its network message.
                                    Message msg=new Message();
                                    msg.what=2;
                                    handler.sendMessage(msg);
                                }
                            }));
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }else if(!TextUtils.isEmpty(crmID)){
            new AlertDialog.Builder(this)
                    .setMessage("确定转单给 " + memberList.get(position).getUserName() + " 吗？")
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MemberListActivity.this.dialog=ProgressDialog.show(MemberListActivity.this,"正在转单...", null);
                            MemberListActivity.this.dialog.setCanceledOnTouchOutside(false);
                            // Same flow as the masterNo branch, but the transfer is keyed by crmID
                            // through transferOrderByEng; both outcomes post what=2.
                            OrderInterface.transferOrderByEng(crmID, groupId,
                                    memberList.get(position).getUserID(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                                        @Override
                                        public void onSuccess(HttpResult fsRet) {
                                            Message msg=new Message();
                                            msg.obj=fsRet;
                                            msg.what=2;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onFault(String errorMsg) {
                                            Message msg=new Message();
                                            msg.what=2;
                                            handler.sendMessage(msg);
                                        }
                                    }));
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();

        }
    }

    /**
     * Rows come from whichever list reloadData last supplied. The adapter keeps that reference
     * rather than a copy, so changes to memberList show on the next redraw.
     */
    class MemberListAdapter extends BaseAdapter {
        private final LayoutInflater mInfalter;
        private List<TeamMemberItem> dataList;

        public MemberListAdapter(Context context) {
            mInfalter = LayoutInflater.from(context);
            dataList = new ArrayList<>();
        }

        public void reloadData(List<TeamMemberItem> list) {
            this.dataList = list;
            this.notifyDataSetChanged();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on every call but is kept only when a new row view is
            // inflated; recycled views reuse the holder stored in their tag.
            MemberHolder holder = new MemberHolder();
            if (convertView == null) {
                convertView = mInfalter.inflate(R.layout.member_list_item, null);
                holder.iv_headImg = (ImageView) convertView.findViewById(R.id.iv_headImg);
                holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                holder.tv_mem_name = (TextView) convertView.findViewById(R.id.tv_mem_name);
                holder.tv_id = (TextView) convertView.findViewById(R.id.tv_mine);
                convertView.setTag(holder);
            } else {
                holder = (MemberHolder) convertView.getTag();
            }

            TeamMemberItem mItem = dataList.get(position);
            if (mItem != null) {
                if (!TextUtils.isEmpty(mItem.getHeadimgurl())) {
                    // Values starting with http are bound as given; any other value is treated as
                    // a path and prefixed with a fixed host. An empty value shows the default head
                    // image, which also replaces any image left on a recycled row.
                    if (mItem.getHeadimgurl().startsWith("http")) {
                        x.image().bind(holder.iv_headImg, mItem.getHeadimgurl(), options);
                    } else {
                        x.image().bind(holder.iv_headImg, "http://wechat.example" +
                                mItem.getHeadimgurl(), options);
                    }
                } else {
                    holder.iv_headImg.setImageResource(R.mipmap.icon_default_headimage);
                }
                // A missing grade shows a fixed placeholder text instead.
                if (!TextUtils.isEmpty(mItem.getGradeName()))
                    holder.tv_level.setText(mItem.getGradeName());
                else holder.tv_level.setText("暂未分类");
                holder.tv_mem_name.setText(mItem.getUserName());
                // The user ID is formatted into the id_style string resource.
                holder.tv_id.setText(String.format(getString(R.string.id_style),
                        String.valueOf(mItem.getUserID())));
            }
            return convertView;
        }

        class MemberHolder {
            public ImageView iv_headImg;
            public TextView tv_level;
            public TextView tv_mem_name;
            public TextView tv_id;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a load this is the same object the adapter holds, so clearing it also empties the
        // adapter's data.
        if(memberList!=null) {
            memberList.clear();
        }
    }
}
