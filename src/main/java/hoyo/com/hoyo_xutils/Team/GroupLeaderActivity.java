/*
 * Shows team members parsed from a JSON string in the launching intent and lets the user hand an
 * order over to one of them. initView reads the extras and parses the list once, and onResume
 * pushes that list into the adapter, so rows appear only after the activity resumes. Tapping a row
 * asks for confirmation, then calls OrderInterface.transferOrderMast when a masterNo extra is
 * present, otherwise OrderInterface.transferOrderByEng when a CRMID extra is present. When the
 * server reports a positive state, it broadcasts RefreshOrderNum, returns RESULT_OK to the caller
 * and finishes.
 */
package hoyo.com.hoyo_xutils.Team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import hoyo.com.hoyo_xutils.bean.TeamLeaderItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_member_list)
public class GroupLeaderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Starts empty and only receives memberList in onResume.
     */
    private MemberListAdapter mAdapter;
    /**
     * Parsed from grouplist in initView; if parsing yields null or an empty list, onResume never
     * loads the adapter and the list stays blank.
     */
    private List<TeamLeaderItem> memberList = null;
    private ListView lv_memlist;
    /**
     * Raw JSON array text from the grouplist extra, mapped onto TeamLeaderItem fields.
     */
    private String grouplist;
    /**
     * Chooses the transfer call: when non-empty it takes precedence over CRMID in onItemClick.
     */
    private String masterNo = null;
    /**
     * Progress dialog shown while a transfer request runs; a new one is assigned on each confirmed
     * tap.
     */
    private ProgressDialog dialog;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Consulted only when masterNo is empty; if both are empty a confirmed tap sends no request.
     */
    private String CRMID;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any exception while reading the extras is only printed, and the fields keep their
        // defaults.
        try {
            grouplist = getIntent().getStringExtra("grouplist");
            masterNo = getIntent().getStringExtra("masterNo");
            CRMID = getIntent().getStringExtra("CRMID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The injected toolbar becomes the action bar so the up arrow shows; its navigation click
        // closes the screen without setting a result.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_memlist = (ListView) getViewById(R.id.lv_memlist);
        mAdapter = new MemberListAdapter(this);
        lv_memlist.setAdapter(mAdapter);
        // Parsing happens after the adapter is attached, but the rows are only filled in onResume.
        memberList = JSON.parseArray(grouplist, TeamLeaderItem.class);

        lv_memlist.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the adapter keeps a reference to this same list, not a copy.
        if (memberList != null && !memberList.isEmpty()) {
            mAdapter.reloadData(memberList);
            Log.e("memberList", JSON.toJSONString(memberList));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The prompt names the tapped member; position indexes memberList directly, which matches
        // the rows because the adapter holds the same list.
        new AlertDialog.Builder(this).setMessage("确定转单给 " + memberList.get(position).getRealName() + " 吗？").setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The activity's field is qualified because the click parameter named dialog
                // shadows it.
                GroupLeaderActivity.this.dialog = ProgressDialog.show(GroupLeaderActivity.this, "正在转单...", null);
                GroupLeaderActivity.this.dialog.setCanceledOnTouchOutside(false);
                // Example: masterNo "M1" and CRMID "C1" both set means only transferOrderMast
                // runs; masterNo empty and CRMID "C1" means transferOrderByEng runs.
                if (!TextUtils.isEmpty(masterNo)) {
                    // Both transfer calls send the tapped member's ID and UserID, with the
                    // listener wrapped in OnSuccessAndFaultSub.
                    OrderInterface.transferOrderMast(masterNo, memberList.get(position).getID(), memberList.get(position).getUserID(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            GroupLeaderActivity.this.dialog.dismiss();
                            if (result != null) {
                                // A state above zero counts as success: the broadcast asks other
                                // screens to refresh, and RESULT_OK lets GroupListActivity close
                                // as well.
                                if (result.getState() > 0) {
                                    Intent myintent = new Intent("RefreshOrderNum");
                                    sendBroadcast(myintent);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    // A zero or negative state is passed with the server message
                                    // to NetErrDecode for display, and the screen stays open.
                                    NetErrDecode.ShowErrMsgDialog(GroupLeaderActivity.this, result.getState(), result.getMsg());
                                }

                            } else {
                                // A null result is reported as a network error dialog.
                                MessageHelper.showMsgDialog(GroupLeaderActivity.this, "网络异常");
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {
                            GroupLeaderActivity.this.dialog.dismiss();
                            // The fault text is shown as received.
                            MessageHelper.showMsgDialog(GroupLeaderActivity.this, errorMsg);
                        }
                    }));
                } else if (!TextUtils.isEmpty(CRMID)) {
                    // Same success and failure handling as the masterNo branch; only the request
                    // differs.
                    OrderInterface.transferOrderByEng(CRMID, memberList.get(position).getID(), memberList.get(position).getUserID(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            GroupLeaderActivity.this.dialog.dismiss();
                            if (result != null) {
                                if (result.getState() > 0) {
                                    Intent myintent = new Intent("RefreshOrderNum");
                                    sendBroadcast(myintent);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    NetErrDecode.ShowErrMsgDialog(GroupLeaderActivity.this, result.getState(), result.getMsg());
                                }
                            } else {
                                MessageHelper.showMsgDialog(GroupLeaderActivity.this, "网络异常");
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {
                            GroupLeaderActivity.this.dialog.dismiss();
                            MessageHelper.showMsgDialog(GroupLeaderActivity.this, errorMsg);
                        }
                    }));
                } else {
                    GroupLeaderActivity.this.dialog.dismiss();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling just closes the prompt; nothing is sent.
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Starts with an empty list, so getCount is 0 until reloadData is called.
     */
    class MemberListAdapter extends BaseAdapter {
        private final LayoutInflater mInfalter;
        private List<TeamLeaderItem> dataList;

        public MemberListAdapter(Context context) {
            mInfalter = LayoutInflater.from(context);
            dataList = new ArrayList<>();
        }

        /**
         * Replaces the backing list by reference, then asks the ListView to redraw.
         */
        public void reloadData(List<TeamLeaderItem> data) {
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

            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder's views are looked up only when a row is inflated; recycled rows reuse
            // the holder stored in their tag.
            MemberHolder holder = new MemberHolder();
            if (convertView == null) {
                convertView = mInfalter.inflate(R.layout.group_leader_list_item, null);
                holder.iv_headImg = (ImageView) convertView.findViewById(R.id.iv_headImg);
                holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                holder.tv_mem_name = (TextView) convertView.findViewById(R.id.tv_mem_name);
                holder.tv_id = (TextView) convertView.findViewById(R.id.tv_mine);
                holder.tv_service_area = (TextView) convertView.findViewById(R.id.tv_service_area);
                convertView.setTag(holder);
            } else {
                holder = (MemberHolder) convertView.getTag();
            }
            TeamLeaderItem mleaderItem = dataList.get(position);

            // A null entry leaves the recycled row showing its previous contents.
            if (mleaderItem != null) {
                if (!TextUtils.isEmpty(mleaderItem.getHeadimgurl())) {
                    // Absolute URLs load as given; any other value is treated as a path and
                    // prefixed with the media host, so "/a.jpg" becomes host plus "/a.jpg".
                    if (mleaderItem.getHeadimgurl().startsWith("http")) {
                        x.image().bind(holder.iv_headImg, mleaderItem.getHeadimgurl(), options);
                    } else {
                        // relative avatar paths are served from the app's web host
                        x.image().bind(holder.iv_headImg, "http://media.example" + mleaderItem.getHeadimgurl(), options);
                    }
                } else {
                    // No avatar value falls back to the bundled default head image.
                    holder.iv_headImg.setImageResource(R.mipmap.icon_default_headimage);
                }

                if (!TextUtils.isEmpty(mleaderItem.getGradeName())) {
                    holder.tv_level.setText(mleaderItem.getGradeName());
                } else {
                    // A missing grade name shows a placeholder meaning not yet classified.
                    holder.tv_level.setText("暂未分类");
                }
                holder.tv_mem_name.setText(mleaderItem.getRealName());
                // The UserID is turned into text before being formatted with the id_style string
                // resource.
                holder.tv_id.setText(String.format(getString(R.string.id_style), String.valueOf(mleaderItem.getUserID())));
                holder.tv_service_area.setText(mleaderItem.getTeamName());
            }

            return convertView;
        }

        /**
         * Caches the row's child views so getView skips repeated lookups.
         */
        class MemberHolder {
            public ImageView iv_headImg;
            public TextView tv_level;
            public TextView tv_mem_name;
            public TextView tv_id;
            public TextView tv_service_area;
        }

    }


}
