/*
 * Lets the user split a master order's child orders between themselves and other team members,
 * then submit that split to the server. On start it parses the master order passed as JSON in the
 * intent and loads its child rows, from the local DBFlow table when enough are stored or from the
 * server otherwise, caching server results. From rows already stored with an engineer it rebuilds
 * one DispatchInfo group per engineer. Ticking rows fills crmSet and checkedSets, and picking a
 * member in MemberListActivity turns that selection into a new group and writes the engineer onto
 * those rows. The visible buttons follow childNum, the count of assigned children, and a
 * successful submit broadcasts RefreshOrderNum, sets RESULT_OK and finishes.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.MotherOrderDetailsItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.Team.MemberListActivity;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.DispatchOrderModel;
import hoyo.com.hoyo_xutils.utils.DispatchOrderModel_Table;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.MyCheckChangeListener;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;
import hoyo.com.hoyo_xutils.utils.OrderDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分派信息
 */
@ContentView(R.layout.activity_dispatch_order)
public class DispatchOrderActivity extends BaseActivity implements MyCheckChangeListener {


    /**
     * Request code for MemberListActivity; onActivityResult uses it to turn the chosen member plus
     * the current selection into a new dispatch group.
     */
    private static final int DispatchEngiDetails=1; //子订单明细
    @ViewInject(R.id.toolbar_order_details)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbatTitle;

    @ViewInject(R.id.dis_ao_recycler_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.dis_ao_select_all)
    private CheckBox cbSelectAll;

    @ViewInject(R.id.dis_ao_master_no)
    private TextView tvMasterNo;
    @ViewInject(R.id.dis_ao_order_count)
    private TextView tvChildCount;
    @ViewInject(R.id.dis_ao_out_extend)
    private TextView tvOutExtend;
    @ViewInject(R.id.dis_ao_tv_dispatch_review)
    private TextView tvViewDispatch;
    @ViewInject(R.id.dis_ao_all_service)
    private TextView tvAllService;
    @ViewInject(R.id.dis_ao_last_service)
    private TextView tvLastService;
    @ViewInject(R.id.dis_ao_sure_dispatch_all)
    private TextView tvSureDispatchAll;
    /**
     * Row adapter; it reports row ticks back through onCheckChange with the row's position in
     * allOrders.
     */
    private DispatchOrderAdapter adapter;
    private Context mContext;
    /**
     * Mirrors the select-all box: onClick toggles this flag and pushes it to the box, and
     * unticking any single row resets it to false.
     */
    private boolean isChecked=false;

    /**
     * Scratch list copied from checkedSets in setInfoToItem so positions can be read by index; it
     * is emptied again before that method returns.
     */
    private List<Integer> checkedIDs;//选中子订单集合
    /**
     * Receives the contents of crmSet when a member is chosen and is handed to that member's
     * DispatchInfo; setInfoToItem adds its size to childNum, then clears it.
     */
    private List<String> crmIDs;//子订单CRM列表

    /**
     * CRM IDs of the ticked rows; being a set, ticking the same row twice keeps one entry, and a
     * non-empty set enables the out-extend button.
     */
    private Set<String> crmSet;
    /**
     * Positions into allOrders, so they are only meaningful while allOrders keeps the same order;
     * both sets are cleared whenever a group is formed or select-all is turned off.
     */
    private Set<Integer> checkedSets;//选中的item位置
    private MotherOrderDetailsItem orderDetails;//主订单详情
    private String orderDetailStr;//主订单详情字符串
    /**
     * One entry per engineer with the CRM IDs assigned to them; requestDispatch sends this whole
     * list as Gson JSON.
     */
    private List<DispatchInfo> dispatchInfos;//分配结果信息
    private List<DispatchOrderModel> dispatchedOrders;//已派单的子项目信息
    private UserInfo userInfo;//当前登录人信息

