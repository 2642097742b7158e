/*
 * Registration screen that collects a phone number, an SMS code and a password typed twice, grades
 * the password's strength on every edit, and posts the registration. Tapping the code button
 * checks the phone, then getPhoneCode shows a progress dialog, starts a countdown that keeps the
 * button disabled, and posts the SMS request. The countdown uses a Timer whose task sends message
 * 1 once a second to a Handler, which updates the label and ends the wait through
 * stopWaitVerifyCode. Tapping register checks the fields in a fixed order, using pwdLv from the
 * text watcher. On success, registerHoyo saves the phone, token and user id and moves on to
 * real-name entry.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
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

//注册
@ContentView(R.layout.activity_register_hoyo)
public class RegisterHoyoActivity extends BaseActivity{
    @ViewInject(R.id.et_phone_forget_pwd)
    private EditText telephone;
    @ViewInject(R.id.et_code_forget_pwd)
    private EditText code;
    @ViewInject(R.id.et_newpwd_forget_pwd)
    private EditText newPwd;
    @ViewInject(R.id.et_newpwd_sure_pwd)
    private EditText surePwd;

    @ViewInject(R.id.update_user_pwd)
    private TextView btn_next;
    @ViewInject(R.id.get_code)
    private TextView getCode;
    @ViewInject(R.id.link_to_agreement)
    private TextView link_to_agreement;
    @ViewInject(R.id.pwd_show_unshow)
    private ImageView showPwd;
    @ViewInject(R.id.pwd_sure_show_unshow)
    private ImageView showSurePwd;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.cb_agree)
    private CheckBox cb_agree;

    /**
     * Strength indicators: afterTextChanged selects exactly one of them for grades 1 to 3 and none
     * for grade 0.
     */
    @ViewInject(R.id.pwd_weak)
    private TextView pwdWeak;
    @ViewInject(R.id.pwd_mid)
    private TextView pwdMid;
    @ViewInject(R.id.pwd_strange)
    private TextView pwdStrange;

    /**
     * Last grade from validatePwd for newPwd: 0 empty, 1 weak, 2 medium, 3 strong. Only the newPwd
     * watcher writes it, and register refuses anything below 2.
     */
    private int pwdLv = 0;

    /**
     * Counts the countdown ticks handled since the last start; stopWaitVerifyCode resets it to 0,
     * so each countdown begins from 0.
     */
    private int timeIndex = 0;
    private Timer timer;

    /**
     * Shared by both requests: each call overwrites it, and each callback cancels whatever dialog
     * the field holds at that moment.
     */
    ProgressDialog dialog;

    /**
     * Drops spaces from each piece of inserted text, so typing or pasting "ab c" stores "abc";
     * returning null leaves input without spaces unchanged.
     */
    public class SpaceFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            if(text.contains(" ")){
                return text.replace(" ", "");
            }
            return null;
        }
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setText(getString(R.string.register));
        // setFilters replaces the view's whole filter array, so spaces never reach the password;
        // surePwd gets no filter.
        newPwd.setFilters(new InputFilter[]{new SpaceFilter()});
        // All five clickable views share onClick, which tells them apart by view id.
        btn_next.setOnClickListener(this);
        getCode.setOnClickListener(this);
        link_to_agreement.setOnClickListener(this);
        showPwd.setOnClickListener(this);
        showSurePwd.setOnClickListener(this);
        getViewById(R.id.ll_agreement).setVisibility(View.VISIBLE);
        // The agreement row is shown and pre-checked; register stops with a message if the user
        // unchecks it.
        cb_agree.setChecked(true);
        newPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Grades the field's full current text after every edit, so pwdLv always matches
                // what is in newPwd when register is tapped.
                pwdLv = validatePwd(newPwd.getText().toString());
                switch (pwdLv){
                    case 1:
                        pwdWeak.setSelected(true);
                        pwdMid.setSelected(false);
                        pwdStrange.setSelected(false);
                        break;
                    case 2:
                        pwdWeak.setSelected(false);
                        pwdMid.setSelected(true);
                        pwdStrange.setSelected(false);
                        break;
                    case 3:
                        pwdWeak.setSelected(false);
                        pwdMid.setSelected(false);
                        pwdStrange.setSelected(true);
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
     * Tries the stricter pattern first. Grade 3 needs 8 to 16 characters, none in the CJK range
     * U+4E00 to U+9FA5, with at least one letter, one digit and one printable ASCII symbol. Grade
     * 2 needs 2 to 16 characters that are not all digits, all letters or all other characters.
     * Empty text is 0 and anything else is 1. Examples: "abc12345!" gives 3, "abc12345" gives 2,
     * "12345678" gives 1, and a 17-character mix gives 1 because both patterns stop at 16.
     */
    public int validatePwd(String pwd){
        int iResult=3;

        if(TextUtils.isEmpty(pwd))
        {
            iResult=0;
        }else if(pwd.matches("^(?=.*((?=[\\x21-\\x7e]+)[^A-Za-z0-9]))(?=.*[a-zA-Z])(?=.*[0-9])[^\\u4e00-\\u9fa5]{8,16}$"))
        {
            iResult=3;
        }else if(pwd.matches("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{2,16}$"))
        {
            iResult=2;
        }else
        {
            iResult=1;
        }


        return iResult;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the agreement page in WebActivity, passing the address and the page title as the
        // URL and TITLE extras.
        if(v.getId() == R.id.link_to_agreement){
            Uri uri = Uri.parse("http://wechat.service.example/static/TeamAgreement.html");
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("URL",uri.toString());
            intent.putExtra("TITLE",getString(R.string.hoyo_agreement));
            startActivity(intent);
        }else if (v.getId() == R.id.get_code){

            // The phone is only checked for being non-empty and exactly 11 characters after
            // trimming, and the trimmed text is what gets sent.
            if (TextUtils.isEmpty(telephone.getText().toString().trim())) {
                MessageHelper.showMsgDialog(this,"手机号为空");
                telephone.requestFocus();
                return;
            }else if (telephone.getText().toString().trim().length() != 11){
                MessageHelper.showMsgDialog(this,"手机号错误");
                telephone.requestFocus();
                return;
            }
            getPhoneCode(telephone.getText().toString().trim());
        }else if (v.getId() == R.id.pwd_show_unshow){
            // Selected means visible: each tap flips the icon's state, then switches the field
            // between the hidden and visible password input types.
            showPwd.setSelected(!showPwd.isSelected());
            newPwd.setInputType(!showPwd.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else if (v.getId() == R.id.pwd_sure_show_unshow){
            // Same toggle for the confirmation field, with its own icon state.
            showSurePwd.setSelected(!showSurePwd.isSelected());
            surePwd.setInputType(!showSurePwd.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else if (v.getId() == R.id.update_user_pwd){
            // Checks run in this order, and the first failure shows a message, focuses the field
            // where there is one, and returns: phone length, code, password present, length at
            // least 8, grade at least 2, confirmation present, exact match, agreement checked.
            if (telephone.getText().toString().trim().length() != 11){
                MessageHelper.showMsgDialog(this,"手机号错误");
                telephone.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(code.getText().toString())){
                MessageHelper.showMsgDialog(this,"验证码为空");
                code.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(newPwd.getText().toString())){
                MessageHelper.showMsgDialog(this,"密码为空");
                newPwd.requestFocus();
                return;
            }
            if (newPwd.getText().toString().length() <8){
                MessageHelper.showMsgDialog(this,"密码长度最低8位");
                newPwd.requestFocus();
                return;
            }

            // The length check above already requires 8 characters, so this mainly rejects grade 1
            // passwords such as "12345678" or any longer than 16 characters.
            if (pwdLv < 2){
                MessageHelper.showMsgDialog(this,"密码强度太低，请修改");
                newPwd.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(surePwd.getText().toString())){
                MessageHelper.showMsgDialog(this,"确认密码为空");
                surePwd.requestFocus();
                return;
            }
            if (!newPwd.getText().toString().equals(surePwd.getText().toString())){
                MessageHelper.showMsgDialog(this,"密码不一致，请确认");
                surePwd.requestFocus();
                return;
            }
            if (!cb_agree.isChecked()){
                MessageHelper.showMsgDialog(this,"必须同意《示例服务协议》");
                return;
            }
            registerHoyo(telephone.getText().toString().trim(),code.getText().toString().trim(),newPwd.getText().toString().trim());
        }
    }

    /**
     * Posts the request built by UserInfoInterface. A null result shows a network error. A state
     * above 0 means success: msg is stored as the user token and value as the user id, together
     * with the phone. RealNameActivity then opens with state 1, and this screen finishes so Back
     * skips it. Any other state goes to NetErrDecode with its state and msg.
     */
    private void registerHoyo(final String phone, String code, String pwd){
        dialog = ProgressDialog.show(this,"正在提交中...",null);
        // Outside taps cannot close the dialog, so the user waits for the callback.
        dialog.setCanceledOnTouchOutside(false);
        x.http().post(UserInfoInterface.getInstance().registerHoyo(phone, code, pwd), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject obj) {
                if(dialog != null)
                    dialog.cancel();
                if(obj == null){
                    MessageHelper.showMsgDialog(RegisterHoyoActivity.this,"网络异常");
                }else{
                    if(obj.getState() > 0) {
                        HoyoPerference.SetValue(RegisterHoyoActivity.this,"UserPhone",phone);
                        HoyoPerference.setUserToken(RegisterHoyoActivity.this,obj.getMsg());
                        HoyoPerference.SetValue(RegisterHoyoActivity.this,"UserID",obj.getValue());
                        Intent intent = new Intent(RegisterHoyoActivity.this,RealNameActivity.class);
                        intent.putExtra("state",1);
                        startActivity(intent);
                        finish();
                    }else{
                        NetErrDecode.ShowErrMsgDialog(RegisterHoyoActivity.this,obj.getState(),obj.getMsg());
                    }
                }
            }
        });
    }

    /**
     * The countdown starts before the request is sent and is not stopped on failure, so the button
     * stays disabled for the full countdown either way. The body sends the phone with order
     * register. A reply with state 0 or below shows the decoded error, while success only closes
     * the dialog.
     */
    private void getPhoneCode(String phone){
        dialog = ProgressDialog.show(this,"正在发送验证码...",null);
        dialog.setCanceledOnTouchOutside(false);
        startWaitVerifyCode();
        RequestParams params = new RequestParams("http://wechat.service.example/Command/SendPhoneCode");
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("order", "register");
        params.addBodyParameter("scope", "engineer app");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject obj) {
                if(dialog != null)
                    dialog.cancel();
                if(obj == null){
                    MessageHelper.showMsgDialog(RegisterHoyoActivity.this,"网络异常");
                }else{
                    if(obj.getState() <= 0) {
                        NetErrDecode.ShowErrMsgDialog(RegisterHoyoActivity.this,obj.getState(),obj.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Created during construction, so it handles messages on the thread that built the activity
     * and may touch views. Each message 1 is one tick. The first tick moves timeIndex from 0 to 1
     * and shows "59s", and the 59th shows "1s". The 60th finds timeIndex at 59 and ends the
     * countdown, about a minute after it started.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                if (timeIndex < 59){
                    timeIndex ++;
                    int remaining = 60 - timeIndex;
                    String remainingText = String.valueOf(remaining);
                    getCode.setText(remainingText + "s");
                }else {
                    stopWaitVerifyCode();
                }
            }
        }
    };

    /**
     * startWaitVerifyCode always finds this task non-null, cancels it and schedules a fresh one,
     * because a TimerTask can be scheduled only once.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            Message message =  new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Disables the code button and builds a new Timer and task each time, because a cancelled
     * Timer or an already scheduled task cannot be scheduled again. timeIndex is not reset here;
     * it relies on stopWaitVerifyCode having reset it, which holds because the button stays
     * disabled until that call.
     */
    private void startWaitVerifyCode(){

        getCode.setEnabled(false);

        if (timer == null) {
            timer = new Timer();
        }else {

            timer.cancel();
            timer = null;
            timer = new Timer();
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message =  new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }else {
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    Message message =  new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }

        // The first tick fires at once, then one follows each second after the previous run.
        timer.schedule(timerTask,0, 1000);

    }

    /**
     * Called on the handler's thread from the final tick. Clearing timer makes the next start
     * create a new one; the label then shows the resend text and the button is enabled again.
     */
    private void stopWaitVerifyCode(){
        timeIndex = 0;
        timerTask.cancel();
        timer.cancel();
        timer = null;
        getCode.setText("重发");
        getCode.setEnabled(true);
    }

    /**
     * Cancelling the timer stops new ticks, and removing all queued messages (null token) keeps
     * handleMessage from touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
