/*
 * Adapter that turns a list of ItemOrderList into order rows. The state given to the constructor
 * decides once per inflated row which parts are visible, and onBindViewHolder fills the row from
 * the item at that position. loadData swaps in a new list and redraws everything. Taps on the undo
 * icon, call icon, address or the row itself all reach the MyItemClickListener with the tapped
 * view and the adapter position.
 */
package hoyo.com.hoyo_xutils.Order;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.Main.ItemOrderList;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ServiceTypeState;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private final MyItemClickListener listener;
    /**
     * Row variant: 4 hides the contact block; 3 hides the call icon and shows the booked date; any
     * other value hides the booked date.
     */
    private int state = 0;
    private final Calendar calendar;
    private List<ItemOrderList> list = new ArrayList<>();

    public RecyclerAdapter(MyItemClickListener listener, int state) {
        this.listener = listener;
        this.state = state;
        calendar = Calendar.getInstance();
    }

    /**
     * Keeps the given list reference and redraws all rows; a null list is allowed because
     * getItemCount then reports 0.
     */
    public void loadData(List<ItemOrderList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the RecyclerView as parent, without attaching, so the item root's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_untreated_order, parent, false);
        // Visibility is set at inflation rather than in onBindViewHolder; because state never
        // changes after construction, recycled rows keep the correct variant.
        if (state == 4) {
            view.findViewById(R.id.ll_contect_info).setVisibility(View.GONE);
        } else if (state == 3) {
            view.findViewById(R.id.call_contection).setVisibility(View.GONE);
            view.findViewById(R.id.booked_date).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.booked_date).setVisibility(View.GONE);
        }
        return new RecyclerAdapter.ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemOrderList item = list.get(position);
        if (item != null) {
            try {
                // ServiceItem is trimmed and parsed as an int (" 3 " becomes 3). A null or
                // non-numeric value, or any exception from the icon lookup, falls back to the
                // default drawable.
                holder.iv_order_type.setImageResource(ServiceTypeState.getServiceIcon(Integer.valueOf(item.getServiceItem().trim())));
            } catch (Exception e) {
                holder.iv_order_type.setImageResource(R.drawable.engineer_partner_bg);
            }
            holder.tv_order_id.setText(item.getCRMID());
            holder.contect_name.setText(item.getClientName());
            // Without product info, order_info is cleared.
            if (item.getProductinfo() != null) {
                // Shown as "model/name"; rows without product info get an empty text so a recycled
                // row shows nothing stale.
                holder.order_info.setText(item.getProductinfo().getProductModel() + "/" + item.getProductinfo().getProductName());
            } else {
                holder.order_info.setText("");
            }
            holder.order_addr.setText(item.getDetailAddr());
            // The undo icon appears only for ActionType 1; it is hidden otherwise so recycled rows
            // do not keep it.
            if (item.getActionType() == 1) {
                holder.iv_undo_order.setVisibility(View.VISIBLE);
            } else {
                holder.iv_undo_order.setVisibility(View.GONE);
            }
            // An empty HomeTime shows two spaces. Any other value is parsed as milliseconds since
            // the epoch and formatted by DateFromatUtil.
            if (TextUtils.isEmpty(item.getHomeTime())) {
                holder.booked_date.setText("  ");
            } else {
                holder.booked_date.setText(DateFromatUtil.format(new Date(Long.valueOf(item.getHomeTime()))));
            }
        }

    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Looks up each row's views once and forwards clicks to the shared listener.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iv_order_type;
        final ImageView iv_undo_order;
        final ImageView call_contection;
        final TextView order_addr;
        final TextView tv_order_id;
        final TextView booked_date;
        final TextView contect_name;
        final TextView order_info;
        final TextView orderCuiDan;
        final TextView orderPasstime;
        private final MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            iv_order_type = ((ImageView) itemView.findViewById(R.id.iv_serice_type));
            iv_undo_order = ((ImageView) itemView.findViewById(R.id.iv_undo_order));
            tv_order_id = (TextView) itemView.findViewById(R.id.order_crmNO);
            contect_name = (TextView) itemView.findViewById(R.id.contect_name);
            call_contection = (ImageView) itemView.findViewById(R.id.call_contection);
            order_info = (TextView) itemView.findViewById(R.id.order_info);
            booked_date = (TextView) itemView.findViewById(R.id.booked_date);
            order_addr = (TextView) itemView.findViewById(R.id.order_addr);
            orderCuiDan = (TextView) itemView.findViewById(R.id.order_cuidan);
            orderPasstime = (TextView) itemView.findViewById(R.id.order_passtime);

            mListener = listener;

            // The four targets share one handler; the clicked view is passed on, so the listener
            // can tell which one was tapped.
            iv_undo_order.setOnClickListener(this);
            call_contection.setOnClickListener(this);
            order_addr.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // The adapter position is passed; a click while it is NO_POSITION is ignored.
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, position);
            }
        }
    }
}
