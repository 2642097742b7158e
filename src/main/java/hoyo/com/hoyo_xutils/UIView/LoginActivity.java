/*
 * Runs the phone-and-password sign-in screen and sends the user on to the main screen. The phone
 * field is prefilled with the number saved by the last successful login. Submitting checks both
 * fields and calls login. A successful login saves the token, user id and phone, then getUserInfo
 * fetches and saves the profile. That request either opens MainActivity or, on state 2, routes
 * through AddBankCardActivity first. onActivityResult then completes the move to MainActivity.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.FinancialManagement.AddBankCardActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import org.xutils.view.annotation.ContentView;

/**
 * The layout comes from the xUtils ContentView annotation, not from a setContentView call in this
 * class.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * editText holds the phone number and editText2 holds the password, as read in onClick.
     */
    private EditText editText,editText2;
    private Button button;

    @Override
    public void initView(Bundle savedInstanceState) {
        editText = (EditText) findViewById(R.id.editText);
        editText2= (EditText) findViewById(R.id.editText2);
        button = (Button) findViewById(R.id.button);
        // login stores "UserPhone" after a successful sign-in; the null default applies when
        // nothing has been stored yet.
        editText.setText(HoyoPerference.GetValue(this, "UserPhone", null));
        // The activity itself is the click listener for all three views, and onClick tells them
        // apart by view id.
        button.setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.register_hoyo).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing, so back neither destroys
        // this screen nor reveals an activity beneath it in the task.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click before the view-specific branches run.
        super.onClick(view);
        switch (view.getId()){
            case R.id.button:
                // Input is trimmed, so a field holding only spaces counts as empty; validation
                // stops at the first empty field with a single dialog.
                String phone = editText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    MessageHelper.showMsgDialog(this, "填写手机号");
                    return;
                }
                String password = editText2.getText().toString().trim();
                if (TextUtils.isEmpty(password)){
                    MessageHelper.showMsgDialog(this, "填写密码");
                    return;
                }
                login(phone,password);
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, GetNewPwdActivity.class));
                break;
            case R.id.register_hoyo:
                startActivity(new Intent(this, RegisterHoyoActivity.class));
                break;
        }
    }
    /**
     * phone is final because the anonymous listener captures it and saves it only after the server
     * accepts the login.
     */
    private void login(final String phone, String password) {
        OnSuccessAndFaultSub onSuccessAndFaultSub = new OnSuccessAndFaultSub(
                new OnSuccessAndFaultListener<String>() {
                    @Override
                    public void onSuccess(HttpResult<String> stringHttpResult) {
                        // Any non-negative state is success. The msg field then carries the token
                        // and the data field carries the user id; a negative state shows the
                        // server message instead.
                        if (stringHttpResult.getState() >= 0) {
                            HoyoPerference.setUserToken(LoginActivity.this, stringHttpResult.getMsg());
                            HoyoPerference.SetValue(LoginActivity.this, "UserID", stringHttpResult.getData());
                            HoyoPerference.SetValue(LoginActivity.this, "UserPhone", phone);
                            // The profile request starts only after the token, id and phone have
                            // been saved.
                            getUserInfo();
                        } else {
                            MessageHelper.showMsgDialog(LoginActivity.this, stringHttpResult.getMsg());
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        // 请求失败
                        NetErrDecode.ShowErrMsgDialog(LoginActivity.this, -1, errorMsg);
                        button.setEnabled(true);
                    }
                }, LoginActivity.this);
        // The call returns at once, and the outcome arrives later through the listener built
        // above.
        OrderInterface.login(phone, password, onSuccessAndFaultSub);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the AddBankCardActivity launch in getUserInfo. resultCode is not
        // checked, so however that screen closes, the flow continues to MainActivity.
        if (requestCode==1){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
    private void getUserInfo() {
        OnSuccessAndFaultSub onSuccessAndFaultSub = new OnSuccessAndFaultSub(
                new OnSuccessAndFaultListener<UserInfo>() {
            @Override
            public void onSuccess(HttpResult<UserInfo> userInfoHttpResult) {
                if (userInfoHttpResult.getState() >= 0) {
                    HoyoPerference.setUserInfo(LoginActivity.this, userInfoHttpResult.getData());
                    // State 2 is still non-negative, so the profile is already saved. The server
                    // message is shown, and only the confirm button opens the bank-card screen for
                    // result.
                    if (userInfoHttpResult.getState() == 2) {
                        new AlertDialog.Builder(LoginActivity.this).setMessage(userInfoHttpResult.getMsg())
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(new Intent(LoginActivity.this,AddBankCardActivity.class),1);
                                    }
                                }).show();
                    } else {
                        // Any other non-negative state, such as 0 or 1, opens the main screen
                        // directly and finishes login so it leaves the back stack.
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        LoginActivity.this.finish();
                    }
                } else {
                    // A negative profile state is reported with code -1, not with the server's
                    // state value.
                    NetErrDecode.ShowErrMsgDialog(LoginActivity.this, -1, userInfoHttpResult.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // 请求失败
                NetErrDecode.ShowErrMsgDialog(LoginActivity.this, -1, errorMsg);
            }
        }, this);
        OrderInterface.getCurrentUserInfo(onSuccessAndFaultSub);
    }
}
