/*
 * Lets the user choose one card-payment slip photo by camera or gallery, shows it, compresses it
 * in the background and uploads the compressed file as a multipart form. initView picks the mode
 * from the intent extras. A serialized order means a first upload through posUpImg. A bare CRMID
 * means a re-upload through reUploadPosImg, after fetching and showing the rejection reason.
 * onClick opens the source dialog and onActivityResult routes both results into showSelImage,
 * which sets imgurlPath only when compression of the latest image succeeds. Upload is refused
 * while imgurlPath is null; a successful upload broadcasts "RefreshOrderNum", sets RESULT_OK and
 * finishes.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.OrderDetailsItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.HoYoImgHelper;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.xiaosai.imagecompress.ImageCompress;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * POS刷卡凭条图片上传
 */
@ContentView(R.layout.activity_push_pos_pic)
public class PushPosPicActivity extends BaseActivity {

    @ViewInject(R.id.toolbar_title)
    private TextView toolbar_title;
    @ViewInject(R.id.toolbar_order_details)
    private Toolbar toolbar;

    @ViewInject(R.id.ppp_pic)
    private ImageView posPic;
    @ViewInject(R.id.ppp_delete_pic)
    private ImageView deletePic;
    @ViewInject(R.id.ppp_post_pic)
    private TextView sure;
    @ViewInject(R.id.ppp_tips)
    private TextView ppp_tips;
    @ViewInject(R.id.ppp_oznernum)
    private TextView oznerNum;
    @ViewInject(R.id.ppp_rejected_reason)
    private TextView rejectedReason;

    /* 选择图片 */
    private static final int SELECT_IMAGE = 1;
    /**
     * Lets onActivityResult tell a camera result apart from a gallery-picker result
     * (SELECT_IMAGE).
     */
    private static final int TakePhotoRequestCode = 2;
    /**
     * Output location handed to the camera app. It is saved in onSaveInstanceState and restored in
     * initView because the activity can be recreated while the camera is in front, and
     * onActivityResult then reads its path.
     */
    private Uri imgUri;
    private String crmid;
    /**
     * Non-null selects the first-upload request; null selects the re-upload request keyed by
     * crmid.
     */
    OrderDetailsItem detailsItem = null;
    /**
     * Path of the compressed image that will be uploaded; null means nothing is ready. Only a
     * successful compression sets it, while a new selection or the delete button clears it.
     */
    private String imgurlPath = null;
    /**
     * Latest scaled image; the compression callback compares against it by reference to ignore
     * results for older selections.
     */
    HoYoImgHelper.ScaleBitmap takePhoto;

