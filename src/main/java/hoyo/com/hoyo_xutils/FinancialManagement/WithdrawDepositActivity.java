/*
 * Runs the withdrawal screen: it shows the withdrawable balance passed in by the caller, loads the
 * user's bank cards from the server and lets the user pick a card and enter an amount. Network
 * replies and dialog choices are posted to one Handler, which updates the selected card and the
 * submit button on the main thread. The selected card and the balance are shared state that the
 * submit click validates against before it posts the withdrawal request. The amount field is
 * limited to at most two decimals by a text watcher.
 */
package hoyo.com.hoyo_xutils.FinancialManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.UIView.LoginActivity;
import hoyo.com.hoyo_xutils.bean.BankCardItem;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//提现界面
@ContentView(R.layout.activity_withdraw_deposit)
public class WithdrawDepositActivity extends BaseActivity {

    /**
     * Filled by the xUtils view injection from the content layout before initView uses it.
     */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    private EditText et_deposit_bank_price;//取现金额

    private TextView tv_all_balance;//可提现金额

    private TextView tv_withdrawal_application;//提现申请

    private TextView tv_deposit_bank_balance;//可提现余额

    private TextView tv_deposit_bank_type;//银行卡类型

    /**
     * Replaced wholesale by the parsed server reply on each card-list load, so indices from an
     * older selection dialog refer to whatever list is current when the message is handled.
     */
    private List<BankCardItem> cardList;//银行卡列表

    /**
     * Copied once from the "MONEY" intent extra (0 when absent) and used as the upper bound for a
     * withdrawal.
     */
    private double balance = 0;//可提现余额

    /**
     * Stays null until a card is shown, and the submit click refuses to proceed while it is null.
     */
    private BankCardItem bankCardItem;//选中的银行卡

    /**
     * Message codes for the handler: a card picked in the dialog, and the card-list reply
     * arriving.
     */
    private final int SELECT_CARD = 1;//选择银行卡

    private final int AddCardRequest = 2;//添加新的银行卡

