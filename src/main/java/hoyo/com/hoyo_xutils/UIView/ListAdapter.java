/*
 * Binds a list of ItemOrderList orders to RecyclerView rows built from item_untreated_order, with
 * the contact section hidden. loadData swaps in a new list and redraws everything. Each ViewHolder
 * sends clicks on the row, the undo icon, the call icon and the address to one MyItemClickListener
 * along with the position, so the listener tells them apart by the clicked view.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.Main.ItemOrderList;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ServiceTypeState;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;


public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
    private final MyItemClickListener listener;
    private List<ItemOrderList> list;

    public ListAdapter(MyItemClickListener listener) {
        this.listener = listener;
        list = new ArrayList<ItemOrderList>();
    }

    /**
     * Keeps the given reference. Null is accepted, and getItemCount then reports 0.
     */
    public void loadData(List<ItemOrderList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the RecyclerView as parent, without attaching, so the item root's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_untreated_order, parent, false);
        view.findViewById(R.id.ll_contect_info).setVisibility(View.GONE);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            ItemOrderList item = null;
            // Guards against a position past the end of the list; such a row is left with its
            // previous content.
            if (position < list.size()) {
                item = list.get(position);
            }
            if (item != null) {
                try {
                    // serviceItem is trimmed and parsed as an integer, so " 3 " becomes 3 and goes
                    // to ServiceTypeState.getServiceIcon. A null or non-numeric value, or any
                    // exception there, shows engineer_partner_bg instead.
                    holder.iv_order_type.setImageResource(ServiceTypeState.getServiceIcon(Integer.valueOf(item.getServiceItem().trim())));
                } catch (Exception e) {
                    holder.iv_order_type.setImageResource(R.drawable.engineer_partner_bg);
                }
                holder.tv_order_id.setText(item.getCRMID());
                holder.contect_name.setText(item.getClientName());
                if (item.getProductinfo() != null) {
                    // Shown as model/name, so model M1 and name N give "M1/N".
                    holder.order_info.setText(item.getProductinfo().getProductModel() + "/" + item.getProductinfo().getProductName());
                }
                holder.order_addr.setText(item.getDetailAddr());

                // The undo icon appears only when actionType is 1.
                if (item.getActionType() == 1) {
                    holder.iv_undo_order.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_undo_order.setVisibility(View.GONE);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iv_order_type;
        final ImageView iv_undo_order;
        final TextView tv_order_id;
        final TextView contect_name;
        final ImageView call_contection;
        final TextView order_info;
        final TextView order_addr;
        private final MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            iv_order_type = (ImageView) view.findViewById(R.id.iv_serice_type);
            iv_undo_order = (ImageView) view.findViewById(R.id.iv_undo_order);
            tv_order_id = (TextView) view.findViewById(R.id.order_crmNO);
            contect_name = (TextView) view.findViewById(R.id.contect_name);
            call_contection = (ImageView) view.findViewById(R.id.call_contection);
            order_info = (TextView) view.findViewById(R.id.order_info);
            order_addr = (TextView) view.findViewById(R.id.order_addr);
            this.mListener = listener;
            iv_undo_order.setOnClickListener(this);
            call_contection.setOnClickListener(this);
            order_addr.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With a null listener, every click does nothing. The adapter position is taken at
            // click time, not at bind time, and a click while it is NO_POSITION is ignored.
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, position);
            }
        }
    }
}
