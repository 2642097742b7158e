/*
 * Shows one team member's details. It starts from the MemberListItem passed in the intent, then
 * completes the screen from a server request. initView reads the extras and sets up the toolbar
 * and views. showMemberInfo renders the fields already in the item: photo, name, rank and engineer
 * id. getMemberInfo then posts a detail request whose reply fills the phone number and hands the
 * service areas to AreaAdapter for the list. The call icon dials whatever text the phone field
 * currently holds, so it depends on that reply having arrived.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.HoyoApplication;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.BaseServiceAreas;
import hoyo.com.hoyo_xutils.bean.MemberListItem;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout and the ViewInject fields are set through xUtils annotations; the remaining views are
 * looked up in initView with getViewById.
 */
@ContentView(R.layout.activity_member_message)
public class MemberMessageActivity extends BaseActivity{
        private ImageView member_image;
        private TextView member_name,member_id,member_rank,member_telephone;
        /**
         * callEngineer and toolbar are used directly in initView, so injection must already have
         * run by then.
         */
        @ViewInject(R.id.call_engineer)
        private ImageView callEngineer;
        @ViewInject(R.id.toolbar)
        private Toolbar toolbar;
        /**
         * member is taken from the "Member" extra and backs both the toolbar title and
         * showMemberInfo.
         */
        private MemberListItem member;
        ProgressDialog dialog;
        TextView delete_mem ;
        /**
         * userid is the key for the detail request and falls back to 0 when the "MemberMsg" extra
         * is absent.
         */
        private int userid;
        private UIZListView lv_area;
        private AreaAdapter areaAdapter;

