/*
 * Shows a group's details and lets the user apply to join it. initView reads the groupId and
 * isJoin extras, binds the views and posts a team-details request; the callback forwards the
 * NetJsonObject to handler as a GetDetailSuccess message. The handler parses the JSON into
 * groupDetail, and showData fills the text views and the area list. Tapping apply_join posts a
 * join request the same way under ApplyJOIN, and a positive state opens a dialog that leads back
 * to MainActivity. Both replies share one state check: above zero succeeds, -10015 broadcasts
 * NeedReLogin and closes the screen, and anything else goes to NetErrDecode.
 */
package hoyo.com.hoyo_xutils.UIView;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.HoyoApplication;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.BaseServiceAreas;
import hoyo.com.hoyo_xutils.bean.GroupDetailItem;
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

/**
 * 小组详情
 */
@ContentView(R.layout.activity_group_detail)
public class GroupDetailActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Single dispatch point for both network replies, keyed by msg.what. It is built with no
     * looper argument while the activity is constructed, so handleMessage runs on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only onClick sets dialog, so it stays null for the details reply unless a join was
            // started. Cancelling here closes the progress dialog whatever the outcome.
            if (dialog != null) {
                dialog.cancel();
            }
            switch (msg.what) {
                case GetDetailSuccess:
                    NetJsonObject result = ((NetJsonObject) msg.obj);
                    if (result.getState() > 0) {
                        String json = result.getValue();
                        // An empty value and the literal text "null" are both treated as a missing
                        // group and are not parsed.
                        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                            groupDetail = JSON.parseObject(json, GroupDetailItem.class);
                            showData(groupDetail);
                        } else {
                            MessageHelper.showMsgDialog(GroupDetailActivity.this, "该小组信息获取失败");
                        }
                    } else if (result.getState()==-10015){
                        //重新登录
                        Intent intent=new Intent("NeedReLogin");
                        // Only the broadcast is sent; the screen then closes without showing any
                        // message.
                        sendBroadcast(intent);
                        GroupDetailActivity.this.finish();
                    }else{
                        NetErrDecode.ShowErrMsgDialog(GroupDetailActivity.this, result.getState(), result.getMsg());
                    }
                    break;
                case ApplyJOIN:
                    /**提交申请**/
                    NetJsonObject result_apple = (NetJsonObject) msg.obj;
                    if (result_apple.getState() > 0) {
                        // showDialog takes over from here and leaves this screen once the user
                        // confirms.
                        showDialog();
                    } else if (result_apple.getState()==-10015){
                        //重新登录
                        Intent intent=new Intent("NeedReLogin");
                        sendBroadcast(intent);
                        GroupDetailActivity.this.finish();
                    } else {
                        NetErrDecode.ShowErrMsgDialog(GroupDetailActivity.this, result_apple.getState(), result_apple.getMsg());
                    }
                    break;
            }
        }
    };
    private UIZListView lv_area;
    /**
     * Only showData fills these, so they keep their layout text until the details reply arrives.
     */
    private TextView groupName, groupID, groupLeader, tv_mobile, apply_join, pertner_type;
    private CheckBox checkBox;
    private GroupDetailItem groupDetail;
    private AreaAdapter areaAdapter;
    private ProgressDialog dialog;
    /**
     * Passed unchanged to both getTeamDetails and joinGroup; it stays null if the extra is absent.
     */
    private String groupId = null;

    /**
     * Values for msg.what. Because they are final with constant initializers, handleMessage can
     * use them as case labels.
     */
    private final int GetDetailSuccess = 1;
    private final int ApplyJOIN = 2;
    /**
     * When true, the ll_group_join section is made visible; otherwise it keeps its layout
     * visibility.
     */
    private Boolean isJoin = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            groupId = getIntent().getStringExtra("groupId");
            isJoin = getIntent().getBooleanExtra("isJoin", false);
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
        lv_area = (UIZListView) getViewById(R.id.list_service_area);
        areaAdapter = new AreaAdapter(this);
        lv_area.setAdapter(areaAdapter);
        groupName = (TextView) getViewById(R.id.tv_group_name);
        groupID = (TextView) getViewById(R.id.tv_group_id);
        groupLeader = (TextView) getViewById(R.id.tv_principal);
        tv_mobile = (TextView) getViewById(R.id.tv_telephone);
        apply_join = (TextView) getViewById(R.id.apply_join);
        pertner_type = (TextView) getViewById(R.id.tv_partner_type);

        checkBox = (CheckBox) getViewById(R.id.cb_readed);
        // Starts checked, so the agreement check in onClick passes unless the user unticks it.
        checkBox.setChecked(true);
        if (isJoin) {
            getViewById(R.id.ll_group_join).setVisibility(View.VISIBLE);
        }
        // The activity itself is the listener; onClick acts only on the apply_join id.
        apply_join.setOnClickListener(this);
        /**获取小组详情**/
        x.http().post(UserInfoInterface.getInstance().getTeamDetails(groupId), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject result) {
                // The reply is wrapped in a Message rather than handled inline, so both requests
                // go through the same state handling in handler.
                Message message = new Message();
                message.what = GetDetailSuccess;
                message.obj = result;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_join) {
            //同意申请
            if (checkBox.isChecked()) {
                // Kept in the dialog field so handler can cancel it when the join reply arrives.
                // Outside touches are disabled so it stays up until then.
                dialog = ProgressDialog.show(this, null, "正在提交申请");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                /**加入小组**/
                x.http().post(UserInfoInterface.getInstance().joinGroup(groupId), new HttpCallBack() {
                    @Override
                    public void requestSuccess(NetJsonObject result) {
                        Message message = new Message();
                        message.what = ApplyJOIN;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            } else {
                // While the agreement box is unticked, no request is sent.
                MessageHelper.showMsgDialog(this, "同意服务条款内容才能加入小组");
            }
        }
    }

    /**
     * Shown after a successful join request. Its only button starts MainActivity and finishes this
     * activity.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("申请加入小组成功，等待审核");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(GroupDetailActivity.this, MainActivity.class));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Copies the parsed group into the views. For example, teamid 42 becomes the text "42" and is
     * substituted into R.string.id_style. A blank partner type is replaced by fixed placeholder
     * text, and the service areas replace the adapter's rows.
     */
    private void showData(GroupDetailItem groupDetail) {
        groupName.setText(groupDetail.getTeamname());
        groupID.setText(String.format(getString(R.string.id_style), String.valueOf(groupDetail.getTeamid())));
        groupLeader.setText(groupDetail.getLeadername());
        tv_mobile.setText(groupDetail.getMobile());
        if (!TextUtils.isEmpty(groupDetail.getPartnertype())) {
            pertner_type.setText(groupDetail.getPartnertype());
        } else {
            pertner_type.setText("暂未分类");
        }
        areaAdapter.loadData(groupDetail.getServicearea());
    }

    /**
     * Dials whatever number showData put in tv_mobile, after trimming it; before the details
     * arrive, that is the layout's initial text.
     */
    public void giveACall(View view) {
        HoyoApplication.callSevice(this, tv_mobile.getText().toString().trim());
    }

    /**
     * One row per BaseServiceAreas entry, each rendered as a single concatenated address line.
     */
    class AreaAdapter extends BaseAdapter {
        private List<BaseServiceAreas> datalist;
        private final LayoutInflater mInflater;

        public AreaAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            datalist = new ArrayList<>();
        }

        /**
         * Keeps the caller's list reference instead of a copy, or an empty list when the group has
         * none, then redraws the rows.
         */
        public void loadData(List<BaseServiceAreas> list) {
            this.datalist = list != null ? list : new ArrayList<BaseServiceAreas>();
            notifyDataSetChanged();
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
            // A fresh holder is created on every call, but for a recycled view it is replaced by
            // the one stored in the tag. Only newly inflated views get a new tag.
            AreaHolder holder = new AreaHolder();
            View view = null;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.team_servicearea_item, null);
                holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (AreaHolder) convertView.getTag();
            }
            BaseServiceAreas area = datalist.get(position);
            StringBuilder areaString = new StringBuilder();
            // Each part is skipped when it is null, the text "null", or blank.
            if (area.getProvince() != null && !area.getProvince().equals("null") && area.getProvince().trim().length() > 0) {
                areaString.append(area.getProvince());
            }
            // City is appended only after a province was added, and only when it differs from the
            // province. Province "A" with city "A" gives "A", and city "B" gives "AB". An empty
            // province drops the city as well.
            if (area.getCity() != null && !area.getCity().equals("null") && area.getCity().trim().length() > 0
                    && areaString.length() > 0 && !(areaString.toString().equals(area.getCity()))) {
                areaString.append(area.getCity());
            }
            // Country and address do not depend on the earlier parts: province "A", country "C"
            // and address "D" give "ACD". The address check does not trim, so an address made only
            // of spaces is still appended.
            if (area.getCountry() != null && !area.getCountry().equals("null") && area.getCountry().trim().length() > 0) {
                areaString.append(area.getCountry());
            }
            if (area.getAddress() != null && !area.getAddress().equals("null") && area.getAddress().length() > 0) {
                areaString.append(area.getAddress());
            }

            holder.tv_area.setText(areaString.toString());
            return view;
        }

        class AreaHolder {
            /**
             * 服务区域
             */
            public TextView tv_area;
        }
    }
}
