/*
 * Records the outcome of an order that was not served, identified by the crmid intent extra,
 * together with a required remark. When the isRS extra is set, the user must also say through a
 * dialog whether storage is needed and, if so, pick a storage date. checkInfo builds that dialog
 * and writes its answer into isNeedStorage and storageTime. onClick checks those fields and the
 * remark, then submits through OrderInterface.noServiceDone. On success it broadcasts an
 * order-count refresh and returns RESULT_OK to the caller.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_no_service_fo)
public class NoServiceFOActivity extends BaseActivity {

    private String crmid;
    @ViewInject(R.id.no_service_et_remark)
    private EditText etRemark;
    @ViewInject(R.id.no_service_go_done)
    private RadioButton rbGoDone;

    /**
     * When true, the storage question must be answered before the form can be submitted.
     */
    private boolean isRS = false;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * -1 means not yet answered, 0 means no storage, 1 means storage; the value is sent to the
     * server unchanged.
     */
    private int isNeedStorage = -1;
    /**
     * Set only when the user confirms the dialog with the yes option checked; otherwise it stays
     * null.
     */
    private String storageTime = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        crmid = getIntent().getStringExtra("crmid");
        isRS = getIntent().getBooleanExtra("isRS", false);
        if (TextUtils.isEmpty(crmid)) {
            finish();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.no_service_commit).setOnClickListener(this);
        // The first outcome option starts selected, so a plain submit sends the code for that
        // option.
        rbGoDone.setChecked(true);
        if (isRS) {
            // Shows the storage dialog as soon as the screen opens; here it may be dismissed,
            // since submit reopens it if no answer was given.
            checkInfo(true);
        }
    }

    private void checkInfo(boolean isCanCan) {
        View view = getLayoutInflater().inflate(R.layout.view_rebates_storage, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        RadioButton rbCheckYes = (RadioButton) view.findViewById(R.id.rs_check_yes);
        RadioButton rbCheckNo = (RadioButton) view.findViewById(R.id.rs_check_no);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.rs_datepicker);
        TextView sure = (TextView) view.findViewById(R.id.rs_sure);
        rbCheckNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Choosing no disables the date picker, so the date is only editable while yes
                    // is selected.
                    datePicker.setEnabled(false);
                    isNeedStorage = 0;
                }
            }
        });
        rbCheckYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    datePicker.setEnabled(true);
                    isNeedStorage = 1;
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is read only for yes. Pressing the button with neither option checked
                // leaves isNeedStorage at -1, so the next submit reopens the dialog.
                if (rbCheckYes.isChecked()) {
                    Date date = new Date();
                    // Date.setYear takes the year minus 1900. DatePicker and Date both count
                    // months from 0, so the month passes through unchanged.
                    date.setDate(1);
                    date.setYear(datePicker.getYear() - 1900);
                    date.setMonth(datePicker.getMonth());
                    date.setDate(datePicker.getDayOfMonth());
                    storageTime = DateFromatUtil.formatShortDate(date);
                }

                dialog.dismiss();
            }
        });

        // true when opened on entry; false when forced by a submit, so it can only be closed with
        // the confirm button.
        dialog.setCancelable(isCanCan);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.no_service_commit:
                // Storage must be answered before the remark is checked, and a blank remark stops
                // the submit with a prompt.
                if ((-1 == isNeedStorage || (1 == isNeedStorage && storageTime == null)) && isRS) {
                    checkInfo(false);
                    return;
                }
                String remark = etRemark.getText().toString().trim();
                if (TextUtils.isEmpty(remark)) {
                    MessageHelper.showMsgDialog(this, "填写备注信息");
                    return;
                }
                // The outcome code depends only on whether the first option is checked. For orders
                // without the isRS flag, -1 and null are sent as the storage values.
                OrderInterface.noServiceDone(crmid, rbGoDone.isChecked() ? 130000012 : 130000014,
                        remark, isNeedStorage, storageTime,
                        new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {
                            @Override
                            public void onSuccess(HttpResult result) {
                                if (result.getState() > 0) {
                                    // Tells other screens to reload order counts; RESULT_OK lets
                                    // the opener refresh as well.
                                    Intent refresh = new Intent("RefreshOrderNum");
                                    sendBroadcast(refresh);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    // State -10015 broadcasts NeedReLogin and closes this screen;
                                    // every other non-positive state shows the server message with
                                    // its code.
                                    if (result.getState() == -10015) {
                                        Intent relogin = new Intent("NeedReLogin");
                                        sendBroadcast(relogin);
                                        NoServiceFOActivity.this.finish();
                                    } else
                                        NetErrDecode.ShowErrMsgDialog(NoServiceFOActivity.this, result.getState(), result.getMsg());
                                }

                            }

                            @Override
                            public void onFault(String errMsg) {
                                NetErrDecode.ShowErrMsgDialog(NoServiceFOActivity.this, -1, errMsg);
                            }
                        }, this, "正在提交..."));
                break;
        }
    }
}
