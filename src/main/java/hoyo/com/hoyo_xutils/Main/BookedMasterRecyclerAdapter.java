package hoyo.com.hoyo_xutils.Main;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.x;

/**
 * 已预约母单列表：订单号、联系人、预约时间、地址，点击整行、电话和地址
 */
public class BookedMasterRecyclerAdapter extends RecyclerView.Adapter<BookedMasterRecyclerAdapter.ViewHolder> {

    private final MyItemClickListener listener;
    List<MotherOrderListItem> list = new ArrayList<>();

    public BookedMasterRecyclerAdapter(MyItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * null 表示清空列表
     */
    public void loadData(List<MotherOrderListItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(x.app()).inflate(R.layout.item_booked_master_order, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MotherOrderListItem item = list.get(position);
        if (null != item) {
            holder.masterNo.setText(item.getMasterNo());
            holder.contect_name.setText(item.getUserName());
            holder.order_addr.setText(item.getDetailAddr());
            holder.isMulti.setVisibility(item.getTotalCount() > 1 ? View.VISIBLE : View.GONE);
            holder.needPay.setVisibility(item.getChildCountBLGuarOther() > 0 ? View.VISIBLE : View.GONE);
            String homeTime = item.getHomeTime();
            if (!TextUtils.isEmpty(homeTime) && TextUtils.isDigitsOnly(homeTime)) {
                holder.bookTime.setText(DateFromatUtil.formatLongDate(new Date(Long.parseLong(homeTime))));
            } else {
                holder.bookTime.setText(R.string.text_null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView masterNo, contect_name, bookTime, order_addr, isMulti;
        final ImageView call_contection, needPay;
        private final MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener mListener) {
            super(view);
            masterNo = (TextView) view.findViewById(R.id.booked_order_master_no);
            contect_name = (TextView) view.findViewById(R.id.booked_order_contect_name);
            bookTime = (TextView) view.findViewById(R.id.booked_order_time);
            order_addr = (TextView) view.findViewById(R.id.booked_order_addr);
            isMulti = (TextView) view.findViewById(R.id.booked_order_is_Multi);
            call_contection = (ImageView) view.findViewById(R.id.booked_order_call_contection);
            needPay = (ImageView) view.findViewById(R.id.booked_order_need_pay);
            this.mListener = mListener;
            call_contection.setOnClickListener(this);
            order_addr.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != mListener) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
