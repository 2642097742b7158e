package hoyo.com.hoyo_xutils.Order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import hoyo.com.hoyo_xutils.ListBaseAdapter;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.SuperViewHolder;

import org.xutils.x;

/**
 * Binds one child order per row: its CRMID, service item and engineering name. A cancel icon marks
 * orders whose cancel audit status is above zero, and a charge label marks charged orders; both
 * are set in either direction so a row never keeps another item's state. A fixed group of bill
 * states gets the line_background colour, every other state white. Tapping the details icon
 * forwards the view and row position to the listener passed in.
 */
public class MyMasterDetailsChildOrderAdapter extends ListBaseAdapter<ChildOrderListItem> {

    /**
     * Receives taps on a row's details icon; only the icon, not the whole row, is wired to it.
     */
    OnItemClickListener itemClickListener;

    public MyMasterDetailsChildOrderAdapter(Context context, OnItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_master_child_list_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView childNumber = holder.getView(R.id.child_number);
        TextView childServiceType = holder.getView(R.id.child_service_type);
        TextView childMachineType = holder.getView(R.id.child_machine_type);
        ImageView childCancel = holder.getView(R.id.child_cancel);
        ImageView childShowDetails = holder.getView(R.id.child_show_details);
        RelativeLayout mainLayout = holder.getView(R.id.mmoda_item_details);
        TextView childCharge = holder.getView(R.id.child_ischarge);

        ChildOrderListItem childOrderListItem = getDataList().get(position);
        childNumber.setText(childOrderListItem.getCRMID());
        childServiceType.setText(childOrderListItem.getServiceItem());
        childMachineType.setText(childOrderListItem.getEngiName());
        if (childOrderListItem.getCancelAuditStatus() > 0) {
            childCancel.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the icon's space, so the columns of a row stay aligned whether or
            // not the icon shows.
            childCancel.setVisibility(View.INVISIBLE);
        }

        if (childOrderListItem.isCharge()) {
            childCharge.setVisibility(View.VISIBLE);
        }else {
            // GONE removes the label from the layout entirely, unlike the cancel icon above.
            childCharge.setVisibility(View.GONE);
        }

        switch (childOrderListItem.getBillState()) {
            case 130000008:
            case 130000010:
            case 130000011:
            case 130000013:
            case 130000015:
                // These five states share the line_background colour; any other value falls
                // through to white.
                mainLayout.setBackgroundColor(x.app().getResources().getColor(R.color.line_background));
                break;
            default:
                mainLayout.setBackgroundColor(x.app().getResources().getColor(R.color.white));
                break;
        }

        childShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view,position);
            }
        });

    }
}
