/*
 * Shows an engineer's monthly settlement summary and opens the detail and withdraw screens for the
 * month on display. initView starts from last month, stores it in dateTime and requests the
 * last-month settlement; confirming the year-month dialog rewrites dateTime and requests that
 * month instead. Each request is posted to a local Handler, and its success callback forwards the
 * NetJsonObject as a Message to the handler field. That handler's handleMessage then fills the
 * summary through setInfo or starts SettlementDetailsActivity or ExaminationDetailsActivity with
 * the raw JSON. The money field, set by setInfo, is what the withdraw screen receives.
 */
package hoyo.com.hoyo_xutils.FinancialManagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.x;

/**
 * 财务管理
 *
 */
public class FinancialManagementActivity extends BaseActivity {

    /**
     * Message codes for the handler field: 1 carries either summary (last month or a chosen
     * month), 2 the settlement details and 3 the examination details.
     */
    private final int HANDLER_OWEN_MONEY = 1;
    private final int GET_Details = 2;
    private final int GetEngExaminationDetails=3;

    private Toolbar toolbar;

    /**
     * Only setInfo fills these, except fmYear and fmMonth, which initView and the confirm button
     * set.
     */
    private TextView fmYear, fmMonth, fmMoney, fm_coefficent, fmOutMoney, fmSocre, fmInMoney;

    /**
     * Set once in initView to one month before now and never moved afterwards, so it is the base
     * for both the first dateTime and the dialog's starting values.
     */
    private Calendar calendar;

    private List<BaseMoneyDetails> moneyDetailses;
    /**
     * Income from the last summary passed to setInfo. It is 0.0 until the first successful
     * response and is what the withdraw button passes on as the MONEY extra.
     */
    private double money;

    /**
     * This is the yyyyMM string sent to the detail requests. It starts as last month, the month
     * the first settlement shows, and changes only when the date dialog is confirmed, so the
     * detail screens always follow the month shown.
     */
    private String dateTime;

