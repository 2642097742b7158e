/*
 * Binds ChildOrderListItem rows from the inherited data list into child_list_item views. Each row
 * shows the number, service item and product model. A cancel icon appears when the item's cancel
 * audit status is positive, and a charge label appears when the item is chargeable. Tapping the
 * details icon forwards the view and row position to the listener supplied at construction.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import hoyo.com.hoyo_xutils.ListBaseAdapter;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.SuperViewHolder;

public class ChildOrderAdapter extends ListBaseAdapter<ChildOrderListItem> {
    /**
     * Must be non-null whenever a details icon can be tapped, since the click handler calls it
     * directly.
     */
    OnItemClickListener itemClickListener;

    public ChildOrderAdapter(Context context, OnItemClickListener listener)
    {
        super(context);
        this.itemClickListener = listener;
    }
    @Override
    public int getLayoutId() {
        return R.layout.child_list_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView cNum = (TextView) holder.getView(R.id.child_number);
        TextView cServiceType = (TextView) holder.getView(R.id.child_service_type);
        TextView cMachine= (TextView) holder.getView(R.id.child_machine_type);
        TextView isCharge = (TextView) holder.getView(R.id.child_ischarge);
        ImageView cCancel = (ImageView) holder.getView(R.id.child_cancel);
        ImageView showDetails = (ImageView) holder.getView(R.id.child_show_details);

        final ChildOrderListItem cItem = (ChildOrderListItem) getDataList().get(position);

        cNum.setText(cItem.getNumber());
        cServiceType.setText(cItem.getServiceItem());
        cMachine.setText(cItem.getProductModel());

        // INVISIBLE keeps the icon's space in the row so the layout does not shift, whereas the
        // charge label below uses GONE and collapses.
        if(cItem.getCancelAuditStatus() > 0){
            cCancel.setVisibility(View.VISIBLE);
        }else {
            cCancel.setVisibility(View.INVISIBLE);
        }

        if(cItem.isCharge()){
            isCharge.setVisibility(View.VISIBLE);
        }else {
            isCharge.setVisibility(View.GONE);
        }

        showDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured when this row was bound and is passed to the listener
                // unchanged.
                itemClickListener.onItemClick(v,position);
            }
        });
    }
}
