/*
 * Lets a signed-in operator read NFC water cards and write white, filter or month cards for a
 * chosen machine model. Server data (the month total, the remaining value per model, and the model
 * and sub-model lists cached in preferences) comes back through HTTP callbacks that post messages
 * to one Handler, and only that Handler updates the related views. The NFC manager holds one
 * operation object at a time: ReadOpera by default, WriteOpera after the make-card button, and
 * ReadOpera again after the read menu item; its dealWork reads blocks, branches on the card type
 * and reports through sendMessage. A month write runs in a fixed order: input checks, a first
 * write, a trade record on the server, a second write carrying the model number, then a read-back
 * check. Write results and read or write errors release the manager through unlock.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ozner.nfc.CardBean.AreaCodeCard;
import com.ozner.nfc.CardBean.AreaCodeModifyCard;
import com.ozner.nfc.CardBean.ColdParamCard;
import com.ozner.nfc.CardBean.CollectiveCard;
import com.ozner.nfc.CardBean.DayCard;
import com.ozner.nfc.CardBean.DeviceTypeCard;
import com.ozner.nfc.CardBean.FilterCard;
import com.ozner.nfc.CardBean.HotParamCard;
import com.ozner.nfc.CardBean.MonthCard;
import com.ozner.nfc.CardBean.MonthDeviceTypeCard;
import com.ozner.nfc.CardBean.OznerCard;
import com.ozner.nfc.CardBean.PersonalCard;
import com.ozner.nfc.CardBean.TestCard;
import com.ozner.nfc.OznerNfcManager;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.NFCMachineType;
import hoyo.com.hoyo_xutils.bean.NFCSubMachineType;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NFCInterface;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;
import hoyo.com.hoyo_xutils.utils.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * Every view click in this screen goes through the single onClick below, which switches on the
 * view id.
 */