    /**
     * Picker scratch values with a 1-based month, written by the picker listeners and read by the
     * confirm button.
     */
    private int year, month;

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_financial_management);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fmYear = (TextView) findViewById(R.id.fm_year);
        fmMonth = (TextView) findViewById(R.id.fm_month);
        fmMoney = (TextView) findViewById(R.id.fm_money);
        fm_coefficent = (TextView) findViewById(R.id.fm_coefficent);
        fmOutMoney = (TextView) findViewById(R.id.fm_out_money);
        fmSocre = (TextView) findViewById(R.id.fm_engineer_score);
        fmInMoney = (TextView) findViewById(R.id.fm_in_money);

        // The activity itself is the listener, so these clicks reach onClick below, which calls
        // BaseActivity's onClick before its own switch.
        findViewById(R.id.fm_select_date).setOnClickListener(this);
        findViewById(R.id.fm_ll_in).setOnClickListener(this);
        findViewById(R.id.fm_ll_out).setOnClickListener(this);
        findViewById(R.id.fm_withdraw).setOnClickListener(this);

        moneyDetailses = new ArrayList<>();

        // Calendar.add rolls across the year boundary, so in January this gives December of the
        // year before.
        calendar = Calendar.getInstance();
        // 首屏显示上个月的结算，年月和 dateTime 也从上个月开始
        calendar.add(Calendar.MONTH, -1);

        //按要求显示年月 1-9月前补0
        if (calendar.get(Calendar.MONTH) < 9) {
            // Calendar.MONTH is zero-based, so the test is below 9 rather than 10: MONTH 8
            // (September) gives the suffix "09" and MONTH 9 (October) gives "10". The parentheses
            // make month + 1 add as numbers before the result is joined to the string.
            dateTime = calendar.get(Calendar.YEAR) + "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            // The empty string turns the year into text first; without it the year and the month
            // would be summed as ints.
            dateTime = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1);
        }

        fmYear.setText(calendar.get(Calendar.YEAR) + "年");
        // Left-to-right evaluation adds 1 to the month before "月" is joined, so no parentheses are
        // needed here.
        fmMonth.setText(calendar.get(Calendar.MONTH) + 1 + "月");

        // With no date chosen yet, the first screen shows the last-month settlement, the month
        // in dateTime.
        getOwenMoney();

    }


    /**
     * 获取上个月结算信息
     */
    private void getOwenMoney() {

        // Captured so the callback can tell whether dateTime has changed between this request and
        // its reply.
        final String requestedDateTime = dateTime;
        // This local Handler shadows the handler field and only defers the request to a later turn
        // of the current thread's loop. The callback therefore has to name
        // FinancialManagementActivity.this.handler to reach the field.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {

                x.http().post(UserInfoInterface.getInstance().getLastMonthSettlementInfo(), new HttpCallBack() {
                    @Override
                    public void requestSuccess(NetJsonObject netJsonObject) {

                        // A month chosen in the meantime takes over the summary.
                        if (!requestedDateTime.equals(dateTime)) {
                            return;
                        }
                        Message msg = new Message();
                        msg.what = HANDLER_OWEN_MONEY;
                        msg.obj = netJsonObject;
                        FinancialManagementActivity.this.handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            //选择日期 查看结算信息
            case R.id.fm_select_date:


                final View rootView = getLayoutInflater().inflate(R.layout.dialog_year_month, null);
                NumberPicker np1 = (NumberPicker) rootView.findViewById(R.id.dym_num1);
                NumberPicker np2 = (NumberPicker) rootView.findViewById(R.id.dym_num2);

                // Each time the dialog opens, the pickers reset to last month, not the last
                // choice. year and month are also reset, so cancelling leaves them out of
                // step with dateTime. That is harmless because only the confirm button reads them.
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;

                // Years run two either side of last month's year, so base year Y gives Y-2 to Y+2;
                // months run from 1 to 12.
                np1.setMinValue(year - 2);
                np1.setMaxValue(year + 2);
                np1.setValue(year);

                np2.setMinValue(1);
                np2.setMaxValue(12);
                np2.setValue(month);

                np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//不能编辑
                np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//不能编辑

                setNumberPickerDividerColor(np1);
                setNumberPickerDividerColor(np2);

                // Each scroll is copied into year and month so the confirm button sees the current
                // values; a picker that is never moved leaves its field at the reset value.
                np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        year = newVal;
                    }
                });


                np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        month = newVal;
                    }
                });


                // Both buttons dismiss the dialog; only confirm changes dateTime, the labels and
                // the summary.
                new AlertDialog.Builder(FinancialManagementActivity.this)
                        .setTitle("选择年月")
                        .setView(rootView)
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //重新设置时间
                                if (month < 10) {
                                    dateTime = year + "0" + month;
                                } else {
                                    dateTime = year + "" + month;
                                }

                                fmYear.setText(year + "年");
                                fmMonth.setText(month + "月");

                                //用选择的月份直接去获取某个月的结算
                                getTheMonthInfo(dateTime);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.udesk_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();


                break;

            //查看应结明细
            case R.id.fm_ll_in:
                // Both detail requests send dateTime as it stands when the posted request runs,
                // which is last month until a month is confirmed.
                getEngSettlementDetails();
                break;

            //查看考核明细
            case R.id.fm_ll_out:
                getEngExaminationDetails();
                break;

            //提现：余额为所显示月份的收入
            case R.id.fm_withdraw:
                // money holds the income of whichever summary setInfo showed last, or 0.0 if none
                // has arrived yet.
                startActivity(new Intent(this, WithdrawDepositActivity.class).putExtra("MONEY", money));
                break;

            default:
                break;
        }
    }

    private void setNumberPickerDividerColor(NumberPicker picker) {
        // The divider is reached through reflection: the loop scans NumberPicker's declared fields
        // for one named mSelectionDivider and replaces that drawable with a ColorDrawable of
        // home_manage_title.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            // If no field has that name, the loop ends with the picker unchanged; the break stops
            // the scan after the first match.
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(
                            R.color.home_manage_title)));
                } catch (Exception e) {
                    // A failed reflective set is printed and ignored, which leaves the default
                    // divider.
                    e.printStackTrace();
                }
                break;
            }
        }

    }

    /**
     * 获取某个月的结算信息
     *
     * @param dateTime
     */
    private void getTheMonthInfo(final String dateTime) {

        // Same pattern as getOwenMoney, and the reply uses the same HANDLER_OWEN_MONEY code, so
        // the summary case cannot tell which request a reply came from.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // dateTime here is the parameter, which shadows the field; when called from the
                // confirm button it holds the same value.
                x.http().post(UserInfoInterface.getInstance().getSingleMonthSettlementInfo(dateTime), new HttpCallBack() {
                    @Override
                    public void requestSuccess(NetJsonObject netJsonObject) {


                        Message msg = new Message();
                        msg.what = HANDLER_OWEN_MONEY;
                        msg.obj = netJsonObject;
                        FinancialManagementActivity.this.handler.sendMessage(msg);


                    }
                });

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_bank_card) {
            startActivity(new Intent(this, BankCardListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate your menu.
        getMenuInflater().inflate(R.menu.menu_bank_card, menu);
        // Returning true lets the inflated bank card menu show.
        return true;
    }

    /**
     * Created when the activity is constructed, so it is bound to the main looper and every case
     * runs on the UI thread, where views can be touched and activities started.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cases use the distinct names obj, object and jsonObject because every case of a
            // switch shares one scope.
            switch (msg.what) {
                case HANDLER_OWEN_MONEY:    //获取到上月结算信息

                    NetJsonObject obj = (NetJsonObject) msg.obj;
                    if (obj != null) {
                        // Only this case catches exceptions: a parse failure is printed and the
                        // figures already on screen stay.
                        try {
                            // A state above zero means success; zero or below goes to NetErrDecode
                            // with the state and message.
                            if (obj.getState() > 0) {
                                SettlementInfoItem infoItem = JSON.parseObject(obj.getValue(), SettlementInfoItem.class);
                                // If parsing yields null, setInfo shows zeros in every field.
                                setInfo(infoItem);
                            } else {
                                NetErrDecode.ShowErrMsgDialog(FinancialManagementActivity.this, obj.getState(), obj.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;

                case GET_Details:   //获取到结算明细信息

                    NetJsonObject object = (NetJsonObject) msg.obj;

                    if (object != null) {

                        if (object.getState() > 0) {
                            // The list is parsed only to test it; the next screen receives the raw
                            // JSON string and parses it again. An empty array still gives a
                            // non-null list and opens an empty screen; only a null result shows
                            // the message.
                            List<BaseMoneyDetails> list = JSON.parseArray(object.getValue(), BaseMoneyDetails.class);
                            if (list != null) {
                                Intent intent = new Intent(FinancialManagementActivity.this, SettlementDetailsActivity.class);
                                intent.putExtra("list", object.getValue());
                                startActivity(intent);
                            } else {
                                MessageHelper.showMsgDialog(FinancialManagementActivity.this, "无结算明细信息");
                            }


                        } else {
                            NetErrDecode.ShowErrMsgDialog(FinancialManagementActivity.this, object.getState(), object.getMsg());
                        }
                    }

                    break;

                case GetEngExaminationDetails:  //获取工程师考核明细

                    NetJsonObject jsonObject = (NetJsonObject) msg.obj;

                    if (jsonObject != null) {

                        if (jsonObject.getState() > 0) {

                            // Same check as the settlement case, but with ExaminationDetailsItem
                            // rows, and it opens ExaminationDetailsActivity.
                            List<ExaminationDetailsItem> list = JSON.parseArray(jsonObject.getValue(), ExaminationDetailsItem.class);
                            if (list != null) {
                                Intent intent = new Intent(FinancialManagementActivity.this, ExaminationDetailsActivity.class);
                                intent.putExtra("list", jsonObject.getValue());
                                startActivity(intent);
                            } else {
                                MessageHelper.showMsgDialog(FinancialManagementActivity.this, "无考核明细信息");
                            }
                        } else {
                            NetErrDecode.ShowErrMsgDialog(FinancialManagementActivity.this, jsonObject.getState(), jsonObject.getMsg());
                        }


                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (moneyDetailses != null) {
            moneyDetailses.clear();
        }
    }


    /**
     * A null item shows zero in every field and sets money to zero. The coefficient goes
     * through the service_coefficeient format string in both cases.
     */
    private void setInfo(SettlementInfoItem settlementInfoItem) {

        // String.valueOf on the doubles prints text such as 0.0 or 12.5, while the null branch
        // passes the int 0 and prints 0. A zero from the server and a missing item therefore look
        // different on screen.
        if (settlementInfoItem != null) {
            //设置信息
            money = settlementInfoItem.getObtainMoney();
            fmSocre.setText(String.valueOf(settlementInfoItem.getAvg_Star()));       //评分
            fmMoney.setText(String.valueOf(settlementInfoItem.getObtainMoney()));    //上月收入
            // String.format puts the coefficient's text into the format specifier of the
            // service_coefficeient string resource.
            fm_coefficent.setText(String.format(getString(R.string.service_coefficeient), String.valueOf(settlementInfoItem.getCoefficient())));   //服务系数
            fmInMoney.setText(String.valueOf(settlementInfoItem.getSettlementMoney()));  //应结金额
            fmOutMoney.setText(String.valueOf(settlementInfoItem.getAssessmentMoney())); //考核金额
        } else {
            //设置信息
            money = 0;
            fmSocre.setText(String.valueOf(0));             //评分
            fmMoney.setText(String.valueOf(0));             //上月收入
            fm_coefficent.setText(String.format(getString(R.string.service_coefficeient), String.valueOf(0)));   //服务系数
            fmInMoney.setText(String.valueOf(0));           //应结金额
            fmOutMoney.setText(String.valueOf(0));          //考核金额
        }
    }


    /**
     * Sends the currently held dateTime. If no date was confirmed, that is last month, the month
     * shown in the summary.
     */
    private void getEngSettlementDetails() {

        // dateTime is read when the Runnable runs, not captured when this method is called.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {

                x.http().post(UserInfoInterface.getInstance().getEngSettlementDetails(dateTime), new HttpCallBack() {
                    @Override
                    public void requestSuccess(NetJsonObject netJsonObject) {

                        Message msg = new Message();
                        msg.obj = netJsonObject;
                        // GET_Details routes the reply to the case that opens
                        // SettlementDetailsActivity.
                        msg.what = GET_Details;
                        FinancialManagementActivity.this.handler.sendMessage(msg);

                    }
                });


            }
        });


    }


    /**
     * Sends the field dateTime, read when the posted Runnable runs, and forwards the reply under
     * GetEngExaminationDetails. That case opens ExaminationDetailsActivity or shows 无考核明细信息.
     */
    private void getEngExaminationDetails() {

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                x.http().post(UserInfoInterface.getInstance().getEngExaminationDetails(dateTime), new HttpCallBack() {
                    @Override
                    public void requestSuccess(NetJsonObject netJsonObject) {
                        Message msg = new Message();
                        msg.obj = netJsonObject;
                        msg.what = GetEngExaminationDetails;
                        FinancialManagementActivity.this.handler.sendMessage(msg);

                    }
                });
            }
        });

    }


}
