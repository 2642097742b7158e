/*
 * Collects a new group's name, the team number it should join, an area and a detailed address,
 * then posts a create-group request and reports the outcome. The area comes back from
 * SelectProvinceActivity through onActivityResult and fills the province, city and country fields
 * that the request sends. The HTTP callback forwards the response to the handler, which closes the
 * progress dialog. Depending on the response state, it then shows a success dialog that leads to
 * MainActivity, or shows an error and re-enables the submit button.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_create_group)
public class CreateGroupActivity extends BaseActivity {
    private EditText et_group_name, team_id;
    private EditText et_addr;
    private String province, city, country;
    /**
     * SelArae is the request code for the area picker and CreateGroup is the Message.what tag for
     * the server reply; they are read on separate paths, onActivityResult and the handler.
     */
    private final int SelArae = 1;
    private final int CreateGroup = 2;
    private ProgressDialog proDialog;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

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
        et_group_name = (EditText) getViewById(R.id.et_new_group_name);
        et_addr = (EditText) getViewById(R.id.et_detail_addr);
        team_id = (EditText) getViewById(R.id.et_team_id);
        getViewById(R.id.rlay_area).setOnClickListener(this);
        getViewById(R.id.tv_apply_create).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_apply_create: //提交
                // Fields are checked in the order name, team number, area, address; text is
                // trimmed so whitespace-only input counts as empty, and the first missing item
                // shows a prompt and returns before any dialog or request.
                if (TextUtils.isEmpty(et_group_name.getText().toString().trim())) {
                    MessageHelper.showMsgDialog(this, "填写小组名称");
                    return;
                }
                if (TextUtils.isEmpty(team_id.getText().toString().trim())) {
                    MessageHelper.showMsgDialog(this, "填写要加入的团队编号");
                    return;
                }
                // city is set only by the area picker, so this check forces the user to choose an
                // area before submitting.
                if (TextUtils.isEmpty(city)) {
                    MessageHelper.showMsgDialog(this, "选择所在地区");
                    return;
                }
                if (TextUtils.isEmpty(et_addr.getText().toString().trim())) {
                    MessageHelper.showMsgDialog(this, "填写详细地址信息");
                    return;
                }
                // The progress dialog is kept in proDialog so the handler can cancel it when the
                // reply arrives.
                proDialog = ProgressDialog.show(this, null, "提交中...");
                proDialog.setCanceledOnTouchOutside(false);
                // Only requestSuccess is overridden; it wraps whatever NetJsonObject it receives
                // in a message and hands it to the handler, so dialog and button updates happen in
                // handleMessage.
                x.http().post(
                        UserInfoInterface.getInstance().createGroup(team_id.getText().toString().trim(),
                                et_group_name.getText().toString().trim(), province, city, country, et_addr.getText().toString().trim()),
                        new HttpCallBack() {
                            @Override
                            public void requestSuccess(NetJsonObject netJsonObject) {
                                Message message = new Message();
                                message.what = CreateGroup;
                                message.obj = netJsonObject;
                                handler.sendMessage(message);
                            }
                        });
                // Disabled after posting to block duplicate submissions; only the handler's
                // failure branches re-enable it, including a null response.
                getViewById(R.id.tv_apply_create).setEnabled(false);
                break;
            case R.id.rlay_area: //选择区域
                intent = new Intent(this, SelectProvinceActivity.class);
                startActivityForResult(intent, SelArae);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the area picker is taken; a cancelled pick leaves the
        // previous area, if any, in place.
        if (resultCode == RESULT_OK && requestCode == SelArae) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            country = null;
            try {
                country = data.getStringExtra("country");
            } catch (Exception e) {
                country = null;
            }
            TextView tv_location = (TextView) getViewById(R.id.tv_location);
            // The label joins the three parts with slashes, so province P, city C and country D
            // read as P/C/D.
            tv_location.setText(province + "/" + city + "/" + country);
        }
    }

    /**
     * Shown only for a positive state; confirming opens MainActivity and finishes this screen, so
     * the filled form is closed rather than left behind it.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("创建小组申请成功，等待审核");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(CreateGroupActivity.this, MainActivity.class));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Created while the activity is constructed, so messages are handled on that thread's looper.
     * Every message first cancels the progress dialog. For CreateGroup, a null object means a
     * network failure, a positive state means success, and state -1 shows the server message as
     * is. Any other state, such as -3, goes through NetErrDecode with both the state and the
     * message.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (proDialog != null)
                proDialog.cancel();
            if (msg.what == CreateGroup) {
                NetJsonObject netJsonObject = (NetJsonObject) msg.obj;
                if (netJsonObject == null) {
                    //网络异常
                    getViewById(R.id.tv_apply_create).setEnabled(true);
                    MessageHelper.showMsgDialog(CreateGroupActivity.this, "网络异常");
                } else {
                    if (netJsonObject.getState() > 0) {
                        showDialog();
                    } else {
                        if (netJsonObject.getState() == -1) {
                            getViewById(R.id.tv_apply_create).setEnabled(true);
                            MessageHelper.showMsgDialog(CreateGroupActivity.this, netJsonObject.getMsg());
                        } else {
                            getViewById(R.id.tv_apply_create).setEnabled(true);
                            NetErrDecode.ShowErrMsgDialog(CreateGroupActivity.this, netJsonObject.getState(),
                                    netJsonObject.getMsg());
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
}
