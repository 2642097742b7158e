/*
 * Binds untreated order rows and shows, for each row, a countdown that ends 27 minutes after the
 * order's rob time. The fragment pushes the current time in through setNowTime, which sets isStop
 * to true and rebinds every row. onBindViewHolder sets isStop back to false for any row it binds
 * that still has time left. The fragment reads getIsStop to decide whether to keep its one-second
 * timer. Clicks on a row, its call icon or its address go to the listener with the adapter
 * position.
 */
package hoyo.com.hoyo_xutils.Main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;
import hoyo.com.hoyo_xutils.utils.MyItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


public class UntreatedMasterRecyclerAdapter extends RecyclerView.Adapter<UntreatedMasterRecyclerAdapter.ViewHolder> {


    private final MyItemClickListener listener;
    /**
     * True while no bound row has countdown time left; setNowTime sets it and onBindViewHolder
     * clears it.
     */
    private boolean isStop = true;
    /**
     * 27 minutes in milliseconds: 27 × 60 × 1000 = 1,620,000.
     */
    private final long CountMill = 27*60*1000;
    private long serTimeMills;

    /**
     * Holds the caller's list reference, not a copy; loadData may set it to null.
     */
    List<MotherOrderListItem> list = new ArrayList<>();
    final Calendar calendar;

    public UntreatedMasterRecyclerAdapter(MyItemClickListener listener) {
        this.listener = listener;
        calendar = Calendar.getInstance();
    }

    public void setNowTime(long time){
        isStop = true;
        this.serTimeMills = time;
        notifyDataSetChanged();
    }

    public boolean getIsStop(){
        return isStop;
    }

    public void loadData(List<MotherOrderListItem> list) {

        // The list may be null, in which case getItemCount reports 0.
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
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_untreated_master_order, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null item leaves the row's views as the recycled holder last had them.
        MotherOrderListItem item = list.get(position);
        if (null != item) {
            //订单编号
            holder.masterNo.setText(item.getMasterNo());
            holder.contect_name.setText(item.getUserName());
            holder.order_addr.setText(item.getDetailAddr());
            //判断是否是多产品订单，并显示多产品标识
            if (item.getTotalCount() > 1) {
                holder.isMulti.setVisibility(View.VISIBLE);
            } else {
                holder.isMulti.setVisibility(View.GONE);
            }
            //设置状态标识
            if (item.getActionType()==1 ) {
                holder.undo.setVisibility(View.VISIBLE);
            } else {
                holder.undo.setVisibility(View.GONE);
            }

            //规定时间内显示倒计时，计时至抢单后二十七分钟。
            if(null!=item.getRobTime()){

                // Rob time and serTimeMills are in the same milliseconds. Example: a rob time of
                // 1,000,000 and a now of 2,000,000 give (1,000,000 + 1,620,000 - 2,000,000) / 1000
                // = 620 seconds left; integer division drops any partial second.
                long reaminSeconds =( Long.valueOf(item.getRobTime())+CountMill - serTimeMills)/1000 ;
                if(reaminSeconds>0){
                    holder.lastTime.setText(DateFromatUtil.getTimeStr(reaminSeconds));
                    holder.lastTime.setVisibility(View.VISIBLE);
                    holder.orderPasstime.setVisibility(View.GONE);
                    // Any row still counting keeps the fragment's timer running.
                    isStop = false;
                }else {
                    // Time is up: the countdown is hidden and the passed-time label is shown.
                    holder.lastTime.setVisibility(View.GONE);
                    holder.orderPasstime.setVisibility(View.VISIBLE);
                }

            }else {
                // With no rob time, neither the countdown nor the passed-time label is shown.
                holder.lastTime.setVisibility(View.GONE);
                holder.orderPasstime.setVisibility(View.GONE);
            }
            //是否支付标识
            if(item.getChildCountBLGuarOther()>0){
                holder.needPay.setVisibility(View.VISIBLE);
            }else {
                holder.needPay.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // onRefresh passes null through loadData to empty the list while it reloads.
        if (null == list) {
            return 0;
        }
        return list.size();
    }



    //重写ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView masterNo;
        final TextView contect_name;
        final ImageView call_contection;
        final ImageView undo;
        final TextView lastTime;
        final ImageView needPay;
        final TextView order_addr;
        final TextView orderPasstime;
        final TextView isMulti;
        private final MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener mListener) {
            super(view);
            masterNo = (TextView) view.findViewById(R.id.untreated_order_master_no);
            contect_name = (TextView) view.findViewById(R.id.untreated_order_contect_name);
            call_contection = (ImageView) view.findViewById(R.id.untreated_order_call_contection);
            undo = (ImageView) view.findViewById(R.id.untreated_order_undo);
            needPay = (ImageView) view.findViewById(R.id.untreated_order_need_pay);
            lastTime = (TextView) view.findViewById(R.id.untreated_order_time);
            order_addr = (TextView) view.findViewById(R.id.untreated_order_addr);
            isMulti =(TextView) view.findViewById(R.id.untreated_order_is_Multi);
            orderPasstime = (TextView)view.findViewById(R.id.untreated_order_passtime);
            this.mListener = mListener;
            // The call icon, the address and the whole row share this handler; the fragment tells
            // them apart by view id.
            call_contection.setOnClickListener(this);
            order_addr.setOnClickListener(this);

            //启用内部item点击监听时，外层需重写点击事件。
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is passed; it is NO_POSITION while the adapter is being
            // updated, and the fragment still checks the index against the list size.
            int position = getAdapterPosition();
            if (null != mListener && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, position);
            }
        }
    }

}
