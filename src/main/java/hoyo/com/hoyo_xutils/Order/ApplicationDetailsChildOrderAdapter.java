/*
 * Binds each child order to a list row, showing its number, service item, CRM id and engineer name
 * from the adapter's data list; the cancel icon is visible only when the item's cancel audit
 * status is above zero.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.ListBaseAdapter;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.SuperViewHolder;

public class ApplicationDetailsChildOrderAdapter extends ListBaseAdapter<ChildOrderListItem> {

    public ApplicationDetailsChildOrderAdapter(Context pContext) {
        super(pContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.application_child_list_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView number = holder.getView(R.id.child_number);
        TextView serviceType = holder.getView(R.id.child_service_type);
        TextView crmid = holder.getView(R.id.child_crmid);
        TextView engName = holder.getView(R.id.child_eng_name);
        ImageView cancel = holder.getView(R.id.child_cancel);

        ChildOrderListItem item = getDataList().get(position);
        number.setText(item.getNumber());
        serviceType.setText(item.getServiceItem());
        crmid.setText(item.getCRMID());
        engName.setText(item.getEngiName());
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // icon shows.
        if (item.getCancelAuditStatus()>0) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.INVISIBLE);
        }
    }
}
