/*
 * Shows the installed version and offers logout, an update check and a link to the ring settings
 * screen. Clicks from the three rows all arrive in onClick, which tells them apart by view id.
 * Logout first asks for confirmation, then posts an unbind request under a progress dialog. A
 * non-null response broadcasts "NeedReLogin", clears the stored token, user info and UserID, and
 * closes the screen. The isCheckCom flag is written by the update manager's listener and decides
 * whether a new update check may start.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.OznerUpdateManager;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.current_version)
    private TextView current_version;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_set_ring)
    private TextView setRing;

    private ProgressDialog dialog;

    private OznerUpdateManager updateManager;
    /**
     * Starts true, so the first tap on the check row runs checkUpdate. After that it holds
     * whatever state the update manager last reported, and false shows a "please wait" toast
     * instead.
     */
    private boolean isCheckCom = true;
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
        // Passing this sends the click to this activity's onClick, which also handles the
        // check-update row and the ring row.
        findViewById(R.id.setting_loginout).setOnClickListener(this);
        // The version_code format string is filled with the package versionName, or with "1.0"
        // when getVersion cannot look the package up.
        current_version.setText(String.format(getString(R.string.version_code), getVersion()));
        updateManager = new OznerUpdateManager(this, true);

        findViewById(R.id.ll_check_newver).setOnClickListener(this);
        // The listener only copies the reported state into isCheckCom. The click handler reads
        // that flag.
        updateManager.setCheckVersionListener(new OznerUpdateManager.CheckVersionListener() {
            @Override
            public void CheckVersionState(boolean state) {
                isCheckCom = state;
            }
        });

        setRing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, then this method dispatches on the view id.
        super.onClick(v);
        if (v.getId() == R.id.setting_loginout) {
            AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this).create();
            alertDialog.setMessage("是否确定退出?");
            // The button in the negative slot is the one that starts the logout. The button in the
            // positive slot only dismisses, so moving a label to the other slot changes what it
            // does.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    unBindJPushNotifyId();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();

        } else if (v.getId() == R.id.ll_check_newver) {
            if (isCheckCom) {
                updateManager.checkUpdate();
            } else {
                Toast.makeText(this, "正在检查版本，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.tv_set_ring == v.getId()) {
            startActivity(new Intent(this, SettingRingActivity.class));
        }
    }

    /**
     * Reads versionName of this app's own package. NameNotFoundException is printed and answered
     * with the fixed string "1.0", so the header always gets some text.
     */
    private String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    /**
     * Shows a progress dialog that a touch outside cannot dismiss, then posts the logout request.
     * The response callback closes the dialog and either clears the session or shows a retry
     * toast.
     */
    private void unBindJPushNotifyId() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("退出登录");
        dialog.setMessage("正在注销");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        x.http().post(UserInfoInterface.getInstance().bindJPushNotifyId("loginout"), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject result) {
                // The dialog is cancelled only if it still exists and is showing. This happens
                // before the result is checked, so it closes on both outcomes.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                // A null result counts as failure: the stored login stays and the screen remains
                // open for another try.
                if (result != null) {
                    // The broadcast goes out before the stored token, user info and UserID are
                    // cleared to null and the activity finishes.
                    Intent it = new Intent("NeedReLogin");
                    sendBroadcast(it);
                    HoyoPerference.setUserToken(SettingActivity.this, null);
                    HoyoPerference.setUserInfo(SettingActivity.this, null);
                    HoyoPerference.SetValue(SettingActivity.this, "UserID", null);
                    finish();
                } else {
                    MessageHelper.showToastCenter(SettingActivity.this,"网络请求失败，请重试！");
                }
            }
        });
    }
}
