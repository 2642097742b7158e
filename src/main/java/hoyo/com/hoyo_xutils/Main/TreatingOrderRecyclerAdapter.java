/*
 * Binds a list of order items into item_treating_order rows. loadData swaps in the caller's list
 * and redraws, and passing null shows no rows. Each row sets texts, shows or hides badges from
 * item flags, and colors the service-type label by the first keyword its text contains. Each
 * ViewHolder forwards clicks on the whole row and on the address field to the MyItemClickListener
 * with the adapter position; the listener tells the two apart by view id.
 */
package hoyo.com.hoyo_xutils.Main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.Order.TreatingChildOrderListItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class TreatingOrderRecyclerAdapter extends RecyclerView.Adapter<TreatingOrderRecyclerAdapter.ViewHolder> {

    /**
     * Starts empty but may become null through loadData, which getItemCount guards against.
     */
    List<TreatingChildOrderListItem> list = new ArrayList<>();
    final MyItemClickListener listener;
    Context mContext;

    public TreatingOrderRecyclerAdapter(MyItemClickListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
    }

    /**
     * Keeps the given reference rather than a copy, so items the caller adds later appear after
     * the next notify.
     */
    public void loadData(List<TreatingChildOrderListItem> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Only calls super; no per-holder state is released.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the RecyclerView as parent, without attaching, so the item root's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_treating_order, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int postion) {
        TreatingChildOrderListItem item = list.get(postion);
        if (item != null) {
            holder.order_type.setText(item.getServiceItem());
            holder.master_no.setText(item.getMasterNo());
            holder.crmId.setText(item.getCRMID());
            holder.contect_name.setText(item.getClientName());
            holder.order_info.setText(item.getProductModel() + "/" + item.getProductName());
            holder.order_addr.setText(item.getDetailAddr());

            // Empty or null time shows the text_null string. Any other value is read by
            // Long.valueOf as epoch milliseconds, so it must be a plain decimal number or a
            // NumberFormatException is thrown.
            if(TextUtils.isEmpty(item.getHomeTime())){
                holder.booked_date.setText(x.app().getString(R.string.text_null));
            }else{
                holder.booked_date.setText(DateFromatUtil.format(new Date(Long.valueOf(item.getHomeTime()))));
            }

            if (item.isNew()) {
                holder.isNew.setVisibility(View.VISIBLE);
            } else {
                holder.isNew.setVisibility(View.GONE);
            }

            // Only the value 200 shows the needPay icon; every other value hides it.
            if(item.getBLGuaranteeState() == 200)
                holder.needPay.setVisibility(View.VISIBLE);
            else
                holder.needPay.setVisibility(View.GONE);

            // Status 1 and status 3 each show their own image, and any other value hides the view.
            // Each branch sets visibility, so a recycled row never keeps a badge from an earlier
            // item.
            if (item.getCancelAuditStatus() == 1) {
                holder.isCancel.setVisibility(View.VISIBLE);
                holder.isCancel.setImageResource(R.mipmap.cancle_order);
            } else if(item.getCancelAuditStatus() == 3) {
                holder.isCancel.setVisibility(View.VISIBLE);
                holder.isCancel.setImageResource(R.drawable.cancel_rejected);
            }else {
                holder.isCancel.setVisibility(View.GONE);
            }

            if (item.isCharge()) {
                holder.isCharge.setVisibility(View.VISIBLE);
            } else {
                holder.isCharge.setVisibility(View.GONE);
            }
            // Keywords are tested in order and the first match wins, so "主动维修" takes
            // initiative_service. "充水+" must come before "充水", since any text containing the first
            // also contains the second. Text with no match gets new_service, and empty text gets a
            // transparent background.
            if(!TextUtils.isEmpty(item.getServiceItem())){
                if (item.getServiceItem().contains("主动")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.initiative_service));
                } else if (item.getServiceItem().contains("维修")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.repair_service));
                } else if (item.getServiceItem().contains("新安装")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.install_service));
                } else if (item.getServiceItem().contains("换机安装")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.change_install_service));
                } else if (item.getServiceItem().contains("退货")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.retreat_service));
                } else if (item.getServiceItem().contains("换货")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
                } else if (item.getServiceItem().contains("移机")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.orange_dark));
                } else if (item.getServiceItem().contains("换芯")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_green));
                } else if (item.getServiceItem().contains("充水+")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.charge_clean));
                } else if (item.getServiceItem().contains("充水")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.charge_water));
                } else if (item.getServiceItem().contains("送货")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (item.getServiceItem().contains("清洁消毒")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.clean_disinfection));
                } else if (item.getServiceItem().contains("现场勘测")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.site_survey));
                } else if (item.getServiceItem().contains("水质检测")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.value_detect));
                } else if (item.getServiceItem().contains("整改")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.rectification_service));
                } else if (item.getServiceItem().contains("空跑")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.null_run_service));
                } else if (item.getServiceItem().contains("鉴定")) {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.identification_service));
                }else {
                    holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.new_service));
                } 
            }else{
                holder.order_type.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list==null?0:list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Looked up once when the holder is created and reused on every bind.
         */
        final TextView order_type, master_no, crmId, contect_name, order_info, booked_date, order_addr, isNew,isCharge;
        final ImageView isCancel,needPay;
        private final MyItemClickListener mListener;

        public ViewHolder(View v, MyItemClickListener listener) {
            super(v);
            order_type = (TextView) v.findViewById(R.id.order_treating_tv_serice_type);
            master_no = (TextView) v.findViewById(R.id.order_treating_master_no);
            crmId = (TextView) v.findViewById(R.id.order_treating_order_crmNO);
            contect_name = (TextView) v.findViewById(R.id.order_treating_contect_name);
            order_info = (TextView) v.findViewById(R.id.order_treating_order_info);
            booked_date = (TextView) v.findViewById(R.id.order_treating_booked_date);
            order_addr = (TextView) v.findViewById(R.id.order_treating_order_addr);
            isNew = (TextView) v.findViewById(R.id.order_treating_new_order);
            isCharge = (TextView) v.findViewById(R.id.order_treating_ischarge);
            isCancel = (ImageView) v.findViewById(R.id.order_treating_order_cancel);
            needPay = (ImageView) v.findViewById(R.id.order_treating_need_pay);
            this.mListener = listener;
            // The address view and the row root share this handler. Android delivers a tap on the
            // address view to that child, which gives it its own view id for the listener.
            order_addr.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is passed, and the fragment indexes its own list with it.
            int position = getAdapterPosition();
            // NO_POSITION occurs while the item is being removed or layout is pending, and such
            // clicks are dropped.
            if (mListener != null && position != RecyclerView.NO_POSITION)
                mListener.onItemClick(view, position);
        }
    }
}
