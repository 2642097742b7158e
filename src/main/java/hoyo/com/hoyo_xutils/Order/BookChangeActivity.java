/*
 * Submits a visit appointment request for a master order: either a renewal, with or without a set
 * time, or a change to an existing appointment. initView reads the order from the "ORDER" extra
 * and the "isChange" flag; change mode hides both radio buttons, and otherwise the timed option
 * starts checked. Picking a time runs a date dialog followed by a time dialog and stores the
 * result in hometime. The submit button checks the inputs, sends the request through
 * OrderInterface.submitHomeTime and finishes with a result code that tells the caller which kind
 * of request succeeded.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.MotherOrderDetailsItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_book_change)
public class BookChangeActivity extends BaseActivity {

    private Context mContext;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private MotherOrderDetailsItem order;
    @ViewInject(R.id.booked_change_rb_book)
    private RadioButton rb_book;
    @ViewInject(R.id.booked_change_rb_unbook)
    private RadioButton rb_unbook;
    @ViewInject(R.id.booked_change_change_date)
    private TextView changeDate;
    @ViewInject(R.id.booked_change_apply_reason)
    private EditText applyReason;
    @ViewInject(R.id.booked_change_srue)
    private TextView sure;
    /**
     * Holds the last picked date and time; it starts at the moment the page opens, so the pickers
     * first show now and later reopen at the previous choice.
     */
    private Calendar calendar;
    // 是否为改约判断标识
    private boolean isChanged = false;
    //改约时间
    private String hometime = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mContext = this;
        try {
            order = JSON.parseObject(getIntent().getStringExtra("ORDER"), MotherOrderDetailsItem.class);
            isChanged = getIntent().getBooleanExtra("isChange", false);//改约标识
        } catch (Exception e) {
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Without an order the page shows a dialog that closes it on confirm, while the rest of
        // initView still runs.
        if (order == null) {
            new AlertDialog.Builder(this).setMessage("订单数据异常，返回订单详情页，重新进入此页面").setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
        // 如果为改约页
        if (isChanged) {
            // In change mode neither radio button is shown or checked, so rb_book.isChecked()
            // stays false later and the time check relies on isChanged instead.
            rb_book.setVisibility(View.GONE);
            rb_unbook.setVisibility(View.GONE);
        } else {
            rb_book.setChecked(true);
        }
        initClick();
        calendar = Calendar.getInstance();
    }

    private void initClick() {
        rb_book.setOnClickListener(this);
        rb_unbook.setOnClickListener(this);
        changeDate.setOnClickListener(this);
        sure.setOnClickListener(this);
    }


    /**
     * Back and the toolbar arrow both report RESULT_CANCELED, so the caller can tell a dismissed
     * page from a submitted one.
     */
    @Override
    public void onBackPressed() {
        // 返回时结果设为取消
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.team_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the history page and passes this order as JSON under the "OrderItem" key that page
        // reads.
        if (item.getItemId() == R.id.team_details) {
            Intent intent = new Intent(this, BesuchHistoryActivity.class);
            intent.putExtra("OrderItem", gson.toJson(order));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.booked_change_rb_book:
                // The timed option shows the time row and the untimed one hides it; hometime keeps
                // any earlier pick, and submit sends none when rb_unbook is checked.
                getViewById(R.id.booked_change_ll_time).setVisibility(View.VISIBLE);
                break;
            case R.id.booked_change_rb_unbook:
                getViewById(R.id.booked_change_ll_time).setVisibility(View.GONE);
                break;
            case R.id.booked_change_change_date:
                // Date first, then time: the date dialog's callback opens the time dialog, so
                // hometime changes only after both are chosen, and cancelling either dialog leaves
                // it as it was.
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                Date call = calendar.getTime();
                                Date now = new Date();
                                // A moment in the past is replaced by the current time; for
                                // example, picking 09:00 today at 10:30 stores the current time
                                // instead.
                                if (call.compareTo(now) >= 0) {
                                    hometime = DateFromatUtil.format(call);
                                } else {
                                    hometime = DateFromatUtil.format(now);
                                }
                                changeDate.setText(String.format(getString(R.string.hometime), hometime));
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timePickerDialog.show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
                break;
            case R.id.booked_change_srue:
                String strApplyremk = applyReason.getText().toString().trim();
                String applyType = null;
                // Change mode sends ChangeTimeAppointment and needs a picked time before anything
                // else is checked; otherwise the radio buttons choose Appointment or
                // NoTimeAppointment.
                if (isChanged) {
                    applyType = "ChangeTimeAppointment";//申请改约
                    if (TextUtils.isEmpty(hometime)) {
                        MessageHelper.showMsgDialog(mContext, "选择改约时间");
                        return;
                    }
                } else {
                    if (rb_book.getVisibility() == View.VISIBLE) {
                        applyType = rb_book.isChecked() ? "Appointment":"NoTimeAppointment";//申请续约
                    }else {
                        // hometime is cleared only when the renewal buttons are hidden outside
                        // change mode, which leaves applyType null.
                        hometime = null;
                    }
                }
                if (TextUtils.isEmpty(strApplyremk)) {
                    MessageHelper.showMsgDialog(mContext, "填写申请理由");
                    return;
                }
                // A timed renewal needs a picked time; rb_book is never checked in change mode, so
                // this check does not apply there.
                if (rb_book.isChecked() && TextUtils.isEmpty(hometime)) {
                    MessageHelper.showMsgDialog(mContext, "选择改约时间");
                    return;
                }
                // The button stays disabled while the request runs so that a second tap cannot
                // send a duplicate; both callbacks enable it again.
                sure.setEnabled(false);
                String masterNo = order.getMasterNo();
                OnSuccessAndFaultSub onSuccAndFaultListener = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(HttpResult fromJson) {
                        sure.setEnabled(true);
                        // On success an untimed renewal returns RESULT_FIRST_USER; every other
                        // case broadcasts "RefreshOrderNum" and returns RESULT_OK.
                        if (fromJson.getState() > 0) {
                            if (rb_unbook.isChecked()) {
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                Intent intent = new Intent("RefreshOrderNum");
                                sendBroadcast(intent);
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // A state of zero or below shows the server's message and keeps the
                            // page open, so the user can submit again.
                            NetErrDecode.ShowErrMsgDialog(mContext, fromJson.getState(), fromJson.getMsg());
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        sure.setEnabled(true);
                        MessageHelper.showMsgDialog(mContext, errorMsg);
                    }
                }, this, "正在提交...");
                // No time is sent for untimed requests.
                OrderInterface.submitHomeTime(masterNo, rb_unbook.isChecked() ? null : hometime, strApplyremk, applyType, onSuccAndFaultListener);
                break;
            default:
                break;
        }
    }
}