    /**
     * Replaced rather than mutated on each load, always ordered by Number when read from the
     * database, so row positions match the adapter's.
     */
    private List<DispatchOrderModel> allOrders;//主订单下的所有子订单集合
    /**
     * Count of child orders that already have an engineer; e.g. total 6 with 4 assigned shows the
     * remaining-self button offering 2 orders.
     */
    private int childNum;//主订单下已经派单的子订单数量

    /**
     * Needs the "OrderDetail" extra; all sets and lists are created before getDispatchedOrderInfo
     * runs, because its callbacks write into them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        orderDetailStr=getIntent().getStringExtra("OrderDetail");
        // With no order JSON the screen finishes and returns before any view, listener or list is
        // set up.
        if (TextUtils.isEmpty(orderDetailStr)){
            finish();
            return;
        }else {
            orderDetails= JSON.parseObject(orderDetailStr, MotherOrderDetailsItem.class);
        }

        mContext=this;
        // Registers this activity as the click listener for every button; onClick switches on the
        // view id.
        initClick();
        checkedIDs=new ArrayList<>();
        crmIDs=new ArrayList<>();
        crmSet=new HashSet<>();
        checkedSets=new HashSet<>();
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter=new DispatchOrderAdapter(this);
        DividerItemDecoration itemDecoration=new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.item_devider_min));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        dispatchedOrders=new ArrayList<>();
        allOrders=new ArrayList<>();
        dispatchInfos=new LinkedList<>();

        toolbatTitle.setText(orderDetails.getUserName());
        tvMasterNo.setText(orderDetails.getMasterNo());
        tvChildCount.setText(String.valueOf(orderDetails.getTotalCount()));

        // The logged-in user's id becomes the engineer of the leftover group built in
        // dispatchCompleteOrder.
        userInfo= HoyoPerference.getUserInfo(this);



        getDispatchedOrderInfo();
    }

    /**
     * Works in two parts: a background thread loads all stored child rows for this master order,
     * and a main-thread task reads the rows already assigned to rebuild groups, counts and
     * buttons.
     */
    private void getDispatchedOrderInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ordered by Number ascending so the row positions stay the same across reloads
                // from the database.
                final List<DispatchOrderModel> orders=SQLite.select().from(DispatchOrderModel.class)
                        .where(DispatchOrderModel_Table.MasterNo.eq(orderDetails.getMasterNo()))
                        .orderBy(DispatchOrderModel_Table.Number,true)
                        .queryList();
                if (orders==null){
                    requestChildOrderList(orderDetails.getMasterNo());
                }else if (orders.size()<orderDetails.getTotalCount()){
                    requestChildOrderList(orderDetails.getMasterNo());
                    Log.e("dispatchedOrders", "allorder=" +orders.size());
                } else {
                    // This hands data to the adapter on the UI thread through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned inside the UI runnable so allOrders and the adapter change
                            // together on the main thread.
                            allOrders=orders;
                            adapter.loadData(allOrders);
                        }
                    });
                    Log.e("dispatchedOrders", "allorder=" +orders.size());
                }

            }

        }).start();

        // Second part: only rows with a non-zero EngineerId count as assigned, and at most the
        // master order's total count is read.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dispatchedOrders=SQLite.select().distinct().from(DispatchOrderModel.class)
                        .where(DispatchOrderModel_Table.MasterNo.eq(orderDetails.getMasterNo()))
                        .and(DispatchOrderModel_Table.EngineerId.isNot(0))
                        .limit(orderDetails.getTotalCount())
                        .queryList();
                if (dispatchedOrders!=null&&dispatchedOrders.size()>0){
                    Log.e("dispatchedOrders", "dispatchedOrders=" +dispatchedOrders.size());
                    // Once anything is assigned, the assign-everything-to-self option is hidden.
                    tvAllService.setVisibility(View.GONE);
                    // Partly assigned, e.g. 2 of 4, offers the remaining-self button; fully
                    // assigned, 4 of 4, offers the confirm-all button instead.
                    if (dispatchedOrders.size()<orderDetails.getTotalCount()){
                        tvLastService.setVisibility(View.VISIBLE);
                        tvSureDispatchAll.setVisibility(View.GONE);
                    }else {
                        tvLastService.setVisibility(View.GONE);
                        tvSureDispatchAll.setVisibility(View.VISIBLE);
                    }

                    //EngineerId
                    List<Integer> engineerIDs=new ArrayList<>();//工程师ID集合
                    // Collects the distinct engineer ids in the order they first appear among the
                    // assigned rows.
                    for (int i=0;i<dispatchedOrders.size();i++){
                        if (!engineerIDs.contains(dispatchedOrders.get(i).getEngineerId())){
                            engineerIDs.add(dispatchedOrders.get(i).getEngineerId());
                        }
                    }

                    // Builds one group per engineer from the rows carrying that id; e.g. rows A→7,
                    // B→9, C→7 give groups 7:[A, C] and 9:[B].
                    for (int i=0;i<engineerIDs.size();i++){
                        DispatchInfo dispatchInfo=new DispatchInfo();
                        dispatchInfo.setEngineerId(engineerIDs.get(i));
                        List<String> crims=new ArrayList<String>();
                        for (int j=0;j<dispatchedOrders.size();j++){
                            DispatchOrderModel model=dispatchedOrders.get(j);
                            if (model.getEngineerId()==engineerIDs.get(i)){

                                crims.add(model.getCRMID());

                            }
                        }

                        dispatchInfo.setCRMIDS(crims);
                        dispatchInfos.add(dispatchInfo);
                    }
                }
                // Starts childNum from the stored assignments; setInfoToItem adds to it as new
                // groups are formed.
                childNum=dispatchedOrders.size();
            }
        });
    }

    /**
     * Called by the adapter for each row tick; position indexes allOrders, so it relies on the
     * adapter showing that same list.
     */
    @Override
    public void onCheckChange(View parent, boolean isChecked,int position) {
        if (isChecked){
           checkedSets.add(position);
            crmSet.add(allOrders.get(position).getCRMID());
        }else {
            checkedSets.remove(position);
            crmSet.remove(allOrders.get(position).getCRMID());
            // Unticking any one row clears the select-all flag and box without unticking the other
            // rows.
            this.isChecked=false;
            cbSelectAll.setChecked(this.isChecked);
        }
        Log.e("onCheckChange", crmSet.size()+"====" +checkedSets.size());
        Log.e("onCheckChange", JSON.toJSONString(crmSet)+"====" +checkedSets.size());
        // Out-extend is only usable while at least one CRM ID is selected.
        if (crmSet.size()>0){
            tvOutExtend.setEnabled(true);
        }else {
            tvOutExtend.setEnabled(false);
        }

    }

    /**
     * Fetches the master order's child list; a positive state replaces allOrders, refreshes the
     * adapter and caches the rows, while a non-positive state shows a dialog that closes the
     * screen.
     */
    private void requestChildOrderList(String orderNo) {
        OrderInterface.getallChilByMastNo(orderNo, 0,orderDetails.getTotalCount(),1, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<DispatchOrderModel>>() {
            @Override
            public void onSuccess(HttpResult<List<DispatchOrderModel>> result) {
                // Empties the current list before replacing it.
                if (allOrders!=null){
                    allOrders.clear();
                }

                if (result.getState()>0){
                    allOrders=result.getData();

                    adapter.loadData(allOrders);
                    // Cached so the next visit finds enough stored rows and skips the network
                    // call.
                    saveOrderList2Db();

                }else {
                    showNoticeDialog(result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                Log.e("child", "onFault: " + errorMsg);
                // A transport failure only shows an error dialog; the screen stays open with
                // whatever rows it had.
                NetErrDecode.ShowErrMsgDialog(mContext,-1,errorMsg);
            }
        }));

    }

    /**
     * Runs an asynchronous DBFlow transaction over every row in allOrders; errors are only logged,
     * so the screen carries on with the in-memory list either way.
     */
    private void saveOrderList2Db() {
        FlowManager.getDatabase(OrderDatabase.class)
                .beginTransactionAsync(new ProcessModelTransaction.Builder<>(
                        new ProcessModelTransaction.ProcessModel<DispatchOrderModel>() {
                            @Override
                            public void processModel(DispatchOrderModel order, DatabaseWrapper wrapper) {
                                // Stamps each row with the master number so later queries
                                // filtering on MasterNo find it.
                                order.setMasterNo(orderDetails.getMasterNo());
                                // Updating existing rows instead of saving again lets a refetch
                                // overwrite cached rows in place.
                                if (order.exists()){
                                    order.update();
                                }else {
                                    order.save();
                                }
                            }
                        }).addAll(allOrders).build())  // add elements (can also handle multiple)
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {
                        Log.e("dispatchedOrders", error.getLocalizedMessage());
                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction transaction) {
                        Log.e("dispatchedOrders", "存储成功");
                    }
                }).build().execute();
    }

    /**
     * Confirming the message also closes the screen, since without a child list there is nothing
     * to dispatch.
     */
    private void showNoticeDialog(String msg) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Must run after view injection, because it registers listeners on the injected views.
     */
    private void initClick() {
        tvViewDispatch.setOnClickListener(this);
        tvLastService.setOnClickListener(this);
        tvOutExtend.setOnClickListener(this);
        tvAllService.setOnClickListener(this);
        cbSelectAll.setOnClickListener(this);
        tvSureDispatchAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // After confirmation, a single server call assigns every child order to the current
            // user; the local rows are left as they are and the screen closes on success.
            case R.id.dis_ao_all_service://全部自己去服务
                // The select-all box is ticked once the user confirms.
                new AlertDialog.Builder(DispatchOrderActivity.this)
                        .setMessage("当前客户共有"+orderDetails.getTotalCount()+"单，\n确定全部自己去服务？")
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isChecked=true;
                                cbSelectAll.setChecked(isChecked);
                                requestDisPatchAll(orderDetails.getMasterNo());

                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                break;
            // The offered count is total minus childNum, e.g. 6 total with 4 assigned asks about
            // 2.
            case R.id.dis_ao_last_service://剩下的自己去服务
                new AlertDialog.Builder(DispatchOrderActivity.this)
                        .setMessage("当前客户共有"+orderDetails.getTotalCount()+"单，\n剩余"+(orderDetails.getTotalCount()-childNum)+"自己去服务？")
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Adds a leftover group for the current user if needed, then
                                // submits all groups.
                                dispatchCompleteOrder();

                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                break;
            case R.id.dis_ao_out_extend://分派外拓

                // Opens the member list for the order's organisation in dispatch mode; the chosen
                // member comes back through onActivityResult.
                Intent intent=new Intent(mContext, MemberListActivity.class);
                intent.putExtra("groupId",orderDetails.getOrgID());
                intent.putExtra("isDisPatch",true);
                startActivityForResult(intent,DispatchEngiDetails);
                break;
            case R.id.dis_ao_select_all:
                // Toggles the flag and forces the box to match it, so the box always reflects this
                // field rather than its own click state.
                this.isChecked= !this.isChecked;
                cbSelectAll.setChecked(this.isChecked);
                adapter.setItemAllChecked(this.isChecked);
                if (this.isChecked){

                    // Only rows with EngineerId 0 join the selection, so rows already given to
                    // someone are not put into a second group.
                    for (int i=0;i<allOrders.size();i++){
                        DispatchOrderModel bean=allOrders.get(i);
                        if (bean.getEngineerId()==0){
                            checkedSets.add(i);
                            crmSet.add(bean.getCRMID());
                        }


                    }
                }else {

                    // Turning select-all off drops every pending selection, including the scratch
                    // lists.
                    checkedIDs.clear();
                    crmIDs.clear();
                    crmSet.clear();
                    checkedSets.clear();
                    adapter.setItemAllChecked(false);
                }
                break;
            case R.id.dis_ao_sure_dispatch_all:
                // Submits the groups already built, without adding a leftover group for the
                // current user.
                new AlertDialog.Builder(DispatchOrderActivity.this)
                        .setMessage("当前客户共有"+allOrders.size()+"单，\n确认全部他人服务？")
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestDispatch();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();


                break;
            case R.id.dis_ao_tv_dispatch_review:
                // The review screen gets the same order JSON; when it returns RESULT_OK this
                // screen rebuilds its state from the database.
                Intent dispatchReviewIntent=new Intent(mContext,ShowDispatchDetailsActivity.class);
                dispatchReviewIntent.putExtra("OrderDetail",orderDetailStr);
                startActivityForResult(dispatchReviewIntent,REVIEWdISPATCH);
                break;
        }

    }

    private static final int REVIEWdISPATCH=2;//查看分配结果

    /**
     * Counts the CRM IDs already grouped; if they fall short of the total, every row still without
     * an engineer goes into a new group for the current user. E.g. total 5 with 3 grouped adds the
     * 2 rows whose EngineerId is 0.
     */
    private void dispatchCompleteOrder() {
        int number=0;
        for (int i=0;i<dispatchInfos.size();i++){
            number+=dispatchInfos.get(i).getCRMIDS().size();
        }
        if (number<orderDetails.getTotalCount()){
            DispatchInfo dispatchInfo=new DispatchInfo();
            // The stored user id is a string parsed with Integer.valueOf, so a non-numeric value
            // throws NumberFormatException here.
            dispatchInfo.setEngineerId(Integer.valueOf(userInfo.getUserid()));
            List<String> crims=new ArrayList<String>();
            for (int i=0;i<allOrders.size();i++){
                DispatchOrderModel model=allOrders.get(i);
                if (model.getEngineerId()==0){
                    crims.add(model.getCRMID());
                }
            }
            dispatchInfo.setCRMIDS(crims);
            dispatchInfos.add(dispatchInfo);
        }
        requestDispatch();
    }

    /**
     * Sends the master number and the Gson JSON of dispatchInfos behind a progress message; on
     * failure a message is shown and the screen stays open with its groups unchanged.
     */
    private void requestDispatch() {
        Log.e("dispatchedOrders", "dispatchInfos="+new Gson().toJson(dispatchInfos) );
        OrderInterface.orderMastAssignEngiAll(orderDetails.getMasterNo() , new Gson().toJson(dispatchInfos), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener() {


            @Override
            public void onSuccess(HttpResult result) {

                if (result.getState()>0){

                    // The RefreshOrderNum broadcast and RESULT_OK let other screens refresh their
                    // order counts before this one closes.
                    Intent intent=new Intent("RefreshOrderNum");
                    sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }else {
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                }


            }

            @Override
            public void onFault(String errorMsg) {
                MessageHelper.showMsgDialog(mContext, errorMsg);
            }
        },mContext,"正在分派..."));
    }



    /**
     * Only RESULT_OK results are handled; a cancelled member pick or review leaves the selection
     * as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){

            if (requestCode==DispatchEngiDetails){
                // UserId falls back to 0 when the extra is missing.
                String UserName = data.getStringExtra("UserName");
                int UserId=data.getIntExtra("UserId",0);
                Log.e("dispatchedOrders", "onActivityResult: "+UserName+UserId );
                DispatchInfo info=new DispatchInfo();

                info.setEngineerId(UserId);
                // Moves the current selection's CRM IDs into crmIDs, which becomes this member's
                // group.
                crmIDs.addAll(crmSet);
                // setCRMIDS copies the ids into the DispatchInfo's own list, so clearing crmIDs in
                // setInfoToItem leaves this group's CRM ID list intact.
                info.setCRMIDS(crmIDs);
                Log.e("dispatchedOrders", "onActivityResult: "+JSON.toJSONString(info) );

                // The group is added before the UserId check; only a non-zero UserId writes the
                // engineer onto the rows and resets the selection.
                this.dispatchInfos.add(info);
                if (UserId!=0){
                    setInfoToItem(UserName,UserId);
                }

            }else if (requestCode==REVIEWdISPATCH){//返回刷新
                // After a review, pending groups, childNum and select-all are reset, rows are
                // reloaded from the database and the buttons return to their initial state.
                dispatchInfos.clear();
                childNum=0;
                isChecked=false;
                cbSelectAll.setChecked(isChecked);
                adapter.setItemAllChecked(isChecked);
                reloadDispatchInfo();
                tvAllService.setVisibility(View.VISIBLE);
                tvLastService.setVisibility(View.GONE);
                tvSureDispatchAll.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Re-reads all stored rows for this master order in Number order and replaces allOrders,
     * keeping positions aligned with the adapter.
     */
    private void reloadDispatchInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                allOrders=SQLite.select().from(DispatchOrderModel.class)
                        .where(DispatchOrderModel_Table.MasterNo.eq(orderDetails.getMasterNo()))
                        .orderBy(DispatchOrderModel_Table.Number,true)
                        .queryList();
                adapter.loadData(allOrders);
                Log.e("dispatchedOrders", "allorder=" +allOrders.size());
            }
        });

    }

    /**
     * 填充信息到对应item
     * @param name 姓名
     * @param id id
     */
    private void setInfoToItem(String name, int id) {
        // An empty name falls back to the id as text, e.g. id 12 is shown as "12".
        if (TextUtils.isEmpty(name)){

            name=String.valueOf(id);
        }
        // Copies the selected positions into a list so they can be read by index.
        checkedIDs.clear();
        checkedIDs.addAll(checkedSets);
        for (int i=0;i<checkedIDs.size();i++){
            // Each selected row gets the member's name and id, is written back with update() and
            // has only its own item redrawn.
            DispatchOrderModel bean=allOrders.get(checkedIDs.get(i));
            bean.setEngineerName(name);
            bean.setEngineerId(id);
            bean.update();

            adapter.notifyItemChanged(checkedIDs.get(i));
        }

        // childNum must grow before crmIDs is cleared, since the new group's size is read from it.
        childNum+=crmIDs.size();
        crmIDs.clear();

        // Clears every pending selection and disables out-extend, because nothing is selected any
        // more.
        checkedIDs.clear();
        crmSet.clear();
        checkedSets.clear();
        tvOutExtend.setEnabled(false);
        tvAllService.setVisibility(View.GONE);
        // Compared with allOrders.size(); e.g. 5 rows with childNum 5 shows confirm-all, while 3
        // shows remaining-self.
        if (childNum==allOrders.size()){
            tvSureDispatchAll.setVisibility(View.VISIBLE);
            tvLastService.setVisibility(View.GONE);
        }else {
            tvLastService.setVisibility(View.VISIBLE);
            tvSureDispatchAll.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server to assign the whole master order to the current user; success and failure
     * are handled the same way as in requestDispatch.
     */
    private void requestDisPatchAll(String masterNo) {


        OrderInterface.orderMastAssignMyServAll(masterNo, new OnSuccessAndFaultSub<>( new OnSuccessAndFaultListener() {

            @Override
            public void onSuccess(HttpResult result) {

                if (result.getState()>0){

                    Intent intent=new Intent("RefreshOrderNum");
                    sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }else {
                    MessageHelper.showMsgDialog(mContext, result.getMsg());
                }


            }

            @Override
            public void onFault(String errorMsg) {
                MessageHelper.showMsgDialog(mContext, errorMsg);
            }
        },mContext,"正在分派...") );

    }


}