    /**
     * The "order" extra takes priority: when both extras are present, the order branch runs and no
     * rejection reason is fetched. With neither extra, finish() is called, but it does not return,
     * so the toolbar and listener setup below still runs before the activity closes.
     */
    @Override protected void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        String orderstr = getIntent().getStringExtra("order");
        crmid = getIntent().getStringExtra("CRMID");
        String name = getIntent().getStringExtra("Name");
        if (!TextUtils.isEmpty(orderstr)) {
            detailsItem = gson.fromJson(orderstr, OrderDetailsItem.class);
            toolbar_title.setText(detailsItem.getUserName());
            oznerNum.setText(
                String.format(getString(R.string.hoyo_ozner_no), detailsItem.getCRMID(), detailsItem.getDocumentNo(),
                    detailsItem.getOrderId()));
        } else if (!TextUtils.isEmpty(crmid)) {
            toolbar_title.setText(name);
            oznerNum.setText("浩优编号:" + crmid);
            // Only the re-upload mode asks the server why the earlier slip was rejected.
            getRejectReason(crmid);
        } else {
            finish();
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // The activity itself is the click listener for all three views; onClick dispatches by
        // view id.
        sure.setOnClickListener(this);
        posPic.setOnClickListener(this);
        deletePic.setOnClickListener(this);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * On a positive state, reads the "RejectReason" string from the response data, formats it into
     * the label and makes the label visible. A fault or a non-positive state leaves the label
     * untouched.
     */
    private void getRejectReason(String crmid) {
        OrderInterface.getPayImgRejectInfo(crmid,
            new OnSuccessAndFaultSub<JsonObject>(new OnSuccessAndFaultListener<JsonObject>() {
                @Override public void onSuccess(HttpResult<JsonObject> result) {
                    if (result.getState() > 0) {
                        String RejectReason = result.getData().get("RejectReason").getAsString();
                        rejectedReason.setText(
                            String.format(getString(R.string.pingtiao_reject_reason),
                                RejectReason));
                        rejectedReason.setVisibility(View.VISIBLE);
                    }
                }

                @Override public void onFault(String errormsg) {

                }
            }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ppp_pic:
                // Built as a bottom sheet: gravity BOTTOM and a width set to the full display
                // width, with its own enter/exit animation.
                final Dialog airDialog = new Dialog(this, R.style.SelectPicBaseStyle);
                airDialog.setContentView(R.layout.sel_dialog_layout);
                airDialog.getWindow().setGravity(Gravity.BOTTOM);
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = airDialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                Window miniInfoWindow = airDialog.getWindow();
                miniInfoWindow.setAttributes(lp);
                miniInfoWindow.setWindowAnimations(R.style.dialogstyle);
                airDialog.findViewById(R.id.btn_takePhoto).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        airDialog.dismiss();
                        // A fresh output URI is made for each capture and kept in the field,
                        // because the camera result intent is not read for the path.
                        imgUri = HoYoImgHelper.getOutPutPicFileUri();
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        startActivityForResult(takePictureIntent, TakePhotoRequestCode);
                    }
                });
                airDialog.findViewById(R.id.btn_selPic).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        airDialog.dismiss();
                        // The picker is limited to a single photo with no camera tile and no GIFs,
                        // so the result list has at most one entry.
                        PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setShowGif(false).start(
                            PushPosPicActivity.this, SELECT_IMAGE);
                    }
                });
                airDialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        airDialog.dismiss();
                    }
                });
                airDialog.show();
                break;
            case R.id.ppp_post_pic:
                // Disabled first to block double submission; every exit path re-enables it: no
                // image ready, any server reply, or a network fault.
                findViewById(R.id.ppp_post_pic).setEnabled(false);
                // Still null if no image was chosen, or if compression has not finished or failed.
                if (imgurlPath == null) {
                    MessageHelper.showMsgDialog(this, "POS刷卡凭条图片上传");
                    findViewById(R.id.ppp_post_pic).setEnabled(true);
                } else {
                    // Every request carries the user token; the branches below add the
                    // order-specific fields and the image part.
                    MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(
                        "usertoken", HoyoPerference.getUserToken(this));
                    if (detailsItem != null) {
                        mb.addFormDataPart("CRMID", detailsItem.getCRMID());
                        // This fixed PayModel field is sent only in first-upload mode; the
                        // re-upload request omits it.
                        mb.addFormDataPart("PayModel", "124010001");
                        // Image part with field name and file name both "OrderEng", declared as
                        // image/png whatever the compressed file's actual format.
                        mb.addFormDataPart("OrderEng", "OrderEng",
                            RequestBody.create(MediaType.parse("image/png"), new File(imgurlPath)));
                        // The subscriber is given this activity and a waiting message, which it
                        // uses for the progress display during the request.
                        OrderInterface.posUpImg(mb.build().parts(),
                            new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                                @Override public void onSuccess(HttpResult result) {
                                    if (result.getState() > 0) {
                                        // A positive state shows the server message. Only pressing
                                        // OK broadcasts the refresh, sets the result and closes
                                        // the screen.
                                        AlertDialog alertDialog =
                                            new AlertDialog.Builder(PushPosPicActivity.this).create();
                                        alertDialog.setMessage(result.getMsg());
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                            getString(R.string.sure),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    // Broadcast so that screens listening for
                                                    // "RefreshOrderNum" reload their order counts;
                                                    // RESULT_OK tells the caller the upload went
                                                    // through.
                                                    Intent resultIntent = new Intent("RefreshOrderNum");
                                                    sendBroadcast(resultIntent);

                                                    setResult(RESULT_OK);
                                                    finish();

                                                }
                                            });
                                        alertDialog.show();
                                    } else {
                                        // A non-positive state is passed with the server message
                                        // to the shared error-dialog helper.
                                        NetErrDecode.ShowErrMsgDialog(PushPosPicActivity.this, result.getState(),
                                            result.getMsg());
                                    }
                                    findViewById(R.id.ppp_post_pic).setEnabled(true);
                                }

                                @Override public void onFault(String errormsg) {
                                    findViewById(R.id.ppp_post_pic).setEnabled(true);
                                }
                            }, this, "正在上传请稍后..."));
                    } else {
                        // Re-upload request: the same token and image part, with CRMID taken from
                        // the intent extra.
                        mb.addFormDataPart("CRMID", crmid);
                        mb.addFormDataPart("OrderEng", "OrderEng",
                            RequestBody.create(MediaType.parse("image/png"), new File(imgurlPath)));
                        OrderInterface.reUploadPosImg(mb.build().parts(),
                            new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                                @Override public void onSuccess(HttpResult result) {
                                    if (result.getState() > 0) {
                                        AlertDialog alertDialog =
                                            new AlertDialog.Builder(PushPosPicActivity.this).create();
                                        alertDialog.setMessage(result.getMsg());
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                            getString(R.string.sure),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    Intent resultIntent = new Intent("RefreshOrderNum");
                                                    sendBroadcast(resultIntent);

                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                        alertDialog.show();
                                    } else {
                                        NetErrDecode.ShowErrMsgDialog(PushPosPicActivity.this, result.getState(),
                                            result.getMsg());
                                    }
                                    findViewById(R.id.ppp_post_pic).setEnabled(true);
                                }

                                @Override public void onFault(String errormsg) {
                                    findViewById(R.id.ppp_post_pic).setEnabled(true);
                                }
                            }, this, "正在上传请稍后..."));
                    }
                }
                break;
            case R.id.ppp_delete_pic:
                // Returns the screen to its empty state: the placeholder icon centered, the tips
                // visible and the delete icon hidden (INVISIBLE keeps its layout space).
                imgurlPath = null;
                posPic.setImageResource(R.mipmap.pos_pic);
                posPic.setScaleType(ImageView.ScaleType.CENTER);
                ppp_tips.setVisibility(View.VISIBLE);
                deletePic.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker leaves any earlier image and
     * imgurlPath as they were.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_IMAGE:
                    // Takes the first path; an empty list changes nothing.
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    if (!photos.isEmpty()) {
                        showSelImage(photos.get(0));
                    }
                    break;
                case TakePhotoRequestCode:
                    // The camera wrote into imgUri, so its path is what gets scaled and shown.
                    showSelImage(imgUri.getPath());
                    break;
            }
        }
    }

    /**
     * Scales the chosen file with getSmallBitmap, shows the scaled file through Glide and starts
     * an asynchronous compression of it. An exception at any step skips the steps after it and is
     * only printed.
     */
    private void showSelImage(String path) {
        try {
            takePhoto = HoYoImgHelper.getSmallBitmap(this, path);
            //正常显示图片
            Glide.with(this)
                .load(takePhoto.bmpPath).error(R.drawable.__picker_ic_broken_image_black_48dp)
                .into(posPic);

            // Compression runs in the background. imgurlPath is cleared first and filled only in
            // onSuccess for the current image, so on error it stays null.
            imgurlPath = null;
            // Snapshot for the staleness check. Example: pick A, then pick B before A's
            // compression ends; when A finishes, current (A) != takePhoto (B), so A's path is
            // dropped and only B's result fills imgurlPath.
            final HoYoImgHelper.ScaleBitmap current = takePhoto;
            // The compressed output goes to a folder under external storage, and the callbacks
            // below report the resulting path.
            ImageCompress.with(this)
                .load(takePhoto.bmpPath)
                .setTargetDir(Environment.getExternalStorageDirectory().getPath() + "/HoYoChache/")
                .ignoreBy(300)
                .setOnCompressListener(new ImageCompress.OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String path) {
                        if (current == takePhoto) {
                            imgurlPath = path;
                        }
                        // Logs the compressed file's size in bytes.
                        Log.e("Complete", "picSize==" + new File(path).length());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is only printed; imgurlPath stays null, so the upload button
                        // keeps showing the prompt.
                        e.printStackTrace();
                    }
                })
                .launch();

            // These view changes run right after compression is launched, not when it completes;
            // FIT_XY stretches the photo to fill the frame.
            posPic.setScaleType(ImageView.ScaleType.FIT_XY);
            ppp_tips.setVisibility(View.GONE);
            deletePic.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
