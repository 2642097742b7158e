/*
 * Shows and edits the current user's profile: name, phone, sex, address, rating and a round
 * avatar. initView wires the toolbar and three clickable rows, asks for camera permission, and
 * loads the profile through getUserInfoFromNet. That method stores the profile with HoyoPerference
 * and fills the views via initData. Row clicks open a province picker, an avatar dialog (camera or
 * gallery) or a sex chooser; picker and camera results come back through onActivityResult. Each
 * edit posts its field with the user token to UpdateUserInfo and puts a fallback value back on
 * failure, and an avatar change also reloads the profile.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.GlideCircleTransform;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.HoYoImgHelper;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.personinfo_headimg)
    private ImageView headImage;
    @ViewInject(R.id.personinfo_user_name)
    private TextView user_name;
    @ViewInject(R.id.personinfo_user_phone)
    private TextView user_phone;
    @ViewInject(R.id.personinfo_tv_sexual)
    private TextView user_sexual;
    @ViewInject(R.id.personinfo_user_addr)
    private TextView user_addr;
    @ViewInject(R.id.personinfo_user_score)
    TextView user_score;

    /**
     * Request code for the province picker. It differs from TakePhotoRequestCode (5) and
     * REQUEST_CODE_CHOOSE (6), so onActivityResult can tell the three results apart.
     */
    private final int SelArae = 1;
    /**
     * One transform instance shared by the Glide avatar loads, so each avatar is drawn as a
     * circle.
     */
    private GlideCircleTransform glideCircleTransform;
    /**
     * Last profile parsed from the server. It stays null until the first successful response, so
     * the rollback paths check it before reading the address or avatar.
     */
    private UserInfo userInfo;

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
        glideCircleTransform = new GlideCircleTransform(this);
        // These rows are handled by this activity's onClick below.
        getViewById(R.id.ll_replace_headimg).setOnClickListener(this);
        getViewById(R.id.ll_replace_area).setOnClickListener(this);
        getViewById(R.id.ll_replace_sexual).setOnClickListener(this);
        initUserInfo();
        // Permission is only requested here at start-up; the camera button also catches
        // SecurityException in case it was refused.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, TakePhotoRequestCode);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the base class; no request code is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initUserInfo(){
        // A profile already held is shown at once, and the server copy is fetched either way and
        // overwrites it.
        if(userInfo!=null){
            initData();
        }
        getUserInfoFromNet();
    }

    /**
     * 向服务器请求用户信息
     */
    private void getUserInfoFromNet(){
        x.http().post(UserInfoInterface.getInstance().getCurrentUserInfo(), new HttpCallBack(){
            @Override
            public void requestSuccess(NetJsonObject object) {
                if(object!=null){
                    // A positive state means success; any other state shows an error dialog and
                    // leaves the current views as they are.
                    if(object.getState()>0){
                        userInfo=null;
                        userInfo= JSON.parseObject(object.getValue(),UserInfo.class);
                        String headimagurl = null;
                        try {
                            // The avatar URL is read from the raw JSON under headimgurl, apart
                            // from the fastjson mapping. If that read throws JSONException, the
                            // URL stays null and the parsed value is kept.
                            headimagurl = object.getJsonObject().getString("headimgurl");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(headimagurl!=null){
                            // A relative path such as "/img/a.jpg" gets the service host prefixed,
                            // so Glide receives a full http address.
                            if(!headimagurl.startsWith("http")){
                                headimagurl="http://service.example"+headimagurl;
                            }
                            userInfo.setHeadimageurl(headimagurl);
                        }
                        // The profile is saved before it is displayed.
                        HoyoPerference.setUserInfo(PersonInfoActivity.this,userInfo);
                        initData();
                    }else{
                        NetErrDecode.ShowErrMsgDialog(PersonInfoActivity.this,object.getState(),object.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Reads userInfo without a null check, so it is only called once a profile is held.
     */
    private void initData(){
        user_name.setText(userInfo.getRealname());
        user_phone.setText(userInfo.getMobile());
        // Sex code "1" shows male, "2" shows female, and anything else, including null, shows the
        // secret text. Calling equals on the literal keeps a null code from throwing.
        if("1".equals(userInfo.getSex())){
            user_sexual.setText("男");
        }else  if("2".equals(userInfo.getSex())){
            user_sexual.setText("女");
        }else {
            user_sexual.setText("保密");
        }
        user_addr.setText(userInfo.getDetailAddr());
        user_score.setText(userInfo.getAvgstar());
        // Paths not starting with http are loaded with the service host prefixed, the same rule as
        // in getUserInfoFromNet. A failed load shows the default avatar.
        if(userInfo.getHeadimageurl()!=null){
            if(userInfo.getHeadimageurl().startsWith("http")){
                Glide.with(PersonInfoActivity.this)
                        .load(userInfo.getHeadimageurl())
                        .transform(glideCircleTransform)
                        .thumbnail(0.1f)
                        .error(R.mipmap.icon_default_headimage)
                        .into(headImage);
            }else{
                Glide.with(PersonInfoActivity.this)
                        .load("http://service.example"+userInfo.getHeadimageurl())
                        .transform(glideCircleTransform)
                        .thumbnail(0.1f)
                        .error(R.mipmap.icon_default_headimage)
                        .into(headImage);
            }
        }
    }

    private static final int REQUEST_CODE_CHOOSE = 6;
    private static final int TakePhotoRequestCode = 5;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_replace_area:{
                Intent ppintent = new Intent(PersonInfoActivity.this,SelectProvinceActivity.class);
                startActivityForResult(ppintent,SelArae);
            }break;

            case R.id.ll_replace_headimg:{
                // Bottom dialog stretched to the full screen width, offering camera, gallery or
                // cancel.
                final Dialog airDialog = new Dialog(this,R.style.SelectPicBaseStyle);
                airDialog.setContentView(R.layout.sel_dialog_layout);
                airDialog.getWindow().setGravity(Gravity.BOTTOM);
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = airDialog.getWindow().getAttributes();
                p.width = d.getWidth();// 设置dialog的宽度为当前手机屏幕的宽度
                Window window = airDialog.getWindow();
                window.setAttributes(p);
                window.setWindowAnimations(R.style.dialogstyle);
                airDialog.findViewById(R.id.btn_takePhoto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        airDialog.dismiss();
                        try {
                            // The camera writes its photo to imgUri, which onActivityResult reads
                            // back under TakePhotoRequestCode. A SecurityException shows a dialog
                            // asking the user to enable the camera permission.
                            imgUri = HoYoImgHelper.getOutPutPicFileUri();
                            Intent getImageByCamera= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,imgUri);
                            startActivityForResult(getImageByCamera,TakePhotoRequestCode);
                        }catch(SecurityException e){
                            MessageHelper.showMsgDialog(PersonInfoActivity.this,"请在手机设置中打开示例应用的拍照权限后再进行尝试");
                        }
                    }
                });
                airDialog.findViewById(R.id.btn_selPic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        airDialog.dismiss();
                        // Gallery picker limited to one photo, with no camera tile and no GIFs;
                        // the chosen path comes back under REQUEST_CODE_CHOOSE.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(false)
                                .setShowGif(false)
                                .start(PersonInfoActivity.this, REQUEST_CODE_CHOOSE);
                    }
                });
                airDialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        airDialog.dismiss();
                    }
                });
                airDialog.show();
            }break;

            case R.id.ll_replace_sexual:{
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.sexual))
                        .setSingleChoiceItems(R.array.sexual_wo_men, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // The chosen label is shown at once, before the server replies.
                                user_sexual.setText(getResources().getStringArray(R.array.sexual_wo_men)[which]);
                                RequestParams params = new RequestParams("https://service.example/FamilyAccount/UpdateUserInfo");
                                params.addBodyParameter("usertoken", HoyoPerference.getUserToken(PersonInfoActivity.this));
                                // which is zero-based and the server codes start at 1, so item 0
                                // sends "1" and item 1 sends "2". These are the same codes
                                // initData maps to male and female.
                                params.addBodyParameter("sex",String.valueOf(which+1));
                                x.http().post(params, new HttpCallBack(){
                                    @Override
                                    public void requestSuccess(NetJsonObject netObject) {
                                        if(netObject!=null) {
                                            // On rejection, or on a network error below, the label
                                            // falls back to the secret text rather than the
                                            // previous value.
                                            if(netObject.getState()<=0){
                                                NetErrDecode.ShowErrMsgDialog(PersonInfoActivity.this,netObject.getState(),netObject.getMsg());
                                                user_sexual.setText("保密");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable, boolean b) {
                                        super.onError(throwable,b);
                                        user_sexual.setText("保密");
                                    }
                                });
                                // The dialog closes right after the request is sent, without
                                // waiting for the reply.
                                dialog.dismiss();
                            }
                        }).show();
            }break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode){
                case REQUEST_CODE_CHOOSE:{
                    // Only the first path is used, matching the one-photo limit set on the picker.
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    requestNet(photos.get(0));
                }break;

                case SelArae:{
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String country = null;
                    try {
                        country = data.getStringExtra("country");
                    }catch(Exception e){

                    }
                    // 直辖市的省名与市名相同，只显示一次
                    if(!province.equals(city)){
                        user_addr.setText(province+city+country);

                    }else{
                        user_addr.setText(province+country);
                    }
                    // All three address parts are sent. On rejection or error the label reverts to
                    // the address from the last loaded profile, or to empty text if none is held.
                    RequestParams params = new RequestParams("https://service.example/FamilyAccount/UpdateUserInfo");
                    params.addBodyParameter("usertoken", HoyoPerference.getUserToken(this));
                    params.addBodyParameter("province",province);
                    params.addBodyParameter("city",city);
                    params.addBodyParameter("country",country);
                    x.http().post(params, new HttpCallBack(){
                        @Override
                        public void requestSuccess(NetJsonObject netObject) {
                            if(netObject!=null) {
                                if(netObject.getState()<=0){
                                    NetErrDecode.ShowErrMsgDialog(PersonInfoActivity.this,netObject.getState(),netObject.getMsg());
                                    user_addr.setText(userInfo != null ? userInfo.getDetailAddr() : "");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            super.onError(throwable,b);
                            user_addr.setText(userInfo != null ? userInfo.getDetailAddr() : "");
                        }
                    });
                }break;

                case TakePhotoRequestCode:{
                    // Uploads the file the camera wrote to imgUri; after a recreation during
                    // capture, imgUri comes from the restored state.
                    requestNet(imgUri.getPath());
                }break;

                default:
                    break;
            }

        }
    }

    /**
     * Output location for the camera capture, set just before the camera is launched.
     */
    private Uri imgUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation so the camera result can still find the photo.
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imgUri = savedInstanceState.getParcelable("imgUri");
    }



    private void requestNet(String path){
        // The image is first shrunk by HoYoImgHelper; the scaled file at bmpPath, not the
        // original, is what gets uploaded and later displayed.
        HoYoImgHelper.ScaleBitmap scaleBitmap = HoYoImgHelper.getSmallBitmap(PersonInfoActivity.this,path);
        RequestParams params = new RequestParams("https://service.example/FamilyAccount/UpdateUserInfo");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(PersonInfoActivity.this));
        params.addBodyParameter("headImg",new File(scaleBitmap.bmpPath));
        // Multipart encoding is what lets the File body parameter be sent as a file upload.
        params.setMultipart(true);
        x.http().post(params, new HttpCallBack(){
            @Override
            public void requestSuccess(NetJsonObject netObject) {
                if(netObject!=null) {
                    if(netObject.getState()>0){
                        // On success the local scaled file is shown at once, then the profile is
                        // fetched again to pick up the server's avatar URL.
                        Glide.with(PersonInfoActivity.this)
                                .load(scaleBitmap.bmpPath)
                                .fitCenter()
                                .transform(glideCircleTransform)
                                .thumbnail(0.1f)
                                .error(R.mipmap.icon_default_headimage)
                                .into(headImage);
                        getUserInfoFromNet();
                    }else{
                        NetErrDecode.ShowErrMsgDialog(PersonInfoActivity.this,netObject.getState(),netObject.getMsg());
                        // On a rejected upload the previous avatar is shown again.
                        Glide.with(PersonInfoActivity.this)
                                .load(userInfo != null ? userInfo.getHeadimageurl() : null)
                                .fitCenter()
                                .transform(glideCircleTransform)
                                .thumbnail(0.1f)
                                .error(R.mipmap.icon_default_headimage)
                                .into(headImage);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable,b);
                // A network failure rebinds the last known avatar URL through xUtils' image loader
                // with options, and does so only when a profile is held.
                if(userInfo!=null) x.image().bind(headImage,userInfo.getHeadimageurl(),options);
            }
        });
    }

}
