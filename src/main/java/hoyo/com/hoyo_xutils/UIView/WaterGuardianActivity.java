/*
 * Registers a water purifier found through a scanned code. It reads the device id and type from
 * the scan text passed in the intent, loads that device's saved records from a web handler, and
 * shows them in three editable lists: filter settings, filter replacements and service visits. In
 * parallel, a timed Bluetooth scan runs through Dialog_Bluetooth, connects via
 * WaterBluetoothManager, and a listener keeps isConnected current. Saving checks a few required
 * fields, writes filter lifetimes to the device over Bluetooth, and posts user, device and list
 * data as one JSON string to a second handler. Province, city and area pickers share one
 * SpinnerPopWindow whose item listener is swapped for each picker and fed from a bundled JSON
 * asset.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.WaterGuardManagent.Dialog_Bluetooth;
import hoyo.com.hoyo_xutils.WaterGuardManagent.RepairFilterAdapter;
import hoyo.com.hoyo_xutils.WaterGuardManagent.SetFilterAdapter;
import hoyo.com.hoyo_xutils.WaterGuardManagent.UpdateFilterAdapter;
import hoyo.com.hoyo_xutils.WaterGuardManagent.WaterBluetoothManager;
import hoyo.com.hoyo_xutils.bean.DeviceInfoItem;
import hoyo.com.hoyo_xutils.bean.RepairFilterItem;
import hoyo.com.hoyo_xutils.bean.SetFilterItem;
import hoyo.com.hoyo_xutils.bean.UpdateFilterItem;
import hoyo.com.hoyo_xutils.bean.UserInfoItem;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.SpinnerPopWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_water_guardian)
public class WaterGuardianActivity extends BaseActivity {


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /*
    获取用户信息
     */
    private final int Get_info_Water_Guardian = 2;/*返回值*/
    private final int Get_info_Water_Guardian_Error = 3;/*错误信息*/


    private EditText purifier_model;/*净水器型号*/
    private EditText purifier_type;/*净水器类型*/
    private EditText total_water_l;/*总净水量*/
    private TextView tv_replace_time;
    private EditText contect_proson;/*联系人*/
    private EditText contect_telephone;/*联系电话*/
    private TextView city_area;/*净水器地区*/
    private TextView province_city;/*净水器市区*/
    private EditText tv_purifier_brand; /*净水器品牌*/
    private EditText street_number; /*所在地区门牌号*/
    private TextView device_mac;/*蓝牙的MAC*/
    private TextView device_model;/*蓝牙的型号*/

    /**
     * The three lists below each pair with one adapter and one backing list, and every change to a
     * backing list is pushed with setData on its adapter.
     */
    private UIZListView filter_set_life;
    private UIZListView lvxin_change_record;
    private UIZListView service_record;
    private RepairFilterAdapter repairFilterAdapter;
    private UpdateFilterAdapter updateFilterAdapter;
    private SetFilterAdapter setFilterAdapter;
    private List<UpdateFilterItem> updateSet;
    private List<RepairFilterItem> repairSet;
    private List<SetFilterItem> filterSet;

    /**
     * Epoch milliseconds of the date picked in setDate, later divided by 1000 in sureAndSave. In
     * this class, the only code that fills tv_replace_time also sets this value, and
     * gotoSaveOrConn refuses to save while that text is empty.
     */
    private Long replaceTime;/*更换滤芯时间*/
    /**
     * Filled from a string-array resource in readyData. In setItemClick its last entry is handled
     * differently from the rest and opens manual entry.
     */
    private final List<String> brand = new ArrayList<String>();/*品牌*/

    private SpinnerPopWindow mSpinner;/*下拉选择列表*/
    /**
     * provinces is added in the same order as cityArray, so a position picked in provinces also
     * indexes cityArray.
     */
    private final List<String> provinces = new ArrayList<String>();/*省份列表*/
    /**
     * citys and countrys are cleared and refilled each time a province or city is picked, so they
     * only hold the children of the latest choice.
     */
    private final List<String> citys = new ArrayList<String>();/*市区列表*/
    private final List<String> countrys = new ArrayList<String>();/*区县列表*/
    private JSONArray cityArray;
    private String cityJson;/*省市区Json数据*/

    private InputMethodManager imm;/*输入法管理*/

    /**
     * Receives province, city and area from the pickers as they are chosen; sureAndSave fills in
     * address, name and mobile just before it serializes the object.
     */
    private final UserInfoItem infoItem = new UserInfoItem();
    private WaterBluetoothManager waterBluetoothManager;
    private BluetoothManager manager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Stays null until a scan picks a device. onClick and gotoSaveOrConn use the null check to
     * decide whether to start a new scan.
     */
    private BluetoothDevice bluetoothDevice = null;
    /**
     * Written only by BDeviceStateChangeListener.
     */
    private boolean isConnected = false;
    /**
     * Cleared by the first onConnected. After that, no later connect or disconnect shows a
     * snackbar.
     */
    private boolean isFirst = true;
    /**
     * Holds the current scan timer so a new scan or onDestroy can cancel it.
     */
    private Timer scanTimer;
    /**
     * Parsed from the scan text. It is sent as deviceId when records are loaded and stamped on
     * every row added here.
     */
    private String mac;
    private  String type;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Example: for scan text "...mac=AB12&type=X1", mac is the text between "mac=" and "&type"
        // ("AB12") and type is everything after "type=" ("X1"). If a substring call throws, the
        // exception is caught and printed, and any field not yet assigned stays null.
        Bundle bundle = getIntent().getExtras();
        String scanResult=  bundle.getString("result_string");
        try{
            mac = scanResult.substring(scanResult.indexOf("mac=")+4,scanResult.indexOf("&type"));
            type = scanResult.substring(scanResult.indexOf("type=")+5);
            Log.e("mac",mac+"========"+type);
        }catch (Exception e){
            e.printStackTrace();
        }
        /*标题栏*/
        setSupportActionBar(toolbar);
        // The navigation arrow does not leave directly; it opens the save-or-discard dialog in
        // backtoLast.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backtoLast();
            }
        });

        // The lists must exist before the request below, because handleMessage appends server rows
        // to them when the reply arrives.
        filterSet = new ArrayList<>();
        updateSet = new ArrayList<>();
        repairSet = new ArrayList<>();
        // Posts the stored user phone and the parsed mac. The callbacks do not touch views: the
        // reply body goes to handler as code 2 and the error message as code 3.
        RequestParams requestParams = new RequestParams("http://water-service.example/FamilyService/Handlers/DeviceAppServiceGetInfoHandler.ashx");
        requestParams.addBodyParameter("mobile", HoyoPerference.GetValue(this,"UserPhone",null));
        requestParams.addBodyParameter("deviceId",mac);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Message msg = handler.obtainMessage();
                msg.what = Get_info_Water_Guardian;
                msg.obj = result;
                msg.sendToTarget();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message msg = handler.obtainMessage();
                msg.what = Get_info_Water_Guardian_Error;
                msg.obj = ex.getMessage();
                msg.sendToTarget();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        /*蓝牙连接*/
        manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // The listener registered next is the only place that updates isConnected.
        bluetoothAdapter = manager.getAdapter();
        waterBluetoothManager = new WaterBluetoothManager(this);
        waterBluetoothManager.setConnectStateListener(new  BDeviceStateChangeListener());


        // The set and repair adapters also receive the root view; the update adapter receives only
        // the context.
        setFilterAdapter = new SetFilterAdapter(this,findViewById(R.id.activity_water_guardian));
        updateFilterAdapter = new UpdateFilterAdapter(this);
        repairFilterAdapter = new RepairFilterAdapter(this,findViewById(R.id.activity_water_guardian));


        // Must run before the purifier brand picker is first opened, since that picker shows the
        // brand list.
        readyData();
        mSpinner = new SpinnerPopWindow(WaterGuardianActivity.this);
        /*解析省市区*/
        cityJson = getJson(this, "china_cities_three_level.json");
        // Expected shape, as read here and in onClick: an array of provinces, each with "name" and
        // "cities", where each city has "name" and an "area" array of strings. Any exception ends
        // the loop with no message and keeps the provinces added so far.
        cityArray = JSON.parseArray(cityJson);
        try {
            /*省-级*/
            for (int i = 0; i < cityArray.size(); i++) {
                provinces.add((String) cityArray.getJSONObject(i).get("name"));
            }
        } catch (Exception e) {
        }

        device_model = getViewById(R.id.device_model);
        device_mac = getViewById(R.id.device_mac);
        contect_proson = getViewById(R.id.contect_proson);
        contect_telephone = getViewById(R.id.contect_telephone);
        province_city = getViewById(R.id.province_city);
        city_area = getViewById(R.id.city_area);
        street_number = getViewById(R.id.street_number);
        tv_purifier_brand = getViewById(R.id.tv_purifier_brand);
        purifier_model = getViewById(R.id.purifier_model);
        purifier_type = getViewById(R.id.purifier_type);
        total_water_l = getViewById(R.id.total_water_l);
        tv_replace_time = getViewById(R.id.tv_replace_time);
        filter_set_life = getViewById(R.id.filter_set_life);
        lvxin_change_record = getViewById(R.id.lvxin_change_record);
        service_record = getViewById(R.id.service_record);
        // Shows the values parsed from the scan text; these are null if parsing failed early.
        device_model.setText(type);
        device_mac.setText(mac);
        filter_set_life.setAdapter(setFilterAdapter);
        lvxin_change_record.setAdapter(updateFilterAdapter);
        service_record.setAdapter(repairFilterAdapter);

        // Used in setItemClick to bring up the keyboard when the brand field becomes editable.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        /*长按事件点击*/
        setOnLongclick();
        /*设定监听事件*/
        setListener();


        // The first scan starts as soon as the views are ready. Several onClick branches start it
        // again while no device has been chosen.
        startScanBLT();
    }

    /*获取蓝牙设备*/
    private void startScanBLT(){
        // With Bluetooth off, only a snackbar is shown: no dialog opens and no timer starts.
        // Scanning resumes only when a later click calls this method again.
        if (!bluetoothAdapter.isEnabled()) {
            Snackbar.make(findViewById(R.id.activity_water_guardian), "请打开蓝牙,以便自动添加设备", Snackbar.LENGTH_SHORT).show();
            return;
        }
        final Dialog_Bluetooth dialog = new Dialog_Bluetooth(this);
        dialog.show();
        // Cancelling the previous timer leaves at most one polling timer from this method running.
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        // The task captures the local timer so it can cancel itself. The field lets later calls
        // and onDestroy cancel it as well.
        final Timer timer = scanTimer = new Timer();

        // Once a device is chosen or connected, no task is scheduled here, though the dialog above
        // is still shown.
        if (!isConnected && bluetoothDevice == null) {

            // The first check runs after 5000 ms and then every 10000 ms. Each run moves to the UI
            // thread because it reads the dialog and shows snackbars.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While the dialog lists no device and nothing is connected, this
                            // branch runs. If Bluetooth is on, another Dialog_Bluetooth opens with
                            // a retry hint; otherwise the user is asked to turn Bluetooth on. The
                            // timer is not cancelled, so the check repeats.
                            if (dialog.getDeviceCount() == 0 && !isConnected) {// 未找到设备，或蓝牙未打开
                                if (bluetoothAdapter.isEnabled()) {
                                    Dialog_Bluetooth dialog_bluetooth = new Dialog_Bluetooth(WaterGuardianActivity.this);
                                    dialog_bluetooth.show();
                                    Snackbar.make(findViewById(R.id.activity_water_guardian), "请检查设备连接状况后再进行尝试", Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Snackbar.make(findViewById(R.id.activity_water_guardian), "请先打开蓝牙", Snackbar.LENGTH_SHORT).show();
                                }

                            } else if (dialog.checkDevice(mac) && !isConnected) {


                                // Reached when dialog.checkDevice(mac) returns true and no
                                // connection exists. The mismatch message is shown and polling
                                // continues.
                                Snackbar.make(findViewById(R.id.activity_water_guardian), "已搜索到设备与二维码对应设备不一致,无法保存数据。", Snackbar.LENGTH_LONG).show();

                            } else {
                                // Any other outcome, including an existing connection, takes the
                                // dialog's selected device, connects to it, stops this timer and
                                // closes the dialog. Polling ends only here.
                                bluetoothDevice = dialog.getSelectedDevice();
                                waterBluetoothManager.connectDevice(bluetoothDevice);
                                timer.cancel();
                                dialog.dismiss();

                            }
                        }
                    });
                }
            }, 5000, 10000);
        }
    }



    /*设置长按监听*/
    private void setOnLongclick() {
        // The three long-press handlers work the same way. After confirmation, a row is removed
        // only if its currentUser is non-null. handleMessage sets currentUser to null on update
        // and repair rows loaded from the server, so only rows added in this session can be
        // deleted from those two lists.
        filter_set_life.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int posi, long id) {
                new AlertDialog.Builder(WaterGuardianActivity.this).
                        setMessage(getString(R.string.delete_item)).
                        setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(filterSet.get(posi).getCurrentUser()!=null){
                                    filterSet.remove(posi);
                                    setFilterAdapter.setData(filterSet);
                                }
                            }
                        }).
                        setNegativeButton(getString(R.string.soft_update_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                        show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // Same confirm-then-remove flow for filter replacement rows.
        lvxin_change_record.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int posi, long id) {
                new AlertDialog.Builder(WaterGuardianActivity.this).
                        setMessage(getString(R.string.delete_item)).
                        setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(updateSet.get(posi).getCurrentUser()!=null){
                                    updateSet.remove(posi);
                                    updateFilterAdapter.setData(updateSet);
                                }
                            }
                        }).
                        setNegativeButton(getString(R.string.soft_update_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                        show();
                return false;
            }
        });
        // Same confirm-then-remove flow for service rows.
        service_record.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int posi, long id) {
                new AlertDialog.Builder(WaterGuardianActivity.this).
                        setMessage(getString(R.string.delete_item)).
                        setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(repairSet.get(posi).getCurrentUser()!=null){
                                    repairSet.remove(posi);
                                    repairFilterAdapter.setData(repairSet);
                                }
                            }
                        }).
                        setNegativeButton(getString(R.string.soft_update_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                        show();
                return false;
            }
        });
    }

    /**
     * Every menu item, including the home button, goes through the save-or-discard dialog and is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        backtoLast();
        return true;
    }

    /**
     * The positive button runs gotoSaveOrConn and keeps the page open; the page closes only after
     * a successful server save. The negative button disconnects Bluetooth and finishes without
     * saving.
     */
    private void backtoLast() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_tip))
                .setMessage("是否保存当前已设置内容？")
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoSaveOrConn();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.udesk_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        waterBluetoothManager.disConnect();
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }


    /*设定监听事件*/
    private void setListener() {

        // Passing this works because the activity's onClick below handles every one of these views
        // by id.
        findViewById(R.id.setlect_province).setOnClickListener(this);
        findViewById(R.id.select_area).setOnClickListener(this);
        findViewById(R.id.purifier_brand).setOnClickListener(this);
        findViewById(R.id.replace_lvxin_time).setOnClickListener(this);
        findViewById(R.id.add_filter_set).setOnClickListener(this);
        findViewById(R.id.add_replace_recording).setOnClickListener(this);
        findViewById(R.id.add_service_recording).setOnClickListener(this);
        findViewById(R.id.sureAndSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_filter_set:
                // A scan is started when no device is known, but the row is still added without
                // waiting for it.
                if(bluetoothDevice == null){
                    startScanBLT();
                }
                    // Filter rows are capped at five. filterID is the current size plus one, so
                    // the third row added to an empty list gets id 3.
                    if(filterSet.size()<5){
                        SetFilterItem item = new SetFilterItem();
                        // The contact text may be empty, but it is never null. That makes the row
                        // deletable on long press and lets it pass the currentUser check in
                        // sureAndSave.
                        item.setCurrentUser(contect_proson.getText().toString());
                        item.setFilterID(filterSet.size()+1);
                        item.setDeviceID(mac);
                        item.setFilterName("");
                        item.setFilterLife(0);
                        filterSet.add(item);
                        setFilterAdapter.setData(filterSet);
                    }else {
                        Snackbar.make(findViewById(R.id.activity_water_guardian),"最多只能添加五行数据",Snackbar.LENGTH_SHORT).show();
                    }

                break;
            case R.id.add_replace_recording:
                if(bluetoothDevice == null){
                    startScanBLT();
                }
                    // Unlike filter rows, replacement and service rows need a contact name first.
                    if(contect_proson.getText().toString().length()!=0){
                        UpdateFilterItem item = new UpdateFilterItem();
                        // New rows get id -1, while rows loaded in handleMessage carry the
                        // server's Id.
                        item.setId(-1);
                        item.setDeviceID(mac);
                        item.setGrade(0);
                        item.setDate("");
                        item.setCurrentUser(contect_proson.getText().toString());
                        updateSet.add(item);
                        updateFilterAdapter.setData(updateSet);
                    }else {
                        Snackbar.make(findViewById(R.id.activity_water_guardian),"请填写联系人和电话等信息后再尝试添加",Snackbar.LENGTH_SHORT).show();
                    }

                break;
            case R.id.add_service_recording:
                if(bluetoothDevice == null){
                    startScanBLT();
                }
                    if(contect_proson.getText().toString().length()!=0){
                        RepairFilterItem item = new RepairFilterItem();
                        item.setId(-1);
                        item.setDeviceID(mac);
                        item.setCurrentUser(contect_proson.getText().toString());
                        item.setContent("");
                        item.setDate("");
                        repairSet.add(item);
                        repairFilterAdapter.setData(repairSet);
                    }else {
                        Snackbar.make(findViewById(R.id.activity_water_guardian),"请填写联系人和电话等信息后再尝试添加",Snackbar.LENGTH_SHORT).show();
                    }

                break;
            case R.id.purifier_brand:
                if(bluetoothDevice == null){
                    startScanBLT();
                }
                // The spinner is shared, so its data and item listener are replaced before it is
                // shown under the brand row.
                mSpinner.refreshData(brand);
                /*设定监听事件*/
                setItemClick(tv_purifier_brand, brand);
                showPopWindows(R.id.purifier_brand);
                break;
            case R.id.replace_lvxin_time:
                setDate(tv_replace_time);
                break;
            case R.id.select_area:
                if(bluetoothDevice == null){
                    startScanBLT();
                }

                // countrys fills only after a city is picked in the province flow, so an empty
                // list means no city has been picked yet.
                if(countrys.size()!=0){
                    mSpinner.refreshData(countrys);
                    mSpinner.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
                        @Override
                        public void onItemClick(int pos) {
                            infoItem.setArea(countrys.get(pos));
                            city_area.setText(countrys.get(pos));
                        }
                    });
                    showPopWindows(R.id.select_area);
                }else {
                    Snackbar.make(findViewById(R.id.activity_water_guardian),"请先选择省市",Snackbar.LENGTH_SHORT).show();
                }

                break;
            case R.id.setlect_province:
                mSpinner.refreshData(provinces);
                mSpinner.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // The province listener rebuilds citys and then reuses the same spinner
                        // for cities by swapping in a second listener. Picking a city clears the
                        // area list and text, shows province plus city together, and refills
                        // countrys.
                        final String addr = provinces.get(pos);
                        infoItem.setProvince(addr);
                        // pos indexes provinces, which follows cityArray's order, so the third
                        // province (pos 2) reads cityArray[2].cities.
                        final JSONArray jsonCities = cityArray.getJSONObject(pos).getJSONArray("cities");
                        citys.clear();
                        for (int k = 0;k < jsonCities.size();k++){
                            citys.add((String)jsonCities.getJSONObject(k).get("name"));
                        }
                        mSpinner.refreshData(citys);
                        mSpinner.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
                            @Override
                            public void onItemClick(int pos) {
                                infoItem.setCity(citys.get(pos));
                                countrys.clear();
                                city_area.setText("");
                                // Province and city are joined with no separator in the displayed
                                // text.
                                String s = addr + citys.get(pos);
                                province_city.setText(s);
                                // Here pos is the city's position, so jsonCities at that index
                                // gives the matching area list.
                                JSONArray jsonArray = jsonCities.getJSONObject(pos).getJSONArray("area");
                                for (int i = 0;i < jsonArray.size();i++){
                                    countrys.add((String)jsonArray.get(i));
                                }

                            }
                        });
                        showPopWindows(R.id.setlect_province);
                    }
                });
                showPopWindows(R.id.setlect_province);
                break;
             case R.id.sureAndSave:
                  gotoSaveOrConn();
        }
    }

    private void gotoSaveOrConn() {
        // Saving needs a connection or a chosen device; otherwise a scan is started instead.
        // connectDevice is called again on each save attempt.
        if(isConnected || bluetoothDevice != null) {
            waterBluetoothManager.connectDevice(bluetoothDevice);
            // The checks run in this order: phone, replacement date, total volume. The first empty
            // field shows its message and stops the save.
            if(contect_telephone.getText().length() == 0){
                Snackbar.make(findViewById(R.id.activity_water_guardian), "联系电话未填写", Snackbar.LENGTH_SHORT).show();
            }
            else if(tv_replace_time.getText().length() == 0){
                Snackbar.make(findViewById(R.id.activity_water_guardian), "上次更换滤芯时间未填写", Snackbar.LENGTH_SHORT).show();
            }
            else if(total_water_l.getText().length() == 0){
                Snackbar.make(findViewById(R.id.activity_water_guardian), "总净水量设定未填写", Snackbar.LENGTH_SHORT).show();
            }
            else {

                sureAndSave();
            }
        } else {startScanBLT();  }
    }


    /*设定日期*/
    private void setDate(final TextView textView) {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(WaterGuardianActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, so month index 2 is shown as 3.
                textView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                // set() changes only year, month and day, so replaceTime is the chosen day at the
                // current time of day, in milliseconds.
                c.set(year, month, dayOfMonth);
                replaceTime= c.getTime().getTime();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    /*选中条目操作*/
    private void setItemClick(final TextView textView, final List<String> list) {
        mSpinner.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // With four brands, positions 0 to 2 copy their text into the field, and position
                // 3 makes tv_purifier_brand editable and focused for manual input. The field
                // changed in the last branch is always tv_purifier_brand, whatever textView was
                // passed in.
                if (pos < list.size() - 1) {
                    textView.setText(list.get(pos));
                } else if (pos == list.size() - 1) {
                    /*自定义输入框*/
                    tv_purifier_brand.setEnabled(true);
                    // The keyboard is toggled only if the field actually takes focus.
                    tv_purifier_brand.setFocusable(true);
                    tv_purifier_brand.setFocusableInTouchMode(true);
                    if (tv_purifier_brand.requestFocus()) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }

    private void hideSpinWindow() {
        // Called from onTouchEvent so a touch on the page background closes an open picker.
        if (mSpinner != null && mSpinner.isShowing()) {
            mSpinner.dismiss();
        }
    }

    /*显示*/
    private void showPopWindows(int id) {
        // Nothing happens while the spinner is already showing. Otherwise it takes the anchor
        // view's width and drops down beneath it.
        if (mSpinner != null && !mSpinner.isShowing()) {
            mSpinner.setWidth(findViewById(id).getWidth());
            mSpinner.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mSpinner.setBackgroundDrawable(getResources().getDrawable(R.color.line_background));
            mSpinner.showAsDropDown(findViewById(id));
        }
    }
    /**
     * Builds the device and user objects from the form, keeps only complete rows from each list,
     * starts the Bluetooth write, then posts everything in one request. The post is sent right
     * after the write starts, because the write listener does nothing with its result.
     */
    private void sureAndSave() {

        // Gson serializes here, while fastjson parses the replies.
        Gson gson = new GsonBuilder().create();
        final DeviceInfoItem deviceInfoItem = new DeviceInfoItem();
        deviceInfoItem.setDeviceID(device_mac.getText().toString());
        deviceInfoItem.setDeviceBrand(tv_purifier_brand.getText().toString());/*设定的滤芯品牌*/
        deviceInfoItem.setDeviceModle(purifier_model.getText().toString());
        deviceInfoItem.setDeviceType(purifier_type.getText().toString());
        deviceInfoItem.setModifyFilterTime(tv_replace_time.getText().toString());/*滤芯更换时间*/
        deviceInfoItem.setDeviceTotal(total_water_l.getText().toString());

        infoItem.setAdress(street_number.getText().toString());
        infoItem.setUserName(contect_proson.getText().toString());
        infoItem.setCurrentUser(contect_proson.getText().toString());
        infoItem.setMobile(contect_telephone.getText().toString());

        // These hold the rows judged complete below; only they are sent to the server.
        List<SetFilterItem> setOk = new ArrayList<>();
        List<UpdateFilterItem> updateOk = new ArrayList<>();
        List<RepairFilterItem> repairOk = new ArrayList<>();
        // The user object is serialized now, after the four fields above are set.
        String user = gson.toJson(infoItem, UserInfoItem.class);

        // The anonymous TypeToken subclasses keep the generic element types so Gson serializes
        // each list as a list of that item class.
        Type setType = new TypeToken<List<SetFilterItem>>() {}.getType();
        Type updateType = new TypeToken<List<UpdateFilterItem>>() {}.getType();
        Type repairType = new TypeToken<List<RepairFilterItem>>() {}.getType();

        List<WaterBluetoothManager.FilterInfo> filterInfoList = new ArrayList<WaterBluetoothManager.FilterInfo>();
        // A FilterInfo is built for every filter row, but only complete rows add it to
        // filterInfoList.
        for(int index = 0 ;index < filterSet.size() ;index++){

            WaterBluetoothManager.FilterInfo filterInfo = new WaterBluetoothManager.FilterInfo();
            // index is the row's position in filterSet, not in filterInfoList. If row 0 is
            // incomplete and row 1 complete, the single entry written has index 1.
            filterInfo.index = (byte) index;
            // Seconds since the epoch of the picked replacement date, shared by every filter.
            filterInfo.time = replaceTime/1000;
            // Every filter gets the same maximum volume from the total-volume field; text that is
            // not an integer makes parseInt throw.
            filterInfo.maxVol = Integer.parseInt(total_water_l.getText().toString());
            filterInfo.workTime = 0;
            SetFilterItem setFilterItem = filterSet.get(index);

            // A row counts as complete when currentUser is non-null, filterLife is non-zero and
            // filterName is not empty.
            if(setFilterItem.getCurrentUser()!=null && setFilterItem.getFilterLife()!=0 && !TextUtils.isEmpty(setFilterItem.getFilterName())){
                setOk.add(filterSet.get(index));
                /*滤芯寿命（月）换算为分钟*/
                filterInfo.maxTime = setFilterItem.getFilterLife()*30*24*60;
                filterInfoList.add(filterInfo);
            }
        }
        /*蓝牙写入操作*/
       WaterBluetoothManager.FilterInfo[] arr = new WaterBluetoothManager.FilterInfo[filterInfoList.size()];
            filterInfoList.toArray(arr);
        for(int index = 0 ;index < updateSet.size() ;index++){
            UpdateFilterItem updateFilterItem = updateSet.get(index);
            // A replacement row is sent only with a non-null currentUser, non-zero grade and
            // non-empty date. Rows loaded from the server have a null currentUser, so they are
            // never sent again.
            boolean isCurrentUser = updateFilterItem.getCurrentUser()!= null & updateFilterItem.getGrade()!= 0;
            boolean isDATETime = !TextUtils.isEmpty(updateFilterItem.getDate()) & isCurrentUser;
            if(isDATETime){
                updateOk.add(updateSet.get(index));
            }
        }
        for(int index = 0 ;index < repairSet.size() ;index++){
            RepairFilterItem repairFilterItem = repairSet.get(index);
            // A service row needs a non-null currentUser, non-null content and non-empty date. New
            // rows start with content "", which is non-null, so only the date decides for them.
            boolean isCurrentUser = repairFilterItem.getCurrentUser()!= null & repairFilterItem.getContent()!= null;
            boolean isDATETime = !TextUtils.isEmpty(repairFilterItem.getDate()) & isCurrentUser;
            if(isDATETime){
                repairOk.add(repairSet.get(index));
            }
        }

        final String device = gson.toJson(deviceInfoItem, DeviceInfoItem.class);
        final String setStr = gson.toJson(setOk,setType);
        final String updateStr = gson.toJson(updateOk,updateType);
        final String repairStr = gson.toJson(repairOk,repairType);
         // Both write callbacks are empty, so neither the write result nor its progress changes
         // what happens next.
         waterBluetoothManager.writeFilterInfos(arr, new WaterBluetoothManager.WriteFilterListener() {
             @Override
             public void onResult(boolean result, String msg) {

             }

             @Override
             public void writingFilter(int index) {

             }
         });



        // The five serialized parts are joined by hand into one object with keys userJson,
        // deviceJson, setJson, updateJson and repairJson.
        final String str =  "{\"userJson\":"+user+",\"deviceJson\":"+device+",\"setJson\":"+setStr+",\"updateJson\":"+updateStr+",\"repairJson\":"+repairStr+"}";

        // The whole payload goes in a single "data" body parameter.
        RequestParams requestParams = new RequestParams("http://water-service.example/FamilyService/Handlers/DeviceAppServiceAddHandlers.ashx");
        requestParams.addBodyParameter("data", str);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("mdy", "result==" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                // A positive IsSuccessed counts as success: Bluetooth is disconnected, and the
                // dialog's button closes the page.
                if(jsonObject.getIntValue("IsSuccessed")>0){
                    waterBluetoothManager.disConnect();
                    new android.support.v7.app.AlertDialog.Builder(WaterGuardianActivity.this , AlertDialog.THEME_HOLO_LIGHT)
                            .setMessage("保存成功")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }else {
                    // On failure, the server's ResultMessage is shown and the page stays open with
                    // the form unchanged.
                    new android.support.v7.app.AlertDialog.Builder(WaterGuardianActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                            .setMessage(JSON.parseObject(result).getString("ResultMessage"))
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error only a toast is shown, and the user can try to save again.
                MessageHelper.showToastCenter(WaterGuardianActivity.this, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
    });

    }

    @Override
    protected void onDestroy() {
        // Stopping the scan timer here keeps its task from posting work to the UI after the
        // activity is gone.
        waterBluetoothManager.disConnect();
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        super.onDestroy();
    }

    /*读取品牌列表*/
    private void readyData() {

        // Copies the purifier-brand string-array resource into brand in resource order.
        final String[] stringArray = getResources().getStringArray(R.array.purifier_brand);
        Collections.addAll(brand, stringArray);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity and runs
     * the reply handling there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Get_info_Water_Guardian:
                    Log.e("mdy", msg.obj.toString());
                    try {
                        JSONObject jsonResult = JSON.parseObject(msg.obj.toString());
                        // SetJson maps straight onto SetFilterItem. The update and repair arrays
                        // are copied field by field, where FilterID becomes grade and
                        // FilterUpdateTime or RepairTime becomes the date. Server rows are
                        // appended after any rows the user added before the reply arrived.
                        filterSet.addAll(JSON.parseArray(jsonResult.getString("SetJson"), SetFilterItem.class));
                        final JSONArray updateFilterItems = JSON.parseArray(jsonResult.getString("UpdateJson"));
                        final JSONArray repairFilterItems = JSON.parseArray(jsonResult.getString("RepairJson"));
                        for (int i=0 ;i< updateFilterItems.size();i++){
                            JSONObject obj = (JSONObject) updateFilterItems.get(i);
                            UpdateFilterItem item = new UpdateFilterItem();
                            item.setId(obj.getIntValue("Id"));
                            item.setDeviceID(obj.getString("DeviceID"));
                            item.setDate(obj.getString("FilterUpdateTime"));
                            item.setGrade(obj.getIntValue("FilterID"));
                            // A null currentUser blocks deletion on long press and keeps the row
                            // out of the save payload.
                            item.setCurrentUser(null);
                            updateSet.add(item);
                        }
                        for (int i=0 ;i< repairFilterItems.size();i++){
                            JSONObject obj = (JSONObject) repairFilterItems.get(i);
                            RepairFilterItem item = new RepairFilterItem();
                            item.setDeviceID( obj.getString("DeviceID"));
                            item.setId(obj.getIntValue("Id"));
                            item.setDate(obj.getString("RepairTime"));
                            item.setCurrentUser(null);
                            item.setContent(obj.getString("RepairContent"));
                            repairSet.add(item);
                        }
                        // An exception earlier in the try skips these refreshes, so rows already
                        // appended show up only at the next setData call.
                        setFilterAdapter.setData(filterSet);
                        updateFilterAdapter.setData(updateSet);
                        repairFilterAdapter.setData(repairSet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case Get_info_Water_Guardian_Error:
                    // obj is the throwable's message from the request callback, which may be null.
                    MessageHelper.showToastCenter(WaterGuardianActivity.this,(String)msg.obj);
                    break;
            }


            // Both message codes are handled above; the call then passes on to the base Handler.
            super.handleMessage(msg);
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by a child view reach this method.
        hideSpinWindow();
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The back button goes through the same save-or-discard dialog as the toolbar arrow.
        backtoLast();
    }

    /**
     * Maps WaterBluetoothManager connection callbacks onto isConnected. Both disconnect callbacks
     * also call disConnect on the manager.
     */
    class BDeviceStateChangeListener implements WaterBluetoothManager.ConnectState {
        @Override
        public void onFindingService() { }

        @Override
        public void onConnecting() {    isConnected = false;    }

        @Override
        public void onConnected() {
            // The "connected" snackbar appears only on the first connection.
            if(isFirst){
                Snackbar.make(findViewById(R.id.activity_water_guardian), "设备已连接", Snackbar.LENGTH_SHORT).show();
                isFirst = false;
            }
            isConnected = true;
        }

        @Override
        public void onDisConnecting() {
            // Because onConnected clears isFirst, this message can only appear before the first
            // successful connection.
            if(isFirst){
                Snackbar.make(findViewById(R.id.activity_water_guardian), "设备已断开", Snackbar.LENGTH_SHORT).show();
            }

            isConnected = false;
            // Along with clearing isConnected, the manager's disConnect is called.
            waterBluetoothManager.disConnect();
        }

        @Override
        public void onDisConnected() {
            if(isFirst){
                Snackbar.make(findViewById(R.id.activity_water_guardian), "设备已断开", Snackbar.LENGTH_SHORT).show();
            }

            isConnected = false;
            waterBluetoothManager.disConnect();
        }
    }
}
