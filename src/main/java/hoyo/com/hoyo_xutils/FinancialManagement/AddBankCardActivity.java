/*
 * Lets the user fill in and submit a bank card for binding, and can pre-fill the card number and
 * bank name by sending a photo of the card to a remote OCR service. A tap on the scan view opens a
 * bottom dialog that starts either the camera, which writes to imgUri, or a single-photo picker.
 * onActivityResult takes the resulting file, compresses it first when it is 2 MiB or larger, and
 * passes its path to gotBankCardNum. That method uploads the file and copies the recognised number
 * and bank into the form, or shows a prompt to type them by hand. The commit view checks the form
 * fields in a fixed order and posts the binding request. On success it shows a dialog whose button
 * returns RESULT_OK and closes the activity.
 */
package hoyo.com.hoyo_xutils.FinancialManagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.HoYoImgHelper;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.xiaosai.imagecompress.ImageCompress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description 添加银行卡
 */
@ContentView(R.layout.activity_add_bank_card)
public class AddBankCardActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.abc_breach_bank)
    private EditText breach_bank;
    @ViewInject(R.id.abc_user_name)
    private TextView user_name;
    @ViewInject(R.id.abc_open_bank)
    private EditText open_bank;
    @ViewInject(R.id.abc_card_num)
    private EditText card_num;
    @ViewInject(R.id.abc_phone_num)
    private EditText phone_num;
    @ViewInject(R.id.rl_commit_bankinfo)
    private RelativeLayout commitInfo;

    /**
     * Request codes for startActivityForResult: 1 for the camera and 2 for the photo picker;
     * onActivityResult only tests for the camera code.
     */
    private final int MY_SCAN_REQUEST_CODE = 1;
    private final int SELECT_IMAGE = 2;

    /**
     * Progress dialog for the bind request, kept in a field so the network callback can dismiss
     * it.
     */
    private ProgressDialog dialog;
    /**
     * Set just before the camera intent starts and read back in onActivityResult; it is kept in the
     * instance state across activity recreation.
     */
    private Uri imgUri;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The toolbar serves as the action bar, with an up arrow whose click just finishes the
        // activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both the commit view and the scan view go to onClick below, which tells them apart by
        // id.
        commitInfo.setOnClickListener(this);
        findViewById(R.id.abc_scan_card).setOnClickListener(this);
        // The card holder name comes from the stored user info and is shown in a TextView; the
        // same stored name is sent with the bind request.
        user_name.setText(HoyoPerference.getUserInfo(this).getRealname());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imgUri = savedInstanceState.getParcelable("imgUri");
    }

    /**
     * Shows the manual-entry prompt through runOnUiThread, so it can be called from callbacks on
     * any thread.
     */
    private void showRecognizeFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageHelper.showMsgDialog(AddBankCardActivity.this, "银行卡识别异常,请手动输入。");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the form is left as it is.
        if (resultCode == RESULT_OK) {
            // The camera wrote its photo to imgUri through EXTRA_OUTPUT, so the path is taken from
            // the field and not from data.
            if (requestCode == MY_SCAN_REQUEST_CODE) {
                File uriFIle = new File(imgUri.getPath());
                // 2048 * 1024 = 2,097,152 bytes: a 1,500,000-byte photo goes straight to
                // recognition, while a 3,000,000-byte one is compressed first. File.length() is 0
                // for a missing file, so that case also skips compression.
                if (uriFIle.length() < 2048 * 1024) {
                    gotBankCardNum(imgUri.getPath());

                } else {
                    // The compressed copy goes to a HoYoChache folder on external storage, and its
                    // path, not the original's, is sent for recognition.
                    ImageCompress.with(this)
                            .load(imgUri.getPath())
                            .setTargetDir(Environment.getExternalStorageDirectory().getPath() + "/HoYoChache/")
                            .ignoreBy(2 * 1024)
                            .setOnCompressListener(new ImageCompress.OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(String outPath) {
                                    Log.e("Complete", "picSize==" + new File(outPath).length());
                                    gotBankCardNum(outPath);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // If compression fails, no recognition runs and the user is
                                    // asked to type the card by hand.
                                    e.printStackTrace();
                                    showRecognizeFailed();
                                }
                            })
                            .launch();
                }
            } else {
                // Any request code other than the camera one is treated as the picker result. The
                // picker returns paths in the SELECTED_PHOTOS extra, and only the first is used,
                // which matches the photo count of 1 set in onClick.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                File picFile = new File(photos.get(0));
                // The same 2,097,152-byte threshold as in the camera branch.
                if (picFile.length() < 2048 * 1024) {
                    gotBankCardNum(photos.get(0));

                } else {
                    ImageCompress.with(this)
                            .load(photos.get(0))
                            .setTargetDir(Environment.getExternalStorageDirectory().getPath() + "/HoYoChache/")
                            .ignoreBy(2 * 1024)
                            .setOnCompressListener(new ImageCompress.OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(String outPath) {
                                    Log.e("Complete", "picSize==" + new File(outPath).length());
                                    gotBankCardNum(outPath);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    showRecognizeFailed();
                                }
                            })
                            .launch();
                }
            }
        }
    }

    /**
     * Uploads the image at filePath as a multipart POST, with the service's key and secret as
     * query parameters. It then fills card_num and open_bank from the first entry of bank_cards in
     * the reply. It is called both from onActivityResult and from compression callbacks, and in
     * either case it posts its work to the UI thread, so the request is always set up there.
     */
    private void gotBankCardNum(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://api-cn.faceplusplus.com/cardpp/v1/ocrbankcard");
                // The timeouts are 60000 ms each: up to 60 seconds to connect and another 60 to
                // read the reply.
                params.setConnectTimeout(60000);
                params.setReadTimeout(60000);
                params.setMultipart(true);
                params.addQueryStringParameter("api_key", "YOUR_API_KEY");
                params.addQueryStringParameter("api_secret", "YOUR_API_SECRET");
                params.addBodyParameter("image_file", new File(filePath));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // A missing or empty bank_cards array, or a missing field, throws
                        // JSONException and asks the user to type the card by hand. Network errors
                        // show the same message.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("bank_cards");
                            // Only the first recognised card is used; a reply such as
                            // {"bank_cards":[{"number":…,"bank":…}]} fills both form fields.
                            JSONObject bankObject = jsonArray.getJSONObject(0);
                            String number = (String) bankObject.get("number");
                            String bank = (String) bankObject.get("bank");
                            card_num.setText(number);
                            open_bank.setText(bank);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MessageHelper.showMsgDialog(AddBankCardActivity.this, "银行卡识别异常,请手动输入。");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showRecognizeFailed();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The scan view opens a dialog anchored to the bottom and widened to the screen width,
        // offering camera, gallery or cancel.
        if (v.getId() == R.id.abc_scan_card) {
            final Dialog airDialog = new Dialog(this, R.style.SelectPicBaseStyle);
            airDialog.setContentView(R.layout.sel_dialog_layout);
            airDialog.getWindow().setGravity(Gravity.BOTTOM);
            Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = airDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = display.getWidth(); // 设置dialog的宽度为当前手机屏幕的宽度
            Window dialogWindow = airDialog.getWindow();
            dialogWindow.setAttributes(p);
            dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
            airDialog.findViewById(R.id.btn_takePhoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    airDialog.dismiss();
                    imgUri = HoYoImgHelper.getOutPutPicFileUri();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera save its photo to imgUri, the file that
                    // onActivityResult then reads.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                    startActivityForResult(intent, MY_SCAN_REQUEST_CODE);
                }
            });
            airDialog.findViewById(R.id.btn_selPic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    airDialog.dismiss();
                    // Single-photo picker with no camera tile and no GIFs; its result comes back
                    // with request code SELECT_IMAGE.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setShowGif(false)
                            .start(AddBankCardActivity.this, SELECT_IMAGE);
                }
            });
            airDialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    airDialog.dismiss();
                }
            });
            airDialog.show();
        } else if (v.getId() == R.id.rl_commit_bankinfo) {
            // Fields are trimmed before the checks, so input made only of spaces counts as empty.
            String openBank = open_bank.getText().toString().trim();
            String breachBank = breach_bank.getText().toString().trim();
            String cardNum = card_num.getText().toString().trim();
            String phoneNum = phone_num.getText().toString().trim();
            // The checks run in this order and stop at the first failure, so only one message
            // shows at a time.
            if (TextUtils.isEmpty(openBank)) {
                MessageHelper.showMsgDialog(this, "开户行不能为空");
                return;
            }
            if (TextUtils.isEmpty(breachBank)) {
                MessageHelper.showMsgDialog(this, "支行不能为空");
                return;
            }
            if (TextUtils.isEmpty(cardNum)) {
                MessageHelper.showMsgDialog(this, "卡号不能为空");
                return;
            }
            // Only the length is checked: 16 to 19 characters pass, while 15 or 20 are rejected;
            // the characters themselves are not checked.
            if (cardNum.length() < 16 || cardNum.length() > 19) {
                MessageHelper.showMsgDialog(this, "卡号错误");
                return;
            }
            if (TextUtils.isEmpty(phoneNum)) {
                MessageHelper.showMsgDialog(this, "预留手机号不能为空");
                return;
            }
            // The number must be exactly 11 characters, so 10 or 12 are rejected; like the card
            // number, it is not checked for digits.
            if (phoneNum.length() != 11) {
                MessageHelper.showMsgDialog(this, "预留手机号错误");
                return;
            }
            // The progress dialog is shown while the request runs and dismissed on success.
            dialog = new ProgressDialog(AddBankCardActivity.this);
            dialog.setMessage("正在提交");
            dialog.show();
            // The bind request carries the open bank, branch, card number, stored real name and
            // phone number, built by UserInfoInterface.
            x.http().post(UserInfoInterface.getInstance().bindBankCard(openBank, breachBank, cardNum, HoyoPerference.getUserInfo(AddBankCardActivity.this).getRealname(), phoneNum), new HttpCallBack() {
                @Override
                public void requestSuccess(NetJsonObject netJsonObject) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A positive state means the card was bound; zero or a negative state is
                    // passed with the server message to NetErrDecode. A null reply only dismisses
                    // the progress dialog.
                    if (netJsonObject != null) {
                        if (netJsonObject.getState() > 0) {
                            showDialog();
                        }else {
                            NetErrDecode.ShowErrMsgDialog(AddBankCardActivity.this,netJsonObject.getState(),netJsonObject.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Success dialog; its button sets RESULT_OK and finishes, which returns control to a caller
     * such as WelcomeActivity's request 1.
     */
    private void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("绑定银行卡成功");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }
}
