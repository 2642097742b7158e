/*
 * Runs the real-name verification screen, which collects a name, an ID number, the front and back
 * ID photos and an optional invite code, then posts them to the server. initView routes the photo
 * views and the commit button to onClick. A photo tap opens the picker with a per-side request
 * code, and onActivityResult stores the returned path and shows it. Commit validates the fields
 * and calls upload, which posts a multipart request and reacts to the state in the reply. The
 * photo paths are fields shared between onActivityResult and the commit check.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;
import me.iwf.photopicker.PhotoPicker;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实名认证：姓名、身份证号、身份证正反面照片、邀请人。
 * Intent 参数 state：1 表示注册后进入，认证提交后进入首页
 */
@ContentView(R.layout.activity_real_name)
public class RealNameActivity extends BaseActivity {

    /**
     * The request code tells onActivityResult which side the picked photo belongs to, so it knows
     * whether to fill frontPath or backPath.
     */
    private static final int FRONT_REQUEST = 1;
    private static final int BACK_REQUEST = 2;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.rn_name)
    private EditText name;
    @ViewInject(R.id.rn_card_id)
    private EditText cardId;
    @ViewInject(R.id.rn_invite)
    private EditText invite;
    @ViewInject(R.id.rn_front)
    private ImageView front;
    @ViewInject(R.id.rn_back)
    private ImageView back;

    /**
     * Both stay null until a photo comes back from the picker. Commit refuses to upload while
     * either is null, so upload never builds a File from a null path.
     */
    private String frontPath, backPath;
    private int state;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing, so only a caller that passes 1 is sent on to
        // MainActivity after a successful submit.
        state = getIntent().getIntExtra("state", 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        front.setOnClickListener(this);
        back.setOnClickListener(this);
        findViewById(R.id.rn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rn_front || v.getId() == R.id.rn_back) {
            // Limits the picker to one photo, with no camera and no GIFs. Tapping rn_back starts
            // it with request code 2 (BACK_REQUEST).
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(false)
                    .setShowGif(false)
                    .start(this, v.getId() == R.id.rn_front ? FRONT_REQUEST : BACK_REQUEST);
        } else if (v.getId() == R.id.rn_commit) {
            // Trimming makes input of only spaces count as empty, so it is rejected below.
            String realName = name.getText().toString().trim();
            String id = cardId.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                MessageHelper.showMsgDialog(this, "请填写真实姓名");
                return;
            }
            if (TextUtils.isEmpty(id)) {
                MessageHelper.showMsgDialog(this, "请填写身份证号");
                return;
            }
            // Only the name, the ID number and the two photos are required. The invite field is
            // sent even when it is empty.
            if (frontPath == null || backPath == null) {
                MessageHelper.showMsgDialog(this, "请选择身份证正反面照片");
                return;
            }
            upload(realName, id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier path and preview as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (photos == null || photos.isEmpty()) {
            return;
        }
        if (requestCode == FRONT_REQUEST) {
            // Index 0 is enough because the picker was limited to one photo.
            frontPath = photos.get(0);
            x.image().bind(front, frontPath);
        } else if (requestCode == BACK_REQUEST) {
            backPath = photos.get(0);
            x.image().bind(back, backPath);
        }
    }

    private void upload(String realName, String id) {
        // The progress dialog is dismissed at the top of requestSuccess, before the state is
        // checked.
        final ProgressDialog dialog = ProgressDialog.show(this, "正在提交中...", null);
        RequestParams params = UserInfoInterface.getInstance().uploadRealnameAuthinfo(realName, id, new File(frontPath),
                new File(backPath), invite.getText().toString().trim());
        // xUtils 3.8 sends File parameters as files only in a multipart body
        params.setMultipart(true);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject obj) {
                dialog.dismiss();
                // A positive state counts as success. For example, state 0 or -1 keeps the screen
                // open and passes the code and message to NetErrDecode's error dialog.
                if (obj.getState() > 0) {
                    if (state == 1) {
                        startActivity(new Intent(RealNameActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    NetErrDecode.ShowErrMsgDialog(RealNameActivity.this, obj.getState(), obj.getMsg());
                }
            }
        });
    }
}
