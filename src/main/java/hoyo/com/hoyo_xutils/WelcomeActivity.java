/*
 * Splash screen that, after a short delay, sends the user to login, to adding a bank card, or to
 * the main screen, depending on the stored token and the server's view of the current user. With
 * no stored token it goes straight to login. Otherwise it fetches the current user, stores it when
 * the state is not negative and moves on, and falls back to login on a negative state or a failed
 * request. A state of exactly 2 shows the server's message and opens AddBankCardActivity, and its
 * return leads to the main screen in onActivityResult. JPush is told of each resume and pause.
 */
package hoyo.com.hoyo_xutils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import hoyo.com.hoyo_xutils.FinancialManagement.AddBankCardActivity;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.UIView.LoginActivity;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * Note: Welcome to the application
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((ImageView) findViewById(R.id.wa_iv_splash)).setImageResource(R.mipmap.splash_page);
        // The routing runs 100 ms later through xUtils' task controller, not inline in initView.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否登陆过，如果为登录 则启动登陆界面
                if (HoyoPerference.getUserToken(WelcomeActivity.this) == null) {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                } else {
                    //判断下本地Token是否失效
                    OrderInterface.getCurrentUserInfo(new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<UserInfo>() {
                        @Override
                        public void onSuccess(HttpResult<UserInfo> result) {
                            // Any state of 0 or more counts as a valid token: 0 or 1 go to
                            // MainActivity, 2 goes to the bank-card prompt, and -1 goes back to
                            // login.
                            if (result.getState() >= 0) {
                                HoyoPerference.setUserInfo(WelcomeActivity.this, result.getData());
                                if (result.getState() == 2) {
                                    // The dialog can't be cancelled, so its button is the only way
                                    // on; the activity is not finished here, so the result of
                                    // request 1 can come back to it.
                                    new AlertDialog.Builder(WelcomeActivity.this).setMessage(result.getMsg()).setCancelable(false).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivityForResult(new Intent(WelcomeActivity.this, AddBankCardActivity.class), 1);
                                        }
                                    }).show();
                                } else {
                                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                    finish();
                                }
                            } else {
                                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                                finish();
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            finish();
                        }
                    }));

                }
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code leads on, so backing out of AddBankCardActivity without binding a card
        // also reaches MainActivity.
        if (requestCode == 1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

}