    private final int BindCardLoaded = 3;//银行卡列表加载完成

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read before any view is bound because the balance label below and the "all" shortcut
        // both format this value.
        balance = this.getIntent().getDoubleExtra("MONEY", 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_deposit_bank_price = (EditText) getViewById(R.id.et_deposit_bank_price);
        tv_all_balance = (TextView) getViewById(R.id.tv_all_balance);
        tv_all_balance.setOnClickListener(this);
        setPricePoint(et_deposit_bank_price);
        cardList = new ArrayList<>();
        tv_withdrawal_application = (TextView) getViewById(R.id.tv_withdrawal_application);//提现申请
        tv_deposit_bank_balance = (TextView) getViewById(R.id.tv_deposit_bank_balance);
        tv_deposit_bank_balance.setText(String.format(getString(R.string.last_withdraw_money), String.valueOf(balance)));

        tv_deposit_bank_type = (TextView) getViewById(R.id.tv_deposit_bank_type);
        tv_deposit_bank_type.setOnClickListener(this);
        // The xUtils post returns without waiting, so the list is filled later in the handler's
        // BindCardLoaded case.
        try {
            initDataFormNet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // At this point the list is the fresh empty one from above, so the submit button starts
        // disabled until the load enables it.
        if (cardList != null && cardList.size() > 0) {
            showSelCard(cardList.get(0));
        } else {
            tv_withdrawal_application.setEnabled(false);
        }
    }

    /**
     * Requests the card list and forwards the reply, even a null one, to the handler so parsing
     * and view updates happen in one place.
     */
    private void initDataFormNet() {

        x.http().post(UserInfoInterface.getInstance().getBankCardList(), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject result) {
                Message message = new Message();
                message.what = BindCardLoaded;
                message.obj = result;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Reloads the cards each time the screen returns, so a card added in AddBankCardActivity or
     * the card list screen shows up without restarting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDataFormNet();
    }

    /**
     * Handles both codes on the main thread; other codes are ignored.
     */
    private final Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SELECT_CARD://选择银行卡
                    // The object is the row index chosen in the dialog, boxed by the click
                    // listener.
                    int p = (Integer) msg.obj;
                    showSelCard(cardList.get(p));
                    break;
                case BindCardLoaded:
                    NetJsonObject result = (NetJsonObject) msg.obj;
                    if (result != null) {
                        if (result.getState() > 0) {
                            try {
                                // A positive state means success and the value holds a JSON array
                                // of cards; a parse error is only printed, leaving the previous
                                // views unchanged.
                                cardList = JSON.parseArray(result.getValue(), BankCardItem.class);
                                // With no cards the label turns into a prompt to bind a card, and
                                // tapping it opens AddBankCardActivity because onClick checks the
                                // list size.
                                if (cardList.size() == 0) {
                                    tv_deposit_bank_type.setText("绑定银行卡");
                                    tv_withdrawal_application.setEnabled(false);
                                } else {
                                    showSelCard(cardList.get(0));
                                    // The submit listener is attached only here, so the button
                                    // stays inert until at least one card has loaded.
                                    tv_withdrawal_application.setEnabled(true);
                                    tv_withdrawal_application.setOnClickListener(WithdrawDepositActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getState() == -10015) {
                            // State -10015 broadcasts "NeedReLogin", opens the login screen and
                            // closes this one; any other non-positive state shows a decoded error
                            // dialog.
                            Intent intent = new Intent("NeedReLogin");
                            sendBroadcast(intent);
                            startActivity(new Intent(WithdrawDepositActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            NetErrDecode.ShowErrMsgDialog(WithdrawDepositActivity.this, result.getState(), result.getMsg());
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Also records the card as the one the withdrawal request will use.
     */
    private void showSelCard(BankCardItem bankCardItem) {
        // Shows the last 4 characters of the card id, or the whole id if it is shorter.
        String mer = bankCardItem.getOpeningBank() + "(尾号" + bankCardItem.getCardId().substring(Math.max(0, bankCardItem.getCardId().length() - 4)) + ")";
        tv_deposit_bank_type.setText(mer);
        this.bankCardItem = bankCardItem;
    }

    /**
     * Lists the cards with the first row preselected; the chosen index goes through the handler
     * rather than updating the views here.
     */
    private void showCardSelDialog(List<BankCardItem> cardList) {
        SelCardAdapter adapter = new SelCardAdapter(this, cardList);
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("选择银行卡")
                .setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = SELECT_CARD;
                        msg.obj = which;
                        handler.sendMessage(msg);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Adapter for the selection dialog; each row shows the bank name and the card's last four
     * characters.
     */
    static class SelCardAdapter extends BaseAdapter {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private List<BankCardItem> datalist;

        /**
         * Keeps a reference to the caller's list, so the row count follows that list.
         */
        public SelCardAdapter(Context context, List<BankCardItem> datalist) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.datalist = new ArrayList<BankCardItem>();
            this.datalist = datalist;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in a recycled row view and creates one only when a new row
            // is inflated.
            SelCardHolder holder = new SelCardHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sel_card_item, null);
                holder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
                holder.tv_cardnum = (TextView) convertView.findViewById(R.id.tv_cardnum);
                convertView.setTag(holder);
            } else {
                holder = (SelCardHolder) convertView.getTag();
            }
            holder.tv_bankname.setText(datalist.get(position).getOpeningBank());
            // Shows the last 4 characters of the card id, as showSelCard does.
            String cardId = datalist.get(position).getCardId();
            holder.tv_cardnum.setText("(尾号" + cardId.substring(Math.max(0, cardId.length() - 4)) + ")");
            return convertView;
        }

        class SelCardHolder {
            public TextView tv_bankname;
            public TextView tv_cardnum;
        }
    }

    //限制金额输入格式，最多两位小数
    private void setPricePoint(final EditText editText) {
        // Each setText below fires this watcher again, so a corrected value is checked a second
        // time.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 删除.后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // Counts characters after the point; "12.345" has 3, so it is cut to "12.34"
                    // and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                //只输入.时在前面补0
                if (s.toString().trim().equals(".")) {
                    // A lone "." becomes "0." with the cursor after the point.
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                //如果第一个数字为0，第二个不为点，就不允许输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading zero must be followed by a point, so "05" is reduced to "0" while
                    // "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //事件监听
    @Override
    public void onClick(View v) {
        // The view ids are routed here because the views were given this activity as their click
        // listener.
        switch (v.getId()) {
            case R.id.tv_all_balance://全部
                // Fills the full balance, e.g. 100.0 becomes "100.0", which the decimal watcher
                // leaves as it is.
                et_deposit_bank_price.setText(String.valueOf(balance));
                break;
            case R.id.tv_deposit_bank_type://选择银行卡
                // With cards loaded this opens the picker, otherwise it starts adding a new card.
                if (cardList != null && cardList.size() > 0) {
                    showCardSelDialog(cardList);
                } else {
                    startActivityForResult(new Intent(this, AddBankCardActivity.class), AddCardRequest);
                }
                break;
            case R.id.tv_withdrawal_application://提现申请
                // Checks run in order: a card is selected, an amount was typed, it is above zero,
                // and it does not exceed the balance, e.g. 150 against a balance of 100 is
                // refused.
                if (bankCardItem == null) {
                    MessageHelper.showMsgDialog(this, "选择银行卡");
                    return;
                }
                int cardId = bankCardItem.getId();
                final String price = et_deposit_bank_price.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    MessageHelper.showMsgDialog(this, "填写提现金额");
                    return;
                }
                // An input of "0." parses to 0.0 and is then rejected by the zero check below.
                final double money = Double.valueOf(price);
                Log.e("tagNet", money + "======withdrawDeposit");
                if (Double.valueOf(price) <= 0) {
                    MessageHelper.showMsgDialog(this, "提现金额异常");
                    return;
                }
                if (money > balance) {
                    MessageHelper.showMsgDialog(this, "可提现金额不足");
                    return;
                }
                // Sends the card's id and the amount; nothing is deducted locally, the server
                // decides.
                x.http().post(UserInfoInterface.getInstance().withDrawMoney(cardId, money), new HttpCallBack() {
                    @Override
                    public void requestSuccess(NetJsonObject result) {
                        if (result != null) {
                            // On success a dialog reports that the request awaits review, and
                            // confirming it closes the screen.
                            if (result.getState() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawDepositActivity.this);
                                builder.setMessage("提现申请成功，等待审核")
                                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).show();
                            } else {
                                NetErrDecode.ShowErrMsgDialog(WithdrawDepositActivity.this, result.getState(), result.getMsg());
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bank_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_bank_card) {
            // Opens the bank card list screen; when it returns, onResume reloads the cards.
            startActivity(new Intent(this, BankCardListActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
