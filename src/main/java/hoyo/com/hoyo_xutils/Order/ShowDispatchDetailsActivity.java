/*
 * Shows how a parent order's child orders are dispatched to engineers, and lets the user clear all
 * of those assignments. initView parses the parent order from the "OrderDetail" JSON extra, fills
 * the header and starts getDispatchedOrderInfo. That method reads the child rows for the parent's
 * MasterNo from the local DBFlow database on a background thread, then hands them to
 * DispatchOrderAdapter on the main thread. The loaded rows stay in dispatchedOrders. The
 * clear-reassign button later updates exactly those rows in one async transaction, then finishes
 * with RESULT_OK.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.MotherOrderDetailsItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.DispatchOrderModel;
import hoyo.com.hoyo_xutils.utils.DispatchOrderModel_Table;
import hoyo.com.hoyo_xutils.utils.OrderDatabase;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 查看分派详情的界面

@ContentView(R.layout.activity_show_dispatch_details)
public class ShowDispatchDetailsActivity extends BaseActivity {

    @ViewInject(R.id.toolbar_show_dispatch)
    Toolbar toolbar;
    @ViewInject(R.id.toolbar_clear_reassign)
    TextView tvClearReassign; // 重新分派
    @ViewInject(R.id.sdda_master_no)
    TextView tvMasterNo;
    @ViewInject(R.id.sdda_order_count)
    TextView tvOrderCount;
    @ViewInject(R.id.sdda_recycler_view)
    RecyclerView recyclerView;

    /**
     * Parsed from orderDetailStr; its MasterNo is both the header text and the key for the
     * database query.
     */
    private MotherOrderDetailsItem orderDetails;
    private String orderDetailStr; // 母单详情json字符串
    /**
     * Starts as an empty list and is replaced by the query result from the worker thread. The
     * clear-reassign transaction works on whatever this holds when the user confirms, so a confirm
     * before the query returns changes no rows.
     */
    private List<DispatchOrderModel> dispatchedOrders; // 查询出来的分派的子单
    private DispatchOrderAdapter adapter; // 分派单适配器
    /**
     * The "querying" dialog; shown in getDispatchedOrderInfo and closed once the rows reach the
     * adapter.
     */
    private AlertDialog dialog;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // 1. 获取母单详情
        orderDetailStr = getIntent().getStringExtra("OrderDetail");
        // With no extra the activity finishes and initView returns before orderDetails is
        // read.
        if (TextUtils.isEmpty(orderDetailStr)) {
            finish();
            return;
        } else {
            orderDetails = JSON.parseObject(orderDetailStr, MotherOrderDetailsItem.class);
        }

        // 2. 初始化视图
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvClearReassign.setOnClickListener(this);
        // 设置分派适配器
        adapter = new DispatchOrderAdapter();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_devider_min));
        recyclerView.addItemDecoration(itemDecoration); // 设置分割线
        recyclerView.setLayoutManager(new LinearLayoutManager(this)); // 用线性方式布局
        recyclerView.setAdapter(adapter);

        // Kept non-null so that a clear-reassign before the query completes iterates an empty
        // list.
        dispatchedOrders = new ArrayList<>();
        // 初始化顶部的数据
        tvMasterNo.setText(orderDetails.getMasterNo());
        // The total count comes from the parent order JSON, not from the number of rows queried.
        tvOrderCount.setText(String.valueOf(orderDetails.getTotalCount()));
        // 3. 初始化提示对话框
        dialog = new AlertDialog.Builder(this).setMessage("正在查询数据中").create();
        // 4. 初始化好，查询数据库获取分派的子单信息
        getDispatchedOrderInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the clear-reassign view is handled here; every click first goes through
        // BaseActivity's onClick above.
        if (v.getId() == R.id.toolbar_clear_reassign) {
            // 重新分派订单之前，先弹出提示框
            new AlertDialog.Builder(this).setMessage("确定清空分派信息，重新分派订单？")
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 在一个事务中把所有已分派子单的工程师名字和ID设置为 null 和 0
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each model in dispatchedOrders gets a null engineer name and
                                    // engineer id 0, and is written back with update(), all inside
                                    // one transaction on DBFlow's async transaction queue, off the
                                    // main thread.
                                    FlowManager.getDatabase(OrderDatabase.class).beginTransactionAsync(
                                            new ProcessModelTransaction
                                                    .Builder<>(
                                                    new ProcessModelTransaction.ProcessModel<DispatchOrderModel>() {
                                                        @Override
                                                        public void processModel(DispatchOrderModel model, DatabaseWrapper wrapper) {
                                                            model.setEngineerName(null);
                                                            model.setEngineerId(0);
                                                            model.update();
                                                        }
                                                    }
                                            ).addAll(dispatchedOrders)
                                                    .build())
                                            .error(new Transaction.Error() {
                                                @Override
                                                public void onError(Transaction transaction, Throwable error) {
                                                    // A failed transaction is only logged; the activity
                                                    // stays open and sets no result.
                                                    Log.e("dispatchedOrders", error.getLocalizedMessage());
                                                }
                                            }).success(new Transaction.Success() {
                                        @Override
                                        public void onSuccess(Transaction transaction) {
                                            // 成功修改数据后
                                            dialog.dismiss();
                                            // The dismiss just above resolves the name dialog to
                                            // the DialogInterface parameter of the confirm click,
                                            // not to the field, so it closes the confirmation
                                            // dialog. RESULT_OK then tells the caller the
                                            // assignments were cleared.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }).build().execute();
                                }
                            });
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 查询数据库，返回分派的数据
     */
    private void getDispatchedOrderInfo() {
        if (dialog != null) {
            dialog.show();
        }
        // queryList runs synchronously, so the query is placed on its own thread and UI work is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Selects every child row whose MasterNo equals the parent's, sorted by Number
                // ascending, so rows appear in child-number order.
                dispatchedOrders = SQLite.select()
                        .from(DispatchOrderModel.class)
                        .where(DispatchOrderModel_Table.MasterNo.eq(orderDetails.getMasterNo()))
                        .orderBy(DispatchOrderModel_Table.Number, true)
                        .queryList();
                if (dispatchedOrders != null) {
                    // 界面更新要回到主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // loadData copies the rows into the adapter's own list, so a later
                            // reassignment of dispatchedOrders does not change what is shown.
                            adapter.loadData(dispatchedOrders);
                            dialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Binds each dispatched child order to one row showing its child number, service item, product
     * model and engineer name.
     */
    public class DispatchOrderAdapter extends RecyclerView.Adapter<DispatchOrderAdapter.OrderHolder> {

        private List<DispatchOrderModel> orderListItems = new ArrayList<>();

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the RecyclerView as parent, without attaching, so the item root's layout params apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_dispatch_record_item, parent, false);
            return new OrderHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            DispatchOrderModel model = orderListItems.get(position);
            holder.childNumber.setText(model.getNumber());
            holder.serviceType.setText(model.getServiceItem());
            holder.machineType.setText(model.getProductModel());
            // An empty or null engineer name, as left by the clear-reassign transaction, is shown
            // as "---".
            if (TextUtils.isEmpty(model.getEngineerName())) {
                holder.engiName.setText("---");
            } else {
                holder.engiName.setText(model.getEngineerName());
            }
        }

        @Override
        public int getItemCount() {
            return orderListItems.size();
        }

        /**
         * Clears and refills the adapter's private list, then redraws all rows; the only caller
         * passes a non-null query result.
         */
        public void loadData(List<DispatchOrderModel> list) {
            this.orderListItems.clear();
            this.orderListItems.addAll(list);
            this.notifyDataSetChanged();
        }

        /**
         * Looks up the four text views once per inflated row, so binding does not search the view
         * tree again.
         */
        public class OrderHolder extends RecyclerView.ViewHolder {
            final TextView childNumber;
            final TextView serviceType;
            final TextView machineType;
            final TextView engiName;

            public OrderHolder(View itemView) {
                super(itemView);
                this.childNumber = (TextView) itemView.findViewById(R.id.dispatch_number);
                this.serviceType = (TextView) itemView.findViewById(R.id.dispatch_service_type);
                this.machineType = (TextView) itemView.findViewById(R.id.dispatch_machine_type);
                this.engiName = (TextView) itemView.findViewById(R.id.dispatch_engineer_name);
            }
        }
    }
}
