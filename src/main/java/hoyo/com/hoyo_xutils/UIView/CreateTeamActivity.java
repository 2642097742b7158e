/*
 * Collects a new team's name, area and detailed address, posts a create-team request and reacts to
 * the server's answer. The area picker returns province, city and country through
 * onActivityResult. The submit path validates the input, shows a progress dialog, disables the
 * button and hands the HTTP response to the handler. The handler closes the dialog and then
 * confirms success, sends the user to log in again, or shows an error and re-enables submitting.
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

@ContentView(R.layout.activity_create_team)
public class CreateTeamActivity extends BaseActivity {
    private EditText tv_team_name;
    private EditText tv_addr;
    private String province, city, country;
    /**
     * SelArae tags the area picker's result and CreateTeam tags the handler message that carries
     * the server reply.
     */
    private final int SelArae = 1;
    private final int CreateTeam = 2;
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
        tv_team_name = (EditText) getViewById(R.id.et_new_team_name);
        tv_addr = (EditText) getViewById(R.id.et_detail_addr);
        getViewById(R.id.tv_apply_create).setOnClickListener(this);
        getViewById(R.id.rlay_area).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rlay_area: //选择所在地
                intent = new Intent(this, SelectProvinceActivity.class);
                startActivityForResult(intent, SelArae);
                break;
            case R.id.tv_apply_create: //提交申请
                // Checks run in the order name, area, address; the first empty one shows a prompt
                // and returns, and for the two text fields focus moves to the empty input.
                // Trimming makes whitespace-only entries count as empty.
                if (TextUtils.isEmpty(tv_team_name.getText().toString().trim())) {
                    MessageHelper.showMsgDialog(this, "填写团队名称");
                    tv_team_name.requestFocus();
                    return;
                }
                // city is filled only by the area picker, so an area must be chosen before a
                // request can go out.
                if (TextUtils.isEmpty(city)) {
                    MessageHelper.showMsgDialog(this, "选择所在地区");
                    return;
                }
                if (TextUtils.isEmpty(tv_addr.getText().toString().trim())) {
                    MessageHelper.showMsgDialog(this, "填写详细地址信息");
                    tv_addr.requestFocus();
                    return;
                }
                proDialog = ProgressDialog.show(this, null, "提交中...");
                proDialog.setCanceledOnTouchOutside(false);
                // The callback only packs the NetJsonObject into a CreateTeam message; all UI work
                // waits for the handler.
                x.http().post(
                        UserInfoInterface.getInstance().createTeam(tv_team_name.getText().toString().trim(),
                                province, city, country, tv_addr.getText().toString().trim()),
                        new HttpCallBack() {
                            @Override
                            public void requestSuccess(NetJsonObject netJsonObject) {
                                Message message = new Message();
                                message.what = CreateTeam;
                                message.obj = netJsonObject;
                                handler.sendMessage(message);
                            }
                        }
                );
                // Disabled after posting to prevent duplicate team requests; re-enabled on a
                // non-positive state or a null response.
                getViewById(R.id.tv_apply_create).setEnabled(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other request codes and from cancelled picks, so an earlier area
        // choice survives a cancelled pick.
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
            tv_location.setText(province + "/" + city + "/" + country);
        }
    }

    /**
     * Reached only on success: confirming the dialog starts MainActivity and finishes this
     * activity.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("创建团队申请成功，等待审核");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(CreateTeamActivity.this, MainActivity.class));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Runs on the looper of the thread that built the activity. After cancelling the progress
     * dialog, it branches on the reply: null shows a network error and a positive state shows the
     * success dialog. State -10015 broadcasts the NeedReLogin action, opens LoginActivity and
     * finishes. Any other non-positive state, say -2, is shown through NetErrDecode.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (proDialog != null)
                proDialog.cancel();
            if (msg.what == CreateTeam) {
                NetJsonObject netJsonObject = (NetJsonObject) msg.obj;
                // The null check comes first because getState is called on the reply in every
                // later branch.
                if (netJsonObject == null) {
                    //网络异常
                    MessageHelper.showMsgDialog(CreateTeamActivity.this, "网络异常");
                    getViewById(R.id.tv_apply_create).setEnabled(true);
                } else {
                    if (netJsonObject.getState() > 0) {
                        showDialog();
                    } else {
                        if (netJsonObject.getState() != -10015) {
                            NetErrDecode.ShowErrMsgDialog(CreateTeamActivity.this, netJsonObject.getState(),
                                    netJsonObject.getMsg());
                        } else {
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            startActivity(new Intent(CreateTeamActivity.this, LoginActivity.class));
                            finish();
                        }
                        // Reached on both non-positive branches, so the button is enabled again
                        // even on the re-login path, just before the activity closes.
                        getViewById(R.id.tv_apply_create).setEnabled(true);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
}
