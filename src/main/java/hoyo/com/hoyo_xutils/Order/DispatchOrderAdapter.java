/*
 * Shows dispatch-order rows in a RecyclerView, each with a checkbox that can be ticked for all
 * rows at once. loadData replaces the rows wholesale. During binding every row whose engineer ID
 * is 0 gets its own checked state, or the allChecked flag when it has none since the last
 * setItemAllChecked, and rows with any other ID get a disabled checkbox.
 * Every checkbox change, from the user or from binding, is reported to the MyCheckChangeListener
 * with the row's adapter position.
 */
package hoyo.com.hoyo_xutils.Order;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.DispatchOrderModel;
import hoyo.com.hoyo_xutils.utils.MyCheckChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * description: 派单列表，可全选或反选
 */
public class DispatchOrderAdapter extends RecyclerView.Adapter<DispatchOrderAdapter.OrderHolder> {
    /**
     * Shared by every holder; when null, check changes are not reported.
     */
    private MyCheckChangeListener listener;
    private List<DispatchOrderModel> orderListItems;

    /**
     * 外部传进来的判断全选的标识
     */
    private boolean allChecked;
    /**
     * Each row's checked state by position, as its checkbox last reported it.
     */
    private final SparseBooleanArray rowChecked = new SparseBooleanArray();

    public DispatchOrderAdapter(MyCheckChangeListener listener) {
        this.listener = listener;
        orderListItems = new ArrayList<>();
    }

    /**
     * 设置列表全部选中（外部调用，不需要区分单个选中与全选）
     *
     * @param allChecked
     */
    public void setItemAllChecked(boolean allChecked) {
        // The flag is stored and the rows' own states dropped; rows pick it up when
        // notifyDataSetChanged rebinds them, and disabled rows are not touched.
        this.allChecked = allChecked;
        rowChecked.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置单个选中，（外部调用，需区分单个选中与全选）
     *
     * @param pos
     */
    public void setItemEnable(int pos) {
        // Rebinding this row re-applies its own checked state (or the allChecked flag) and the
        // engineer-ID rule to its checkbox.
        notifyItemChanged(pos);
    }

    @Override
    public DispatchOrderAdapter.OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dispatch_order_item, parent, false);
        return new OrderHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(DispatchOrderAdapter.OrderHolder holder, int position) {
        DispatchOrderModel model = orderListItems.get(position);
        holder.childNumber.setText(model.getNumber());
        holder.serviceType.setText(model.getServiceItem());
        holder.machineType.setText(model.getProductModel());
        /**
         * 当工程师ID不为0说明已经派单，不可选
         */
        if (model.getEngineerId() != 0) {
            // A disabled row is always shown unchecked, whatever state its reused holder had.
            holder.cbChecked.setChecked(false);
            holder.cbChecked.setEnabled(false);
        } else {
            holder.cbChecked.setEnabled(true);
            // setChecked fires the holder's OnCheckedChangeListener whenever the state actually
            // changes, so binding reports each enabled row whose state differs from the holder's.
            holder.cbChecked.setChecked(rowChecked.get(position, allChecked));
        }
    }

    @Override
    public int getItemCount() {
        return orderListItems.size();
    }

    public void loadData(List<DispatchOrderModel> list) {
        orderListItems.clear();
        // The caller's items are copied into the adapter's own list, so later changes to the
        // caller's list do not show until loadData runs again.
        orderListItems.addAll(list);
        notifyDataSetChanged();
    }

    public class OrderHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        final TextView childNumber;
        final TextView serviceType;
        final TextView machineType;
        final CheckBox cbChecked;

        private final MyCheckChangeListener mListener;

        public OrderHolder(View view, MyCheckChangeListener listener) {
            super(view);
            childNumber = (TextView) view.findViewById(R.id.dispatch_number);
            serviceType = (TextView) view.findViewById(R.id.dispatch_service_type);
            machineType = (TextView) view.findViewById(R.id.dispatch_machine_type);
            cbChecked = (CheckBox) view.findViewById(R.id.dispatch_checked);
            this.mListener = listener;
            cbChecked.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                rowChecked.put(position, isChecked);
            }
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                // Reports the row by its current adapter position, which is its index in
                // orderListItems.
                mListener.onCheckChange(buttonView, isChecked, position);
            }
        }
    }

}
