/*
 * Runs a password-reset screen where the user enters a phone number, requests an SMS verification
 * code, types a new password twice and submits. The code button checks the phone number and posts
 * a code request. It also starts a one-second Timer whose task posts message 1 to a main-thread
 * Handler, which counts the button label down and then calls stopWaitVerifyCode to re-enable it. A
 * TextWatcher rates the new password with validatePwd and stores the level in pwdLv, which the
 * submit branch of onClick requires to be at least 2. A successful reset saves the phone under
 * "UserPhone" and closes the activity.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_get_new_pwd)
public class GetNewPwdActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.et_phone_forget_pwd)
    private EditText telephone;
    @ViewInject(R.id.et_code_forget_pwd)
    private EditText code;
    @ViewInject(R.id.et_newpwd_forget_pwd)
    private TextView newPwd;
    @ViewInject(R.id.et_newpwd_sure_pwd)
    private EditText surePwd;
    @ViewInject(R.id.get_code)
    private TextView getCode;
    @ViewInject(R.id.pwd_show_unshow)
    private ImageView showPwd;
    @ViewInject(R.id.pwd_sure_show_unshow)
    private ImageView showSurePwd;
    @ViewInject(R.id.pwd_strange)
    private TextView pwdStrange;
    @ViewInject(R.id.pwd_mid)
    private TextView pwdMid;
    @ViewInject(R.id.pwd_weak)
    private TextView pwdWeak;

    /**
     * Last strength level (0 to 3) from validatePwd, refreshed on every edit of the new password;
     * submission is refused while it is below 2.
     */
    private int pwdLv = 0;


    private ProgressDialog dialog;
    private Timer timer;
    /**
     * Seconds elapsed in the current countdown; stopWaitVerifyCode resets it to 0 so the next
     * countdown starts again from 59.
     */
    private int timeIndex = 0;

    /**
     * Created while the activity is being constructed, so it handles messages on the UI thread;
     * this is how the timer thread gets the button text changed without touching views itself.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Trace: the first tick moves timeIndex from 0 to 1 and shows "59s", the 59th tick
                // shows "1s", and the 60th tick finds timeIndex at 59 and stops the countdown.
                if (timeIndex < 59) {
                    timeIndex++;
                    String time = String.valueOf(60 - timeIndex);
                    getCode.setText(time + "s");
                } else {
                    stopWaitVerifyCode();
                }
            }
        }
    };
    /**
     * Initial tick task; startWaitVerifyCode always swaps in a new one, because a TimerTask that
     * has been cancelled cannot be scheduled again.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public void initView(android.os.Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showPwd.setOnClickListener(this);
        showSurePwd.setOnClickListener(this);
        getCode.setOnClickListener(this);
        // Spaces typed or pasted into the new password are dropped by SpaceFilter before they
        // reach the field.
        newPwd.setFilters(new InputFilter[]{new SpaceFilter()});
        getViewById(R.id.ll_agreement).setVisibility(View.GONE);
        getViewById(R.id.update_user_pwd).setOnClickListener(this);
        showPwd.setSelected(false);
        newPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, so the indicators track the current text; exactly one
                // of weak, mid or strong is selected for levels 1 to 3, and none for an empty
                // field.
                pwdLv = validatePwd(newPwd.getText().toString());
                switch (pwdLv) {
                    case 3:
                        pwdWeak.setSelected(false);
                        pwdMid.setSelected(false);
                        pwdStrange.setSelected(true);
                        break;
                    case 2:
                        pwdWeak.setSelected(false);
                        pwdMid.setSelected(true);
                        pwdStrange.setSelected(false);
                        break;
                    case 1:
                        pwdWeak.setSelected(true);
                        pwdMid.setSelected(false);
                        pwdStrange.setSelected(false);
                        break;
                    default:
                        pwdWeak.setSelected(false);
                        pwdMid.setSelected(false);
                        pwdStrange.setSelected(false);
                        break;
                }
            }
        });
    }

    /**
     * 校验密码强度
     *
     * @param pwd
     * @return 3：强；2：中；1：弱；0：空
     */
    public int validatePwd(String pwd) {
        // Empty input is level 0. Level 3 needs 8 to 16 characters with at least one letter, one
        // digit and one printable non-alphanumeric ASCII symbol, and no CJK ideographs; for
        // example "abc12345!" gives 3. Level 2 needs 2 to 16 characters that are not all digits,
        // not all letters and not all symbols, so "abc123" gives 2. Anything else is 1, for
        // example "12345678" or any text longer than 16 characters.
        if (!TextUtils.isEmpty(pwd)) {
            if (pwd.matches("^(?=.*((?=[\\x21-\\x7e]+)[^A-Za-z0-9]))(?=.*[a-zA-Z])(?=.*[0-9])[^\\u4e00-\\u9fa5]{8,16}$")) {//判断密码是否符合规则
                return 3;
            } else {//判断密码强度
                if (pwd.matches("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{2,16}$")) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Emptiness is checked before length so each case gets its own message; only the length
        // check and the request use the trimmed number.
        if (v.getId() == R.id.get_code) {//获取验证码
            if (TextUtils.isEmpty(telephone.getText().toString())) {//手机号不为空
                MessageHelper.showMsgDialog(this, "手机号为空");
                telephone.requestFocus();
                return;
            } else if (telephone.getText().toString().trim().length() != 11) {//手机号位数11位
                MessageHelper.showMsgDialog(this, "手机号错误");
                telephone.requestFocus();
                return;
            }
            getPhoneCode(telephone.getText().toString().trim());
        } else if (v.getId() == R.id.pwd_show_unshow) {//明文,暗文显示选择
            showPwd.setSelected(!showPwd.isSelected());
            newPwd.setInputType(!showPwd.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (v.getId() == R.id.pwd_sure_show_unshow) {
            showSurePwd.setSelected(!showSurePwd.isSelected());
            surePwd.setInputType(!showSurePwd.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (v.getId() == R.id.update_user_pwd) {
            // Checks run in order, and the first failure shows a dialog, focuses the offending
            // field and returns. An 8-digit all-numeric password passes the length check but is
            // rejected here because validatePwd rates it 1.
            if (telephone.getText().toString().trim().length() != 11) {//手机号位数11位
                MessageHelper.showMsgDialog(this, "手机号错误");
                telephone.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(code.getText().toString())) {//验证码不为空
                MessageHelper.showMsgDialog(this, "验证码为空");
                code.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(newPwd.getText().toString())) {//新密码不为空
                MessageHelper.showMsgDialog(this, "新密码为空");
                newPwd.requestFocus();
                return;
            } else if (newPwd.getText().toString().length() < 8) {
                MessageHelper.showMsgDialog(this, "新密码长度最低8位");
                newPwd.requestFocus();
                return;
            }
            if (pwdLv < 2) {//密码强度
                MessageHelper.showMsgDialog(this, "密码强度太低，请修改");
                newPwd.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(surePwd.getText().toString())) {//确认新密码为空
                MessageHelper.showMsgDialog(this, "确认密码为空");
                surePwd.requestFocus();
                return;
            } else if (!newPwd.getText().toString().equals(surePwd.getText().toString())) {
                MessageHelper.showMsgDialog(this, "密码不一致，请确认");
                surePwd.requestFocus();
                return;
            }
            // The match check compares the raw texts, while the values sent to the server are
            // trimmed.
            resetPwd(telephone.getText().toString().trim(), code.getText().toString().trim(), newPwd.getText().toString().trim());
        }
    }

    /**
     * 修改密码
     *
     * @param newPwd
     */
    private void resetPwd(String phone, String code, final String newPwd) {
        // The progress dialog cannot be dismissed by an outside touch and is cancelled once a
        // response reaches requestSuccess.
        dialog = ProgressDialog.show(GetNewPwdActivity.this, "正在提交中...", null);
        dialog.setCanceledOnTouchOutside(false);
        RequestParams params = UserInfoInterface.getInstance().resetPwd(phone, code, newPwd);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject json) {
                dialog.cancel();
                // A positive state means the reset succeeded; any other state is passed to
                // NetErrDecode for an error dialog.
                if (json.getState() > 0) {
                    new AlertDialog.Builder(GetNewPwdActivity.this)
                            .setMessage("密码修改成功!!!")
                            .setPositiveButton(GetNewPwdActivity.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The phone is stored and the screen closed only after the
                                    // user confirms the non-cancelable success dialog.
                                    HoyoPerference.SetValue(GetNewPwdActivity.this, "UserPhone", phone);
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    NetErrDecode.ShowErrMsgDialog(GetNewPwdActivity.this, json.getState(), json.getMsg());
                }
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号码
     */
    private void getPhoneCode(String phone) {
        // The countdown starts before the request is posted, so the button stays disabled for the
        // full minute whatever the server answers.
        dialog = ProgressDialog.show(GetNewPwdActivity.this, "正在发送验证码...", null);
        dialog.setCanceledOnTouchOutside(false);
        startWaitVerifyCode();
        RequestParams params = new RequestParams("http://wechat.vendor.example/Command/SendPhoneCode");
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("order", "ResetPassword");
        params.addBodyParameter("scope", "engineer app");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject json) {
                dialog.cancel();
                // Only a negative state produces an error dialog; other states just close the
                // progress dialog.
                if (json.getState() < 0) {
                    NetErrDecode.ShowErrMsgDialog(GetNewPwdActivity.this, json.getState(), json.getMsg());
                }
            }
        });
    }

    /**
     * 开始获取验证码
     */
    private void startWaitVerifyCode() {
        // Disabling the button stops repeat requests during the countdown. A Timer that has been
        // cancelled cannot schedule tasks again, so a new Timer replaces any old one.
        getCode.setEnabled(false);
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = null;
            timer = new Timer();
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        } else {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }
        // A zero delay makes the first tick run at once, so the label shows "59s" immediately and
        // then drops by one each second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 结束获取验证码
     */
    private void stopWaitVerifyCode() {
        // Resets the counter, stops both the task and the timer, and restores the button as a
        // re-send control.
        timeIndex = 0;
        timerTask.cancel();
        if (timer != null) timer.cancel();
        timer = null;
        getCode.setText("重发");
        getCode.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no more ticks are posted to the handler after the activity is
        // destroyed.
        if (timer != null) timer.cancel();
    }

    /**
     * Returning null keeps the inserted text unchanged; otherwise the inserted text is replaced by
     * a copy without spaces. For example, pasting "ab c" inserts "abc".
     */
    public class SpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String s = source.subSequence(start, end).toString();
            if (s.contains(" ")) return s.replace(" ", "");
            return null;
        }
    }
}