        @Override
        protected void initView(Bundle savedInstanceState) {
                // Errors while reading the extras are only printed, and setup carries on with
                // whatever values were read.
                try {
                        member = (MemberListItem) getIntent().getSerializableExtra("Member");
                        userid=getIntent().getIntExtra("MemberMsg",0);
                }catch (Exception e){
                        e.printStackTrace();
                }
                toolbar.setTitle(member.getRealname());//设置标题
                setSupportActionBar(toolbar);//把toolbar设置到activity中
                // Shows the up arrow, and the navigation listener below closes the screen when it
                // is pressed.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });
                member_image= (ImageView) getViewById(R.id.member_image);
                member_name= (TextView) getViewById(R.id.member_name);
                // member_id is bound to the R.id.member_address view, and showMemberInfo puts the
                // engineer id there.
                member_id= (TextView) getViewById(R.id.member_address);
                member_rank= (TextView) getViewById(R.id.member_rank);
                member_telephone= (TextView) getViewById(R.id.member_telephone);
                lv_area= (UIZListView) getViewById(R.id.list_service_area);
                areaAdapter=new AreaAdapter(this);
                lv_area.setAdapter(areaAdapter);
                callEngineer.setOnClickListener(this);
                // Local fields are drawn first so name, rank and id appear before the network
                // reply; the phone and area list fill in afterwards.
                showMemberInfo(member);
                getMemberInfo(userid);
        }
        private void showMemberInfo(MemberListItem member) {
                // A null URL shows the default head icon. A URL starting with "http" (which also
                // matches "https") is loaded as is. Any other value is treated as a path and
                // appended to a fixed image host, so "/a.png" becomes host + "/a.png".
                if (member.getHeadimgurl() == null) {
                        member_image.setImageResource(R.mipmap.icon_default_headimage);
                } else {
                        if (member.getHeadimgurl().startsWith("http")) {
                                x.image().bind(member_image, member.getHeadimgurl(), options);
                        } else {
                                x.image().bind(member_image, "http://images.example" + member.getHeadimgurl(), options);
                        }
                }
                member_name.setText(member.getRealname());
                // A null or empty partner type shows a placeholder text instead of a blank rank.
                if (!TextUtils.isEmpty(member.getPartnertype())){
                        member_rank.setText(member.getPartnertype());
                }else{
                        member_rank.setText("暂未分类");
                }
                // The engineer id is converted to a string and placed into the id_style format
                // resource.
                member_id.setText(String.format(getString(R.string.id_style),String.valueOf(member.getEngineerid())));
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()){
                        case R.id.call_engineer:
                                // The number comes from the displayed text, not from member, so it
                                // is whatever the detail reply last set.
                                HoyoApplication.callSevice(this,member_telephone.getText().toString());
                                break;
                }
        }
        // 获取成员信息
        private void getMemberInfo(int userId) {
                // The request is built by UserInfoInterface from the user id as a string and
                // posted through xUtils; the reply arrives in the callbacks below.
                x.http().post(UserInfoInterface.getInstance().getMemberDetail(String.valueOf(userId)), new HttpCallBack() {
                        @Override
                        public void requestSuccess(NetJsonObject result) {
                                // A null result is ignored, with no dialog shown.
                                if (result != null) {
                                        // Only a state above 0 counts as success here, so state 0
                                        // falls to the error dialog branch.
                                        if (result.getState() > 0) {
                                                // 加载成功
                                                try {
                                                        member_telephone.setText(result.getJsonObject().getString("mobile"));
                                                        // The "servicearea" value is a JSON array string
                                                        // parsed with fastjson into BaseServiceAreas. A null
                                                        // parse result reaches loadData, which replaces it
                                                        // with an empty list.
                                                        List<BaseServiceAreas> area = JSON.parseArray(result.getJsonObject().getString("servicearea"), BaseServiceAreas.class);
                                                        areaAdapter.loadData(area);
                                                } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        NetErrDecode.ShowErrMsgDialog(
                                                                MemberMessageActivity.this, result.getState(), e.getMessage());
                                                }
                                        } else if (result.getState() == -10015) {
                                                // State -10015 sends a "NeedReLogin" broadcast and
                                                // closes this screen without showing a dialog.
                                                Intent intent = new Intent("NeedReLogin");
                                                sendBroadcast(intent);
                                                MemberMessageActivity.this.finish();
                                        } else {
                                                // 加载失败
                                                NetErrDecode.ShowErrMsgDialog(
                                                        MemberMessageActivity.this, result.getState(), result.getMsg());
                                        }
                                }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                // Only HttpException gets an extra log line; every error first
                                // goes through the base callback's handling.
                                if (ex instanceof HttpException) { // 网络错误
                                        Log.e("mdy",ex.getMessage());
                                }
                        }
                });
        }
        /**
         * Feeds the service-area list, with one row per area showing its detail address.
         */
        class AreaAdapter extends BaseAdapter {
                private List<BaseServiceAreas> datalist;
                private final LayoutInflater mInflater;

                public AreaAdapter(Context mContext) {
                        mInflater = LayoutInflater.from(mContext);
                        datalist = new ArrayList<BaseServiceAreas>();
                }

                public void loadData(List<BaseServiceAreas> data) {
                        // Swaps in the new list (null becomes an empty list) and tells the list
                        // view to redraw.
                        this.datalist = data != null ? data : new ArrayList<BaseServiceAreas>();
                        notifyDataSetChanged();

                }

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
                        // The row position doubles as the item id.
                        return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                        AreaHolder holder = new AreaHolder();;
                        // A fresh row is inflated and its holder stored in the view tag; a
                        // recycled row reuses the holder from its tag.
                        if (view==null){
                                view = mInflater.inflate(R.layout.team_servicearea_item, null);
                                holder.tv_area=(TextView)view.findViewById(R.id.tv_area);
                                view.setTag(holder);
                        }else{
                                holder=(AreaHolder) view.getTag();
                        }
                        BaseServiceAreas area=datalist.get(i);
                        holder.tv_area.setText(area.getDetailAddr());

                        return view;
                }

                /**
                 * Caches the row's TextView so recycled rows skip findViewById.
                 */
                class AreaHolder {

                        public TextView tv_area;
                }
        }
}
