/*
 * Displays the value-added mall QR code image from the locally stored user profile, or asks the
 * user to refresh their profile when no QR URL is stored.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.utils.MessageHelper;

public class FaceCodeActivity extends BaseActivity {
    Toolbar toolbar;
    ImageView faceCode;
    UserInfo userInfo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_face_code);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        faceCode = (ImageView) findViewById(R.id.fca_code);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The stored profile is read once here; TextUtils.isEmpty treats both a null and an empty
        // URL as missing, which shows the prompt instead of starting a Glide bitmap load into the
        // image view.
        userInfo = HoyoPerference.getUserInfo(getApplicationContext());
        if (!TextUtils.isEmpty(userInfo.getUrlApprMallQR()))
            Glide.with(this).load(userInfo.getUrlApprMallQR()).asBitmap().into(faceCode);
        else
            MessageHelper.showMsgDialog(FaceCodeActivity.this, "请刷新个人信息，暂无增值商城二维码");
    }
}
