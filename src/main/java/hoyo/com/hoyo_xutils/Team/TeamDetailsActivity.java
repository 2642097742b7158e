/*
 * Shows the details of one team: its name, ID, leader, leader phone, partner type and service
 * areas. initView reads teamID, wires the views and posts a details request. The callback forwards
 * the reply to the handler, which parses it and calls showData to fill the text views and the area
 * adapter. A reply with state -10015 instead sends a NeedReLogin broadcast, opens LoginActivity
 * and closes this page. giveACall passes the number currently shown to HoyoApplication.callSevice.
 */
package hoyo.com.hoyo_xutils.Team;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.HoyoApplication;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.UIView.LoginActivity;
import hoyo.com.hoyo_xutils.bean.ServiceArea;
import hoyo.com.hoyo_xutils.bean.TeamDetailItem;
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

@ContentView(R.layout.activity_team_details)
public class TeamDetailsActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private AreaAdapter areaAdapter;
    private TextView groupName;
    private TextView groupID;
    private TextView groupLeader;
    private TextView tv_mobile;
    private TextView pertner_type;
    /**
     * Team to show, or 0 when the extra is missing; sent to getTeamDetails as a string.
     */
    private int teamID;

    private ProgressDialog dialog;
    /**
     * msg.what for the details reply; it is the handler's only case.
     */
    private final int GetDetailSuccess = 0x1;

    private UIZListView lv_area;
    private TeamDetailItem teamDetailItem;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A failure while reading the extra is ignored, and teamID keeps 0.
        try {
            teamID = getIntent().getIntExtra("teamID", 0);
        } catch (Exception ex) {
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_area = (UIZListView) getViewById(R.id.list_service_area);
        areaAdapter = new AreaAdapter(this);
        lv_area.setAdapter(areaAdapter);
        groupName = (TextView) getViewById(R.id.tv_group_name);
        groupID = (TextView) getViewById(R.id.tv_group_id);
        groupLeader = (TextView) getViewById(R.id.tv_principal);
        tv_mobile = (TextView) getViewById(R.id.tv_telephone);
        pertner_type = (TextView) getViewById(R.id.tv_partner_type);

        x.http().post(UserInfoInterface.getInstance().getTeamDetails(String.valueOf(teamID)), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject obj) {
                // The reply is posted to the handler so that parsing and view updates happen in
                // handleMessage.
                Message msg=new Message();
                msg.what=GetDetailSuccess;
                msg.obj=obj;
                handler.sendMessage(msg);
            }
        });
    }

    public void giveACall(View view) {
        // The number is read back from the text view, trimmed, so it is whatever the view holds at
        // the moment of the tap.
        HoyoApplication.callSevice(this, tv_mobile.getText().toString().trim());
    }

    /**
     * Fills each view from the parsed item; an empty partner type shows a fixed placeholder text.
     */
    private void showData(TeamDetailItem detailItem) {
        groupName.setText(detailItem.getGroupName());
        groupID.setText(String.format(getString(R.string.id_style),
                String.valueOf(detailItem.getGroupId())));
        groupLeader.setText(detailItem.getLeaderName());
        tv_mobile.setText(detailItem.getLeaderPhone());
        if (!TextUtils.isEmpty(detailItem.getPartnertype()))
            pertner_type.setText(detailItem.getPartnertype());
        else pertner_type.setText("暂未分类");
        // The area list is passed straight to the adapter. If getServicearea returns null,
        // the adapter shows an empty list.
        areaAdapter.loadData(detailItem.getServicearea());
    }

    @Override
    public void onClick(View v) {

    }


    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null) dialog.cancel();
            switch (msg.what) {
                case GetDetailSuccess:
                    NetJsonObject obj = (NetJsonObject) msg.obj;
                    if (obj.getState() > 0) {
                        String result = obj.getValue();
                        // A successful reply is parsed the same way on every API level.
                            // The server may send the literal text "null" as the value, so it is
                            // treated the same as an empty value.
                            if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                                teamDetailItem = JSON.parseObject(result, TeamDetailItem.class);
                                showData(teamDetailItem);
                            } else {
                                MessageHelper.showMsgDialog(TeamDetailsActivity.this, "该团队信息获取失败");
                            }
                    } else {
                        if(obj.getState()!=-10015) {
                            NetErrDecode.ShowErrMsgDialog(TeamDetailsActivity.this, obj.getState(), obj.getMsg());
                        }else{
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            // Unlike the member list page, this branch also opens LoginActivity
                            // itself before finishing.
                            startActivity(new Intent(TeamDetailsActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    class AreaAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<ServiceArea> datalist;

        public AreaAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            datalist = new ArrayList<>();
        }

        public void loadData(List<ServiceArea> list) {
            // The given reference is kept without copying; null becomes a new empty list, so
            // getCount and getView never see null.
            this.datalist = list != null ? list : new ArrayList<ServiceArea>();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored in the tag of newly inflated rows and read back from recycled
            // ones.
            AreaHolder holder = new AreaHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.team_servicearea_item, null);
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
                convertView.setTag(holder);
            } else {
                holder = (AreaHolder) convertView.getTag();
            }
            ServiceArea item = datalist.get(position);
            // The row text joins province, city and area with no separator; each part is skipped
            // when it is null, blank or the literal text "null".
            StringBuilder sb=new StringBuilder();
            if(item.getProvinceName()!=null && !item.getProvinceName().equals("null") && item.getProvinceName().trim().length()>0){
                sb.append(item.getProvinceName());
            }

            if(item.getCityName()!=null && !item.getCityName().equals("null") && item.getCityName().trim().length()>0){
                // The city is added only after a province, and only when it differs from the text
                // built so far. Province P, city P, area D gives PD; province P, city C, area D
                // gives PCD. With no province, the city is left out even when present.
                if(sb.length()>0 && !sb.toString().equals(item.getCityName())){
                    sb.append(item.getCityName());
                }
            }
            if(item.getAreaName()!=null && !item.getAreaName().equals("null") && item.getAreaName().trim().length()>0){
                sb.append(item.getAreaName());
            }
            holder.tv_area.setText(sb.toString());
            return convertView;
        }

        class AreaHolder {
            public TextView tv_area;
        }
    }
}