@ContentView(R.layout.activity_nfc_card)
public class NFCCardActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "NFCCardActivity";
    private TextView userName, secondCode;
    private UserInfo userInfo = null;
    private TextView mechineType, partType;
    private TextView lastValue, machineValue;
    private TextView chargeYear;
    private TextView makeCard;
    private ImageView makeWhiteCard, makeMonthCard, makeFilterCard;

    private Toolbar toolbar;
    private ProgressDialog dialog;

    private SpinnerPopWindow popWindow;

    /**
     * Handler "what" codes; each must stay distinct because handleMessage picks its branch only by
     * this value.
     */
    private final int GetMechineType = 2;
    private final int GetPartType = 3;
    private final int GetLastValue = 4;
    private final int GetSubLastValue = 9;

    /**
     * Card operations report through NFCNoticeMsg (a notice dialog that also closes the progress
     * dialog) or ReadCardInfo (the text of a card read).
     */
    private final int NFCNoticeMsg = 5;
    private final int ReadCardInfo = 6;

    /**
     * The manager runs whichever IOnzerNfcOpera was set last, so swapping it between ReadOpera and
     * WriteOpera is what changes this screen's mode.
     */
    private OznerNfcManager oznerNfcManager;
    /**
     * Filled by initCardInfo with a text summary of the month card just shown, and sent to the
     * server when the operator presses the upload button.
     */
    private String wrongCardInfo;

    /**
     * Block indices read from every card; initCardInfo, initWhiteCardInfo and the write paths then
     * look up 0x04, 0x05, 0x06, 0x08, 0x09, 0x0C, 0x10, 0x18 and 0x28 in blockDatas, so those
     * indices must stay in this array.
     */
    private int[] readBlocks = new int[]{0x00, 0x01, 0x02, 0x04, 0x05, 0x06, 0x08, 0x09, 0x0A, 0x0C, 0x10, 0x18, 0x28};

    /**
     * Amount written as both the value and the face value of a month card; write2Card refuses when
     * subLastValue is below it, and checkCardValue expects it back from the card.
     */
    private int chargeValue = 12;

    /**
     * Replaced wholesale from the preference cache or from the server reply; machineTypeNames
     * follows its order so one spinner position indexes both lists.
     */
    private List<NFCMachineType> machineTypeList = new ArrayList<>();
    private List<NFCSubMachineType> subMachineTypeList = new ArrayList<>();

    /**
     * Spinner labels; machineTypeNames is filled once from machineTypeList, while
     * subMachineTypeNames is rebuilt on every model pick.
     */
    private final List<String> machineTypeNames = new ArrayList<>();
    private final List<String> subMachineTypeNames = new ArrayList<>();

    private OperaType opera = null;
    /**
     * Starts as MakeMonth to match the month card icon that initView marks as selected.
     */
    private MakeType makeType = MakeType.MakeMonth;
    /**
     * Set by a spinner pick or by matching the model read from a card; the month write and the
     * trade record take its ID and name.
     */
    private NFCMachineType nfcMachineType = null;
    /**
     * Captured from the part type text in write2Card and later passed with the upload in
     * initCardInfo.
     */
    private String subMachineType;
    private int machineTypeNum;
    /**
     * Remaining value for the picked model from the server; reset to 0 on every model pick, and a
     * value of 0 stops the month write in WriteOpera.
     */
    private int subLastValue;

    enum MakeType {
        MakeMonth,
        MakeFilter,
        MakeWhite
    }

    enum OperaType {
        OperaRead,
        OperaWrite
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar's back arrow simply finishes the activity.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // userInfo must be non-null here; its names and codes fill the header and are sent with
        // every server request below.
        userInfo = HoyoPerference.getUserInfo(this);
        userName = (TextView) findViewById(R.id.nfc_eng_name);
        secondCode = (TextView) findViewById(R.id.nfc_second_code);

        lastValue = (TextView) findViewById(R.id.nfc_last_value);
        machineValue = (TextView) findViewById(R.id.nfc_machine_last_water);
        mechineType = (TextView) findViewById(R.id.nfc_mechine_type);
        partType = (TextView) findViewById(R.id.nfc_part_type);
        makeCard = (TextView) findViewById(R.id.nfc_make_card);
        chargeYear = (TextView) findViewById(R.id.nfc_charge_year);

        makeMonthCard = (ImageView) findViewById(R.id.nfc_make_month_card);
        makeFilterCard = (ImageView) findViewById(R.id.nfc_make_filter_card);
        makeWhiteCard = (ImageView) findViewById(R.id.nfc_make_white_card);

        // Listeners are attached only after every view field is assigned, since initClick uses
        // those fields.
        initClick();

        userName.setText(userInfo.getRealname());
        secondCode.setText(userInfo.getSecondcode());

        // Starts the month-total request now; the view is filled later by the GetLastValue branch
        // of the handler.
        getLastValue();
        popWindow = new SpinnerPopWindow(this);

        // The manager is created and given ReadOpera, so a card presented before the make-card
        // button is pressed is only read.
        oznerNfcManager = new OznerNfcManager(this);
        oznerNfcManager.onCreate();
        oznerNfcManager.setOznerNfcOpera(new ReadOpera());
        // Loads the model lists from the preference cache, or asks the server when no cached model
        // list exists.
        getMechineTypeList();
        dialog = new ProgressDialog(this);

        dialog.setMessage("正在读写卡");

        // Initial selection matches the default makeType of MakeMonth.
        findViewById(R.id.nfc_charge_filter).setSelected(true);
        makeMonthCard.setSelected(true);
        chargeYear.setSelected(true);

        // Without NFC hardware the activity shows a short toast and finishes.
        if (!oznerNfcManager.hasNfc()) {
            Toast.makeText(this, "不支持NFC功能", Toast.LENGTH_SHORT).show();
            finish();
        }

        // If NFC is present but switched off, the operator can turn it on through the manager or
        // leave the screen.
        if (!oznerNfcManager.isNfcEnable())
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setMessage("打开NFC").setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    oznerNfcManager.openNfc();
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
    }

    /**
     * Asks the server for the month's total water used so far (本月累计用水量) for this user's area
     * and second code; the reply arrives as GetLastValue.
     */
    private void getLastValue() {
        // The reply is not used here; it is wrapped in a GetLastValue message so the handler fills
        // lastValue or shows the server error.
        x.http().post(NFCInterface.getInstance().getMonthWaterAmountSum(userInfo.getAreacode(), userInfo.getSecondcode()), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject object) {
                Message message = new Message();
                message.what = GetLastValue;
                message.obj = object;
                handler.sendMessage(message);
            }
        });
    }

    private void initClick() {
        mechineType.setOnClickListener(this);
        partType.setOnClickListener(this);
        makeCard.setOnClickListener(this);
        makeFilterCard.setOnClickListener(this);
        makeMonthCard.setOnClickListener(this);
        makeWhiteCard.setOnClickListener(this);
        findViewById(R.id.nfc_opeare_tips).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The part type spinner needs a model to be chosen first and at least one sub-model
            // name for that model.
            case R.id.nfc_part_type:

                if (TextUtils.isEmpty(mechineType.getText())) {
                    MessageHelper.showMsgDialog(this, "先选择机器型号");
                    return;
                }
                if (subMachineTypeNames.size() == 0) {
                    MessageHelper.showMsgDialog(this, "分机型号获取异常，请重新选择机器型号");
                    return;
                }

                // One popup serves both spinners, so its data and item listener are replaced every
                // time it opens for part type.
                popWindow.refreshData(subMachineTypeNames);
                popWindow.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        partType.setText(subMachineTypeNames.get(pos));
                    }
                });

                if (popWindow.isShowing()) {
                    hideSpinWindow();
                } else {
                    showSpinWindow();
                }
                break;
            case R.id.nfc_mechine_type:
                // Choosing the model again clears the shown remaining value and reloads the popup
                // with model names and the model listener.
                machineValue.setText("");
                setData2View();
                if (popWindow.isShowing()) {
                    hideSpinWindow();
                } else {
                    showSpinWindow();
                        // The sub-model text is cleared only when the popup opens, so a later pick
                        // fills it again with the first matching sub-model.
                        partType.setText(null);

                }
                break;
            // Writing does not start here: the manager gets a WriteOpera, and its dealWork runs
            // when a card is presented; the button stays disabled until the read menu item
            // re-enables it.
            case R.id.nfc_make_card:
                makeCard.setSelected(true);
                makeCard.setEnabled(false);
                opera = OperaType.OperaWrite;
                oznerNfcManager.setOznerNfcOpera(new WriteOpera());
                break;
            // Each make-type case marks exactly one icon as selected, records the type, and shows
            // only the charge row for that type (none for a white card).
            case R.id.nfc_make_white_card:
                makeFilterCard.setSelected(false);
                makeMonthCard.setSelected(false);
                makeWhiteCard.setSelected(true);
                makeType = MakeType.MakeWhite;
                findViewById(R.id.nfc_ll_charge_month).setVisibility(View.GONE);
                findViewById(R.id.nfc_ll_charge_filter).setVisibility(View.GONE);
                break;
            case R.id.nfc_make_filter_card:
                makeFilterCard.setSelected(true);
                makeMonthCard.setSelected(false);
                makeWhiteCard.setSelected(false);
                makeType = MakeType.MakeFilter;
                findViewById(R.id.nfc_ll_charge_month).setVisibility(View.GONE);
                findViewById(R.id.nfc_ll_charge_filter).setVisibility(View.VISIBLE);
                break;
            case R.id.nfc_make_month_card:
                makeMonthCard.setSelected(true);
                makeFilterCard.setSelected(false);
                makeWhiteCard.setSelected(false);
                makeType = MakeType.MakeMonth;
                findViewById(R.id.nfc_ll_charge_month).setVisibility(View.VISIBLE);
                findViewById(R.id.nfc_ll_charge_filter).setVisibility(View.GONE);
                break;
            case R.id.nfc_opeare_tips:
                MessageHelper.showMsgDialog(this, getString(R.string.nfc_notice));
                break;
            // Any other registered click just closes the popup.
            default:
                hideSpinWindow();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume an existing manager is told to resume; when it is null a new one is created,
        // but no operation is set on it here.
        if (oznerNfcManager != null) {
            try {
                oznerNfcManager.onReusme();
            } catch (Exception ex) {
                Log.e(TAG, "onResume_Ex: " + ex.getMessage());
            }
        } else {
            oznerNfcManager = new OznerNfcManager(this);
            oznerNfcManager.onCreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The read menu item undoes the make-card state, switches the manager back to ReadOpera
        // and shows the progress dialog.
        if (id == R.id.menu_read_card) {
            makeCard.setEnabled(true);
            makeCard.setSelected(false);
            opera = OperaType.OperaRead;
            oznerNfcManager.setOznerNfcOpera(new ReadOpera());
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents the manager reports as supported are passed on; others produce a short
        // toast.
        if (!OznerNfcManager.isDeviceSupport(intent)) {
            Toast.makeText(this, "设备不支持", Toast.LENGTH_SHORT).show();
            return;
        }
        if (oznerNfcManager != null) {
            try {
                oznerNfcManager.onNewIntent(intent);
            } catch (Exception e) {
                Log.e(TAG, "onNewIntent_Ex: " + e.getMessage());
                // An exception while handling the tag is shown as a read/write error notice and
                // the manager is unlocked so the next card can be handled.
                sendMessage(NFCNoticeMsg, "读写数据异常," + e.getMessage());
                oznerNfcManager.unlock();
            }
        }
    }

    @Override
    protected void onPause() {
        if (oznerNfcManager != null) {
            oznerNfcManager.onPause();
        }
        super.onPause();
    }

    /**
     * Only the presence of the cached model list decides between the cache and the server; when it
     * exists, the cached sub-model list is parsed alongside it.
     */
    private void getMechineTypeList() {
        if (HoyoPerference.GetValue(this, "MechineType", null) != null) {
            String mType = HoyoPerference.GetValue(this, "MechineType", null);
            String pType = HoyoPerference.GetValue(this, "PartType", null);
            machineTypeList = JSON.parseArray(mType, NFCMachineType.class);
            subMachineTypeList = JSON.parseArray(pType, NFCSubMachineType.class);
        } else {
            requestMachineTypeInfo();
        }
    }

    /**
     * Two independent requests whose replies can arrive in either order; each is cached and parsed
     * on its own in the handler.
     */
    private void requestMachineTypeInfo() {
//    获取机器的型号
        x.http().post(NFCInterface.getInstance().getMechineTypeList(), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject object) {
                Message message = new Message();
                message.what = GetMechineType;
                message.obj = object;
                handler.sendMessage(message);
            }
        });
        //    获取机器分机型号
        x.http().post(NFCInterface.getInstance().getSubMachineTypeList(), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject object) {
                Message message = new Message();
                message.what = GetPartType;
                message.obj = object;
                handler.sendMessage(message);
            }
        });

    }


    private void setData2View() {
        // Names are built only while the list is empty, so they follow the first machineTypeList
        // seen by this method.
        if (machineTypeNames.isEmpty()) {
            for (NFCMachineType nfc : machineTypeList) {
                machineTypeNames.add(nfc.getMachineTypeName());
            }
        }
        popWindow.refreshData(machineTypeNames);
        popWindow.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes machineTypeList and machineTypeNames alike, because the names were
                // added in list order.
                nfcMachineType = machineTypeList.get(pos);
                mechineType.setText(machineTypeNames.get(pos));
                subLastValue = 0;

                // Only model names starting with "A" ask the server for a remaining value; other
                // models keep subLastValue at 0, which blocks the month write.
                if (machineTypeNames.get(pos).startsWith("A")) {
                    String machineType = machineTypeList.get(pos).getMachineTypeID();
                    getTheMachineLastValue(machineType);
                }

                if (!subMachineTypeNames.isEmpty()) {
                    subMachineTypeNames.clear();
                }

                // Sub-models are matched to the picked model by name, and the first match becomes
                // the default part type.
                if (subMachineTypeList != null && subMachineTypeList.size() > 0) {
                    for (NFCSubMachineType nfc : subMachineTypeList) {
                        if (machineTypeNames.get(pos).equals(nfc.getMachineTypeName())) {
                            subMachineTypeNames.add(nfc.getSubMachineTypeName());
                        }
                    }
                    if (!subMachineTypeNames.isEmpty()) {
                        partType.setText(subMachineTypeNames.get(0));
                    }
                } else {
                    // With no sub-model data at all, the operator is offered a fresh server
                    // request for both lists.
                    new AlertDialog.Builder(NFCCardActivity.this).setMessage("分机型号数据异常，重新获取数据").setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestMachineTypeInfo();
                            dialog.dismiss();
                        }
                    }).show();
                }

            }
        });
    }

    private void getTheMachineLastValue(String machineType) {
        // The reply reaches the handler as GetSubLastValue, which sets subLastValue and the
        // per-model text.
        x.http().post(NFCInterface.getInstance().getLimitMonthAmountSumByMachineType(userInfo.getAreacode(), userInfo.getSecondcode(), machineType), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject object) {
                Message message = new Message();
                message.what = GetSubLastValue;
                message.obj = object;
                handler.sendMessage(message);
            }
        });
    }

    private void showSpinWindow() {
        if (popWindow != null) {
            if (!popWindow.isShowing()) {
                // The popup is sized from the model view's width and always drops below it: a
                // width of 200 px gives a 400 x 600 px popup.
                popWindow.setWidth(mechineType.getWidth() * 2);
                popWindow.setHeight(mechineType.getWidth() * 3);
                popWindow.setBackgroundDrawable(getResources().getDrawable(R.color.line_background));
                popWindow.showAsDropDown(mechineType);
            }
        }
    }

    private void hideSpinWindow() {
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }
    }

    /**
     * State 1 shows the card's text as read info; other states go to checkState for a notice.
     */
    private void giveMessage(int state, String msg, String obj) {
        if (state == 1) {
            sendMessage(ReadCardInfo, obj);
        } else {
            checkState(state, msg);
        }
    }

    /** A card type that is not a number reports that no type was read and unlocks the reader. */
    private boolean isCardTypeRead(String cardType) {
        try {
            Integer.valueOf(cardType);
            return true;
        } catch (NumberFormatException e) {
            sendMessage(NFCNoticeMsg, "未读取到卡类型信息");
            oznerNfcManager.unlock();
            return false;
        }
    }

    /**
     * Lets NFC and HTTP callbacks hand UI work to the handler instead of touching views
     * themselves.
     */
    private void sendMessage(int what, String obj) {
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Only states -1 to -4 produce a notice, each prefixed with its own message; any other
     * non-success state shows nothing.
     */
    private void checkState(int state, String msg) {
        switch (state) {
            case -1:
                sendMessage(NFCNoticeMsg, "未获取到充水卡信息," + msg);
                break;
            case -2:
                sendMessage(NFCNoticeMsg, "NFC已断开," + msg);
                break;
            case -3:
                sendMessage(NFCNoticeMsg, "读写数据异常," + msg);
                break;
            case -4:
                sendMessage(NFCNoticeMsg, "NFC参数异常," + msg);
                break;
        }
    }

    private void writeWhiteCard() {
        // The manager is unlocked once the result is known, whether or not the white card write
        // succeeded.
        oznerNfcManager.writeWhiteCard(new OznerNfcManager.INfcWriterListener() {
            @Override
            public void onResult(int i, String s) {
                if (i == 1) {
                    sendMessage(NFCNoticeMsg, "写入成功!!");
                } else {
                    checkState(i, s);
                }
                oznerNfcManager.unlock();
            }
        });
    }

    /**
     * 做卡
     */
    private void write2Card(final int cardlast, final OznerCard card) {
        // The sub-model is taken from the view text at write time and kept in the field for the
        // trade record and later upload.
        subMachineType = partType.getText().toString().trim();
        // Each rejected check closes the progress dialog, shows its notice and unlocks the manager
        // before returning.
        if (TextUtils.isEmpty(mechineType.getText())) {
            if (dialog != null) {
                dialog.dismiss();
            }
            sendMessage(NFCNoticeMsg, "机器型号未选择");
            oznerNfcManager.unlock();
            return;
        }
        if (TextUtils.isEmpty(subMachineType)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            sendMessage(NFCNoticeMsg, "分机型号未选择");
            oznerNfcManager.unlock();
            return;
        }

        // The charge must fit in the model's remaining value: with subLastValue 10 and chargeValue
        // 12 the write is refused, with 12 and 12 it goes on.
        if (subLastValue < chargeValue) {
            if (dialog != null) {
                dialog.dismiss();
            }
            sendMessage(NFCNoticeMsg, "充值数量超过剩余水值，无法充值");
            oznerNfcManager.unlock();
            return;
        }

        if (inspectNet()) {
            // First write stores chargeValue as value and face value with device type "0" and the
            // current time; on success the manager stays locked while insertTradeRecode runs, and
            // on failure it is unlocked here.
            oznerNfcManager.writeMonthCard(String.valueOf(chargeValue), String.valueOf(chargeValue), userInfo.getAreacode(), "0", userInfo.getSecondcode(), String.valueOf(System.currentTimeMillis()), userInfo.getUserid(), new OznerNfcManager.INfcWriterListener() {
                @Override
                public void onResult(int i, String s) {
                    if (i == 1) {
                        // cardlast is the value read from the card before this write, so the
                        // server gets the old card value alongside amount and remaining value.
                        insertTradeRecode(userInfo.getAreacode(), userInfo.getSecondcode(), nfcMachineType.getMachineTypeID(), nfcMachineType.getMachineTypeName(), subMachineType, userInfo.getRealname(), chargeValue, subLastValue, cardlast, card.cardId);

                    } else {
                        checkState(i, s);
                        oznerNfcManager.unlock();
                    }
                }
            });
        } else {
            sendMessage(NFCNoticeMsg, "网络状态异常，无法制卡");
            oznerNfcManager.unlock();
        }
    }

    private void write2Card2() {
        // Maps the model name to the device number stored on the card: "A3" becomes "3", then 13;
        // a name without "A" such as "5" is used as 5.
        if (nfcMachineType.getMachineTypeName().contains("A")) {
            String machineTypeNum = nfcMachineType.getMachineTypeName().replace("A", "");
            this.machineTypeNum = Integer.valueOf(machineTypeNum) + 10;
        } else {
            machineTypeNum = Integer.valueOf(nfcMachineType.getMachineTypeName());
        }
        // Second write with the computed device number; whatever its state, the card is read back
        // right after, and checkState shows a notice only for an error state.
        oznerNfcManager.writeMonthCard(String.valueOf(chargeValue), String.valueOf(chargeValue), userInfo.getAreacode(), String.valueOf(machineTypeNum), userInfo.getSecondcode(), String.valueOf(System.currentTimeMillis()), userInfo.getUserid(), new OznerNfcManager.INfcWriterListener() {
            @Override
            public void onResult(int i, String s) {
                checkState(i, s);
                checkCardValue(chargeValue, machineTypeNum);
            }
        });
    }

    /**
     * Reads the card back and confirms value, face value, both area codes and device type; when
     * the read itself fails, the failure is reported and the manager is unlocked.
     */
    private void checkCardValue(final int cardValue, final int machineTypeNum) {

        // The progress dialog is closed on the handler's thread before the read-back starts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing() || dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        oznerNfcManager.readMonthCard(new OznerNfcManager.IMonthCardListener() {
            @Override
            public void onResult(int i, String s, MonthCard monthCard) {
                // The check passes only when the card's value equals the expected charge, its face
                // value text equals its value text, its second and first area codes equal the
                // user's, and its device type equals the computed number; the codes are compared
                // as integers so leading zeros do not matter.
                if (i == 1) {
//                    只要水值、原始水值、一级区域、二级区域、机型 5个参数验证通过了
                    if (Integer.valueOf(monthCard.cardValue).equals(cardValue)
                            && monthCard.cardFaceValue.equals(monthCard.cardValue)
                            && (Integer.valueOf(monthCard.secAreaCode)).equals(Integer.valueOf(userInfo.getSecondcode()))
                            && (Integer.valueOf(monthCard.areaCode)).equals(Integer.valueOf(userInfo.getAreacode()))
                            && Integer.valueOf(monthCard.deviceType).equals(machineTypeNum)) {
                        sendMessage(NFCNoticeMsg, "写入成功!!");
                        oznerNfcManager.unlock();
                    } else {
                        // A card that reads back but does not match is reported as a failed write.
                        sendMessage(NFCNoticeMsg, "写入校验失败!!");
                        oznerNfcManager.unlock();
                    }
                } else {
                    checkState(i, s);
                    oznerNfcManager.unlock();
                }
            }
        });

    }

    private void insertTradeRecode(String areaCode, String secondCode, String machineTypeId, String machineTypeName, String subMachineType, String realName, int
            amount, int remain, int cardLast, String cardId) {
        // Records the charge on the server; a positive state starts the second write and refreshes
        // both remaining values, any other state reports a network failure and unlocks.
        x.http().post(NFCInterface.getInstance().insertTradeRecord(areaCode, secondCode, machineTypeId, machineTypeName, subMachineType, realName, amount,
                remain, cardLast, cardId), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject object) {
                // A null reply triggers neither branch, so nothing is shown and no unlock happens.
                if (object != null) {
                    if (object.getState() > 0) {
                        write2Card2();
                        getTheMachineLastValue(nfcMachineType.getMachineTypeID());
                        getLastValue();
                    } else {
                        sendMessage(NFCNoticeMsg, "网络异常，做卡失败!");
                        oznerNfcManager.unlock();
                    }
                }
            }
        });
    }

    /**
     * Fills a dialog from the raw blocks of a white card, each block's bytes turned into text and
     * then parsed as a number where shown.
     */
    private void initWhiteCardInfo(OznerCard nfcCard) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder build = new AlertDialog.Builder(NFCCardActivity.this);

        View view = getLayoutInflater().inflate(R.layout.read_white_card_info, null);
        build.setView(view);

        TextView cardNoView = (TextView) view.findViewById(R.id.card_info_card_no);
        TextView cardTypeView = (TextView) view.findViewById(R.id.card_info_card_type);
        TextView machineTypeView = (TextView) view.findViewById(R.id.card_info_machine_type);
        TextView cardValueView = (TextView) view.findViewById(R.id.card_info_card_value);
        TextView engCodeView = (TextView) view.findViewById(R.id.card_info_eng_code);
        TextView makeDateView = (TextView) view.findViewById(R.id.card_info_make_date);
        TextView machineNoView = (TextView) view.findViewById(R.id.card_info_date_machine_no);
        TextView readDateView = (TextView) view.findViewById(R.id.card_info_read_date);
        TextView engIdView = (TextView) view.findViewById(R.id.card_info_eng_id);

        String cardFaceValue = new String(nfcCard.blockDatas.get(0x04).data);
        String cardValueVieww = new String(nfcCard.blockDatas.get(0x05).data);
        String engCode = new String(nfcCard.blockDatas.get(0x06).data);
        String machineTypeNo = new String(nfcCard.blockDatas.get(0x08).data);
        String userAreaCode = new String(nfcCard.blockDatas.get(0x09).data);
        String userId = new String(nfcCard.blockDatas.get(0x0C).data);
        String makeCardDate = new String(nfcCard.blockDatas.get(0x10).data);
        String machineNoPart1 = new String(nfcCard.blockDatas.get(0x18).data);
        String machineNoPart2 = new String(nfcCard.blockDatas.get(0x28).data);

        cardNoView.setText(nfcCard.cardId);

        long readDate = System.currentTimeMillis();
        readDateView.setText(String.valueOf(readDate));

        // A stored device number above 10 is shown as "A" plus the number minus 10 (13 shows "A3")
        // and matched against getMachineType to set nfcMachineType; 10 or less shows the
        // empty-text resource.
        if (Integer.valueOf(machineTypeNo) <= 10) {
            machineTypeView.setText(getString(R.string.text_null));
        } else {
            String machineType = "A" + (Integer.valueOf(machineTypeNo) - 10);
            machineTypeView.setText(machineType);
            for (NFCMachineType type : machineTypeList) {
                if (machineType.equals(type.getMachineType())) {
                    nfcMachineType = type;
                    break;
                }
            }
        }

        // Shows the block 0x06 code as an integer followed by the last four characters of the
        // block 0x09 area code; the area text must be at least four characters long.
        engCodeView.setText(Integer.valueOf(engCode) + "   " + userAreaCode.substring(userAreaCode.length() - 4));

        cardValueView.setText(Integer.valueOf(cardValueVieww) + "月");

        // A make date of 0 shows the empty-text resource; any other value is read as epoch
        // milliseconds and formatted.
        if (Long.valueOf(makeCardDate) == 0) {
            makeDateView.setText(getString(R.string.text_null));
        } else {
            makeDateView.setText(DateFromatUtil.formatLongDate(new Date(Long.valueOf(makeCardDate))));
        }

        engIdView.setText(String.valueOf(Long.valueOf(userId)));

        // Both machine number parts drop their first four characters and the rest is parsed as an
        // integer.
        machineNoView.setText(Integer.valueOf(machineNoPart1.substring(4)) + "  " + Integer.valueOf(machineNoPart2.substring(4)));

        cardTypeView.setText("白卡，面值:" + Integer.valueOf(cardFaceValue) + "月");


        build.show();
    }

    /**
     * Same block layout as initWhiteCardInfo, plus an upload button that reports the card to the
     * server.
     */
    private void initCardInfo(final OznerCard nfcCard) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder build = new AlertDialog.Builder(NFCCardActivity.this);

        View view = getLayoutInflater().inflate(R.layout.read_card_info, null);
        build.setView(view);

        TextView cardNoView = (TextView) view.findViewById(R.id.card_info_card_no);
        TextView cardTypeView = (TextView) view.findViewById(R.id.card_info_card_type);
        final TextView machineTypeView = (TextView) view.findViewById(R.id.card_info_machine_type);
        TextView cardValueView = (TextView) view.findViewById(R.id.card_info_card_value);
        TextView engCodeView = (TextView) view.findViewById(R.id.card_info_eng_code);
        TextView makeDateView = (TextView) view.findViewById(R.id.card_info_make_date);
        TextView machineNoView = (TextView) view.findViewById(R.id.card_info_date_machine_no);
        TextView readDateView = (TextView) view.findViewById(R.id.card_info_read_date);
        TextView engIdView = (TextView) view.findViewById(R.id.card_info_eng_id);

        String cardFaceValue = new String(nfcCard.blockDatas.get(0x04).data);
        final String cardValueVieww = new String(nfcCard.blockDatas.get(0x05).data);
        final String engCode = new String(nfcCard.blockDatas.get(0x06).data);
        String machineTypeNo = new String(nfcCard.blockDatas.get(0x08).data);
        final String userAreaCode = new String(nfcCard.blockDatas.get(0x09).data);
        String userId = new String(nfcCard.blockDatas.get(0x0C).data);
        String makeCardDate = new String(nfcCard.blockDatas.get(0x10).data);
        String machineNoPart1 = new String(nfcCard.blockDatas.get(0x18).data);
        String machineNoPart2 = new String(nfcCard.blockDatas.get(0x28).data);

        cardNoView.setText(nfcCard.cardId);

        long readDate = System.currentTimeMillis();
        readDateView.setText(String.valueOf(readDate));

        // Upload is allowed only when the stored device number is 10 or less; cards carrying an
        // "A" model number get the contact-admin notice instead.
        boolean canPush = true;
        if (Integer.valueOf(machineTypeNo) <= 10) {
            machineTypeView.setText(getString(R.string.text_null));
            canPush = true;
        } else {
            String machineType = "A" + (Integer.valueOf(machineTypeNo) - 10);
            machineTypeView.setText(machineType);
            canPush = false;
            for (NFCMachineType type : machineTypeList) {
                if (machineType.equals(type.getMachineType())) {
                    nfcMachineType = type;
                    break;
                }
            }
        }

        engCodeView.setText(Integer.valueOf(engCode) + "   " + userAreaCode.substring(userAreaCode.length() - 4));

        cardValueView.setText(Integer.valueOf(cardValueVieww) + "月");

        if (Long.valueOf(makeCardDate) == 0) {
            makeDateView.setText(getString(R.string.text_null));
        } else {
            makeDateView.setText(DateFromatUtil.formatLongDate(new Date(Long.valueOf(makeCardDate))));
        }

        engIdView.setText(String.valueOf(Long.valueOf(userId)));

        machineNoView.setText(Integer.valueOf(machineNoPart1.substring(4)) + "  " + Integer.valueOf(machineNoPart2.substring(4)));


        // Summary for the upload; the model part is always written as "A" plus the stored number
        // minus 10, even when that number is 10 or less.
        wrongCardInfo = "包月卡,卡号：" + nfcCard.cardId + ",代码:" + engCodeView.getText() + ",水值:" + Integer.valueOf(cardValueVieww) + ",卡面值:" + Integer.valueOf(cardFaceValue) + ",制卡时间:" + makeDateView.getText() + ",机型:A" + (Integer.valueOf(machineTypeNo) - 10) + ",回写时间与回写机号:" + machineNoView.getText() + ",用户ID：" + Long.valueOf(userId);

        cardTypeView.setText("包月卡，面值:" + Integer.valueOf(cardFaceValue) + "月");

        // Values are copied into finals for the button listener; without a matched nfcMachineType,
        // model ID and sub-model are sent as empty strings.
        final boolean finalCanpush = canPush;
        final String finalMaTypeId = nfcMachineType != null ? nfcMachineType.getMachineTypeID() : "";
        final String finalSubMachType = nfcMachineType != null ? subMachineType : "";
        build.setPositiveButton("异常上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalCanpush) {
                    // Sends the card's code, the last four area characters, model, sub-model,
                    // operator name, value, summary and card id; a negative reply state shows one
                    // notice, any other state shows another.
                    x.http().post(NFCInterface.getInstance().limitWater_ToDLS("" + Integer.valueOf(engCode), userAreaCode.substring(userAreaCode.length() - 4), finalMaTypeId, String.valueOf(machineTypeView.getText()), finalSubMachType, userInfo.getRealname(), String.valueOf(Integer.valueOf(cardValueVieww)), wrongCardInfo, nfcCard.cardId), new HttpCallBack() {
                        @Override
                        public void requestSuccess(NetJsonObject object) {
                            if (object != null) {
                                if (object.getState() < 0) {
                                    sendMessage(NFCNoticeMsg, "联系补水失败");
                                } else {
                                    sendMessage(NFCNoticeMsg, "已经联系补水");
                                }
                            }
                        }
                    });
                } else {
                    sendMessage(NFCNoticeMsg, "请截图联系管理员");
                }
            }
        });

        build.setNegativeButton("继续读卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        build.show();
    }

    /**
     * Created during construction of the activity, so it handles messages on the thread that
     * builds the activity, and every view update below runs there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NetJsonObject object;
            switch (msg.what) {
                // A successful model list reply is cached in preferences under the same key that
                // getMechineTypeList checks, and replaces the in-memory list.
                case GetMechineType:
                    object = (NetJsonObject) msg.obj;
                    if (object != null) {
                        if (object.getState() > 0) {
                            HoyoPerference.SetValue(NFCCardActivity.this, "MechineType", object.getValue());
                            machineTypeList = JSON.parseArray(object.getValue(), NFCMachineType.class);
                        } else {
                            NetErrDecode.ShowErrMsgDialog(NFCCardActivity.this, object.getState(), object.getMsg());
                        }
                    }
                    break;
                case GetPartType:
                    object = (NetJsonObject) msg.obj;
                    if (object != null) {
                        if (object.getState() > 0) {
                            HoyoPerference.SetValue(NFCCardActivity.this, "PartType", object.getValue());
                            subMachineTypeList = JSON.parseArray(object.getValue(), NFCSubMachineType.class);
                        } else {
                            NetErrDecode.ShowErrMsgDialog(NFCCardActivity.this, object.getState(), object.getMsg());
                        }
                    }
                    break;
                case GetLastValue:
                    object = (NetJsonObject) msg.obj;
                    if (object != null) {
                        if (object.getState() > 0) {
                            lastValue.setText(object.getValue());
                        } else {
                            NetErrDecode.ShowErrMsgDialog(NFCCardActivity.this, object.getState(), object.getMsg());
                        }
                    }
                    break;
                case GetSubLastValue:
                    object = (NetJsonObject) msg.obj;
                    if (object != null) {
                        if (object.getState() > 0) {
                            // The per-model remaining value becomes the number the write path
                            // compares with chargeValue, and is shown through the
                            // last_machine_water format string.
                            subLastValue = Integer.valueOf(object.getValue());
                            machineValue.setText(String.format(getString(R.string.last_machine_water), object.getValue()));
                        } else {
                            NetErrDecode.ShowErrMsgDialog(NFCCardActivity.this, object.getState(), object.getMsg());
                        }
                    }
                    break;
                // Notices close the progress dialog first and then show obj as text, so obj must
                // be non-null.
                case NFCNoticeMsg:
                    if (dialog.isShowing() || dialog != null) {
                        dialog.dismiss();
                    }
                    String notice = msg.obj.toString();
                    MessageHelper.showMsgDialog(NFCCardActivity.this, notice);
                    break;
                case ReadCardInfo:
                    if (dialog.isShowing() || dialog != null) {
                        dialog.dismiss();
                    }
                    MessageHelper.showMsgDialog(NFCCardActivity.this, String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Runs the write chosen by makeType when the manager asks for work: a white card after a type
     * check, a filter card directly, or a month card after model and value checks.
     */
    class WriteOpera implements OznerNfcManager.IOnzerNfcOpera {

        @Override
        public void dealWork() {
            if (makeType == MakeType.MakeWhite) {
                // Shows the progress dialog on the handler's thread; if it is already showing, a
                // toast is shown instead.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            MessageHelper.showToastCenter(NFCCardActivity.this, "不要移动充水卡");
                        } else {
                            dialog.show();
                        }
                    }
                });
                oznerNfcManager.readBlocksData(readBlocks, new OznerNfcManager.INfcReaderListener() {
                    @Override
                    public void onResult(int state, String msg, final OznerCard oznerCard) {
                        if (state == 1) {
                            // The type check needs block 1 to be present in the read result;
                            // without it the card type is treated as unread.
                            if (oznerCard.blockDatas.containsKey(1)) {
                                // The type is taken from cardType at index 14 onward; a
                                // non-numeric result stops here, after isCardTypeRead has shown
                                // its notice and unlocked.
                                String cardType = oznerCard.cardType.substring(14);
                                if (!isCardTypeRead(cardType)) {
                                    return;
                                }
                                // Block 0x05 holds the card's current value as text, so it must
                                // parse as an integer.
                                final int value = Integer.valueOf((new String(oznerCard.blockDatas.get(0x05).data)));
                                // Type -1 is written at once; type 16 with a positive value asks
                                // before overwriting; type 16 with value 0 and any other type are
                                // written without asking.
                                if (-1 == Integer.valueOf(cardType)) {
                                    writeWhiteCard();
                                } else if (Integer.valueOf(cardType) == 16) {
                                    if (value > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AlertDialog.Builder(NFCCardActivity.this).setMessage("卡内剩余包月值" + value + "月,是否覆盖？").setPositiveButton(NFCCardActivity.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        writeWhiteCard();
                                                    }
                                                }).setNegativeButton(NFCCardActivity.this.getString(R.string.udesk_cancel), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Cancelling only closes the dialogs; the manager is
                                                        // not unlocked on this path.
                                                        if (NFCCardActivity.this.dialog != null || NFCCardActivity.this.dialog.isShowing()) {
                                                            NFCCardActivity.this.dialog.dismiss();
                                                        }
                                                    }
                                                }).show();
                                            }
                                        });

                                    } else if (value == 0) {
                                        writeWhiteCard();
                                    }
                                } else {
                                    writeWhiteCard();
                                }
                            } else {
                                sendMessage(NFCNoticeMsg, "未读取到卡类型信息");
                                oznerNfcManager.unlock();
                            }
                        } else {
                            checkState(state, msg);
                            oznerNfcManager.unlock();
                        }
                    }
                });

            } else if (makeType == MakeType.MakeFilter) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            MessageHelper.showToastCenter(NFCCardActivity.this, "不要移动充水卡");
                        } else {
                            dialog.show();
                        }
                    }
                });
                // The filter card gets a fixed value passed to writeFilterCard; the result shows a
                // notice and always unlocks the manager.
                oznerNfcManager.writeFilterCard("76000000", new OznerNfcManager.INfcWriterListener() {
                    @Override
                    public void onResult(int i, String s) {
                        if (i == 1) {
                            sendMessage(NFCNoticeMsg, "写入成功!!");
                        } else {
                            checkState(i, s);
                        }
                        oznerNfcManager.unlock();
                    }
                });
            } else {
                // The month branch needs a model, a part type and a non-zero remaining value
                // before it reads the card; when a check fails, it shows a dialog and reads
                // nothing.
                if (TextUtils.isEmpty(mechineType.getText())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageHelper.showMsgDialog(NFCCardActivity.this, "请选择机型，分机型");
                        }
                    });
                } else if (TextUtils.isEmpty(partType.getText()) || subLastValue == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageHelper.showMsgDialog(NFCCardActivity.this, "此机型没有剩余水值，无法写卡");
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                MessageHelper.showToastCenter(NFCCardActivity.this, "不要移动充水卡");
                            } else {
                                dialog.show();
                            }
                        }
                    });

                    oznerNfcManager.readBlocksData(readBlocks, new OznerNfcManager.INfcReaderListener() {
                        @Override
                        public void onResult(int state, String msg, final OznerCard oznerCard) {
                            if (state == 1) {
                                if (oznerCard.blockDatas.containsKey(1)) {
                                    String cardType = oznerCard.cardType.substring(14);
                                    if (!isCardTypeRead(cardType)) {
                                        return;
                                    }
                                    final int value = Integer.valueOf((new String(oznerCard.blockDatas.get(0x05).data)));
                                    if (-1 == Integer.valueOf(cardType)) {
                                        // The card's current value is passed as cardlast so the
                                        // trade record carries it.
                                        write2Card(value, oznerCard);
                                    } else if (Integer.valueOf(cardType) == 16) {
                                        if (value > 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new AlertDialog.Builder(NFCCardActivity.this).setMessage("卡内剩余包月值" + value + "月,是否覆盖？").setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // Block 0x05 is parsed again here, giving the same
                                                            // value as the earlier read.
                                                            write2Card(Integer.valueOf((new String(oznerCard.blockDatas.get(0x05).data))), oznerCard);
                                                        }
                                                    }).setNegativeButton(getString(R.string.udesk_cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            if (NFCCardActivity.this.dialog != null || NFCCardActivity.this.dialog.isShowing()) {
                                                                NFCCardActivity.this.dialog.dismiss();
                                                            }
                                                        }
                                                    }).show();
                                                }
                                            });

                                        } else if (value == 0) {
                                            write2Card(value, oznerCard);
                                        }
                                    } else {
                                        // Unlike the white branch, any card type other than -1 and
                                        // 16 is refused for month writing.
                                        sendMessage(NFCNoticeMsg, "不支持此卡类型的制卡");
                                        oznerNfcManager.unlock();
                                    }

                                } else {
                                    sendMessage(NFCNoticeMsg, "未读取到卡类型信息");
                                    oznerNfcManager.unlock();
                                }
                            } else {
                                checkState(state, msg);
                                oznerNfcManager.unlock();
                            }
                        }
                    });
                }
            }
        }
    }

    class ReadOpera implements OznerNfcManager.IOnzerNfcOpera {

        /**
         * Shows the progress dialog, reads the shared block list and dispatches on the card type
         * number.
         */
        @Override
        public void dealWork() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });

            oznerNfcManager.readBlocksData(readBlocks, new OznerNfcManager.INfcReaderListener() {
                @Override
                public void onResult(int i, String s, final OznerCard oznerCard) {
                    Log.e("cardType", "cardType==" + oznerCard.cardType);
                    if (i == 1) {
                        // When the type text does not parse, cardType stays 0 and the card is
                        // reported as invalid in case 0.
                        int cardType = 0;
                        try {
                            cardType = Integer.valueOf(oznerCard.cardType.substring(14));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("cardType", "卡号：" + oznerCard.cardId + "cardType==0");
                        }

                        switch (cardType) {
                            // Each typed reader reports through giveMessage, which shows the
                            // card's toString text on success or a state notice otherwise.
                            case 4:
                                oznerNfcManager.readTestCard(new OznerNfcManager.ITestCardListener() {
                                    @Override
                                    public void onResult(int i, String s, TestCard testCard) {
                                        giveMessage(i, s, testCard.toString());
                                    }
                                });
                                break;

                            case 5:
                                oznerNfcManager.readAreaCodeCard(new OznerNfcManager.IAreaCodeCardListener() {
                                    @Override
                                    public void onResult(int i, String s, AreaCodeCard areaCodeCard) {
                                        giveMessage(i, s, areaCodeCard.toString());
                                    }
                                });
                                break;

                            case 9:
                                oznerNfcManager.readAreaCodeModifyCard(new OznerNfcManager.IAreaCodeModifyCardListener() {
                                    @Override
                                    public void onResult(int i, String s, AreaCodeModifyCard areaCodeModifyCard) {
                                        giveMessage(i, s, areaCodeModifyCard.toString());
                                    }
                                });
                                break;

                            case 6:
                                oznerNfcManager.readHotParamCard(new OznerNfcManager.IHotParamCardListener() {
                                    @Override
                                    public void onResult(int i, String s, HotParamCard hotParamCard) {
                                        giveMessage(i, s, hotParamCard.toString());
                                    }
                                });
                                break;

                            case 7:
                                oznerNfcManager.readColdParamCard(new OznerNfcManager.IColdParamCardListener() {
                                    @Override
                                    public void onResult(int i, String s, ColdParamCard coldParamCard) {
                                        giveMessage(i, s, coldParamCard.toString());
                                    }
                                });
                                break;

                            case 14:
                            case 15:
                                oznerNfcManager.readDeviceTypeCard(new OznerNfcManager.IDeviceTypeCardListener() {
                                    @Override
                                    public void onResult(int i, String s, DeviceTypeCard deviceTypeCard) {
                                        giveMessage(i, s, deviceTypeCard.toString());
                                    }
                                });
                                break;

                            case 10:
                                oznerNfcManager.readFilterCard(new OznerNfcManager.IFilterCardListener() {
                                    @Override
                                    public void onResult(int i, String s, FilterCard filterCard) {
                                        giveMessage(i, s, filterCard.toString());
                                    }
                                });
                                break;

                            case 16:
                                // A type 16 card whose blocks 0x06 and 0x08 are both 0 is read as
                                // a day card; any other type 16 card is shown with initCardInfo.
                                long saleDate = Long.valueOf((new String(oznerCard.blockDatas.get(0x06).data)));
                                long dateMachineNo = Long.valueOf((new String(oznerCard.blockDatas.get(0x08).data)));
                                if (saleDate == 0 && dateMachineNo == 0) {
                                    oznerNfcManager.readDayCard(new OznerNfcManager.IDayCardListener() {
                                        @Override
                                        public void onResult(int i, String s, DayCard dayCard) {
                                            giveMessage(i, s, dayCard.toString());
                                        }
                                    });
                                } else {
//                                    包月卡
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The month card dialog is built on the handler's
                                            // thread because it inflates and shows views.
                                            initCardInfo(oznerCard);
                                        }
                                    });
                                }
                                break;

                            case 19:
                                oznerNfcManager.readMonthDeviceTypeCard(new OznerNfcManager.IMonthDeviceTypeCardListener() {
                                    @Override
                                    public void onResult(int i, String s, MonthDeviceTypeCard monthDeviceTypeCard) {
                                        giveMessage(i, s, monthDeviceTypeCard.toString());
                                    }
                                });
                                break;

                            case 13:
                                oznerNfcManager.readPersonalCard(new OznerNfcManager.IPersonalCardListener() {
                                    @Override
                                    public void onResult(int i, String s, PersonalCard personalCard) {
                                        giveMessage(i, s, personalCard.toString());
                                    }
                                });
                                break;

                            case 11:
                                oznerNfcManager.readCollectiveCard(new OznerNfcManager.ICollectiveCardListener() {
                                    @Override
                                    public void onResult(int i, String s, CollectiveCard collectiveCard) {
                                        giveMessage(i, s, collectiveCard.toString());
                                    }
                                });
                                break;

                            // Type -1 cards go to the white card dialog, also built on the
                            // handler's thread.
                            case -1:
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        initWhiteCardInfo(oznerCard);
                                    }
                                });

                                break;

                            case 0:
                                sendMessage(ReadCardInfo, "卡号：" + oznerCard.cardId + "；无卡类型信息，无效卡片");
                                break;

                            // Any type not listed above is reported by card id as not supported.
                            default:
                                sendMessage(ReadCardInfo, "卡号：" + oznerCard.cardId + "；其他类型卡片,暂不支持");
                                break;
                        }
                    } else {
                        // A failed block read shows a state notice; the read path does not call
                        // unlock here.
                        checkState(i, s);
                    }
                }
            });
        }
    }

}
